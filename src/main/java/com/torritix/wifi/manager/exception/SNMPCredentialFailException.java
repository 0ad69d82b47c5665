/*
 * Signals a failed SNMP authentication. The default constructor uses code SNMP_Cre_Fail with an
 * English text, which is used only when the lookup for that code returns null.
 */
package com.torritix.wifi.manager.exception;

/**
 * 
 * SNMP Credential fail exception 
 *
 */
public class SNMPCredentialFailException extends WiFiException {

	
	public SNMPCredentialFailException(){
		
		super(ErrorCode.SNMP_Cre_Fail, "SNMP authentication failed");
	}
	public SNMPCredentialFailException(int errorCode, String message,Object[] params) {
		super(errorCode, message, params);
	}

}
