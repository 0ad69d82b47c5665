/*
 * Stand-in for the MIB library (net.percederberg.mibble), which no registry serves. Not the library's code:
 * written from this program's calls, with only the members it uses.
 * SNMPv3 authentication: the protocol ("MD5" or "SHA-1") and the password.
 */
package net.percederberg.mibble.browser;

public class SnmpAuthentication {

	private final String type;

	private final String password;

	public SnmpAuthentication(String type, String password) {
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
