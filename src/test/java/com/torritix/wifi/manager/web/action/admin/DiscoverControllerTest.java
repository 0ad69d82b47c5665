/*
 * Starts an SNMP device from the smi7-switch data on a free local port and discovers it through
 * WebClient.discoverStandIn. The found list is checked in the reply, and the stored node is
 * checked in nodeinfo, in its interface rows and in the HHNEConnection lookup. The device, the
 * client and the credential id are fields so that @After can remove the node and credential and
 * stop the device from whatever point the test reached.
 */
package com.torritix.wifi.manager.web.action.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.stubs.device.SnmpDeviceStandIn;
import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.WebClient;

import java.io.FileReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Discovery as the discover page runs it: an SNMP credential pointing at the smart switch stand-in
 * on 127.0.0.1 is added on the credential page, discover.do?method=execute discovers that address
 * with it on the job scheduler, and the switch is stored as a node with its three ports.
 */
public class DiscoverControllerTest {

	private SnmpDeviceStandIn device;
	private WebClient browser;
	private String credentialId;

	@Test
	@SuppressWarnings("unchecked")
	public void discoversStandInSwitchAsNodeWithInterfaces() throws Exception {
		device = new SnmpDeviceStandIn(new FileReader("stubs/snmp-device/data/smi7-switch.txt"), "public", "private");
		int port = device.start(0);
		JdbcTemplate db = TestWebApp.db();
		assertTrue("a node already holds 127.0.0.1", HHNEConnection.getInstance().getNodeByIP("127.0.0.1") == null);

		browser = new WebClient();
		assertEquals(Boolean.TRUE, browser.login("admin", "password").get("success"));
		Map<String, Object> result = browser.discoverStandIn(port, 60000);
		// discoverStandIn returns the credential it made in the result map, and the id is kept for
		// @After to delete.
		credentialId = (String) result.get("credentialId");
		List<Map<String, Object>> found = (List<Map<String, Object>>) result.get("list");
		assertEquals(result.toString(), 1, found.size());
		assertEquals("127.0.0.1", found.get(0).get("ipAddress"));
		// The expected status is the Integer 1, so the reply must carry a number of that type
		// rather than a string or a Long.
		assertEquals(1, found.get(0).get("status"));
		assertEquals("FS728TLP", found.get(0).get("model"));

		Map<String, Object> node = db.queryForMap("select * from nodeinfo where ipAddress = ?", "127.0.0.1");
		assertEquals("switch-1", node.get("name"));
		assertEquals("4", node.get("deviceType"));
		assertEquals("FS728TLP", node.get("deviceModel"));
		assertEquals("Netgear", node.get("vendor"));
		assertEquals("1.3.6.1.4.1.4526.100.4.70", node.get("sysObjID"));
		assertEquals("com.torritix.wifi.manager.adapter.impl.netgear.smi7.SMI7AdapterImpl", node.get("adapterClass"));
		assertEquals("02:00:00:00:00:01", node.get("macAddress"));
		// Both lists are ordered by interface_index, so names and states pair up: g1 and g2 are
		// Up, and g3 is Down.
		assertEquals(Arrays.asList("g1", "g2", "g3"), db.queryForList(
				"select interface_name from nodeinterface where nodeId = ? order by interface_index", String.class,
				node.get("nodeId")));
		assertEquals(Arrays.asList("Up", "Up", "Down"), db.queryForList(
				"select operationalStatus from nodeinterface where nodeId = ? order by interface_index", String.class,
				node.get("nodeId")));
		// Both ids are compared as long, so the column's numeric type and NodeInfo's Long need not
		// match.
		assertEquals(((Number) node.get("nodeId")).longValue(),
				HHNEConnection.getInstance().getNodeByIP("127.0.0.1").getNodeId().longValue());
	}

	@After
	public void removeNodeAndCredential() throws Exception {
		// Each cleanup step is guarded because the test may have stopped before the matching field
		// was set.
		NodeInfo node = HHNEConnection.getInstance().getNodeByIP("127.0.0.1");
		if (node != null) {
			HHNEConnection.getInstance().deleteDevices(node, null);
		}
		if (credentialId != null) {
			browser.post("data/admin/credential.do?method=delete", "ids", credentialId);
		}
		if (device != null) {
			device.stop();
		}
	}
}
