/*
 * Passes one integer code between threads through a queue of capacity one. A setter replaces any
 * pending value, and a getter waits up to a timeout for it, with 0 meaning none arrived.
 */
package com.brivivan.Tk;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class NotifyType 
{
	protected ArrayBlockingQueue<Integer> NotifyCommType = new ArrayBlockingQueue<Integer>( 1 );
	
	public synchronized  void ClearNotifyCommType() 
 	{
		NotifyCommType.clear();
 	}
	
	public synchronized void SetNotifyCommType( int iValue )
 	{
  		try
  		{
 			// Clearing first makes the newest value win; without it, offer would return false on a
 			// full queue and the new code would be lost.
 			NotifyCommType.clear();
  			NotifyCommType.offer( iValue );
  		}
  		catch(Exception e)
  		{
  			System.out.println(" err : " + e.getMessage());
  			e.printStackTrace();
  		}
 	}
	
	/**
	 * Not synchronized, so a caller waiting in poll does not hold the lock that SetNotifyCommType
	 * needs to deliver a value. For example, GetNotifyCommType(500) returns 0 if nothing is set
	 * within 500 ms, and also returns 0 if the wait is interrupted.
	 */
	public Integer GetNotifyCommType( int iTimeOut )
 	{
  		Integer retVal = 0;
  		
 		try 
 		{
  			retVal =  NotifyCommType.poll( iTimeOut, TimeUnit.MILLISECONDS );
  			if( retVal == null )
  			{
  				retVal = 0;
  			}
 		}
 		catch(Exception e)
  		{
  			System.out.println(" err : " + e.getMessage());
  			e.printStackTrace();
  		}
 		
 		return retVal;
 	}
	
	public static class PTLTYPE
	{
		public static final int REQUEST = 1;
		public static final int REPLY = 2;
	}
}
