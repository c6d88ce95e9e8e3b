package com.tutk.Thread;

import java.util.LinkedList;

/**
 * IO control requests waiting to be sent on a channel, first in first out.
 */
public class IOCtrlQueue {

	public class IOCtrlSet {
		public int IOCtrlType;
		public byte[] IOCtrlBuf;

		IOCtrlSet(int type, byte[] buf) {
			IOCtrlType = type;
			IOCtrlBuf = buf;
		}
	}

	private final LinkedList<IOCtrlSet> mQueue = new LinkedList<IOCtrlSet>();

	public synchronized boolean isEmpty() {
		return mQueue.isEmpty();
	}

	public synchronized void Enqueue(int type, byte[] data) {
		mQueue.addLast(new IOCtrlSet(type, data));
	}

	public synchronized IOCtrlSet Dequeue() {
		return mQueue.isEmpty() ? null : mQueue.removeFirst();
	}
}
