/*
 * Parses the reply to an audio delete request: status 0 yields the id from results, and any other
 * status yields the server's errorMsg. A JSON error is only printed, leaving unread fields at
 * their defaults.
 */
package com.brivivan.Pack;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsAudioDeletePack extends NetBasePack {
    public int mReturn;
    public String errorMsg;
    public String mId;

    public AnsAudioDeletePack(JSONObject jsonobject){
        try {
            mReturn = jsonobject.getInt("status");
            if(mReturn == 0){
                JSONObject resultsobject = jsonobject.getJSONObject("results");
                mId       = resultsobject.getString("id");
            }else {
                errorMsg = jsonobject.getString("errorMsg");
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
