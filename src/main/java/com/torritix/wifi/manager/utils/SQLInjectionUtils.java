package com.torritix.wifi.manager.utils;

import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;

import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Last check on SQL/HQL text before it runs. Values travel as "?" parameters; what is checked is
 * the text the app built, which may still hold request-supplied column names (filters, sorting)
 * or id lists.
 */
public class SQLInjectionUtils {
	private static Logger log = Logger.getLogger(SQLInjectionUtils.class);

	/**
	 * Forms that the app's own statements never use: comments, a second statement, UNION, and the
	 * functions used to read files or probe by timing.
	 */
	private static final Pattern INJECTION = Pattern.compile(
			"--|/\\*|\\*/|#|;\\s*\\S|\\bunion\\b|\\bsleep\\s*\\(|\\bbenchmark\\s*\\(|\\bload_file\\s*\\("
					+ "|\\binto\\s+(out|dump)file\\b|\\binformation_schema\\b|\\bextractvalue\\s*\\(|\\bupdatexml\\s*\\(",
			Pattern.CASE_INSENSITIVE);

	private static final Pattern ID_LIST = Pattern.compile("[\\d\\s,]*");

	/**
	 * Throws WiFiRuntimeException(SQL_SCAN_DENY) when, outside quoted literals, the statement holds
	 * one of the forms above, or when a quote is left open.
	 */
	public static void validateSqlInjection(String sql) {
		// A null statement has nothing to check and passes.
		if (sql == null) {
			return;
		}
		// Literals are emptied first, so values such as 'a--b' or 'x;y' do not trip the pattern,
		// while the same text outside quotes does.
		String code = stripLiterals(sql);
		// An unclosed quote is refused outright, because the rest of the statement would otherwise
		// have been read as literal and never scanned.
		if (code == null || INJECTION.matcher(code).find()) {
			log.error("SQL rejected: " + sql);
			throw new WiFiRuntimeException(ErrorCode.SQL_SCAN_DENY);
		}
	}

	/**
	 * A request id list may hold only digits, commas and blanks, e.g. "12, 13,14"; anything else
	 * throws WiFiRuntimeException(SQL_SCAN_DENY).
	 */
	public static void validateAllCommandSqlInjection(String idList) {
		// null passes, and so does "" because the pattern allows zero characters.
		if (idList != null && !ID_LIST.matcher(idList).matches()) {
			log.error("id list rejected: " + idList);
			throw new WiFiRuntimeException(ErrorCode.SQL_SCAN_DENY);
		}
	}

	/**
	 * The statement with every '...' literal (with '' or \' escapes) emptied, or null when a
	 * literal is not closed.
	 */
	private static String stripLiterals(String sql) {
		StringBuilder code = new StringBuilder(sql.length());
		boolean inLiteral = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (!inLiteral) {
				if (c == '\'') {
					inLiteral = true;
				}
				// The opening quote is kept so the remaining code still shows where a literal
				// stood.
				code.append(c);
			} else if (c == '\\') {
				// A backslash skips the next character, so \' does not close the literal.
				i++;
			} else if (c == '\'') {
				// A doubled '' inside a literal is an escaped quote, not the end of it.
				if (i + 1 < sql.length() && sql.charAt(i + 1) == '\'') {
					i++;
				} else {
					inLiteral = false;
					code.append(c);
				}
			}
		}
		return inLiteral ? null : code.toString();
	}
}
