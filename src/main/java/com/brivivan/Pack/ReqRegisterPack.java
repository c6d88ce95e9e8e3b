/*
 * Builds the registration form the same way as login. The password is double hashed in place, the
 * email and that hash are signed with PreKey, and the token, email and hash are returned.
 */
package com.brivivan.Pack;

import com.brivivan.Tk.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//iBaby用户注册信息
public class ReqRegisterPack extends NetBasePack{
	public String mEmail;
	public String mPassword;
	public ReqRegisterPack(String email,String password){
		super();
		this.mEmail = email;
		this.mPassword = password;
	}
	/**
	 * The token is computed after the password has been replaced, so it covers the hash and not
	 * the plain text. After this call mPassword no longer holds what the caller passed in.
	 */
	public List<NameValuePair> getData(){
		//加密处理
		this.mPassword = MD5Util.MD5(MD5Util.MD5(this.mPassword));//32位的2次md5
		//验证信息
		mAccess_token = MD5Util.MD5(this.mEmail + this.mPassword + this.PreKey);
		//填充信息
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("access_token",this.mAccess_token));			
			params.add(new BasicNameValuePair("email",this.mEmail)); 
			params.add(new BasicNameValuePair("password",this.mPassword)); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
}
