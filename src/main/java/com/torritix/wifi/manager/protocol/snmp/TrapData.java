/*
 * Holds one received trap as queued by processPdu: the sender's IP, which may be null, the PDU,
 * and a timestamp taken when the object is built, so it records when the trap was queued rather
 * than when it was processed.
 */
package com.torritix.wifi.manager.protocol.snmp;

import java.sql.Timestamp;

import org.snmp4j.PDU;

public class TrapData {
	private String nodeIP=null;
	private PDU pdu=null;
	private Timestamp receivedTime=null;
	
	public TrapData(String nodeIP,PDU pdu) {
		this.nodeIP=nodeIP;
		this.pdu=pdu;
		this.receivedTime=new Timestamp(System.currentTimeMillis());
	}

	public String getNodeIP() {
		return nodeIP;
	}

	public PDU getPDU() {
		return pdu;
	}

	public Timestamp getReceivedTime() {
		return receivedTime;
	}
}
