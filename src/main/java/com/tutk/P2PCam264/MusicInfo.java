/*
 * Plain bean for one audio file: title, duration, artist, id and path are each stored and returned
 * as strings, with no checks or conversion.
 */
package com.tutk.P2PCam264;

/**
 * One audio file of the phone's media store.
 */
public class MusicInfo {

	private String title;
	/**
	 * A string as given, so callers must parse it before doing any arithmetic.
	 */
	private String duration;
	private String artist;
	private String id;
	private String path;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
