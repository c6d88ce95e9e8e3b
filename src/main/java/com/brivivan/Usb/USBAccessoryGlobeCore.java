/*
 * Creates the process-wide USB singletons. Init must run before any USBAccessoryCmdSend call,
 * because those calls write through accessoryManager.
 */
package com.brivivan.Usb;

import android.os.Handler;

public class USBAccessoryGlobeCore {
	public static final int ACC_SENDLEN = 63;
	public static USBAccessoryManager accessoryManager = null;
	public static USBAccessoryCore M6Core = null;
			
	public static void Init(Handler handler,int USBAccessoryWhat,String[] list)
	{
		/*init acc*/
		accessoryManager = new USBAccessoryManager(handler,USBAccessoryWhat);
		
		USBAccessoryProcess.Init(list);
		M6Core = new USBAccessoryCore();
	}
	
}
