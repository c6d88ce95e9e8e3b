package com.tutk.Thread;

import android.graphics.Bitmap;

import com.brivivan.Thread.SafeThread;

/**
 * One AV channel of a camera session: its number, view account, the index the SDK gave it
 * (below 0 until it is open), its IO control queue and the threads that serve it.
 */
public class AVChannel {

	public IOCtrlQueue IOCtrlQueue = new IOCtrlQueue();
	public ThreadStartDev threadStartDev;
	public ThreadSendIOCtrl threadSendIOCtrl;
	public SafeThread threadRecvIOCtrl;
	public SafeThread threadRecvVideo;
	public volatile Bitmap LastFrame;

	private int mChannel;
	private String mViewAcc;
	private String mViewPwd;
	private volatile int mAVIndex = -1;
	private long mServiceType = -1;

	public AVChannel(int channel, String viewAcc, String viewPwd) {
		mChannel = channel;
		mViewAcc = viewAcc;
		mViewPwd = viewPwd;
	}

	public int getChannel() {
		return mChannel;
	}

	public String getViewAcc() {
		return mViewAcc;
	}

	public String getViewPwd() {
		return mViewPwd;
	}

	public int getAVIndex() {
		return mAVIndex;
	}

	public void setAVIndex(int avIndex) {
		mAVIndex = avIndex;
	}

	public void setServiceType(long serviceType) {
		mServiceType = serviceType;
	}
}
