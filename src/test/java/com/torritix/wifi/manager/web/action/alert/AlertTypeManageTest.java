/*
 * Exercises the alert type page through the web client, rebuilding its forms as the page does.
 * postForm finds a type's row in the page list, collects the field items of one initPage form with
 * collectItems, fills each from the row, overrides the changed pairs and posts to edit. The status
 * form test compares untouched columns and restores severity in finally. The add test checks that
 * a trap for the new type raises no current_alert row, then edits and deletes it, with a direct
 * delete in finally.
 */
package com.torritix.wifi.manager.web.action.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torritix.wifi.manager.business.fault.ActiveAlertService;
import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.WebClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The alert type page (data/alert/manage.do): its forms post every property of the type, as
 * initPage serves them and filled from the type's row of the page's list; a type added with
 * "enable" unticked raises nothing and can be deleted.
 */
public class AlertTypeManageTest {

	private WebClient browser;
	private JdbcTemplate db;

	@Before
	public void login() throws Exception {
		browser = new WebClient();
		assertEquals(Boolean.TRUE, browser.login("admin", "password").get("success"));
		db = TestWebApp.db();
	}

	@Test
	public void statusFormChangesOnlyWhatItShows() throws Exception {
		// Snapshot used both to compare untouched columns and to restore severity afterwards.
		Map<String, Object> before = db.queryForMap("select * from alert_type where sourceId = 'NMS_IP_Changed'");
		try {
			Map<String, Object> saved = postForm("alertStatusForm", "NMS_IP_Changed", "severity", "3");
			assertEquals(saved.toString(), Boolean.TRUE, saved.get("success"));
			Map<String, Object> after = db.queryForMap("select * from alert_type where sourceId = 'NMS_IP_Changed'");
			// Passes only if the column reads back as the string "3".
			assertEquals("3", after.get("severity"));
			for (String column : new String[] { "alertName", "alertType", "trapTypeOid", "category", "enable",
					"isBuildin", "createBy" }) {
				assertEquals(column, before.get(column), after.get(column));
			}
		} finally {
			// Restores severity through the same form, so the reset takes the page's own path.
			postForm("alertStatusForm", "NMS_IP_Changed", "severity", String.valueOf(before.get("severity")));
		}
	}

	@Test
	public void typeAddedWithoutEnableRaisesNothingAndIsDeleted() throws Exception {
		String name = "test trap " + System.nanoTime();
		// nanoTime makes the name and OID new on each run; the OID's last arc is nanoTime modulo
		// 100000.
		String oid = "1.3.6.1.4.1.4526.99." + System.nanoTime() % 100000;
		// the trap form as the page posts it for a new type, "enable" unticked
		Map<String, Object> added = browser.post("data/alert/manage.do?method=add", "alertTypeId", "", "alertType", "3",
				"alertName", name, "trapTypeOid", oid, "mibName", "TEST-MIB", "category", "1", "severity", "2");
		assertEquals(added.toString(), Boolean.TRUE, added.get("success"));
		Map<String, Object> type = db.queryForMap("select * from alert_type where alertName = ?", name);
		// sourceId is assigned on add, so it is read back from the row found by name.
		String sourceId = String.valueOf(type.get("sourceId"));
		try {
			// A trap for node -1 and this type; with enable unticked no current_alert row may
			// appear.
			ActiveAlertService.generateTrapAlert(-1L, sourceId, "", "test trap");
			assertEquals(0, db.queryForList("select * from current_alert where alertTypeId = ?",
					type.get("alertTypeId")).size());

			// The OID and isBuildin checks below show the form's other fields kept their stored
			// values.
			Map<String, Object> edited = postForm("alertTrapForm", sourceId, "severity", "3");
			assertEquals(edited.toString(), Boolean.TRUE, edited.get("success"));
			Map<String, Object> after = db.queryForMap("select * from alert_type where alertName = ?", name);
			assertEquals("3", after.get("severity"));
			assertEquals(oid, after.get("trapTypeOid"));
			assertEquals(type.get("isBuildin"), after.get("isBuildin"));

			Map<String, Object> deleted = browser.post("data/alert/manage.do?method=delete", "ids",
					String.valueOf(type.get("alertTypeId")));
			assertEquals(deleted.toString(), Boolean.TRUE, deleted.get("success"));
			assertEquals(0, db.queryForList("select * from alert_type where alertName = ?", name).size());
		} finally {
			// Runs even if an assertion stopped the test before the delete; otherwise it matches
			// nothing.
			db.update("delete from alert_type where alertName = ?", name);
		}
	}

	/**
	 * Posts the form of initPage to its edit action as the page does: every field but the shown
	 * ("html") ones, with the values of the type's row in the page's list, and the changed pairs.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> postForm(String form, String sourceId, String... changed) throws Exception {
		// Filtered to one sourceId; exactly one row must come back, as its values fill the form.
		Map<String, Object> page = browser.post("data/getPage.do?method=getPageList&type=alertManage",
				"f_eq_sourceId", sourceId, "currentPage", "1", "everyPage", "20");
		List<Map<String, Object>> rows = (List<Map<String, Object>>) page.get("list");
		assertEquals(page.toString(), 1, rows.size());
		Map<String, Object> row = rows.get(0);
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		collectItems(browser.post("data/alert/manage.do?method=initPage").get(form), items);
		assertTrue(form, items.size() > 0);
		List<String> params = new ArrayList<String>();
		for (Map<String, Object> item : items) {
			String key = String.valueOf(item.get("key"));
			Object value = row.get(key);
			// html fields are skipped, and a checkbox is sent only when the row holds "true", as a
			// browser leaves out unticked boxes.
			if ("html".equals(item.get("type")) || ("checkbox".equals(item.get("type")) && !"true".equals(value))) {
				continue;
			}
			params.add(key);
			// A null row value is sent as an empty string.
			params.add(value == null ? "" : String.valueOf(value));
		}
		for (int i = 0; i < changed.length; i += 2) {
			// params holds key, value pairs, so the value sits right after its key; each changed
			// key must be among the posted fields.
			int at = params.indexOf(changed[i]);
			params.set(at + 1, changed[i + 1]);
		}
		return browser.post("data/alert/manage.do?method=edit", params.toArray(new String[0]));
	}

	@SuppressWarnings("unchecked")
	private static void collectItems(Object node, List<Map<String, Object>> items) {
		if (node instanceof Map) {
			Map<String, Object> map = (Map<String, Object>) node;
			if (map.get("key") != null && map.get("type") != null) {
				items.add(map);
				return;
			}
			for (Object value : map.values()) {
				collectItems(value, items);
			}
		} else if (node instanceof List) {
			for (Object value : (List<?>) node) {
				collectItems(value, items);
			}
		}
	}
}
