/*
 * Connects cameras through BriviVanCameraCore the way the screens do and checks what a registered
 * listener receives: channel result codes, IO control reply types and YUV frames. Each test stores
 * its camera in a field so that tearDown can disconnect it after the test. The connect helper is
 * static and Listener is package-visible because NativeTest reuses both. Listener uses Vectors and
 * volatile fields so the test thread can poll values written from other threads.
 */
package com.brivivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.brivivan.Pack.Tutk.SMsgAVIoctrlGetMusicStateReq;
import com.brivivan.Pack.Tutk.SMsgAVIoctrlPlayMusicReq;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.System.BriviVanCameraCore;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.MyCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Vector;

/** Cameras over the P2P stand-in, connected the way the screens connect them. */
@RunWith(RobolectricTestRunner.class)
public class P2PTest {

	static class Listener implements IRegisterIOTCListener {
		final List<Integer> channelCodes = new Vector<Integer>();
		final List<Integer> ioCtrlTypes = new Vector<Integer>();
		/**
		 * Last YUV frame delivered; it stays null until the first frame arrives, which the frame
		 * test waits for.
		 */
		volatile byte[] yuv;
		volatile int width;

		public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
			channelCodes.add(resultCode);
		}

		public void receiveIOCtrlData(Camera camera, int avChannel, int type, byte[] data) {
			ioCtrlTypes.add(type);
		}

		/**
		 * Width is written before the volatile yuv, so a reader that sees the new yuv also sees
		 * its width.
		 */
		public void receiveFrameYuvData(Camera camera, int avChannel, byte[] yuvdata, int w, int h) {
			width = w;
			yuv = yuvdata;
		}

		public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
		}

		public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm,
				int frameCount, int incompleteFrameCount) {
		}

		public void receiveSessionInfo(Camera camera, int resultCode) {
		}
	}

	private final BriviVanCameraCore core = BriviVanApplication.getInstance().getBriviVanCameraCore();
	private final Listener listener = new Listener();
	private MyCamera camera;

	/**
	 * Registers the camera with a fixed name, the user admin, a camera id and a firmware version,
	 * then connects by uid and camera id; connectToCamera returns null when nothing matches.
	 */
	static MyCamera connect(BriviVanCameraCore core, String uid, String pwd, IRegisterIOTCListener listener) {
		core.addCamera("cam", uid, "admin", pwd, "BV0000000001", "1.0.2");
		return core.connectToCamera(uid, "BV0000000001", listener);
	}

	@After
	public void tearDown() {
		camera.disconnect();
	}

	@Test
	public void connectedCameraAnswersTheRequestsAndSendsItsPicture() {
		camera = connect(core, "BVP2PA0000000000001A", "cam1pass", listener);
		// a second call that finds no camera does not take the first one's connect away
		assertNull(core.connectToCamera("NOSUCHUID", "BV0000000009", listener));
		// The code awaited is 2, yet the first one recorded must be 1, so both codes arrive and 1
		// comes first.
		Host.until("the channel", () -> listener.channelCodes.contains(2));
		assertEquals(1, (int) listener.channelCodes.get(0));
		assertTrue(camera.isSessionConnected() && camera.isChannelConnected(0));
		// 808, 816 and 810 reached the camera: its replies came back
		Host.until("the replies", () -> listener.ioCtrlTypes.size() >= 3);
		// Each reply type is the request type plus one: 808→809, 816→817 and 810→811.
		assertTrue(listener.ioCtrlTypes.containsAll(java.util.Arrays.asList(809, 817, 811)));

		// Both the listener's YUV callback and SnapBmp must have a frame, and either one may be
		// ready first.
		Host.until("a frame", () -> listener.yuv != null && camera.SnapBmp(0) != null);
		assertEquals(176, listener.width);
		// x = 88 is half of the asserted width of 176.
		int pixel = camera.SnapBmp(0).getPixel(88, 72);
		// the stand-in camera's colour, c03030
		assertTrue(Math.abs(Color.red(pixel) - 0xc0) < 12 && Math.abs(Color.green(pixel) - 0x30) < 12);

		camera.disconnect();
		assertFalse(camera.isSessionConnected());
		assertFalse(camera.isChannelConnected(0));
		// After disconnect the session id field must be negative.
		assertTrue(camera.mSID < 0);
	}

	@Test
	public void musicRequestsReachTheCamera() {
		// the app names no type numbers for these two; any request type is answered with type + 1
		camera = connect(core, "BVP2PA0000000000001A", "cam1pass", listener);
		Host.until("the channel", () -> camera.isChannelConnected(0));
		// parseContent serialises the request into the payload that is sent on channel 0.
		camera.sendIOCtrl(0, 7001, new SMsgAVIoctrlPlayMusicReq(0, "http://127.0.0.1/a.mp3",
				SMsgAVIoctrlPlayMusicReq.ENUM_PLAY_MODE.AVIOTC_PLAYMODE_SINGLE, 0).parseContent());
		camera.sendIOCtrl(0, 7003, new SMsgAVIoctrlGetMusicStateReq().parseContent());
		Host.until("the replies", () -> listener.ioCtrlTypes.contains(7002) && listener.ioCtrlTypes.contains(7004));
	}

	@Test
	public void aWrongPasswordEndsWithFiveAndNoChannel() {
		camera = connect(core, "BVP2PA0000000000001A", "wrong", listener);
		// Code 5 leaves the session connected, but no channel opens, so there is no frame to
		// snapshot.
		Host.until("the refusal", () -> listener.channelCodes.contains(5));
		assertTrue(camera.isSessionConnected());
		assertFalse(camera.isChannelConnected(0));
		assertNull(camera.SnapBmp(0));
	}

	@Test
	public void anUnknownUidIsReportedAsAnUnknownDevice() {
		camera = connect(core, "NOSUCHUID", "cam1pass", listener);
		// An unknown uid ends with code 4 and no session.
		Host.until("the failure", () -> listener.channelCodes.contains(4));
		assertFalse(camera.isSessionConnected());
	}
}
