/*
 * Specializes the standard trap processor for this access point model by returning the
 * TrapConstants tables from each mapping getter. The returned maps are the shared static
 * instances, so a change made through one getter is seen by every processor.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap103.fault;

import com.torritix.wifi.manager.adapter.impl.standard.StandardTrapProcossCMD;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;

public class TrapProcossCMD extends StandardTrapProcossCMD {
	private static Logger log = Logger.getLogger(TrapProcossCMD.class);

	public TrapProcossCMD(String nodeIP, PDU trapPDU, Date receivedTime) {
		super(nodeIP, trapPDU, receivedTime);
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
