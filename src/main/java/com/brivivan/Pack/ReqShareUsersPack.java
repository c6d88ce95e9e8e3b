/*
 * Builds the signed parameters for listing the users of one camera. For example, auth_key k and
 * camid c1 hash "kc1" plus PreKey.
 */
package com.brivivan.Pack;

import com.brivivan.Tk.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqShareUsersPack extends NetBasePack{
	public String mAuth_key;
	public String mCamId;

	public ReqShareUsersPack(String auth_key, String camid){
		super();
		this.mAuth_key = auth_key;
		this.mCamId = camid;
	}
	/**
	 * Both values and the token are rebuilt from the current fields each time this runs.
	 */
	public List<NameValuePair> getData(){	
		//验证信息	
		mAccess_token = MD5Util.MD5(mAuth_key + mCamId + PreKey); 
		//填充信息
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("access_token",this.mAccess_token));
			params.add(new BasicNameValuePair("auth_key",this.mAuth_key));
			params.add(new BasicNameValuePair("camid",this.mCamId)); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
}
