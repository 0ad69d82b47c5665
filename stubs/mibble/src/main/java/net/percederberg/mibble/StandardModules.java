/*
 * Stand-in for the MIB library (net.percederberg.mibble), which no registry serves. Not the library's code.
 * The base SMI modules that most MIB files import, used by MibLoader when no file in the MIB folders defines them.
 * They hold only the OID arcs and textual conventions; the parser adds the macros and base types itself.
 */
package net.percederberg.mibble;

import java.util.HashMap;
import java.util.Map;

final class StandardModules {

	private static final String ARCS = "org OBJECT IDENTIFIER ::= { iso 3 }\n"
			+ "dod OBJECT IDENTIFIER ::= { org 6 }\n"
			+ "internet OBJECT IDENTIFIER ::= { dod 1 }\n"
			+ "directory OBJECT IDENTIFIER ::= { internet 1 }\n"
			+ "mgmt OBJECT IDENTIFIER ::= { internet 2 }\n"
			+ "experimental OBJECT IDENTIFIER ::= { internet 3 }\n"
			+ "private OBJECT IDENTIFIER ::= { internet 4 }\n"
			+ "enterprises OBJECT IDENTIFIER ::= { private 1 }\n";

	/**
	 * Maps each module name to the full source text of a shortened module. Mibble itself has no
	 * such class: it bundles the complete IETF module files, such as SNMPv2-SMI and SNMPv2-TC, as
	 * resources and loads them from its own MIB search path.
	 */
	static final Map<String, String> TEXT = new HashMap<String, String>();

	static {
		TEXT.put("RFC1155-SMI", "RFC1155-SMI DEFINITIONS ::= BEGIN\n" + ARCS + "END\n");
		TEXT.put("SNMPv2-SMI", "SNMPv2-SMI DEFINITIONS ::= BEGIN\n" + ARCS
				+ "mib-2 OBJECT IDENTIFIER ::= { mgmt 1 }\n"
				+ "transmission OBJECT IDENTIFIER ::= { mib-2 10 }\n"
				+ "security OBJECT IDENTIFIER ::= { internet 5 }\n"
				+ "snmpV2 OBJECT IDENTIFIER ::= { internet 6 }\n"
				+ "snmpDomains OBJECT IDENTIFIER ::= { snmpV2 1 }\n"
				+ "snmpProxys OBJECT IDENTIFIER ::= { snmpV2 2 }\n"
				+ "snmpModules OBJECT IDENTIFIER ::= { snmpV2 3 }\n"
				+ "END\n");
		TEXT.put("RFC1213-MIB", "RFC1213-MIB DEFINITIONS ::= BEGIN\n"
				+ "IMPORTS mgmt FROM RFC1155-SMI;\n"
				+ "DisplayString ::= OCTET STRING\n"
				+ "PhysAddress ::= OCTET STRING\n"
				+ "mib-2 OBJECT IDENTIFIER ::= { mgmt 1 }\n"
				+ "system OBJECT IDENTIFIER ::= { mib-2 1 }\n"
				+ "interfaces OBJECT IDENTIFIER ::= { mib-2 2 }\n"
				+ "at OBJECT IDENTIFIER ::= { mib-2 3 }\n"
				+ "ip OBJECT IDENTIFIER ::= { mib-2 4 }\n"
				+ "icmp OBJECT IDENTIFIER ::= { mib-2 5 }\n"
				+ "tcp OBJECT IDENTIFIER ::= { mib-2 6 }\n"
				+ "udp OBJECT IDENTIFIER ::= { mib-2 7 }\n"
				+ "egp OBJECT IDENTIFIER ::= { mib-2 8 }\n"
				+ "transmission OBJECT IDENTIFIER ::= { mib-2 10 }\n"
				+ "snmp OBJECT IDENTIFIER ::= { mib-2 11 }\n"
				+ "END\n");
		TEXT.put("SNMPv2-TC", "SNMPv2-TC DEFINITIONS ::= BEGIN\n"
				+ "IMPORTS TimeTicks FROM SNMPv2-SMI;\n"
				+ tc("DisplayString", "DISPLAY-HINT \"255a\"", "Printable text.", "OCTET STRING (SIZE (0..255))")
				+ tc("PhysAddress", "DISPLAY-HINT \"1x:\"", "A media-level address.", "OCTET STRING")
				+ tc("MacAddress", "DISPLAY-HINT \"1x:\"", "An IEEE 802 MAC address.", "OCTET STRING (SIZE (6))")
				+ tc("TruthValue", "", "A boolean value.", "INTEGER { true(1), false(2) }")
				+ tc("TestAndIncr", "", "A test-and-increment lock.", "INTEGER (0..2147483647)")
				+ tc("AutonomousType", "", "An independently extensible type.", "OBJECT IDENTIFIER")
				+ tc("InstancePointer", "", "A pointer to an object instance.", "OBJECT IDENTIFIER")
				+ tc("VariablePointer", "", "A pointer to an object instance.", "OBJECT IDENTIFIER")
				+ tc("RowPointer", "", "A pointer to a conceptual row.", "OBJECT IDENTIFIER")
				+ tc("RowStatus", "", "The status of a conceptual row.",
						"INTEGER { active(1), notInService(2), notReady(3), createAndGo(4), createAndWait(5), destroy(6) }")
				+ tc("TimeStamp", "", "The value of sysUpTime at an event.", "TimeTicks")
				+ tc("TimeInterval", "", "A period of time in hundredths of a second.", "INTEGER (0..2147483647)")
				+ tc("DateAndTime", "DISPLAY-HINT \"2d-1d-1d,1d:1d:1d.1d,1a1d:1d\"", "A date and time.",
						"OCTET STRING (SIZE (8 | 11))")
				+ tc("StorageType", "", "The storage kind of a conceptual row.",
						"INTEGER { other(1), volatile(2), nonVolatile(3), permanent(4), readOnly(5) }")
				+ tc("TDomain", "", "A kind of transport service.", "OBJECT IDENTIFIER")
				+ tc("TAddress", "", "A transport service address.", "OCTET STRING (SIZE (1..255))")
				+ "END\n");
	}

	private static String tc(String name, String hint, String description, String syntax) {
		return name + " ::= TEXTUAL-CONVENTION " + hint + " STATUS current DESCRIPTION \"" + description
				+ "\" SYNTAX " + syntax + "\n";
	}

	private StandardModules() {
	}
}
