/*
 * Checks settings-page jobs against local servers. SMS goes to a gateway object listening on the
 * port of the configured sms.url, and mail goes to a GreenMail SMTP server on a free port. The
 * admin client is logged in before each test. Each test copies what it will change before changing
 * it. @After stops any server that was started, deletes the inserted user and puts back any copied
 * table through TestWebApp.restoreRows. The SMS table is followed by SmsSender.refreshSMSSetting.
 */
package com.torritix.wifi.manager.web.action.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.torritix.wifi.manager.business.shedule.JobScheduleService;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.stubs.sms.SmsGatewayStandIn;
import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.WebClient;
import com.torritix.wifi.manager.utils.AESEncryptUtil;
import com.torritix.wifi.manager.utils.KeystoreUtils;
import com.torritix.wifi.manager.utils.sms.SmsSender;
import com.torritix.wifi.manager.utils.sms.SmsSenderInfo;

import java.net.URI;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Jobs of the settings page: the SMS test and the alert SMS through the SMS gateway stand-in that
 * sms.url names, the inventory polling schedule on the job scheduler, and the settings salt made at
 * start, with which the forgotten-password mail logs in to the mail server.
 */
public class SettingAdministrationTest {

	private WebClient browser;
	private JdbcTemplate db;
	private SmsGatewayStandIn gateway;
	private GreenMail smtp;
	private List<Map<String, Object>> savedSmsRows;
	private List<Map<String, Object>> savedEmailRows;
	private String userName;

	@Before
	public void login() throws Exception {
		browser = new WebClient();
		assertEquals(Boolean.TRUE, browser.login("admin", "password").get("success"));
		db = TestWebApp.db();
	}

	@Test
	public void smsTestAndAlertSmsReachTheGateway() throws Exception {
		// The gateway takes the port of sms.url, so SmsSender reaches it with no change to the
		// configuration. It is given account corp1 and password sms-secret.
		gateway = new SmsGatewayStandIn(URI.create(PropertiesUtils.getPropertyValue("sms.url")).getPort(), "corp1",
				"sms-secret");
		gateway.start();
		// The page sends passwords encrypted with aes.ui.key, so each one is encrypted the same
		// way before posting.
		String uiPassword = AESEncryptUtil.getEncryptString("sms-secret", PropertiesUtils.getPropertyValue("aes.ui.key"));
		Map<String, Object> reply = browser.post("data/admin/setting.do?method=testSMS", "corpid", "corp1", "pwd",
				uiPassword, "testSMSAddress", "5550100");
		assertEquals(reply.toString(), Boolean.TRUE, reply.get("success"));
		assertEquals("[5550100: This is a test SMS!]", gateway.sent().toString());
		String wrongPassword = AESEncryptUtil.getEncryptString("wrong", PropertiesUtils.getPropertyValue("aes.ui.key"));
		reply = browser.post("data/admin/setting.do?method=testSMS", "corpid", "corp1", "pwd", wrongPassword,
				"testSMSAddress", "5550100");
		// A password encrypted from other text must make testSMS fail.
		assertEquals(reply.toString(), Boolean.FALSE, reply.get("success"));

		// the saved account (stored with the salt) is the one alert SMS are sent with
		savedSmsRows = db.queryForList("select * from config_agent_sms");
		// The account saved here is the one that sendTextSmsByType uses for alert SMS.
		reply = browser.post("data/admin/setting.do?method=saveSetSMS", "corpid", "corp1", "pwd", uiPassword);
		assertEquals(reply.toString(), Boolean.TRUE, reply.get("success"));
		assertEquals(SmsSender.SMS_SUCCESS, SmsSender.sendTextSmsByType(new SmsSenderInfo("5550101,5550102", "Alarm")));
		// One message from the first testSMS plus one for each number in the comma list gives 3.
		// The third went to 5550102, so each number gets its own message, in list order.
		assertEquals(3, gateway.sent().size());
		assertEquals("5550102: Alarm", gateway.sent().get(2).toString());
	}

