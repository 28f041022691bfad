/*
 * String helpers for null checks, coordinates, dates, Chinese text, HTML, book text layout and
 * byte sizes. GetDisplayTXTContent runs GetFormatTXTContent first, which indents each paragraph
 * with two ideographic spaces. It then may widen each break into a blank line.
 */
package com.ralbezo.core.booklib.utility;

import android.content.Context;
import android.text.Html;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	public static boolean isNullOrEmpty(String s) {
		// Whitespace-only text and the word "null" in any case count as empty, as well as null and
		// "".
		return (null == s || "".equalsIgnoreCase(s.trim()) || "null"
				.equalsIgnoreCase(s.trim()));
	}
	
	public static boolean isNotNull(String s) {
		return (null != s && !"".equalsIgnoreCase(s.trim()) && !"null"
				.equalsIgnoreCase(s.trim()));
	}

	public static String addZreoIfLessThanTen(int num) {
		// Adds one before padding: 0 gives "01", 8 gives "09", 9 gives "10".
		num += 1;
		return num < 10 ? ("0" + num) : ("" + num);
	}
	
	public static String replaceSpaceCharacter(String s){
		return (null == s || "".equals(s)) ? "" : s.replace(" ", "");
	}

	public static String getStringLongitudeOrLatitude(String s) {
		if (isNullOrEmpty(s)) return "";
		if (s.contains(".")) {
			String[] gg = s.split("\\.");
			// Cuts the fraction to six digits: "116.12345678" gives "116.123456"; shorter
			// fractions pass through unchanged.
			if (gg[1].length() > 6) {
				String s1 = gg[1].substring(0, 6);
				return gg[0] + "." + s1;
			} else {
				return s;
			}
		} else {
			return s;
		}
	}

	public static String dateFormatter(String s) {
		if (isNullOrEmpty(s)) return "";
		if (s.contains(" ")) {
			String[] timepart = s.split(" ");
			return timepart[0];
		} else {
			return s;
		}
	}
	
	public static boolean isChineseChar(String chineseStr) {
		// Matches the common CJK ideograph range; true if any character in the string falls in it.
		String regEx = "[\u4e00-\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(chineseStr);
		return m.find();
	}
	
	public static String ToDBC(String input)   {   
        char[] c = input.toCharArray();   
        for (int i = 0; i < c.length; i++)   
        {   
            if (c[i]=='\u3000'){   
                c[i] = (char) 32;   
                   
            }else if (c[i]>65280&&c[i]<65375){   
                c[i] = (char) (c[i] - 65248);   
            }   
        }   
        return new String(c);   
	} 
	
	
	public static String getIdString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	public static String html2Str(String original) {
		String tagPattern = "<(.*)>(.*)<\\/(.*)>|<(.*)\\/>";
		Pattern pattern = Pattern.compile(tagPattern);
		Matcher matcher = pattern.matcher(original);
		// Html.fromHtml runs only when something tag-like is found; plain text is returned
		// unchanged.
		return matcher.find() ? Html.fromHtml(original).toString() : original;
	}
	
	public static String checkEditText(EditText editText){
		if(editText != null && editText.getText()!=null && !editText.getText().toString().trim().equals("")){
			return editText.getText().toString().trim();
		}else{
			return "";
		}
	}

	/**
	 * 获取TXT文件内容，并根据设置进行全角空格的转换，和其他符号的处理
	 * @param txtFileStr
	 */
	public static String GetDisplayTXTContent(Context mContext,String txtFileStr,Boolean fullspace){
		txtFileStr = GetFormatTXTContent(txtFileStr);
		if(fullspace){
			txtFileStr=txtFileStr.replaceAll("[\n]{1,}+","\r\n\r\n");
		}
		return txtFileStr;
	}

	/**
	 * 转换处理文档格式
	 * @param tempSting
	 * @return
	 */
	public static String GetFormatTXTContent(String tempSting){
		String tempstr;
		// The byte order mark becomes an ideographic space. Every newline run then becomes a
		// newline plus a two-space indent, and runs of two or more plain, ideographic or
		// non-breaking spaces collapse to that indent.
		tempstr=tempSting.replace('\uFEFF','\u3000');
		tempstr=tempstr.replaceAll("[\n]+", "\n\u3000\u3000");
		tempstr=tempstr.replaceAll("[ \u3000\u00a0\u00a0]{2,}", "\u3000\u3000");
		tempstr=tempstr.replaceAll("[\r\n]+", "\n");
		tempstr=tempstr.replaceAll("[\n]{2,}+","\n");
		// Removes lines holding only whitespace, such as a stray indent between two breaks.
		tempstr=tempstr.replaceAll("\\n\\s+\\n","\n");//删除空行
		return tempstr;
	}

	/**
	 * 将null转换成“”
	 * @param s
	 * @return
     */
	public static String getNoNullSting(String s) {
		return s == null ? "" : s;
	}

	/**
	 * A byte count in the largest unit it reaches, one decimal: 512 gives "512B", 1536 gives
	 * "1.5KB", 3145728 gives "3.0MB".
	 */
	public static String bytesToHuman(long bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = bytes;
		int unit = -1;
		// unit stops at TB, so 1024^5 bytes gives "1024.0TB"; Locale.US keeps the decimal point a
		// dot.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(java.util.Locale.US, "%.1f%s", value, units[unit]);
	}
}
