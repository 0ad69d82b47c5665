package com.torritix.wifi.manager.utils;

import com.torritix.wifi.manager.utils.realreport.handle.RealDataTransfer;
import com.torritix.wifi.manager.web.mo.PropertyMo;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * The project's own text helpers: sizes, numbers, property text and request values. Empty checks
 * come from commons-lang or hbm2x, not from here.
 */
public class StringUtils {
	private static Logger log = Logger.getLogger(StringUtils.class);


	/** "1 day, 2:03:04.00", "3 days 10:20:30" or "12:34" (h:mm) as written by devices. */
	private static final Pattern DAYS = Pattern.compile("(\\d+)\\s*(?:days?|d)\\b", Pattern.CASE_INSENSITIVE);
	private static final Pattern CLOCK = Pattern.compile("(\\d+):(\\d{1,2})(?::(\\d{1,2}))?");

	/**
	 * Properties are read as ISO-8859-1; this turns the bytes back into UTF-8 text. null stays null.
	 */
	public static String converCodeToUTF8(String value) {
		if (value == null) {
			return null;
		}
		try {
			// Reverses a UTF-8 text read as ISO-8859-1, e.g. "Ã©" becomes "é".
			return new String(value.getBytes("ISO-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Both charsets are required on every Java platform, so this fallback is not expected
			// to run.
			return value;
		}
	}

	/**
	 * A byte count as text, 1024-based with two decimals, e.g. "1536" gives "1.5 KB". Empty gives
	 * "", and text that is not a number is returned as it is.
	 */
	public static String formatKbSize(String value) {
		if (value == null || value.trim().length() == 0) {
			return "";
		}
		try {
			return RealDataTransfer.formatKb1024Size(value.trim());
		} catch (NumberFormatException e) {
			return value;
		}
	}

	/**
	 * A byte count for display, e.g. 2147483648 gives "2.0 GB"; null gives "".
	 */
	public static String formatSpace(Double bytes) {
		if (bytes == null) {
			return "";
		}
		return RealDataTransfer.formatKb1024Size(String.valueOf(bytes));
	}

	/**
	 * Groups the digits of a number by thousands, e.g. "1234567.5" gives "1,234,567.5". Text that
	 * is not a number is returned as it is.
	 */
	public static String formatValue(String value) {
		if (value == null || value.trim().length() == 0) {
			return value;
		}
		try {
			// BigDecimal keeps every digit of large values; "#,##0.##" shows at most two decimals
			// and drops trailing zeros, e.g. "2.50" gives "2.5".
			return new DecimalFormat("#,##0.##").format(new BigDecimal(value.trim()));
		} catch (NumberFormatException e) {
			return value;
		}
	}

	/**
	 * Each name becomes a value/label pair for a combo box.
	 */
	public static List<PropertyMo> getListProperty(List<String> values) {
		List<PropertyMo> list = new ArrayList<PropertyMo>();
		if (values != null) {
			for (String value : values) {
				if (value != null) {
					list.add(new PropertyMo(value, value));
				}
			}
		}
		return list;
	}

	/**
	 * A request value trimmed; null and the text "null" (sent by the page for an unset field) give
	 * null.
	 */
	public static String getString(String value) {
		// "NULL" or " null " count too, as the check ignores case and blanks.
		if (value == null || "null".equalsIgnoreCase(value.trim())) {
			return null;
		}
		return value.trim();
	}

	/**
	 * Seconds in a duration such as a client's association time: a plain number of seconds, or
	 * optional days followed by h:mm[:ss]. Returns null when the text has neither form.
	 */
	public static Integer getSecondByString(String value) {
		if (value == null) {
			return null;
		}
		String text = value.trim();
		// A digits-only value beyond int range throws NumberFormatException here rather than
		// returning null.
		if (text.matches("\\d+")) {
			return Integer.valueOf(text);
		}
		Matcher clock = CLOCK.matcher(text);
		// find, not matches, so the clock part may follow a day count or be followed by text such
		// as ".00".
		if (!clock.find()) {
			log.debug("unknown duration: " + text);
			return null;
		}
		// "1 day, 2:03:04.00" gives 2*3600 + 3*60 + 4 = 7384, plus 86400 below = 93784; "12:34"
		// gives 45240.
		int seconds = Integer.parseInt(clock.group(1)) * 3600 + Integer.parseInt(clock.group(2)) * 60;
		if (clock.group(3) != null) {
			seconds += Integer.parseInt(clock.group(3));
		}
		// The day count is optional and may be written as "d", "day" or "days".
		Matcher days = DAYS.matcher(text);
		if (days.find()) {
			seconds += Integer.parseInt(days.group(1)) * 86400;
		}
		return seconds;
	}
}
