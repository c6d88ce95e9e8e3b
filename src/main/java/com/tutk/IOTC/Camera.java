/*
 * Wraps one P2P camera for the IOTC and AV libraries. connect opens a session by UID on
 * ThreadConnectDev, start adds an AV channel with four threads, and disconnect stops them all and
 * closes the session. Listeners are copied to an array before each callback, so the list can
 * change while callbacks run. A failed connect is kept in mSessionError and reported on the
 * channels already started and on any started later. A session the camera closes reports 3 and
 * disconnects on a new thread. Received video goes into the static MediaDataBuffer and through
 * jcodec's H.264 decoder to YUV and ARGB for the listeners.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;
import android.util.Log;

import com.brivivan.Thread.SafeThread;
import com.tutk.Thread.AVChannel;
import com.tutk.Thread.ThreadSendIOCtrl;
import com.tutk.Thread.ThreadStartDev;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.Picture;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

/**
 * One P2P camera: a session opened by UID and AV channels on it. Each channel has its own
 * threads: ThreadStartDev opens it, ThreadSendIOCtrl drains its IO control queue, and two
 * receive threads hand the camera's IO control replies and decoded H.264 frames to the
 * registered listeners.
 */
public class Camera {

	private static final String TAG = "Camera";
	/**
	 * The largest frame received, 200 KiB; it sizes each receive buffer and the MediaDataBuffer
	 * slots.
	 */
	private static final int MAX_FRAME_SIZE = 200 * 1024;

	/** Frames as received, for ThreadWriteMedia (type 1 is video). */
	public static TkPcBuffer MediaDataBuffer = new TkPcBuffer(30, MAX_FRAME_SIZE);

	/**
	 * -1 until ThreadConnectDev stores an open session; isSessionConnected and isChannelConnected
	 * both test for a value of 0 or more.
	 */
	public int mSID = -1;
	/**
	 * Notified once the session is open, for any thread waiting on it.
	 */
	public Object mWaitObjectForConnected = new Object();
	public List<IRegisterIOTCListener> mIOTCListeners = new Vector<IRegisterIOTCListener>();

	private final String mUUID = UUID.randomUUID().toString();
	private final List<AVChannel> mAVChannels = new Vector<AVChannel>();
	private ThreadConnectDev mThreadConnectDev = null;
	private int mSessionMode = -1;
	private int mSessionError = 0;

