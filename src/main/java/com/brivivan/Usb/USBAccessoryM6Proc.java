/*
 * Runs the M6 install sequence on a worker thread. It writes the Wi-Fi credentials to the USB
 * board and reads the camera ID, key, P2P UID and password. If that camera ID is not in the local
 * camera list, it fetches the cloud's UID and password, writes them to the board when they differ,
 * and binds the camera to the account. Each USB step sends one command and waits up to 3000 for
 * the notifier's comm type; any unexpected type stops the sequence silently. Progress is broadcast
 * along the way.
 */
package com.brivivan.Usb;

import com.brivivan.Pack.AnsBindMonitorPack;
import com.brivivan.Pack.AnsUidAndPwdPack;
import com.brivivan.Pack.ReqBindMonitorPack;
import com.brivivan.Pack.ReqUidAndPwdPack;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.Tk.JSONUtil;
import com.brivivan.Ui.FmBroadcastSender;
import com.tutk.P2PCam264.MyCamera;

import java.util.List;

import org.json.JSONObject;

public class USBAccessoryM6Proc extends USBAccessoryProcBase{

	private String mCloudP2PUid;
	private String mCloudP2PPwd;
	private String mSSID;
	private int mSecurity;
	private String mPassword;
	private String mCameraName;
	
	/**
	 * This account name goes out with every progress broadcast.
	 */
	public String view_acc = "admin";

	
	public USBAccessoryM6Proc(USBAccessoryState tmpMdState) {
		super(tmpMdState);
	}

	public void SetWiFi(String ssid,int security,String pwd)
	{
		mSSID = ssid;
		mSecurity = security;
		mPassword = pwd;
	}
	

	@Override
	public void run() {
		if(setWiFiToUSB()){
			if(getDataFromUSB()){	
				// When the camera ID is already known, checkCamIdIsExist broadcasts completion
				// itself and no further step runs.
				if(checkCamIdIsExist()){
				}
				else{
					if(getDataFromCloud()){
						// mP2P_Uid and mP2P_Pwd hold what the board reported. The write to the
						// board is skipped only when both match the trimmed cloud values.
						if(mP2P_Uid != null && mP2P_Pwd != null &&
						   mCloudP2PUid.equals(mP2P_Uid) && mCloudP2PPwd.equals(mP2P_Pwd)){
							// USB中信息和云端信息一致跳过写入小板步骤
						}else{
							sendBroadcast(60); // 进度设置为60
							if(writeToSmallPCB()){
								// 写入小板成功
							}else{	
								FmBroadcastSender.onToast(BriviVanApplication.getInstance()," 写入小板失败  ");
								return;
							}
						}
					    // Binding runs once the board holds the cloud's UID and password; only a bound
					    // camera reaches 100.
					    sendBroadcast(80); // 进度设置为80 
					    if(bindToClound()){
					    	sendBroadcast(100); // 进度设置为100
					    }
					}
				}
			}
		}
		
	}

