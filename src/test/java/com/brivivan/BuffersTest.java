/*
 * Unit tests for the two frame buffers and the play-music request's byte layout. TkPcBuffer is
 * checked as a bounded ring that refuses puts before Init, when full or oversized, keeps order
 * across wrap-around, and hands a freed slot or item to exactly one of two racing callers.
 * TkNetBuffer is checked as a slot allocator that zeroes freed slots, and SMsgAVIoctrlPlayMusicReq
 * as a fixed little-endian record.
 */
package com.brivivan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivivan.Pack.Tutk.SMsgAVIoctrlPlayMusicReq;
import com.tutk.IOTC.TkNetBuffer;
import com.tutk.IOTC.TkPcBuffer;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/** The frame buffers and the music request's layout. */
public class BuffersTest {

	@Test(expected = IllegalArgumentException.class)
	public void aBufferOfNoSlotsIsRefused() {
		new TkPcBuffer(0, 8);
	}

	@Test
	public void pcBufferRefusesBeforeInitWhenFullOrOversizedAndKeepsOrderRoundTheRing() throws Exception {
		TkPcBuffer buffer = new TkPcBuffer(2, 4);
		// While uninitialised, put answers -1 and take answers null rather than throwing.
		assertEquals(-1, buffer.put(new byte[] { 1 }, 1, 1, true, 0));
		assertNull(buffer.take(0));
		buffer.Init();
		assertNull(buffer.take(0));
		assertNull(buffer.take(5));
		// Five bytes exceed the four-byte slot size given to the constructor, so this is refused
		// although both slots are free.
		assertEquals(-1, buffer.put(new byte[5], 5, 1, true, 0));
		// Three rounds of filling and draining two slots push the write and read positions past
		// the end of the ring, checking order survives the wrap.
		for (int round = 0; round < 3; round++) {
			assertEquals(2, buffer.put(new byte[] { (byte) round, 9 }, 2, 1, true, 40));
			assertEquals(2, buffer.put(new byte[] { (byte) (round + 10) }, 1, 2, false, 0));
			// With both slots filled, the third put is refused with -1.
			assertEquals(-1, buffer.put(new byte[] { 7 }, 1, 1, false, 0));
			// take(0) returns at once; the first item comes back with the length and duration its
			// put was given.
			TkPcBuffer.BuffRead first = buffer.take(0);
			assertEquals(round, first.buf[0]);
			assertEquals(2, first.len);
			assertEquals(40, first.duration);
			TkPcBuffer.BuffRead second = buffer.take(0);
			assertEquals(round + 10, second.buf[0]);
			assertEquals(2, second.type);
		}
		buffer.DeInit();
		assertNull(buffer.take(0));
	}

	/**
	 * Spins until the thread is parked in a timed wait, which is how the tests know a put or take
	 * is blocked inside the buffer.
	 */
	private static void untilWaiting(Thread thread) throws InterruptedException {
		while (thread.getState() != Thread.State.TIMED_WAITING) {
			Thread.sleep(1);
		}
	}

	@Test
	public void aWaiterWhoseSlotIsTakenFirstWaitsAgain() throws Exception {
		TkPcBuffer buffer = new TkPcBuffer(1, 4);
		buffer.Init();
		buffer.put(new byte[] { 1 }, 1, 1, true, 0);
		int[] waiterPut = new int[1];
		Thread producer = new Thread(() -> {
			try {
				// The single slot is full, so this put blocks in a timed wait.
				waiterPut[0] = buffer.put(new byte[] { 2 }, 0, 300, 1, 1, true, 0);
			} catch (InterruptedException e) {
			}
		});
		producer.start();
		untilWaiting(producer);
		// Freeing the slot and putting straight away races the woken waiter; exactly one of them
		// gets the slot, so a waiter must recheck for room after waking.
		buffer.take(0);
		int put = buffer.put(new byte[] { 3 }, 1, 1, true, 0);
		producer.join();
		// one of the two puts got the freed slot, the other was refused
		assertTrue((put == -1) != (waiterPut[0] == -1));
		assertEquals(1, buffer.getCount());

		buffer.take(0);
		TkPcBuffer.BuffRead[] waiterTook = new TkPcBuffer.BuffRead[1];
		Thread consumer = new Thread(() -> {
			try {
				waiterTook[0] = buffer.take(300);
			} catch (InterruptedException e) {
			}
		});
		consumer.start();
		untilWaiting(consumer);
		// The same race on the consumer side: the one item goes to the waiting take or to this
		// take(0), never both, leaving a count of 0.
		buffer.put(new byte[] { 4 }, 1, 1, true, 0);
		TkPcBuffer.BuffRead took = buffer.take(0);
		consumer.join();
		assertTrue((took == null) != (waiterTook[0] == null));
		assertEquals(0, buffer.getCount());
	}

	@Test
	public void netBufferHandsOutFreeSlotsRoundTheRingAndZeroesFreedOnes() {
		TkNetBuffer buffer = new TkNetBuffer(8, 2);
		// Nine bytes is more than the eight the buffer was built with, so this request gets null.
		assertNull(buffer.netBufMalloc(9));
		TkNetBuffer.NetBuf a = buffer.netBufMalloc(8);
		TkNetBuffer.NetBuf b = buffer.netBufMalloc(4);
		// Slots are handed out from index 1 and then wrap to 0, so with two slots the second
		// request gets index 0.
		assertEquals(1, a.index);
		assertEquals(0, b.index);
		assertEquals(12, a.buf.length);
		// With both slots taken, any further request answers null.
		assertNull(buffer.netBufMalloc(1));
		a.buf[0] = 5;
		buffer.netBufFree(a.index);
		// Freeing an index outside the two slots does not throw.
		buffer.netBufFree(7);
		// Freeing resets the slot's object in place, so the reference handed out earlier sees
		// length 0 and zeroed bytes.
		assertEquals(0, a.len);
		assertEquals(0, a.buf[0]);
		// The freed slot 1 is the next one handed out.
		assertEquals(1, buffer.netBufMalloc(2).index);
	}

	@Test
	public void playMusicRequestIs532BytesLittleEndianWithTheUrlInItsField() {
		// The body is 532 bytes: an int at 0, a 512-byte URL field from 4 to 515, the mode at 516
		// (the list mode is written as 2), the last int argument at 520 and eight zero bytes from
		// 524.
		byte[] body = new SMsgAVIoctrlPlayMusicReq(3, "http://x/a.mp3", SMsgAVIoctrlPlayMusicReq.ENUM_PLAY_MODE.AVIOTC_PLAYMODE_LIST, 1)
				.parseContent();
		assertEquals(532, body.length);
		ByteBuffer b = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(3, b.getInt(0));
		assertEquals("http://x/a.mp3", new String(body, 4, 14));
		// The URL is NUL-terminated inside its field.
		assertEquals(0, body[4 + 14]);
		assertEquals(2, b.getInt(516));
		assertEquals(1, b.getInt(520));
		assertArrayEquals(new byte[8], Arrays.copyOfRange(body, 524, 532));

		// A 512-character URL leaves no room for a terminator, so the whole URL field is left
		// zero.
		char[] longUrl = new char[512];
		Arrays.fill(longUrl, 'u');
		byte[] refused = new SMsgAVIoctrlPlayMusicReq(0, new String(longUrl), 0, 0).parseContent();
		assertArrayEquals(new byte[512], Arrays.copyOfRange(refused, 4, 516));
	}
}
