/*
 * Drives the install, setup, dialog and media helpers under Robolectric to fix the rules that the
 * screens depend on. Host.StandIns wraps every test as a rule, and setUp sets an auth key and
 * builds a LiveViewActivity first. Activities that the tested screens start for a result are read
 * from that live view's shadow, not from the screen that was clicked. Calls to Host.until with a
 * condition that is already true are made only for their effect inside Host.until, not to wait for
 * anything.
 */
package com.brivivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.brivivan.Fn.FnBmpShow;
import com.brivivan.Fn.FnMedia;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.Ui.Control.MyDialog;
import com.brivivan.Ui.Control.MyProgressBar;
import com.brivivan.Ui.FmBroadcastSender;
import com.brivivan.Ui.Install.InstallActivity;
import com.brivivan.Ui.Install.Setup1Activity;
import com.brivivan.Ui.Install.Setup2Activity;
import com.brivivan.Ui.LiveViewActivity;
import com.brivivan.Ui.Login.LoginMainActivity;
import com.tutk.P2PCam264.DeviceInfo;
import com.tutk.P2PCam264.MyCamera;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rules the install, update and media screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {

	private final Context app = RuntimeEnvironment.getApplication();
	@Rule
	public final Host.StandIns standIns = new Host.StandIns();
	private LiveViewActivity live;

	@Before
	public void setUp() throws Exception {
		BriviVanApplication.getInstance().getBriviVanUserCore().setAuthKey("key");
		live = Robolectric.buildActivity(LiveViewActivity.class).setup().get();
	}

	@Test
	public void installGivesTheSecurityCodeOfTheNetworksCapabilities() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		shadowOf(wifi).setConnectionInfo(info);
		// The index is the expected security code: open 0, WEP 1, WPA 2, WPA2 3, and mixed
		// WPA/WPA2 4.
		String[] capabilities = { "[ESS]", "[WEP][ESS]", "[WPA-PSK-TKIP][ESS]", "[WPA2-PSK-CCMP][ESS]",
				"[WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]" };
		for (int code = 0; code < capabilities.length; code++) {
			ScanResult network = new ScanResult();
			network.SSID = "HomeNet";
			network.capabilities = capabilities[code];
			// Each pass replaces the scan results with a single HomeNet network that carries the
			// capabilities for that pass.
			shadowOf(wifi).setScanResults(Collections.singletonList(network));
			// A fresh InstallActivity is built on each pass, so it reads the current scan result.
			InstallActivity install = Robolectric.buildActivity(InstallActivity.class).setup().get();
			install.findViewById(R.id.next_button).performClick();
			// The next button opens a dialog, and its trust button must be clicked before the
			// setup activity is started.
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.trust_button).performClick();
			Bundle extras = shadowOf(live).getNextStartedActivityForResult().intent.getExtras();
			assertEquals(capabilities[code], code, extras.getInt("security"));
			assertEquals("HomeNet", extras.getString("ssid"));
		}
	}

	@Test
	public void stepOneProgressTicksTo90IgnoresLowerValuesAndCompletesOnlyAt100() throws Exception {
		Setup1Activity setup1 = Robolectric.buildActivity(Setup1Activity.class).setup().get();
		MyProgressBar bar = (MyProgressBar) setup1.findViewById(R.id.progressBar1);
		// Without broadcasts, the bar advances by its timer alone and must reach 90.
		Host.until("the timer at 90", () -> bar.getProgress() == 90);
		Thread.sleep(400);
		Host.until("more ticks", () -> true);
		// Still at 90 after a further 400 ms, so the timer never goes past 90.
		assertEquals(90, bar.getProgress());
		// 40 is below the current 90 and is ignored; 95 is above it and is shown.
		FmBroadcastSender.onInstallStep1Progress(app, 40, null, "U", "admin", "p", "C");
		FmBroadcastSender.onInstallStep1Progress(app, 95, null, "U", "admin", "p", "C");
		Host.until("the broadcasts", () -> bar.getProgress() == 95);
		// 95 does not finish step one; only 100 does.
		assertFalse(setup1.isFinishing());
		FmBroadcastSender.onInstallStep1Progress(app, 100, "cam", "U", "admin", "p", "C");
		Host.until("step one done", () -> setup1.isFinishing());
		// Setup2 is started for a result, and that start is recorded on the live view's shadow.
		assertEquals(Setup2Activity.class.getName(),
				shadowOf(live).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void stepTwoShowsEachConnectionState() {
		// The unknown uid makes Setup2's connection fail with code 4 before the codes below are
		// fed in by hand.
		BriviVanApplication.getInstance().getBriviVanCameraCore().addCamera("cam", "NOSUCHUID", "admin", "p", "C1", "");
		MyCamera camera = BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCameraList().get(0);
		DeviceInfo device = BriviVanApplication.getInstance().getBriviVanCameraCore().getDeviceInfo("NOSUCHUID", "C1");
		Setup2Activity setup2 = Robolectric.buildActivity(Setup2Activity.class,
				new android.content.Intent().putExtra("dev_uid", "NOSUCHUID").putExtra("cam_id", "C1")).setup().get();
		Host.until("unknown device", () -> device.ConStatus == 4);
		assertEquals("Unknown device", device.Status);
		// Codes 6, 3 and 2 all read Offline, and no code sets Online.
		int[] codes = { 1, 8, 6, 5, 3, 2 };
		String[] texts = { "Connecting…", "Connection failed", "Offline", "Wrong password", "Offline", "Offline" };
		for (int i = 0; i < codes.length; i++) {
			setup2.receiveChannelInfo(camera, 0, codes[i]);
			Host.until("state " + codes[i], () -> true);
			assertEquals(texts[i], device.Status);
			assertFalse(device.Online);
		}
		// 2 without a connected channel changes nothing and does not leave
		assertEquals(3, device.ConStatus);
		assertFalse(setup2.isFinishing());
		assertEquals(-1, device.Mode);
	}

	@Test
	public void myDialogSignalsATimeoutOnlyWhenNotHidden() throws Exception {
		Activity activity = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
		Host.Recorder handler = new Host.Recorder();
		MyDialog dialog = new MyDialog(activity, handler);
		// A 5-second dialog that is hidden at once must send nothing, even 200 ms later.
		dialog.show(5000);
		dialog.hide();
		Thread.sleep(200);
		Host.until("the dialog's wait", () -> true);
		assertTrue(handler.messages.isEmpty());
		// A 50 ms dialog that is left showing sends a message whose what is -1.
		dialog.show(50);
		assertEquals(-1, handler.next().what);
	}

	@Test
	public void fileNamesAndFolderListing() {
		FnBmpShow show = new FnBmpShow(app, new ArrayList<>(), new ArrayList<String>(), "U");
		// getFileName returns the last path segment without its extension; a path with no slash or
		// a name with no dot gives null.
		assertEquals("IMG_20161201_083000", show.getFileName("/a/b/IMG_20161201_083000.jpg"));
		assertNull(show.getFileName("IMG_1.jpg"));
		assertNull(show.getFileName("/a/IMG_1"));
		List<String> files = new ArrayList<String>(Collections.singletonList("old"));
		// Listing a missing folder empties the given list instead of keeping the old entries.
		FnMedia.changeFilesPath(files, "/no/such/folder");
		assertTrue(files.isEmpty());
	}
}
