/*
 * Keeps a fixed pool of reusable byte buffers: netBufMalloc hands out the next free slot after the
 * one last given and marks it used, and netBufFree releases a slot by index and zeroes it. Both
 * run under the lock on netBufs.
 */
package com.tutk.IOTC;

import java.util.Arrays;

public class TkNetBuffer {
	private NetBuf[] netBufs;
	private int seekIndex = 0; 
	private int mBufCount = 0;
	private int mBufSize = 0;
	public TkNetBuffer(int bufsize, int buffCount) {
		mBufCount = buffCount;
		mBufSize = bufsize;
		netBufs = new NetBuf[buffCount];
		for (int i = 0; i < buffCount; i++) {
			netBufs[i] = new NetBuf();
			netBufs[i].buf = new byte[bufsize + 4];
			netBufs[i].len = 0;
			netBufs[i].isUsed = false;
		}
	}

	public NetBuf netBufMalloc(int size) {
		synchronized (netBufs ) {
			if(size > mBufSize ){
				return null;
			}
			// The search is next-fit: first the slots after seekIndex, then wrapping from 0
			// through seekIndex. Because seekIndex starts at 0, a fresh pool hands out slot 1
			// first and slot 0 last; with 4 slots, seekIndex 2, slot 3 used and slot 0 free, the
			// result is slot 0.
			for (int i = seekIndex + 1; i < mBufCount; i++) {
				if (netBufs[i].isUsed == false) {
					seekIndex = i;
					netBufs[i].len = size;
					netBufs[i].isUsed = true;
					netBufs[i].index = i;
					return netBufs[i];
				}
			}
			for (int i = 0; i <= seekIndex; i++) {
				if (netBufs[i].isUsed == false) {
					seekIndex = i;
					netBufs[i].len = size;
					netBufs[i].isUsed = true;
					netBufs[i].index = i;
					return netBufs[i];
				}
			}
			return null;
		}
	}

	public void netBufFree(int index) {
		if(index < 0 || index >= mBufCount) return;
		synchronized (netBufs ) {
			netBufs[index].isUsed = false;
			netBufs[index].len = 0;
			Arrays.fill(netBufs[index].buf, (byte) 0);
		}
	}
	
	public int getMaxBufSize(){
		return mBufSize;
	}
	
	public class NetBuf {
		public byte[] buf;
		public int len;
		public boolean isUsed;
		public int index;
	}
}
