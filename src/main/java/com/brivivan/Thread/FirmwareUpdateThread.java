/*
 * Posts the stored auth key and language to the upgrade-version endpoint on a background thread.
 * It then reports the server's return code to the caller's Handler as the message's what value.
 */
package com.brivivan.Thread;

import android.os.Handler;
import android.util.Log;

import com.brivivan.Pack.AnsFirmwareUpdatePack;
import com.brivivan.Pack.ReqFirmwareUpdatePack;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.Tk.JSONUtil;

import org.json.JSONObject;

public class FirmwareUpdateThread extends SafeThread
{
	public Handler mHandler;
	public String mAuth_key;
	public String mLanguage;
	public  String CONTROLAPI = "/api/app/get/upgradeversion";
	
	public FirmwareUpdateThread(String auth_key, String language,Handler handler)
	{
		mAuth_key = auth_key;
		mLanguage = language;
		mHandler = handler;
	}
	
	@Override
	public void run() 
	{
		ReqFirmwareUpdatePack rrp = new ReqFirmwareUpdatePack(mAuth_key,mLanguage);
		JSONObject json = JSONUtil.Post(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, rrp.getData());		
		AnsFirmwareUpdatePack ansrp = new AnsFirmwareUpdatePack(json);
		// The receiver gets only the number. errorMsg is only logged, under the Tag inherited from
		// SafeThread, because this class declares no Tag of its own.
		mHandler.sendEmptyMessage(ansrp.mReturn);
		
		Log.i(Tag, ansrp.mReturn+" "+ansrp.errorMsg);
		
	}

}
