/*
 * Ties the inherited trap processing, built from the sender address, PDU and receipt time, to the
 * lookup tables in TrapConstants.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.fault;

import com.torritix.wifi.manager.adapter.impl.standard.StandardTrapProcossCMD;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;

public class TrapProcossCMD extends StandardTrapProcossCMD {
	
	private static Logger log = Logger.getLogger(TrapProcossCMD.class);
	
	/**
	 * 
	 * @param nodeIP - the address of the trap sender
	 * @param trapPDU - the pdu that contains the trap varbinds.
	 * @param receivedTime
	 */
	public TrapProcossCMD(String nodeIP, PDU trapPDU, Date receivedTime) {
		super(nodeIP, trapPDU, receivedTime);
	}

	
	/**
	 * Each getter returns the shared static map itself, not a copy, so changes made through it
	 * affect every instance.
	 */
	public Map getTrapTypeMapping() {		
		return TrapConstants.TrapTypeMapping;
	}

	public Map getTrapSourceMapping() {		
		return TrapConstants.TrapSourceMapping;
	}

	public Map getTrapSourceTypeMapping()
	{
		return TrapConstants.trapSourceTypeMapping;
	}

	public Map getTrap_Alert_Sourcetype_Mapping()
	{
		return TrapConstants.trap_alert_sourcetype_Mapping;
	}
	/**
	 * The static block in TrapConstants adds nothing to this map.
	 */
	public Map getOIDNameMapping(){
		return TrapConstants.oidNameMapping;
	}
}
