/*
 * Parses a temperature and humidity answer. It skips one byte before each of two byte-swapped
 * shorts, then skips one more before two single voltage bytes.
 */
package com.brivivan.Pack.Usb;

import java.io.DataInputStream;
import java.io.InputStream;

public class AnsHumiturePack extends NetBasePack
{
	public final static String Tag = "AnsHumiturePack";

	public short Humidity;
	public short Temperature;

	public AnsHumiturePack(){}

	public AnsHumiturePack(NetBasePack copy, InputStream in) {
		super(copy);
		try {
			DataInputStream DataIn = new DataInputStream(in);

			DataIn.skip(1);
			// readShort is big-endian, so reverseBytes treats the first byte as the low one. The
			// bytes 0x10 0x02 give 0x0210, which is 528.
			Humidity = Short.reverseBytes(DataIn.readShort());
			DataIn.skip(1);
			Temperature = Short.reverseBytes(DataIn.readShort());
			DataIn.skip(1);
			CurVoltage = DataIn.readByte();
			FulfilLoVoltage =DataIn.readByte();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	public byte CurVoltage;
	public byte FulfilLoVoltage;

}
