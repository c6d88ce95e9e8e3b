/*
 * Deletes one media item on the cloud from a background thread. run posts the auth key, type and
 * item id to the delete endpoint. It then sends the handler a message whose bundle holds the id
 * from the answer under the key "id".
 */
package com.brivivan.Thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivivan.Pack.AnsAudioDeletePack;
import com.brivivan.Pack.ReqAudioDeletePack;
import com.brivivan.System.BriviVanApplication;
import com.brivivan.Tk.JSONUtil;

import org.json.JSONObject;

public class AudioDeleteThread extends SafeThread{
	public Handler mHandler;
	public String mType;
	public String mId;
	
	public String CONTROLAPI = "/api/app/media/delete";
	private static String Tag = "MediaListThread";
	
	public AudioDeleteThread( Handler Handler,
			 String type,
			 String id)
	{
		mHandler = Handler;
		mType = type;
		mId = id;
	}
	
	public void run() {
		String auth_key = BriviVanApplication.getInstance().getBriviVanUserCore().getAuthKey();
		ReqAudioDeletePack rmlp = new ReqAudioDeletePack(auth_key, mType, mId);
		JSONObject result = JSONUtil.Post(BriviVanApplication.getInstance().getHttpUrl() + CONTROLAPI,
                 rmlp.getData());
		AnsAudioDeletePack ansmdp  = new AnsAudioDeletePack(result);
		Bundle nData = new Bundle();
	    nData.putString("id", ansmdp.mId);
	    Message msg = mHandler.obtainMessage();
	    // what is 0 whatever the outcome; the result code is only logged below, not sent.
	    msg.what = 0;
	    msg.setData(nData);
	    mHandler.sendMessage(msg);
		
		Log.i(Tag, "" + ansmdp.mReturn);
	}
}
