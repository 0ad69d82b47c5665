/*
 * Produces a simulated list of wireless networks for an access point, with one map per SSID that
 * SimulatorUtil reports for the node's MAC. Labels come from enumsMapping by SSID position, and
 * byte counters mix the current time, the node id and random noise.
 */
package com.torritix.wifi.manager.adapter.impl.simulator.pm;

import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;

import org.apache.log4j.Logger;

public class WsAPWirelessNetworksCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(WsAPWirelessNetworksCommand.class);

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
		enumsMapping.put("radioMode", m);

		m = new HashMap();
		m.put("0", "None");
		m.put("1", "Open"); 
		m.put("2", "Static WEP");
		m.put("3", "WEP IEEE802.1x"); 
		m.put("4", "WPA Personal");
		m.put("5", "WPA Enterprise");
		m.put("6", "WAPI PSK");
		m.put("7", "WAPI CERT");
		enumsMapping.put("radioSecurity", m);
	}

	public WsAPWirelessNetworksCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Object collect() {
		if (node.isSimulator()) {
			return getSimulatorData();
		}
		return null;
	}

	/**
	 * Returns the first map whose key entry equals value, or null if none match or the list is
	 * null; value must not be null.
	 */
	public static Map getAssoInfo(List<Map> list, String key, Object value) {
		Map m = null;
		if (list != null) {
			for (Map map : list) {
				if (value.equals(map.get(key))) {
					return map;
				}
			}
		}
		return m;
	}


	public Object getByIndex(Map indexes, List<String> attrs) {
		return null;
	}

	private List getSimulatorData() {
		List data = new Vector();
		
		String[] ssid = SimulatorUtil.getInstance().getAPSSIDs(node.getMacAddress());
		Map m = null;
		Random random = new Random();
		if (ssid != null) {
			for (int i = 0; i < ssid.length; i++) {
				m = new HashMap();
				m.put("ap_mac", node.getMacAddress()); 
				m.put("vlan", "1");
				m.put("ssid", ssid[i]); 
				// Code is position plus one, so the first SSID gets "Open" and the eighth onward
				// gets null.
				m.put("radioSecurity", enumsMapping.get("radioSecurity").get("" + (i + 1)));  
				m.put("clients", SimulatorUtil.getInstance().getSSIDClientCount(node.getMacAddress(),ssid[i])); 
				m.put("WLANUtilization", new Long(random.nextInt(50) + 1)); 
				m.put("channel", "" + (random.nextInt(33) + 1));  
				// Code is position plus three, so the first SSID gets "802.11a/n" and the seventh
				// onward gets null.
				m.put("radioMode", enumsMapping.get("radioMode").get("" + (i + 3))); 
				Long nodeID = node.getNodeId();
				// For node id 5 and i=2 this is 5*792*2=7920, and received bytes add 2640; the
				// first SSID adds 0.
				Long value=nodeID * 11 * 8 * 9 * i; 
				// Epoch milliseconds divided by 1,000,000,000, plus 0 to 1999, plus 23456, 46912
				// or 70368.
				m.put("AP_WS_TranByte", new Long(new Date().getTime() / (100 * 10000 * 1000) + random.nextInt(2000)+value)+ (random.nextInt(3) + 1) * 23456);  
				m.put("AP_WS_RecvByte", new Long(new Date().getTime() / (100 * 10000 * 1000) + random.nextInt(2000)+value/3)+ (random.nextInt(3) + 1) * 23456);  
				m.put("AP_WS_TranPkts", random.nextInt(4000));
				m.put("AP_WS_RecvPkts", random.nextInt(4000));
				data.add(m);
			}
		}
		return data;
	}

}
