/*
 * Stand-in for the MIB library (net.percederberg.mibble), which no registry serves. Not the library's code:
 * written from this program's calls, with only the members it uses.
 * An SNMP request failed: no answer, an error status in the answer, or a request that could not be built.
 */
package net.percederberg.mibble.browser;

public class SnmpException extends Exception {

	private static final long serialVersionUID = 1L;

	public SnmpException(String message) {
		super(message);
	}
}
