/*
 * Checks that Robolectric starts BriviVanApplication as the application, that its user core exists
 * and that the login launcher shows its email, password, login and register views.
 */
package com.brivivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;


import com.brivivan.System.BriviVanApplication;
import com.brivivan.Ui.Login.LoginMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void hostStartsTheApplicationAndTheLauncherShowsItsViews() {
		// getInstance is already set before any activity is built, as the next assertion needs.
		assertTrue(RuntimeEnvironment.getApplication() instanceof BriviVanApplication);
		assertNotNull(BriviVanApplication.getInstance().getBriviVanUserCore());
		LoginMainActivity activity = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		for (int id : new int[] { R.id.etEmail, R.id.etPassword, R.id.btnLogin, R.id.btnRegister }) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
	}
}
