/*
 * Formats dates as text using patterns from string resources, always in the GMT+8 zone with the
 * China locale regardless of the device's zone. A null date gives an empty string.
 */
package com.torvirel.qihua.utils;

import com.torvirel.qihua.AppApplication;
import com.torvirel.qihua.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
	public static String formatShortTime(Date date) {
		String result = "";
		if (null != date) {
			String timeFormat = AppApplication.getInstance().getResources().getString(R.string.short_time_format);
			// A new formatter is built per call because SimpleDateFormat keeps mutable state and
			// can't be shared across threads.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormat, Locale.CHINA);
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			result = simpleDateFormat.format(date);
		}
		return result;
	}

	/**
	 * Calendar carries overflow into larger fields: 23:59:59.500 plus 1000 gives 00:00:00.500 on
	 * the next day, and negative values subtract. Unlike the format methods, this one needs a
	 * non-null date.
	 */
	public static Date addMilliseconds(Date date, int milliseconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MILLISECOND, milliseconds);
		return calendar.getTime();
	}

	public static String formatTimeNotYear(Date date) {
		String result = "";
		if (null != date) {
			String timeFormat = AppApplication.getInstance().getResources().getString(R.string.time_format_not_year);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormat, Locale.CHINA);
			simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			result = simpleDateFormat.format(date);
		}
		return result;
	}
}
