/*
 * Fetches a page of camera alerts from the cloud on a background thread. run posts the auth key,
 * paging bounds, limit and camera ID to the alert endpoint. The parsed result code is then sent to
 * the handler as an empty message's what.
 */
package com.brivivan.Thread;

import android.os.Handler;
import android.util.Log;

import com.brivivan.Pack.AnsAlertListPack;
import com.brivivan.Pack.ReqAlertListPack;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.Tk.JSONUtil;

import org.json.JSONObject;

public class AlertListThread extends SafeThread{
	public Handler mHandler;
	public String mSince_id;
	public String mMax_id;
	public String mLimit;
	public String mAuth_key;
	public String mCamId;
	
	public String CONTROLAPI = "/api/app/get/alert";
	private static String Tag = "MediaListThread";
	
	public AlertListThread( Handler Handler,
			 String since_id,
			 String max_id,
			 String limit,
			 String camid)
	{
		mHandler = Handler;
		mSince_id = since_id;
		mMax_id = max_id;
		mLimit = limit;
		mCamId = camid;
	}
	
	public void run() {
		// The auth key is read when the thread runs, not when it is constructed, so a value set in
		// between is used.
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		ReqAlertListPack rmlp = new ReqAlertListPack(auth_key, mSince_id, mMax_id, mLimit, mCamId);
		JSONObject result = JSONUtil.Post(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI,
                 rmlp.getData());
		// The response goes straight to AnsAlertListPack, and only its mReturn code is passed on
		// to the handler.
		AnsAlertListPack ansmlp  = new AnsAlertListPack(result);
		mHandler.sendEmptyMessage(ansmlp.mReturn);
		Log.i(Tag, "" + ansmlp.mReturn);
	}
}
