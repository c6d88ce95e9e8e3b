/*
 * Wraps three native calls from the AudioProc-jni library in an init, run and deInit lifecycle
 * guarded by the instance lock, so the native calls never overlap, and run or deInit before init
 * do nothing.
 */
package com.tutk.Codecs;

public class AoNiAudioProc {

	static {
		System.loadLibrary("AudioProc-jni");
	}
	
	private boolean isInited = false;

	public AoNiAudioProc() {

	}

	public boolean init(int samplerate, int taillength, int noisestrenth) {
		synchronized (this) {
			if (isInited) {
				return false;
			} else {
				Init(samplerate, taillength, noisestrenth);
				isInited = true;
				return true;
			}
		}
	}

	public int run(byte[] inptr, byte[] outptr) {
		synchronized (this) {
			if (isInited) {
				Run(inptr, outptr);
			}
		}
		// Always 0: the native result is dropped, and the caller cannot tell whether Run was
		// skipped.
		return 0;
	}

	public boolean deInit() {
		synchronized (this) {
			if (isInited) {
				UnInit();
				isInited = false;
				return true;
			} else {
				return false;
			}
		}
	}

	private native int Init(int samplerate, int taillength, int noisestrenth);

	private native int Run(byte[] inptr, byte[] outptr);

	private native int UnInit();
}
