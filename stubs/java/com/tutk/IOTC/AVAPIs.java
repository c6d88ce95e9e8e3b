/*
 * Stand-in (stubs/, not the vendor's SDK): the AV channel calls that Camera and the
 * com.tutk.Thread classes make, with the camera on the far side. avClientStart2 checks the view
 * account ("admin") and the camera's P2P password; IO control requests are answered with their
 * reply types, the request's type + 1 (808 -> 809, 810 -> 811, 816 -> 817, 8958 -> 8959, and
 * result 0 for any other); avRecvFrameData2 hands out
 * an H.264 I-frame of the camera's own solid colour, encoded with org.jcodec, five times a
 * second. After its 8959 reply the camera restarts to install the firmware: the session ends.
 */
package com.tutk.IOTC;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import standin.StandInData;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AVAPIs {

	public static final int AV_ER_INVALID_SID = -20010;
	public static final int AV_ER_WRONG_VIEWACCorPWD = -20009;
	public static final int AV_ER_DATA_NOREADY = -20012;
	public static final int AV_ER_INVALID_ARG = -20000;
	public static final int AV_ER_SESSION_CLOSE_BY_REMOTE = -20015;
	public static final int FRAME_WIDTH = 176;
	public static final int FRAME_HEIGHT = 144;
	private static final long FRAME_INTERVAL_MS = 200;

	private static class Channel {
		StandInData.CameraDef camera;
		int sid;
		volatile boolean restarting;
		LinkedBlockingQueue<Object[]> replies = new LinkedBlockingQueue<Object[]>();
		long lastFrame;
	}

	private static final Map<Integer, Channel> sChannels = new HashMap<Integer, Channel>();
	private static final Map<String, byte[]> sFrames = new HashMap<String, byte[]>();
	private static int sNextIndex = 0;

	public static int avInitialize(int maxChannels) {
		return maxChannels;
	}

	public static int avClientStart2(int sid, String viewAcc, String viewPwd, long timeout,
			long[] servType, int channel, int[] bResend) {
		StandInData.CameraDef camera = IOTCAPIs.session(sid);
		if (camera == null) {
			return AV_ER_INVALID_SID;
		}
		if (!"admin".equals(viewAcc) || !camera.p2pPwd.equals(viewPwd)) {
			return AV_ER_WRONG_VIEWACCorPWD;
		}
		synchronized (sChannels) {
			Channel ch = new Channel();
			ch.camera = camera;
			ch.sid = sid;
			sChannels.put(sNextIndex, ch);
			servType[0] = 0;
			bResend[0] = 0;
			return sNextIndex++;
		}
	}

	public static int avClientExit(int sid, int channel) {
		return 0;
	}

	public static void avClientStop(int avIndex) {
		synchronized (sChannels) {
			sChannels.remove(avIndex);
		}
	}

	public static int avSendIOCtrlExit(int avIndex) {
		return 0;
	}

	public static int avSendIOCtrl(int avIndex, int ioType, byte[] buf, int len) {
		Channel ch = channel(avIndex);
		if (ch == null) {
			return AV_ER_INVALID_SID;
		}
		byte[] reply;
		switch (ioType) {
		case 808: // supported streams: one, channel 0
			reply = new byte[] { 1, 0, 0, 0, 0, 0, 0, 0 };
			break;
		case 810: // audio out format: codec 0x8A (PCM), 8000 Hz
			reply = new byte[] { 0, 0, 0, 0, (byte) 0x8A, 0, 0, 0, 0x40, 0x1F, 0, 0 };
			break;
		case 816: // device info: the firmware version as text
			reply = ch.camera.firmware.getBytes();
			break;
		case 8958: // upgrade: accepted (result 0), then the camera restarts
			reply = new byte[4];
			ch.restarting = true;
			break;
		case 255: // a setting (the send delay): no reply
			return 0;
		default: // any other request: accepted (result 0)
			reply = new byte[4];
			break;
		}
		ch.replies.offer(new Object[] { ioType + 1, reply });
		return 0;
	}

	/**
	 * Waits up to timeoutMs for the camera's next reply; its length, AV_ER_DATA_NOREADY, or
	 * AV_ER_SESSION_CLOSE_BY_REMOTE once a restarting camera has no reply left.
	 */
	public static int avRecvIOCtrl(int avIndex, int[] ioType, byte[] buf, int maxLen, int timeoutMs) {
		Channel ch = channel(avIndex);
		if (ch == null) {
			return AV_ER_INVALID_SID;
		}
		try {
			Object[] reply = ch.replies.poll(timeoutMs, TimeUnit.MILLISECONDS);
			if (reply == null && ch.restarting) {
				IOTCAPIs.IOTC_Session_Close(ch.sid);
				avClientStop(avIndex);
				return AV_ER_SESSION_CLOSE_BY_REMOTE;
			}
			if (reply == null) {
				return AV_ER_DATA_NOREADY;
			}
			byte[] data = (byte[]) reply[1];
			ioType[0] = (Integer) reply[0];
			System.arraycopy(data, 0, buf, 0, Math.min(maxLen, data.length));
			return Math.min(maxLen, data.length);
		} catch (InterruptedException e) {
			return AV_ER_DATA_NOREADY;
		}
	}

	/**
	 * Copies the camera's next frame into buf; frameInfo[0] is 1 for an I-frame. The length, or
	 * AV_ER_DATA_NOREADY between frames.
	 */
	public static int avRecvFrameData2(int avIndex, byte[] buf, int bufSize, int[] frameInfo) {
		Channel ch = channel(avIndex);
		if (ch == null) {
			return AV_ER_INVALID_SID;
		}
		long now = System.currentTimeMillis();
		if (now - ch.lastFrame < FRAME_INTERVAL_MS) {
			return AV_ER_DATA_NOREADY;
		}
		ch.lastFrame = now;
		byte[] frame = frame(ch.camera);
		if (frame.length > bufSize) {
			return AV_ER_INVALID_ARG;
		}
		System.arraycopy(frame, 0, buf, 0, frame.length);
		frameInfo[0] = 1;
		return frame.length;
	}

	private static Channel channel(int avIndex) {
		synchronized (sChannels) {
			return sChannels.get(avIndex);
		}
	}

	private static byte[] frame(StandInData.CameraDef camera) {
		synchronized (sFrames) {
			byte[] frame = sFrames.get(camera.camId);
			if (frame == null) {
				int r = (camera.rgb >> 16) & 0xFF, g = (camera.rgb >> 8) & 0xFF, b = camera.rgb & 0xFF;
				Picture pic = Picture.create(FRAME_WIDTH, FRAME_HEIGHT, ColorSpace.YUV420J);
				// jcodec keeps samples as value - 128
				fill(pic.getPlaneData(0), (int) (0.299 * r + 0.587 * g + 0.114 * b));
				fill(pic.getPlaneData(1), (int) (128 - 0.1687 * r - 0.3313 * g + 0.5 * b));
				fill(pic.getPlaneData(2), (int) (128 + 0.5 * r - 0.4187 * g - 0.0813 * b));
				ByteBuffer out = H264Encoder.createH264Encoder()
						.encodeIDRFrame(pic, ByteBuffer.allocate(FRAME_WIDTH * FRAME_HEIGHT * 3));
				frame = new byte[out.remaining()];
				out.get(frame);
				sFrames.put(camera.camId, frame);
			}
			return frame;
		}
	}

	private static void fill(byte[] plane, int value) {
		java.util.Arrays.fill(plane, (byte) (value - 128));
	}
}
