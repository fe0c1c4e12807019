/*
 * Checks whether text parses as a date in a given SimpleDateFormat pattern, using strict parsing
 * in the default locale.
 */
package com.ixvevio.firstsecretary_UI;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是否为日期
 */
public class JudgeDate {

	/**
	 * Whether the text starts with a valid date in the pattern (not lenient, so "2014-02-30" is
	 * not one). Text after the date is allowed: "2014-05-06 08:30" is a "yyyy-MM-dd" date.
	 */
	public static boolean isDate(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			// Leading and trailing spaces are trimmed before parsing, so " 2014-05-06" counts as a
			// date.
			format.parse(date.trim());
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
