/*
 * Stand-in for the MIB library (net.percederberg.mibble), which no registry serves. Not the library's code:
 * written from this program's calls, with only the members it uses.
 * A value definition whose value is an OID (an OBJECT IDENTIFIER assignment or an SMI macro such as OBJECT-TYPE).
 */
package net.percederberg.mibble;

public class MibValueSymbol extends MibSymbol {

	static final int SCALAR = 1;
	static final int TABLE = 2;
	static final int TABLE_ROW = 3;
	static final int TABLE_COLUMN = 4;

	private final MibValue value;

	private final MibType type;

	private final int kind;

	MibValueSymbol(String name, MibValue value, MibType type, int kind) {
		super(name);
		this.value = value;
		this.type = type;
		this.kind = kind;
	}

	public MibValue getValue() {
		return value;
	}

	public MibType getType() {
		return type;
	}

	public boolean isScalar() {
		return kind == SCALAR;
	}

	public boolean isTable() {
		return kind == TABLE;
	}

	public boolean isTableRow() {
		return kind == TABLE_ROW;
	}

	public boolean isTableColumn() {
		return kind == TABLE_COLUMN;
	}
}
