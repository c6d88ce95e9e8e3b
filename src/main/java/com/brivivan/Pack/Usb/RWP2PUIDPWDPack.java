/*
 * Builds a P2P password write packet: the header, a type byte, then the password bytes in the
 * platform charset.
 */
package com.brivivan.Pack.Usb;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RWP2PUIDPWDPack extends NetBasePack
{
	public final static String Tag = "RWP2PUIDPWDPack";
	public byte Type;
	public String Pwd;

	public RWP2PUIDPWDPack(NetBasePack copy, byte type, String pwd)
	{
		super(copy);
		Type = type;
		Pwd = pwd;
	}

	public RWP2PUIDPWDPack(byte type, String pwd)
	{
		Type = type;
		Pwd = pwd;
	}

	@Override
	public byte[] getData()
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {

			DataOutputStream DataOut = new DataOutputStream(bout);
			// The length counts the type byte as well, so a 6-byte password gives 7. It must be
			// set before super.getData writes the header. A password of 127 bytes gives 128, which
			// wraps to -128 in the byte cast.
			this.PackBodyLen = (byte) ((Pwd.getBytes()).length + 1);
			DataOut.write(super.getData());
			DataOut.writeByte(Type);
			DataOut.write(Pwd.getBytes());
			DataOut.flush();
		} catch (Exception e) {
			System.out.println("RWP2PUIDPWDPack err : " + e.getMessage());
			e.printStackTrace();
		}

		return bout.toByteArray();
	}
}
