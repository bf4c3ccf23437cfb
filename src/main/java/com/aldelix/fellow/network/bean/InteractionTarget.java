/*
 * Enumerates the four kinds of target an interaction can refer to.
 */
package com.aldelix.fellow.network.bean;

/**
 * Interaction targets
 * 
 */
public enum InteractionTarget {
	USER, GROUP, TOPIC, SUBJECT
}
