/*
 * Parses the server's audio list reply into the application's media core. With status 0 it clears
 * the core's audio entries and adds one per element of results.mp3List. Each entry passes id, uid,
 * media name, type, play time, size, s3key and creation date. Otherwise it stores the server's
 * errorMsg.
 */
package com.brivivan.Pack;

import com.brivivan.System.BriviVanApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnsAudioListPack extends NetBasePack {
    public int mReturn;
    public String errorMsg;

    public String mId;
    public String mUid;
    public String mMediaName;
    public String mType;
    public String mPlayTime;
    public String mSize;
    public String mS3key;
    public String mCreated;

    public AnsAudioListPack(JSONObject jsonobject){
        try{
            mReturn = jsonobject.getInt("status");
            if(mReturn == 0){
                JSONObject resultjson   = jsonobject.getJSONObject("results");
                JSONArray mp3ListArray  = resultjson.getJSONArray("mp3List");

                // Cleared only after mp3List was read, so a reply lacking it leaves the previous
                // audio list intact.
                BriviVanApplication.getInstance().getBriviVanMediaCore().clearAudio();

                // The fields are overwritten on each pass and end up holding the last entry. Every
                // key is required: a missing one ends the loop in the catch below, with earlier
                // entries already added.
                for(int i = 0; i < mp3ListArray.length(); i++) {
                    JSONObject mp3 = (JSONObject) mp3ListArray.get(i);
                    mId         = mp3.getString("id");
                    mUid        = mp3.getString("uid");
                    mMediaName  = mp3.getString("media_name");
                    mType       = mp3.getString("type");
                    mPlayTime   = mp3.getString("play_time");
                    mSize       = mp3.getString("size");
                    mS3key      = mp3.getString("s3key");
                    mCreated    = mp3.getString("created");

                    BriviVanApplication.getInstance().getBriviVanMediaCore().addAudio(mId,
                                                                                mUid,
                                                                                mMediaName,
                                                                                mType,
                                                                                mPlayTime,
                                                                                mSize,
                                                                                mS3key,
                                                                                mCreated);
                }
            }else{
                errorMsg = jsonobject.getString("errorMsg");
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
