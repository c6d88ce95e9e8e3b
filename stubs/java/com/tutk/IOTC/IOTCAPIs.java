/*
 * Stand-in (stubs/, not the vendor's SDK): the P2P network's session calls that Camera makes.
 * A session opens to a camera of stubs/data/standin-data.txt by its P2P uid; any other uid is
 * an unknown device.
 */
package com.tutk.IOTC;

import standin.StandInData;

import java.util.HashMap;
import java.util.Map;

public class IOTCAPIs {

	public static final int IOTC_ER_UNKNOWN_DEVICE = -15;
	public static final int IOTC_ER_INVALID_SID = -14;

	static final Map<Integer, StandInData.CameraDef> sSessions = new HashMap<Integer, StandInData.CameraDef>();
	private static int sNextSid = 0;

	public static int IOTC_Initialize2(int udpPort) {
		return 0;
	}

	public static synchronized int IOTC_Connect_ByUID(String uid) {
		for (StandInData.CameraDef c : StandInData.get().cameras) {
			if (c.p2pUid.equals(uid)) {
				sSessions.put(sNextSid, c);
				return sNextSid++;
			}
		}
		return IOTC_ER_UNKNOWN_DEVICE;
	}

	/** 0: a direct P2P session. */
	public static synchronized int IOTC_Session_Mode(int sid) {
		return sSessions.containsKey(sid) ? 0 : IOTC_ER_INVALID_SID;
	}

	public static synchronized void IOTC_Session_Close(int sid) {
		sSessions.remove(sid);
	}

	static synchronized StandInData.CameraDef session(int sid) {
		return sSessions.get(sid);
	}
}
