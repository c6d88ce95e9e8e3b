package com.tutk.P2PCam264;

import android.graphics.Bitmap;

/**
 * What the screens show of one camera: its ids, account and connection state.
 */
public class DeviceInfo {

	public String UUID;
	public String NickName;
	public String UID;
	public String Status;
	public int ConStatus;
	public int Mode;
	public boolean Online;
	public String CamId;

	public DeviceInfo(long db_id, String uuid, String nickname, String uid,
			String view_acc, String view_pwd, String status, int con_status,
			int mode, Bitmap snapshot, String camid) {
		UUID = uuid;
		NickName = nickname;
		UID = uid;
		Status = status;
		ConStatus = con_status;
		Mode = mode;
		CamId = camid;
	}
}
