/*
 * Builds a key write packet: a header whose body length is 1, followed by one key byte.
 */
package com.brivivan.Pack.Usb;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RWKeyPack extends NetBasePack
{
	public final static String Tag = "RWCameraIDPack";
	public int Key;

	public RWKeyPack(NetBasePack copy, int key){
		super(copy);
		Key = key;	
	}

	public RWKeyPack(int key){
		Key = key;
	}

	@Override
	public byte[] getData()
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			this.PackBodyLen = 0x01;

			DataOutputStream DataOut = new DataOutputStream(bout);
			DataOut.write(super.getData());
			// writeByte keeps only the low eight bits, so a Key of 300 goes out as 44.
			DataOut.writeByte(Key);

			DataOut.flush();
		} catch (Exception e) {
			System.out.println("RWCameraIDPack err : " + e.getMessage());
			e.printStackTrace();
		}

		return bout.toByteArray();
	}
}
