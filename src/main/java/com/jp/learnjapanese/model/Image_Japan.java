package com.jp.learnjapanese.model;

/**
 * One stroke-order image of a kana, from the DRAW column.
 */
public class Image_Japan {
	private String image;

	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
}
