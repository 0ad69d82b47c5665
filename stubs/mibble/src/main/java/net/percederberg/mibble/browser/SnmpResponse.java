/*
 * Stand-in for the MIB library (net.percederberg.mibble), which no registry serves. Not the library's code:
 * written from this program's calls, with only the members it uses.
 * The variable bindings of an answer, as dotted OIDs and value texts.
 */
package net.percederberg.mibble.browser;

import java.util.ArrayList;
import java.util.List;

import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.VariableBinding;

public class SnmpResponse {

	private final List<VariableBinding> bindings;

	SnmpResponse(List<? extends VariableBinding> bindings) {
		this.bindings = new ArrayList<VariableBinding>(bindings);
	}

	public int getCount() {
		return bindings.size();
	}

	public String getOid(int index) {
		return bindings.get(index).getOid().toDottedString();
	}

	/**
	 * The value as text; the SNMPv2 exceptions read "No Such Object", "No Such Instance" and "End of MIB view".
	 */
	public String getValue(int index) {
		switch (bindings.get(index).getSyntax()) {
		case SMIConstants.EXCEPTION_NO_SUCH_OBJECT:
			return "No Such Object";
		case SMIConstants.EXCEPTION_NO_SUCH_INSTANCE:
			return "No Such Instance";
		case SMIConstants.EXCEPTION_END_OF_MIB_VIEW:
			return "End of MIB view";
		default:
			return bindings.get(index).getVariable().toString();
		}
	}
}
