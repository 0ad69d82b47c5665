/*
 * Stand-in for the MIB library (net.percederberg.mibble), which no registry serves. Not the library's code:
 * written from this program's calls, with only the members it uses.
 * The type or syntax of a MIB symbol. A syntax named after a type definition (a textual convention such as
 * DisplayString) has that definition as its reference symbol.
 */
package net.percederberg.mibble;

public class MibType {

	private final String text;

	private final MibSymbol reference;

	protected MibType(String text, MibSymbol reference) {
		this.text = text;
		this.reference = reference;
	}

	public MibSymbol getReferenceSymbol() {
		return reference;
	}

	public String toString() {
		return text;
	}
}
