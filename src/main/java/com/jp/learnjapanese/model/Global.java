package com.jp.learnjapanese.model;

import android.app.Application;

/**
 * The application object: settings and state shared by every screen.
 */
public class Global extends Application {
	// ad unit ids, handed to the ads stand-in (stubs/)
	private String banner_ad = "banner";
	private String full_ad = "fullscreen";
	// lesson table named by the setting table; set by the launcher
	private String table;
	private String lesson;
	// word group shown by WordActivity
	private String menu;
	// "hiragana" or "katakana": the slides and the check
	private String type;
	private String type_test;
	// title of the slide list popup
	private String title;
	// saved slide, -1 = none
	private int position = -1;
	private Boolean slide_auto = false;
	// index of SliderLayout.Transformer
	private int slide_type = 0;
	// kana check score: right answers of all attempts
	private int hiragana_current = 0;
	private int hiragana_total = 0;

	public String getBanner_ad() {
		return banner_ad;
	}
	public String getFull_ad() {
		return full_ad;
	}
	public String getTable() {
		return table;
	}
	public void setTable(String table) {
		this.table = table;
	}
	public String getLesson() {
		return lesson;
	}
	public void setLesson(String lesson) {
		this.lesson = lesson;
	}
	public String getMenu() {
		return menu;
	}
	public void setMenu(String menu) {
		this.menu = menu;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getType_test() {
		return type_test;
	}
	public void setType_test(String type_test) {
		this.type_test = type_test;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int get_position() {
		return position;
	}
	public void set_position(int position) {
		this.position = position;
	}
	public Boolean getSlide_auto() {
		return slide_auto;
	}
	public int getSlide_type() {
		return slide_type;
	}
	public int getHiragana_current() {
		return hiragana_current;
	}
	public void setHiragana_current(int hiragana_current) {
		this.hiragana_current = hiragana_current;
	}
	public int getHiragana_total() {
		return hiragana_total;
	}
	public void setHiragana_total(int hiragana_total) {
		this.hiragana_total = hiragana_total;
	}
}
