/*
 * Builds a Wi-Fi password write packet: the header, a type byte, then the password in a fixed
 * 52-byte zero-padded field.
 */
package com.brivivan.Pack.Usb;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class ReqWriteWiFiPwdPack extends NetBasePack {

	public final static String Tag = "ReqWriteWiFiPwdPack";
	private byte PwdType;
	private String PwdContent;

	public ReqWriteWiFiPwdPack(NetBasePack copy, int type ,String pwd ) {
		super(copy);
		PwdType = (byte) type;
		PwdContent = pwd;
	}

	public ReqWriteWiFiPwdPack( int type , String pwd) {
		PwdType = (byte) type;
		PwdContent = pwd;				
	}

	@Override
	public byte[] getData() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			// The length counts the type byte and the password bytes, but not the padding. A
			// 10-byte password gives 11, even though 53 body bytes follow.
			this.PackBodyLen = (byte) ((PwdContent.getBytes()).length + 1);
			DataOutputStream DataOut = new DataOutputStream(bout);
			DataOut.write(super.getData());
			DataOut.write(PwdType);
			byte[] tmpstr = new byte[52];
			// A password over 52 bytes throws here, and the error is printed. The output then
			// holds only the header and the type byte.
			System.arraycopy(PwdContent.getBytes(), 0, tmpstr, 0, PwdContent.getBytes().length);
			DataOut.write(tmpstr);
			DataOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bout.toByteArray();
	}
}
