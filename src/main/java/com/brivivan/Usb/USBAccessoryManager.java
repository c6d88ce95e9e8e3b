/*
 * Opens a USB accessory, keeps its output stream for write, and starts a thread that reads packets
 * of ACC_SENDLEN bytes into mReadBuffer. The handler gets READY once the accessory is open and
 * READ after each packet. Callers then use available and read, which take bytes from the front of
 * the buffer under its lock. mConnected stops enable from opening twice and keeps the read loop
 * running; it turns false when the stream ends or fails.
 */
package com.brivivan.Usb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The link to the camera board over the Android open accessory protocol. The board speaks in
 * packets of ACC_SENDLEN bytes: whole packets are queued as they arrive and the handler hears
 * READ for each.
 */
public class USBAccessoryManager {

	private static final String TAG = "USBAccessoryManager";
	private static final String ACTION_USB_PERMISSION = "com.brivivan.USB_PERMISSION";

	private Handler mHandler;
	private int mWhat;
	private ParcelFileDescriptor mDescriptor;
	private FileOutputStream mOutput;
	private volatile boolean mConnected = false;
	/**
	 * Room for 64 packets; when full, a new packet is not stored, but READ is still posted.
	 */
	private final byte[] mReadBuffer = new byte[64 * USBAccessoryCmdSend.ACC_SENDLEN];
	private int mReadCount = 0;

	public USBAccessoryManager(Handler handler, int what) {
		mHandler = handler;
		mWhat = what;
	}

	/**
	 * Opens the accessory of the intent, else the first attached one; without permission it asks
	 * for it and stays closed until the next call.
	 */
	public void enable(Context context, Intent intent) {
		// Already open, so there is nothing to do.
		if (mConnected) {
			return;
		}
		UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
		if (accessory == null) {
			UsbAccessory[] list = manager.getAccessoryList();
			if (list == null || list.length == 0) {
				return;
			}
			accessory = list[0];
		}
		// Without permission the system asks the user and answers with an ACTION_USB_PERMISSION
		// broadcast; enable has to be called again to open the accessory.
		if (!manager.hasPermission(accessory)) {
			Intent permission = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
			manager.requestPermission(accessory, PendingIntent.getBroadcast(context, 0, permission,
					PendingIntent.FLAG_IMMUTABLE));
			return;
		}
		mDescriptor = manager.openAccessory(accessory);
		if (mDescriptor == null) {
			return;
		}
		mOutput = new FileOutputStream(mDescriptor.getFileDescriptor());
		final FileInputStream input = new FileInputStream(mDescriptor.getFileDescriptor());
		// Set before the thread starts, so readLoop's loop condition holds from its first check.
		mConnected = true;
		mHandler.obtainMessage(mWhat, new USBAccessoryManagerMessage(
				USBAccessoryManagerMessage.MessageType.READY, accessory)).sendToTarget();
		new Thread(new Runnable() {
			public void run() {
				readLoop(input);
			}
		}).start();
	}

	private void readLoop(FileInputStream input) {
		byte[] packet = new byte[USBAccessoryCmdSend.ACC_SENDLEN];
		try {
			while (mConnected) {
				int got = 0;
				// A read may return fewer bytes than asked, so this loops until a whole packet is
				// in; -1 means the accessory was closed.
				while (got < packet.length) {
					int n = input.read(packet, got, packet.length - got);
					if (n < 0) {
						throw new IOException("accessory closed");
					}
					got += n;
				}
				synchronized (mReadBuffer) {
					if (mReadCount + packet.length <= mReadBuffer.length) {
						System.arraycopy(packet, 0, mReadBuffer, mReadCount, packet.length);
						mReadCount += packet.length;
					}
				}
				mHandler.obtainMessage(mWhat, new USBAccessoryManagerMessage(
						USBAccessoryManagerMessage.MessageType.READ, null)).sendToTarget();
			}
		} catch (IOException e) {
			Log.i(TAG, "read ended: " + e.getMessage());
		}
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public int available() {
		synchronized (mReadBuffer) {
			return mReadCount;
		}
	}

	/**
	 * Copies up to buffer.length bytes from the front and shifts the rest down; e.g. with 96
	 * queued and a 64-byte buffer, 64 are returned and 32 remain at index 0.
	 */
	public int read(byte[] buffer) {
		synchronized (mReadBuffer) {
			int n = Math.min(buffer.length, mReadCount);
			System.arraycopy(mReadBuffer, 0, buffer, 0, n);
			System.arraycopy(mReadBuffer, n, mReadBuffer, 0, mReadCount - n);
			mReadCount -= n;
			return n;
		}
	}

	/**
	 * Does nothing before enable has opened the accessory; a failed write is logged, not thrown.
	 */
	public void write(byte[] buffer) {
		try {
			if (mOutput != null) {
				mOutput.write(buffer);
				mOutput.flush();
			}
		} catch (IOException e) {
			Log.e(TAG, "write failed: " + e.getMessage());
		}
	}
}
