package com.brivivan.Ui.Media;

/**
 * One row of a day group: up to two pictures, each with its "MM:SS" time.
 */
public class TwoStatusEntity {

	private String img1;
	private String img2;
	private String time1;
	private String time2;

	public void setImg1(String img1) {
		this.img1 = img1;
	}

	public void setImg2(String img2) {
		this.img2 = img2;
	}

	public void setTime1(String time1) {
		this.time1 = time1;
	}

	public void setTime2(String time2) {
		this.time2 = time2;
	}
}
