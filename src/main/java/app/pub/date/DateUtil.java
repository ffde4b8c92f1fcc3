/*
 * Formats a Date with a pattern, using a fresh SimpleDateFormat on every call so that no formatter
 * instance is shared between threads.
 */
package app.pub.date;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 按格式输出日期
	 */
	public static String parse(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
