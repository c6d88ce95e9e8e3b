/*
 * Robolectric tests of installing a camera over USB, with the USB link shadowed by ShadowUsbLink's
 * board and wifi faked to one WPA2 network, HomeNet. The main path runs InstallActivity from the
 * attach intent, through a dialog asking for the wifi password, to Setup1Activity, which writes
 * wifi and P2P credentials to the board and binds the camera to the account on the server.
 * Setup2Activity follows, and its result makes the live view show the new camera and bring it
 * online. Other tests cover an already known camera, an install started before login, a refused
 * key or bind, and an accessory version without a dot.
 */
package com.brivivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brivivan.System.BriviVanApplication;
import com.brivivan.Thread.RegisterThread;
import com.brivivan.Ui.Install.InstallActivity;
import com.brivivan.Ui.Install.Setup1Activity;
import com.brivivan.Ui.Install.Setup2Activity;
import com.brivivan.Ui.LiveViewActivity;
import com.brivivan.Ui.Login.LoginMainActivity;
import com.brivivan.Usb.USBAccessoryGlobeCore;
import com.brivivan.Usb.USBAccessoryM6Proc;
import com.brivivan.Usb.USBAccessoryState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

import standin.ShadowUsbLink;
import standin.StandInData;
import standin.UsbBoard;

