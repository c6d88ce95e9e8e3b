/*
 * Runs the first install step: it talks to a USB accessory through a shared accessory core and
 * shows progress until broadcasts report the result. onCreate initialises the core with the local
 * handler, keeps the network credentials passed in the launching intent, registers one receiver
 * for two actions and starts a progress thread; onResume then enables the accessory manager. When
 * the accessory reports READY the handler checks the firmware major version and, for version 3,
 * sends a connect packet. A received packet carrying that connect code starts StartM6Proc with the
 * saved credentials, and other packets go to USBAccessoryProcess. Broadcasts then move the bar
 * and, at 100, register the camera and hand off to Setup2Activity, or on the "over" action return
 * a result directly.
 */
package com.brivivan.Ui.Install;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.brivivan.Pack.Usb.NetBasePack;
import com.brivivan.R;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.Thread.DefaultProgressThread;
import com.brivivan.Tk.Utility;
import com.brivivan.Ui.Control.MyProgressBar;
import com.brivivan.Ui.LiveViewActivity;
import com.brivivan.Ui.MyActivity;
import com.brivivan.Usb.USBAccessoryCmdSend;
import com.brivivan.Usb.USBAccessoryGlobeCore;
import com.brivivan.Usb.USBAccessoryManagerMessage;
import com.brivivan.Usb.USBAccessoryProcess;

import java.io.ByteArrayInputStream;

@SuppressLint("UseValueOf")
public class Setup1Activity extends MyActivity 
{
	/**
	 * Passed to USBAccessoryGlobeCore.Init as the message code, so the handler's outer switch can
	 * recognise accessory messages by it.
	 */
	private static final int USBAccessoryWhat = 0;
	/**
	 * Chooses which toast showErrorPage shows; only ERROR_FIRMWARE_PROTOCOL is raised in this
	 * class.
	 */
	private enum ErrorMessageCode 
	{
		ERROR_OPEN_ACCESSORY_FRAMEWORK_MISSING,
		ERROR_FIRMWARE_PROTOCOL,
	}
	
	/**
	 * Written into byte 6 of the packet sent on READY; an incoming packet whose byte 6 converts to
	 * the same value starts the setup process instead of going to USBAccessoryProcess.
	 */
	public static final int APP_CONNECT = 0xFE;
	public static final int APP_DISCONNECT = 0xFF;
	/**
	 * Command codes numbered consecutively from 0 upward.
	 */
	public static final int ACC_InitializeAccessory = 0x00;
	public static final int ACC_AccessoryReady = ACC_InitializeAccessory + 1;
	public static final int ACC_SetAccessoryLEDs = ACC_InitializeAccessory + 2;
	public static final int ACC_GetAccessorySwitches = ACC_InitializeAccessory + 3;
	public static final int ACC_ReturnAccessorySwitches = ACC_InitializeAccessory + 4;
	public static final int ACC_GetTemperature = ACC_InitializeAccessory + 5;
	public static final int ACC_ReturnTemperature = ACC_InitializeAccessory + 6;
	public static final int ACC_GetPotentiometer = ACC_InitializeAccessory + 7;
	public static final int ACC_ReturnPotentiometer = ACC_InitializeAccessory + 8;
	public static final int ACC_SetVolume = ACC_InitializeAccessory + 9;

	public static final int UPDATE_LED_SETTING = 0x01;
	public static final int PUSHBUTTON_STATUS_CHANGE = 0x02;
	public static final int POT_STATUS_CHANGE = 0x03;
	/**
	 * Bytes 0 and 1 of every packet sent or accepted; received packets that do not start with
	 * these two values are read and dropped.
	 */
	public static final int SYNC_BYTE_1           = 0x5A; //char Z
	public static final int SYNC_BYTE_2           = 0x65; //char e
	
	/**
	 * Set from the accessory version on READY and checked on every READ; it stays 0 until READY,
	 * so READ messages that arrive earlier fall to the default case and are ignored.
	 */
	private int firmwareProtocol = 0;
	private DefaultProgressThread progressThread = null;
	private MyProgressBar myprogress;
	
