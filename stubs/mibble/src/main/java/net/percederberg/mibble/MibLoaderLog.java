/*
 * Stand-in for the MIB library (net.percederberg.mibble), which no registry serves. Not the library's code:
 * written from this program's calls, with only the members it uses.
 * The errors found while loading a MIB file.
 */
package net.percederberg.mibble;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MibLoaderLog {

	private final List<LogEntry> entries = new ArrayList<LogEntry>();

	void add(LogEntry entry) {
		entries.add(entry);
	}

	int errorCount() {
		return entries.size();
	}

	/**
	 * The entries (LogEntry), in the order they were found.
	 */
	public Iterator<LogEntry> entries() {
		return entries.iterator();
	}

	public static class LogEntry {

		private final int line;

		private final int column;

		private final String message;

		LogEntry(int line, int column, String message) {
			this.line = line;
			this.column = column;
			this.message = message;
		}

		public int getLineNumber() {
			return line;
		}

		public int getColumnNumber() {
			return column;
		}

		public String getMessage() {
			return message;
		}
	}
}
