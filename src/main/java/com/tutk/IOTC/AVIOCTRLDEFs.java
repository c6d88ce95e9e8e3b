package com.tutk.IOTC;

/**
 * Bodies of the IO control requests sent to a camera. Each asks about channel 0: a 4-byte
 * little-endian channel followed by 4 reserved bytes.
 */
public class AVIOCTRLDEFs {

	private static byte[] channelZero() {
		return new byte[8];
	}

	public static class SMsgAVIoctrlGetSupportStreamReq {
		public static byte[] parseContent() {
			return channelZero();
		}
	}

	public static class SMsgAVIoctrlDeviceInfoReq {
		public static byte[] parseContent() {
			return channelZero();
		}
	}

	public static class SMsgAVIoctrlGetAudioOutFormatReq {
		public static byte[] parseContent() {
			return channelZero();
		}
	}

	public static class SMsgAVIoctrlUpgradeReq {
		public static byte[] parseContent() {
			return channelZero();
		}
	}
}
