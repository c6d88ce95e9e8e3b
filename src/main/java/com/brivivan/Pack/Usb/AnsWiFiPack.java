/*
 * Parses a Wi-Fi name answer. PackBodyLen bytes go into a zeroed 64-byte buffer, and trim removes
 * the padding. Lengths above 64 or below zero throw and leave Data null.
 */
package com.brivivan.Pack.Usb;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * 模组回应的WiFi名
 * 
 */
public class AnsWiFiPack extends NetBasePack
{
	public final static String Tag = "AnsWiFiPack";
	public String Data;

	public AnsWiFiPack(){}
	public AnsWiFiPack(NetBasePack copy, InputStream in)
	{
		super(copy);
		try {
			DataInputStream DataIn = new DataInputStream(in);

			byte[] tmpstr = new byte[64];
			DataIn.readFully(tmpstr, 0, PackBodyLen);
			Data = new String(tmpstr, 0, tmpstr.length).trim();

		} catch (Exception e) {
			System.out.println("AnsWiFiPack err : " + e.getMessage());
			e.printStackTrace();
		} 
	}

}
