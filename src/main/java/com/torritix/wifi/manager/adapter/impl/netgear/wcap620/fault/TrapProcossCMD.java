/*
 * Specializes the standard trap processor for WCAP620 by giving it this model's TrapConstants
 * maps. The constructor passes node address, PDU and receive time straight to the superclass.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.fault;

import com.torritix.wifi.manager.adapter.impl.standard.StandardTrapProcossCMD;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;

/**
 * WCAP620 trap processing, using the WCAP620 trap mappings
 *
 */
public class TrapProcossCMD
 extends StandardTrapProcossCMD {

	private static Logger log = Logger.getLogger(TrapProcossCMD.class);

	public TrapProcossCMD(String nodeIP, PDU trapPDU, Date receivedTime) {
		super(nodeIP,trapPDU,receivedTime);
	}

	/**
	 * Each getter returns the shared static map itself rather than a copy, so a caller that
	 * modifies it changes the table for every trap processed.
	 */
	public Map getTrapTypeMapping(){
		return TrapConstants.TrapTypeMapping;
	}

	public Map getTrapSourceMapping(){
		return TrapConstants.TrapSourceMapping;
	}

	public Map getTrapSourceTypeMapping(){
		return TrapConstants.trapSourceTypeMapping;
	}
	
	public Map getTrap_Alert_Sourcetype_Mapping(){
		return TrapConstants.trap_alert_sourcetype_Mapping;
	}

	public Map getOIDNameMapping(){
		return TrapConstants.oidNameMapping;
	}
}
