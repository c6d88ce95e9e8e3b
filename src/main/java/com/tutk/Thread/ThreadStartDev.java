/*
 * Opens the AV client channel for a camera once its session exists, and reports progress to every
 * registered IOTC listener. run polls every 100 ms until mSID is non-negative, announces state 1,
 * and then calls avClientStart2 with the channel's view account and password. On success it stores
 * the index and service type and announces 2. The wrong-credential code announces 5 and ends run,
 * the two listed codes announce 6 and retry at once, and any other failure waits up to one second
 * on mWaitObject before retrying.
 */
package com.tutk.Thread;

import com.brivivan.Thread.SafeThread;
import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

public class ThreadStartDev extends SafeThread
{
	private AVChannel mAVChannel = null;
	private Camera mCamera = null;
	private Object mWaitObject = new Object();
	public ThreadStartDev(AVChannel ch, Camera camera)
	{
		this.mAVChannel = ch;
		this.mCamera = camera;
	}
	
	@Override
	public void SafeStop() 
	{
		if(mCamera.mSID >= 0)
			AVAPIs.avClientExit(mCamera.mSID, mAVChannel.getChannel());
		
		// Wakes the one-second retry wait in run, so stopping does not lag behind a pending retry.
		synchronized (mWaitObject)
		{
	        mWaitObject.notify();
		}
		
		super.SafeStop();
	}
	
	public void run()
	{
		while(isRunFlg)
		{
			if(mCamera.mSID < 0)
			{
				try 
				{
					synchronized (mCamera.mWaitObjectForConnected) 
					{
			    		mCamera.mWaitObjectForConnected.wait(100);//will awake when other thread invoke mWaitObjectForConnected.notifyAll 
					}
				}
				catch (Exception e) {}
			
				continue;
			}
			
			// 1: connecting
			for(int i = 0; i < mCamera.mIOTCListeners.size(); i++)
			{
				IRegisterIOTCListener listener = mCamera.mIOTCListeners.get(i);
				listener.receiveChannelInfo(mCamera, mAVChannel.getChannel(), 1);
			}
			
			// One-element arrays serve as out-parameters that the native call fills; servType[0]
			// is kept on success.
			long servType[] = {-1};
			int[] bResend = new int[1];
			
			int avIndex = AVAPIs.avClientStart2(
					mCamera.mSID, 
					mAVChannel.getViewAcc(), 
					mAVChannel.getViewPwd(), 
					30, 
					servType, 
					mAVChannel.getChannel(),
					bResend);
			
			if(avIndex >= 0)
			{
                // The index is stored before listeners hear state 2, so a listener reacting to it,
                // or ThreadSendIOCtrl polling getAVIndex, already sees a valid index.
                mAVChannel.setAVIndex(avIndex);
                mAVChannel.setServiceType(servType[0]);
                // 2: connected
            	for(int i = 0; i < mCamera.mIOTCListeners.size(); i++)
    			{
    				IRegisterIOTCListener listener = mCamera.mIOTCListeners.get(i);
    				listener.receiveChannelInfo(mCamera, mAVChannel.getChannel(), 2);
    			}
    			break;
			}
			else if(avIndex == -20016
					|| avIndex == -20011)
			{
				// 6: timeout
            	for(int i = 0; i < mCamera.mIOTCListeners.size(); i++)
    			{
    				IRegisterIOTCListener listener = mCamera.mIOTCListeners.get(i);
    				listener.receiveChannelInfo(mCamera, mAVChannel.getChannel(), 6);
    			}
			}
			else if(avIndex == AVAPIs.AV_ER_WRONG_VIEWACCorPWD)
			{
				// 5: wrong view account or password
            	for(int i = 0; i < mCamera.mIOTCListeners.size(); i++)
    			{
    				IRegisterIOTCListener listener = mCamera.mIOTCListeners.get(i);
    				listener.receiveChannelInfo(mCamera, mAVChannel.getChannel(), 5);
    			}
            	break;
			}
			else
			{
				try 
                {
					synchronized (mWaitObject)
					{
                        mWaitObject.wait(1000);//will awake when other thread invoke mWaitObject.notify
					}
				} catch (Exception e)
                {
					e.printStackTrace();
				}
			}
		}
		
	}
}
