/*
 * Pairs a code and message string with an arbitrary JSON payload in var.
 */
package com.aldelix.fellow.network.bean;

import com.google.gson.JsonElement;

public class BaseData {
	public String code;
	public String message;
	public JsonElement var;
}
