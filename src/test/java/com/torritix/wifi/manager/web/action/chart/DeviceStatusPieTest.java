/*
 * Checks pie chart replies from the chart action against rows the tests create. The status test
 * inserts a status 1 node and checks the colour strings of the status 1 and 0 slices, deleting the
 * node by name afterwards. The protocol test starts two SNMP devices from data files, discovers
 * them, refreshes each node's clients and compares slice counts by connect mode, then deletes
 * client rows and nodes and stops discovery and devices.
 */
package com.torritix.wifi.manager.web.action.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.stubs.device.SnmpDeviceStandIn;
import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.WebClient;

import java.io.FileReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The device status pie gives each status slice its colour in the form the other charts use
 * (0xRRGGBB), the same colours the heat map gives its access points.
 */
public class DeviceStatusPieTest {

	@Test
	@SuppressWarnings("unchecked")
	public void statusSlicesCarryTheirColours() throws Exception {
		WebClient browser = new WebClient();
		browser.login("admin", "password");
		JdbcTemplate db = TestWebApp.db();
		// The timestamp keeps the name unique, so the delete in finally removes only this run's
		// node.
		String name = "pie " + System.currentTimeMillis();
		db.update("insert into nodeinfo (name, ipAddress, status, deviceType) values (?, '127.0.0.249', '1', '4')", name);
		try {
			Map<String, Object> pie = browser.post("data/chart/pieChart.do?method=getPieData&chartName=pieChartDeviceStatus");
			List<Map<String, Object>> slices = (List<Map<String, Object>>) pie.get("list");
			// The reply must hold at least two slices; slices with other pieValues go unchecked.
			assertTrue(pie.toString(), slices.size() >= 2);
			for (Map<String, Object> slice : slices) {
				if ("1".equals(slice.get("pieValue"))) {
					assertEquals(pie.toString(), "0x33CC33", slice.get("color"));
				} else if ("0".equals(slice.get("pieValue"))) {
					assertEquals(pie.toString(), "0xCC3333", slice.get("color"));
				}
			}
		} finally {
			db.update("delete from nodeinfo where name = ?", name);
		}
	}

	/**
	 * The client protocol pie groups the sessions the client refresh stored by their connect mode:
	 * the fat AP stand-in's client command reads modes 2, 2 and 4 (802.11ng, 802.11na), the
	 * controller stand-in's reads none, so its two clients make one slice without a mode.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void protocolPieCountsRefreshedClients() throws Exception {
		WebClient browser = new WebClient();
		browser.login("admin", "password");
		JdbcTemplate db = TestWebApp.db();
		SnmpDeviceStandIn device = new SnmpDeviceStandIn(new FileReader("stubs/snmp-device/data/wc7600-controller.txt"),
				"public", "private");
		SnmpDeviceStandIn apDevice = new SnmpDeviceStandIn(new FileReader("stubs/snmp-device/data/wac720-ap.txt"),
				"public", "private");
		Map<String, Object> found = browser.discoverStandIn(device.start(0), 20000);
		Map<String, Object> apFound = browser.discoverStandIn("127.0.0.3", apDevice.start("127.0.0.3", 0), 20000);
		NodeInfo[] nodes = { HHNEConnection.getInstance().getNodeByIP("127.0.0.1"),
				HHNEConnection.getInstance().getNodeByIP("127.0.0.3") };
		try {
			for (NodeInfo node : nodes) {
				// Each refresh stores the node's clients, which the protocol pie counts.
				browser.post("data/client/client.do?method=refreshClientList", "nodeId", String.valueOf(node.getNodeId()));
			}
			Map<String, Object> pie = browser.post("data/chart/pieChart.do?method=getPieData&chartName=pieChartClientProtocol");
			assertEquals(pie.toString(), Boolean.TRUE, pie.get("success"));
			Map<Object, String> clients = new HashMap<Object, String>();
			for (Map<String, Object> slice : (List<Map<String, Object>>) pie.get("list")) {
				// A slice without a mode arrives with pieValue "null", hence the lookup by that
				// string below.
				clients.put(slice.get("pieValue"), String.valueOf(slice.get("number")));
			}
			assertEquals(pie.toString(), "2", clients.get("802.11ng"));
			assertEquals(pie.toString(), "1", clients.get("802.11na"));
			// Expected from every active_client row without a mode, not just these two nodes'
			// rows.
			assertEquals(pie.toString(), String.valueOf(db.queryForObject(
					"select count(*) from active_client where connect_mode is null", Integer.class)), clients.get("null"));
		} finally {
			for (NodeInfo node : nodes) {
				if (node != null) {
					// Client rows are deleted before deleteDevices removes the node.
					db.update("delete from active_client where node_Id = ?", node.getNodeId());
					db.update("delete from client_temp where nodeId = ?", node.getNodeId());
					HHNEConnection.getInstance().deleteDevices(node, null);
				}
			}
			// Discovery entries are removed after their nodes, then the devices stop.
			browser.removeDiscovery(found.get("workId"), (String) found.get("credentialId"));
			browser.removeDiscovery(apFound.get("workId"), (String) apFound.get("credentialId"));
			device.stop();
			apDevice.stop();
		}
	}
}
