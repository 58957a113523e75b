/*
 * Holds seventeen text labels as plain get/set pairs, filled by DatabaseHandler.getConvert from
 * the Title table one row per label, so any label whose row is absent stays null.
 */
package com.jp.learnjapanese.model;

public class Convert {
	private String dialog;
	private String word;
	private String meaning;
	private String grammar;
	private String Home;
	private String Hiragana;
	private String Katakana;
	private String Basic;
	private String Language;
	/**
	 * Declaration order is not fill order: getConvert sets contact from the eleventh Title row
	 * (index 10) and share from the twelfth (index 11), while the fields here list share first.
	 */
	private String rate;
	private String share;
	private String contact;
	private String exit;
	private String scores;
	private String titleCheck;
	private String back2S;
	/**
	 * playAll comes from the seventeenth Title row, the last index getConvert maps; any later rows
	 * are not kept anywhere.
	 */
	private String playAll;
	
	public String getRate() {
		return rate;
	}
	
	public void setRate(String rate) {
		this.rate = rate;
	}
	
	public String getContact() {
		return contact;
	}
	
	public void setContact(String contact) {
		this.contact = contact;
	}
	
	public String getShare() {
		return share;
	}
	
	public void setShare(String share) {
		this.share = share;
	}
	
	public String getExit() {
		return exit;
	}
	public void setExit(String exit) {
		this.exit = exit;
	}
	public String getDialog() {
		return dialog;
	}
	public void setDialog(String dialog) {
		this.dialog = dialog;
	}
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	public String getMeaning() {
		return meaning;
	}
	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}
	public String getGrammar() {
		return grammar;
	}
	public void setGrammar(String grammar) {
		this.grammar = grammar;
	}
	public String getHome() {
		return Home;
	}
	public void setHome(String Home) {
		this.Home = Home;
	}
	public String getHiragana() {
		return Hiragana;
	}
	public void setHiragana(String Hiragana) {
		this.Hiragana = Hiragana;
	}
	public String getKatakana() {
		return Katakana;
	}
	public void setKatakana(String Katakana) {
		this.Katakana = Katakana;
	}
	public String getBasic() {
		return Basic;
	}
	public void setBasic(String Basic) {
		this.Basic = Basic;
	}
	public String getLanguage() {
		return Language;
	}
	public void setLanguage(String Language) {
		this.Language = Language;
	}

	public String getScores() {
		return scores;
	}

	public void setScores(String scores) {
		this.scores = scores;
	}

	public String getTitleCheck() {
		return titleCheck;
	}

	public void setTitleCheck(String titleCheck) {
		this.titleCheck = titleCheck;
	}

	public String getBack2S() {
		return back2S;
	}

	/**
	 * The parameter differs from the field only in the case of its S, so the plain assignment
	 * still reaches the field without this.
	 */
	public void setBack2S(String back2s) {
		back2S = back2s;
	}

	public String getPlayAll() {
		return playAll;
	}

	public void setPlayAll(String playAll) {
		this.playAll = playAll;
	}

}
