/*
 * Holds a Wi-Fi MAC address string. It is either given directly or parsed as exactly 12 bytes,
 * whatever PackBodyLen says.
 */
package com.brivivan.Pack.Usb;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * 获取MAC地址
 * 
 * 
 */
public class AnsWiFiMacPack extends NetBasePack
{
	public final static String Tag = "AnsWiFiMac";

	public AnsWiFiMacPack(String addr)
	{
		MacAddr = addr;
	}

	public AnsWiFiMacPack(NetBasePack copy, InputStream in)
	{
		super(copy);
		try {
			DataInputStream DataIn = new DataInputStream(in);

			byte[] tmpstr = new byte[12];
			// A stream that ends before 12 bytes throws EOFException. The error is printed and
			// MacAddr stays null.
			DataIn.readFully(tmpstr, 0, 12);
			MacAddr = new String(tmpstr, 0, tmpstr.length).trim();
		} catch (Exception e) {
			System.out.println("AnsWiFiMac err : " + e.getMessage());
			e.printStackTrace();
		} 
	}

	public String MacAddr;
}
