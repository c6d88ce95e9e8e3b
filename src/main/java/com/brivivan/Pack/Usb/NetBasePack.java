/*
 * Defines the packet header that every Usb pack shares. The layout is two identify bytes, a
 * four-byte mode, then single bytes for command, state, check and body length. init reads such a
 * header from a stream and clears flag if the identify bytes are short or wrong. getData writes
 * the header back out. Subclasses pass a parsed header to the copy constructor, then read or write
 * their own body right after it. Overrides of getData set PackBodyLen first so that the header
 * carries it.
 */
package com.brivivan.Pack.Usb;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 协议基础包
 * 
 */
public class NetBasePack implements Cloneable
{
	public final static String Tag = "NetBasePack :";
	public final static int VERS = 0x00; 
	public final static String CDINET_CHARSET = "GB2312";
	public final static int CDINETPACKBODYDATAMAXLEN = 1200;

	public String Mode;
	public byte Cmd;
	public byte State;
	public byte Chk;
	public byte PackBodyLen;
	public String Identify;
	/**
	 * flag stays true until init sees a short, mismatched or failing header read.
	 */
	public boolean flag = true;
	/**
	 * This buffer holds the two identify bytes that init reads, and it is reused on each call.
	 */
	private byte[] tmpstr = new byte[2];	

	public NetBasePack(int Cmd, String Mode, int state, int len)
	{
		setBasePack(Mode, Cmd, state, len);
	}

	public NetBasePack(NetBasePack copy){
		// Identify is reset to the constant here. Chk is not copied, so a copy's check byte is
		// zero.
		setBasePack(copy.Mode,copy.Cmd, copy.State,copy.PackBodyLen);
	}
	
	public NetBasePack(InputStream in){
		init(in);
	}
	
	public NetBasePack()
	{
		// This default header has an empty mode, which getData pads to four zero bytes.
		this(0,"",0,0);
	}

	public void init(InputStream in){
		try {

			DataInputStream DataIn = new DataInputStream(in);
			
			// If read returns fewer than two bytes, including -1 at end of stream, it counts as no
			// header.
			if(DataIn.read(tmpstr, 0, 2) < 2)
				flag = false;
			else if(!Arrays.equals(tmpstr, NetCmdPack.IDENTIFY_BYTE))
				flag = false;
			else{
				Identify = NetCmdPack.IDENTIFY;
				byte[] tmp = new byte[4];
				// A header cut short throws here or in the readByte calls below, and flag is
				// cleared.
				DataIn.readFully(tmp, 0, 4);
				// The mode text is decoded with the platform default charset.
				Mode = new String(tmp);
				Cmd = DataIn.readByte();
				State = DataIn.readByte();
				Chk = DataIn.readByte();
				PackBodyLen = DataIn.readByte();
			}
		} catch (Exception e) {
			System.out.println("NetBasePack : err : " + e.getMessage());
			e.printStackTrace();
			flag = false;
		} 
	}

	public void setBasePack(String Mode, int Cmd, int state, int len)
	{
		Identify = NetCmdPack.IDENTIFY;
		this.Mode = Mode;
		this.Cmd = (byte)Cmd;
		this.State = (byte) state;
		PackBodyLen = (byte) len;
	}

	public byte[] getData()
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			DataOutputStream DataOut = new DataOutputStream(bout);

			// Identify is encoded as GB2312, and only its first two bytes are sent.
			byte[] tmpstr = Identify.getBytes(NetBasePack.CDINET_CHARSET);
			DataOut.write(tmpstr, 0, 2);
			
			byte[] tmp = new byte[4];
			// A shorter mode is zero-padded to four bytes. A longer one throws, which is printed
			// and leaves only the two identify bytes in the output.
			System.arraycopy(Mode.getBytes(), 0, tmp, 0, Mode.getBytes().length);
			DataOut.write(tmp);
			
			DataOut.writeByte(Cmd);
			DataOut.writeByte(State);
			DataOut.writeByte(Chk);
			DataOut.writeByte(PackBodyLen);

			DataOut.flush();

		} catch (Exception e) {
			System.out.println("NetBasePack : err : " + e.getMessage());
			e.printStackTrace();

		}
		return bout.toByteArray();
	}

	public int getDataLen()
	{
		return 5;
	}

	@Override  
	public Object clone() {  
		NetBasePack o = null;  
		try {  
			o = (NetBasePack) super.clone();  
		} catch (CloneNotSupportedException e) {  
			e.printStackTrace();  
		}  
		return o;  
	}  
}
