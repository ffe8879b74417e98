/*
 * A question with its id, title, correct answer and choices; the id is stored but has no getter.
 */
package org.vv.vo;

/**
 * 一道題：題目、答案與選項
 */
public class Study {
	private String id;
	private String title;
	private String answer;
	private String[] options;

	public Study(String id, String title, String answer, String[] options) {
		this.id = id;
		this.title = title;
		this.answer = answer;
		this.options = options;
	}

	public String getTitle() {
		return title;
	}

	public String getAnswer() {
		return answer;
	}

	public String[] getOptions() {
		return options;
	}
}
