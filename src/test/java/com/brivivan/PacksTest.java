/*
 * Feeds hand-built JSON replies to the Ans*Pack constructors and checks the fields and shared
 * cores they fill. A reply carries a status field and, on success, a results object, which the ok
 * helper builds with status 0; refusals carry a non-zero status and an errorMsg. Some packs write
 * into the application's camera and media cores instead of their own fields, so those tests read
 * the results back through BriviVanApplication.
 */
package com.brivivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brivivan.Pack.AnsAlertListPack;
import com.brivivan.Pack.AnsAudioDeletePack;
import com.brivivan.Pack.AnsAudioListPack;
import com.brivivan.Pack.AnsAudioUpLoadPack;
import com.brivivan.Pack.AnsBindMonitorPack;
import com.brivivan.Pack.AnsDelDevicePack;
import com.brivivan.Pack.AnsDeviceVersionPack;
import com.brivivan.Pack.AnsDevicesPack;
import com.brivivan.Pack.AnsFirmwareUpdatePack;
import com.brivivan.Pack.AnsInviteUsersPack;
import com.brivivan.Pack.AnsRegisterPack;
import com.brivivan.Pack.AnsShareUsersPack;
import com.brivivan.Pack.AnsUidAndPwdPack;
import com.brivivan.System.BriviVanApplication;
import com.tutk.P2PCam264.AlertInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The cloud replies as the packs read them. */
@RunWith(RobolectricTestRunner.class)
public class PacksTest {

	/**
	 * Builds a successful reply of the form {"status":0,"results":…}.
	 */
	private static JSONObject ok(JSONObject results) throws Exception {
		return new JSONObject().put("status", 0).put("results", results);
	}

	@Test
	public void everyPackKeepsTheStatusAndErrorMessageOfARefusal() throws Exception {
		JSONObject refusal = new JSONObject().put("status", 7).put("errorMsg", "refused");
		// The packs are held as Object and read by reflection, since the loop needs only the two
		// fields they all share by name.
		Object[] packs = { new AnsAlertListPack(refusal), new AnsAudioDeletePack(refusal),
				new AnsAudioListPack(refusal), new AnsAudioUpLoadPack(refusal), new AnsBindMonitorPack(refusal),
				new AnsDelDevicePack(refusal), new AnsDeviceVersionPack(refusal), new AnsFirmwareUpdatePack(refusal),
				new AnsInviteUsersPack(refusal), new AnsRegisterPack(refusal), new AnsShareUsersPack(refusal),
				new AnsUidAndPwdPack(refusal) };
		for (Object pack : packs) {
			// getField finds only public fields, so each pack must expose mReturn and errorMsg
			// publicly; the simple name labels which pack failed.
			assertEquals(pack.getClass().getSimpleName(), 7, pack.getClass().getField("mReturn").getInt(pack));
			assertEquals(pack.getClass().getSimpleName(), "refused", pack.getClass().getField("errorMsg").get(pack));
		}
		// AnsDevicesPack is checked only for mReturn.
		assertEquals(7, new AnsDevicesPack(refusal).mReturn);
	}

	/**
	 * Builds a camera entry that has every listed key set to "v" plus the given camid, so a test
	 * can remove one key to break it.
	 */
	private static JSONObject camera(String camid) throws Exception {
		JSONObject camera = new JSONObject();
		for (String key : new String[] { "uid", "bing_type", "camname", "begin_alarm", "auto_alarm", "alarm_num",
				"alarm_type", "mac_addr", "share_password", "method", "p2p_uid", "p2p_password", "p2p_provider",
				"firmware_version", "coreboard_version", "activate_time", "allow_log", "allow_upgrade", "send_time",
				"clientip", "total_alarms" }) {
			camera.put(key, "v");
		}
		return camera.put("camid", camid);
	}

	@Test
	public void aCameraMissingAKeyStopsTheCameraListThere() throws Exception {
		JSONObject broken = camera("B");
		// Only the middle entry of A, B, C loses its clientip.
		broken.remove("clientip");
		JSONArray list = new JSONArray().put(camera("A")).put(broken).put(camera("C"));
		AnsDevicesPack pack = new AnsDevicesPack(ok(new JSONObject().put("cameraList", list)));
		// The reply as a whole still counts as a success.
		assertEquals(0, pack.mReturn);
		// Only A reaches the camera core: parsing stops at B, so C after it is never added.
		assertEquals(1, BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCameraList().size());
		assertEquals("A", BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCameraList().get(0).getCamId());
	}

	@Test
	public void alertMediaListsAreOptional() throws Exception {
		JSONObject media = new JSONObject().put("s3key", "k").put("thumb_s3key", "t");
		JSONArray alerts = new JSONArray()
				.put(new JSONObject().put("id", "1").put("alert_id", "201612010830").put("alert_type", "motion")
						.put("create_date", "d"))
				.put(new JSONObject().put("id", "2").put("alert_id", "201612010831").put("alert_type", "motion")
						.put("videos", new JSONArray().put(media)).put("create_date", "d"));
		new AnsAlertListPack(ok(new JSONObject().put("alertList", alerts)));
		List<AlertInfo> stored = BriviVanApplication.getInstance().getBriviVanMediaCore().getAlertList();
		assertEquals(2, stored.size());
		// The first alert has neither an images nor a videos key, so both lists stay null rather
		// than empty.
		assertNull(stored.get(0).mImages);
		assertNull(stored.get(0).mVideos);
		// The second alert gets its one video, while images still stay null.
		assertEquals(1, stored.get(1).mVideos.size());
		assertNull(stored.get(1).mImages);
	}

	@Test
	public void aNullUpgradeVersionLeavesTheDescriptionUnread() throws Exception {
		// An upgrade_version of the string "null" counts as no upgrade: current_version is read,
		// but descrption and mandatory_upgrade stay null.
		AnsDeviceVersionPack latest = new AnsDeviceVersionPack(ok(new JSONObject().put("upgrade_version", "null")
				.put("current_version", "1.0").put("descrption", "d").put("mandatory_upgrade", "1")));
		assertEquals("1.0", latest.mCurrentVersion);
		assertNull(latest.mDescrption);
		assertNull(latest.mMandatory_upgrade);
		AnsDeviceVersionPack newer = new AnsDeviceVersionPack(ok(new JSONObject().put("upgrade_version", "2.0")
				.put("current_version", "1.0").put("descrption", "d").put("mandatory_upgrade", "1")));
		// A real upgrade version, 2.0, makes the description readable.
		assertEquals("d", newer.mDescrption);
	}
}