	public static void AoNiLogI(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void init() {
		IOTCAPIs.IOTC_Initialize2(0);
		AVAPIs.avInitialize(32);
	}

	public String getUUID() {
		return mUUID;
	}

	/**
	 * A listener already in the list is not added again and gets false, so it hears each callback
	 * once.
	 */
	public boolean registerIOTCListener(IRegisterIOTCListener listener) {
		synchronized (mIOTCListeners) {
			if (mIOTCListeners.contains(listener)) {
				return false;
			}
			return mIOTCListeners.add(listener);
		}
	}

	public boolean isSessionConnected() {
		return mSID >= 0;
	}

	public boolean isChannelConnected(int avChannel) {
		AVChannel ch = getChannel(avChannel);
		return mSID >= 0 && ch != null && ch.getAVIndex() >= 0;
	}

	public int getSessionMode() {
		return mSessionMode;
	}

	/**
	 * Opens the session on a thread; the listeners hear the outcome.
	 */
	public void connect(String uid) {
		// One connect thread at a time: further calls do nothing while it runs or after it
		// succeeds. After a failure it resets the field to null, so the next call tries again.
		synchronized (this) {
			if (mThreadConnectDev == null) {
				mThreadConnectDev = new ThreadConnectDev(uid);
				mThreadConnectDev.SafeStart();
			}
		}
	}

	public void start(int avChannel, String viewAcc, String viewPwd) {
		synchronized (mAVChannels) {
			// Each channel number starts once; later calls are ignored until disconnect clears the
			// list.
			if (getChannel(avChannel) != null) {
				return;
			}
			AVChannel ch = new AVChannel(avChannel, viewAcc, viewPwd);
			mAVChannels.add(ch);
			// a session that already failed is reported on the new channel too
			if (mSessionError != 0) {
				for (IRegisterIOTCListener listener : listeners()) {
					listener.receiveChannelInfo(this, avChannel, mSessionError);
				}
			}
			// ThreadStartDev opens the channel, ThreadSendIOCtrl sends the queued IO controls, and
			// both receive threads poll until the channel has an AV index.
			ch.threadStartDev = new ThreadStartDev(ch, this);
			ch.threadSendIOCtrl = new ThreadSendIOCtrl(ch, this);
			ch.threadRecvIOCtrl = new ThreadRecvIOCtrl(ch);
			ch.threadRecvVideo = new ThreadRecvVideo(ch);
			ch.threadStartDev.SafeStart();
			ch.threadSendIOCtrl.SafeStart();
			ch.threadRecvIOCtrl.SafeStart();
			ch.threadRecvVideo.SafeStart();
		}
	}

	/**
	 * Queued for the channel's ThreadSendIOCtrl; dropped for a channel that was not started.
	 */
	public void sendIOCtrl(int avChannel, int type, byte[] data) {
		AVChannel ch = getChannel(avChannel);
		if (ch != null) {
			ch.IOCtrlQueue.Enqueue(type, data);
		}
	}

	public void disconnect() {
		AVChannel[] channels;
		synchronized (mAVChannels) {
			// Taking the copy and clearing under one lock means getChannel finds none of these
			// channels while they are being stopped.
			channels = mAVChannels.toArray(new AVChannel[0]);
			mAVChannels.clear();
		}
		// the threads are stopped outside the lock, as their listeners may ask for the channel
		for (AVChannel ch : channels) {
			ch.threadStartDev.SafeStop();
			ch.threadSendIOCtrl.SafeStop();
			ch.threadRecvIOCtrl.SafeStop();
			ch.threadRecvVideo.SafeStop();
			if (ch.getAVIndex() >= 0) {
				AVAPIs.avClientStop(ch.getAVIndex());
			}
			// With -1 the receive threads skip the AV calls if they are still running.
			ch.setAVIndex(-1);
		}
		synchronized (this) {
			if (mThreadConnectDev != null) {
				mThreadConnectDev.SafeStop();
				mThreadConnectDev = null;
			}
		}
		// The session is closed last, after every channel on it has stopped.
		if (mSID >= 0) {
			IOTCAPIs.IOTC_Session_Close(mSID);
			mSID = -1;
		}
		// Clearing the error means channels started after this no longer get the old failure.
		mSessionMode = -1;
		mSessionError = 0;
	}

	/**
	 * The channel's latest decoded frame; null before the first.
	 */
	public Bitmap SnapBmp(int avChannel) {
		AVChannel ch = getChannel(avChannel);
		return ch == null ? null : ch.LastFrame;
	}

	/**
	 * Finds a started channel by its number; null if it was never started or after disconnect.
	 */
	private AVChannel getChannel(int avChannel) {
		synchronized (mAVChannels) {
			for (AVChannel ch : mAVChannels) {
				if (ch.getChannel() == avChannel) {
					return ch;
				}
			}
		}
		return null;
	}

	/**
	 * A copy, so callbacks need no lock on the list.
	 */
	private IRegisterIOTCListener[] listeners() {
		return mIOTCListeners.toArray(new IRegisterIOTCListener[0]);
	}

	private class ThreadConnectDev extends SafeThread {
		private String mUID;

		ThreadConnectDev(String uid) {
			mUID = uid;
		}

		public void run() {
			// On success the error is cleared and the mode read before mSID is set, then waiters
			// are woken and listeners get session code 2.
			int sid = IOTCAPIs.IOTC_Connect_ByUID(mUID);
			if (sid >= 0) {
				mSessionError = 0;
				mSessionMode = IOTCAPIs.IOTC_Session_Mode(sid);
				mSID = sid;
				synchronized (mWaitObjectForConnected) {
					mWaitObjectForConnected.notifyAll();
				}
				for (IRegisterIOTCListener listener : listeners()) {
					listener.receiveSessionInfo(Camera.this, 2);
				}
				return;
			}
			// 4: unknown device, 8: connection failed; a later connect tries again
			int code = (sid == IOTCAPIs.IOTC_ER_UNKNOWN_DEVICE) ? 4 : 8;
			// Cleared under the same lock as connect, so a later connect starts a new attempt.
			synchronized (Camera.this) {
				mThreadConnectDev = null;
			}
			for (IRegisterIOTCListener listener : listeners()) {
				listener.receiveSessionInfo(Camera.this, code);
			}
			// start checks mSessionError under this same lock, so each channel hears the failure
			// exactly once, either here because it is already listed or in start because the error
			// is already set.
			synchronized (mAVChannels) {
				mSessionError = code;
				for (AVChannel ch : mAVChannels) {
					for (IRegisterIOTCListener listener : listeners()) {
						listener.receiveChannelInfo(Camera.this, ch.getChannel(), code);
					}
				}
			}
		}
	}

	private class ThreadRecvIOCtrl extends SafeThread {
		private AVChannel mAVChannel;

		ThreadRecvIOCtrl(AVChannel ch) {
			mAVChannel = ch;
		}

		public void run() {
			int[] type = new int[1];
			byte[] buf = new byte[1024];
			while (isRunFlg) {
				int avIndex = mAVChannel.getAVIndex();
				// Waits up to 100 ms for a reply; -1 stands in for a reply while the channel has
				// no AV index.
				int len = avIndex < 0 ? -1 : AVAPIs.avRecvIOCtrl(avIndex, type, buf, buf.length, 100);
				// Only a close by the remote ends the thread; any other negative, such as a
				// timeout or a channel not yet open, waits 20 ms and polls again.
				if (len == AVAPIs.AV_ER_SESSION_CLOSE_BY_REMOTE) {
					sessionLost(mAVChannel.getChannel());
					return;
				}
				if (len < 0) {
					pause(20);
					continue;
				}
				// Listeners get a copy of exactly len bytes, because buf is reused by the next
				// receive.
				byte[] data = new byte[len];
				System.arraycopy(buf, 0, data, 0, len);
				for (IRegisterIOTCListener listener : listeners()) {
					listener.receiveIOCtrlData(Camera.this, mAVChannel.getChannel(), type[0], data);
				}
			}
		}
	}

	/**
	 * The camera ended the session (it restarts): 3 reaches the listeners and the camera is
	 * disconnected, so that the next connect opens a new session.
	 */
	private void sessionLost(int avChannel) {
		for (IRegisterIOTCListener listener : listeners()) {
			listener.receiveChannelInfo(this, avChannel, 3);
		}
		// disconnect stops this channel's threads, including the one that called here, so it runs
		// on a new thread.
		new Thread(new Runnable() {
			public void run() {
				disconnect();
			}
		}).start();
	}

	private class ThreadRecvVideo extends SafeThread {
		private AVChannel mAVChannel;
		// the decoder's picture planes, up to 640x480, reused for every frame
		private final byte[][] mPlanes = new byte[][] { new byte[640 * 480], new byte[640 * 480 / 4],
				new byte[640 * 480 / 4] };

		ThreadRecvVideo(AVChannel ch) {
			mAVChannel = ch;
		}

		public void run() {
			// Each pass takes a buffer with netBufMalloc and hands it back with netBufFree,
			// whether or not a frame arrived.
			TkNetBuffer netBuffer = new TkNetBuffer(MAX_FRAME_SIZE, 4);
			H264Decoder decoder = new H264Decoder();
			int[] frameInfo = new int[1];
			while (isRunFlg) {
				int avIndex = mAVChannel.getAVIndex();
				TkNetBuffer.NetBuf frame = netBuffer.netBufMalloc(MAX_FRAME_SIZE);
				int len = avIndex < 0 ? -1
						: AVAPIs.avRecvFrameData2(avIndex, frame.buf, MAX_FRAME_SIZE, frameInfo);
				if (len > 0) {
					try {
						// The frame is stored before it is decoded, so ThreadWriteMedia gets it
						// even when decoding throws.
						MediaDataBuffer.put(frame.buf, len, 1, frameInfo[0] == 1, 66);
						decode(decoder, frame.buf, len);
					} catch (Exception e) {
						Log.w(TAG, "frame dropped: " + e);
					}
				}
				netBuffer.netBufFree(frame.index);
				// Sleeps only when nothing came, so frames are read back to back while they keep
				// arriving.
				if (len <= 0) {
					pause(20);
				}
			}
		}

		private void decode(H264Decoder decoder, byte[] data, int len) {
			// When no picture comes back, neither LastFrame nor the listeners are updated.
			Picture pic = decoder.decodeFrame(ByteBuffer.wrap(data, 0, len), mPlanes);
			if (pic == null) {
				return;
			}
			// Cropping leaves the display size, so w and h match the visible picture.
			pic = pic.cropped();
			int w = pic.getWidth();
			int h = pic.getHeight();
			// jcodec keeps samples as value - 128
			byte[] yuv = new byte[w * h * 3 / 2];
			int pos = 0;
			for (int p = 0; p < 3; p++) {
				byte[] plane = pic.getPlaneData(p);
				// The luma plane has w*h samples and each chroma plane a quarter of that; e.g.
				// 640x480 gives 307200 + 76800 + 76800 = 460800, which is w*h*3/2.
				int n = (p == 0) ? w * h : w * h / 4;
				for (int i = 0; i < n; i++) {
					yuv[pos++] = (byte) (plane[i] + 128);
				}
			}
			Bitmap bmp = Bitmap.createBitmap(toArgb(yuv, w, h), w, h, Bitmap.Config.ARGB_8888);
			// SnapBmp returns this bitmap.
			mAVChannel.LastFrame = bmp;
			for (IRegisterIOTCListener listener : listeners()) {
				// Each listener gets the I420 bytes for GL rendering and the bitmap.
				listener.receiveFrameYuvData(Camera.this, mAVChannel.getChannel(), yuv, w, h);
				listener.receiveFrameData(Camera.this, mAVChannel.getChannel(), bmp);
			}
		}
	}

	/**
	 * I420 (full-range, as jcodec's YUV420J) to ARGB pixels.
	 */
	private static int[] toArgb(byte[] yuv, int w, int h) {
		int[] argb = new int[w * h];
		int uBase = w * h, vBase = uBase + w * h / 4;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// One chroma sample covers a 2x2 block; e.g. x=5, y=3 at w=640 gives c = 1*320 + 2
				// = 322.
				int c = (y / 2) * (w / 2) + x / 2;
				int Y = yuv[y * w + x] & 0xFF;
				int U = (yuv[uBase + c] & 0xFF) - 128;
				int V = (yuv[vBase + c] & 0xFF) - 128;
				// Full-range conversion; e.g. Y=128, U=0, V=0 gives gray 128,128,128.
				int r = clamp(Y + (int) (1.402 * V));
				int g = clamp(Y - (int) (0.344 * U + 0.714 * V));
				int b = clamp(Y + (int) (1.772 * U));
				// Opaque alpha, then red, green and blue in 8 bits each.
				argb[y * w + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
			}
		}
		return argb;
	}

	/**
	 * The conversion can leave 0..255; e.g. Y=250, V=50 gives r = 250 + 70 = 320, clamped to 255.
	 */
	private static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}

	/**
	 * An interrupt only ends the sleep early; the calling loop then rechecks isRunFlg.
	 */
	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
