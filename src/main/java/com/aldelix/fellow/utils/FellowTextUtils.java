/*
 * Static text helpers: format checks for phone numbers, email addresses and passwords, joining and
 * splitting space-separated lists, a character count, summaries cut to a length with a trailing
 * ellipsis, and a display string for an Area's scope and place names. The methods share no state
 * and can be called in any order.
 */
package com.aldelix.fellow.utils;

import android.content.Context;

import com.aldelix.fellow.R;
import com.aldelix.fellow.network.bean.meta.Area;

import java.util.ArrayList;
import java.util.List;

public class FellowTextUtils {

    /**
     * 检查电话号码是否正确
     * 
     * @param phoneNum
     * @return
     */
    public static boolean isValidatePhoneNum(String phoneNum) {
        // matches needs the whole string to fit, so only 11 characters pass: a 1 followed by ten
        // digits.
        String regex = "1[0-9]{10}";
        return phoneNum.matches(regex);
    }

    /**
     * 判断邮箱格式是否正确
     * 
     * @param address
     *            输入字符串
     * @return boolean 判断结果
     */
    public static boolean isValidAddress(String address) {
        int len = address.length();
        int firstAt = address.indexOf('@');
        int lastAt = address.lastIndexOf('@');
        int firstDot = address.indexOf('.', lastAt + 1);
        int lastDot = address.lastIndexOf('.');
        return (firstAt > 0 && (firstAt == lastAt) && (lastAt + 1 < firstDot)
                && (firstDot <= lastDot) && (lastDot < len - 1));
    }

    /**
     * 判断密码是否合法
     * 
     * @param password
     * @return
     */
    public static boolean isPasswordValitdate(String password) {
        // Only the length counts, 6 to 16 inclusive, with any characters allowed; null is
        // rejected.
        if (password == null || password.length() < 6
                || password.length() > 16)
            return false;

        return true;
    }

    /**
     * @param list
     * @return String
     * 
     * @description转换List<String> 到String时，用" "作为分割符号
     */
    public static String List2String(List<String> list) {
        if (list == null)
            return "";
        // Spaces go only between elements, so [a, b] gives "a b" and an empty list gives an empty
        // string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            String string = list.get(i);
            if (i != list.size() - 1) {
                sb.append(string).append(" ");
            } else {
                sb.append(string);
            }
        }
        return sb.toString();
    }

    /**
     * @param content
     * @return ArrayList<String>
     * 
     * @description转换String值到List<String> , 需要将String 用" "进行split
     */
    public static ArrayList<String> String2List(String content) {
        ArrayList<String> list = new ArrayList<String>();
        // split drops trailing empty strings but keeps inner ones, so "a  b" gives [a, , b]; an
        // element holding a space does not survive a round trip through List2String.
        String[] arr = content.split(" ");
        for (String string : arr) {
            list.add(string);
        }
        return list;
    }
    
    /**
     * @param s
     * @return int
     * 
     * @description用来获取一个String的长度(单字节范围外的字符替换为一个占位符后计数)
     */
    public static int getWordCount(String s)
    {
        // Each character outside 0x00-0xff is replaced by a single *, so ab中 counts 3.
        int length = s.replaceAll("[^\\x00-\\xff]", "*").length();
        return length;

    }
    
    /** 
     * 获取摘要型的string
     * @param s
     * @return String
     */
    public static String getSummaryString(String s) {
        // Text of 40 characters or fewer is returned whole.
        String ret = s.length() > 40 ? s.substring(0, 40)+"\u2026" : s;
        return ret;
    }
    
    
    /** 
     * 获取摘要型的string
     * @param content
     * @param length 最大长度
     * @return String
     */
    public static String getSummaryString(String content, int length) {
        // A non-positive length returns an empty string without reading content; length 5 on
        // abcdefg gives abcde plus U+2026.
        if ( length <= 0) {
            return "";
        } else if (content.length() > length) {
            return content.substring(0, length) + "\u2026";
        } else {
            return content;
        }
    }
    
    public static String getBornArea(Context context, Area area) {
        StringBuilder sb = new StringBuilder();
        // Scope MARS, in any letter case, replaces all place names with one fixed text.
        if(area.scope.equalsIgnoreCase("MARS")) {
            sb.append("火星");
        } else {
            String provinceSname = area.provinceSname;
            String citySname = area.citySname;
            String districtSname = area.districtSname;
            // The listed provinces show alone, the listed cities omit the district, the listed
            // city values are replaced by the district, and all other areas show province, city
            // and district joined by R.string.dot.
            if (provinceSname.equals("香港") || provinceSname.equals("澳门") || provinceSname.equals("台湾")) {
                sb.append(provinceSname);
            } else if (citySname.equals("东莞") || citySname.equals("中山") || citySname.equals("嘉峪关")) {
                sb.append(provinceSname).append(context.getResources().getString(R.string.dot))
                  .append(citySname);
            } else if (citySname.equals("县") || citySname.equals("省直辖") || citySname.equals("市辖区")) {
                sb.append(provinceSname).append(context.getResources().getString(R.string.dot))
                  .append(districtSname);
            } else {
                sb.append(provinceSname).append(context.getResources().getString(R.string.dot))
                  .append(citySname).append(context.getResources().getString(R.string.dot))
                  .append(districtSname);
            }
        }
          
        return sb.toString();

    }
}
