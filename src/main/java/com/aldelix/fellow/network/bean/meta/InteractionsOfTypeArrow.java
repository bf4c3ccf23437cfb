package com.aldelix.fellow.network.bean.meta;

import java.util.List;

public class InteractionsOfTypeArrow {
	/**
	 * Text and interaction list are independent; the list getter returns the stored reference, not
	 * a copy.
	 */
	private String messageText;
	private List<Interaction> interactionArray;
	/**
	 * @return the interactionArray
	 */
	public List<Interaction> getInteractionArray() {
		return interactionArray;
	}
	/**
	 * @param interactionArray the interactionArray to set
	 */
	public void setInteractionArray(List<Interaction> interactionArray) {
		this.interactionArray = interactionArray;
	}
	/**
	 * @return the messageText
	 */
	public String getMessageText() {
		return messageText;
	}
	/**
	 * @param messageText the messageText to set
	 */
	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}
	
	
}
