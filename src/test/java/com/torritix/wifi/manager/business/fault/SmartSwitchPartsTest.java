package com.torritix.wifi.manager.business.fault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torritix.wifi.manager.business.discover.DiscoverDevice;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpTrapReceiver;
import com.torritix.wifi.manager.stubs.device.SnmpDeviceStandIn;
import com.torritix.wifi.manager.testsupport.StandInSnmp;
import com.torritix.wifi.manager.testsupport.TestWebApp;

import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.PDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.VariableBinding;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The smart switch adapters whose discovery and trap handling shipped as parts of their own (smi6
 * and smi8: discover and fault, smi2_4: fault): a stand-in answering
 * with the model's sysObjectID at 127.0.0.1 is discovered into a node of that model, then a fan
 * failure trap it sends is named by the model's TrapConstants in the trap row and raises the alert
 * of a trap alert type the test adds for that OID.
 */
public class SmartSwitchPartsTest {

	/**
	 * Package prefix that is joined with a subpackage and class name to give the expected
	 * adapterClass column, e.g. ADAPTERS + "smi6.SMI6AdapterImpl".
	 */
	private static final String ADAPTERS = "com.torritix.wifi.manager.adapter.impl.netgear.";
	/**
	 * Used as the trap's snmpTrapOID, as the sourceId and trapTypeOid of the inserted alert type,
	 * and as the key looked up in each model's TrapConstants map.
	 */
	private static final String FAN_FAILURE = "1.3.6.1.4.1.4526.11.1.0.9";

	private static JdbcTemplate db;

	@BeforeClass
	public static void startTrapReceiverAndAddAlertType() throws Exception {
		db = TestWebApp.db();
		TestWebApp.waitForNodeDeletions();
		assertTrue("a node already holds 127.0.0.1", HHNEConnection.getInstance().getNodeByIP("127.0.0.1") == null);
		assertTrue("trap receiver not listening", HHSnmpTrapReceiver.getInstance().getState());
		// isBuildin 0 marks the row that @AfterClass deletes; severity '2' is what the raised
		// alert is later expected to carry.
		db.update("insert into alert_type (alertName, alertType, sourceId, severity, trapTypeOid, category, enable,"
				+ " isBuildin, createBy, createTime) values (?, 3, ?, '2', ?, 3, 1, 0, 'admin', now())",
				"Fan Failure (test)", FAN_FAILURE, FAN_FAILURE);
	}

	@AfterClass
	public static void removeAlertType() {
		db.update("delete from alert_type where sourceId = ? and isBuildin = 0", FAN_FAILURE);
	}

	@Test
	public void smi6DiscoveryAndTrap() throws Exception {
		discoverAndSendFanFailure("smi6-switch.txt", "GS724Tv4", ADAPTERS + "smi6.SMI6AdapterImpl",
				com.torritix.wifi.manager.adapter.impl.netgear.smi6.fault.TrapConstants.TrapTypeMapping, "g1");
	}

	@Test
	public void smi8DiscoveryAndTrap() throws Exception {
		discoverAndSendFanFailure("smi8-switch.txt", "GS324T", ADAPTERS + "smi8.SMI8AdapterImpl",
				com.torritix.wifi.manager.adapter.impl.netgear.smi8.fault.TrapConstants.TrapTypeMapping, "g1");
	}

	@Test
	public void smi2_4DiscoveryAndTrap() throws Exception {
		discoverAndSendFanFailure("smi2_4-switch.txt", "SMI2_4", ADAPTERS + "smi2_4.SMI2_4AdapterImpl",
				com.torritix.wifi.manager.adapter.impl.netgear.smi2_4.fault.TrapConstants.TrapTypeMapping, "g1",
				"l 1");
	}

