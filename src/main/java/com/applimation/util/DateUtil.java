package com.applimation.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers.
 */
public final class DateUtil {

	private DateUtil() {
	}

	/**
	 * @return the current date and time
	 */
	public static Timestamp getCurrentDate() {
		return new Timestamp(System.currentTimeMillis());
	}

	/**
	 * Formats a date with a {@link SimpleDateFormat} pattern, e.g. "dd-MMM-yyyy".
	 */
	public static String getFormattedDate(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
