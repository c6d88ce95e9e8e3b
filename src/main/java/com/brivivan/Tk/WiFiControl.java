package com.brivivan.Tk;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

public class WiFiControl {

	private WifiManager mWifiManager;

	public WiFiControl(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * The SSID of the current Wi-Fi connection, as the system reports it (it may be quoted).
	 */
	public String getSSID() {
		return mWifiManager.getConnectionInfo().getSSID();
	}

	/**
	 * The security capabilities of the network named ssid in the last scan, e.g.
	 * "[WPA2-PSK-CCMP][ESS]"; empty when it was not seen.
	 */
	public String getEncrytType(String ssid) {
		for (ScanResult result : mWifiManager.getScanResults()) {
			if (ssid.equals(result.SSID)) {
				return result.capabilities;
			}
		}
		return "";
	}
}
