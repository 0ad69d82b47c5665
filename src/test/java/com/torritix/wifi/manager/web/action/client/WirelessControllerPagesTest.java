package com.torritix.wifi.manager.web.action.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torritix.wifi.manager.adapter.impl.netgear.wc7600.pm.WirelessSSIDmonitor;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.pm.PMConfigService;
import com.torritix.wifi.manager.business.pm.PMTaskManager;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.stubs.device.SnmpDeviceStandIn;
import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.StandInSnmp;
import com.torritix.wifi.manager.testsupport.WebClient;

import java.io.FileReader;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The pages of a wireless controller and its fit APs, on the controller stand-in
 * (stubs/snmp-device/data/wc7600-controller.txt: two fit APs, one SSID, two clients) discovered at
 * 127.0.0.1 as the discover page does it.
 */
public class WirelessControllerPagesTest {

	private static final String AP1_MAC = "02:00:00:00:76:11";
	private static final String AP2_MAC = "02:00:00:00:76:12";
	private static final String CLIENT1_MAC = "02:00:00:00:76:21";
	/** Index of client 1's rows in the client tables: length and bytes of its MAC. */
	private static final String CLIENT1_INDEX = ".6.2.0.0.0.118.33";

	private static SnmpDeviceStandIn device;
	private static int port;
	private static NodeInfo controller;
	private static NodeInfo fitAp1;
	private static JdbcTemplate db;
	private static WebClient browser;
	private static String credentialId;
	private static Object workId;

	@BeforeClass
	public static void discoverController() throws Exception {
		db = TestWebApp.db();
		assertTrue("a node already holds 127.0.0.1", HHNEConnection.getInstance().getNodeByIP("127.0.0.1") == null);
		device = new SnmpDeviceStandIn(new FileReader("stubs/snmp-device/data/wc7600-controller.txt"), "public",
				"private");
		port = device.start(0);
		browser = new WebClient();
		assertEquals(Boolean.TRUE, browser.login("admin", "password").get("success"));
		Map<String, Object> result = browser.discoverStandIn(port, 20000);
		credentialId = (String) result.get("credentialId");
		workId = result.get("workId");
		controller = HHNEConnection.getInstance().getNodeByIP("127.0.0.1");
		assertNotNull(result.toString(), controller);
		fitAp1 = HHNEConnection.getInstance().getNodeByMac(AP1_MAC);
		assertNotNull("fit AP 1 not discovered", fitAp1);
	}

	@AfterClass
	public static void removeController() throws Exception {
		if (controller != null) {
			for (String table : new String[] { "active_client", "history_client" }) {
				db.update("delete from " + table + " where node_Id = ?", controller.getNodeId());
			}
			db.update("delete from client_temp where nodeId = ?", controller.getNodeId());
			for (String table : new String[] { "wn_traffic", "wn_ssid" }) {
				db.update("delete from " + table + " where node_Id in (select nodeId from nodeinfo where parentId = ?)",
						controller.getNodeId());
			}
			HHNEConnection.getInstance().deleteDevices(controller, null);
		}
		browser.removeDiscovery(workId, credentialId);
		if (device != null) {
			device.stop();
		}
	}

