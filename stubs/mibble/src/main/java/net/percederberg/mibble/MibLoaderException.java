/*
 * Stand-in for the MIB library (net.percederberg.mibble), which no registry serves. Not the library's code:
 * written from this program's calls, with only the members it uses.
 * Thrown when a MIB file, or a MIB it imports, has errors.
 */
package net.percederberg.mibble;

import java.util.Iterator;

public class MibLoaderException extends Exception {

	private static final long serialVersionUID = 1L;

	private final MibLoaderLog log;

	MibLoaderException(MibLoaderLog log) {
		super(describe(log));
		this.log = log;
	}

	public MibLoaderLog getLog() {
		return log;
	}

	/**
	 * One line per error, joined by "<br>" like the message the MIB browser builds from the log. Double quotes become
	 * single quotes, because callers put the message inside JSON strings.
	 */
	private static String describe(MibLoaderLog log) {
		StringBuilder msg = new StringBuilder("MIB file parse error:");
		for (Iterator<MibLoaderLog.LogEntry> it = log.entries(); it.hasNext();) {
			MibLoaderLog.LogEntry entry = it.next();
			msg.append("<br>").append(entry.getMessage()).append(". Line Number:").append(entry.getLineNumber())
					.append(", Column Number:").append(entry.getColumnNumber());
		}
		return msg.toString().replace('"', '\'');
	}
}
