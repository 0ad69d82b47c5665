/*
 * Drives vendor account checks and node registration end to end through the web client, then
 * checks the database and the registration service object. The one test seeds the service
 * singleton with a customer, checks validateAccount for a match, an unknown email and a wrong
 * password, and saves the account. It then inserts a node, finds it in the registration list,
 * starts registration and polls work_process until the worker ends. nodeId, workId and
 * accountSaved are each set as soon as their row exists, so cleanUp deletes only what this run
 * made, even after a failed assertion.
 */
package com.torritix.wifi.manager.web.action.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.WebClient;
import com.torritix.wifi.manager.utils.AESEncryptUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import org.datacontract.schemas._2004._07.netgear.Customer;
import org.datacontract.schemas._2004._07.netgear.RegistrationSearch;
import org.junit.After;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.tempuri.ServicesStandIn;

/**
 * The vendor account on the settings page and device registration on the device page, against the
 * registration service stand-in given one customer: validateAccount finds that customer and refuses
 * an unknown account or a wrong password, saveSetAccount stores it, and registering a Netgear node
 * (device.do?method=register, one worker per node) registers its serial number to the customer and
 * marks the node registered with the purchase date and country.
 */
public class VendorAccountRegistrationTest {

	/**
	 * validateAccount and saveSetAccount must return this id as a string, and customerGetProducts
	 * is queried with it.
	 */
	private static final int CUSTOMER_ID = 4711;
	private static final String EMAIL = "owner@example.com";
	private static final String PASSWORD = "vendor-secret";

	private JdbcTemplate db;
	private Long nodeId;
	private Long workId;
	/**
	 * Set right after the save post and before its success check, so cleanUp removes the account
	 * row even if that check fails.
	 */
	private boolean accountSaved;

