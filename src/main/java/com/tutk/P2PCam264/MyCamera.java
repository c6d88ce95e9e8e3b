package com.tutk.P2PCam264;

import com.tutk.IOTC.Camera;

/**
 * A camera of the user's account: its name, P2P uid, view account and password, cloud camera id
 * and firmware version.
 */
public class MyCamera extends Camera {

	public int LastAudioMode;
	private String mName;
	private String mUID;
	private String mAcc;
	private String mPwd;
	private String mCamId;

	public MyCamera(String name, String uid, String acc, String pwd, String camid, String fwver) {
		mName = name;
		mUID = uid;
		mAcc = acc;
		mPwd = pwd;
		mCamId = camid;
	}

	public String getName() {
		return mName;
	}

	public String getUID() {
		return mUID;
	}

	public String getAcc() {
		return mAcc;
	}

	public String getPwd() {
		return mPwd;
	}

	public String getCamId() {
		return mCamId;
	}
}
