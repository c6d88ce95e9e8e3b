package com.brivivan.Tk;

public class Utility {

	/**
	 * The unsigned value of a byte, 0 to 255.
	 */
	public static int oneByteToInteger(byte b) {
		return b & 0xFF;
	}
}
