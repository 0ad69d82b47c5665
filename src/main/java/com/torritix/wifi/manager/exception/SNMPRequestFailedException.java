/*
 * Signals a failed SNMP request with code SNMP_Request_Fail by default. Both constructors log an
 * error every time an instance is created, whether or not it is thrown.
 */
package com.torritix.wifi.manager.exception;

import org.apache.log4j.Logger;

/**
 * 
 * SNMP request failed exception 
 *
 */
public class SNMPRequestFailedException extends WiFiException {
	
	private static Logger log = Logger.getLogger(SNMPRequestFailedException.class);

	public SNMPRequestFailedException(String message){
		
		// The prefixed text is only the fallback: getMessage returns it only when the lookup for
		// key "wifi.error.7002" returns null.
		super(ErrorCode.SNMP_Request_Fail, "SNMP request error:"+message);
		
		log.error("SNMP request error:"+message);
	}
	public SNMPRequestFailedException(int errorCode, String message,Object[] params) {
		
		super(errorCode, message, params);
		
		log.error("SNMP request error:"+message);
		
	}

}
