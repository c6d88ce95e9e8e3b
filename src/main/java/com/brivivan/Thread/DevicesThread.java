/*
 * Fetches the user's device list from the cloud on a background thread by posting the auth key to
 * the device endpoint. It then sends the parsed result code to the handler as an empty message's
 * what.
 */
package com.brivivan.Thread;

import android.os.Handler;
import android.util.Log;

import com.brivivan.Pack.AnsDevicesPack;
import com.brivivan.Pack.ReqDevicesPack;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.Tk.JSONUtil;

import org.json.JSONObject;

public class DevicesThread extends SafeThread{
	
	public Handler mHandler;
	
	public String CONTROLAPI = "/api/app/get/device";
	private static String Tag = "DevicesThread";
	
	public DevicesThread( Handler Handler)
	{
		mHandler = Handler;
	}
	
	public void run() {
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		ReqDevicesPack rrp = new ReqDevicesPack(auth_key);
		JSONObject result = JSONUtil.Post(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI,
                 rrp.getData());
		AnsDevicesPack ansrp  = new AnsDevicesPack(result);
		// Only the code is passed on; the message holds no device data.
		mHandler.sendEmptyMessage(ansrp.mReturn);
		Log.i(Tag, "" + ansrp.mReturn);
	}
}
