/*
 * Encodes a play-music request body in a fixed order. The constructor only stores the four values,
 * and parseContent encodes them again on every call. The body is the index, a 512-byte url field,
 * the mode and the loop value, followed by eight zero bytes. The three numbers are converted by
 * Packet.intToByteArray_Little.
 */
package com.brivivan.Pack.Tutk;

import com.tutk.IOTC.Packet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class SMsgAVIoctrlPlayMusicReq {

	/**
	 * These are the values meant for the mode argument, but nothing in this class checks that mode
	 * is one of them.
	 */
	public class ENUM_PLAY_MODE {
		public static final int AVIOTC_PLAYMODE_STOP   =   0;
		public static final int AVIOTC_PLAYMODE_SINGLE =   1;
		public static final int AVIOTC_PLAYMODE_LIST   =   2;	
	};
	
	
	private int Index ;
	private String Musicurl;
	private int Mode   ;
	private int Loop   ;
	
	public SMsgAVIoctrlPlayMusicReq( int index ,String url , int mode  , int loop  ){
		Index=index;
		Musicurl=url;
		Mode=mode;
		Loop=loop;
	}

	public byte[] parseContent(){
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			DataOutputStream DataOut = new DataOutputStream(bout);
			DataOut.write(Packet.intToByteArray_Little(Index));
			
			// The url field keeps the same width whatever the url is. Its bytes come from the
			// platform default charset, and zeros pad the rest.
			byte[] tmp = new byte[512];
			// A null url, or one of 512 bytes or more, leaves the field all zero.
			if(Musicurl!=null&&Musicurl.getBytes().length<512)
				System.arraycopy(Musicurl.getBytes(), 0, tmp, 0, Musicurl.getBytes().length);
			DataOut.write(tmp);
			DataOut.write(Packet.intToByteArray_Little(Mode));
			DataOut.write(Packet.intToByteArray_Little(Loop));
			// Eight zero bytes end the body after the loop value.
			tmp = new byte[8];
			DataOut.write(tmp);
			DataOut.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bout.toByteArray();
	}
}
