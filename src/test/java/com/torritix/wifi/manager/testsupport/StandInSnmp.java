package com.torritix.wifi.manager.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.stubs.device.SnmpDeviceStandIn;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * SNMP v2c as a device on 127.0.0.1 speaks it to the tests' program: SETs to the SNMP device
 * stand-in (its values change as the device's own would) and traps to the program's receiver.
 */
public final class StandInSnmp {

	private StandInSnmp() {
	}

	/** A v2c credential for the stand-in, started on a free port of 127.0.0.1. */
	public static SystemCredential credential(SnmpDeviceStandIn device) throws Exception {
		SystemCredential credential = new SystemCredential();
		credential.setProtocol(1);
		credential.setPort(device.start(0));
		credential.setReadCommunit("public");
		credential.setWriteCommunit("private");
		credential.setTimeout(2);
		credential.setRetries(0);
		return credential;
	}

	/** Changes the stand-in's values on 127.0.0.1:port with an SNMP SET (write community "private"). */
	public static void set(int port, VariableBinding... values) throws Exception {
		PDU pdu = new PDU();
		pdu.setType(PDU.SET);
		pdu.addAll(values);
		CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.1/" + port), new OctetString("private"));
		target.setVersion(SnmpConstants.version2c);
		target.setTimeout(2000);
		Snmp snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0")));
		try {
			snmp.listen();
			ResponseEvent answer = snmp.send(pdu, target);
			assertNotNull("no answer to SET", answer.getResponse());
			assertEquals(PDU.noError, answer.getResponse().getErrorStatus());
		} finally {
			snmp.close();
		}
	}

	/** Sends the trap from 127.0.0.1 to the program's trap port (community "public"). */
	public static void sendTrap(PDU trap) throws Exception {
		CommunityTarget target = new CommunityTarget(
				new UdpAddress("127.0.0.1/" + ServerProperty.getInstance().getTrapPort()), new OctetString("public"));
		target.setVersion(SnmpConstants.version2c);
		Snmp snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0")));
		try {
			snmp.send(trap, target);
		} finally {
			snmp.close();
		}
	}
}