/** Installing a camera over USB, from the accessory's attach intent to the live view. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowUsbLink.class)
public class InstallTest {

	/**
	 * Application context used for the wifi service and the attach intents.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	@Rule
	public final Host.StandIns standIns = new Host.StandIns();

	@Before
	public void setUp() throws Exception {
		// Wifi is connected to HomeNet and the scan lists it as WPA2-PSK, which the install dialog
		// and step one read.
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		shadowOf(wifi).setConnectionInfo(info);
		ScanResult network = new ScanResult();
		network.SSID = "HomeNet";
		network.capabilities = "[WPA2-PSK-CCMP][ESS]";
		shadowOf(wifi).setScanResults(Collections.singletonList(network));
	}

	/**
	 * Builds a Setup1Activity intent with wifi extras, so step one can run without
	 * InstallActivity.
	 */
	private static Intent step1(String ssid, int security, String password) {
		return new Intent(RuntimeEnvironment.getApplication(), Setup1Activity.class).putExtra("ssid", ssid)
				.putExtra("security", security).putExtra("password", password);
	}

	@Test
	public void attachedBoardIsInstalledAndTheLiveViewShowsItsCamera() {
		// The live view has to be up first: step one is started for result from it, not from
		// InstallActivity.
		LiveViewActivity live = ScreensTest.logIn();
		// The attach intent reports accessory version 3.1; the last test shows a version without a
		// dot is refused.
		InstallActivity install = Robolectric.buildActivity(InstallActivity.class, ShadowUsbLink.attach(app, "3.1"))
				.setup().get();
		install.findViewById(R.id.next_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("HomeNet", ((TextView) dialog.findViewById(R.id.tvSSID)).getText().toString());
		((EditText) dialog.findViewById(R.id.password)).setText("secret");
		// Trusting the network closes InstallActivity, and the next step is started from the live
		// view.
		dialog.findViewById(R.id.trust_button).performClick();
		assertTrue(install.isFinishing());

		IntentForResult step1 = shadowOf(live).getNextStartedActivityForResult();
		assertEquals(100, step1.requestCode);
		Setup1Activity setup1 = Robolectric.buildActivity(Setup1Activity.class, step1.intent).setup().get();
		// Step one ends by finishing itself, so the looper runs until that happens.
		Host.until("step one", () -> setup1.isFinishing());
		UsbBoard board = ShadowUsbLink.board;
		assertEquals("HomeNet", board.ssid);
		assertEquals("secret", board.wifiPassword);
		// The WPA2-PSK scan result from setUp reaches the board as security 3.
		assertEquals(3, board.security);
		// The board gets the P2P uid and password of this camera id, and the server binds that
		// camera to the demo account.
		assertEquals("BVP2PA0000000000003A", board.p2pUid);
		assertEquals("cam3pass", board.p2pPwd);
		assertTrue(standIns.cloud.isBound("BV0000000003", "demo@example.com"));
		// Setup1Activity finishes without a result; the live view does nothing with it
		shadowOf(live).receiveResult(step1.intent, shadowOf(setup1).getResultCode(), null);

		// Step two is also started for result from the live view.
		IntentForResult step2 = shadowOf(live).getNextStartedActivityForResult();
		assertEquals(Setup2Activity.class.getName(), step2.intent.getComponent().getClassName());
		Setup2Activity setup2 = Robolectric.buildActivity(Setup2Activity.class, step2.intent).setup().get();
		// Step two finishes once the new camera has connected, and returns RESULT_OK with an
		// intent the live view uses.
		Host.until("the camera connected", () -> setup2.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(setup2).getResultCode());
		shadowOf(live).receiveResult(step2.intent, Activity.RESULT_OK, shadowOf(setup2).getResultIntent());
		// The live view's name label switches to the new camera, and its status label is polled
		// until it reads Online.
		assertEquals("briviVan 2", ((TextView) live.findViewById(R.id.TVCamName)).getText().toString());
		TextView status = (TextView) live.findViewById(R.id.TVStatus);
		Host.until("the new camera online", () -> "Online".equals(status.getText().toString()));
	}

	@Test
	public void aCameraIdAlreadyKnownEndsStepOneWithItsIds() {
		ScreensTest.logIn();
		// Adding the board's camera to the core first makes its camera id a known one.
		BriviVanApplication.getInstance().getBriviVanCameraCore().addCamera("old", "BVP2PA0000000000003A", "admin",
				"cam3pass", "BV0000000003", "");
		ShadowUsbLink.attach(app, "3.1");
		Setup1Activity setup1 = Robolectric.buildActivity(Setup1Activity.class, step1("HomeNet", 3, "pw")).setup()
				.get();
		Host.until("step one over", () -> setup1.isFinishing());
		// A known camera id ends step one with RESULT_OK, carrying its P2P uid as dev_uid and its
		// camera id as cam_id, and no server binding is made.
		assertEquals(Activity.RESULT_OK, shadowOf(setup1).getResultCode());
		assertEquals("BVP2PA0000000000003A", shadowOf(setup1).getResultIntent().getStringExtra("dev_uid"));
		assertEquals("BV0000000003", shadowOf(setup1).getResultIntent().getStringExtra("cam_id"));
		assertFalse(standIns.cloud.isBound("BV0000000003", "demo@example.com"));
	}

	@Test
	public void withoutLoginTheInstallGoesOnAfterLogin() {
		InstallActivity install = Robolectric.buildActivity(InstallActivity.class, ShadowUsbLink.attach(app, "3.1"))
				.setup().get();
		// Without a login, InstallActivity finishes at once, opens the login screen and sets the
		// application's USB flag.
		assertTrue(install.isFinishing());
		assertEquals(LoginMainActivity.class.getName(),
				shadowOf(install).getNextStartedActivity().getComponent().getClassName());
		assertTrue(BriviVanApplication.getInstance().getInsertUSB());

		LiveViewActivity live = ScreensTest.logIn();
		// Logging in clears the flag and reopens InstallActivity from the live view.
		assertFalse(BriviVanApplication.getInstance().getInsertUSB());
		assertEquals(InstallActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRefusedCameraKeyOrBindDoesNotCompleteStepOne() throws Exception {
		ScreensTest.logIn();
		USBAccessoryM6Proc proc = new USBAccessoryM6Proc(new USBAccessoryState());
		proc.setCamId("BV0000000003");
		proc.setPrivateKey("wrong");
		// With a wrong private key the server lookup fails and getDataFromCloud returns false.
		assertFalse(proc.getDataFromCloud());

		// another account binds the board's camera first
		Host.Recorder registered = new Host.Recorder();
		// Registering signs the other account in, so the bind below with the right key is made for
		// it; logging the demo account back in then makes step one's bind be refused.
		new RegisterThread("other@example.com", "pw", registered).start();
		assertEquals(0, registered.next().what);
		proc.setPrivateKey(StandInData.get().camera("BV0000000003").key);
		assertTrue(proc.bindToClound());
		Host.logIn();
		ShadowUsbLink.attach(app, "3.1");
		Setup1Activity setup1 = Robolectric.buildActivity(Setup1Activity.class, step1("HomeNet", 3, "pw")).setup()
				.get();
		// The refusal shows as a toast naming bindToClound, and the wait matches its text.
		Host.until("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("bindToClound Error"));
		// Joining the USB proc thread and draining the looper make sure no late result can still
		// finish step one before the assertion.
		USBAccessoryGlobeCore.M6Core.ProcThread.join(5000);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(setup1.isFinishing());
	}

	@Test
	public void anAccessoryVersionWithoutADotIsAnUnknownProtocol() {
		// Version 3 has no dot, so step one shows the firmware protocol error toast.
		ShadowUsbLink.attach(app, "3");
		Robolectric.buildActivity(Setup1Activity.class, step1("HomeNet", 3, "pw")).setup();
		Host.until("the toast", () -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.error_firmware_protocol), ShadowToast.getTextOfLatestToast());
	}
}
