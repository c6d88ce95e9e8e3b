/*
 * Removes a device from the user's cloud account on a background thread. run posts the auth key,
 * camera ID and stored user ID to the delete endpoint. It then sends the parsed result code to the
 * handler as an empty message's what.
 */
package com.brivivan.Thread;

import android.os.Handler;
import android.util.Log;

import com.brivivan.Pack.AnsDelDevicePack;
import com.brivivan.Pack.ReqDelDevicePack;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.Tk.JSONUtil;

import org.json.JSONObject;

public class DelDeviceThread extends SafeThread {

	public Handler mHandler;
	public String mCamId;

	public String CONTROLAPI = "/api/app/delete/device";
	private static String Tag = "DelDeviceThread";

	public DelDeviceThread(Handler Handler, String cam_id) {
		mHandler = Handler;
		mCamId = cam_id;
	}

	public void run() {
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore()
				.getAuthKey();
		// Unlike the other requests this one also needs the user ID, which must already be set
		// through setUseID or reStoreParam before the thread runs.
		String use_id = BriviVanApplication.getInstance().getBriviVanUserCore()
				.getUseID();
		ReqDelDevicePack rrp = new ReqDelDevicePack(auth_key, mCamId, use_id);
		JSONObject result = JSONUtil.Post(BriviVanApplication.getInstance().getHttpUrl()
				+ CONTROLAPI, rrp.getData());
		AnsDelDevicePack ansrp = new AnsDelDevicePack(result);
		mHandler.sendEmptyMessage(ansrp.mReturn);
		Log.i(Tag, "" + ansrp.mReturn);
	}
}
