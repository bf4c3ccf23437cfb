package com.aldelix.fellow.chat.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji codes. Each public field is named after an emoji drawable (ee_1 to ee_78) and holds
 * the code that stands for it in message text; the emoji panels read these fields by name.
 * getSmiledText shows each code in a text as its drawable.
 */
public class SmileUtils {

	public static final String ee_1 = "[e01]";
	public static final String ee_2 = "[e02]";
	public static final String ee_3 = "[e03]";
	public static final String ee_4 = "[e04]";
	public static final String ee_5 = "[e05]";
	public static final String ee_6 = "[e06]";
	public static final String ee_7 = "[e07]";
	public static final String ee_8 = "[e08]";
	public static final String ee_9 = "[e09]";
	public static final String ee_10 = "[e10]";
	public static final String ee_11 = "[e11]";
	public static final String ee_12 = "[e12]";
	public static final String ee_13 = "[e13]";
	public static final String ee_14 = "[e14]";
	public static final String ee_15 = "[e15]";
	public static final String ee_16 = "[e16]";
	public static final String ee_17 = "[e17]";
	public static final String ee_18 = "[e18]";
	public static final String ee_19 = "[e19]";
	public static final String ee_20 = "[e20]";
	public static final String ee_21 = "[e21]";
	public static final String ee_22 = "[e22]";
	public static final String ee_23 = "[e23]";
	public static final String ee_24 = "[e24]";
	public static final String ee_25 = "[e25]";
	public static final String ee_26 = "[e26]";
	public static final String ee_27 = "[e27]";
	public static final String ee_28 = "[e28]";
	public static final String ee_29 = "[e29]";
	public static final String ee_30 = "[e30]";
	public static final String ee_31 = "[e31]";
	public static final String ee_32 = "[e32]";
	public static final String ee_33 = "[e33]";
	public static final String ee_34 = "[e34]";
	public static final String ee_35 = "[e35]";
	public static final String ee_36 = "[e36]";
	public static final String ee_37 = "[e37]";
	public static final String ee_38 = "[e38]";
	public static final String ee_39 = "[e39]";
	public static final String ee_40 = "[e40]";
	public static final String ee_41 = "[e41]";
	public static final String ee_42 = "[e42]";
	public static final String ee_43 = "[e43]";
	public static final String ee_44 = "[e44]";
	public static final String ee_45 = "[e45]";
	public static final String ee_46 = "[e46]";
	public static final String ee_47 = "[e47]";
	public static final String ee_48 = "[e48]";
	public static final String ee_49 = "[e49]";
	public static final String ee_50 = "[e50]";
	public static final String ee_51 = "[e51]";
	public static final String ee_52 = "[e52]";
	public static final String ee_53 = "[e53]";
	public static final String ee_54 = "[e54]";
	public static final String ee_55 = "[e55]";
	public static final String ee_56 = "[e56]";
	public static final String ee_57 = "[e57]";
	public static final String ee_58 = "[e58]";
	public static final String ee_59 = "[e59]";
	public static final String ee_60 = "[e60]";
	public static final String ee_61 = "[e61]";
	public static final String ee_62 = "[e62]";
	public static final String ee_63 = "[e63]";
	public static final String ee_64 = "[e64]";
	public static final String ee_65 = "[e65]";
	public static final String ee_66 = "[e66]";
	public static final String ee_67 = "[e67]";
	public static final String ee_68 = "[e68]";
	public static final String ee_69 = "[e69]";
	public static final String ee_70 = "[e70]";
	public static final String ee_71 = "[e71]";
	public static final String ee_72 = "[e72]";
	public static final String ee_73 = "[e73]";
	public static final String ee_74 = "[e74]";
	public static final String ee_75 = "[e75]";
	public static final String ee_76 = "[e76]";
	public static final String ee_77 = "[e77]";
	public static final String ee_78 = "[e78]";

	private static final Pattern CODE = Pattern.compile("\\[e\\d\\d\\]");

	/**
	 * Code to drawable name, built from the fields above.
	 */
	private static final Map<String, String> sEmoticons = new HashMap<String, String>();

	static {
		for (Field field : SmileUtils.class.getFields()) {
			if (field.getType() == String.class && Modifier.isStatic(field.getModifiers())) {
				try {
					sEmoticons.put((String) field.get(null), field.getName());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/**
	 * @return the text with every emoji code shown as its drawable
	 */
	public static Spannable getSmiledText(Context context, String text) {
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
		Matcher matcher = CODE.matcher(spannable);
		while (matcher.find()) {
			String name = sEmoticons.get(matcher.group());
			if (name == null) {
				continue;
			}
			int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
			if (resId != 0) {
				spannable.setSpan(new ImageSpan(context, resId, ImageSpan.ALIGN_BOTTOM),
						matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/**
	 * @return whether the text is exactly one emoji code
	 */
	public static boolean containsKey(String key) {
		return sEmoticons.containsKey(key);
	}
}
