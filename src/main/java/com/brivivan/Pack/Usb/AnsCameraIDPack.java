package com.brivivan.Pack.Usb;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * CID
 * 
 */
public class AnsCameraIDPack extends NetBasePack
{
	public final static String Tag = "RWCameraIDPack";
	public String CameraID;

	public AnsCameraIDPack(String addr){
		CameraID = addr;
	}

	/**
	 * Reads the body that follows a header already parsed into copy; the stream must be positioned
	 * just past that header.
	 */
	public AnsCameraIDPack(NetBasePack copy, InputStream in)
	{
		super(copy);
		try {
			DataInputStream DataIn = new DataInputStream(in);

			byte[] tmpstr = new byte[64];
			// PackBodyLen is a signed byte, so a length over 64 or a negative one throws, and the
			// exception is only printed, leaving CameraID null; so does a stream that ends before
			// the whole body.
			DataIn.readFully(tmpstr, 0, PackBodyLen);
			// Trim strips the zero padding left when fewer than 64 bytes arrive.
			CameraID = new String(tmpstr, 0, tmpstr.length).trim();

		} catch (Exception e) {
			System.out.println("RWCameraIDPack err : " + e.getMessage());
			e.printStackTrace();

		}

	}

}
