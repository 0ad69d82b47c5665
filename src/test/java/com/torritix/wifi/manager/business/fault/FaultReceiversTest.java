package com.torritix.wifi.manager.business.fault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torritix.wifi.manager.business.discover.DiscoverDevice;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpTrapReceiver;
import com.torritix.wifi.manager.stubs.device.SnmpDeviceStandIn;
import com.torritix.wifi.manager.testsupport.StandInSnmp;
import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.WebClient;

import java.io.FileReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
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
 * The trap and syslog receivers, started as StartupServlet starts them on the ports of
 * resource.properties, store what the switch stand-in at 127.0.0.1 (discovered as a node first)
 * sends them: a linkDown trap becomes a trap row and a Link Down alert, a syslog message a syslog
 * row.
 */
public class FaultReceiversTest {

	private static SnmpDeviceStandIn device;
	private static NodeInfo node;
	private static JdbcTemplate db;

	@BeforeClass
	public static void discoverSwitchAndStartReceivers() throws Exception {
		db = TestWebApp.db();
		TestWebApp.waitForNodeDeletions();
		assertTrue("a node already holds 127.0.0.1", HHNEConnection.getInstance().getNodeByIP("127.0.0.1") == null);
		device = new SnmpDeviceStandIn(new FileReader("stubs/snmp-device/data/smi7-switch.txt"), "public", "private");
		SystemCredential credential = StandInSnmp.credential(device);
		DiscoverDevice.discoverSingleDevice("127.0.0.1", "4", new SystemCredential[] { credential },
				new UserInfo("admin", ""));
		node = HHNEConnection.getInstance().getNodeByIP("127.0.0.1");
		assertNotNull(node);
		// Only the getInstance calls are needed here; the instances are not kept, and the linkDown
		// test later checks the trap receiver's state.
		HHSnmpTrapReceiver.getInstance();
		SyslogReceiver.getInstance();
	}

	@AfterClass
	public static void removeSwitch() throws Exception {
		if (node != null) {
			HHNEConnection.getInstance().deleteDevices(node, null);
		}
		if (device != null) {
			device.stop();
		}
	}

	@Test
	public void linkDownTrapBecomesTrapRowAndAlert() throws Exception {
		assertTrue("trap receiver not listening", HHSnmpTrapReceiver.getInstance().getState());
		// The highest trapId before sending, or 0 for an empty table, so only rows added after it
		// are counted.
		long lastTrap = db.queryForObject("select coalesce(max(trapId), 0) from trap_alert", Long.class);

		sendLinkDown(3);

		List<Map<String, Object>> traps = waitForRows(
				"select * from trap_alert where trapId > ? and sourceIp = '127.0.0.1'", lastTrap);
		// Exactly one row is expected; a second row would mean the trap was stored twice.
		assertEquals(traps.toString(), 1, traps.size());
		assertEquals("1.3.6.1.6.3.1.1.5.3", traps.get(0).get("trapTypeOid"));
		assertEquals("linkDown", traps.get(0).get("trapType"));
		assertEquals("V2c", traps.get(0).get("trapVersion"));
		// trapDetail holds bindings as OID:value; for interface 3 the ifIndex binding appears as
		// "1.3.6.1.2.1.2.2.1.1.3:3".
		assertTrue(String.valueOf(traps.get(0).get("trapDetail")).contains("1.3.6.1.2.1.2.2.1.1.3:3"));

		// The alert is matched by node, trap OID and sourceKey, which holds the ifIndex "3".
		List<Map<String, Object>> alerts = waitForRows(
				"select * from current_alert where nodeId = ? and trapTypeOid = '1.3.6.1.6.3.1.1.5.3' and sourceKey = '3'",
				node.getNodeId());
		assertEquals(alerts.toString(), 1, alerts.size());
		assertEquals("Link Down", alerts.get(0).get("alertName"));
		assertEquals("127.0.0.1", alerts.get(0).get("ipAddress"));
		assertEquals("2", alerts.get(0).get("severity"));
	}

