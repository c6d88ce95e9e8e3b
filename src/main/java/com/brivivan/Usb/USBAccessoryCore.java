/*
 * Holds the USB accessory state shared with the M6 worker thread, and the worker itself.
 * StartM6Proc must run before setCommType, because setCommType forwards to ProcThread's notifier
 * and ProcThread is null until a worker is started.
 */
package com.brivivan.Usb;

public class USBAccessoryCore {
	public USBAccessoryState mdstate = null;
	public USBAccessoryProcBase  ProcThread = null;
	
	USBAccessoryCore()
	{
		mdstate = new USBAccessoryState();
	}
	
	public void StartM6Proc(String ssid,int security,String pwd)
	{
		// Each call creates a new worker and overwrites ProcThread; nothing here stops an earlier
		// worker.
		ProcThread = new USBAccessoryM6Proc(mdstate);
		((USBAccessoryM6Proc)ProcThread).SetWiFi(ssid,security,pwd);
		mdstate.setCommType(USBAccessoryState.COMMTYPE.FREE);
		ProcThread.SafeStart();
	}
	
	public USBAccessoryState getMdState() {
		return mdstate;
	}

	private void SetNotifyCommType(int type)
	{
		ProcThread.getMnotify().SetNotifyCommType(type);
	}
	public void setCommType(int commType) {
		getMdState().setCommType(commType);
		SetNotifyCommType(commType);
	}
	
}
