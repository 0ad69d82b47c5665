/*
 * Trap handler for this switch model. It passes the sender's address, the received PDU and its
 * arrival time to StandardTrapProcossCMD. Five getters return the shared maps in TrapConstants.
 * Each getter returns the same static instance on every call, so an entry added through one
 * handler is seen by all handlers.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.fault;

import com.torritix.wifi.manager.adapter.impl.standard.StandardTrapProcossCMD;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;

/**
 * 交换机Trap处理指令
 */
public class TrapProcossCMD extends StandardTrapProcossCMD{
	
	private static Logger log = Logger.getLogger(TrapProcossCMD.class);
	
	public TrapProcossCMD(String nodeIP, PDU trapPDU, Date receivedTime){
		super(nodeIP, trapPDU, receivedTime);
	}
	

    public Map getTrapTypeMapping(){
    	return TrapConstants.TrapTypeMapping;
    }

    public Map getTrapSourceMapping(){
    	return TrapConstants.TrapSourceMapping;
    }

    public Map getTrapSourceTypeMapping(){
    	return TrapConstants.trapSourceTypeMapping;
    }	
    
    public Map getTrap_Alert_Sourcetype_Mapping(){
    	return TrapConstants.trap_alert_sourcetype_Mapping;
    }
    
    public Map getOIDNameMapping(){
    	return TrapConstants.oidNameMapping;
    }


}
