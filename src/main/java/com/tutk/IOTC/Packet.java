package com.tutk.IOTC;

public class Packet {

	/**
	 * The 4 bytes of value, lowest first.
	 */
	public static byte[] intToByteArray_Little(int value) {
		return new byte[] { (byte) value, (byte) (value >>> 8),
				(byte) (value >>> 16), (byte) (value >>> 24) };
	}
}
