/*
 * Adapts the standard trap processor to this access point type by answering each mapping request
 * from StandardTrapProcossCMD with the matching static map from TrapConstants. The constructor
 * only forwards the sender address, the trap PDU and the receive time.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wnap203.fault;

import com.torritix.wifi.manager.adapter.impl.standard.StandardTrapProcossCMD;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;

public class TrapProcossCMD extends StandardTrapProcossCMD {
	
	private static Logger log = Logger.getLogger(TrapProcossCMD.class) ;

	public TrapProcossCMD(String nodeIP, PDU trapPDU, Date receivedTime) {
		super(nodeIP, trapPDU, receivedTime);
	}

	/**
	 * Returns the shared static map itself, not a copy, so any change a caller makes is seen by
	 * every other trap processor of this type.
	 */
	@Override
	public Map getTrapTypeMapping() {
		return TrapConstants.TrapTypeMapping;
	}

	@Override
	public Map getTrapSourceMapping() {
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
