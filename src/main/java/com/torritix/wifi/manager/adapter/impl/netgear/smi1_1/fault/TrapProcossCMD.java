/*
 * Trap processing for this switch family. It inherits all handling from StandardTrapProcossCMD and
 * only supplies the lookup maps. Each getter returns the shared TrapConstants instance itself, not
 * a copy.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1_1.fault;

import com.torritix.wifi.manager.adapter.impl.standard.StandardTrapProcossCMD;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;

public class TrapProcossCMD extends StandardTrapProcossCMD {

	private static Logger log = Logger.getLogger(TrapProcossCMD.class);

	
	/**
	 * Node address, received PDU and receipt time are passed as given to the base class.
	 */
	public TrapProcossCMD(String nodeIP, PDU trapPDU, Date receivedTime) {
		super(nodeIP, trapPDU, receivedTime);
	}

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
