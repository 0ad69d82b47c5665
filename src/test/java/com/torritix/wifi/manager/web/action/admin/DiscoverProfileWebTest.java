/*
 * Saves discovery profiles through discover.do and reads back the discover_profile and job_table
 * rows by SQL. A recurring profile that starts tomorrow is sent with no end fields, and its job
 * row is checked. A second profile is then given the first one's name, first by edit and then by
 * validName, and both must refuse it with the same text. Every saved profile id goes into a list
 * that @After deletes through the page.
 */
package com.torritix.wifi.manager.web.action.admin;

import static org.junit.Assert.assertEquals;

import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.WebClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Discovery profiles as the discover page saves them: a daily schedule with no end date is saved
 * and scheduled, and giving one profile the name of another is refused with that name.
 */
public class DiscoverProfileWebTest {

	private WebClient browser;
	private JdbcTemplate db;
	private final List<Long> profileIds = new ArrayList<Long>();

	@Test
	public void recurringProfileWithoutEndAndDuplicateName() throws Exception {
		browser = new WebClient();
		assertEquals(Boolean.TRUE, browser.login("admin", "password").get("success"));
		db = TestWebApp.db();
		String first = "daily " + System.nanoTime();
		// The start is in the form's MM/dd/yyyy HH:mm:ss format, one day ahead, so a run at
		// 14:07:09 sends tomorrow's date with 14:07:09.
		String tomorrow = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(
				new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
		// The profile is sent with executionType 3, recurrentType 2 and scheduleDay 1, and with no
		// end type or end date fields.
		Map<String, Object> reply = browser.post("data/admin/discover.do?method=add", "name", first, "discoverType",
				"4", "ipAddresses", "127.0.0.9", "credentialSimple", "1", "executionType", "3", "enable", "true",
				"startDateTime", tomorrow, "recurrentType", "2", "scheduleDay", "1");
		assertEquals(reply.toString(), Boolean.TRUE, reply.get("success"));
		Map<String, Object> profile = db.queryForMap("select discoverId, jobId from discover_profile where name = ?",
				first);
		profileIds.add(((Number) profile.get("discoverId")).longValue());
		Map<String, Object> job = db.queryForMap("select endType, endDate, nextExecDate from job_table where jobId = ?",
				profile.get("jobId"));
		// With no end sent, the job row must hold endType "0" and a null endDate.
		assertEquals("0", job.get("endType"));
		assertEquals(null, job.get("endDate"));
		// Characters 11 to 16 of the sent start are its HH:mm, for example 14:07, and the next run
		// must fall at that time of day.
		assertEquals(tomorrow.substring(11, 16), new SimpleDateFormat("HH:mm").format(job.get("nextExecDate")));

		String second = "other " + System.nanoTime();
		// The second profile has no schedule fields and a name of its own, so add accepts it.
		reply = browser.post("data/admin/discover.do?method=add", "name", second, "discoverType", "4", "ipAddresses",
				"127.0.0.9", "credentialSimple", "1");
		assertEquals(reply.toString(), Boolean.TRUE, reply.get("success"));
		Long secondId = db.queryForObject("select discoverId from discover_profile where name = ?", Long.class, second);
		profileIds.add(secondId);
		reply = browser.post("data/admin/discover.do?method=edit", "discoverId", String.valueOf(secondId), "name",
				first, "discoverType", "4", "ipAddresses", "127.0.0.9", "credentialSimple", "1");
		// edit reports the clash in message, and validName in tipMessage. validName is given the
		// second profile's id, so the name it finds belongs to the first profile.
		assertEquals(reply.toString(), "Discover Profile Name Exists: " + first, reply.get("message"));
		reply = browser.post("data/admin/discover.do?method=validName", "name", first, "discoverId",
				String.valueOf(secondId));
		assertEquals(reply.toString(), "Discover Profile Name Exists: " + first, reply.get("tipMessage"));
	}

	@After
	public void removeProfiles() throws Exception {
		for (Long id : profileIds) {
			browser.post("data/admin/discover.do?method=delete", "ids", String.valueOf(id));
		}
	}
}
