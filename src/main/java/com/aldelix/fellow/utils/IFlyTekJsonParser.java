package com.aldelix.fellow.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the text out of a speech recognition result.
 */
public class IFlyTekJsonParser {

	/**
	 * A result holds the words in "ws"; each word has candidates in "cw", whose text is "w". The
	 * first candidate of each word is taken, in order.
	 *
	 * @return the recognised text, or "" when the result can't be read
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).optJSONArray("ws");
			if (words == null) {
				return "";
			}
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
				if (candidates != null && candidates.length() > 0) {
					text.append(candidates.getJSONObject(0).optString("w"));
				}
			}
		} catch (JSONException e) {
			return "";
		}
		return text.toString();
	}
}
