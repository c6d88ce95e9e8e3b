/*
 * Lists the user's media of one type on a background thread. The auth key and type are posted to
 * the list endpoint, and the parsed result code goes to the handler as an empty message's what.
 */
package com.brivivan.Thread;

import android.os.Handler;
import android.util.Log;

import com.brivivan.Pack.AnsAudioListPack;
import com.brivivan.Pack.ReqAudioListPack;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.Tk.JSONUtil;

import org.json.JSONObject;

public class AudioListThread extends SafeThread {

	public Handler mHandler;
	public String mType;

	public String CONTROLAPI = "/api/app/media/list";
	private static String Tag = "MediaListThread";

	public AudioListThread(Handler Handler, String type) {
		mHandler = Handler;
		mType = type;
	}

	public void run() {
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore()
				.getAuthKey();
		ReqAudioListPack rmlp = new ReqAudioListPack(auth_key, mType);
		JSONObject result = JSONUtil.Post(BriviVanApplication.getInstance().getHttpUrl()
				+ CONTROLAPI, rmlp.getData());
		AnsAudioListPack ansmlp = new AnsAudioListPack(result);
		// Only the code leaves this thread; the message carries no list data.
		mHandler.sendEmptyMessage(ansmlp.mReturn);
		Log.i(Tag, "" + ansmlp.mReturn);
	}
}
