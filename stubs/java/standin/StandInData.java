/*
 * Stand-in (stubs/, not part of the app): reads stubs/data/standin-data.txt, the one data file
 * that the cloud, P2P-SDK and USB-board stand-ins share: cameras, newest firmware, accounts,
 * alerts and the camera that the board is.
 */
package standin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class StandInData {

	public static class CameraDef {
		public String camId, p2pUid, p2pPwd, key, firmware;
		public int rgb;
	}

	public final List<CameraDef> cameras = new ArrayList<CameraDef>();
	public final List<String[]> users = new ArrayList<String[]>();
	public final List<String[]> alerts = new ArrayList<String[]>();
	public String firmware, firmwareDescription, boardCamId;

	private static StandInData sData;

	public static synchronized StandInData get() {
		if (sData == null) {
			sData = new StandInData();
			sData.load(StandInData.class.getResourceAsStream("/standin-data.txt"));
		}
		return sData;
	}

	public CameraDef camera(String camId) {
		for (CameraDef c : cameras) {
			if (c.camId.equals(camId) || c.p2pUid.equals(camId)) {
				return c;
			}
		}
		return null;
	}

	private void load(InputStream in) {
		if (in == null) {
			return;
		}
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				String[] t = line.trim().split("\\s+");
				if (t[0].equals("camera")) {
					CameraDef c = new CameraDef();
					c.camId = t[1];
					c.p2pUid = t[2];
					c.p2pPwd = t[3];
					c.key = t[4];
					c.firmware = t[5];
					c.rgb = Integer.parseInt(t[6], 16);
					cameras.add(c);
				} else if (t[0].equals("firmware")) {
					firmware = t[1];
					firmwareDescription = line.trim().substring(9 + t[1].length() + 1);
				} else if (t[0].equals("user") || t[0].equals("alert")) {
					String[] rest = new String[t.length - 1];
					System.arraycopy(t, 1, rest, 0, rest.length);
					(t[0].equals("user") ? users : alerts).add(rest);
				} else if (t[0].equals("board")) {
					boardCamId = t[1];
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
