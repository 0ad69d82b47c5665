/*
 * Static helpers for SNMP values. They wrap a Java value in an SNMP4J Variable chosen by a TYPE_
 * code, format TimeTicks as readable uptime, turn an uptime into the moment it began, and check
 * whether text is a colon- or dash-separated MAC address.
 */
package com.torritix.wifi.manager.protocol.snmp;

import java.util.Date;

import org.apache.log4j.Logger;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Opaque;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

public class SnmpCommandUtil {
	private static Logger log = Logger.getLogger(SnmpCommandUtil.class);
	
	/**
	 * MessageFormat pattern filled with days, hours, minutes and seconds. The choice prints
	 * nothing for 0 days, "1 day, " for one day, and "N days, " for more, and minutes and seconds
	 * are padded to two digits. For example, 1 day 2 h 3 m 4 s gives "1 day, 2 hrs, 03 mins, 04
	 * secs".
	 */
	private static final String timeticksFormat="{0,choice,0#|1#1 day, |1<{0,number,integer} days, }{1,number,integer} hrs, {2,number,00} mins, {3,number,00} secs";
	
	/**
	 * TYPE_MAC, TYPE_LONG, TYPE_STRING, TYPE_BYTE and TYPE_LAST_STRING have no case of their own
	 * in convertToSNMPType and take its default OctetString branch.
	 */
	public static final int TYPE_MAC = 1;
	public static final int TYPE_INTEGER = 2;
	public static final int TYPE_LONG = 3;
	public static final int TYPE_STRING = 4;
	public static final int TYPE_IPADDRESS = 5;
	public static final int TYPE_OCET = 6;
	public static final int TYPE_UnsignedInteger32 = 7;
	public static final int TYPE_Counter32 = 8;
	public static final int TYPE_Counter64 = 9;
	public static final int TYPE_Gauge32 = 10;
	public static final int TYPE_TIMETICKS = 11;
	public static final int TYPE_OPAQUE = 12;
	public static final int TYPE_BITSTRING = 13;
	public static final int TYPE_BYTE = 14;
	public static final int TYPE_LAST_STRING = 0x100;
	
	/**
	 * Wraps a value in the SNMP variable type selected by one of the TYPE_ constants.
	 * Unknown types fall back to an OctetString.
	 */
	public static Variable convertToSNMPType(Object obj, int type) {
		Variable var = null;
		int ival = 0;
		long lval = 0;
		// In the numeric branches, a null or unparseable value falls into the parse's catch block
		// and becomes 0. Every other branch calls toString or the constructor directly on obj.
		switch (type) {
		case TYPE_INTEGER:
			// A Long is narrowed by a cast, which keeps only the low 32 bits, so 4294967297L
			// becomes 1.
			if (obj instanceof Integer)
				ival = ((Integer) obj).intValue();
			else if (obj instanceof Long)
				ival = (int) ((Long) obj).longValue();
			else {
				try {
					ival = Integer.parseInt(obj.toString());
				} catch (Exception ex) {
				}
			}
			var = new Integer32(ival);
			break;
		case TYPE_IPADDRESS:
			var = new IpAddress(obj.toString());
			break;
		case TYPE_OCET:
			String mac = obj.toString();
			var = new OctetString(mac);
			break;
		case TYPE_UnsignedInteger32:
			// The same widening and parsing is repeated for each unsigned, counter, gauge and
			// timeticks type. Integers are sign-extended to long first.
			if (obj instanceof Integer)
				lval = ((Integer) obj).intValue();
			else if (obj instanceof Long)
				lval = ((Long) obj).longValue();
			else {
				try {
					lval = Long.parseLong(obj.toString());
				} catch (Exception ex) {
				}
			}
			var = new UnsignedInteger32(lval);
			break;
		case TYPE_Counter32:
			if (obj instanceof Integer)
				lval = ((Integer) obj).intValue();
			else if (obj instanceof Long)
				lval = ((Long) obj).longValue();
			else {
				try {
					lval = Long.parseLong(obj.toString());
				} catch (Exception ex) {
				}
			}
			var = new Counter32(lval);
			break;
		case TYPE_Counter64:
			if (obj instanceof Integer)
				lval = ((Integer) obj).intValue();
			else if (obj instanceof Long)
				lval = ((Long) obj).longValue();
			else {
				try {
					lval = Long.parseLong(obj.toString());
				} catch (Exception ex) {
				}
			}
			var = new Counter64(lval);
			break;
		case TYPE_Gauge32:
			if (obj instanceof Integer)
				lval = ((Integer) obj).intValue();
			else if (obj instanceof Long)
				lval = ((Long) obj).longValue();
			else {
				try {
					lval = Long.parseLong(obj.toString());
				} catch (Exception ex) {
				}
			}
			var = new Gauge32(lval);
			break;
		case TYPE_TIMETICKS:
			if (obj instanceof Integer)
				lval = ((Integer) obj).intValue();
			else if (obj instanceof Long)
				lval = ((Long) obj).longValue();
			else {
				try {
					lval = Long.parseLong(obj.toString());
				} catch (Exception ex) {
				}
			}
			var = new TimeTicks(lval);
			break;
		case TYPE_OPAQUE:
			// getBytes uses the platform default charset, so the encoded bytes depend on the JVM's
			// settings.
			var = new Opaque(obj.toString().getBytes());
			break;
		case TYPE_BITSTRING:
			// A byte array is wrapped as-is. Any other value is turned into its text's bytes in
			// the default charset.
			if (obj instanceof byte[])
				var = new OctetString((byte[]) obj);
			else
				var = new OctetString(obj.toString().getBytes());
			break;
		default:
			var = new OctetString(obj.toString());
		}
		return var;
	}
	
	/**
	 * TimeTicks use the day/hour/minute/second pattern above, other variables use their own
	 * toString, and null gives an empty string.
	 */
	public static String convertTimeTickets(Variable time){
		if (time!=null){
			if (time instanceof TimeTicks){
				return ((TimeTicks)time).toString(timeticksFormat);
			}else{
				return time.toString();
			}
		}else{
			return "";
		}
	}
	
	public static Date getTime(TimeTicks durationTime){
		if (durationTime!=null){
			// Subtracts the uptime from the current clock. TimeTicks count hundredths of a second,
			// so 6000 ticks is 60000 ms and the result is one minute ago.
			return new Date(new Date().getTime()-durationTime.toMilliseconds());
		}else{
			return null;
		}
	}
	
	public static boolean isMacAddress(String mac){
		// The length is checked on the trimmed text and must be 17, the size of six two-digit
		// groups with five separators.
		if (mac==null||mac.trim().length()!=17){
			return false;
		}
		mac=mac.trim();
		// Dashes are turned into colons, so dash-separated and mixed separators are both accepted.
		mac=mac.replaceAll("-", ":");
		for (int i=0;i<mac.length();i++){
			// Positions 2, 5, 8, 11 and 14 must be colons. Every other character must be a hex
			// digit in either case.
			if ((i+1)%3==0){
				if (mac.charAt(i)!=':'){
					return false;
				}
			}else{
				if ((mac.charAt(i)<'0'||mac.charAt(i)>'9')&&
					(mac.charAt(i)<'a'||mac.charAt(i)>'f')&&
					(mac.charAt(i)<'A'||mac.charAt(i)>'F')){
					return false;
				}
			}
		}
		return true;
	}
}
