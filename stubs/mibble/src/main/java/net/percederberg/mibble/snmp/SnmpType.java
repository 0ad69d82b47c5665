/*
 * Stand-in for the MIB library (net.percederberg.mibble), which no registry serves. Not the library's code:
 * written from this program's calls, with only the members it uses.
 * The type of a symbol defined with an SMI macro (MODULE-IDENTITY, OBJECT-TYPE, NOTIFICATION-TYPE...).
 */
package net.percederberg.mibble.snmp;

import net.percederberg.mibble.MibType;

public class SnmpType extends MibType {

	private final String description;

	public SnmpType(String macro, String description) {
		super(macro, null);
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
