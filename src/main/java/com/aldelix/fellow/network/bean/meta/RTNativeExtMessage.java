/*
 * Holds the fields of a real-time message extension: display style, interaction type, transcribed
 * text, audio path and duration, notification text, action code, PigHeadUser, a correctness flag,
 * a question id and sender and receiver titles. Every field is private and reached only through
 * its getter and setter, which read or write it directly with no checking, so the codes listed
 * beside the fields are not enforced here.
 */
package com.aldelix.fellow.network.bean.meta;

/**
 * RT native ext message	Rt本地扩展消息（直接下方APP端而已）
 */
public class RTNativeExtMessage {

	private String Style;//消息展示的样式：PP：消息语
	private String InteractionType;//互动类型，TT：文本，VV：音频，TS：转文字
	private String TransText;//转文字内容
	private String TransAudio;//内容语音路径
	/**
	 * This is an int, so a duration stored here holds whole seconds only.
	 */
	private int AudioDuration;//语音时长（s)
	private String NotifyText;//通知语
	private String Action;//行为：STT：开始回答，ETT：结束回答，STH：开始挂断,ETH：结束挂断",
	private String PigHeadUser;//PigHeadUser：小猪头目前是 哪个用户的
	/**
	 * Stays false until setCorrect runs, and is read with isCorrect rather than a get-prefixed
	 * method.
	 */
	private boolean Correct;
	/**
	 * Defaults to 0, so an unset question id reads the same as id 0.
	 */
	private int QuestionId;
	private String SenderTitle;
	private String ReceiverTitle;
	
	
	public boolean isCorrect() {
		return Correct;
	}
	public void setCorrect(boolean correct) {
		Correct = correct;
	}
	public String getStyle() {
		return Style;
	}
	public void setStyle(String style) {
		Style = style;
	}
	public String getInteractionType() {
		return InteractionType;
	}
	public void setInteractionType(String interactonType) {
		this.InteractionType = interactonType;
	}
	public String getTransText() {
		return TransText;
	}
	public void setTransText(String transText) {
		this.TransText = transText;
	}
	public String getTransAudio() {
		return TransAudio;
	}
	public void setTransAudio(String transAudio) {
		this.TransAudio = transAudio;
	}
	public int getAudioDuration() {
		return AudioDuration;
	}
	public void setAudioDuration(int audioDuration) {
		this.AudioDuration = audioDuration;
	}
	public String getNotifyText() {
		return NotifyText;
	}
	public void setNotifyText(String notifyText) {
		this.NotifyText = notifyText;
	}
	public String getAction() {
		return Action;
	}
	public void setAction(String action) {
		this.Action = action;
	}
	public String getPigHeadUser() {
		return PigHeadUser;
	}
	public void setPigHeadUser(String pigHeadUser) {
		this.PigHeadUser = pigHeadUser;
	}
	public int getQuestionId() {
		return QuestionId;
	}
	public void setQuestionId(int questionId) {
		QuestionId = questionId;
	}
	public String getSenderTitle() {
		return SenderTitle;
	}
	public void setSenderTitle(String senderTitle) {
		SenderTitle = senderTitle;
	}
	public String getReceiverTitle() {
		return ReceiverTitle;
	}
	public void setReceiverTitle(String receiverTitle) {
		ReceiverTitle = receiverTitle;
	}
	
	
}
