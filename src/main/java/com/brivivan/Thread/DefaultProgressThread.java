/*
 * Sends the handler empty message 0 every sleeptime milliseconds until the inherited isRunFlg
 * turns false.
 */
package com.brivivan.Thread;

import android.os.Handler;

public class DefaultProgressThread extends SafeThread{
	
	private int mSleeptime;
	public Handler mHandler;
	
	public DefaultProgressThread(Handler handler, int sleeptime)
	{
		mHandler = handler;
		mSleeptime = sleeptime;
	}
	
	public void run()
	{
		// An interrupt only cuts one sleep short and is printed; the loop ends only when the flag
		// is cleared.
		while (isRunFlg) {
			try {
				sleep(mSleeptime);
				mHandler.sendEmptyMessage(0);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}
	}

}
