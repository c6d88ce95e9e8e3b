/*
 * Holds one audio entry as strings stored exactly as passed in: ids, media name, type, play time,
 * size, storage key and creation date, with no parsing or checks.
 */
package com.tutk.P2PCam264;

public class AudioInfo {

	public String mId;
	public String mUid;
	public String mMediaName;
	public String mType;
	public String mPlayTime;
	public String mSize;
	public String mS3key;
	public String mCreated;

	public AudioInfo(String id, String uid, String medianame, String type,
			String playtime, String size, String s3key, String created) {
		mId = id;
		mUid = uid;
		mMediaName = medianame;
		mType = type;
		mPlayTime = playtime;
		mSize = size;
		mS3key = s3key;
		mCreated = created;
	}
}
