/*
 * Pairs a media item's key with its thumbnail's key.
 */
package com.tutk.P2PCam264;

public class MediaInfo {

	public String mS3key;
	public String mThumb_s3key;

	public MediaInfo(String s3key, String thumb_s3key) {
		mS3key = s3key;
		mThumb_s3key = thumb_s3key;
	}
}
