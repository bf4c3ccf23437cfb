package com.aldelix.fellow.utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * First pinyin letter of a Chinese text. The level-1 characters of GB2312 are ordered by pinyin,
 * so the letter follows from the character's GB2312 code and the code where each letter begins;
 * a few level-2 characters found in place names are looked up in a small table.
 */
public class CharacterParser {

	private static final CharacterParser sInstance = new CharacterParser();

	/**
	 * GB2312 codes where the level-1 characters of each initial begin, in the order of LETTERS;
	 * the last value ends the level-1 block.
	 */
	private static final int[] CODES = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
			0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
			0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	private static final char[] LETTERS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
			'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };

	private static final Map<Character, Character> LEVEL2 = new HashMap<Character, Character>();

	static {
		String[] table = { "b亳", "d儋", "f芙", "l泸漯", "p濮", "q衢", "s嵊泗", "w婺" };
		for (String entry : table) {
			for (int i = 1; i < entry.length(); i++) {
				LEVEL2.put(entry.charAt(i), entry.charAt(0));
			}
		}
	}

	public static CharacterParser getInstance() {
		return sInstance;
	}

	/**
	 * @return the lowercase first pinyin letter of the text's first character; a Latin letter
	 *         gives itself in lowercase, anything else '#'
	 */
	public char getFirstPinyin(String text) {
		if (text == null || text.length() == 0) {
			return '#';
		}
		char c = text.charAt(0);
		if (c < 0x80) {
			return Character.isLetter(c) ? Character.toLowerCase(c) : '#';
		}
		Character letter = LEVEL2.get(c);
		if (letter != null) {
			return letter;
		}
		int code;
		try {
			byte[] bytes = String.valueOf(c).getBytes("GB2312");
			if (bytes.length != 2) {
				return '#';
			}
			code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
		} catch (UnsupportedEncodingException e) {
			return '#';
		}
		for (int i = 0; i < LETTERS.length; i++) {
			if (code >= CODES[i] && code < CODES[i + 1]) {
				return LETTERS[i];
			}
		}
		return '#';
	}
}
