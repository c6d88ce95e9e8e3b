/*
 * Callbacks a camera makes to each registered listener: decoded frames as bitmaps or YUV bytes,
 * frame statistics, session and channel result codes, and IO control replies with their message
 * type.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

/**
 * What a camera reports to the screens that registered with it.
 */
public interface IRegisterIOTCListener {

	void receiveFrameData(Camera camera, int avChannel, Bitmap bmp);

	void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate,
			int onlineNm, int frameCount, int incompleteFrameCount);

	void receiveSessionInfo(Camera camera, int resultCode);

	void receiveChannelInfo(Camera camera, int avChannel, int resultCode);

	void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data);

	void receiveFrameYuvData(Camera camera, int avChannel, byte[] yuvdata, int width, int height);
}
