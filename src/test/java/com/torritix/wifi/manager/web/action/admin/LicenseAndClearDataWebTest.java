/*
 * Inserts license, node and event rows directly by SQL, each tagged with a marker built from
 * nanoTime, then calls the licence and clear-data pages through an admin client logged in before
 * each test. @After deletes the rows carrying the marker from all three tables, so a test's rows
 * do not outlive it.
 */
package com.torritix.wifi.manager.web.action.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.WebClient;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The licence page with a licence row whose secret does not match (left out of the list, and its
 * removal refused with the counts that refuse it), and the event purge of the clear-data page by
 * its device name or IP condition.
 */
public class LicenseAndClearDataWebTest {

	private final String marker = "lic" + System.nanoTime();
	private WebClient browser;
	private JdbcTemplate db;

	@Before
	public void login() throws Exception {
		browser = new WebClient();
		assertEquals(Boolean.TRUE, browser.login("admin", "password").get("success"));
		db = TestWebApp.db();
	}

	@Test
	public void licenceListAndRefusedRemoval() throws Exception {
		// The license row's secret does not match it. getList must therefore show an empty list
		// and a maxCount of 0.
		db.update("insert into system_license (name, `key`, secret, maxCount, register, isDefault)"
				+ " values (?, ?, 'not the secret', 5, 1, 0)", marker, marker);
		// a managed device, so that removing licences is refused
		db.update("insert into nodeinfo (name, deviceType, ipAddress) values (?, '4', '127.0.0.9')", marker);
		Long id = db.queryForObject("select id from system_license where name = ?", Long.class, marker);

		Map<String, Object> list = browser.post("data/admin/license.do?method=getList");
		assertEquals(list.toString(), Boolean.TRUE, list.get("success"));
		assertEquals(0, ((List<?>) list.get("list")).size());
		assertEquals(0, list.get("maxCount"));

		Map<String, Object> refused = browser.post("data/admin/license.do?method=clear", "ids", String.valueOf(id));
		String text = String.valueOf(refused.get("data"));
		// The managed count is captured as group 1, and \1 demands the same number again, so 3
		// managed devices must read "Remove 3 devices first".
		assertTrue(text, text.matches("The licenses were not deleted: the remaining licenses allow 0 devices, but"
				+ " (\\d+) devices are managed\\. Remove \\1 devices first\\."));
		// The refused clear must leave the license row in place.
		assertEquals(1, (int) db.queryForObject("select count(*) from system_license where id = ?", Integer.class, id));
	}

	@Test
	public void eventsArePurgedByDeviceNameOrIp() throws Exception {
		for (String name : new String[] { marker + "a", marker + "b" }) {
			db.update("insert into event (alertName, deviceName, ipAddress, alertTime) values (?, ?, '127.0.0.9', now())",
					marker, name);
		}
		// The value matches the first event's deviceName and neither event's IP, so only that
		// event is purged and the list left holds markerb alone.
		Map<String, Object> reply = browser.post("data/admin/clearData.do?method=clearData", "tableName", "Event",
				"f_eq_sourceName_or_ipAddress", marker + "a");
		assertEquals(reply.toString(), Boolean.TRUE, reply.get("success"));
		assertEquals("[" + marker + "b]", String.valueOf(db.queryForList(
				"select deviceName from event where alertName = ?", String.class, marker)));
	}

	@After
	public void removeRows() {
		db.update("delete from system_license where name = ?", marker);
		db.update("delete from nodeinfo where name = ?", marker);
		db.update("delete from event where alertName = ?", marker);
	}
}
