/*
 * Shows text marked up with simple inline span tags, turning each tag's style attribute into
 * Android spans and passing the text around the tags through SmileUtils. setSpanText splits the
 * input at each opening tag and pulls the tag's content and style out with two regular
 * expressions. It parses the style into a key-value map with getAttrs and appends the pieces in
 * order.
 */
package com.aldelix.fellow.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.chat.utils.SmileUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoSpanTextView extends TextView{
	/**
	 * Captures the text after the `">` that ends the opening tag and before `</span`; the
	 * lookarounds keep both delimiters out of the match.
	 */
	private final String mContentPattern = "(?<=\"\\>)(.*?)(?=\\<\\/span)";
	/**
	 * Captures the value between style=" and the next quote.
	 */
	private final String mStylePattern = "(?<=style=\")(.*?)(?=\")";
	
	private Context context;
	
	public AutoSpanTextView(Context context) {
		super(context);
		this.context = context;
	}
	
	public AutoSpanTextView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
	}
	
	public AutoSpanTextView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * 设置带sapn的文本
	 * <span style="color:#FF3756;font-size:15px;">...</span>
	 * @param spanContent
	 */
	public void setSpanText(String spanContent){
		// Splits on "<span" plus whitespace. A piece without "</span>" is plain text. Appending it
		// also resets the whole view to 15sp black. The given text replaces what the view showed.
		this.setText("");
		// Example: `Hi <span style="color:#FF3756;">Bob</span>!` gives "Hi " and
		// `style="color:#FF3756;">Bob</span>!`, so "Hi " is plain, "Bob" is red and "!" is plain.
		// Input that starts with a tag yields an empty first piece.
		String[] arr = spanContent.split("<span\\s+");
		for(String element : arr){
			//说明没有span标签,不需要样式
			if(!element.contains("</span>")){
				this.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
				this.setTextColor(getResources().getColor(R.color.C_000000));
				Spannable span = SmileUtils.getSmiledText(context, element);
				this.append(span);
				continue;
			}
			
			Pattern p = Pattern.compile(mContentPattern);
			Matcher m = p.matcher(element);
			String content = "";
			Map<String,String> map = new HashMap<String,String>();
			// Only the last match is kept; with no match the content stays empty and the spans
			// cover nothing.
			while(m.find()){
				content = m.group(0);
			}
			//获取样式
			p = Pattern.compile(mStylePattern);
			m = p.matcher(element);
			while(m.find()){
				map = getAttrs(m.group(0));
			}
			//对spanText做设置
			SpannableString spanText = new SpannableString(content);
			// Color.parseColor throws IllegalArgumentException on a value it cannot read, such as
			// one with a leading space.
			if(map.containsKey("color")){
				int color = Color.parseColor(map.get("color"));
				spanText.setSpan(new ForegroundColorSpan(color), 0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
			//设置字体大小
			if(map.containsKey("font-size")){
				// "15px" becomes 15, and the true flag makes AbsoluteSizeSpan read it as dip; a
				// non-integer value throws NumberFormatException.
				int fontSize = Integer.valueOf(map.get("font-size").replace("px", ""));
				spanText.setSpan(new AbsoluteSizeSpan(fontSize, true), 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			// Only the presence of this exact key is checked, so any value makes the span bold.
			if(map.containsKey("font-weigth")){
				spanText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, content.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			}
			this.append(spanText);
			// Plain text after the closing tag follows the span.
			this.append(SmileUtils.getSmiledText(context, element.substring(element.indexOf("</span>") + "</span>".length())));
		}
	}
	
	/**
	 * "color:#FF3756;font-size:15px;" splits into two pairs (split drops the trailing empty
	 * piece), giving {color=#FF3756, font-size=15px}. Whitespace is not trimmed, and a piece
	 * without ':' throws ArrayIndexOutOfBoundsException.
	 */
	private Map<String,String> getAttrs(String attrs){
		Map<String,String> map = new HashMap<String,String>();
		String[] arr = attrs.split(";");
		for(String s : arr){
			String[] pair = s.split(":");
			map.put(pair[0], pair[1]);
		}
		return map;
	}
}
