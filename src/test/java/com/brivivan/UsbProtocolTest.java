package com.brivivan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.brivivan.Pack.Usb.AnsP2PUIDPWDPack;
import com.brivivan.Pack.Usb.AnsP2PUIDPack;
import com.brivivan.Pack.Usb.NetBasePack;
import com.brivivan.Pack.Usb.RWCameraIDPack;
import com.brivivan.Pack.Usb.RWKeyPack;
import com.brivivan.Pack.Usb.ReqWriteWiFiPwdPack;
import com.brivivan.Pack.Usb.ReqWriteWiFiSSIDPack;
import com.brivivan.Usb.USBAccessoryCmdSend;
import com.brivivan.Usb.USBAccessoryGlobeCore;
import com.brivivan.Usb.USBAccessoryM6Proc;
import com.brivivan.Usb.USBAccessoryManager;
import com.brivivan.Usb.USBAccessoryProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The USB board protocol: packs both ways, the checksum, and the handshake's state machine. */
@RunWith(RobolectricTestRunner.class)
public class UsbProtocolTest {

	private final List<byte[]> sent = new ArrayList<byte[]>();

	@Before
	public void setUp() {
		USBAccessoryGlobeCore.Init(new Handler(Looper.getMainLooper()), 0, new String[9]);
		USBAccessoryGlobeCore.accessoryManager = new USBAccessoryManager(null, 0) {
			@Override
			public void write(byte[] buffer) {
				sent.add(buffer);
			}
		};
		USBAccessoryGlobeCore.M6Core.ProcThread = new USBAccessoryM6Proc(USBAccessoryGlobeCore.M6Core.mdstate);
	}

	private static byte[] packet(int cmd, int state, byte[] body) {
		byte[] p = new byte[63];
		System.arraycopy("ZeM6".getBytes(), 0, p, 0, 4);
		p[6] = (byte) cmd;
		p[7] = (byte) state;
		p[9] = (byte) body.length;
		System.arraycopy(body, 0, p, 10, body.length);
		return p;
	}

	private static void answer(int cmd, int state, String body) {
		ByteArrayInputStream in = new ByteArrayInputStream(packet(cmd, state, body.getBytes()));
		USBAccessoryProcess.Proc(cmd, new NetBasePack(in), in);
	}

	private static int commType() {
		return USBAccessoryGlobeCore.M6Core.getMdState().getCommType();
	}

	@Test
	public void headersParseOnlyWithTheIdentifyAndAWholeHeader() {
		NetBasePack good = new NetBasePack(new ByteArrayInputStream(packet(0x44, 2, new byte[] { 'a' })));
		assertTrue(good.flag);
		assertEquals("M6\0\0", good.Mode);
		assertEquals(0x44, good.Cmd);
		assertEquals(2, good.State);
		assertEquals(1, good.PackBodyLen);
		assertFalse(new NetBasePack(new ByteArrayInputStream(new byte[] { 'Z' })).flag);
		byte[] wrong = packet(0x44, 0, new byte[0]);
		wrong[1] = 'x';
		NetBasePack refused = new NetBasePack(new ByteArrayInputStream(wrong));
		assertFalse(refused.flag);
		assertNull(refused.Mode);

		byte[] reply = packet(70, 0, "\u0001UID42".getBytes());
		ByteArrayInputStream in = new ByteArrayInputStream(reply);
		assertEquals("UID42", new AnsP2PUIDPack(new NetBasePack(in), in).P2PUID);
		// a password answer with the next packet right behind it leaves that packet unread
		byte[] stream = Arrays.copyOf(packet(76, 0, "\u0000pw".getBytes()), 14);
		stream[13] = 'Z';
		in = new ByteArrayInputStream(stream);
		assertEquals("pw", new AnsP2PUIDPWDPack(new NetBasePack(in), in).Pwd);
		assertEquals('Z', in.read());
	}

	@Test
	public void requestsHaveTheirFieldLengthsAndBodyLengths() {
		byte[] header = new NetBasePack(0x43, "M6", 0, 0).getData();
		assertArrayEquals(new byte[] { 'Z', 'e', 'M', '6', 0, 0, 0x43, 0, 0, 0 }, header);
		byte[] ssid = new ReqWriteWiFiSSIDPack(new NetBasePack(0x52, "M6", 1, 0), "HomeNet").getData();
		assertEquals(63, ssid.length);
		assertEquals(7, ssid[9]);
		assertEquals("HomeNet", new String(ssid, 10, 7));
		byte[] pwd = new ReqWriteWiFiPwdPack(new NetBasePack(0x52, "M6", 2, 0), 3, "secret").getData();
		assertEquals(63, pwd.length);
		assertEquals(7, pwd[9]);
		assertEquals(3, pwd[10]);
		assertEquals("secret", new String(pwd, 11, 6));
		byte[] cid = new RWCameraIDPack(new NetBasePack(0x43, "M6", 1, 0), "CAM9").getData();
		assertEquals(14, cid.length);
		assertEquals(4, cid[9]);
		byte[] key = new RWKeyPack(new NetBasePack(0x4E, "M6", 16, 1), 300).getData();
		assertEquals(11, key.length);
		assertEquals(44, key[10]);
	}

	@Test
	public void sentPacketsCarryTheirChecksumAndArePaddedTo63Bytes() {
		byte[] data = new NetBasePack(0x45, "M6", 0, 0).getData();
		data[8] = 5;
		int sum = 0;
		for (byte b : data) {
			sum += b;
		}
		USBAccessoryCmdSend.SendData(data);
		assertEquals((byte) -sum, data[8]);
		byte[] out = sent.get(0);
		assertEquals(63, out.length);
		assertArrayEquals(data, Arrays.copyOf(out, 10));
		assertArrayEquals(new byte[53], Arrays.copyOfRange(out, 10, 63));
	}

	@Test
	public void theHandshakeAdvancesOnlyInOrder() {
		answer(83, 2, "HomeNet");
		assertEquals(0, commType());
		answer(68, 0, "CAM");
		assertEquals(0, commType());
		answer(83, 1, "HomeNet");
		answer(83, 2, "HomeNet");
		assertEquals(2, commType());
		answer(68, 0, "CAM9");
		assertEquals(3, commType());
		answer(68, 0, "OTHER");
		assertEquals("CAM9", USBAccessoryGlobeCore.M6Core.ProcThread.getCamId());
		answer(70, 0, "\u0001UID");
		assertEquals(3, commType());
	}

	@Test
	public void theKeyIsTakenOnlyWhenItsThreePartsMake128Characters() {
		USBAccessoryGlobeCore.M6Core.setCommType(3);
		char[] part = new char[43];
		Arrays.fill(part, 'k');
		answer(79, 1, new String(part));
		answer(79, 2, new String(part));
		answer(79, 3, new String(part, 0, 41));
		assertEquals(3, commType());
		// parts 1 and 2 each ask for the next part
		assertEquals(2, sent.size());
		assertEquals(32, sent.get(0)[7]);
		assertEquals(48, sent.get(1)[7]);

		answer(79, 1, new String(part));
		answer(79, 2, new String(part));
		answer(79, 3, new String(part, 0, 42));
		assertEquals(4, commType());
		assertEquals(128, USBAccessoryGlobeCore.M6Core.ProcThread.getPrivateKey().length());
	}
}
