/*
 * Parses the reply to a device delete request, keeping the status and, when it is not 0, the
 * server's errorMsg.
 */
package com.brivivan.Pack;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsDelDevicePack extends NetBasePack {
    public int mReturn;
    public String errorMsg;

    public AnsDelDevicePack(JSONObject jsonobject) {
        try {
            mReturn = jsonobject.getInt("status");

            if (mReturn != 0) {
                errorMsg = jsonobject.getString("errorMsg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
