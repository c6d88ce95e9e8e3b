/*
 * Holds a user's uid, email, creation date and avatar as strings, stored as passed in.
 */
package com.tutk.P2PCam264;

public class UserInfo {

	public String mUid;
	public String mEmail;
	public String mCreated;
	public String mAvatar;

	public UserInfo(String uid, String email, String created, String avatar) {
		mUid = uid;
		mEmail = email;
		mCreated = created;
		mAvatar = avatar;
	}
}