	/**
	 * A second linkDown on the same port updates the open alert (count 2); the alert list shows the
	 * count and the port as alarm source; clear-all with the list's node filter moves only that
	 * node's alerts to the history.
	 */
	@Test
	public void repeatedLinkDownIsCountedListedAndClearedWithFilter() throws Exception {
		// A negative nanoTime value gives the nodeId for a row that the filtered clear-all must
		// leave in place.
		long otherNode = -System.nanoTime();
		db.update("insert into current_alert (alertName, nodeId, severity, alertTime, acknowledge, alertCount)"
				+ " values ('other node', ?, '2', now(), 0, 1)", otherNode);
		try {
			sendLinkDown(5);
			// Waiting for the first alert before sending the second trap makes the second update
			// the open alert, giving alertCount 2.
			waitForRows("select * from current_alert where nodeId = ? and sourceKey = '5'", node.getNodeId());
			sendLinkDown(5);
			waitForRows("select * from current_alert where nodeId = ? and sourceKey = '5' and alertCount = 2",
					node.getNodeId());

			WebClient browser = new WebClient();
			assertEquals(Boolean.TRUE, browser.login("admin", "password").get("success"));
			// The f_long_eq_nodeId and f_eq_sourceKey filters narrow the list to this node's
			// port-5 alert, on page 1 of at most 20 rows.
			Map<String, Object> page = browser.post("data/getPage.do?method=getPageList&type=alertCurrent",
					"f_long_eq_nodeId", String.valueOf(node.getNodeId()), "f_eq_sourceKey", "5", "currentPage", "1",
					"everyPage", "20");
			List<?> list = (List<?>) page.get("list");
			assertEquals(page.toString(), 1, list.size());
			assertEquals("2", ((Map<?, ?>) list.get(0)).get("alertCount"));
			// objectName is listed as "2:5", with port 5 after the colon.
			assertEquals("2:5", ((Map<?, ?>) list.get(0)).get("objectName"));

			// The same node filter as the list request, so clear-all moves only this node's alerts
			// to history_alert, with clearBy set to the logged-in user.
			Map<String, Object> cleared = browser.post("data/alert/current.do?method=clearAll", "f_long_eq_nodeId",
					String.valueOf(node.getNodeId()));
			assertEquals(cleared.toString(), Boolean.TRUE, cleared.get("success"));
			assertEquals(0, db.queryForList("select * from current_alert where nodeId = ?", node.getNodeId()).size());
			assertEquals(1, db.queryForList("select * from current_alert where nodeId = ?", otherNode).size());
			assertEquals(1, db.queryForList("select * from history_alert where nodeId = ? and sourceKey = '5'"
					+ " and alertCount = 2 and clearBy = 'admin'", node.getNodeId()).size());
		} finally {
			// Removes the other node's row and, if clear-all did not, this test's port-5 alert, so
			// neither stays in current_alert for the other tests.
			db.update("delete from current_alert where nodeId = ?", otherNode);
			db.update("delete from current_alert where nodeId = ? and sourceKey = '5'", node.getNodeId());
		}
	}

	@Test
	public void syslogMessageBecomesSyslogRow() throws Exception {
		// nanoTime makes the text unique, so the row found belongs to this run.
		String text = "%LINK-3-UPDOWN: Interface g3, changed state to down " + System.nanoTime();
		// <187> = facility local7 (23 * 8), severity 3 (error)
		byte[] message = ("<187>" + text).getBytes("UTF-8");
		InetSocketAddress receiver = new InetSocketAddress("127.0.0.1", ServerProperty.getInstance().getSyslogPort());
		DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
		List<Map<String, Object>> rows;
		try {
			// the receiver binds on its own thread: send again until the message is stored
			long end = System.currentTimeMillis() + 20000;
			do {
				socket.send(new DatagramPacket(message, message.length, receiver));
				Thread.sleep(500);
				rows = db.queryForList("select * from syslog where message = ?", text);
			} while (rows.isEmpty() && System.currentTimeMillis() < end);
		} finally {
			socket.close();
		}
		assertTrue("no syslog row for: " + text, rows.size() > 0);
		assertEquals("127.0.0.1", rows.get(0).get("sourceIp"));
		assertEquals("local7", rows.get(0).get("facility"));
		assertEquals("Error", rows.get(0).get("severity"));
		assertNotNull(rows.get(0).get("receiveTime"));
	}

	/** A v2c linkDown trap for the interface ifIndex, sent from 127.0.0.1 to the trap receiver. */
	private static void sendLinkDown(int ifIndex) throws Exception {
		PDU trap = new PDU();
		trap.setType(PDU.TRAP);
		// sysUpTime and snmpTrapOID come first, as a v2c trap needs. Then come the interface's
		// ifIndex, ifAdminStatus 1 (up) and ifOperStatus 2 (down).
		trap.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(8640000)));
		trap.add(new VariableBinding(SnmpConstants.snmpTrapOID, SnmpConstants.linkDown));
		trap.add(new VariableBinding(new OID("1.3.6.1.2.1.2.2.1.1." + ifIndex), new Integer32(ifIndex)));
		trap.add(new VariableBinding(new OID("1.3.6.1.2.1.2.2.1.7." + ifIndex), new Integer32(1)));
		trap.add(new VariableBinding(new OID("1.3.6.1.2.1.2.2.1.8." + ifIndex), new Integer32(2)));
		StandInSnmp.sendTrap(trap);
	}

	/**
	 * Polls every 300 ms for up to 20 seconds and returns the first non-empty result. fail throws
	 * once time runs out, which ends the loop; arg is the single bind parameter.
	 */
	private static List<Map<String, Object>> waitForRows(String sql, Object arg) throws Exception {
		for (long end = System.currentTimeMillis() + 20000;;) {
			List<Map<String, Object>> rows = db.queryForList(sql, arg);
			if (!rows.isEmpty()) {
				return rows;
			}
			if (System.currentTimeMillis() > end) {
				fail("no row for " + sql);
			}
			Thread.sleep(300);
		}
	}
}
