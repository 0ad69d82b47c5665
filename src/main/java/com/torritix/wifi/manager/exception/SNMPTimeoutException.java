/*
 * Signals an SNMP timeout, which its fallback text also attributes to a possible credential error.
 * The default constructor uses code SNMP_Time_Out; the other constructor passes code, text and
 * arguments straight through.
 */
package com.torritix.wifi.manager.exception;

/**
 * 
 * SNMP timeout exception 
 *
 */
public class SNMPTimeoutException extends WiFiException {
	
	public SNMPTimeoutException(){
		
		super(ErrorCode.SNMP_Time_Out, "SNMP timeout or SNMP credential error");
	}
	public SNMPTimeoutException(int errorCode, String message,Object[] params) {
		super(errorCode, message, params);
	}

}
