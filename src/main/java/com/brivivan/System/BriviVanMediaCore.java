/*
 * Holds two synchronized in-memory lists, one of audio clips and one of alerts. Each is filled by
 * an add method that builds and appends one record, and emptied by a clear method.
 */
package com.brivivan.System;

import com.tutk.P2PCam264.AlertInfo;
import com.tutk.P2PCam264.AudioInfo;
import com.tutk.P2PCam264.MediaInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BriviVanMediaCore {

	/**
	 * Getters return these live lists, so code iterating them outside this class must synchronize
	 * on them.
	 */
	private List<AudioInfo> AudioList = Collections
			.synchronizedList(new ArrayList<AudioInfo>());
	private List<AlertInfo> AlertList = Collections
			.synchronizedList(new ArrayList<AlertInfo>());

	public List<AudioInfo> getAudioList() {
		return AudioList;
	}

	public List<AlertInfo> getAlertList() {
		return AlertList;
	}

	/**
	 * Appends without checking for an existing id, so the same clip added twice is stored twice.
	 */
	public AudioInfo addAudio(String id, String uid, String medianame, String type,
			String playtime, String size, String s3key, String created) {
		AudioInfo audio = new AudioInfo(id, uid, medianame, type, playtime, size,
				s3key, created);
		AudioList.add(audio);
		return audio;
	}

	public void clearAudio() {
		AudioList.clear();
	}
	
	/**
	 * Appends without checking for an existing id, so adding the same alert twice stores two
	 * entries.
	 */
	public AlertInfo addAlert(String id, String alert_id, String alert_type,
			List<MediaInfo> videos, List<MediaInfo> images, String create_date)
	{
		AlertInfo alert = new AlertInfo(id, alert_id, alert_type, videos, images, create_date);
		AlertList.add(alert);
		return alert;
	}
	
	public void clearAlert() {
		AlertList.clear();
	}

}
