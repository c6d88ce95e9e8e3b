/*
 * Holds a P2P UID answer. The value is either given directly or parsed as a type byte followed by
 * PackBodyLen minus one bytes of UID text.
 */
package com.brivivan.Pack.Usb;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * 初始化P2PUID，读取和配置P2PUID
 * 
 */
public class AnsP2PUIDPack extends NetBasePack
{
	public final static String Tag = "AnsP2PUIDPack";
	/**
	 * The value 1 remains only if parsing fails before the type byte is read.
	 */
	public byte Type = 1;
	public String P2PUID;

	public AnsP2PUIDPack(NetBasePack copy , InputStream in) {
		super(copy);
		try {
			DataInputStream DataIn = new DataInputStream(in);

			byte[] tmpstr = new byte[64];

			Type = DataIn.readByte();
			DataIn.readFully(tmpstr, 0, PackBodyLen - 1);
			P2PUID = new String(tmpstr, 0, tmpstr.length).trim();
		} catch (Exception e) {
			System.out.println("AnsP2PUIDPack err : " + e.getMessage());
			e.printStackTrace();
		} 
	}

	/**
	 * This constructor leaves the header fields at NetBasePack's defaults: empty mode, zero
	 * command, state and length.
	 */
	public AnsP2PUIDPack(String addr)
	{
		P2PUID = addr;
	}
}
