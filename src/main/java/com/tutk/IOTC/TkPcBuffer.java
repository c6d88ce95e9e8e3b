/*
 * Bounded ring queue of fixed-size byte slots shared by producer and consumer threads: put copies
 * a frame and its metadata into the next slot, and take copies the oldest one into a single shared
 * BuffRead. One ReentrantLock with the notFull and notEmpty conditions coordinates them. Init must
 * run before put or take can succeed, and after DeInit both fail.
 */
package com.tutk.IOTC;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TkPcBuffer {
	private BuffRead[] BuffArray;
	private int putptr, takeptr, count;
	private final Lock lock = new ReentrantLock();
	private final Condition notFull = lock.newCondition();  
	private final Condition notEmpty = lock.newCondition();  
	public   static String Tag = "TkPcBuffer :";
	private BuffRead takeBuf;
	private boolean isInit = false;
	private int BufLen = 0;
	/**
	 * The first argument sets the number of slots and the second the byte capacity of each slot;
	 * zero for either throws, and a negative value fails at array creation.
	 */
	public TkPcBuffer(int bufsize, int BuffLen) {
		if( bufsize == 0 || BuffLen ==0) {
			throw new IllegalArgumentException("bufnum or buflen zero");
		}
		this.BufLen = BuffLen;
		
		takeBuf = new BuffRead();
		takeBuf.buf = new byte[this.BufLen];
		BuffArray = new BuffRead[bufsize];
		for (int i = 0; i < bufsize; i++) {
			BuffArray[i] = new BuffRead();
			BuffArray[i].buf = new byte[this.BufLen];
		}
	}
	
	/**
	 * Resets the ring to empty without clearing slot contents, so calling Init again discards any
	 * frames still queued.
	 */
	public void Init() {
		isInit = true;
		putptr    = 0;
		takeptr   = 0;
		count = 0;
	}
	
	public void DeInit() {
		isInit = false;
		// Taking and releasing the lock waits until no thread holds it, so a put or take that is
		// already copying finishes before DeInit returns.
		this.lock.lock();
		this.lock.unlock();
	}

	public int put(byte[] buf, int len, int type, boolean bIFrame,int duration)
			throws InterruptedException {

		// The shorter put overloads pass timeout 0, so they never wait: on a full queue they
		// return -1 at once.
		return put(buf, 0, len, type, bIFrame,duration);
	}

	public int put(byte[] buf, int offset, int len, 
			       int type, boolean bIFrame,int duration)
			throws InterruptedException {

		return put(buf, offset, 0, len, type, bIFrame, duration);
	}
	
	public int put(byte[] buf, int offset, long timeout, int len,
			int type, boolean bIFrame, int duration)
			throws InterruptedException {
		// Frames longer than one slot are rejected; the method returns the slot count on success
		// and -1 on any failure.
		if(isInit == false || len > this.BufLen ) {
			return -1;
		}
		
		this.lock.lock();
		try {
            // Waits again when a wakeup still finds the queue full, so no unread slot is
            // overwritten.
            while (count == BuffArray.length)  {
            	if(timeout == 0){
            		return -1;
            	}else if(notFull.await(timeout, TimeUnit.MILLISECONDS) == false){
            		return -1;
            	}
            }
            if(isInit == false) return -1;
            BuffArray[putptr].len = len;
    		System.arraycopy(buf, offset, BuffArray[putptr].buf, 0, BuffArray[putptr].len);
    		BuffArray[putptr].type     = type;
    		BuffArray[putptr].isIFrame = bIFrame;
    		BuffArray[putptr].duration = duration;
    		// With 3 slots, three puts move putptr from 0 to 1 to 2 and back to 0, leaving count
    		// at 3; a fourth put with timeout 0 then returns -1.
    		if (++putptr == BuffArray.length) {
                putptr = 0;
            }
            ++count;
            notEmpty.signal();

        } finally {
        	this.lock.unlock();
        }
        return BuffArray.length;
	}

	/**
	 * Returns the same takeBuf object every time, so the next take overwrites its contents and
	 * callers must copy what they need first; with timeout 0 it returns null at once on an empty
	 * queue.
	 */
	public BuffRead take( long timeout) throws InterruptedException {
		if(isInit == false) return null;
		this.lock.lock();
		try {
            while (count == 0)  {
            	if(timeout == 0L){
            		return null;
            	}else if( notEmpty.await(timeout, TimeUnit.MILLISECONDS) == false ){
					return null;
            	}
            }
            if(isInit == false) return null;
            System.arraycopy(BuffArray[takeptr].buf, 0, takeBuf.buf, 0, BuffArray[takeptr].len );
            takeBuf.len = BuffArray[takeptr].len;
            takeBuf.type = BuffArray[takeptr].type;
            takeBuf.isIFrame       = BuffArray[takeptr].isIFrame;
            takeBuf.duration = BuffArray[takeptr].duration;
            if (++takeptr == BuffArray.length) {
                takeptr = 0;
            }
            --count;
            notFull.signal();
            return takeBuf;
        }
        finally {
        	this.lock.unlock();
        }
	}
	
	public int getCount(){
		return count;
	}

	public class BuffRead {
		public byte[] buf;
		public int len ;
		public int type;
		public boolean isIFrame ;
		public int duration;
	}

}
