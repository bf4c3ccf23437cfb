/*
 * Read-only holder for an interaction's title, subtitle, answer options, correct index and privacy
 * flag; it has no setters or constructor that fills them.
 */
package com.aldelix.fellow.network.bean.meta;

/**
 * 互动活动的内容详情
 */
public class InteractionContent {
	private String title;
	private String subTitle;
	private String[] options;
	private int correctIndex;
	private boolean firstPrivate;

	public String getTitle() {
		return title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	/**
	 * Returns the stored array itself, so a caller that changes it also changes this object.
	 */
	public String[] getOptions() {
		return options;
	}

	public int getCorrectIndex() {
		return correctIndex;
	}

	public boolean isFirstPrivate() {
		return firstPrivate;
	}
}
