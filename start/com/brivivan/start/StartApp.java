package com.brivivan.start;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivan.System.BriviVanApplication;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.CloudServer;
import standin.MediaStoreProvider;

/**
 * Starts the app in its host, Robolectric: the media store stand-in is registered, the cloud
 * stand-in starts on 127.0.0.1 and the app's
 * http_url points at it, the host creates the application, the launcher
 * activity named by the manifest goes through its lifecycle, and what its screen shows is
 * printed. Not a test: JUnit is only the way Robolectric's host is entered.
 */
public class StartApp {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Launch.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Launch {

		@Test
		public void launch() throws Exception {
			MediaStoreProvider.register();
			CloudServer cloud = CloudServer.start(0);
			BriviVanApplication.getInstance().getPreference().setPreferenceStringValue("http_url", cloud.url());
			Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Class<?> activityClass = Class.forName(launcher.getComponent().getClassName());
			System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
			System.out.println("Launcher: " + activityClass.getName());
			@SuppressWarnings({ "unchecked", "rawtypes" })
			ActivityController<?> controller = Robolectric.buildActivity((Class) activityClass, launcher).setup();
			System.out.println("The screen shows:");
			print(controller.get().getWindow().getDecorView());
			controller.pause().stop().destroy();
			cloud.stop();
		}

		private static void print(View view) {
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			if (view instanceof TextView) {
				TextView text = (TextView) view;
				String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
				System.out.println("  " + view.getClass().getSimpleName() + " " + id + ": \"" + text.getText()
						+ "\"" + (text.getHint() != null ? " (hint \"" + text.getHint() + "\")" : ""));
			}
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					print(group.getChildAt(i));
				}
			}
		}
	}
}
