/*
 * The main screen: it loads the user's cameras through DevicesThread, connects the first one, or
 * the one an install or firmware update returns, and shows its name, connection state and video.
 * As an IOTC listener it is called on the camera's threads. Channel state therefore goes through
 * handler to the UI thread, and YUV frames are queued to the GL thread for AoNiGLRender1. The
 * static instance lets other screens reach this activity while it exists.
 */
package com.brivivan.Ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.brivivan.Fn.FnBmpSave;
import com.brivivan.R;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.System.BriviVanCameraCore;
import com.brivivan.Thread.DevicesThread;
import com.brivivan.Ui.Audio.AudioUpLoadActivity;
import com.brivivan.Ui.Control.MyBitmapDialog;
import com.brivivan.Ui.Install.InstallActivity;
import com.brivivan.Ui.Set.Update.UpdateMainActivity;
import com.tutk.IOTC.AoNiGLRender1;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.MyCamera;

/**
 * The main screen: loads the user's cameras, connects one and shows its name, state and video.
 * The install and firmware steps are started through {@link #instance}, so their results come
 * back here.
 */
public class LiveViewActivity extends MyActivity implements IRegisterIOTCListener {

	/**
	 * Set in onCreate; onDestroy clears it only while it still points at that same activity.
	 */
	public static LiveViewActivity instance;

	/**
	 * The what value handled for DevicesThread's result; with a null obj the camera list is ready.
	 */
	private static final int MSG_DEVICES = 0;
	/**
	 * The what value of receiveChannelInfo's messages: result code in arg1, channel in arg2,
	 * camera in obj.
	 */
	private static final int MSG_CHANNEL = 1000;

	private MyCamera mCamera;
	private TextView mTVCamName;
	private TextView mTVStatus;
	private AoNiGLRender1 mRender;
	private GLSurfaceView mGLView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_live_view);
		mTVCamName = (TextView) findViewById(R.id.TVCamName);
		mTVStatus = (TextView) findViewById(R.id.TVStatus);
		mTVCamName.setText(R.string.no_camera);
		mGLView = (GLSurfaceView) findViewById(R.id.glVideo);
		// The OpenGL ES 2 context has to be chosen before setRenderer is called.
		mGLView.setEGLContextClientVersion(2);
		mRender = new AoNiGLRender1();
		mGLView.setRenderer(mRender);
		findViewById(R.id.btnSnapshot).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				snapshot();
			}
		});
		findViewById(R.id.btnAudio).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LiveViewActivity.this, AudioUpLoadActivity.class));
			}
		});
		findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mCamera != null) {
					Intent intent = new Intent(LiveViewActivity.this, UpdateMainActivity.class);
					intent.putExtra("dev_uid", mCamera.getUID());
					intent.putExtra("cam_id", mCamera.getCamId());
					startActivity(intent);
				}
			}
		});
		// Loads the camera list off the UI thread; its result arrives in handler.
		new DevicesThread(handler).start();
		// InstallActivity sent the user to log in first: the install goes on now.
		if (BriviVanApplication.getInstance().getInsertUSB()) {
			BriviVanApplication.getInstance().setInsertUSB(false);
			startActivity(new Intent(this, InstallActivity.class));
		}
	}

	@Override
	protected void onDestroy() {
		// A newer live view may already have replaced instance, and its reference must stay.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Requests 100 (install) and 101 (firmware update) end with the camera named in the result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 100 || requestCode == 101) && resultCode == RESULT_OK && data != null) {
			showCamera(data.getStringExtra("dev_uid"), data.getStringExtra("cam_id"));
		}
	}

	/**
	 * When connectToCamera returns null, the current camera and labels stay unchanged. Otherwise
	 * the label shows connected if channel 0 is already up, or connecting until receiveChannelInfo
	 * reports.
	 */
	private void showCamera(String uid, String camid) {
		BriviVanCameraCore core = BriviVanApplication.getInstance().getBriviVanCameraCore();
		MyCamera camera = core.connectToCamera(uid, camid, this);
		if (camera != null) {
			mCamera = camera;
			mTVCamName.setText(camera.getName());
			mTVStatus.setText(camera.isChannelConnected(0) ? R.string.connstus_connected
					: R.string.connstus_connecting);
		}
	}

	/**
	 * Saves channel 0 of the current camera; the dialog appears only when a bitmap came back.
	 */
	private void snapshot() {
		if (mCamera == null) {
			return;
		}
		Bitmap bmp = new FnBmpSave(this, mCamera, 0, mCamera.getUID(), handler).SaveBmp();
		if (bmp != null) {
			new MyBitmapDialog(this).show(1000);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The camera list picks a camera only while none is shown, so it never replaces one
			// that an install result already chose.
			if (msg.what == MSG_DEVICES && msg.obj == null && mCamera == null) {
				// DevicesThread's status 0: the cameras are in the camera core.
				BriviVanCameraCore core = BriviVanApplication.getInstance().getBriviVanCameraCore();
				if (!core.getMyCameraList().isEmpty()) {
					MyCamera first = core.getMyCameraList().get(0);
					showCamera(first.getUID(), first.getCamId());
				}
			} else if (msg.what == MSG_CHANNEL && msg.obj == mCamera) {
				mTVStatus.setText(statusText(msg.arg1));
			}
		}
	};

	/**
	 * Maps a channel result code to a label; e.g. 5 shows wrong password, and any code not listed,
	 * including 3 from Camera.sessionLost, shows disconnected.
	 */
	private static int statusText(int code) {
		switch (code) {
		case 1:
			return R.string.connstus_connecting;
		case 2:
			return R.string.connstus_connected;
		case 4:
			return R.string.connstus_unknown_device;
		case 5:
			return R.string.connstus_wrong_password;
		case 8:
			return R.string.connstus_connection_failed;
		default:
			return R.string.connstus_disconnect;
		}
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		// Runs on the camera's thread, so the label is changed from handleMessage instead.
		handler.obtainMessage(MSG_CHANNEL, resultCode, avChannel, camera).sendToTarget();
	}

	@Override
	public void receiveFrameYuvData(Camera camera, int avChannel, final byte[] yuvdata, final int width,
			final int height) {
		// Frames from any camera other than the one shown are dropped.
		if (camera == mCamera) {
			// The renderer uploads the frame's textures, which only the GL thread can do.
			mGLView.queueEvent(new Runnable() {
				public void run() {
					mRender.setVideoBuffer(yuvdata, yuvdata.length, width, height);
				}
			});
		}
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate,
			int onlineNm, int frameCount, int incompleteFrameCount) {
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
	}
}
