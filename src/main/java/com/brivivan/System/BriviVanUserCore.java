/*
 * Holds the signed-in user's fields in memory, namely name, password, auth key, user ID, avatar
 * key and a head bitmap, plus a synchronized list of user records. savaParam writes the fields to
 * the application's preference store, reStoreParam reads them back, and resetParam blanks the
 * stored values. All three go through BriviVanApplication.getInstance().getPreference(), so the
 * application's onCreate must have run first.
 */
package com.brivivan.System;

import android.graphics.Bitmap;

import com.tutk.P2PCam264.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BriviVanUserCore {

	private String mUserName;
	private String mPassword;
	private String mAuth_key;
	private String mUse_ID;
	private String mAvatar;
	/**
	 * The head bitmap is kept only in memory; none of the preference methods store it.
	 */
	private Bitmap mHeadBitmap;

	private List<UserInfo> UserList = Collections
			.synchronizedList(new ArrayList<UserInfo>());

	public List<UserInfo> getUserList() {
		return UserList;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String UserName) {
		mUserName = UserName;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String Password) {
		mPassword = Password;
	}

	public String getAuthKey() {
		return mAuth_key;
	}

	public void setAuthKey(String auth_key) {
		mAuth_key = auth_key;
	}

	public String getUseID() {
		return mUse_ID;
	}

	public void setUseID(String use_id) {
		mUse_ID = use_id;
	}

	public String getAvatar() {
		return mAvatar;
	}

	public void setAvatar(String avatar) {
		mAvatar = avatar;
	}
	
	public Bitmap getHeadBitmap() {
		return mHeadBitmap;
	}
	public void setHeadBitmap(Bitmap HeadBitmap) {
		mHeadBitmap = HeadBitmap;
	}

	/**
	 * Appends without deduplication.
	 */
	public UserInfo addUser(String uid, String email, String created,
			String avatar) {
		UserInfo user = new UserInfo(uid, email, created, avatar);
		UserList.add(user);
		return user;
	}

	public void clearUsers() {
		UserList.clear();
	}

	/**
	 * Stores the remember flag as true, plus the name, auth key, avatar and user ID. The password
	 * preference is written as an empty string rather than mPassword.
	 */
	public void savaParam() {
		BriviVanApplication.getInstance().getPreference()
				.setPreferenceBoolValue("rememblepwd", true);
		BriviVanApplication.getInstance().getPreference()
				.setPreferenceStringValue("login_email", mUserName);
		BriviVanApplication.getInstance().getPreference()
				.setPreferenceStringValue("login_pwd", "");
		BriviVanApplication.getInstance().getPreference()
				.setPreferenceStringValue("auth_key", mAuth_key);
		BriviVanApplication.getInstance().getPreference()
				.setPreferenceStringValue("avatar_key", mAvatar);
		BriviVanApplication.getInstance().getPreference()
				.setPreferenceStringValue("login_uid", mUse_ID);
	}

	/**
	 * After savaParam, mPassword comes back empty while the other four fields come back as saved.
	 * Missing keys fall back to the empty-string default passed here. The remember flag is not
	 * read.
	 */
	public void reStoreParam() {
		mUserName = BriviVanApplication.getInstance().getPreference()
				.getPreferenceStringValue("login_email", "");
		mPassword = BriviVanApplication.getInstance().getPreference()
				.getPreferenceStringValue("login_pwd", "");
		mAuth_key = BriviVanApplication.getInstance().getPreference()
				.getPreferenceStringValue("auth_key", "");
		mAvatar = BriviVanApplication.getInstance().getPreference()
				.getPreferenceStringValue("avatar_key", "");
		mUse_ID = BriviVanApplication.getInstance().getPreference()
				.getPreferenceStringValue("login_uid", "");
	}

	/**
	 * Clears the stored values and the remember flag but leaves the in-memory fields untouched.
	 * Call reStoreParam afterwards to blank those too.
	 */
	public void resetParam() {
		BriviVanApplication.getInstance().getPreference()
				.setPreferenceBoolValue("rememblepwd", false);
		BriviVanApplication.getInstance().getPreference()
				.setPreferenceStringValue("login_email", "");
		BriviVanApplication.getInstance().getPreference()
				.setPreferenceStringValue("login_pwd", "");
		BriviVanApplication.getInstance().getPreference()
				.setPreferenceStringValue("auth_key", "");
		BriviVanApplication.getInstance().getPreference()
				.setPreferenceStringValue("avatar_key", "");
		BriviVanApplication.getInstance().getPreference()
				.setPreferenceStringValue("login_uid", "");
	}
}
