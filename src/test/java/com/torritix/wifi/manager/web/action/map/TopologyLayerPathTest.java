package com.torritix.wifi.manager.web.action.map;

import static org.junit.Assert.assertEquals;

import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.WebClient;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A topology layer view with a saved link: the view is added, a link between two interfaces of a
 * device is saved with it as the layer page does, and the view then loads with that link, its two
 * ends (source, target) as saved.
 */
public class TopologyLayerPathTest {

	@Test
	@SuppressWarnings("unchecked")
	public void aViewLoadsWithItsSavedLink() throws Exception {
		WebClient browser = new WebClient();
		browser.login("admin", "password");
		JdbcTemplate db = TestWebApp.db();
		String name = "layer " + System.currentTimeMillis();
		// Each run adds its own device, with the run's name as its vendor.
		db.update("insert into nodeinfo (name, ipAddress, status, vendor, deviceType) values (?, '127.0.0.254', '1', ?, '2')",
				name, name);
		Long nodeId = db.queryForObject("select nodeId from nodeinfo where name = ?", Long.class, name);
		try {
			db.update("insert into nodeinterface (nodeId, interface_index, interface_name, operationalStatus) values (?, 1, 'a', 'Up'), (?, 2, 'z', 'Up')",
					nodeId, nodeId);
			// Ordered by index, get(0) is interface 1 ('a') and get(1) interface 2 ('z'), the
			// link's aid and zid.
			List<Long> interfaces = db.queryForList("select interfaceId from nodeinterface where nodeId = ? order by interface_index",
					Long.class, nodeId);
			// the view holds no device (its vendor is no device's), only the link
			assertSuccess(browser.post("layer.do?method=addView", "id", name, "name", name, "vendor", name + " none"));
			// The link id is source and target joined by "_", here both the one device, for
			// example "42_42".
			assertSuccess(browser.post("layer.do?method=saveViewData", "id", name, "items",
					"[{\"id\":\"" + nodeId + "_" + nodeId + "\",\"source\":\"" + nodeId + "\",\"target\":\"" + nodeId
							+ "\",\"aid\":\"" + interfaces.get(0) + "\",\"zid\":\"" + interfaces.get(1) + "\"}]",
					"locations", "[]"));

			Map<String, Object> view = browser.post("layer.do?method=getViewData", "id", name);
			assertSuccess(view);
			List<Map<String, Object>> edges = (List<Map<String, Object>>) view.get("path");
			assertEquals(view.toString(), 1, edges.size());
			assertEquals(String.valueOf(nodeId), edges.get(0).get("source"));
			assertEquals(String.valueOf(nodeId), edges.get(0).get("target"));
		} finally {
			// Interfaces go first, before the device row they belong to.
			db.update("delete from nodeinterface where nodeId = ?", nodeId);
			db.update("delete from nodeinfo where nodeId = ?", nodeId);
		}
	}

	private static void assertSuccess(Map<String, Object> reply) {
		// String.valueOf lets success come as a Boolean or a string.
		assertEquals(reply.toString(), "true", String.valueOf(reply.get("success")));
	}
}
