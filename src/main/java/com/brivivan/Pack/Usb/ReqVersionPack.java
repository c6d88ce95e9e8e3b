/*
 * Builds a one-byte request. The header's body length is forced to 1, and the low eight bits of
 * Data follow it.
 */
package com.brivivan.Pack.Usb;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class ReqVersionPack extends NetBasePack
{
	public final static String Tag = "RWCameraIDPack";
	public int Data;

	public ReqVersionPack(NetBasePack copy, int data){
		super(copy);
		Data = data;	
	}

	public ReqVersionPack(int data){
		Data = data;
	}

	@Override
	public byte[] getData()
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			// This is set before super.getData so that the header reports the single body byte. A
			// Data of 0x1ff goes out as 0xff.
			this.PackBodyLen = 0x01;

			DataOutputStream DataOut = new DataOutputStream(bout);
			DataOut.write(super.getData());
			DataOut.writeByte(Data);

			DataOut.flush();
		} catch (Exception e) {
			System.out.println("RWCameraIDPack err : " + e.getMessage());
			e.printStackTrace();
		}

		return bout.toByteArray();
	}
}
