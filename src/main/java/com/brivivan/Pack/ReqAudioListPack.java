/*
 * Builds the signed parameters for listing audio of a given type. getData hashes auth_key, then
 * type, then PreKey, and sends the token together with both values.
 */
package com.brivivan.Pack;

import com.brivivan.Tk.MD5Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqAudioListPack extends NetBasePack{
	public String mAuth_key;
	public String mType;
	public ReqAudioListPack(String auth_key,String type){
		super();
		this.mAuth_key = auth_key;
		this.mType = type;
	}
	public List<NameValuePair> getData(){	
		//验证信息		
		mAccess_token = MD5Util.MD5(this.mAuth_key + this.mType + this.PreKey);
		//填充信息
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		try {
			params.add(new BasicNameValuePair("access_token",this.mAccess_token));
			params.add(new BasicNameValuePair("auth_key",this.mAuth_key));
			// Any exception while adding is printed, and the list built so far is returned.
			params.add(new BasicNameValuePair("type",this.mType)); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
}
