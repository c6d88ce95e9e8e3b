/*
 * Parses the server's reply to an invite. A status of 0 reads the invited user's uid and is_new
 * flag from "results", and any other status reads errorMsg instead.
 */
package com.brivivan.Pack;

import org.json.JSONException;
import org.json.JSONObject;

public class  AnsInviteUsersPack extends NetBasePack{
	//返回码
	public int mReturn;
	//错误信息
	public String errorMsg;
	//返回结果
	//用户id
	public String mUId;
	//是否是新用户
	public String mIsNew;
	
	public AnsInviteUsersPack(JSONObject json){
		super();	
	  	try {
			mReturn = json.getInt("status");
		    if (mReturn == 0) {
		    	JSONObject succ = json.getJSONObject("results");
		    	mUId = succ.getString("uid");
				mIsNew = succ.getString("is_new");
		    }else{
		    	errorMsg = json.getString("errorMsg");
		    }

		} catch (JSONException e) {
			// A missing or mistyped key is only printed, so every field meant to be parsed after
			// it stays null.
			e.printStackTrace();
		}  		
	}
}
