/*
 * Reads a reply that carries a P2P uid and password. On a status of 0 the password arrives under
 * p2p_password and is stored as returned by AES256Util.decryptpwd; any other status keeps
 * errorMsg.
 */
package com.brivivan.Pack;

import com.brivivan.Tk.AES256Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsUidAndPwdPack extends NetBasePack{
	//返回码
	public int mReturn;
	//错误信息
	public String errorMsg;
	//返回结果
	//P2P 的UID
	public String mP2PUid;
	//P2P 的Password
	public String mP2PPwd;

	public AnsUidAndPwdPack(JSONObject json){
		super();	
	  	try {
			mReturn = json.getInt("status");
		    if (mReturn == 0) {
		    	JSONObject succ = json.getJSONObject("results");
		    	// mP2PUid is assigned before the password is read, so it can be set even when the
		    	// password step throws.
		    	mP2PUid = succ.getString("puid");
				//解密
		    	mP2PPwd = AES256Util.decryptpwd(succ.getString("p2p_password"));
		    }else{
		    	errorMsg = json.getString("errorMsg");
		    }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