	@Test
	@SuppressWarnings("unchecked")
	public void accountIsCheckedAndNodeRegisteredToIt() throws Exception {
		db = TestWebApp.db();
		// Needs an empty config_agent_account table; if this fails, cleanUp clears only the
		// service, since db is set but no id or flag is.
		assertEquals("an account is already set", 0, db.queryForObject("select count(*) from config_agent_account",
				Integer.class).intValue());
		ServicesStandIn service = ServicesStandIn.getInstance();
		// Clears entries left in the shared singleton, so the product list checked at the end
		// holds only this run's registration.
		service.clear();
		// The service gets the API key the application reads from its properties;
		// customerGetProducts below passes that key too.
		service.setApiKey(PropertiesUtils.getPropertyValue("system.soap.api.key"));
		Customer customer = new Customer();
		customer.setCustomerID(CUSTOMER_ID);
		customer.setEmail(text("Email", EMAIL));
		customer.setFirstName(text("FirstName", "Ada"));
		customer.setLastName(text("LastName", "Owner"));
		customer.setCountry(text("Country", "US"));
		// The customer is stored with PASSWORD; the posts below send it, or another password,
		// encrypted by uiPassword.
		service.addCustomer(customer, PASSWORD);

		WebClient browser = new WebClient();
		assertEquals(Boolean.TRUE, browser.login("admin", "password").get("success"));
		Map<String, Object> valid = browser.post("data/admin/setting.do?method=validateAccount", "email", EMAIL,
				"password", uiPassword(PASSWORD));
		assertEquals(valid.toString(), Boolean.TRUE, valid.get("success"));
		Map<String, Object> account = (Map<String, Object>) valid.get("data");
		// customerID comes back as text, so 4711 is compared as "4711".
		assertEquals(String.valueOf(CUSTOMER_ID), account.get("customerID"));
		assertEquals("Ada", account.get("firstName"));
		assertEquals("US", account.get("country"));

		Map<String, Object> unknown = browser.post("data/admin/setting.do?method=validateAccount", "email",
				"nobody@example.com", "password", uiPassword(PASSWORD));
		// Checked as not TRUE rather than equal to FALSE, so a reply with no success key also
		// passes.
		assertFalse(unknown.toString(), Boolean.TRUE.equals(unknown.get("success")));
		assertEquals(unknown.toString(), null, unknown.get("data"));
		Map<String, Object> wrong = browser.post("data/admin/setting.do?method=validateAccount", "email", EMAIL,
				"password", uiPassword("not-the-password"));
		assertFalse(wrong.toString(), Boolean.TRUE.equals(wrong.get("success")));

		Map<String, Object> saved = browser.post("data/admin/setting.do?method=saveSetAccount", "email", EMAIL,
				"password", uiPassword(PASSWORD));
		accountSaved = true;
		assertEquals(saved.toString(), Boolean.TRUE, saved.get("success"));
		assertEquals(String.valueOf(CUSTOMER_ID), db.queryForObject(
				"select customerID from config_agent_account where email = ?", String.class, EMAIL));

		// The millisecond suffix keeps the serial distinct across runs, because the node is looked
		// up by serialNumber next.
		String serial = "SYS" + System.currentTimeMillis();
		db.update("insert into nodeinfo (name, ipAddress, vendor, deviceType, deviceModel, status, serialNumber) "
				+ "values (?, ?, ?, ?, ?, ?, ?)", "register-test", "127.0.0.9", "Netgear", "4", "FS728TLP", "1", serial);
		nodeId = db.queryForObject("select nodeId from nodeinfo where serialNumber = ?", Long.class, serial);
		// the registration page lists the unregistered Netgear node with the account's country
		Map<String, Object> toRegister = browser.post("data/device/device.do?method=getRegisterData");
		Map<String, Object> toRegisterRow = null;
		// Keeps the last row whose serial matches; all other rows are ignored.
		for (Map<String, Object> row : (List<Map<String, Object>>) toRegister.get("list")) {
			if (serial.equals(row.get("serialNumber"))) {
				toRegisterRow = row;
			}
		}
		assertNotNull(toRegister.toString(), toRegisterRow);
		assertEquals("US", toRegisterRow.get("country"));
		// The date pattern is the US locale's style from the properties; both the posted date and
		// the stored registerTime are formatted with it.
		String dateStyle = PropertiesUtils.getLocaleDateStyle(Locale.US).get(PropertiesUtils.MapPropertyDate);
		// Yesterday as purchase date: now minus 86400000 ms.
		String purchased = new SimpleDateFormat(dateStyle).format(new Date(System.currentTimeMillis() - 86400000L));
		// DE differs from the account's US, so the stored country shows the posted value was used.
		Map<String, Object> started = browser.post("data/device/device.do?method=register", "nodeIds",
				String.valueOf(nodeId), "dates", purchased, "countries", "DE");
		assertEquals(started.toString(), Boolean.TRUE, started.get("success"));
		// Going through String.valueOf accepts workId as either a JSON number or a string.
		workId = Long.valueOf(String.valueOf(started.get("workId")));

		// Polls every 200 ms for up to 15 s until endTime is set; workStatus must then be 1, with
		// the work_detail rows shown on failure.
		for (long end = System.currentTimeMillis() + 15000;;) {
			Map<String, Object> work = db.queryForMap("select workStatus, endTime from work_process where workId = ?",
					workId);
			if (work.get("endTime") != null) {
				assertEquals(db.queryForList("select status, description from work_detail where workId = ?", workId)
						.toString(), 1, ((Number) work.get("workStatus")).intValue());
				break;
			}
			if (System.currentTimeMillis() > end) {
				fail("registration did not end: " + work);
			}
			Thread.sleep(200);
		}
		Map<String, Object> node = db.queryForMap("select register, registerTime, country from nodeinfo where nodeId = ?",
				nodeId);
		assertEquals(1, ((Number) node.get("register")).intValue());
		assertEquals("DE", node.get("country"));
		// Both sides go through the same pattern, so only the fields it prints are compared.
		assertEquals(purchased, new SimpleDateFormat(dateStyle).format((Date) node.get("registerTime")));
		List<RegistrationSearch> products = service.customerGetProducts(
				PropertiesUtils.getPropertyValue("system.soap.api.key"), CUSTOMER_ID, null, null, null, null)
				.getRegistrationLists().getValue().getRegistrationSearch();
		assertEquals(1, products.size());
		assertEquals(serial, products.get(0).getSerialNumber().getValue());
		assertNotNull(products.get(0).getRegistrationID());
	}

	/**
	 * Passwords are posted AES-encrypted with the UI key from the properties.
	 */
	private static String uiPassword(String password) {
		return AESEncryptUtil.getEncryptString(password, PropertiesUtils.getPropertyValue("aes.ui.key"));
	}

	/**
	 * Wraps a string as the JAXB element the Customer setters take, named by name.
	 */
	private static JAXBElement<String> text(String name, String value) {
		return new JAXBElement<String>(new QName(name), String.class, value);
	}

	@After
	public void cleanUp() {
		// Cleared unconditionally, since the singleton holds customers even when db was never
		// obtained.
		ServicesStandIn.getInstance().clear();
		if (db == null) {
			return;
		}
		if (workId != null) {
			// Detail rows go before their work_process row.
			db.update("delete from work_detail where workId = ?", workId);
			db.update("delete from work_process where workId = ?", workId);
		}
		if (nodeId != null) {
			db.update("delete from nodeinfo where nodeId = ?", nodeId);
		}
		if (accountSaved) {
			db.update("delete from config_agent_account where email = ?", EMAIL);
		}
	}
}
