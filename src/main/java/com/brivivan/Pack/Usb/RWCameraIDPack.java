/*
 * Builds a camera ID write packet. It sets PackBodyLen to the byte count of the ID, writes the
 * header, then writes the ID bytes in the platform charset.
 */
package com.brivivan.Pack.Usb;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 设置CID 获取CID
 * 
 */
public class RWCameraIDPack extends NetBasePack
{
	public final static String Tag = "RWCameraIDPack";
	public String CameraID;

	public RWCameraIDPack(NetBasePack copy, String addr){
		super(copy);
		CameraID = addr;	
	}

	public RWCameraIDPack(String addr){
		CameraID = addr;
	}

	@Override
	public byte[] getData()
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			// The length counts the ID bytes written.
			this.PackBodyLen = (byte) (CameraID.getBytes()).length;

			DataOutputStream DataOut = new DataOutputStream(bout);
			// This must come after PackBodyLen is set, because super.getData copies it into the
			// header. IDs of 128 bytes or more wrap negative in the cast; for example, 200 becomes
			// -56.
			DataOut.write(super.getData());
			DataOut.write(CameraID.getBytes());

			DataOut.flush();
		} catch (Exception e) {
			System.out.println("RWCameraIDPack err : " + e.getMessage());
			e.printStackTrace();
		}

		return bout.toByteArray();
	}
}
