/*
 * Drives the topology map's save through the web client, logged in as admin, and checks what it
 * stored either by JDBC on mapdevice or through the map tree reply. Each test names what it stores
 * with the current time in milliseconds so its rows stay apart from any others, and a finally
 * block deletes those rows even when an assertion fails.
 */
package com.torritix.wifi.manager.web.action.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.WebClient;

import java.util.Map;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The topology map's save (topology.do?method=saveMap): saved twice in a row with a device icon,
 * the second save moves the stored icon; a map that does not exist is refused with its message. A child
 * map saved with it shows in the map tree with its label as written.
 */
public class TopologyMapSaveTest {

	@Test
	public void savedTwiceTheIconMovesAndAMissingMapIsRefused() throws Exception {
		WebClient browser = new WebClient();
		browser.login("admin", "password");
		JdbcTemplate db = TestWebApp.db();
		String icon = "icon " + System.currentTimeMillis();
		try {
			// The same icon id is saved with latitude 1.5, then 3.5. Only one row holding 3.5
			// afterwards shows the second save replaced the first rather than adding a row.
			for (String latitude : new String[] { "1.5", "3.5" }) {
				Map<String, Object> reply = browser.post("topology.do?method=saveMap", "mapId", "root", "iconItems",
						"[{\"id\":\"" + icon + "\",\"from\":\"left\",\"latitude\":\"" + latitude + "\",\"longitude\":\"2\"}]",
						"pathItems", "");
				assertEquals(reply.toString(), Boolean.TRUE, reply.get("success"));
			}
			// With a single row, max(latitude) is simply that row's value; a duplicate would make
			// n equal 2 and fail the next assertion.
			Map<String, Object> row = db.queryForMap("select count(*) n, max(latitude) latitude from mapdevice where id = ?", icon);
			assertEquals(row.toString(), 1L, ((Number) row.get("n")).longValue());
			assertEquals(row.toString(), "3.5", String.valueOf(row.get("latitude")));
		} finally {
			db.update("delete from mapdevice where id = ?", icon);
		}
		// This runs after the icon row is gone, and the map id is built from a name no test here
		// ever saves.
		Map<String, Object> missing = browser.post("topology.do?method=saveMap", "mapId", "no map " + icon, "iconItems", "",
				"pathItems", "");
		assertEquals(missing.toString(), "The map to save does not exist.", missing.get("message"));
	}

	@Test
	public void aChildMapLabelStaysOneAttributeOfTheTree() throws Exception {
		WebClient browser = new WebClient();
		browser.login("admin", "password");
		String id = "lab " + System.currentTimeMillis();
		try {
			// The label is already entity-escaped inside the mapinfo XML, so the tree must return
			// &amp; and &quot; exactly as sent for the label to remain a single attribute value.
			Map<String, Object> reply = browser.post("topology.do?method=saveMap", "mapId", "root", "iconItems", "",
					"pathItems", "", "mapinfo", "<node label=\"R&amp;D &quot;east&quot;\" id=\"" + id + "\" icon=\"building.png\" path=\"\"/>");
			assertEquals(reply.toString(), Boolean.TRUE, reply.get("success"));
			String tree = String.valueOf(browser.post("topology.do?method=getRightTree").get("nodes"));
			assertTrue(tree, tree.contains("<node label=\"R&amp;D &quot;east&quot;\" id=\"" + id + "\""));
		} finally {
			TestWebApp.db().update("delete from mapview where id = ?", id);
		}
	}
}
