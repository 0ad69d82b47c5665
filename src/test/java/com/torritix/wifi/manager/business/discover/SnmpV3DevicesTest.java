/*
 * Runs two snmp4j v3 responders on separate loopback addresses. Each has its own engine ID and its
 * own USM holding user "admin" with a different SHA passphrase. sysName is read from each through
 * its own HHSnmpCmdAdapter. Each responder answers with its own address, so the values returned
 * show that each request reached the device with the matching passphrase.
 */
package com.torritix.wifi.manager.business.discover;

import static org.junit.Assert.assertEquals;

import com.torritix.wifi.manager.adapter.mo.SnmpCredential;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import org.junit.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * SNMPv3 devices read by the program: each has its own engine, and the same user name may have
 * another passphrase on each.
 */
public class SnmpV3DevicesTest {

	private static final OID SYS_NAME = new OID("1.3.6.1.2.1.1.5.0");

	/**
	 * A v3 device on the transport's address with user "admin" (SHA, the passphrase), answering
	 * every GET with its own address as the value.
	 */
	private static Snmp device(final DefaultUdpTransportMapping transport, String passphrase) throws Exception {
		// The address text serves both as the value every GET returns and as the seed of the
		// engine ID, so the two devices get different engines.
		final String name = transport.getListenAddress().getInetAddress().getHostAddress();
		USM usm = new USM(SecurityProtocols.getInstance(),
				new OctetString(MPv3.createLocalEngineID(new OctetString(name))), 0);
		// Authentication only: SHA with the given passphrase, and no privacy protocol or key.
		usm.addUser(new UsmUser(new OctetString("admin"), AuthSHA.ID, new OctetString(passphrase), null, null));
		MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
		dispatcher.addMessageProcessingModel(new MPv3(usm));
		Snmp snmp = new Snmp(dispatcher, transport);
		snmp.addCommandResponder(new CommandResponder() {
			public void processPdu(CommandResponderEvent event) {
				// The request is cloned and turned into a response so the bindings keep their
				// OIDs; only the first binding's value is replaced.
				PDU response = (PDU) event.getPDU().clone();
				response.setType(PDU.RESPONSE);
				response.get(0).setVariable(new OctetString(name));
				try {
					event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
							event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
							event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
				} catch (Exception e) {
					// A failed reply is only printed, so the client gets no answer and its request
					// times out.
					e.printStackTrace();
				}
			}
		});
		// Starts receiving on the transport; the caller owns the returned Snmp and must close it.
		snmp.listen();
		return snmp;
	}

	/**
	 * A 2 second timeout and no retries make a failed exchange fail quickly. Security level "1"
	 * and authentication protocol "2" are passed as string codes.
	 */
	private static SnmpCredential credential(int port, String passphrase) {
		SnmpCredential credential = new SnmpCredential();
		credential.setSnmpVersion(HHSnmpCmdAdapter.v3);
		credential.setPort(port);
		credential.setTimeout(2000);
		credential.setRetry(0);
		credential.setSecurityName("admin");
		credential.setSecurityLevel("1");
		credential.setAuthenticationProtocol("2");
		credential.setAuthenticationPassphrase(passphrase);
		return credential;
	}

	/** The second device's passphrase for "admin" does not replace the first device's. */
	@Test
	public void sameUserWithAnotherPassphraseOnEachDevice() throws Exception {
		// Port 0 lets the system choose, and the chosen port is read back through getListenAddress
		// for each credential.
		DefaultUdpTransportMapping first = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.2/0"));
		DefaultUdpTransportMapping second = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.3/0"));
		Snmp firstDevice = device(first, "first-passphrase");
		Snmp secondDevice = device(second, "second-passphrase");
		try {
			HHSnmpCmdAdapter firstAdapter = new HHSnmpCmdAdapter("127.0.0.2",
					credential(first.getListenAddress().getPort(), "first-passphrase"));
			HHSnmpCmdAdapter secondAdapter = new HHSnmpCmdAdapter("127.0.0.3",
					credential(second.getListenAddress().getPort(), "second-passphrase"));
			// getRaw gives the OID, then ":-->", then the value, so each device's own address is
			// expected.
			assertEquals(SYS_NAME + ":-->127.0.0.2", firstAdapter.getRaw(SYS_NAME));
			assertEquals(SYS_NAME + ":-->127.0.0.3", secondAdapter.getRaw(SYS_NAME));
		} finally {
			firstDevice.close();
			secondDevice.close();
		}
	}
}
