/*
 * Stand-in for the MIB library (net.percederberg.mibble), which no registry serves. Not the library's code:
 * written from this program's calls, with only the members it uses.
 * One loaded MIB module.
 */
package net.percederberg.mibble;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Mib {

	private final String name;

	private final File file;

	private final List<MibSymbol> symbols = new ArrayList<MibSymbol>();

	Mib(String name, File file) {
		this.name = name;
		this.file = file;
	}

	/**
	 * Package-private in this stub; public in mibble.
	 */
	String getName() {
		return name;
	}

	/**
	 * The file the module was read from; null for a base module the loader supplied itself.
	 */
	File getFile() {
		return file;
	}

	void addSymbol(MibSymbol symbol) {
		symbols.add(symbol);
	}

	/**
	 * The symbols the module defines, in the order of the file. Imported symbols are not included.
	 */
	public Collection<MibSymbol> getAllSymbols() {
		return symbols;
	}
}
