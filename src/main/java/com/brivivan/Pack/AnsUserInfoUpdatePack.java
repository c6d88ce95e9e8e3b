/*
 * Parses the reply to a profile update. A status of 0 copies the eleven profile keys from
 * "results" into the matching fields. No error text is read for any other status.
 */
package com.brivivan.Pack;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsUserInfoUpdatePack extends NetBasePack{
	//返回码
	public int mReturn;
	//用户id
	public String mUid;
	//户籍
	public String mNation;
	//生日
	public String mBirthdate;
	//年龄
	public String mAge;
	//性别
	public String mGender;
	//时区
	public String mTimezone;
	//名字
	public String mFirst_name;
	//姓氏
	public String mLast_name;
	//昵称
	public String mNickname;
	//语言
	public String mLanguage;
	//头像
	public String mAvatar;
	
	public AnsUserInfoUpdatePack(JSONObject json){
		super();	
	  	try {
			mReturn = json.getInt("status");
		    // All eleven keys are read in this fixed order. The first missing key stops parsing,
		    // leaving that field and every later one null.
		    if (mReturn == 0) {
		    	JSONObject succ = json.getJSONObject("results");
		    	mUid = succ.getString("uid");
				mTimezone = succ.getString("timezone");
				mLanguage = succ.getString("language");
				mAvatar = succ.getString("avatar");
				mAge = succ.getString("age");
				mBirthdate = succ.getString("birthdate");
				mGender = succ.getString("gender");
				mNation = succ.getString("nation");
				mFirst_name = succ.getString("first_name");
				mLast_name = succ.getString("last_name");
				mNickname = succ.getString("nickname");
		    }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
