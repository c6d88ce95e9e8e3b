/*
 * Asks the cloud for a camera's firmware upgrade details on a background thread. run posts the
 * auth key, camera ID and language to the upgrade-version endpoint. It then packs the status,
 * error message and version fields of the answer into a Bundle sent with what 0.
 */
package com.brivivan.Thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivivan.Pack.AnsDeviceVersionPack;
import com.brivivan.Pack.ReqDeviceVersionPack;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.Tk.JSONUtil;

import org.json.JSONObject;

public class DeviceVersionThread extends SafeThread {

	public Handler mHandler;
	public String mCam_id;
	public String mLanguage;

	public String CONTROLAPI = "/api/app/get/upgradeversion";
	private static String Tag = "DeviceVersionThread";

	public DeviceVersionThread(Handler Handler, String cam_id, String language) {
		mHandler = Handler;
		mCam_id = cam_id;
		mLanguage = language;
	}

	public void run() {
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore()
				.getAuthKey();
		ReqDeviceVersionPack rdvp = new ReqDeviceVersionPack(auth_key, mCam_id,
				mLanguage);
		JSONObject result = JSONUtil.Post(BriviVanApplication.getInstance().getHttpUrl()
				+ CONTROLAPI, rdvp.getData());
		AnsDeviceVersionPack andvp = new AnsDeviceVersionPack(result);

		// The status goes in the bundle, not in what. Receivers read the keys status, errorMsg,
		// upgrade_version, descrption, mandatory_upgrade and current_version, spelled exactly as
		// written here.
		Bundle nData = new Bundle();
		nData.putInt("status", andvp.mReturn);
		nData.putString("errorMsg", andvp.errorMsg);
		nData.putString("upgrade_version", andvp.upgradeVersion);
		nData.putString("descrption", andvp.mDescrption);
		nData.putString("mandatory_upgrade", andvp.mMandatory_upgrade);
		nData.putString("current_version", andvp.mCurrentVersion);
		Message msg = mHandler.obtainMessage();
		// what stays 0 for success and failure alike.
		msg.what = 0;
		msg.setData(nData);
		mHandler.sendMessage(msg);
		Log.i(Tag, "" + andvp.mReturn);
	}
}
