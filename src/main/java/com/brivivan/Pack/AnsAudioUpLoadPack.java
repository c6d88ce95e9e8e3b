/*
 * Parses the reply to an audio upload. Status 0 fills the uploaded item's uid, media name, type,
 * play time, size, s3key, creation date and id from results; any other status stores errorMsg.
 */
package com.brivivan.Pack;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsAudioUpLoadPack extends NetBasePack {
    public int mReturn;
    public String errorMsg;

    public String mUid;
    public String mMediaName;
    public String mType;
    public String mPlayTime;
    public String mSize;
    public String mS3key;
    public String mCreated;
    public String mId;

    public AnsAudioUpLoadPack(JSONObject jsonobject){
        try {
            mReturn = jsonobject.getInt("status");
            if(mReturn == 0){
                JSONObject resultsobject = jsonobject.getJSONObject("results");
                // Each key is required: if one is missing, the fields read before it keep their
                // values and the rest stay null.
                mUid       = resultsobject.getString("uid");
                mMediaName = resultsobject.getString("media_name");
                mType      = resultsobject.getString("type");
                mPlayTime  = resultsobject.getString("play_time");
                mSize      = resultsobject.getString("size");
                mS3key     = resultsobject.getString("s3key");
                mCreated   = resultsobject.getString("created");
                mId        = resultsobject.getString("id");
            }else {
                errorMsg = jsonobject.getString("errorMsg");
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
