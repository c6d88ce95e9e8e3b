/*
 * Wraps a native MP4 writer from the mp4v2-jni library: init opens it once, the Write methods feed
 * it only while it is open, and deInit closes it so init may run again.
 */
package com.tutk.Codecs;

public class AoNiMediaRecord {

	static {
		System.loadLibrary("mp4v2-jni");
	}

	private boolean isInited = false;
	private boolean isPaused = false;

	public AoNiMediaRecord() {
		isInited = false;
	}

	public boolean init(String name, int vw, int vh, byte[] spspps,
			int spslen, byte[] pps, int ppslen, int frameRate) {
		// A second init without deInit returns false without calling the native side; isInited is
		// set only when mp4init reports success.
		if (isInited == false) {
			if (mp4init(name, vw, vh, spspps, spslen, pps, ppslen, frameRate)) {
				isInited = true;
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	public void WriteVideo(byte[] input, int length, int timestamp,
			int duration) {
		if (isInited)
			mp4packVideo(input, length, timestamp, duration);
	}

	public void WriteAudio(byte[] input, int length, int offset) {
		if (isInited && !isPaused)
			mp4packAudio(input, length, offset);
	}

	public void deInit() {
		if (isInited) {
			mp4close();
			isInited = false;
		}
	}

	/**
	 * Nothing clears isPaused, so once set it blocks audio for this object's life, across deInit
	 * and init; video writes are unaffected.
	 */
	public void setPaused() {
		if (isInited) {
			isPaused = true;
		}
	}

	private native boolean mp4init(String name, int vw, int vh, byte[] spspps,
			int spsLen, byte[] pps, int ppsLen, int frameRate);

	private native void mp4packVideo(byte[] input, int length, int timestamp,
			int duration);

	private native void mp4packAudio(byte[] input, int length, int offset);

	private native void mp4close();
}
