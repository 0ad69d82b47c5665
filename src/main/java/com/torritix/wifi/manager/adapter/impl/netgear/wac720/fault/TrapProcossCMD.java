/*
 * Builds a trap processor on StandardTrapProcossCMD from the sending IP, the received PDU and a
 * date, and exposes the WAC720 tables from TrapConstants through five getters. Each getter returns
 * the shared static map itself, so every instance sees the same data and any change made through
 * one of them.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac720.fault;

import com.torritix.wifi.manager.adapter.impl.standard.StandardTrapProcossCMD;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;

public class TrapProcossCMD extends StandardTrapProcossCMD{
	private static Logger log=Logger.getLogger(TrapProcossCMD.class);
	public TrapProcossCMD(String ipaddress, PDU pdu,Date date) {
		super(ipaddress,pdu,date);
	} 
	public Map getTrapTypeMapping(){
	    return TrapConstants.TrapTypeMapping; 
	}
	public Map getTrapSourceMapping(){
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
	public Map getOIDNameMapping(){
	    return TrapConstants.oidNameMapping;
	}

}
