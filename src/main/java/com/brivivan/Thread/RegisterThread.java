/*
 * Registers a new account on a background thread by posting email and password to the register
 * endpoint. On a zero return code, the returned auth key and user id are stored in the user core
 * together with the email and password, then persisted, as LoginThread does but without an avatar.
 * The return code then goes to the Handler.
 */
package com.brivivan.Thread;

import android.os.Handler;
import android.util.Log;

import com.brivivan.Pack.AnsRegisterPack;
import com.brivivan.Pack.ReqRegisterPack;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.Tk.JSONUtil;

import org.json.JSONObject;

public class RegisterThread extends SafeThread 
{
	private static String Tag = "RegisterThread";
	public String mEmail;
	public String mPassword;
	public Handler mHandler;
	public  String CONTROLAPI = "/api/user/register";
	
	public RegisterThread( String email, String password,Handler handler )
	{
		mEmail = email;
		mPassword = password;
		mHandler = handler;
	}
	
	@Override
	public void run() 
	{
		ReqRegisterPack rrp = new ReqRegisterPack(mEmail,mPassword);
		JSONObject json = JSONUtil.Post( BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, rrp.getData() );		
		AnsRegisterPack ansrp = new AnsRegisterPack(json);
		
		// Saving comes before the Handler message, so a receiver that reads the user core after a
		// success sees the new account.
		if ( ansrp.mReturn == 0 )
		{
			BriviVanApplication.getInstance().getBriviVanUserCore().setAuthKey(ansrp.mAuth_key);
			BriviVanApplication.getInstance().getBriviVanUserCore().setUseID(ansrp.mUid);
			BriviVanApplication.getInstance().getBriviVanUserCore().setUserName(mEmail);
			BriviVanApplication.getInstance().getBriviVanUserCore().setPassword(mPassword);
			
			BriviVanApplication.getInstance().getBriviVanUserCore().savaParam();
		}
		
		mHandler.sendEmptyMessage(ansrp.mReturn);
		Log.i(Tag, ansrp.mReturn+" "+ansrp.errorMsg);
	}

}
