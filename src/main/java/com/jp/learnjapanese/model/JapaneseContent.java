/*
 * Holds one database row's values as strings, plus two ints, with no logic of its own. A given
 * instance carries only the fields its query set; the rest stay null, or 0 for the ints. Code that
 * reads a field must know which query built the object, because a field that query did not set
 * reads as null.
 */
package com.jp.learnjapanese.model;

/**
 * One row read by DatabaseHandler: a kana, a lesson, a word, a kanji or a setting; each query fills
 * only the fields of its columns.
 */
public class JapaneseContent {
	/**
	 * The id is kept as a string, not a number, so comparisons and lookups work on text.
	 */
	private String id;
	private String name;
	/**
	 * For a word group row this holds the group's name; the launcher shows it as the label and
	 * later passes it to Global as the chosen menu.
	 */
	private String type;
	private String audio;
	private String image;
	private String draw;
	private String content;
	private String grammar;
	private String vocabulary;
	private String audio_full;
	private String description;
	private String jp;
	private String ro;
	private String en;
	private String question;
	private String answer;
	/**
	 * The launcher reads this from the setting row and uses it as the name of the lesson table for
	 * every later query.
	 */
	private String lang;
	/**
	 * min and max are the only numeric fields; they read 0 on any object whose query did not set
	 * them.
	 */
	private int min;
	private int max;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAudio() {
		return audio;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getDraw() {
		return draw;
	}
	public void setDraw(String draw) {
		this.draw = draw;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getGrammar() {
		return grammar;
	}
	public void setGrammar(String grammar) {
		this.grammar = grammar;
	}
	public String getVocabulary() {
		return vocabulary;
	}
	public void setVocabulary(String vocabulary) {
		this.vocabulary = vocabulary;
	}
	public String getAudio_full() {
		return audio_full;
	}
	public void setAudio_full(String audio_full) {
		this.audio_full = audio_full;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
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
	public void setQuestion(String question) {
		this.question = question;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getLang() {
		return lang;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	public int getMin() {
		return min;
	}
	public void setMin(int min) {
		this.min = min;
	}
	public int getMax() {
		return max;
	}
	public void setMax(int max) {
		this.max = max;
	}
}
