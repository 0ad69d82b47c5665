package com.torritix.wifi.manager.web.action.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.stubs.device.SnmpDeviceStandIn;
import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.WebClient;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The device jobs of the admin pages on the switch stand-in: discovery sent as the discover forms
 * send it (the type they offer, with the field they have), its results looked up by job, a
 * credential added with the device selected, and the device removed by the licence page's filter.
 */
public class DeviceAdministrationWebTest {

	private SnmpDeviceStandIn device;
	private int port;
	private WebClient browser;
	private final List<String> credentialIds = new ArrayList<String>();

	@Test
	@SuppressWarnings("unchecked")
	public void discoverFromFormThenCredentialThenRemoveByFilter() throws Exception {
		TestWebApp.waitForNodeDeletions();
		assertNull("a node already holds 127.0.0.1", HHNEConnection.getInstance().getNodeByIP("127.0.0.1"));
		device = new SnmpDeviceStandIn(new FileReader("stubs/snmp-device/data/smi7-switch.txt"), "public", "private");
		// The port returned by start goes into every credential that addCredential makes.
		port = device.start(0);
		JdbcTemplate db = TestWebApp.db();
		browser = new WebClient();
		assertEquals(Boolean.TRUE, browser.login("admin", "password").get("success"));

		// the forms offer only the type that reads their ipAddresses field
		List<Map<String, Object>> types = (List<Map<String, Object>>) browser.post(
				"data/admin/discover.do?method=initPage").get("discoverTypes");
		assertEquals(1, types.size());
		assertEquals("4", types.get(0).get("value"));
		assertEquals("IP Addresses", types.get(0).get("label"));
		// The first credential is linked to no device; only its id goes to execute, as
		// credentialSimple.
		String credentialId = addCredential("discover", "");
		Map<String, Object> started = browser.post("data/admin/discover.do?method=execute", "discoverType", "4",
				"ipAddresses", "127.0.0.1", "credentialSimple", credentialId, "icmpPing", "false", "enableLldp",
				"false");
		assertEquals(started.toString(), Boolean.TRUE, started.get("success"));
		// The result is fetched with the workId that execute returned, with a limit of 60000 ms,
		// and must list exactly the one address.
		Map<String, Object> result = browser.waitForEnd(
				"data/admin/discover.do?method=result&workId=" + started.get("workId"), 60000);
		List<Map<String, Object>> found = (List<Map<String, Object>>) result.get("list");
		assertEquals(result.toString(), 1, found.size());
		assertEquals("127.0.0.1", found.get(0).get("ipAddress"));

		// the same run's results by its job
		Object jobId = ((Map<String, Object>) result.get("workProcess")).get("jobId");
		Map<String, Object> byJob = browser.post("data/admin/discover.do?method=result&jobId=" + jobId, "start", "0",
				"limit", "10");
		// Reading the same run by its jobId, paged from 0 with a limit of 10, must give a list
		// equal to the one fetched by workId.
		assertEquals(byJob.toString(), found, byJob.get("list"));

		// a new credential of the same protocol replaces the node's link
		Long nodeId = db.queryForObject("select nodeId from nodeinfo where ipAddress = '127.0.0.1'", Long.class);
		String newCredentialId = addCredential("selected", String.valueOf(nodeId));
		// The node's credential ids are printed as a list, for example [17], and the brackets
		// stripped. Two links would print "17, 18" and fail, so this passes only when the new
		// credential is the node's single link.
		assertEquals(newCredentialId, String.valueOf(db.queryForList(
				"select credentialId from node_credential where nodeId = ?", Long.class, nodeId)).replaceAll("[\\[\\]]", ""));

		// removal of the devices the page's filter shows
		Map<String, Object> removed = browser.post("data/admin/license.do?method=clearAll", "f_eq_ipAddress", "127.0.0.1");
		assertEquals(removed.toString(), Boolean.TRUE, removed.get("success"));
		TestWebApp.waitForNodeDeletions();
		assertEquals(0, (int) db.queryForObject("select count(*) from nodeinfo where nodeId = ?", Integer.class, nodeId));
		assertNull(HHNEConnection.getInstance().getNodeByIP("127.0.0.1"));
	}

	/**
	 * Adds a protocol 1 credential for the device's port with communities public and private,
	 * timeout 2 and no retries. A nanoTime suffix makes the name unique, so its id can be read
	 * back by name. selectDeviceIds is either empty or a node id to link.
	 */
	private String addCredential(String name, String selectDeviceIds) throws Exception {
		name = name + " " + System.nanoTime();
		Map<String, Object> added = browser.post("data/admin/credential.do?method=add", "name", name, "protocol", "1",
				"port", String.valueOf(port), "readCommunit", "public", "writeCommunit", "private", "timeout",
				"2", "retries", "0", "selectDeviceIds", selectDeviceIds);
		assertTrue(added.toString(), Boolean.TRUE.equals(added.get("success")));
		String id = String.valueOf(TestWebApp.db()
				.queryForObject("select credentialId from system_credential where name = ?", Long.class, name));
		credentialIds.add(id);
		return id;
	}

	@After
	public void removeNodeAndCredentials() throws Exception {
		// The node is removed through HHNEConnection and deletions awaited before the credentials
		// are deleted through the page; the device is stopped last.
		NodeInfo node = HHNEConnection.getInstance().getNodeByIP("127.0.0.1");
		if (node != null) {
			HHNEConnection.getInstance().deleteDevices(node, null);
			TestWebApp.waitForNodeDeletions();
		}
		for (String id : credentialIds) {
			browser.post("data/admin/credential.do?method=delete", "ids", id);
		}
		if (device != null) {
			device.stop();
		}
	}
}