	/**
	 * Discovers the stand-in of the data file under /devices/, checks the node, sends it a fan
	 * failure trap and checks the trap row and alert; removes node, rows and stand-in at the end.
	 */
	@SuppressWarnings("rawtypes")
	private static void discoverAndSendFanFailure(String dataFile, String model, String adapterClass, Map trapTypes,
			String... interfaceNames) throws Exception {
		// The data file is read from the classpath under /devices/; the communities match the ones
		// StandInSnmp.credential puts in the credential.
		SnmpDeviceStandIn device = new SnmpDeviceStandIn(
				new InputStreamReader(SmartSwitchPartsTest.class.getResourceAsStream("/devices/" + dataFile), "UTF-8"),
				"public", "private");
		NodeInfo node = null;
		// coalesce gives 0 on an empty table, so "trapId > 0" still selects every new row; the
		// same bound scopes the query and the cleanup.
		long lastTrap = db.queryForObject("select coalesce(max(trapId), 0) from trap_alert", Long.class);
		try {
			SystemCredential credential = StandInSnmp.credential(device);
			DiscoverDevice.discoverSingleDevice("127.0.0.1", "4", new SystemCredential[] { credential },
					new UserInfo("admin", ""));
			node = HHNEConnection.getInstance().getNodeByIP("127.0.0.1");
			assertNotNull(dataFile + " not discovered", node);

			Map<String, Object> row = db.queryForMap("select * from nodeinfo where nodeId = ?", node.getNodeId());
			// The node name is expected to be the data file name without ".txt", e.g.
			// "smi6-switch".
			assertEquals(dataFile.replace(".txt", ""), row.get("name"));
			assertEquals("4", row.get("deviceType"));
			assertEquals(model, row.get("deviceModel"));
			assertEquals("Netgear", row.get("vendor"));
			assertEquals(adapterClass, row.get("adapterClass"));
			assertEquals(Arrays.asList(interfaceNames), db.queryForList(
					"select interface_name from nodeinterface where nodeId = ? order by interface_index", String.class,
					node.getNodeId()));

			PDU trap = new PDU();
			trap.setType(PDU.TRAP);
			// A v2c trap starts with sysUpTime and snmpTrapOID; 8640000 ticks of 1/100 s is 86400
			// s, one day.
			trap.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(8640000)));
			trap.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID(FAN_FAILURE)));
			// The detail check below expects this varbind as its OID without the trailing .0,
			// followed by ":1".
			trap.add(new VariableBinding(new OID("1.3.6.1.4.1.4526.11.1.1.1.0"), new Integer32(1)));
			StandInSnmp.sendTrap(trap);

			// Trap handling runs asynchronously, so the row is polled for rather than read once.
			List<Map<String, Object>> traps = waitForRows(
					"select * from trap_alert where trapId > ? and sourceIp = '127.0.0.1'", lastTrap);
			assertEquals(traps.toString(), 1, traps.size());
			assertEquals(FAN_FAILURE, traps.get(0).get("trapTypeOid"));
			// the standard handling would name it by its OID
			assertEquals("fanFailureTrap", trapTypes.get(FAN_FAILURE));
			// The stored trapType must be the name from the model's map, not the OID.
			assertEquals("fanFailureTrap", traps.get(0).get("trapType"));
			assertTrue(String.valueOf(traps.get(0).get("trapDetail")).contains("1.3.6.1.4.1.4526.11.1.1.1:1"));

			// This alert appears only because setup inserted an alert type for FAN_FAILURE.
			List<Map<String, Object>> alerts = waitForRows(
					"select * from current_alert where nodeId = ? and trapTypeOid = ?", node.getNodeId(), FAN_FAILURE);
			assertEquals(alerts.toString(), 1, alerts.size());
			assertEquals("Fan Failure (test)", alerts.get(0).get("alertName"));
			assertEquals("2", alerts.get(0).get("severity"));
		} finally {
			if (node != null) {
				HHNEConnection.getInstance().deleteDevices(node, null);
				TestWebApp.waitForNodeDeletions();
				db.update("delete from current_alert where nodeId = ?", node.getNodeId());
			}
			db.update("delete from trap_alert where trapId > ? and sourceIp = '127.0.0.1'", lastTrap);
			device.stop();
		}
	}

	private static List<Map<String, Object>> waitForRows(String sql, Object... args) throws Exception {
		// Queries at least once, then every 200 ms, for up to 10 s; fail throws, which ends the
		// loop.
		for (long end = System.currentTimeMillis() + 10000;;) {
			List<Map<String, Object>> rows = db.queryForList(sql, args);
			if (!rows.isEmpty()) {
				return rows;
			}
			if (System.currentTimeMillis() > end) {
				fail("no row for " + sql);
			}
			Thread.sleep(200);
		}
	}
}
