/*
 * Logs a user in on a background thread by posting email and password to the login endpoint. On a
 * zero return code it stores the session data in the shared user core, persists it and starts a
 * separate avatar download. The return code is then sent to the Handler whatever its value.
 */
package com.brivivan.Thread;

import android.os.Handler;
import android.util.Log;

import com.brivivan.Pack.AnsLoginPack;
import com.brivivan.Pack.ReqLoginPack;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.Tk.JSONUtil;

import org.json.JSONObject;

public class LoginThread extends SafeThread 
{
	private static String Tag = "LoginThread";
	public String mEmail;
	public String mPassword;
	public Handler mHandler;
	public  String CONTROLAPI = "/api/user/login";
	
	public LoginThread( String email, String password,Handler handler )
	{
		mEmail = email;
		mPassword = password;
		mHandler = handler;
	}
	
	@Override
	public void run() 
	{
		ReqLoginPack rrp = new ReqLoginPack(mEmail,mPassword,false);
		JSONObject json = JSONUtil.Post(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI, rrp.getData());		
		AnsLoginPack ansrp = new AnsLoginPack(json);
		
		// Zero is the only code treated as success; on any other code the user core is left as it
		// was.
		if ( ansrp.mReturn == 0 )
		{
			BriviVanApplication.getInstance().getBriviVanUserCore().setAuthKey( ansrp.mAuth_key );
			BriviVanApplication.getInstance().getBriviVanUserCore().setUseID(ansrp.mUid);
			BriviVanApplication.getInstance( ).getBriviVanUserCore().setAvatar( ansrp.mAvatar );
			BriviVanApplication.getInstance( ).getBriviVanUserCore( ).setUserName( mEmail );
			BriviVanApplication.getInstance( ).getBriviVanUserCore( ).setPassword( mPassword );
			
			// Persisting comes before the Handler message, so a receiver that reads the user core
			// after a success sees the new session.
			BriviVanApplication.getInstance().getBriviVanUserCore().savaParam();
			
			// Both a Java null and the literal text "null" count as no avatar. The download runs
			// on its own thread, so the Handler message below does not wait for it.
			if( ansrp.mAvatar != null && !ansrp.mAvatar.equals( "null" ) )
			{
				InternetBitmapThread IBT = new InternetBitmapThread( ansrp.mAvatar );
				IBT.start();	
			}
		}
		
		mHandler.sendEmptyMessage(ansrp.mReturn);
		
		Log.i(Tag, ansrp.mReturn+"");
		
	}

}
