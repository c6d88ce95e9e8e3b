/*
 * Parses the list of users a camera is shared with and mirrors it into the user store held by
 * BriviVanApplication. The store is cleared first and then refilled one entry per user. The four
 * per-user fields end up holding the last entry in the list.
 */
package com.brivivan.Pack;

import com.brivivan.System.BriviVanApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  AnsShareUsersPack extends NetBasePack{
	//返回码
	public int mReturn;
	//错误信息
	public String errorMsg;
	//返回结果
	//用户id
	public String mUId;
	//用户名称
	public String mEmail;
	//注册时间
	public String mCreated;
	//头像
	public String mAvatar;
	
	public AnsShareUsersPack(JSONObject json){
		super();	
	  	try {
			mReturn = json.getInt("status");
		    if (mReturn == 0) {
		    	JSONObject succ = json.getJSONObject("results");
		    	JSONArray userlist = succ.getJSONArray("userlist");
	  			JSONObject user;
	  			// The store is emptied before the loop runs. An empty userlist therefore leaves
	  			// the store empty, and a parse error partway through leaves it holding only the
	  			// entries before the bad one.
	  			BriviVanApplication.getInstance().getBriviVanUserCore().clearUsers();
	  			for(int index = 0;index < userlist.length();index++){
				  	user = (JSONObject)userlist.get(index);  
				  	mUId = user.getString("uid");
					mEmail = user.getString("email");
					mCreated = user.getString("created");
					mAvatar = user.getString("avatar");
			  		BriviVanApplication.getInstance().getBriviVanUserCore().addUser(mUId, mEmail, mCreated, mAvatar);
	  			}
		    }else{
		    	errorMsg = json.getString("errorMsg");
		    }

		} catch (JSONException e) {
			e.printStackTrace();
		}  		
	}
}
