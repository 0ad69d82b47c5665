/*
 * Stand-in for the MIB library (net.percederberg.mibble), which no registry serves. Not the library's code:
 * written from this program's calls, with only the members it uses.
 * The type of an OBJECT-TYPE definition.
 */
package net.percederberg.mibble.snmp;

import java.util.List;

import net.percederberg.mibble.MibType;

public class SnmpObjectType extends SnmpType {

	private final MibType syntax;

	private final SnmpAccess access;

	private final String status;

	private final String defaultValue;

	private final List<String> index;

	public SnmpObjectType(String description, MibType syntax, SnmpAccess access, String status, String defaultValue,
			List<String> index) {
		super("OBJECT-TYPE", description);
		this.syntax = syntax;
		this.access = access;
		this.status = status;
		this.defaultValue = defaultValue;
		this.index = index;
	}

	public String getName() {
		return "OBJECT-TYPE";
	}

	public MibType getSyntax() {
		return syntax;
	}

	public SnmpAccess getAccess() {
		return access;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * The DEFVAL as written in the MIB, or null.
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * The INDEX column names of a table row, or null for other objects.
	 */
	public List<String> getIndex() {
		return index;
	}

	/**
	 * The REFERENCE clause; the parser keeps none, so this is always null.
	 */
	public String getReference() {
		return null;
	}
}
