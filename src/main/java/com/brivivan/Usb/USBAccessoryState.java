/*
 * Holds one mutable communication-type code, chosen from the integer constants in COMMTYPE, with
 * plain get and set access.
 */
package com.brivivan.Usb;

public class USBAccessoryState {
	public   static String Tag = "USBAccessoryState";
	
	public static class COMMTYPE
	{
		public static final int FREE    = 0;
		public static final int WIFISSID= 1;
		public static final int WIFIPWD = 2;
		public static final int CAMID   = 3;
		public static final int PRIVATEKEY= 4;
		
		public static final int READP2PUID= 5;
		public static final int READP2PPWD= 6;
		public static final int WRITEP2PUID= 7;
		public static final int WRITEP2PPWD= 8;
	}
	
	/**
	 * Starts at FREE (0); setCommType accepts any int, not only the COMMTYPE values.
	 */
	private int CommType = COMMTYPE.FREE;
	

	public int getCommType() {
		return CommType;
	}

	public void setCommType(int commType) {
		CommType = commType;
	}
	
	
}
