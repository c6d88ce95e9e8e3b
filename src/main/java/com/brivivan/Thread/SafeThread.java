/*
 * Base for the worker threads here, adding a run flag that gates starting and stopping.
 */
package com.brivivan.Thread;

public abstract class SafeThread extends Thread
{
	public static String Tag = "SafeThread :";
	protected boolean isRunFlg = false;

	public SafeThread()
	{
	}
	public void SafeStart() 
	{
		// While the flag is set, further SafeStart calls do nothing, so only the first one reaches
		// start().
		if( false == isRunFlg )
		{
			setRunFlg( true );
			this.start();
		}
	}
	
	public void SafeStop() 
	{
		if( true == isRunFlg )
		{
			setRunFlg( false );
			TryJoin();
		}
	}
	
	public boolean isRunFlg() 
	{
		return isRunFlg;
	}

	public void setRunFlg( boolean isRunFlg )
	{
		this.isRunFlg = isRunFlg;
	}
	
	/**
	 * Interrupts this thread, then waits for it to end. If the calling thread is itself
	 * interrupted while waiting, the exception is dropped and the method returns early.
	 */
	public void TryJoin()
	{
		try 
		{
			this.interrupt();
			this.join();
		} 
		catch (InterruptedException e) 
		{
		}
	}
}
