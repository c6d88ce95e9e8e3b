/*
 * Uploads one media file to the cloud on a background thread, using UploadMediaUtil instead of a
 * JSON post. The request pack carries the auth key, type, play time, name and file data. The
 * parsed result code is sent to the handler as an empty message's what.
 */
package com.brivivan.Thread;

import android.os.Handler;
import android.util.Log;

import com.brivivan.Pack.AnsAudioUpLoadPack;
import com.brivivan.Pack.ReqAudioUpLoadPack;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.Tk.UploadMediaUtil;

import org.json.JSONObject;

public class AudioUpLoadThread extends SafeThread{

	public Handler mHandler;
	public String mType;
	public String mPlayTime;
	public String mMediaName;
	public String mFileData;

	public String CONTROLAPI = "/api/app/media/upload";
	private static String Tag = "MediaListThread";
	
	public AudioUpLoadThread(Handler Handler, String type,
			String play_time,
			String media_name,
			String filedata){
		mHandler = Handler;
		mType = type;
		mPlayTime = play_time;
		mMediaName = media_name;
		mFileData = filedata;
	}
	
	public void run() {
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		ReqAudioUpLoadPack rmlp = new ReqAudioUpLoadPack(auth_key, mType,
				mPlayTime, mMediaName, mFileData);
		JSONObject result = UploadMediaUtil.uploadFile(rmlp,
										BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI);
		
		AnsAudioUpLoadPack ansrp  = new AnsAudioUpLoadPack(result);
		mHandler.sendEmptyMessage(ansrp.mReturn);
		// Logs the code followed directly by the raw response JSON.
		Log.i(Tag, ansrp.mReturn + result.toString());
	}
}
