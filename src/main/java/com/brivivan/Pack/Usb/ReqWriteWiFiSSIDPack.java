/*
 * Builds a request packet that carries a Wi-Fi SSID: the inherited NetBasePack header followed by
 * a fixed-size SSID field.
 */
package com.brivivan.Pack.Usb;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class ReqWriteWiFiSSIDPack extends NetBasePack {

	public static final String Tag = "ReqWriteWiFiSSIDPack";
	private String mSSID;

	public ReqWriteWiFiSSIDPack(String ssid) {
		mSSID = ssid;
	}

	public ReqWriteWiFiSSIDPack(NetBasePack basePack, String ssid) {
		super(basePack);
		mSSID = ssid;
	}

	@Override
	public byte[] getData() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			// Set before the inherited header is written below. It counts SSID bytes in the
			// default charset, so a 5-letter ASCII name gives 5.
			PackBodyLen = (byte) mSSID.getBytes().length;
			DataOutputStream DataOut = new DataOutputStream(bout);
			DataOut.write(super.getData());
			// Zero-filled 53-byte field: a 5-byte SSID is followed by 48 zero bytes.
			byte[] tmpstr = new byte[53];
			System.arraycopy(mSSID.getBytes(), 0, tmpstr, 0,
					mSSID.getBytes().length);
			DataOut.write(tmpstr);
			DataOut.flush();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bout.toByteArray();

	}

}
