/*
 * Parses the server's camera list reply and registers every listed camera with the application's
 * camera core. With status 0, each element of results.cameraList is read into the public fields
 * and its p2p_password is decrypted through AES256Util. addCamera then receives the name, p2p_uid,
 * the fixed view account, the decrypted password, camid and firmware version. The fields end up
 * holding the last camera. A non-zero status is kept in mReturn only, since this pack reads no
 * error message.
 */
package com.brivivan.Pack;

import com.brivivan.System.BriviVanApplication;
import com.brivivan.Tk.AES256Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnsDevicesPack extends NetBasePack {
    /**
     * View account passed with every camera to the camera core.
     */
    public String view_acc = "admin";
    public int mReturn;
    public String mUid;
    public String mCamid;
    public String mBing_type;
    public String mCamname;
    public String mBegin_alarm;
    public String mAuto_alarm;
    public String mAlarm_num;
    public String mAlarm_type;
    public String mMac_addr;
    public String mShare_password;
    public String mMethod;
    public String mP2p_uid;
    public String mP2p_password ;
    public String mP2p_provider;
    public String mFirmware_version;
    public String mCoreboard_version;
    public String mActivate_time;
    public String mAllow_log;
    public String mAllow_upgrade;
    public String mSend_time;
    public String mClientip;
    public String mTotal_alarms;
    public AnsDevicesPack(JSONObject jsonobject) {
        try {
            mReturn = jsonobject.getInt("status");
            if (mReturn == 0) {
                JSONObject resultjson = jsonobject.getJSONObject("results");
                JSONArray cameraListArray = resultjson.getJSONArray("cameraList");

                // Unlike the audio and alert packs, nothing is cleared before adding. Every key is
                // required: a missing one ends the loop in the catch below, after earlier cameras
                // were already added.
                for (int i = 0; i < cameraListArray.length(); i++) {
                    JSONObject camera = (JSONObject)cameraListArray.get(i);
                    mUid            = camera.getString("uid");
                    mCamid          = camera.getString("camid");
                    mBing_type      = camera.getString("bing_type");
                    mCamname        = camera.getString("camname");
                    mBegin_alarm    = camera.getString("begin_alarm");
                    mAuto_alarm     = camera.getString("auto_alarm");
                    mAlarm_num      = camera.getString("alarm_num");
                    mAlarm_type     = camera.getString("alarm_type");
                    mMac_addr       = camera.getString("mac_addr");
                    mShare_password = camera.getString("share_password");
                    mMethod         = camera.getString("method");
                    // The camera is registered under p2p_uid; uid and most other fields read here
                    // are kept only in this object.
                    mP2p_uid        = camera.getString("p2p_uid");
                    mP2p_password   = camera.getString("p2p_password");
                    mP2p_password   = AES256Util.decryptpwd(mP2p_password);
                    mP2p_provider   = camera.getString("p2p_provider");
                    mFirmware_version  = camera.getString("firmware_version");
                    mCoreboard_version = camera.getString("coreboard_version");
                    mActivate_time     = camera.getString("activate_time");
                    mAllow_log         = camera.getString("allow_log");
                    mAllow_upgrade     = camera.getString("allow_upgrade");
                    mSend_time         = camera.getString("send_time");
                    mClientip          = camera.getString("clientip");
                    mTotal_alarms      = camera.getString("total_alarms");
                    BriviVanApplication.getInstance().getBriviVanCameraCore().addCamera(mCamname, mP2p_uid,
                                                                                  view_acc,mP2p_password,
                                                                                  mCamid,mFirmware_version);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
