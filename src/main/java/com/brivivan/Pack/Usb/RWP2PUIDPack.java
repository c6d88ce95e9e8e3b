/*
 * Builds a P2P UID write packet: the header, the Type byte, then the UID bytes in the platform
 * charset.
 */
package com.brivivan.Pack.Usb;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 初始化P2PUID，读取和配置P2PUID
 *
 */
public class RWP2PUIDPack extends NetBasePack
{
	public final static String Tag = "RWCameraIDPack";
	/**
	 * This field is public and defaults to 0. Set it before getData to send a different type.
	 */
	public byte Type = 0;
	public String P2PUID;

	public RWP2PUIDPack(NetBasePack copy , String uid)
	{
		super(copy);
		this.P2PUID = uid;	
	}

	public RWP2PUIDPack(String uid)
	{
		this.P2PUID = uid;	
	}

	@Override
	public byte[] getData()
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			DataOutputStream DataOut = new DataOutputStream(bout);

			// The length covers the type byte plus the UID, so a 20-byte UID gives 21. It is set
			// here because super.getData reads it right after.
			this.PackBodyLen = (byte) (( this.P2PUID.getBytes()).length + 1);

			DataOut.write(super.getData());
			DataOut.writeByte(Type);
			DataOut.write(this.P2PUID.getBytes());

			DataOut.flush();
		} catch (Exception e) {
			System.out.println("RWCameraIDPack err : " + e.getMessage());
			e.printStackTrace();
		}

		return bout.toByteArray();
	}

}
