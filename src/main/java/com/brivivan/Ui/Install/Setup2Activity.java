/*
 * Runs the second install step: it connects to the camera named by the dev_uid and cam_id extras
 * and waits until its session and channel 0 are both connected, while a progress bar advances.
 * connectToCamera registers this activity as the camera listener, and receiveChannelInfo turns
 * each channel report into a Message on handler whose what is the result code. The handler finds
 * the matching DeviceInfo and MyCamera by UUID in the shared lists and updates their status text,
 * ConStatus, Online and Mode. On code 2 with both connected, or once the bar reaches 100, it
 * returns dev_uid and cam_id with RESULT_OK and finishes.
 */
package com.brivivan.Ui.Install;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.brivivan.R;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.Thread.DefaultProgressThread;
import com.brivivan.Ui.Control.MyProgressBar;
import com.brivivan.Ui.MyActivity;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.DeviceInfo;
import com.tutk.P2PCam264.MyCamera;

import java.util.List;

public class Setup2Activity extends MyActivity
	implements ViewSwitcher.ViewFactory,IRegisterIOTCListener
{
	private String Tag = "Setup2Activity";
	
	private DefaultProgressThread progressThread = null;
	private MyProgressBar myprogress;
	
	/**
	 * Fetched from the camera core when the activity is constructed; the handler searches them on
	 * every message, so the camera Setup1 added is expected to be there.
	 */
	private List<MyCamera> CameraList = BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCameraList();
    private List<DeviceInfo> DeviceList = BriviVanApplication.getInstance().getBriviVanCameraCore().getMyDeviceList();
    
	/**
	 * Read from the extras in connectToCamera and returned unchanged in the result.
	 */
	private String mDevUID;
	private String mCameId;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_setup2);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_brivivan);
		
		connectToCamera();
		
		myprogress = (MyProgressBar) this.findViewById(R.id.progressBar1);
		progressThread = new DefaultProgressThread(progresshandler,500);
		progressThread.SafeStart();
	}
	private void connectToCamera()
	{
		// Expects extras holding both keys; Setup1 always supplies them.
		Bundle bundle = this.getIntent().getExtras();
		mDevUID = bundle.getString("dev_uid");
		mCameId = bundle.getString("cam_id");
		BriviVanApplication.getInstance().getBriviVanCameraCore().connectToCamera(mDevUID, mCameId,this);
	}
	
	/**
	 * The empty callbacks are required by IRegisterIOTCListener; this step reacts only to channel
	 * info.
	 */
	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp){

	}
	
	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int framePass, int frameSum) {
	}
	
	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
			
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();
			String requestDevice = bd.getString("requestDevice");
			
			MyCamera mCamera = null;
			DeviceInfo mDevice = null;
			
			// Takes the first entry with a matching UUID; if none matches, the reference stays
			// null and every branch below skips its update.
			for(int i=0;i<DeviceList.size();i++)
			{
				if(DeviceList.get(i).UUID.equals(requestDevice))
				{
					mDevice = DeviceList.get(i);
					break;
				}
			}
			
			for(int i=0;i<CameraList.size();i++)
			{
				if(CameraList.get(i).getUUID().equals(requestDevice))
				{
					mCamera = CameraList.get(i);
					break;
				}
			}
 
			// msg.what carries the connection state reported for the channel
			switch (msg.what) 
			{

			// Code 1 marks the device as connecting, but only when the session or channel 0 is not
			// already connected.
			case 1:
				
				if(mCamera != null)
				{
					if(!mCamera.isSessionConnected() || 
						!mCamera.isChannelConnected(0))
					{
						if(mDevice != null)
						{
							mDevice.Status = getText(R.string.connstus_connecting).toString();
							mDevice.ConStatus = 1;
							mDevice.Online = false;
						}
					}
				}
				break;
			case 2:
			{
				Camera.AoNiLogI(Tag," CONNECTION_STATE_CONNECTED ");
				// Leaves only when the device is found and both the session and channel 0 are
				// connected; a code 2 report arriving before the channel is up changes nothing.
				if(mCamera != null )
				{
					if(mCamera.isSessionConnected() &&
						mCamera.isChannelConnected(0))
					{
						if(mDevice != null)
						{
							mDevice.Status = getText(R.string.connstus_connected).toString();
							mDevice.ConStatus = 2;
							mDevice.Online = true;
							
							gotoLiveViewActivity();
						}
					}
				}
				
			}
			break;
			case 3:
			{
				if(mDevice != null)
				{
					mDevice.Status = getText(R.string.connstus_disconnect).toString();
					mDevice.ConStatus = 3;
					mDevice.Online = false;
				}
				
				// Codes 3 and 5 also disconnect the camera; codes 4, 6 and 8 only record the
				// status.
				if(mCamera != null)
				{
					mCamera.disconnect();
				}
			}
			break;
			case 4:
			{
				if(mDevice != null)
				{
					mDevice.Status = getText(R.string.connstus_unknown_device).toString();
					mDevice.ConStatus = 4;
					mDevice.Online = false;
				}
			}
			break;
			case 8:
			{
				if(mDevice != null)
				{
					mDevice.Status = getText(R.string.connstus_connection_failed).toString();
					mDevice.ConStatus = 8;
					mDevice.Online = false;
				}
			}
			break;
			case 6:
			{
				if(mDevice != null)
				{
					mDevice.Status = getText(R.string.connstus_disconnect).toString();
					mDevice.ConStatus = 6;
					mDevice.Online = false;
				}
			}
				break;
			case 5:
			{
				if(mDevice != null)
				{
					mDevice.Status = getText(R.string.connstus_wrong_password).toString();
					mDevice.ConStatus = 5;
					mDevice.Online = false;
				}
				
				if(mCamera != null)
				{
					mCamera.disconnect();
				}
			}
			break;
			default:
				break;
			}
			
			// After any code, including unhandled ones, the device mirrors the camera's session
			// mode.
			if(mDevice!=null && mCamera!=null)
			{
				mDevice.Mode = mCamera.getSessionMode();
			}
			
			super.handleMessage(msg);
		}
	};
	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode)
	{
		// Packs the camera UUID into a message so the list lookups and status updates run on
		// handler's thread rather than the callback's; the handler never reads sessionChannel.
		Bundle bd = new Bundle();
		bd.putString("requestDevice", ((MyCamera)camera).getUUID());
		bd.putInt("sessionChannel", avChannel);
		
		Message msg = handler.obtainMessage();
		msg.what = resultCode;
		msg.setData(bd);
		
		handler.sendMessage(msg);
		Camera.AoNiLogI(Tag," receiveChannelInfo ");
	}
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) 
	{
			
	}
	
	@Override
	public View makeView() 
	{
		return new TextView(this);
	}	
	@SuppressLint("HandlerLeak")
	private Handler progresshandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what) 
            {
           case 0 :
            {      		
        		int leftProgress=myprogress.getProgress();
        		// Steps are +3 below 30, +2 below 60 and +1 after that: 0 to 30 takes 10 ticks, 30
        		// to 60 takes 15 and 60 to 100 takes 40, so the step returns after about 65 ticks
        		// even if the camera never connects.
        		if(leftProgress>=100)
        		{      
        			gotoLiveViewActivity();
        		}
        		else if(leftProgress<30)
        			myprogress.setProgress(leftProgress +3);
        		else if(leftProgress<60)
        			myprogress.setProgress(leftProgress +2);
        		else
        			myprogress.setProgress(leftProgress + 1);
            	
            	break;
            }
           }
        }
     };
     /**
      * Uses the same result keys as Setup1's "over" path, so the receiver of the result reads both
      * the same way.
      */
     private void gotoLiveViewActivity()
     {
    	 Bundle mBundle=new Bundle();            
		 mBundle.putString("dev_uid",mDevUID);     
		 mBundle.putString("cam_id",mCameId);     
		 Intent intent = new Intent();	
		 
		 intent.putExtras(mBundle);
		 setResult(RESULT_OK, intent);
		 finish();
     }
	@Override
	public void receiveFrameYuvData(Camera camera, int avChannel,
			byte[] yuv420spdata, int m_nRealWidth, int m_nRealHeight) {
	}
	@Override
	protected void onDestroy()
	{
		if(progressThread!=null)
		{
			progressThread.SafeStop();
			progressThread=null;
		}
		super.onDestroy();
	}
}
