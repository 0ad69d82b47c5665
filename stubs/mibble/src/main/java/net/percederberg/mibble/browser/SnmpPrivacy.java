/*
 * Stand-in for the MIB library (net.percederberg.mibble), which no registry serves. Not the library's code:
 * written from this program's calls, with only the members it uses.
 * SNMPv3 privacy: the protocol ("CBC-DES") and the password.
 */
package net.percederberg.mibble.browser;

public class SnmpPrivacy {

	private final String type;

	private final String password;

	public SnmpPrivacy(String type, String password) {
		this.type = type;
		this.password = password;
	}

	String getType() {
		return type;
	}

	String getPassword() {
		return password;
	}
}
