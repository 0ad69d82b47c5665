/*
 * Produces performance data for an access point's radios, and only for simulator nodes; for any
 * other node collect returns null. getSimulatorData fetches the node's radio maps from
 * SimulatorUtil by MAC address. It writes a client count, a random utilization and four traffic
 * counters into each map, then returns the same list. getByIndex falls back to collect when no
 * radio index is given; otherwise it opens an SNMP adapter for the single radio lookup and always
 * releases it.
 */
package com.torritix.wifi.manager.adapter.impl.simulator.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import org.apache.log4j.Logger;

public class WsAPRadioCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(WsAPRadioCommand.class);

	/**
	 * Display labels keyed by numeric codes held as strings, one table per attribute.
	 */
	private static Map<String, Map> enumsMapping = new HashMap<String, Map>();

	static {
		Map m = new HashMap();
		m.put("0", "sentry");
		m.put("1", "802.11a");
		m.put("2", "802.11b/g");
		m.put("3", "802.11a/n");
		m.put("4", "802.11b/g/n");
		m.put("5", "5G 802.11n");
		m.put("6", "2.4G 802.11n");
		m.put("7", "802.11b");
		m.put("8", "802.11g");
		enumsMapping.put("radio_protocol", m);

		m = new HashMap();
		m.put("0", "Auto");
		m.put("1", "20 MHz");
		m.put("2", "40 MHz");
		enumsMapping.put("bandwidth", m);
	}

	public WsAPRadioCommand(NodeInfo node) {
		super(node);
	}

	public void setParameter(Object para) {
	}

	@Override
	public List collect() {
		if (node.isSimulator()) {
			return getSimulatorData();
		}
		return null;
	}

	private Map getRadioInfo(String radioIndex, HHSnmpCmdAdapter snmpAdapter) {
		return null;
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		if (indexes != null) {// get by index
			Object radioIndex = indexes.get(RADIO_INDEX);
			// A blank radio index is treated like no index map, so all radios are returned.
			if (radioIndex == null || radioIndex.toString().trim().equals("")) {
				return this.collect();
			} else {
				HHSnmpCmdAdapter snmpAdapter = null;
				try {
					snmpAdapter = this.getAdapter();
					return this.getRadioInfo(radioIndex.toString(), snmpAdapter);
				} catch (Exception e) {
					log.error(e);
				} finally {
					// Releasing in finally frees the session after a result or an exception; the
					// adapter is still null if getAdapter threw.
					if (snmpAdapter != null) {
						snmpAdapter.releaseSession();
					}
				}
			}
		} else {// collect all
			return this.collect();
		}
		return null;
	}

	private HHSnmpCmdAdapter getAdapter() throws Exception {
		String ip = this.node.getIpAddress();
		String type = this.node.getDeviceType();
		String mac = this.node.getMacAddress();
		NodeInfo parent = this.node;

		// Nodes of device type "2" are reached through their parent's adapter.
		if ("2".equals(type)) {// device type 2 uses its parent node
			parent = this.node.getParent();
		}

		return ConfigCMD.getAdapter(parent);
	}

	private List getSimulatorData() {
		List data = new Vector();

		Random random = new Random();
		String radioMac = "";
		Long txBytes = null;
		Long rxBytes = null;
		Long txPackets = null;
		Long rxPackets = null;
		List<Map> radios = SimulatorUtil.getInstance().getAPRadios(node.getMacAddress());
		if (radios != null) {
			for (Map m : radios) {
				// radio_index must be present, since its string is parsed as an Integer.
				m.put("auth_client", SimulatorUtil.getInstance().getRadioClientCount(node.getMacAddress(),
						new Integer(m.get("radio_index").toString())));// client count
				m.put("wlan_used", random.nextInt(77) + 1);// utilization
				txBytes = (Long) m.get("tran_bytes");
				// An existing counter grows by 600 to 799; a new one is seeded from
				// 1000*20+300=20300 up to 1199*39+300=47061.
				if (txBytes == null) {
					txBytes = new Long((1000 + random.nextInt(200)) * (20 + random.nextInt(10 + 10)) + 300);
				} else {
					txBytes = txBytes + new Long(600 + random.nextInt(200));
				}
				rxBytes = (Long) m.get("recv_bytes");
				if (rxBytes == null) {
					rxBytes = new Long((1000 + random.nextInt(200)) * (20 + random.nextInt(10 + 10)) + 300);
				} else {
					rxBytes = rxBytes + new Long(600 + random.nextInt(200));
				}
				txPackets = (Long) m.get("tran_pkts");
				if (txPackets == null) {
					// New packet counters start between 100 and 100+32*19=708; existing ones grow
					// by 88 to 275.
					txPackets = new Long(100 + random.nextInt(33) * random.nextInt(20));
				} else {
					txPackets = txPackets + new Long(88 + random.nextInt(188));
				}
				rxPackets = (Long) m.get("recv_pkts");
				if (rxPackets == null) {
					rxPackets = new Long(100 + random.nextInt(33) * random.nextInt(20));
				} else {
					rxPackets = rxPackets + new Long(88 + random.nextInt(188));
				}
				// Stored back into the radio map, which is what a later call reads as the previous
				// value.
				m.put("tran_bytes", txBytes);// bytes
				m.put("recv_bytes", rxBytes);
				m.put("tran_pkts", txPackets);
				m.put("recv_pkts", rxPackets);
			}
		}
		return radios;
	}

}
