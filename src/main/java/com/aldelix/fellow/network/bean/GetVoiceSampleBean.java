/*
 * Holds a single text string, exposed as one public field.
 */
package com.aldelix.fellow.network.bean;

public class GetVoiceSampleBean {
	public String text;
}
