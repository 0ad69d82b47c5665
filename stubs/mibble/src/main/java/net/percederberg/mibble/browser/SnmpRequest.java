/*
 * Stand-in for the MIB library (net.percederberg.mibble), which no registry serves. Not the library's code:
 * written from this program's calls, with only the members it uses.
 * The OID of a request (several OIDs may be joined by commas), and for a SET the value and its type.
 */
package net.percederberg.mibble.browser;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

public class SnmpRequest {

	private final String oid;

	private final int valueType;

	private final String value;

	public SnmpRequest(String oid) {
		this(oid, 0, null);
	}

	/**
	 * The value type numbers: 2 INTEGER, 3 OBJECT IDENTIFIER, 4 IpAddress, 5 Counter32, 6 Gauge32, 7 TimeTicks,
	 * 8 Counter64, 9 Unsigned32; 1 and any other number OCTET STRING.
	 */
	public SnmpRequest(String oid, int valueType, String value) {
		this.oid = oid;
		this.valueType = valueType;
		this.value = value;
	}

	public String getOid() {
		return oid;
	}

	Variable getVariable() throws SnmpException {
		String text = value == null ? "" : value;
		try {
			switch (valueType) {
			case 2:
				return new Integer32(Integer.parseInt(text.trim()));
			case 3:
				return new OID(SnmpManager.checkOid(text));
			case 4:
				IpAddress address = new IpAddress();
				if (!text.trim().matches("\\d{1,3}(\\.\\d{1,3}){3}") || !address.parseAddress(text.trim())) {
					throw new SnmpException("invalid IP address: " + text);
				}
				return address;
			case 5:
				return new Counter32(Long.parseLong(text.trim()));
			case 6:
				return new Gauge32(Long.parseLong(text.trim()));
			case 7:
				return new TimeTicks(Long.parseLong(text.trim()));
			case 8:
				return new Counter64(Long.parseLong(text.trim()));
			case 9:
				return new UnsignedInteger32(Long.parseLong(text.trim()));
			default:
				return new OctetString(text);
			}
		} catch (NumberFormatException e) {
			throw new SnmpException("invalid number: " + text);
		} catch (IllegalArgumentException e) {
			throw new SnmpException("invalid value: " + text);
		}
	}
}