	@Test
	public void ssidsAreStoredWithTheNewController() throws Exception {
		assertEquals("lab-wlan", db.queryForObject("select ssid from nodessid where nodeId = ?", String.class,
				controller.getNodeId()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void clientsListsDetailsAndSessions() throws Exception {
		String ac = String.valueOf(controller.getNodeId());
		Map<String, Object> refreshed = browser.post("data/client/client.do?method=refreshClientList", "nodeId", ac);
		assertEquals(refreshed.toString(), Boolean.TRUE, refreshed.get("getFlag"));

		// clients of the controller sorted by the page's MAC column, then of fit AP 1, as the refresh stored them
		Map<String, Object> page = browser.post("data/client/client.do?method=getClientPage", "clientDeviceType", "1",
				"ac", ac, "currentPage", "1", "s_client_mac", "desc");
		List<Map<String, Object>> rows = (List<Map<String, Object>>) page.get("list");
		assertEquals(page.toString(), 2, rows.size());
		assertEquals(page.toString(), CLIENT1_MAC, rows.get(1).get("clientMac"));
		page = browser.post("data/client/client.do?method=getClientPage", "clientDeviceType", "2", "fitAp",
				String.valueOf(fitAp1.getNodeId()), "currentPage", "1");
		rows = (List<Map<String, Object>>) page.get("list");
		assertEquals(page.toString(), 1, rows.size());
		Map<String, Object> row = rows.get(0);
		assertEquals(CLIENT1_MAC, row.get("clientMac"));
		assertEquals("lab-wlan", row.get("ssid"));
		assertEquals(AP1_MAC, row.get("associatedAp"));
		assertEquals("6", row.get("radioChannel"));
		assertEquals("35", row.get("rssi"));
		assertEquals("fit-ap-1", row.get("assoAPname"));

		// the live list of the fit AP
		Map<String, Object> live = browser.post("data/client/client.do?method=getClientList", "nodeId",
				String.valueOf(fitAp1.getNodeId()));
		rows = (List<Map<String, Object>>) live.get("list");
		assertEquals(live.toString(), 1, rows.size());
		assertEquals("lab-wlan", rows.get(0).get("ssid"));
		assertEquals(String.valueOf(fitAp1.getNodeId()), rows.get(0).get("apNodeId"));

		// one client's details, read from the controller also for the fit AP's traffic
		Map<String, Object> general = browser.post("data/client/client.do?method=clientGeneral", "nodeId", ac,
				"clientMac", CLIENT1_MAC);
		assertEquals("lab-wlan", formValue(general, "connect_ssid"));
		assertEquals(AP1_MAC, formValue(general, "associated_ap"));
		Map<String, Object> traffic = browser.post("data/client/client.do?method=clientTraffic", "nodeId",
				String.valueOf(fitAp1.getNodeId()), "clientMac", CLIENT1_MAC);
		assertEquals(traffic.toString(), "54.00", formValue(traffic, "client_tx_data_rate"));

		// the sessions: client 1 roams to fit AP 2, its session on fit AP 1 goes to the history
		assertEquals(AP1_MAC, db.queryForObject("select associated_ap from active_client where node_Id = ? and client_mac = ?",
				String.class, controller.getNodeId(), CLIENT1_MAC));
		StandInSnmp.set(port, new VariableBinding(new OID("1.3.6.1.4.1.4526.100.8.4.4.1.1.6" + CLIENT1_INDEX),
				OctetString.fromHexString(AP2_MAC)));
		browser.post("data/client/client.do?method=refreshClientList", "nodeId", ac);
		assertEquals(AP2_MAC, db.queryForObject("select associated_ap from active_client where node_Id = ? and client_mac = ?",
				String.class, controller.getNodeId(), CLIENT1_MAC));
		Map<String, Object> history = browser.post("data/client/client.do?method=getHistoryPage", "currentPage", "1",
				"f_eq_client_mac", CLIENT1_MAC);
		rows = (List<Map<String, Object>>) history.get("list");
		assertEquals(history.toString(), 1, rows.size());
		assertEquals(AP1_MAC, rows.get(0).get("associatedAp"));
		assertNotNull(rows.get(0).get("disconnectedTime"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void controllerTrafficAddsUpItsClients() throws Exception {
		Map<String, Object> reply = browser.post("data/device/wifiAc.do?method=traffficRealtime", "nodeId",
				String.valueOf(controller.getNodeId()));
		Map<String, Object> data = (Map<String, Object>) reply.get("data");
		assertEquals(reply.toString(), null, reply.get("message"));
		// bytes in thousands, as the client list gives them
		assertEquals("300.0", data.get("rx_bytes"));
		assertEquals("150.0", data.get("tx_bytes"));
		assertEquals("240.0", data.get("rx_packets"));
		assertEquals("120.0", data.get("tx_packets"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void fitApPagesAndRefusals() throws Exception {
		Map<String, Object> detail = browser.post("data/device/tree.do?method=getLevelDetail", "nodeId",
				String.valueOf(fitAp1.getNodeId()));
		assertEquals("#monitNode_apInformation!type=ap|nodeId=" + fitAp1.getNodeId(),
				((Map<String, Object>) detail.get("details")).get("url"));

		Map<String, Object> radio = browser.post("data/device/wifiAp.do?method=apWirelessRadio", "nodeId",
				String.valueOf(fitAp1.getNodeId()), "radioIndex", "24");
		assertEquals("802.11b/bg/ng", formValue(radio, "radio_protocol"));
		assertEquals("6", formValue(radio, "channel"));

		// a fit AP goes with its controller only
		Map<String, Object> removed = browser.post("data/device/device.do?method=clear", "nodeIds",
				String.valueOf(fitAp1.getNodeId()));
		assertFalse(removed.toString(), (Boolean) removed.get("success"));
		assertEquals("Fit Device No Delete", removed.get("message"));
	}

	@Test
	public void fitApDetailShowsTheApAndKeepsItsName() throws Exception {
		Map<String, Object> general = browser.post("data/device/wifiAp.do?method=fitapGeneral", "nodeId",
				String.valueOf(fitAp1.getNodeId()));
		// read from the controller's rows of fit AP 1, and its stored name left as it was
		assertEquals("fit-ap-1", formValue(general, "systemName"));
		assertEquals("fit-ap-1", formValue(general, "displayName"));
		assertEquals("Up", formValue(general, "status"));
		assertEquals("fit-ap-1", db.queryForObject("select name from nodeinfo where nodeId = ?", String.class,
				fitAp1.getNodeId()));
	}

	@Test
	public void pollOfTheControllerStoresRadioAndSsidRowsOfItsFitAps() throws Exception {
		Date time = new Date(System.currentTimeMillis() / 1000 * 1000);
		// as PMJob queues a node's collection of the monitor
		for (String monitor : new String[] { "wn_traffic", "wn_ssid" }) {
			PMTaskManager.getInstance().addDevicePMTask(PMConfigService.getInstance().getPMConfig(monitor), controller,
					time);
		}
		// a row per radio and per SSID for each fit AP (WNDAP360: 2.4 and 5 GHz, lab-wlan on 2.4 GHz),
		// the two clients on the 2.4 GHz radios (client 1 may have roamed to fit AP 2)
		List<Map<String, Object>> radios = waitForRows("wn_traffic", "node_Id, wlanIndex", time, 4);
		List<Map<String, Object>> ssids = waitForRows("wn_ssid", "node_Id", time, 2);
		double clients = 0;
		for (int i = 0; i < 2; i++) {
			Map<String, Object> radio24 = radios.get(2 * i);
			assertEquals(radios.toString(), "24", radio24.get("radioIndex"));
			assertEquals("2.4GHz", radio24.get("wlanIndex"));
			assertEquals("50", radios.get(2 * i + 1).get("radioIndex"));
			clients += ((Number) radio24.get("client_count")).doubleValue();
			assertEquals(radio24.get("node_Id"), ssids.get(i).get("node_Id"));
			assertEquals("lab-wlan", ssids.get(i).get("ssid"));
			assertEquals(1, ((Number) ssids.get(i).get("ssid_Index")).intValue());
			assertEquals(radio24.get("client_count"), ssids.get(i).get("client_count"));
		}
		assertEquals(2.0, clients, 0);
	}

	@Test
	public void pollOfTheControllerStoresAnSsidOfBothRadiosOnEach() throws Exception {
		// the controller adds a second profile of lab-wlan to group basic, a copy of the first on 5 GHz
		String profile = "1.3.6.1.4.1.4526.100.8.4.5.2.1.";
		for (int column : new int[] { 1, 2, 3, 4, 5, 6, 7, 15, 21 }) {
			device.put(new OID(profile + column + ".2"), device.get(new OID(profile + column + ".1")));
		}
		device.put(new OID(profile + "2.2"), new OctetString("802.11a/na"));
		try {
			// a minute back, apart from the rows of the other poll
			Date time = new Date(System.currentTimeMillis() / 1000 * 1000 - 60000);
			PMTaskManager.getInstance().addDevicePMTask(PMConfigService.getInstance().getPMConfig("wn_ssid"), controller,
					time);
			// lab-wlan on the 2.4 and the 5 GHz radio of each fit AP
			List<Map<String, Object>> ssids = waitForRows("wn_ssid", "node_Id, wlanIndex", time, 4);
			for (int i = 0; i < 4; i++) {
				assertEquals(ssids.toString(), "lab-wlan", ssids.get(i).get("ssid"));
				assertEquals(ssids.toString(), i % 2 == 0 ? "2.4GHz" : "5GHz", ssids.get(i).get("wlanIndex"));
			}
		} finally {
			// the second profile leaves group basic: lab-wlan on 2.4 GHz only again, as the other cases have it
			device.put(new OID(profile + "1.2"), new OctetString("unused"));
		}
	}

	@Test
	public void ssidMonitorCountsEachClientOnTheRadioOfItsChannel() throws Exception {
		// lab-wlan also on 5 GHz in group basic, as above; client 1 on channel 36, the 5 GHz channel
		// of both fit APs (it may have roamed to fit AP 2), client 2 still on channel 11
		String profile = "1.3.6.1.4.1.4526.100.8.4.5.2.1.";
		for (int column : new int[] { 1, 2, 3, 4, 5, 6, 7, 15, 21 }) {
			device.put(new OID(profile + column + ".2"), device.get(new OID(profile + column + ".1")));
		}
		device.put(new OID(profile + "2.2"), new OctetString("802.11a/na"));
		OID ap2Channel5G = new OID("1.3.6.1.4.1.4526.100.8.4.3.2.1.7.6.2.0.0.0.118.18");
		OID client1Channel = new OID("1.3.6.1.4.1.4526.100.8.4.4.2.1.5" + CLIENT1_INDEX);
		device.put(ap2Channel5G, new OctetString("36"));
		device.put(client1Channel, new OctetString("36"));
		try {
			Map<Object, Integer> clients = new HashMap<Object, Integer>();
			for (Map<String, Object> row : new WirelessSSIDmonitor(controller).collect()) {
				Integer count = clients.get(row.get("wlanIndex"));
				clients.put(row.get("wlanIndex"), (count == null ? 0 : count) + (Integer) row.get("client_count"));
			}
			assertEquals(clients.toString(), Integer.valueOf(1), clients.get("2.4GHz"));
			assertEquals(clients.toString(), Integer.valueOf(1), clients.get("5GHz"));
		} finally {
			device.put(new OID(profile + "1.2"), new OctetString("unused"));
			device.put(ap2Channel5G, new OctetString("40"));
			device.put(client1Channel, new OctetString("6"));
		}
	}

	/** The rows of the controller's fit APs in a monitor's table at one collection time, once all are written. */
	private static List<Map<String, Object>> waitForRows(String table, String order, Date time, int count)
			throws Exception {
		for (long end = System.currentTimeMillis() + 15000;;) {
			List<Map<String, Object>> rows = db.queryForList("select * from " + table
					+ " where node_Id in (select nodeId from nodeinfo where parentId = ?) and updtime = ? order by "
					+ order, controller.getNodeId(), time);
			if (rows.size() >= count) {
				return rows;
			}
			if (System.currentTimeMillis() > end) {
				fail(table + " rows at " + time + ": " + rows);
			}
			Thread.sleep(200);
		}
	}

	/** The value of a form's field: the form's grids hold rows of fields, or rows of arrays of them. */
	@SuppressWarnings("unchecked")
	private static Object formValue(Map<String, Object> reply, String key) {
		assertNotNull(reply.toString(), reply.get("form"));
		for (Map<String, Object> grid : (List<Map<String, Object>>) ((Map<String, Object>) reply.get("form")).get("grids")) {
			for (Object row : (List<Object>) grid.get("tbody")) {
				for (Object field : row instanceof List ? (List<Object>) row : Collections.singletonList(row)) {
					if (key.equals(((Map<String, Object>) field).get("key"))) {
						return ((Map<String, Object>) field).get("value");
					}
				}
			}
		}
		throw new AssertionError("no " + key + " in " + reply);
	}

}
