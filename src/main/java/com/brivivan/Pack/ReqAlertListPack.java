/*
 * Builds the form parameters for one camera's alert list, paged by since_id, max_id and limit.
 * Calling getData signs the values with an MD5 access token and returns the token followed by the
 * values.
 */
package com.brivivan.Pack;

import com.brivivan.Tk.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqAlertListPack extends NetBasePack{
	public String mAuth_key;
	public String mSince_id;
	public String mMax_id;
	public String mLimit;
	public String mCamId;
	public ReqAlertListPack(String auth_key,String since_id,String max_id,String limit,String camid){
		super();
		this.mAuth_key = auth_key;
		this.mSince_id = since_id;
		this.mMax_id = max_id;
		this.mLimit = limit;
		this.mCamId = camid;
	}
	/**
	 * The token hashes the values in alphabetical order of their keys, with no separators, and
	 * then PreKey. For example, auth_key k, camid c, limit 20, max_id 0 and since_id 5 hash
	 * "kc2005" plus PreKey. A null field adds the text "null".
	 */
	public List<NameValuePair> getData(){	
		//验证信息		
		mAccess_token = MD5Util.MD5(this.mAuth_key + this.mCamId + this.mLimit + this.mMax_id + this.mSince_id + this.PreKey);
		//填充信息
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("access_token",this.mAccess_token));
			params.add(new BasicNameValuePair("auth_key",this.mAuth_key));
			params.add(new BasicNameValuePair("since_id",this.mSince_id));
			params.add(new BasicNameValuePair("max_id",this.mMax_id));
			params.add(new BasicNameValuePair("limit",this.mLimit));
			params.add(new BasicNameValuePair("camid",this.mCamId)); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
}
