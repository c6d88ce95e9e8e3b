/*
 * Parses a firmware update reply: status 0 gives the camera id, version and description from
 * results, and any other status gives the server's errorMsg. A JSON error is only printed, leaving
 * later fields unset.
 */
package com.brivivan.Pack;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsFirmwareUpdatePack extends NetBasePack {
    public int mReturn;
    public String errorMsg;

    public String mCamId;
    public String mVersion;
    public String mDescription;

    public AnsFirmwareUpdatePack(JSONObject jsonobject) {
        try {
            mReturn = jsonobject.getInt("status");
            if (mReturn == 0) {
                JSONObject succjson = jsonobject.getJSONObject("results");
                mCamId = succjson.getString("camid");
                mVersion = succjson.getString("version");
                mDescription = succjson.getString("description");
            } else {
                errorMsg = jsonobject.getString("errorMsg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