	@Test
	public void inventoryPollingIsScheduled() throws Exception {
		Map<String, Object> reply = browser.post("data/admin/setting.do?method=saveInventoryPolling", "recurrentType",
				"2", "scheduleDay", "1", "pollingTime", "03:30");
		assertEquals(reply.toString(), Boolean.TRUE, reply.get("success"));
		Long jobId = db.queryForObject("select jobId from job_table where businessType = ?", Long.class,
				JobConstants.JOB_SCHEDULE_INVENTORY);
		// A new JobScheduleService is asked for the next fire time of that job id and inventory
		// business type; null means the job is not on the scheduler.
		Date next = new JobScheduleService().getNextFireTime(jobId.toString(),
				String.valueOf(JobConstants.JOB_SCHEDULE_INVENTORY));
		assertNotNull("the inventory job is not on the scheduler", next);
		Calendar at = Calendar.getInstance();
		at.setTime(next);
		assertEquals(3, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		// The next run is at 03:30 and at most a day away; saving at 23:00 gives 03:30 the next
		// morning, 4.5 hours later.
		assertTrue(next.getTime() - System.currentTimeMillis() <= 24 * 3600 * 1000L);
	}

	@Test
	public void forgottenPasswordMailLogsInWithTheSaltedPassword() throws Exception {
		// A salt must be stored in config_system and must equal the keystore entry named salt.
		String salt = db.queryForObject("select salt from config_system where tenantId is null", String.class);
		assertNotNull("no settings salt was made at start", salt);
		assertEquals(salt, KeystoreUtils.getKeystore("salt"));

		// Port 0 with dynamicPort gives the server a free port. The nms@localhost account with
		// mail-secret is the login the saved email settings must use.
		smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		smtp.setUser("nms@localhost", "nms@localhost", "mail-secret");
		smtp.start();
		savedEmailRows = db.queryForList("select * from config_agent_email");
		Map<String, Object> reply = browser.post("data/admin/setting.do?method=saveSetEmail", "emailServer",
				"127.0.0.1", "emailPort", String.valueOf(smtp.getSmtp().getPort()), "emailAddress", "nms@localhost",
				"emailPassword", AESEncryptUtil.getEncryptString("mail-secret",
						PropertiesUtils.getPropertyValue("aes.ui.key")), "authenEnable", "true", "sslEnable", "false");
		assertEquals(reply.toString(), Boolean.TRUE, reply.get("success"));
		userName = "forgot" + System.nanoTime();
		// A user with a known plain password and a unique name, whose address is on localhost, so
		// the mail lands in the server above.
		db.update("insert into user_info (userName, password, email, status, profileId, initialized)"
				+ " values (?, 'first-pass', ?, '1', 1, '0')", userName, userName + "@localhost");

		// A new client with no login asks for the password.
		reply = new WebClient().post("userSession.do?method=getPassword", "userName", userName);
		assertEquals(reply.toString(), Boolean.TRUE, reply.get("success"));
		// Waits up to 10000 ms for one message. The first recipient must be the user's address,
		// and the body must hold the stored password.
		assertTrue("no mail", smtp.waitForIncomingEmail(10000, 1));
		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals(userName + "@localhost", mail.getAllRecipients()[0].toString());
		String body = GreenMailUtil.getBody(mail);
		assertTrue(body, body.contains("Dear " + userName + ", your password is first-pass"));
	}

	@After
	public void restore() {
		if (gateway != null) {
			gateway.stop();
		}
		if (smtp != null) {
			smtp.stop();
		}
		if (userName != null) {
			db.update("delete from user_info where userName = ?", userName);
		}
		if (savedSmsRows != null) {
			TestWebApp.restoreRows("config_agent_sms", savedSmsRows);
			SmsSender.refreshSMSSetting();
		}
		if (savedEmailRows != null) {
			TestWebApp.restoreRows("config_agent_email", savedEmailRows);
		}
	}
}
