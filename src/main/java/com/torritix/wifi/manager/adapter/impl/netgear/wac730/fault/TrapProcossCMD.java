/*
 * Trap handler for this access point model that plugs its OID tables into the shared trap
 * processing. The constructor passes the sender address, trap PDU and receipt time to
 * StandardTrapProcossCMD, and each getter returns the matching map from TrapConstants.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac730.fault;

import com.torritix.wifi.manager.adapter.impl.standard.StandardTrapProcossCMD;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;

public class TrapProcossCMD extends StandardTrapProcossCMD {

	private static Logger log = Logger.getLogger(TrapProcossCMD.class);

	public TrapProcossCMD(String nodeIP, PDU trapPDU,
			Date receivedTime) {
		super(  nodeIP, trapPDU, receivedTime );
	} 

	public Map getTrapTypeMapping() {
		return TrapConstants.TrapTypeMapping;
	}

	public Map getTrapSourceMapping() {
		return TrapConstants.TrapSourceMapping;
	}

	public Map getTrapSourceTypeMapping() {
		return TrapConstants.trapSourceTypeMapping;
	}

	public Map getTrap_Alert_Sourcetype_Mapping() {
		return TrapConstants.trap_alert_sourcetype_Mapping;
	}

	public Map getOIDNameMapping() { 
		return TrapConstants.oidNameMapping;
	}
	
}
