/*
 * Builds the body of a music state query, which is eight zero bytes, as a new array on each call
 * to parseContent.
 */
package com.brivivan.Pack.Tutk;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SMsgAVIoctrlGetMusicStateReq{

	public byte[] parseContent(){
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			DataOutputStream DataOut = new DataOutputStream(bout);
			byte[] tmp = new byte[8];
			DataOut.write(tmp);
			DataOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bout.toByteArray();
	}
}
