/*
 * Holds an audio upload request and signs it at construction. The token covers auth_key, media
 * name, play time and type as passed in, so later edits to those fields are not reflected in it,
 * and mFileData never enters the token.
 */
package com.brivivan.Pack;

import com.brivivan.Tk.MD5Util;

public class ReqAudioUpLoadPack extends NetBasePack{
	public String mAuth_key;
	public String mType;
	public String mPlayTime;
	public String mMediaName;
	public String mFileData;
	public ReqAudioUpLoadPack(String auth_key,String type,String play_time,String media_name,String filedata){
		super();
		this.mAuth_key = auth_key;
		this.mType = type;
		this.mPlayTime = play_time;
		this.mMediaName = media_name;
		this.mFileData = filedata;
		//验证信息		
		mAccess_token = MD5Util.MD5(this.mAuth_key + this.mMediaName + this.mPlayTime + this.mType + this.PreKey);		
	}
}
