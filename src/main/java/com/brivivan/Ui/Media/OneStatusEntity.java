/*
 * A plain holder for one day group of the media list. twoList holds its rows, each a
 * TwoStatusEntity with at most two pictures.
 */
package com.brivivan.Ui.Media;

import android.graphics.Bitmap;

import java.util.List;

/**
 * One day group of pictures: its name (yyyyMMdd), title, picture and rows.
 */
public class OneStatusEntity {

	/**
	 * The day as yyyyMMdd, which names the group.
	 */
	private String groupName;
	private String groupTitle;
	private Bitmap groupPicture;
	private List<TwoStatusEntity> twoList;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setGroupTitle(String groupTitle) {
		this.groupTitle = groupTitle;
	}

	public void setGroupPicture(Bitmap groupPicture) {
		this.groupPicture = groupPicture;
	}

	public List<TwoStatusEntity> getTwoList() {
		return twoList;
	}

	public void setTwoList(List<TwoStatusEntity> twoList) {
		this.twoList = twoList;
	}
}
