/*
 * Stand-in for the MIB library (net.percederberg.mibble), which no registry serves. Not the library's code:
 * written from this program's calls, with only the members it uses.
 * The value of a MibValueSymbol.
 */
package net.percederberg.mibble;

public abstract class MibValue {
}
