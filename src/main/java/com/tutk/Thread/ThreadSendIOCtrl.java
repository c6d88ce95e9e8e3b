/*
 * Drains a channel's IO-control queue on a background thread and sends each entry over the AV
 * channel. run first waits until the camera session id and the channel's AV index are both
 * non-negative. It then sends one type-255 control carrying a zero delay as four little-endian
 * bytes. After that it loops, dequeuing entries and passing their type and buffer to avSendIOCtrl,
 * and polls every 50 ms while the connection is down or the queue is empty.
 */
package com.tutk.Thread;

import com.brivivan.Thread.SafeThread;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.Packet;

public class ThreadSendIOCtrl extends SafeThread
{
    private AVChannel mAVChannel = null;
    private Camera mCamera = null;

    public ThreadSendIOCtrl(AVChannel ch, Camera camera)
    {
    	this.mAVChannel = ch;
    	this.mCamera = camera;
    }
    
    public void SafeStop()
    {
    	// The exit call is only made for a valid, non-negative index.
    	if(mAVChannel.getAVIndex() >= 0)
			AVAPIs.avSendIOCtrlExit(mAVChannel.getAVIndex());
    	
    	super.SafeStop();
    }
    
    public void run()
    {
    	while(isRunFlg && (mCamera.mSID < 0 || mAVChannel.getAVIndex() < 0))
    	{
    		try 
    		{
    			synchronized (mCamera.mWaitObjectForConnected) 
    			{
    	    		mCamera.mWaitObjectForConnected.wait(1000);//will awake when other thread invoke mWaitObjectForConnected.notifyAll 
    			}
			} catch (Exception e) {
			}
    	}
    	
    	//将发送数据延迟设置为0
    	if(isRunFlg && mCamera.mSID >= 0 && mAVChannel.getAVIndex() >= 0)
    	{
    		//send it first
    	    int nDelayTime_ms = 0;
    	    AVAPIs.avSendIOCtrl(mAVChannel.getAVIndex(), 255, Packet.intToByteArray_Little(nDelayTime_ms), 4);
    	}
    	
    	while(isRunFlg)
    	{
    		// The connection can drop after startup, so the loop idles here rather than sending on
    		// a negative index.
    		if(mCamera.mSID < 0
    				|| mAVChannel.getAVIndex() < 0)
    		{    			
    			try 
    			{
					Thread.sleep(50);
				} catch (InterruptedException e) {}
    			
    			continue;
    		}
    		
    		if(mAVChannel.IOCtrlQueue.isEmpty())
    		{    			
    			try 
    			{
					Thread.sleep(50);
				} catch (InterruptedException e) {}
    			
    			continue;
    		}

    		IOCtrlQueue.IOCtrlSet data = mAVChannel.IOCtrlQueue.Dequeue();
    		if(isRunFlg == true && data != null)
    		{
    			AVAPIs.avSendIOCtrl(mAVChannel.getAVIndex(), data.IOCtrlType, data.IOCtrlBuf, data.IOCtrlBuf.length);
    		}
    	}
    }
}
