/*
 * Runs the alert mail path end to end. It starts a local SMTP server that requires the sender's
 * account, saves that server through the settings page and a notification profile through the
 * notification page, and raises an alert on node -1. It then checks both the alert mail and the
 * cleared mail. Each database change the test makes is recorded in a field as it goes, so the
 * @After method deletes or restores exactly those rows even when an assertion fails midway.
 */
package com.torritix.wifi.manager.business.fault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.WebClient;
import com.torritix.wifi.manager.utils.AESEncryptUtil;

import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Alert mail: the mail server (a GreenMail SMTP server on 127.0.0.1 that checks the account) is
 * saved on the settings page and a notification profile for "sFlow Service Down" on the
 * notification page; the alert raised as SFlowReceiver raises it reaches the profile's address
 * through SendEmailProcess, and its clear sends the "cleared" mail.
 */
public class AlertMailNotificationTest {

	private static final String SOURCE = "sflow_service";
	private static final String SENDER = "nms-alerts@localhost";
	private static final String PASSWORD = "mail-secret";

	private GreenMail smtp;
	private JdbcTemplate db;
	/**
	 * Stays null until the e-mail settings rows are read, and restore() writes them back only when
	 * they were captured.
	 */
	private List<Map<String, Object>> savedEmailRows;
	private String profileName;
	/**
	 * Set just before the alert is raised, so cleanup deletes alert rows only when this test may
	 * have created them.
	 */
	private boolean raised;

	@Test
	public void raisedAlertIsMailedToProfileAddress() throws Exception {
		db = TestWebApp.db();
		// An alert of this source that is already open would break the later check for exactly
		// one.
		assertEquals("an sFlow Service Down alert is already open", 0, openAlerts().size());
		// dynamicPort lets the server take a free port, so the test needs no fixed one; the actual
		// port is read back through getSmtp().
		smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		smtp.setUser(SENDER, SENDER, PASSWORD);
		smtp.start();
		// nanoTime makes the recipient address differ on each run.
		String mailTo = "ops" + System.nanoTime() + "@localhost";

		WebClient browser = new WebClient();
		assertEquals(Boolean.TRUE, browser.login("admin", "password").get("success"));
		savedEmailRows = db.queryForList("select * from config_agent_email");
		// the page sends the password encrypted with the UI key
		String uiPassword = AESEncryptUtil.getEncryptString(PASSWORD, PropertiesUtils.getPropertyValue("aes.ui.key"));
		Map<String, Object> saved = browser.post("data/admin/setting.do?method=saveSetEmail", "emailServer",
				"127.0.0.1", "emailPort", String.valueOf(smtp.getSmtp().getPort()), "emailAddress", SENDER,
				"emailPassword", uiPassword, "authenEnable", "true", "sslEnable", "false");
		assertEquals(saved.toString(), Boolean.TRUE, saved.get("success"));

		// queryForObject fails unless exactly one alert type has this sourceId.
		Long alertTypeId = db.queryForObject("select alertTypeId from alert_type where sourceId = ?", Long.class, SOURCE);
		profileName = "mailtest " + System.nanoTime();
		Map<String, Object> added = browser.post("data/alert/notify.do?method=add", "profileName", profileName,
				"selectedAlert", "0", "alertTypeSimple", String.valueOf(alertTypeId), "enable", "true",
				"alertTimeRange", "0", "mailTo", mailTo, "smsTo", "");
		assertEquals(added.toString(), Boolean.TRUE, added.get("success"));

		raised = true;
		ActiveAlertService.generateStatusAlert(-1L, SOURCE, "", "port in use");
		assertEquals(1, openAlerts().size());
		assertTrue("no alert mail", smtp.waitForIncomingEmail(20000, 1));
		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals(mailTo, mail.getAllRecipients()[0].toString());
		assertEquals(SENDER, mail.getFrom()[0].toString());
		assertTrue(mail.getSubject(), mail.getSubject().trim().startsWith("Alarm Notification : sFlow Service Down "));
		String body = GreenMailUtil.getBody(mail);
		assertTrue(body, body.contains("Alarm Name : sFlow Service Down"));
		assertTrue(body, body.contains("Device IP : " + WiFiConstants.nms300NodeInfo.getIpAddress()));
		assertTrue(body, body.contains("Alarm Source : " + WiFiConstants.nms300NodeInfo.getName() + " "));
		assertTrue(body, body.contains("Severity : Major"));

		ActiveAlertService.clearStatusAlert(-1L, SOURCE, "", "");
		// The count of 2 includes the first alert mail, so this waits for one more message.
		assertTrue("no clear mail", smtp.waitForIncomingEmail(20000, 2));
		assertTrue(smtp.getReceivedMessages()[1].getSubject().trim().startsWith("Alarm is Cleared : sFlow Service Down "));
	}

	private List<Map<String, Object>> openAlerts() {
		return db.queryForList("select c.alertId from current_alert c join alert_type t on t.alertTypeId = c.alertTypeId"
				+ " where c.nodeId = -1 and t.sourceId = ?", SOURCE);
	}

	@After
	public void restore() {
		if (profileName != null) {
			// The link rows are deleted first because their subquery finds the profile by name,
			// and it would match nothing once the notification row is gone.
			db.update("delete from notify_alerttype where profileId in (select profileId from notification"
					+ " where profileName = ?)", profileName);
			db.update("delete from notification where profileName = ?", profileName);
		}
		if (savedEmailRows != null) {
			TestWebApp.restoreRows("config_agent_email", savedEmailRows);
		}
		if (raised) {
			// The history delete also matches alertDetail, so only the history of the alert raised
			// here is removed.
			db.update("delete from history_alert where nodeId = -1 and alertTypeId in"
					+ " (select alertTypeId from alert_type where sourceId = ?) and alertDetail = ?", SOURCE, "port in use");
			db.update("delete from current_alert where nodeId = -1 and alertTypeId in"
					+ " (select alertTypeId from alert_type where sourceId = ?)", SOURCE);
		}
		// smtp is null when the test stopped before it created the server.
		if (smtp != null) {
			smtp.stop();
		}
	}
}
