package com.torritix.wifi.manager.web.action.deivice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.stubs.device.SnmpDeviceStandIn;
import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.WebClient;

import java.io.FileReader;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The slot list of a chassis switch (stubs/snmp-device/data/m6100-chassis.txt: slot 2 reported,
 * slots 1 and 3 empty), discovered at 127.0.0.1 as the discover page does it; and the switch's
 * Device Down alert cleared by a resync that finds it up.
 */
public class ChassisSlotListTest {

	private SnmpDeviceStandIn device;
	private NodeInfo node;
	private WebClient browser;
	private Map<String, Object> discovered;

	@Test
	@SuppressWarnings("unchecked")
	public void emptySlotsAreListedWithTheReportedOne() throws Exception {
		discoverChassis();
		// the chassis's own base MAC and firmware, each from its object
		assertEquals("02:00:00:00:61:01", node.getMacAddress());
		assertEquals("11.0.0.12", node.getFirmwareVersion());

		Map<String, Object> reply = browser.post("data/device/switch.do?method=pageDeviceSlotList", "nodeId",
				String.valueOf(node.getNodeId()));
		List<Map<String, Object>> slots = (List<Map<String, Object>>) reply.get("list");
		assertNotNull(reply.toString(), slots);
		assertEquals(reply.toString(), 3, slots.size());
		// Slot numbers come back as integers; an empty slot has an empty bladeType.
		assertEquals(1, slots.get(0).get("slotNumber"));
		assertEquals("", slots.get(0).get("bladeType"));
		assertEquals(2, slots.get(1).get("slotNumber"));
		assertEquals("XCM89S", slots.get(1).get("bladeType"));
		assertEquals("Yes", slots.get(1).get("supervisor"));
		assertEquals(3, slots.get(2).get("slotNumber"));
	}

	/**
	 * The node found down (as a resync or poll that gets no ping answer marks it) has a Device Down
	 * alert; the device page's resync that finds it up moves the alert to the history.
	 */
	@Test
	public void resyncThatFindsDownDeviceUpClearsDeviceDown() throws Exception {
		discoverChassis();
		JdbcTemplate db = TestWebApp.db();
		// %s takes current_alert or history_alert, which are queried alike.
		String downAlerts = " from %s where nodeId = ? and alertTypeId in"
				+ " (select alertTypeId from alert_type where sourceId = 'node_down')";
		// Marking the node down ("0") raises the Device Down alert counted below.
		HHNEConnection.getInstance().changeNodeStatus(node, "0");
		assertEquals(1, db.queryForList("select *" + String.format(downAlerts, "current_alert"),
				node.getNodeId()).size());

		Map<String, Object> reply = browser.post("data/device/device.do?method=neResync", "nodeIds",
				String.valueOf(node.getNodeId()));
		assertEquals(reply.toString(), Boolean.TRUE, reply.get("success"));
		assertEquals("1", db.queryForObject("select status from nodeinfo where nodeId = ?", String.class,
				node.getNodeId()));
		// A clear moves the alert rather than deleting it: none current, one in history.
		assertEquals(0, db.queryForList("select *" + String.format(downAlerts, "current_alert"),
				node.getNodeId()).size());
		assertEquals(1, db.queryForList("select *" + String.format(downAlerts, "history_alert"),
				node.getNodeId()).size());
	}

	/** The chassis stand-in at 127.0.0.1, discovered as the discover page does it. */
	private void discoverChassis() throws Exception {
		// A leftover node at this address would be returned by getNodeByIP instead of the chassis.
		assertTrue("a node already holds 127.0.0.1", HHNEConnection.getInstance().getNodeByIP("127.0.0.1") == null);
		device = new SnmpDeviceStandIn(new FileReader("stubs/snmp-device/data/m6100-chassis.txt"), "public", "private");
		int port = device.start(0);
		browser = new WebClient();
		assertEquals(Boolean.TRUE, browser.login("admin", "password").get("success"));
		discovered = browser.discoverStandIn(port, 20000);
		node = HHNEConnection.getInstance().getNodeByIP("127.0.0.1");
		assertNotNull(discovered.toString(), node);
	}

	@After
	public void removeSwitch() throws Exception {
		JdbcTemplate db = TestWebApp.db();
		if (node != null) {
			HHNEConnection.getInstance().deleteDevices(node, null);
			// This removes the history alert the resync case leaves.
			db.update("delete from history_alert where nodeId = ?", node.getNodeId());
		}
		// discovered is null if discovery never returned, and then there is nothing to remove.
		if (discovered != null) {
			browser.removeDiscovery(discovered.get("workId"), (String) discovered.get("credentialId"));
		}
		if (device != null) {
			device.stop();
		}
	}
}
