/*
 * Runs the screens end to end: logs in through LoginMainActivity, opens the LiveViewActivity it
 * starts, and follows the snapshot and firmware update flows. Robolectric does not launch started
 * activities itself, so each step reads the next intent from the previous activity's shadow and
 * builds that activity with it by hand. logIn returns only once the live view's status text reads
 * Online, so every test that uses it starts with a connected camera. Results from activities
 * started for a result are likewise passed back by hand through receiveResult.
 */
package com.brivivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.brivivan.System.BriviVanApplication;
import com.brivivan.Ui.LiveViewActivity;
import com.brivivan.Ui.Login.LoginMainActivity;
import com.brivivan.Ui.Set.Update.UpdateMainActivity;
import com.brivivan.Ui.Set.Update.UpdateWaitActivity;
import com.tutk.P2PCam264.MyCamera;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The screens, from the launcher on, against the cloud and P2P stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Rule
	public final Host.StandIns standIns = new Host.StandIns();

	/**
	 * Fills email and password on a fresh login screen and clicks the given button id, so one
	 * helper serves both login and register.
	 */
	static LoginMainActivity submit(String email, String password, int button) {
		LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etEmail)).setText(email);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		login.findViewById(button).performClick();
		return login;
	}

	/** Logs in from the launcher and opens the live view it starts, with its camera connected. */
	static LiveViewActivity logIn() {
		LoginMainActivity login = submit("demo@example.com", "demo123", R.id.btnLogin);
		Host.until("the live view", () -> login.isFinishing());
		// The started intent is taken from the login's shadow and then used to build the live
		// view.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(LiveViewActivity.class.getName(), next.getComponent().getClassName());
		LiveViewActivity live = Robolectric.buildActivity(LiveViewActivity.class, next).setup().get();
		TextView status = (TextView) live.findViewById(R.id.TVStatus);
		Host.until("the camera online", () -> "Online".equals(status.getText().toString()));
		return live;
	}

	@Test
	public void logInLandsOnTheLiveViewWithTheCameraConnected() {
		LiveViewActivity live = logIn();
		// The live view built here must also be the one held in the static instance field.
		assertEquals(live, LiveViewActivity.instance);
		assertEquals("briviVan 1", ((TextView) live.findViewById(R.id.TVCamName)).getText().toString());
		assertEquals(1, BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCameraList().size());
	}

	@Test
	public void wrongPasswordToastsAndStaysAndRegisterOpensTheLiveView() {
		LoginMainActivity login = submit("demo@example.com", "nope", R.id.btnLogin);
		Host.until("the toast", () -> ShadowToast.getLatestToast() != null);
		// The cloud's refusal status, 3, appears in the toast, and the login screen stays open.
		assertEquals("The cloud refused: status 3", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());

		// Registering with a new address moves on to the live view, just as a login does.
		LoginMainActivity register = submit("new@example.com", "pw", R.id.btnRegister);
		Host.until("the live view", () -> register.isFinishing());
		assertEquals(LiveViewActivity.class.getName(),
				shadowOf(register).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theRememberedValuesComeBackOnTheNextStart() {
		logIn();
		// the next start: a new application, whose user core knows nothing yet
		BriviVanApplication.getInstance().getBriviVanUserCore().setUserName(null);
		LoginMainActivity again = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		assertEquals("demo@example.com", ((EditText) again.findViewById(R.id.etEmail)).getText().toString());
		// the password is not kept on the phone
		assertEquals("", ((EditText) again.findViewById(R.id.etPassword)).getText().toString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void snapshotWritesTheCamerasPictureAndShowsTheDialog() throws Exception {
		LiveViewActivity live = logIn();
		MyCamera camera = BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCameraList().get(0);
		// The snapshot is taken only once the camera has a frame to give.
		Host.until("a frame", () -> camera.SnapBmp(0) != null);
		live.findViewById(R.id.btnSnapshot).performClick();

		// Snapshots go to a folder named after the camera's uid under Snapshot, and exactly one
		// file is expected there.
		File[] files = new File(BriviVanApplication.getInstance().getSystemPath() + "/Snapshot/" + camera.getUID())
				.listFiles();
		assertEquals(1, files.length);
		// The name is IMG_ followed by eight digits, an underscore, six digits and .jpg.
		assertTrue(files[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
		byte[] jpeg = Files.readAllBytes(files[0].toPath());
		Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		int pixel = saved.getPixel(88, 72);
		// Red and blue are each allowed within 16 of the expected values, a wider tolerance than
		// P2PTest uses.
		assertTrue(Math.abs(Color.red(pixel) - 0xc0) < 16 && Math.abs(Color.blue(pixel) - 0x30) < 16);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void firmwareUpdateFromTheLiveViewEndsWithResult101() {
		LiveViewActivity live = logIn();
		live.findViewById(R.id.btnUpdate).performClick();
		Intent open = shadowOf(live).getNextStartedActivity();
		UpdateMainActivity update = Robolectric.buildActivity(UpdateMainActivity.class, open).setup().get();
		TextView newest = (TextView) update.findViewById(R.id.TVVersion);
		Host.until("the versions", () -> newest.getText().length() > 0);
		// Both the newest version, 1.1.0, and the current version, 1.0.2, must be shown before
		// updating.
		assertEquals("最新版本：1.1.0", newest.getText().toString());
		assertEquals("当前版本：1.0.2", ((TextView) update.findViewById(R.id.TVCurVersion)).getText().toString());

		update.findViewById(R.id.update_button).performClick();
		Host.until("the camera's 8959", () -> update.isFinishing());
		// The wait screen is started from the live view for a result, with request code 101.
		ShadowActivity.IntentForResult started = shadowOf(live).getNextStartedActivityForResult();
		Intent wait = started.intent;
		MyCamera camera = BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCameraList().get(0);
		// The camera drops its session during the update, and the wait screen is built only after
		// that.
		Host.until("the camera's restart", () -> !camera.isSessionConnected());
		assertEquals(UpdateWaitActivity.class.getName(), wait.getComponent().getClassName());
		assertEquals(101, started.requestCode);

		UpdateWaitActivity waiting = Robolectric.buildActivity(UpdateWaitActivity.class, wait).setup().get();
		// The wait screen finishes once the camera is back, returning RESULT_OK and the cam_id.
		Host.until("the camera back", () -> waiting.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(waiting).getResultCode());
		Intent result = shadowOf(waiting).getResultIntent();
		assertEquals("BV0000000001", result.getStringExtra("cam_id"));
		// After the result is delivered by hand, the live view must show Online again with channel
		// 0 connected.
		shadowOf(live).receiveResult(wait, Activity.RESULT_OK, result);
		assertEquals("Online", ((TextView) live.findViewById(R.id.TVStatus)).getText().toString());
		assertTrue(camera.isChannelConnected(0));
	}
}
