/*
 * Parses a device version reply: status 0 gives the current version and the offered upgrade
 * version. The description and mandatory flag are read only when an upgrade is offered; any other
 * status stores errorMsg.
 */
package com.brivivan.Pack;

import org.json.JSONException;
import org.json.JSONObject;

//获取设备版本
public class AnsDeviceVersionPack extends NetBasePack {
    public int mReturn;
    public String errorMsg;
    public String upgradeVersion;
    public String mCurrentVersion;
    public String mDescrption;
    public String mMandatory_upgrade;
    public AnsDeviceVersionPack(JSONObject jsonobject) {
        try {
            mReturn = jsonobject.getInt("status");
            if (mReturn == 0) {
                JSONObject resultjson = jsonobject.getJSONObject("results");
                upgradeVersion = resultjson.getString("upgrade_version");
                mCurrentVersion = resultjson.getString("current_version");
                // org.json's getString returns the text "null" for a JSON null, which here means
                // no upgrade; description and mandatory_upgrade then stay null.
                if(!upgradeVersion.equals("null")) {
                    mDescrption = resultjson.getString("descrption");
                    mMandatory_upgrade = resultjson.getString("mandatory_upgrade");
                }
            } else {
                errorMsg = jsonobject.getString("errorMsg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
