/*
 * Fetches the users a device is shared with on a background thread. It posts the stored auth key
 * and device id to the share-users endpoint and sends the server's return code to the Handler as
 * an empty message.
 */
package com.brivivan.Thread;

import android.os.Handler;
import android.util.Log;

import com.brivivan.Pack.AnsShareUsersPack;
import com.brivivan.Pack.ReqShareUsersPack;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.Tk.JSONUtil;

import org.json.JSONObject;

public class ShareUsersThread extends SafeThread 
{
	private static String Tag = "InviteUsersThread";
	public Handler mHandler;
	public String mCamId;
	public  String CONTROLAPI = "/api/app/get/shareusers";
	
	public ShareUsersThread(  Handler handler, String camid )
	{
		mCamId = camid;
		mHandler = handler;
	}
	
	@Override
	public void run() 
	{
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		ReqShareUsersPack riup = new ReqShareUsersPack( auth_key, mCamId );
		JSONObject json = JSONUtil.Post( BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, riup.getData());		
		// Only mReturn is passed on; the answer pack is not kept after run() ends.
		AnsShareUsersPack aiup = new AnsShareUsersPack( json );
		mHandler.sendEmptyMessage( aiup.mReturn );
		
		Log.i( Tag, aiup.mReturn+"" );
		
	}

}
