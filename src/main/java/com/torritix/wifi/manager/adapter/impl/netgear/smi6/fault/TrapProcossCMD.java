/*
 * Hands the trap lookup tables from TrapConstants to the standard trap-processing base class,
 * built from the sender's IP, the SNMP trap PDU and its receive time; each getter returns the
 * shared static map itself, not a copy.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6.fault;

import com.torritix.wifi.manager.adapter.impl.standard.StandardTrapProcossCMD;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;

public class TrapProcossCMD extends StandardTrapProcossCMD {

	private static Logger log = Logger.getLogger(TrapProcossCMD.class);

	public TrapProcossCMD(String nodeIP, PDU trapPDU, Date receivedTime) {
		super(nodeIP,trapPDU,receivedTime);
	}
	@Override
	public Map getTrapTypeMapping() {
		return TrapConstants.TrapTypeMapping;
	}
	@Override
	public Map getTrapSourceMapping() {
		// TrapConstants fills only the trap type map; this and the remaining maps start empty
		// there.
		return TrapConstants.TrapSourceMapping;
	}
	@Override
	public Map getTrapSourceTypeMapping() {
		return TrapConstants.trapSourceTypeMapping;
	}
	@Override
	public Map getTrap_Alert_Sourcetype_Mapping() {
		return TrapConstants.trap_alert_sourcetype_Mapping;
	}
	@Override
	public Map getOIDNameMapping() {
		return TrapConstants.oidNameMapping;
	}


}
