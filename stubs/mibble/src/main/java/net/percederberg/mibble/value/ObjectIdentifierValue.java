/*
 * Stand-in for the MIB library (net.percederberg.mibble), which no registry serves. Not the library's code:
 * written from this program's calls, with only the members it uses.
 * A node of the OID tree of the loaded MIBs. Its children are looked up in the tree the loader keeps, so they include
 * the nodes of every MIB loaded so far; an arc that no MIB names has a null name.
 */
package net.percederberg.mibble.value;

import java.util.Map;

import net.percederberg.mibble.MibValue;

public class ObjectIdentifierValue extends MibValue {

	private final String name;

	private final String oid;

	private final Map<String, ? extends Map<Long, ObjectIdentifierValue>> tree;

	public ObjectIdentifierValue(String name, String oid, Map<String, ? extends Map<Long, ObjectIdentifierValue>> tree) {
		this.name = name;
		this.oid = oid;
		this.tree = tree;
	}

	public String getName() {
		return name;
	}

	/**
	 * The direct children, ordered by their last arc.
	 */
	public ObjectIdentifierValue[] getAllChildren() {
		synchronized (tree) {
			Map<Long, ObjectIdentifierValue> children = tree.get(oid);
			return children == null ? new ObjectIdentifierValue[0]
					: children.values().toArray(new ObjectIdentifierValue[children.size()]);
		}
	}

	/**
	 * The dotted numeric OID, for example "1.3.6.1.2.1.1".
	 */
	public String toString() {
		return oid;
	}
}
