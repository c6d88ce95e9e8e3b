/*
 * Parses a P2P password answer. It reads a type byte, then the password text into a zeroed 64-byte
 * buffer, and trims off the padding.
 */
package com.brivivan.Pack.Usb;

import java.io.DataInputStream;
import java.io.InputStream;

public class AnsP2PUIDPWDPack extends NetBasePack
{	
	public final static String Tag = "RWP2PUIDPWDPack";
	public byte Type;
	public String Pwd;

	public AnsP2PUIDPWDPack(){}

	public AnsP2PUIDPWDPack(NetBasePack copy, InputStream in)
	{
		super(copy);		
		try {
			DataInputStream DataIn = new DataInputStream(in);

			// PackBodyLen counts the type byte, so one less is left for the password.
			Type = DataIn.readByte();
			
			byte[] tmpstr = new byte[64];
			// A body length of zero gives -1 here, and any length above 65 overflows the buffer.
			// Either case throws, the error is printed, and Pwd stays null.
			DataIn.readFully(tmpstr, 0, PackBodyLen - 1);
			Pwd = new String(tmpstr, 0, tmpstr.length).trim();

		} catch (Exception e) {
			System.out.println("RWP2PUIDPWDPack err : " + e.getMessage());
			e.printStackTrace();

		}

	}

}
