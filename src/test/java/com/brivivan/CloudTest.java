/*
 * Robolectric tests that run the app's cloud request threads against a local CloudServer and check
 * both the handler message each thread posts and what it leaves in the app's user, camera and
 * media cores. Each test gets a fresh server and media store through the StandIns rule, and most
 * log the demo account in first. Host.Recorder.next runs the main looper until the thread's
 * message arrives, so each start is paired with one next call. In every thread here, what 0 is the
 * success result.
 */
package com.brivivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.brivivan.Fn.FnBmpShow;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.System.BriviVanCameraCore;
import com.brivivan.System.BriviVanUserCore;
import com.brivivan.Thread.AlertListThread;
import com.brivivan.Thread.AudioDeleteThread;
import com.brivivan.Thread.AudioListThread;
import com.brivivan.Thread.AudioUpLoadThread;
import com.brivivan.Thread.DelDeviceThread;
import com.brivivan.Thread.DeviceVersionThread;
import com.brivivan.Thread.DevicesThread;
import com.brivivan.Thread.FirmwareUpdateThread;
import com.brivivan.Thread.InviteUsersThread;
import com.brivivan.Thread.LoginThread;
import com.brivivan.Thread.RegisterThread;
import com.brivivan.Thread.ShareUsersThread;
import com.brivivan.Thread.UserInfoUpdateThread;
import com.brivivan.Ui.Media.OneStatusEntity;
import com.tutk.P2PCam264.MyCamera;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Every cloud call of the app through its own threads, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {

	/**
	 * Id of the first camera the server lists for the demo account, used by the camera, alert,
	 * version and share tests.
	 */
	private static final String CAM = "BV0000000001";
	@Rule
	public final Host.StandIns standIns = new Host.StandIns();
	private final Host.Recorder handler = new Host.Recorder();
	/**
	 * Taken from the application singleton when the test instance is made, and read back after
	 * each thread to see what it stored.
	 */
	private final BriviVanUserCore user = BriviVanApplication.getInstance().getBriviVanUserCore();

	@Test
	public void loginKeepsTheAuthKeyAndSavesTheValuesThenDownloadsTheAvatar() throws Exception {
		Host.logIn();
		// A successful login stores a 32-character auth key and the user id from the server's
		// reply.
		assertEquals(32, user.getAuthKey().length());
		assertEquals("1000", user.getUseID());
		// The saved login_pwd preference stays empty after login.
		assertEquals("", BriviVanApplication.getInstance().getPreference()
				.getPreferenceStringValue("login_pwd", ""));
		assertNull(user.getHeadBitmap());

		File avatar = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		Files.copy(new File("src/main/res/drawable/feedslocalphoto.png").toPath(), avatar.toPath());
		// Uploads the image as the avatar along with new profile fields.
		new UserInfoUpdateThread(avatar.getPath(), "Ann", "Lee", "2000-01-01", "", handler).start();
		assertEquals(0, handler.next().what);
		// Logging in again fetches the profile, now with an avatar URL under the server's /files/
		// path, and the bitmap download is then polled for.
		Host.logIn();
		assertTrue(user.getAvatar().startsWith(standIns.cloud.url() + "/files/"));
		Host.until("the avatar download", () -> user.getHeadBitmap() != null);
		// The decoded width matches that of the drawable that was uploaded.
		assertEquals(48, user.getHeadBitmap().getWidth());
	}

	@Test
	public void aWrongPasswordOrASecondRegisterIsRefusedWithTheCloudsStatus() {
		new LoginThread("demo@example.com", "wrong", handler).start();
		// A wrong password posts what 3 and leaves no auth key.
		assertEquals(3, handler.next().what);
		assertNull(user.getAuthKey());

		new RegisterThread("new@example.com", "pw1", handler).start();
		// Registering also signs the new account in: it posts 0 and sets an auth key.
		assertEquals(0, handler.next().what);
		assertNotNull(user.getAuthKey());
		new RegisterThread("new@example.com", "pw2", handler).start();
		// A second registration of the same email posts 2, whatever the password.
		assertEquals(2, handler.next().what);
	}

	@Test
	public void cameraListDecryptsTheP2PPasswordAndADeletedCameraGoes() {
		Host.logIn();
		BriviVanCameraCore cameras = BriviVanApplication.getInstance().getBriviVanCameraCore();
		// Fills the camera core's list from the server; the P2P password comes back decrypted, as
		// cam1pass.
		new DevicesThread(handler).start();
		assertEquals(0, handler.next().what);
		MyCamera camera = cameras.getMyCameraList().get(0);
		assertEquals(CAM, camera.getCamId());
		assertEquals("BVP2PA0000000000001A", camera.getUID());
		assertEquals("cam1pass", camera.getPwd());
		// The camera also gets a DeviceInfo entry, looked up by its uid and camera id.
		assertNotNull(cameras.getDeviceInfo(camera.getUID(), CAM));

		// The server delete and the local deleteCamera are separate steps: the lists are empty
		// only after deleteCamera, and the server shows the binding gone.
		new DelDeviceThread(handler, CAM).start();
		assertEquals(0, handler.next().what);
		cameras.deleteCamera(camera.getUID(), CAM);
		assertTrue(cameras.getMyCameraList().isEmpty());
		assertNull(cameras.getDeviceInfo(camera.getUID(), CAM));
		assertFalse(standIns.cloud.isBound(CAM, "demo@example.com"));
	}

	@Test
	public void alertsFillTheMediaCoreAndGroupByDay() {
		Host.logIn();
		new AlertListThread(handler, "0", "0", "10", CAM).start();
		assertEquals(0, handler.next().what);
		// The three alerts the server holds for CAM land in the media core's alert list.
		assertEquals(3, BriviVanApplication.getInstance().getBriviVanMediaCore().getAlertList().size());

		List<OneStatusEntity> groups = new ArrayList<OneStatusEntity>();
		// getInternetData builds one group per day from the alerts just loaded, earlier day first;
		// the groups hold four media items in all from three alerts, three on the first day and
		// one on the second.
		new FnBmpShow(RuntimeEnvironment.getApplication(), groups, new ArrayList<String>(), "uid").getInternetData();
		assertEquals(2, groups.size());
		assertEquals("20161201", groups.get(0).getGroupName());
		assertEquals(3, groups.get(0).getTwoList().size());
		assertEquals("20161202", groups.get(1).getGroupName());
		assertEquals(1, groups.get(1).getTwoList().size());
	}

	@Test
	public void audioUploadedIsListedThenDeleted() throws Exception {
		Host.logIn();
		File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp3");
		Files.write(clip.toPath(), new byte[] { 1, 2, 3, 4, 5 });
		new AudioUpLoadThread(handler, "mp3", "5000", "clip", clip.getPath()).start();
		// Posts 0 once the server has stored the five-byte file.
		assertEquals(0, handler.next().what);

		new AudioListThread(handler, "mp3").start();
		assertEquals(0, handler.next().what);
		assertEquals(1, BriviVanApplication.getInstance().getBriviVanMediaCore().getAudioList().size());
		// The server-given id of the uploaded clip is what the delete needs.
		String id = BriviVanApplication.getInstance().getBriviVanMediaCore().getAudioList().get(0).mId;

		new AudioDeleteThread(handler, "mp3", id).start();
		// AudioDeleteThread puts the deleted id in the message bundle under id.
		assertEquals(id, handler.next().getData().getString("id"));
		// Listing again confirms the delete on the server, and the list is replaced by the empty
		// result.
		new AudioListThread(handler, "mp3").start();
		assertEquals(0, handler.next().what);
		assertTrue(BriviVanApplication.getInstance().getBriviVanMediaCore().getAudioList().isEmpty());
	}

	@Test
	public void deviceVersionAndFirmwareVersion() {
		Host.logIn();
		new DeviceVersionThread(handler, CAM, "en").start();
		Bundle version = handler.next().getData();
		// The reply carries a status and both versions in the bundle; the description's key is
		// spelled descrption, so readers must use that spelling.
		assertEquals(0, version.getInt("status"));
		assertEquals("1.1.0", version.getString("upgrade_version"));
		assertEquals("1.0.2", version.getString("current_version"));
		assertEquals("Sharper night vision", version.getString("descrption"));

		// FirmwareUpdateThread is given the auth key as an argument instead of reading it from the
		// user core.
		new FirmwareUpdateThread(user.getAuthKey(), "en", handler).start();
		assertEquals(0, handler.next().what);
	}

	@Test
	public void anInvitedUserIsAmongTheSharedUsers() {
		Host.logIn();
		// Inviting binds the friend's email to CAM on the server, and ShareUsersThread then puts
		// that one user in the user core's list.
		new InviteUsersThread(handler, CAM, "friend@example.com").start();
		assertEquals(0, handler.next().what);
		new ShareUsersThread(handler, CAM).start();
		assertEquals(0, handler.next().what);
		assertEquals(1, user.getUserList().size());
		assertTrue(standIns.cloud.isBound(CAM, "friend@example.com"));
	}
}
