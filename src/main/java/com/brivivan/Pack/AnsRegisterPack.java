/*
 * Parses a registration reply. A status of 0 copies seven account values from "results", including
 * the auth_key, and any other status keeps the server's errorMsg.
 */
package com.brivivan.Pack;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsRegisterPack extends NetBasePack{
	//返回码
	public int mReturn;
	//错误信息
	public String errorMsg;
	//返回结果
	//密码
	public String mPassword;
	//创建时间
	public String mCreated;
	//登入名
	public String mLogin;
	//状态
	public String mStatus;
	//邮箱
	public String mEmail;
	//用户id
	public String mUid;
	//口令
	public String mAuth_key;
	public AnsRegisterPack(JSONObject json){
		super();	
	  	try {
			mReturn = json.getInt("status");
		    if (mReturn == 0) {
		    	JSONObject succ = json.getJSONObject("results");
		    	mPassword = succ.getString("password");
				mCreated = succ.getString("created");
				mLogin = succ.getString("login");
				mStatus = succ.getString("status");
				mEmail = succ.getString("email");
				mUid = succ.getString("uid");
				mAuth_key = succ.getString("auth_key");
		    }else{
		    	// A failure reply without errorMsg leaves errorMsg null after the exception is
		    	// printed, while mReturn still holds the nonzero status.
		    	errorMsg = json.getString("errorMsg");
		    }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
