/*
 * Adapts the standard trap processor to this access point by giving it the TrapConstants tables;
 * the parsing itself happens in StandardTrapProcossCMD.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap210v2.fault;

import com.torritix.wifi.manager.adapter.impl.standard.StandardTrapProcossCMD;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;

/**
 * <p>Title: TrapProcossCMD</p>
 * <p>Description: 本类提供trap处理所需的映射表</p>
 * @ClassName: TrapProcossCMD
 */
public class TrapProcossCMD extends StandardTrapProcossCMD{
	private static Logger log = Logger.getLogger(TrapProcossCMD.class);

	/**
	 * Takes the sender IP, the trap PDU and the receive time, and passes them unchanged to the
	 * standard processor.
	 */
	public TrapProcossCMD(String nodeIP, PDU trapPDU, Date receivedTime) {
		super(nodeIP, trapPDU, receivedTime);
	}

	/**
	 * Each getter returns the shared static map itself, not a copy, so a caller that changes it
	 * affects every instance.
	 */
	@Override
	public Map getTrapTypeMapping() {
		return TrapConstants.TrapTypeMapping;
	}

	@Override
	public Map getTrapSourceMapping() {
		// The TrapSourceMapping, trapSourceTypeMapping and trap_alert_sourcetype_Mapping tables
		// contain no entries from TrapConstants.
		return TrapConstants.TrapSourceMapping;
	}

	@Override
	public Map getTrapSourceTypeMapping() {
		return TrapConstants.trapSourceTypeMapping;
	}

	@Override
	public Map getTrap_Alert_Sourcetype_Mapping(){
		return TrapConstants.trap_alert_sourcetype_Mapping;
	}

	@Override
	public Map getOIDNameMapping() {
		return TrapConstants.oidNameMapping;
	}
	
}