	private DataReceiver dataReceiver;
	/**
	 * Filled from optional extras in onCreate; an absent extra leaves null or 0, which is
	 * forwarded unchanged to StartM6Proc.
	 */
	private String mSSID;
	private int mSecurity;
	private String mPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_setup1);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_brivivan);
		
		// Init USB
		USBAccessoryGlobeCore.Init(handler,USBAccessoryWhat,
				getResources().getStringArray(R.array.array_setup));	
		
		if(getIntent().hasExtra("ssid"))
			mSSID=getIntent().getExtras().getString("ssid");
		if(getIntent().hasExtra("security"))
			mSecurity=getIntent().getExtras().getInt("security");
		if(getIntent().hasExtra("password"))
			mPassword=getIntent().getExtras().getString("password");
		
		myprogress = (MyProgressBar) this.findViewById(R.id.progressBar1);
		
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("brivivan.action.install.step1");
		// Both actions reach the same receiver, which branches on getAction; the single
		// unregisterReceiver in onDestroy removes the receiver for both filters.
		registerAppReceiver(dataReceiver, filter);
		IntentFilter overfilter = new IntentFilter();
		overfilter.addAction("brivivan.action.install.step1.over");
		registerAppReceiver(dataReceiver, overfilter);
		
		// Keeps the bar creeping toward 90 through progresshandler until broadcasts take over.
		progressThread = new DefaultProgressThread(progresshandler,150);
		progressThread.SafeStart();
	}
	/**
	 * From Android 13 (TIRAMISU) the receiver is registered as not exported, so only broadcasts
	 * from this app reach it; older versions use the two-argument call.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(receiver, filter);
	}
	@Override
	public void onResume()
    {
    	super.onResume();
        // Runs on every resume, after onCreate has already called Init, and passes the launching
        // intent to the accessory manager.
        USBAccessoryGlobeCore.accessoryManager.enable(this,getIntent());
    }
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) 
			{
				// USB message
				case USBAccessoryWhat:
					switch (((USBAccessoryManagerMessage)msg.obj).type) 
					{
					    case READY: 
					    	// The version's major number picks the branch: "3.1" gives 3 and sends
					    	// the connect packet, "2.0" gives 2 and sends nothing, and any other
					    	// value shows the firmware error toast.
					    	firmwareProtocol = getFirmwareProtocol(((USBAccessoryManagerMessage)msg.obj).accessory.getVersion());
					    	switch (firmwareProtocol) 
					    	{
					    	    case 1:
					    	    case 2:
					    	    	break;
					        	case 3:
					        		// Tell the accessory that the app is connected
					         		byte [] msg1 = new byte[USBAccessoryCmdSend.ACC_SENDLEN];
					         		msg1[0] = SYNC_BYTE_1;	
					         		msg1[1] = SYNC_BYTE_2;	
					         		msg1[2] = 0x00;							      		         	 
					         		msg1[3] = 0x00;	
					         		msg1[4] = 0x00;
					         		msg1[5] = 0x00;
					          		msg1[6] = (byte) APP_CONNECT;	
					           		msg1[7] = 0x00;	
					         		USBAccessoryCmdSend.SendData(msg1);
					    		    break;
					    	    default:
					        		showErrorPage(ErrorMessageCode.ERROR_FIRMWARE_PROTOCOL);
					    	}
					     	break;
					    case READ:
					    	// Reading stops without a message once the accessory is no longer
					    	// connected.
					    	if (!USBAccessoryGlobeCore.accessoryManager.isConnected()) return;
					    	switch (firmwareProtocol) 
					        {
							    case 1:
							    case 2:
							    case 3:
									// Reads one packet per pass while at least 8 bytes are
									// buffered, so several queued packets are drained in a single
									// READ message.
									while( USBAccessoryGlobeCore.accessoryManager.available() >= 8 ) 
									{
										byte [] CommPacket = new byte[USBAccessoryCmdSend.ACC_SENDLEN];
										USBAccessoryGlobeCore.accessoryManager.read(CommPacket);
				
										if((CommPacket[0] == SYNC_BYTE_1) && (CommPacket[1] == SYNC_BYTE_2))
										{
											ByteArrayInputStream in = new ByteArrayInputStream(CommPacket);
											// The pack and the stream it was built from are both
											// handed to USBAccessoryProcess.Proc.
											NetBasePack tmpBasePack = new NetBasePack(in);
											// This switch has only a default branch, so byte 2
											// never changes the handling; byte 6 decides.
											switch(CommPacket[2]) 
											{
										    	default: 
										    		int cmd=(Utility.oneByteToInteger(CommPacket[6]));
										    		if(cmd==APP_CONNECT)
										    		{
										    			USBAccessoryGlobeCore.M6Core.StartM6Proc(mSSID,mSecurity,mPassword);
										    		}
										    		else
										    		{
										    			USBAccessoryProcess.Proc(cmd,tmpBasePack,in);
										    		}
										            break;
											} // end switch(CommPacket[2])
										}
									}
							        break;
							    default:
							     	break;
							}
							break;
				}
				break;
			}
		}
	};
	/**
	 * Parses the text before the first '.', so "3.12" gives 3; a string without a dot gives 0,
	 * which leads to the error toast, and a non-numeric prefix makes new Integer throw
	 * NumberFormatException.
	 */
	private int getFirmwareProtocol(String value) 
	{
		int end = value.indexOf('.');
		String newValue = "0"; 
		if (end != -1) 
		{
			newValue = value.substring(0, end);
		}
		return (new Integer(newValue));
	}
	private void showErrorPage(ErrorMessageCode errorCode) {
		switch (errorCode) 
		{
		case ERROR_OPEN_ACCESSORY_FRAMEWORK_MISSING:
			Toast.makeText(this, R.string.error_missing_open_accessory_framework,Toast.LENGTH_SHORT).show();
			break;
		case ERROR_FIRMWARE_PROTOCOL:
			Toast.makeText(this, R.string.error_firmware_protocol,Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(this, R.string.error_default,Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/**
	 * Adds the camera to the camera core, then starts Setup2Activity from
	 * LiveViewActivity.instance with request code 100, so Setup2's result goes to LiveViewActivity
	 * rather than here, and finishes this step. uid and camid travel as dev_uid and cam_id, the
	 * keys Setup2 reads.
	 */
	private void gotoStep2Activity(String camname,String uid,String view_acc,
			String pwd,String camid)
	{
		BriviVanApplication.getInstance().getBriviVanCameraCore().addCamera(camname, uid, view_acc, pwd, 
				camid,"");
		final Intent mainIntent = new Intent(this,Setup2Activity.class);
		Bundle mBundle=new Bundle();            
		mBundle.putString("dev_uid",uid);   
		mBundle.putString("cam_id",camid);
		mainIntent.putExtras(mBundle);			
		LiveViewActivity.instance.startActivityForResult(mainIntent,100);
		finish();
		overridePendingTransitionEnter(this);
	}
	@Override
	protected void onDestroy()
	{
		if(progressThread!=null)
		{
			progressThread.SafeStop();
			progressThread=null;
		}
		unregisterReceiver(dataReceiver);
		super.onDestroy();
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
        		// Each tick adds 10 while the bar is below 90: from 0 it goes 10, 20 … 90 and then
        		// holds, leaving the last step to the broadcasts.
        		int leftProgress=myprogress.getProgress();
        		if(leftProgress<90)
        			myprogress.setProgress(leftProgress +10);
            	
            	break;
            }
           }
        }
     };
     private class DataReceiver extends BroadcastReceiver
     { 
       @Override 
       public void onReceive(Context context, Intent intent) 
       { 
         String intentAction = intent.getAction(); 
         if(intentAction.equals("brivivan.action.install.step1"))
         {         
        	final int progress=intent.getIntExtra("progress", 0);
        		
     		// A broadcast is applied only when it is not below the current value, so the bar never
     		// moves back; with the bar at 90 from ticks, a broadcast of 50 is ignored.
     		if(progress>=myprogress.getProgress())
     		{
     			myprogress.setProgress(progress);
     			// Only exactly 100 completes the step; the progress thread is stopped after the
     			// hand-off so no further ticks arrive.
     			if(progress==100)
     			{
     				String camname=intent.getStringExtra("camname");
     				String uid=intent.getStringExtra("uid");
     				String view_acc=intent.getStringExtra("view_acc");
     				String pwd=intent.getStringExtra("pwd");
     				String camid=intent.getStringExtra("camid");
     				gotoStep2Activity(camname,uid,view_acc,pwd,camid);
     				if(progressThread!=null)
	     			{
	     				progressThread.SafeStop();
	     				progressThread=null;
	     			}
     			}
     		}
     		
         }
         else if(intentAction.equals("brivivan.action.install.step1.over"))
 		{
         	// The "over" action skips Setup2 and the camera registration: it returns uid and camid
         	// to the caller with RESULT_OK under the same keys and finishes.
         	String uid=intent.getStringExtra("uid");
   			String camid=intent.getStringExtra("camid");
   			
   			Bundle mBundle=new Bundle();
   			mBundle.putString("dev_uid",uid);
   			mBundle.putString("cam_id",camid);
			
			Intent liveintent=new Intent();		
			liveintent.putExtras(mBundle);
			Setup1Activity.this.setResult(RESULT_OK, liveintent);
         	finish();
 		}
       } 
     }
}
