/*
 * Covers the audio upload screen, voice recording and the grouping of local snapshots. phoneAudio
 * writes a small file under the system path and registers it in MediaStore so that
 * AudioUpLoadActivity can list it. listed waits until the list adapter holds an expected count,
 * and upload clicks one entry and returns the toast that follows. Tests that expect a successful
 * upload call Host.logIn first.
 */
package com.brivivan.Ui.Audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.Fn.FnBmpShow;
import com.brivivan.Host;
import com.brivivan.R;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.Ui.Control.MyDialog;
import com.brivivan.Ui.Media.OneStatusEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Audio on the phone listed and uploaded, a clip recorded, and local snapshots grouped. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

	@Rule
	public final Host.StandIns standIns = new Host.StandIns();

	private static void phoneAudio(String title) throws Exception {
		File file = new File(BriviVanApplication.getInstance().getSystemPath(), title + ".mp3");
		// The file's bytes are its own title, so the cloud check can match them; for example rain
		// uploads the four bytes of "rain".
		Files.write(file.toPath(), title.getBytes());
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.TITLE, title);
		values.put(MediaStore.Audio.Media.ARTIST, "artist of " + title);
		values.put(MediaStore.Audio.Media.DURATION, "1000");
		values.put(MediaStore.Audio.Media.DATA, file.getPath());
		BriviVanApplication.getInstance().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	}

	private static ListView listed(AudioUpLoadActivity activity, int count) {
		ListView list = (ListView) activity.findViewById(R.id.lvListLocalPlayFile);
		// Waits for an adapter and for the exact count, not just for a non-empty list.
		Host.until("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	private static String upload(ListView list, int position) {
		// Resetting toasts first makes the wait below end on this click's outcome and not on an
		// older toast.
		ShadowToast.reset();
		// getView supplies a real item view for performItemClick, and position serves as both
		// position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Host.until("the outcome", () -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void phoneAudioIsListedAndOneUploads() throws Exception {
		Host.logIn();
		phoneAudio("lullaby");
		phoneAudio("rain");
		ListView list = listed(Robolectric.buildActivity(AudioUpLoadActivity.class).setup().get(), 2);
		// the storage goes to the media scanner, not through the system's protected broadcast
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(BriviVanApplication.getInstance().getSystemPath()));
		for (Intent sent : shadowOf(BriviVanApplication.getInstance()).getBroadcastIntents()) {
			assertNotEquals(Intent.ACTION_MEDIA_MOUNTED, sent.getAction());
		}
		TextView name = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.ListItemName);
		// Shown names are numbered from 1, so position 1 reads "2.rain".
		assertEquals("2.rain", name.getText().toString());
		assertEquals("上传播放文件到云返回成功", upload(list, 1));
		// The cloud received audio_1.mp3 holding the rain file's bytes.
		assertTrue(standIns.cloud.hasFile("audio_1.mp3", "rain".getBytes()));
	}

	@Test
	public void aRefusalAndATimeoutGiveTheirToasts() throws Exception {
		phoneAudio("lullaby");
		AudioUpLoadActivity activity = Robolectric.buildActivity(AudioUpLoadActivity.class).setup().get();
		// not logged in: the cloud refuses the unknown auth key
		assertEquals("上传播放文件到云返回失败", upload(listed(activity, 1), 0));

		ShadowToast.reset();
		// A 50 ms dialog that posts to the screen's media handler brings the timeout toast.
		new MyDialog(activity, activity.mediahandler).show(50);
		Host.until("the timeout", () -> ShadowToast.getLatestToast() != null);
		assertEquals("上传播放文件到云超时", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRecordedClipIsListedAndUploads() throws Exception {
		Host.logIn();
		// Each read sleeps 10 ms and fills the buffer with 0, 1, 2, …, so the recorder gets
		// steady, non-silent data.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
				for (int i = 0; i < sizeInBytes; i++) {
					audioData[offsetInBytes + i] = (byte) i;
				}
				return sizeInBytes;
			}
		});
		AudioRecordActivity recorder = Robolectric.buildActivity(AudioRecordActivity.class).setup().get();
		recorder.findViewById(R.id.btnRecord).performClick();
		// About 200 ms passes between the two clicks: the first starts recording and the second
		// stops it.
		Thread.sleep(200);
		recorder.findViewById(R.id.btnRecord).performClick();

		ListView list = listed(Robolectric.buildActivity(AudioUpLoadActivity.class).setup().get(), 1);
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.ListItemName);
		// The recorded clip is the only entry, and its name starts with REC_.
		assertTrue(name.getText().toString().startsWith("1.REC_"));
		assertEquals("上传播放文件到云返回成功", upload(list, 0));
	}

	@Test
	public void localSnapshotsAreGroupedByDayNewestFirst() throws Exception {
		File folder = new File(BriviVanApplication.getInstance().getSystemPath() + "/Snapshot/UID1");
		folder.mkdirs();
		// Three files over two days: 20161201 holds two and 20161202 holds one, and the newer day
		// must come first.
		for (String name : new String[] { "IMG_20161201_083000.jpg", "IMG_20161201_091500.jpg", "IMG_20161202_070000.jpg" }) {
			Files.write(new File(folder, name).toPath(), new byte[] { 1 });
		}
		List<OneStatusEntity> groups = new ArrayList<OneStatusEntity>();
		new FnBmpShow(BriviVanApplication.getInstance(), groups, new ArrayList<String>(), "UID1").getLocalPicture();
		assertEquals(2, groups.size());
		assertEquals("20161202", groups.get(0).getGroupName());
		assertEquals(1, groups.get(0).getTwoList().size());
		assertEquals("20161201", groups.get(1).getGroupName());
		assertEquals(2, groups.get(1).getTwoList().size());
	}
}
