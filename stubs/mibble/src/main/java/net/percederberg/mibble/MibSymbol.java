/*
 * Stand-in for the MIB library (net.percederberg.mibble), which no registry serves. Not the library's code:
 * written from this program's calls, with only the members it uses.
 * A named definition in a MIB module: a value (see MibValueSymbol), a type or a macro.
 */
package net.percederberg.mibble;

public class MibSymbol {

	private final String name;

	MibSymbol(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
