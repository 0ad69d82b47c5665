/*
 * Stand-in for the MIB library (net.percederberg.mibble), which no registry serves. Not the library's code:
 * written from this program's calls, with only the members it uses.
 * The ACCESS or MAX-ACCESS of an OBJECT-TYPE, such as "read-only" or "not-accessible".
 */
package net.percederberg.mibble.snmp;

public class SnmpAccess {

	private final String name;

	public SnmpAccess(String name) {
		this.name = name;
	}

	/**
	 * True for read-only, read-write and read-create.
	 */
	public boolean canRead() {
		return name.startsWith("read-");
	}

	public String toString() {
		return name;
	}
}
