/*
 * Updates the user's profile on a background thread. The avatar, names, birth date and password
 * are packed with the stored auth key and sent through UploadPicUtil.uploadFile, not the form post
 * the other threads use. The parsed return code is then sent to the Handler.
 */
package com.brivivan.Thread;

import android.os.Handler;
import android.util.Log;

import com.brivivan.Pack.AnsUserInfoUpdatePack;
import com.brivivan.Pack.ReqUserInfoUpdatePack;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.Tk.UploadPicUtil;

import org.json.JSONObject;

public class UserInfoUpdateThread extends SafeThread 
{
	private static String Tag = "UserInfoThread";
	private String mAvatar;
	private String mFirstName;
	private String mLastName;
	private String mBirthdate;
	private String mPassword;
	private Handler mHandler;
	private String  CONTROLAPI = "/api/user/update";
	
	public UserInfoUpdateThread( String avatar,String firs_name,
								 String last_name,String birthdate,String password,Handler handler )
	{
		mAvatar = avatar;
		mFirstName = firs_name;
		mLastName = last_name;
		mBirthdate = birthdate;
		mPassword = password;
		mHandler = handler;
	}
	
	@Override
	public void run() 
	{
		// Read when the thread runs, so the update carries the key stored by the latest login or
		// registration.
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		
		ReqUserInfoUpdatePack rrp = new ReqUserInfoUpdatePack(auth_key, mAvatar, mFirstName, mLastName, mBirthdate, mPassword);
		JSONObject json = UploadPicUtil.uploadFile(rrp, BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI);
		
		AnsUserInfoUpdatePack ansrp = new AnsUserInfoUpdatePack(json);
		mHandler.sendEmptyMessage(ansrp.mReturn);
		// The log line appends the whole JSON reply directly after the return code, with no
		// separator.
		Log.i(Tag, ansrp.mReturn+json.toString());
		
	}

}
