/*
 * Builds a firmware version request: the header followed by a single Version byte. PackBodyLen is
 * left as it is, so it comes from the copied header, or is zero with the one-argument constructor.
 */
package com.brivivan.Pack.Usb;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class ReqFirmwareVersionPack extends NetBasePack {

	public final static String Tag = "ReqNetStatePack";
	private byte Version= 0x01;

	public ReqFirmwareVersionPack(NetBasePack copy, int ver) {
		super(copy);
		Version = (byte) ver;
	}

	public ReqFirmwareVersionPack(int ver) {
		Version = (byte) ver;
	}

	@Override
	public byte[] getData() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {

			DataOutputStream DataOut = new DataOutputStream(bout);
			DataOut.write(super.getData());
			// write(int) sends the low eight bits of the widened byte, which is the Version byte
			// unchanged.
			DataOut.write(Version);
			DataOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bout.toByteArray();
	}
}
