/*
 * Turns a login reply into public fields. The status is read first, and only a status of 0 copies
 * the account keys out of the "results" object. No error text is read for any other status, so a
 * failed login leaves every field except mReturn at its default.
 */
package com.brivivan.Pack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsLoginPack extends NetBasePack{
	//返回码
	public int mReturn;
	//返回结果
	//用户id
	public String mUid;
	//邮箱
	public String mEmail;
	//创建时间
	public String mCreated;
	//状态
	public String mStatus;
	//权限
	public int mAccess;
	//头像
	public String mAvatar;
	//口令
	public String mAuth_key;
	public String mNation;
	public String mBirthdate;
	public String mGender;
	public String mTimezone;
	public String mAge;
	public String mFirst_name;
	public String mLast_name;
	public String mNickname;
	public String mLanguage;
	public List<String> mRoles;
	public AnsLoginPack(JSONObject json){
		super();	
	  	try {
			mReturn = json.getInt("status");
		    if (mReturn == 0) {
		    	JSONObject succ = json.getJSONObject("results");
		    	mUid = succ.getString("uid");
				mEmail = succ.getString("email");
				mCreated = succ.getString("created");
				mStatus = succ.getString("status");
				mAccess = succ.getInt("access");
				mAvatar = succ.getString("avatar");
				mAuth_key = succ.getString("auth_key");
		    }
		} catch (JSONException e) {
			// Keys are read in order and the first missing one stops parsing. For example, with
			// avatar absent, mUid through mAccess are set while mAvatar and mAuth_key stay null.
			e.printStackTrace();
		}
	}
}
