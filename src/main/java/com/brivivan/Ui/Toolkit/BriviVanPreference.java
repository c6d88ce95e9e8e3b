/*
 * Wraps the app's private "brivivan" preference file. Each setter writes one key and commits at
 * once, and the string getter returns defValue for an absent key.
 */
package com.brivivan.Ui.Toolkit;

import android.content.Context;
import android.content.SharedPreferences;

public class BriviVanPreference {

	private SharedPreferences mPreferences;

	public BriviVanPreference(Context context) {
		mPreferences = context.getSharedPreferences("brivivan", Context.MODE_PRIVATE);
	}

	public void setPreferenceBoolValue(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public void setPreferenceStringValue(String key, String value) {
		mPreferences.edit().putString(key, value).commit();
	}

	public String getPreferenceStringValue(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}
}
