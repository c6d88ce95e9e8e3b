/*
 * Holds one alert's ids, type and creation date as strings, with its video and image media as
 * lists of key pairs.
 */
package com.tutk.P2PCam264;

import java.util.List;

public class AlertInfo {

	public String mId;
	public String mAlert_id;
	public String mAlert_type;
	public List<MediaInfo> mVideos;
	public List<MediaInfo> mImages;
	public String mCreate_date;

	public AlertInfo(String id, String alert_id, String alert_type,
			List<MediaInfo> videos, List<MediaInfo> images, String create_date) {
		mId = id;
		mAlert_id = alert_id;
		mAlert_type = alert_type;
		mVideos = videos;
		mImages = images;
		mCreate_date = create_date;
	}
}
