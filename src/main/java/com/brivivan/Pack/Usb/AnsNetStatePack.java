/*
 * Parses a network state answer as two bytes after the header: the type, then the state.
 */
package com.brivivan.Pack.Usb;

import java.io.DataInputStream;
import java.io.InputStream;

public class AnsNetStatePack extends NetBasePack{
	
	public final static String Tag = "AnsNetStatePack";

	public AnsNetStatePack(){
		super();
	}

	public AnsNetStatePack(NetBasePack copy, InputStream in) {
		super(copy);		
		try {
			DataInputStream DataIn = new DataInputStream(in);

			netType = DataIn.readByte();
			netState = DataIn.readByte();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * These initializers run before the constructor body, so a failed read leaves the value at
	 * zero.
	 */
	public byte netType = 0;
	public byte netState = 0;

}
