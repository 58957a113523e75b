/*
 * Holds the strings one row of a list or grid shows, with its number (equ) as text. Each adapter
 * reads only some of them: the name lists read the name, the lesson grid reads number, name and
 * lesson image, and the word list reads number, jp, ro and en.
 */
package com.jp.learnjapanese.model;

/**
 * One entry of a list or grid: the menu, a lesson, a kana or a word, with its number (equ) from 1.
 */
public class NavDrawerItemList {
	private String equ;
	private String id;
	private String name;
	private String jp;
	private String ro;
	private String en;
	private String img_nho;
	private String image_lession;

	public String getEqu() {
		return equ;
	}
	public void setEqu(String equ) {
		this.equ = equ;
	}
	/**
	 * The accessor is spelled getid and setid in lower case, unlike the other pairs, and callers
	 * must use that spelling.
	 */
	public String getid() {
		return id;
	}
	public void setid(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getJp() {
		return jp;
	}
	public void setJp(String jp) {
		this.jp = jp;
	}
	public String getRo() {
		return ro;
	}
	public void setRo(String ro) {
		this.ro = ro;
	}
	public String getEn() {
		return en;
	}
	public void setEn(String en) {
		this.en = en;
	}
	public String getImg_nho() {
		return img_nho;
	}
	public void setImg_nho(String img_nho) {
		this.img_nho = img_nho;
	}
	public String getImage_lession() {
		return image_lession;
	}
	public void setImage_lession(String image_lession) {
		this.image_lession = image_lession;
	}
}
