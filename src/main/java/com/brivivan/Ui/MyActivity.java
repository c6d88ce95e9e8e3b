/*
 * Base screen with a shared fade transition: animfinish finishes the activity and replaces its
 * exit animation with fades.
 */
package com.brivivan.Ui;

import android.app.Activity;

public class MyActivity extends Activity {

	/**
	 * Closes the screen with the fade transition.
	 */
	public void animfinish() {
		finish();
		overridePendingTransitionEnter(this);
	}

	public void overridePendingTransitionEnter(Activity activity) {
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
