/*
 * Holds a profile update request and signs it in the constructor. The token covers auth_key,
 * birthdate, first name, last name and the password as passed, not hashed, followed by PreKey.
 * mAvatar is excluded from the token, and edits made after construction do not update it.
 */
package com.brivivan.Pack;

import com.brivivan.Tk.MD5Util;

//iBaby用户信息修改
public class ReqUserInfoUpdatePack extends NetBasePack{
	public String mAuth_key;
	public String mAvatar;
	public String mFirstName;
	public String mLastName;
	public String mBirthdate;
	public String mPassword;
	public ReqUserInfoUpdatePack(String auth_key,String avatar,String firs_name,String last_name,String birthdate,String password){
		super();
		this.mAuth_key = auth_key;
		if(avatar != null)
			this.mAvatar = avatar;
		this.mFirstName = firs_name;
		this.mLastName = last_name;
		this.mBirthdate = birthdate;
		this.mPassword = password;
		//验证信息
		mAccess_token = MD5Util.MD5(this.mAuth_key + this.mBirthdate + this.mFirstName + this.mLastName + this.mPassword + this.PreKey);
	}
}
