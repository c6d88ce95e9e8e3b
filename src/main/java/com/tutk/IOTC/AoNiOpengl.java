/*
 * Declares four static native methods backed by the gljni library, which is loaded once when the
 * class initializes.
 */
package com.tutk.IOTC;

public class AoNiOpengl {
	public static native void init(int width, int height);
	public static native void step(byte[] inputbuf, int Framesize, int width, int height);
	public static native void create();
	public static native void deinit();
	static {
		System.loadLibrary("gljni");
	}
}
