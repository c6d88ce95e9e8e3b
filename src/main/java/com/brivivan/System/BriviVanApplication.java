/*
 * Holds app-wide state for the Android application. The constructor publishes the object as the
 * static context and instance. onCreate then starts the camera library, caches resources, and
 * builds the preference store and the camera, user and media cores that other code reaches through
 * getInstance(). The session ID, the USB-inserted flag and the cloud base address also live here,
 * and getHttpUrl lets a stored preference override the built-in address.
 */
package com.brivivan.System;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;

import com.brivivan.Ui.Toolkit.BriviVanPreference;
import com.tutk.P2PCam264.MyCamera;

public class BriviVanApplication extends Application {

	public static Resources aoniRes;
	public static Context mContext;
	private String httpUrl = "https://test.camservice.example";
	private BriviVanCameraCore mCameraCore;
	private BriviVanMediaCore mMediaCore;
	private BriviVanUserCore mUserCore;
	private BriviVanPreference mPreference;
	private String sessionId = "";
	private boolean bInsertUSB = false;
	private static BriviVanApplication mInstance;

	/**
	 * Android runs this constructor before onCreate, so mContext and mInstance are set before any
	 * core exists.
	 */
	public BriviVanApplication() {
		mContext = this;
		mInstance = this;
	}

	private void SystemInit() {
		// Camera library setup comes first, before BriviVanCameraCore.addCamera can create
		// MyCamera objects.
		MyCamera.init();
		aoniRes = getResources();
	}

	private void SystemDeInit() {
		mContext = null;
		mInstance = null;
	}

	private void AoNiInit() {
		mPreference = new BriviVanPreference(this);
		mCameraCore = new BriviVanCameraCore();
		mUserCore = new BriviVanUserCore();
		mMediaCore = new BriviVanMediaCore();
	}

	private void AoNiDeInit() {

	}

	@Override
	public void onCreate() {
		super.onCreate();
		SystemInit();
		AoNiInit();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		SystemDeInit();
		AoNiDeInit();
	}

	/**
	 * If no instance exists yet, or onTerminate has cleared it, a bare object is built whose
	 * onCreate never ran. Its getPreference and core getters then return null.
	 */
	public static BriviVanApplication getInstance() {
		if (mInstance == null) {
			mInstance = new BriviVanApplication();
		}

		return mInstance;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * The cloud's address: the preference http_url when it is set, else the written one.
	 */
	public String getHttpUrl() {
		// Before AoNiInit has run, mPreference is null, so an empty string stands in and the
		// built-in address is returned.
		String url = mPreference == null ? "" : mPreference.getPreferenceStringValue("http_url", "");
		return url.length() > 0 ? url : httpUrl;
	}

	public void setSessionID(String sessionID) {
		sessionId = sessionID;

	}

	public String getSessionID() {
		return sessionId;
	}

	public BriviVanPreference getPreference() {
		return mPreference;
	}

	public BriviVanCameraCore getBriviVanCameraCore() {
		return mCameraCore;
	}

	public BriviVanUserCore getBriviVanUserCore() {
		return mUserCore;
	}

	public BriviVanMediaCore getBriviVanMediaCore() {
		return mMediaCore;
	}

	public void setInsertUSB(boolean bInsert) {
		bInsertUSB = bInsert;
	}

	public boolean getInsertUSB() {
		return bInsertUSB;
	}

	public String getSystemPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
