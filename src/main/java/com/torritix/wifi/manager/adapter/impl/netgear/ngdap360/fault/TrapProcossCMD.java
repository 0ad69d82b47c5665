/*
 * Plugs this device's trap tables into StandardTrapProcossCMD. The constructor hands the sender
 * IP, the PDU and the receive time straight to the parent. Each getter returns the shared static
 * map from TrapConstants itself, so a change made through any returned map is seen by every
 * instance.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.fault;

import com.torritix.wifi.manager.adapter.impl.standard.StandardTrapProcossCMD;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;

public class TrapProcossCMD extends StandardTrapProcossCMD
{
  private static Logger log = Logger.getLogger(TrapProcossCMD.class);
  public TrapProcossCMD(String ip, PDU trapPDU, Date trapReceivedTime)
  {
    super(ip, trapPDU, trapReceivedTime);
  }
  public Map getTrapTypeMapping() { return TrapConstants.TrapTypeMapping; }
  
	
	public Map getTrapSourceMapping() { return TrapConstants.TrapSourceMapping; }
	
 

	
	/**
	 * TrapConstants puts no entries in this map or in the one returned below.
	 */
	public Map getTrapSourceTypeMapping() { return TrapConstants.trapSourceTypeMapping; }

	
	public Map getTrap_Alert_Sourcetype_Mapping() { return TrapConstants.trap_alert_sourcetype_Mapping; }

	  
	
	public Map getOIDNameMapping() { return TrapConstants.oidNameMapping; }

	
}
