/*
 * Passes the command type of a received packet from one thread to another through a one-slot
 * blocking queue. A setter replaces any value still pending, and a reader waits a bounded time for
 * it, getting 0 on timeout or error.
 */
package com.brivivan.Usb;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class USBAccessoryNotifyType{
	//定义接收命令包类型
	public static class PTLTYPE
	{
		public static final int REQUEST = 0x01;
		public static final int REPLY = 0x02;	
	}
	//收到数据的包命令类型
	protected  ArrayBlockingQueue<Integer> NotifyCommType = new ArrayBlockingQueue<Integer>(1);
	
	public USBAccessoryNotifyType()
	{
		
	}
	
	public synchronized void ClearNotifyCommType(){
		NotifyCommType.clear();
	}
	
	public synchronized void SetNotifyCommType(int commType){
		try{
			// Clearing first frees the single slot, so offer stores the newest type instead of
			// returning false and dropping it.
			NotifyCommType.clear();
			NotifyCommType.offer(commType);
		}catch(Exception err){
			System.out.println(" err : "+err.getMessage() );
			err.printStackTrace();
		}
		
	}
	public Integer GetNotifyCommType(int miliSecond){
		Integer tmp = 0;
		try {
			tmp = NotifyCommType.poll( miliSecond, TimeUnit.MILLISECONDS );
			if( tmp == null ) tmp = 0;
		} catch (Exception e) {
			System.out.println(" err : "+e.getMessage() );
			e.printStackTrace();
			tmp = 0;
		}
		return tmp;
	}
}
