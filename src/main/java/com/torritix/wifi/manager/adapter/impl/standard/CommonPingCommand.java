/*
 * Checks whether a node answers, first over SNMP and then by a plain reachability test. It reads
 * one SNMP value using the node's first SNMP credential. For two device types it merges in the map
 * from InterfaceIPMACCommand. When no SNMP result comes back, it calls
 * NetworkCmd.deviceIsReachable. The caller gets the SNMP map, a map holding only device_status 1,
 * or null when neither check succeeds.
 */
package com.torritix.wifi.manager.adapter.impl.standard;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.networktool.NetworkCmd;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.credential.NodeCredential;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class CommonPingCommand {

	private static Logger log = Logger.getLogger(CommonPingCommand.class);

	/**
	 * Key name for the single OID below; the adapter's get reports the value under this name.
	 */
	private static String[] attrs = new String[] { "sysObjId" };

	private OID[] oids = new OID[] { new OID("1.3.6.1.2.1.1.2.0") };

	protected NodeInfo node = null;

	public CommonPingCommand(NodeInfo node) {
		this.node = node;
	}

	public Map collect() {

		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;

		try {
			Set<NodeCredential> credentials = node.getNodeCredentials();
			// An empty or missing credential set is treated like a failed SNMP read, so control
			// ends up in the reachability fallback.
			if (credentials == null || credentials.size() == 0) {
				throw new Exception("No valid SNMP credential");
			}
			// Take the first credential with an SNMP protocol (0, 1 or 3)
			SystemCredential snmpCredential = null;
			SystemCredential validCredential = null;
			for (NodeCredential credential : credentials) {
				snmpCredential = credential.getSystemCredential();
				// Which credential counts as first depends on the set's iteration order;
				// snmpCredential still points at the match after the break, so the adapter below
				// uses the same one as validCredential.
				if (snmpCredential.getProtocol() == 0 || snmpCredential.getProtocol() == 1 || snmpCredential.getProtocol() == 3) {
					validCredential = snmpCredential;
					break;
				}
			}
			if (validCredential == null) {
				throw new Exception("No valid SNMP credential");
			}
			// This adapter is built here rather than taken from ConfigCMD.getAdapter, so the
			// finally block closes its session instead of releasing it.
			snmpAdapter = new HHSnmpCmdAdapter(node.getIpAddress(), ConfigCMD.convertCredential(snmpCredential));
			res = snmpAdapter.get(attrs, oids);
			// Only device types "4" and "3" get the extra interface data; a failure there is
			// logged and the SNMP result is still returned.
			if (res != null && ("4".equals(node.getDeviceType()) || "3".equals(node.getDeviceType()))) {
				try {
					res.putAll(new InterfaceIPMACCommand(snmpAdapter, node.getIpAddress()).collect());
				} catch (Exception ex) {
					log.error(ex);
				}
			}
			if (res != null) {
				// Returning inside try still runs finally, so the session is closed before the
				// caller receives the map.
				return res;
			}
		} catch (Exception e) {
			log.error(e);
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.closeSession();
			}
			snmpAdapter = null;
		}

		// res is still null here when no credential matched, the SNMP get returned null, or it threw
		// before assigning it.
		if (res == null) {
			// SNMP failed: fall back to a reachability check
			try {
				boolean status = NetworkCmd.deviceIsReachable(node.getIpAddress());
				if (!status)
					return null;
				res = new HashMap();
				// Answers the reachability test but not SNMP: the result carries device_status = 1
				// and nothing else.
				res.put("device_status", 1);
			} catch (Exception e) {
				return null;
			}
		} else {
			// Reached when res was set but a later step in the try threw outside the inner catch;
			// null is returned instead of the partial map.
			return null;
		}

		return res;
	}
}