	public boolean setWiFiToUSB(){
		USBAccessoryCmdSend.SendWriteWiFiSSID(mSSID);
		// The comm type is compared with the one expected for this command; any other value,
		// whatever its cause, fails the step.
		int commType = mNotify.GetNotifyCommType(3000);
		if(commType == USBAccessoryState.COMMTYPE.WIFISSID)
		{
			USBAccessoryCmdSend.SendWriteWiFiPwd(mSecurity,mPassword);
			if(mNotify.GetNotifyCommType(3000) == USBAccessoryState.COMMTYPE.WIFIPWD)
			{
				sendBroadcast(5); // 进度设置为5
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}
	
	public boolean getDataFromUSB(){
		// The four reads run strictly in sequence: camera ID, key, P2P UID, P2P password. Each is
		// sent only after the previous reply has arrived.
		USBAccessoryCmdSend.SendRwCameraID();
		if(mNotify.GetNotifyCommType(3000) == USBAccessoryState.COMMTYPE.CAMID)
		{
			sendBroadcast(10); // 进度设置为10 
			USBAccessoryCmdSend.SendRWKey();
			if(mNotify.GetNotifyCommType(3000) == USBAccessoryState.COMMTYPE.PRIVATEKEY)
			{
				sendBroadcast(20); // 进度设置为20 
			    USBAccessoryCmdSend.SendReadP2PUid();
				if(mNotify.GetNotifyCommType(3000) == USBAccessoryState.COMMTYPE.READP2PUID)
				{
					sendBroadcast(30); // 进度设置为30 
				    USBAccessoryCmdSend.SendReadP2PUidPwd();
					if(mNotify.GetNotifyCommType(3000) == USBAccessoryState.COMMTYPE.READP2PPWD)
					{
						sendBroadcast(40); // 进度设置为40
						return true;
					}
					else
					{
						return false;
					}
				}
				else
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		else 
		{
			return false;
		}
		
	}
	
	/**
	 * Returns false when the request fails or the reply carries no UID or password.
	 */
	public boolean getDataFromCloud(){
		final String CONTROLAPI = "/api/app/get/uidandpwd";
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		ReqUidAndPwdPack ruapp = new ReqUidAndPwdPack(auth_key, mCamId, mPrivateKey);
		
		JSONObject json;
		try {
			// A RuntimeException from Post and a null reply are both treated as failure.
			json = JSONUtil.Post(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI,ruapp.getData());
		} catch (RuntimeException e) {
			return false;
		}
		if(json == null){
			return false;
		}
	
		AnsUidAndPwdPack ansuapp = new AnsUidAndPwdPack(json);
		if(ansuapp.mP2PUid == null || ansuapp.mP2PPwd == null){
			return false;
		}
		// Trimming lets the board comparison in run ignore surrounding whitespace.
		mCloudP2PUid = ansuapp.mP2PUid.trim();
		mCloudP2PPwd = ansuapp.mP2PPwd.trim();
		
		return true;
	}
	
	public boolean writeToSmallPCB(){
		USBAccessoryCmdSend.SendWriteP2PUid(mCloudP2PUid);
		if(mNotify.GetNotifyCommType(3000) != USBAccessoryState.COMMTYPE.WRITEP2PUID)
		{
			// Only a failed UID write shows this toast; a failed password write returns false
			// silently. In both cases run then shows its own toast.
			FmBroadcastSender.onToast(BriviVanApplication.getInstance()," writeToSmallPCB Error !!!");			
			return false;
		}
		else
		{
			USBAccessoryCmdSend.SendWriteP2PPwd(mCloudP2PPwd);
			if(mNotify.GetNotifyCommType(3000) == USBAccessoryState.COMMTYPE.WRITEP2PPWD)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	public boolean bindToClound(){
		final String CONTROLAPI = "/api/app/set/device";
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		// mCameraName is only set here. Progress broadcasts before this call, including 80,
		// therefore send a null name.
		ReqBindMonitorPack rbmp = new ReqBindMonitorPack(auth_key, getNewCamName(), mCamId, mPrivateKey);
		
		JSONObject json;
		try {
			json = JSONUtil.Post(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI,rbmp.getData());
		} catch (RuntimeException e) {
			return false;
		}
		if(json == null){
			return false;
		}
	
		AnsBindMonitorPack ansbmp = new AnsBindMonitorPack(json);
		// mReturn 0 is the only success value; anything else shows the server's error message and
		// returns false.
		if(ansbmp.mReturn != 0){
			FmBroadcastSender.onToast(BriviVanApplication.getInstance()," bindToClound Error"+ansbmp.errorMsg);
		}
		return ansbmp.mReturn == 0;
	}
	
	public String getNewCamName(){
		// The name is numbered from the current list size. With 2 cameras, the new name is "briviVan
		// 3".
		int cnt = BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCameraList().size() + 1;
		mCameraName = "briviVan "+String.valueOf(cnt);
		return mCameraName;
		
	}

	 public boolean checkCamIdIsExist(){
        List<MyCamera> CameraList = BriviVanApplication.getInstance().getBriviVanCameraCore().getMyCameraList();
        int count = CameraList.size();
        for(int i=0;i<count;i++)
        {
            // The first entry whose camera ID matches supplies the P2P UID used in the completion
            // broadcast.
            if(mCamId.equals(CameraList.get(i).getCamId()))
            {
                mP2P_Uid = CameraList.get(i).getUID();
                FmBroadcastSender.onInstallStep1Over(BriviVanApplication.getInstance(),mP2P_Uid,mCamId);
                return true;
            }
        }
        return false;
    }
	
	/**
	 * The cloud UID and password are null until getDataFromCloud succeeds, so progress values 5 to
	 * 40 carry nulls for them.
	 */
	private void sendBroadcast(int progress){
		FmBroadcastSender.onInstallStep1Progress(BriviVanApplication.getInstance()
				, progress
				, mCameraName
				, mCloudP2PUid 
				, view_acc
				,mCloudP2PPwd
				,mCamId);
	}

	
	
}
