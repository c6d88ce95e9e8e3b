/*
 * Records the camera's media stream into a file through AoNiMediaRecord. The constructor creates
 * the file and its parent folders, then initialises the recorder with SPS and PPS headers chosen
 * by frame size. run waits for a live session and AV index, initialises the shared
 * Camera.MediaDataBuffer, and repeatedly calls take(10), writing type 1 as video with its I-frame
 * flag and duration and every other type as audio. Once the run flag is cleared the loop ends, the
 * buffer is de-initialised and stopRecord releases the recorder.
 */
package com.tutk.Thread;

import com.brivivan.Thread.SafeThread;
import com.tutk.Codecs.AoNiMediaRecord;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.TkPcBuffer;

import java.io.File;

public class ThreadWriteMedia extends SafeThread
{
    private AVChannel mAVChannel = null;
	private Camera			mCamera 			= null;
    private File file;
    private AoNiMediaRecord record;
    public boolean isSave;
    private byte[] sps;
    /**
     * Defaults are the 640x368 header lengths. For a size InitSpsAndPps does not list, these
     * lengths keep their current values and sps and pps are not assigned.
     */
    private int spsLen = 20;
    private byte[] pps;
    private int ppsLen = 4;
    private int width = 640;
    private int height = 368;

    private TkPcBuffer.BuffRead writeBuf;
    public ThreadWriteMedia(AVChannel ch, Camera camera, String fileName, int width, int height) {
        this.mAVChannel = ch;
        this.mCamera = camera;
        startRecord(fileName, width, height);
        isSave = true;
    }

    public void run()
    {
        while(isRunFlg && (mCamera.mSID < 0 || mAVChannel.getAVIndex() < 0))
        {
            try {
                synchronized (mCamera.mWaitObjectForConnected) {
                    mCamera.mWaitObjectForConnected.wait(100);//will awake when other thread invoke mWaitObjectForConnected.notifyAll
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Camera.MediaDataBuffer.Init();

        while (isRunFlg)
        {
            try {
                // A null result is skipped and the loop polls again.
                writeBuf = Camera.MediaDataBuffer.take(10);
            } catch (InterruptedException e) {
            }
            if(writeBuf != null)
            {
            	// type 1: video
            	if(writeBuf.type == 1)
            	{
            		// The boolean I-frame flag is passed to the recorder as 1 or 0.
            		record.WriteVideo(writeBuf.buf, writeBuf.len, writeBuf.isIFrame?1:0, writeBuf.duration);
            	}
            	else
            	{
            		record.WriteAudio(writeBuf.buf, writeBuf.len, -1);
            	}
            }
        }

        // Teardown order: isSave is cleared, the shared buffer is de-initialised, and then the
        // recorder is closed.
        isSave = false;
        Camera.MediaDataBuffer.DeInit();
        stopRecord();
    }

    public void startRecord(String fileName, int width, int height){
        try {
            file = new File(fileName);
            // If fileName has no parent directory, getParentFile returns null; the resulting
            // exception is caught and printed, and the recorder is still initialised below.
            if(!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            if(!file.exists())
                file.createNewFile();
        }catch (Exception e){
            e.printStackTrace();
        }
        this.width = width;
        this.height = height;
        InitSpsAndPps();

        // An existing recorder is reused; after stopRecord sets it to null, the next call creates
        // a new one.
        if(record == null){
            record = new AoNiMediaRecord();
        }
        // The recorder gets the same width and height that selected the headers in InitSpsAndPps.
        record.init(fileName, width, height, sps, spsLen, pps, ppsLen, 15);
        isSave = true;
    }
    public void InitSpsAndPps(){
        // Selects hard-coded headers by exact width and height. Five sizes are listed: 320x208,
        // 640x368, 640x480, 720x480 and 1280x720.
        if(width == 320 && height == 208){
            spsLen = 23;
            ppsLen = 5;
            sps = new byte[]{0x67,0x4d,0x40,0x0d,(byte)0x9a,0x72,0x02,(byte)0x83,0x74,0x20,0x00,0x00,0x03,0x00,0x20,0x00,0x00,0x06,0x51,(byte)0xe2,(byte)0x85,0x32,0x40};
            pps = new byte[]{0x68,(byte)0xee,(byte)0x89,0x13,0x20};
        }else if(width == 640 && height == 368){
            spsLen = 20;
            ppsLen = 4;
            sps = new byte[]{0x27,0x4D,0x40,0x1E,(byte)0xA9,0x18,0x14,0x05,(byte)0xF6,0x02,(byte)0xD4,0x08,0x08,0x0A,(byte)0x93,0x0A,(byte)0xD7,(byte)0xBD,(byte)0xF0,0x10,};
            pps = new byte[]{0x28,(byte)0xDE,0x09,(byte)0xC8};
        }else if(width == 640 && height == 480){
            spsLen = 13;
            ppsLen = 4;
            sps = new byte[]{0x67,0x42,0x40,0x1F,(byte)0x96,0x54,0x05,0x01,(byte)0xED,0x00,(byte)0xF3,(byte)0x9E,(byte)0xA0};
            pps = new byte[]{0x68,(byte)0xCE,0x38,(byte)0x80};
        }else if(width == 720 && height == 480){
            spsLen = 20;
            ppsLen = 4;
            sps = new byte[]{0x27,0x4D,0x40,0x1E,(byte)0xA9,0x18,0x16,(byte)0x87,(byte)0xB6,0x02,(byte)0xD4,0x04,0x04,0x06,(byte)0x93,0x0A,(byte)0xD7,(byte)0xBD,(byte)0xF0,0x10,};
            pps = new byte[]{0x28,(byte)0xDE,0x09,(byte)0xC8};
        }else if(width == 1280 && height == 720){
            spsLen = 22;
            ppsLen = 4;
            sps = new byte[]{0x67,0x42,0x00,0x28,(byte)0xE9,0x00,(byte)0xA0,0x0B,0x75,(byte)0xC4,(byte)0x80,0x03,0x6E,(byte)0xE8,0x00,(byte)0xCD,(byte)0xFE,0x60,0x0D,(byte)0x88,0x10,(byte)0x94};
            pps = new byte[]{0x68,(byte)0xCE,0x31,0x52};
        }
    }
    public void stopRecord(){
        isSave = false;
        // run calls this after its loop ends; clearing record lets a later startRecord build a
        // fresh recorder.
        record.deInit();
        record = null;
        file = null;
    }
}
