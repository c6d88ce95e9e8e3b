/*
 * Parses the reply to a bind request: status 0 yields the bound device's mac_addr from results,
 * and any other status yields the server's errorMsg. A JSON error is only printed.
 */
package com.brivivan.Pack;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsBindMonitorPack extends NetBasePack {
    public int mReturn;
    public String errorMsg;

    public String mMac_addr;
    public AnsBindMonitorPack(JSONObject jsonobject){
        try {
            mReturn = jsonobject.getInt("status");
            if(mReturn == 0){
                JSONObject resultsobject = jsonobject.getJSONObject("results");
                mMac_addr = resultsobject.getString("mac_addr");
            }else{
                errorMsg = jsonobject.getString("errorMsg");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
