/*
 * Handles SNMP traps for this device family by passing the sender's IP, the trap PDU and its
 * receive time straight to StandardTrapProcossCMD, adding no behaviour of its own.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi7.fault;

import com.torritix.wifi.manager.adapter.impl.standard.StandardTrapProcossCMD;

import java.util.Date;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;

public class TrapProcossCMD extends StandardTrapProcossCMD
{
  private static Logger log = Logger.getLogger(TrapProcossCMD.class);

  public TrapProcossCMD(String deviceIP, PDU trapPDU, Date receiveTime)
  {
    super(deviceIP, trapPDU, receiveTime);
  }

}
