/*
 * Builds a network state request: the header followed by one Reqcmd byte.
 */
package com.brivivan.Pack.Usb;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class ReqNetStatePack extends NetBasePack {

	public final static String Tag = "ReqNetStatePack";
	/**
	 * This holds the low eight bits of the constructor argument, so 0x149 is stored as 0x49.
	 * PackBodyLen is not changed for this byte.
	 */
	private byte Reqcmd;

	public ReqNetStatePack(NetBasePack copy, int reqcmd) {
		super(copy);
		Reqcmd = (byte) reqcmd;
	}

	public ReqNetStatePack(int reqcmd) {
		Reqcmd = (byte) reqcmd;
	}

	@Override
	public byte[] getData() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {

			DataOutputStream DataOut = new DataOutputStream(bout);
			DataOut.write(super.getData());
			DataOut.write(Reqcmd);
			DataOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bout.toByteArray();
	}
}
