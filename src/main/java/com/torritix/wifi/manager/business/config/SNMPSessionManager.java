/*
 * Hands out one SNMP session per node and builds command adapters from a node's credentials.
 * getSession checks that the node is known, then returns the cached session for its ID or creates
 * one over a listening UDP transport and caches it. cleanUpSessions closes and drops that session,
 * so the next getSession makes a fresh one. getAdapter is static and does not use the cache.
 */
package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.constant.DiscoverConstant;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.credential.NodeCredential;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.snmp4j.Snmp;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SNMPSessionManager {

	static SNMPSessionManager instance = null;
	private static Logger log = Logger.getLogger(SNMPSessionManager.class);

	public static SNMPSessionManager getInstance() {
		if (instance == null)
			instance = new SNMPSessionManager();
		return instance;
	}

	/**
	 * Keyed by node ID; an entry stays until cleanUpSessions is called for that node.
	 */
	Hashtable<Long, SessionObject> sessions = new Hashtable<Long, SessionObject>();
	
	int sessionCount = 2;

	public synchronized Snmp getSession(Long nodeID) throws Exception {
		NodeInfo node = HHNEConnection.getInstance().getNode(nodeID);
		// The node check runs on every call, so no cached session is returned for a node the
		// connection no longer knows.
		if (node==null)
			throw new Exception("Device does not exist system");
		SessionObject session = sessions.get(nodeID);
		if (session != null)
			return session.getSession();
		session = new SessionObject();
		session.createSession();
		sessions.put(nodeID, session);
		return session.getSession();
	}

	public synchronized void cleanUpSessions(Long nodeID) {
		SessionObject session = sessions.get(nodeID);
		if (session != null) {
			session.cleanupSession();
			sessions.remove(nodeID);
			session = null;
		}
	}
	
	public static HHSnmpCmdAdapter getAdapter(NodeInfo node) throws Exception {
		String neIP = node.getIpAddress();
		Map res = null;
		
		Set<NodeCredential> credentials = node.getNodeCredentials();
		
		if (credentials == null || credentials.size() == 0)
			throw new Exception("No valid SNMP credential");
		
		SystemCredential snmpCredential = null;
		SystemCredential validSnmpCredential = null;
		// Protocols 0, 1 and 3 are the SNMP credential types.
		for (NodeCredential credential : credentials) {
			snmpCredential = credential.getSystemCredential();
			if (snmpCredential.getProtocol().intValue() == DiscoverConstant.v1
			|| snmpCredential.getProtocol().intValue() == DiscoverConstant.v2
			|| snmpCredential.getProtocol().intValue() == DiscoverConstant.v3) {
				validSnmpCredential = snmpCredential;
				break;
			}
		}

		if (validSnmpCredential == null)
			throw new Exception("No valid SNMP credential");
		
		
		// The adapter targets the node's IP with the first credential whose protocol matched;
		// reaching this line means one matched.
		return new HHSnmpCmdAdapter(neIP, ConfigCMD
					.convertCredential(snmpCredential));
	}

	public class SessionObject {
		private Snmp session = null;

		private DefaultUdpTransportMapping udpTransport = null;

		public void createSession() throws Exception {
			try {
				udpTransport = new DefaultUdpTransportMapping();
				// The Snmp instance is attached to the transport before listen() starts receiving
				// on it.
				session = new Snmp(udpTransport);
				udpTransport.listen();
			} catch (Exception ex) {
				// Whatever was opened is closed, and the cause is only logged; callers see a
				// generic exception.
				log.error(ex);
				if (udpTransport != null)
					try {
						udpTransport.close();
					} catch (Exception ex1) {
					}
				if (session != null)
					try {
						session.close();
					} catch (Exception ex1) {
					}
				throw new Exception("Can not create snmp session");

			}
		}

		public Snmp getSession() {
			return this.session;
		}

		public void cleanupSession() {
			// Closes the session, then the transport, ignoring close errors, and nulls both so a
			// second call does nothing.
			if (session != null)
				try {
					session.close();
				} catch (Exception ex) {
				}
			session = null;

			if (udpTransport != null)
				try {
					udpTransport.close();
				} catch (Exception ex) {
				}
			udpTransport = null;
		}
	}
}
