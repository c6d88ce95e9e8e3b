/*
 * Parses a firmware version answer. The copy constructor takes an already-read header, then reads
 * PackBodyLen bytes of version text and trims it.
 */
package com.brivivan.Pack.Usb;

import java.io.DataInputStream;
import java.io.InputStream;

public class AnsFirmwareVersionPack extends NetBasePack{
	public final static String Tag = "AnsFirmwareVersionPack";
	public String Version;

	public AnsFirmwareVersionPack(){
		super();
	}
	public AnsFirmwareVersionPack(NetBasePack copy, InputStream in) {
		super(copy);	
		try {
			DataInputStream DataIn = new DataInputStream(in);

			// The buffer is sized by PackBodyLen, which is a signed byte. A negative length
			// throws, the exception is printed, and Version stays null.
			byte[] tmpstr = new byte[this.PackBodyLen];
			DataIn.readFully(tmpstr, 0, PackBodyLen);
			Version = new String(tmpstr, 0, tmpstr.length).trim();

		} catch (Exception e) {
			System.out.println("AnsFirmwareVersionPack err : " + e.getMessage());
			e.printStackTrace();
		} 
	}
}
