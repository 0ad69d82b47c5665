/*
 * Stand-in for the MIB library (net.percederberg.mibble), which no registry serves. Not the library's code:
 * written from this program's calls, with only the members it uses.
 */
package net.percederberg.mibble.type;

import net.percederberg.mibble.MibType;

public class IntegerType extends MibType {

	public IntegerType() {
		super("INTEGER", null);
	}
}
