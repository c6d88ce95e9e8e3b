/*
 * Shares a device with other users on a background thread. It posts the stored auth key, the
 * device id and a user list to the share endpoint, then sends the server's return code to the
 * Handler as an empty message.
 */
package com.brivivan.Thread;

import android.os.Handler;
import android.util.Log;

import com.brivivan.Pack.AnsInviteUsersPack;
import com.brivivan.Pack.ReqInviteUsersPack;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.Tk.JSONUtil;

import org.json.JSONObject;

public class InviteUsersThread extends SafeThread 
{
	private static String Tag = "InviteUsersThread";
	public Handler mHandler;
	public String mCamId;
	public String mUserlist;
	public  String CONTROLAPI = "/api/app/share/device";
	
	public InviteUsersThread(Handler handler,String camid,String userlist)
	{
		mCamId = camid;
		mUserlist = "[\"" + userlist + "\"]";
		mHandler = handler;
	}
	
	@Override
	public void run() 
	{
		// The auth key is read when the thread runs, not when it is built, so it is whatever the
		// last login or registration stored.
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		ReqInviteUsersPack riup = new ReqInviteUsersPack( auth_key, mCamId, mUserlist );
		JSONObject json = JSONUtil.Post( BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, riup.getData());		
		AnsInviteUsersPack aiup = new AnsInviteUsersPack( json );
		mHandler.sendEmptyMessage( aiup.mReturn );
		
		Log.i( Tag, aiup.mReturn+"" );
		
	}

}
