/*
 * Thread base that holds the device values gathered during accessory setup (camera id, private
 * key, P2P uid and password) along with the shared USBAccessoryState and its own notify queue.
 * USBAccessoryProcess fills these fields through the setters on ProcThread as replies arrive, and
 * readers use the getters.
 */
package com.brivivan.Usb;

import com.brivivan.Thread.SafeThread;

public class USBAccessoryProcBase extends SafeThread {
	
	protected USBAccessoryNotifyType mNotify = null;
	protected USBAccessoryState mdstate = null;
	
	protected String mP2P_Uid;
	protected String mP2P_Pwd;
	protected String mCamId;
	protected String mPrivateKey;
	
	public USBAccessoryProcBase(USBAccessoryState tmpMdState ){
		mdstate = tmpMdState;
		// Each instance builds its own notify queue, which other code reaches only through
		// getMnotify.
		mNotify = new USBAccessoryNotifyType();
	}
	
	public USBAccessoryNotifyType getMnotify() {
		return mNotify;
	}
	public void setCamId( String id  ){
		mCamId = id;
	}
	public String getCamId(){
		return mCamId;
	}
	public void setPrivateKey( String key ){
		mPrivateKey = key;
	}
	public String getPrivateKey(){
		return mPrivateKey;
	}
	public void setP2PUid( String uid ){
		mP2P_Uid = uid;
	}
	public String getP2PUid(){
		return mP2P_Uid;
	}
	public void setP2PPwd( String pwd ){
		mP2P_Pwd = pwd;
	}
	public String getP2PPwd(){
		return mP2P_Pwd;
	}
}
