/*
 * Shows a camera's current and latest firmware versions and lets the user start a firmware upgrade
 * over the camera's IO-control channel. onCreate reads the device UID and camera ID from the
 * intent, connects to the camera with this activity as listener, and starts a version lookup whose
 * result reaches versionhandler. The update button shows the dialog and sends IO-control type
 * 8958. Incoming IO-control replies are reposted to handler, and on type 8959 handler opens the
 * wait screen and closes this one.
 */
package com.brivivan.Ui.Set.Update;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.brivivan.R;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.Thread.DeviceVersionThread;
import com.brivivan.Ui.Control.MyDialog;
import com.brivivan.Ui.LiveViewActivity;
import com.brivivan.Ui.MyActivity;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.MyCamera;

public class UpdateMainActivity extends MyActivity  implements ViewSwitcher.ViewFactory,IRegisterIOTCListener {


	private Button btnExit;

	private MyDialog	myDialog = null;
	private MyCamera mCamera = null;
   	private String 			mDevUID;
   	private String 			mCamID;

    private Button mBtnUpdate;
    private TextView TVCurVersion;
    private TextView mTVVersion;
    private TextView  mTVDescrption;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView and its layout set after it, so
		// these three calls must stay in this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_firmware_update);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_brivivan);

        btnExit = (Button) findViewById(R.id.btnExit);
        btnExit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                animfinish();
            }
        });

        mBtnUpdate =  (Button) findViewById(R.id.update_button);
        mBtnUpdate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
            	myDialog.show(1000);
               	// The dialog opens even when no camera is connected; only an 8959 reply in handler
               	// hides it.
               	if(mCamera!=null)
               		mCamera.sendIOCtrl(0, 8958, AVIOCTRLDEFs.SMsgAVIoctrlUpgradeReq.parseContent());
            }
        });


        mTVVersion =  (TextView) findViewById(R.id.TVVersion);
        TVCurVersion= (TextView) findViewById(R.id.TVCurVersion);
        mTVDescrption =  (TextView) findViewById(R.id.TVDescrption);
        myDialog = new MyDialog(this, handler);
    	// connectToCamera must run first because it sets mCamID, which the version thread below
    	// receives.
    	connectToCamera();

     	//获取最新版本
    	 new DeviceVersionThread(versionhandler,mCamID,"en").SafeStart();

	}



    private void  connectToCamera()
    {
    	
    	// The intent must carry extras with "dev_uid" and "cam_id"; without extras, getExtras
    	// returns null and this line throws.
    	Bundle bundle = this.getIntent().getExtras();
    	mDevUID  		= bundle.getString("dev_uid");
    	mCamID 		    	= bundle.getString("cam_id");
    	mCamera 	= BriviVanApplication.getInstance().getBriviVanCameraCore().connectToCamera(mDevUID,mCamID,this);

    }

    

	/**
	 * IRegisterIOTCListener requires the video, session and channel callbacks, but this screen
	 * ignores them.
	 */
	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
	}


	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount) {


	}
	
	@Override
	public void receiveSessionInfo(Camera camera, int resultCode)
	{
	}
	
	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode)
	{
	}
	
	

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data)
	{
		Bundle bundle = new Bundle();
    	// The cast assumes every camera reporting here is a MyCamera.
    	bundle.putString("requestDevice", ((MyCamera)camera).getUUID());
    	bundle.putInt("sessionChannel", avChannel);
    	bundle.putByteArray("data", data);
    	// Posting a Message lets the reply be handled on the thread that owns handler, the one the
    	// activity was created on, instead of in the callback.
    	Message msg = handler.obtainMessage();
    	msg.what = avIOCtrlMsgType;
    	msg.setData(bundle);
    	handler.sendMessage(msg);
	}




	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{			    
			
			// Only 8959 is acted on; every other message type falls through to default.
			case 8959:
					Toast.makeText(UpdateMainActivity.this,"Start Update !!",Toast.LENGTH_LONG).show();
					gotoUpdateWaitActivity();
	                if(myDialog != null)
	                        myDialog.hide();
				break;

			default:
				break;
			}
			
			super.handleMessage(msg);
		}
	};




	@Override
	public void receiveFrameYuvData(Camera camera, int avChannel,
			byte[] yuvdata, int width, int height) {
		
	}



	/**
	 * The ViewSwitcher factory gets a bare TextView for each view it needs.
	 */
	@Override
	public View makeView() {
		return new TextView(this);
	}



	@SuppressLint("HandlerLeak")
	Handler versionhandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				int status = bundle.getInt("status");
				String  upgrade_version = bundle.getString("upgrade_version");
			 	// Status 0 means the lookup succeeded; the literal string "null" in
			 	// upgrade_version means no newer firmware exists. The current version is shown in
			 	// both cases.
			 	if(status == 0){
			 		if(!upgrade_version.equals("null"))
			 		{
			 			String descrption = bundle.getString("descrption");
			 			mTVVersion.setText("最新版本：" + upgrade_version);
			 			mTVDescrption.setText("描述：" + descrption + " 建议升级");
			 		}
			 		else
			 		{
			 			mTVVersion.setText("当前版本：已经是最新版本");
			 			mTVDescrption.setText("描述： 不需要升级");
			 		}
			 	
			 		String current_version = bundle.getString("current_version");

			      	TVCurVersion.setText("当前版本：" +   current_version);
			 		
			 	}
			 	else
			 	{
			 		// On any non-zero status the error message is shown in place of a version.
			 		String errorMsg = bundle.getString("errorMsg");
			 		mTVVersion.setText("获取最新版本出错");
			 		mTVDescrption.setText("描述：" +errorMsg);
			 	}
				break;
			default:
				break;
			}
			
		}
	};

	private void gotoUpdateWaitActivity()
	{
		// The wait screen gets its extras under the same "dev_uid" and "cam_id" keys that this
		// screen reads.
		Intent intent = new Intent(this,UpdateWaitActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("dev_uid", mCamera.getUID());
		mBundle.putString("cam_id", mCamera.getCamId());
		intent.putExtras(mBundle);
		// The wait screen is started from LiveViewActivity.instance with request code 101, so its
		// result goes to that activity and not to this one, which finishes at once.
		LiveViewActivity.instance.startActivityForResult(intent, 101);
		finish();
	}


}
