/*
 * Stand-in (stubs/, not the real camera board): the camera's USB board as the app's accessory
 * protocol (Pack/Usb, USBAccessoryProcess, USBAccessoryM6Proc) expects it. It reads 63-byte
 * packets ("Ze", mode, command at byte 6, state, checksum, body length, body) and answers: the
 * 0xFE connect packet is echoed; 0x52 (Wi-Fi SSID, state 1, and password, state 2) by 83 with the
 * same state; 0x43 by 68 with its camera id; 0x4E (states 16, 32, 48) by 79 (states 1, 2, 3)
 * with its 128-character key in three parts; 0x45 and 0x4B read (state 0) or write (state 1) its
 * P2P uid and password, answered by 70 and 76. Its camera comes from stubs/data/standin-data.txt
 * ("board"); it starts with no P2P uid or password.
 */
package standin;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.util.Arrays;

public class UsbBoard implements Runnable {

	private static final int PACKET = 63;

	public final String camId;
	public volatile String ssid, wifiPassword, p2pUid = "", p2pPwd = "";
	public volatile int security = -1;
	private final String key;
	private final ByteChannel link;

	public UsbBoard(ByteChannel link) {
		StandInData.CameraDef camera = StandInData.get().camera(StandInData.get().boardCamId);
		this.camId = camera.camId;
		this.key = camera.key;
		this.link = link;
	}

	public void run() {
		ByteBuffer in = ByteBuffer.allocate(PACKET);
		try {
			while (true) {
				in.clear();
				while (in.hasRemaining()) {
					if (link.read(in) < 0) {
						return;
					}
				}
				answer(in.array().clone());
			}
		} catch (IOException e) {
			// the app closed its end
		}
	}

	private void answer(byte[] p) throws IOException {
		int cmd = p[6] & 0xFF, state = p[7], len = p[9];
		String body = new String(p, 10, Math.max(0, Math.min(len, PACKET - 10)), "ISO-8859-1");
		switch (cmd) {
		case 0xFE:
			send(p);
			break;
		case 0x52:
			if (state == 1) {
				ssid = body;
			} else {
				security = p[10];
				wifiPassword = new String(p, 11, len - 1, "ISO-8859-1");
			}
			send(packet(83, state, ssid));
			break;
		case 0x43:
			send(packet(68, 0, camId));
			break;
		case 0x4E: {
			int part = state / 16;
			int size = (key.length() + 2) / 3;
			send(packet(79, part, key.substring((part - 1) * size, Math.min(key.length(), part * size))));
			break;
		}
		case 0x45:
			if (state == 1) {
				p2pUid = body.substring(1);
			}
			send(packet(70, 0, "\u0001" + p2pUid));
			break;
		case 0x4B:
			if (state == 1) {
				p2pPwd = body.substring(1);
			}
			send(packet(76, 0, "\u0000" + p2pPwd));
			break;
		default:
			break;
		}
	}

	private static byte[] packet(int cmd, int state, String body) throws IOException {
		byte[] p = new byte[PACKET];
		byte[] b = body.getBytes("ISO-8859-1");
		p[0] = 'Z';
		p[1] = 'e';
		p[2] = 'M';
		p[3] = '6';
		p[6] = (byte) cmd;
		p[7] = (byte) state;
		p[9] = (byte) b.length;
		System.arraycopy(b, 0, p, 10, b.length);
		return p;
	}

	private void send(byte[] p) throws IOException {
		link.write(ByteBuffer.wrap(Arrays.copyOf(p, PACKET)));
	}
}
