/*
 * Parses a key answer. PackBodyLen bytes fill the start of a zeroed 64-byte buffer, and trim
 * strips the zero padding.
 */
package com.brivivan.Pack.Usb;

import java.io.DataInputStream;
import java.io.InputStream;

public class AnsKeyPack extends NetBasePack
{
	public final static String Tag = "AnsKeyPack";
	public String Key;

	public AnsKeyPack(){}

	public AnsKeyPack(NetBasePack copy, InputStream in) {
		super(copy);	
		try {
			DataInputStream DataIn = new DataInputStream(in);

			byte[] tmpstr = new byte[64];
			// A body length above 64, or a negative one, throws. The error is printed and Key
			// stays null.
			DataIn.readFully(tmpstr, 0, PackBodyLen);
			Key = new String(tmpstr, 0, tmpstr.length).trim();

		} catch (Exception e) {
			System.out.println("AnsKeyPack err : " + e.getMessage());
			e.printStackTrace();
		} 
	}
}
