package com.torritix.wifi.manager.business.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.stubs.device.SnmpDeviceStandIn;
import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.StandInSnmp;
import com.torritix.wifi.manager.testsupport.WebClient;

import java.io.FileReader;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The interface monitor (device_interface of data.sql) as PMCollectManager schedules it: its
 * timer task PMJob, run twice one interval apart, polls the switch stand-in at 127.0.0.1
 * (discovered as a node on the discover page first) over SNMP and stores one device_interface row per port; the second
 * row holds the counter deltas and the rates computed from them. The ICMP ping monitor
 * (device_icmp_ping) pings the same node with the system's ping and stores the loss and times,
 * which the dashboard gauges read. The memory monitor (device_memory) stores the used share of
 * the fat AP stand-in's memory, discovered at 127.0.0.3 for it, and the CPU monitor (device_cpu)
 * the share of its CPU in use, which the CPU gauge averages.
 */
public class PMCollectionTest {

	private static final String MONITOR = "device_interface";
	private static final String ICMP_MONITOR = "device_icmp_ping";
	private static final String MEMORY_MONITOR = "device_memory";
	private static final String CPU_MONITOR = "device_cpu";

	private static SnmpDeviceStandIn device;
	private static int port;
	private static NodeInfo node;
	private static JdbcTemplate db;
	private static WebClient browser;
	private static String credentialId;
	private static Object workId;

	@BeforeClass
	public static void discoverSwitch() throws Exception {
		db = TestWebApp.db();
		assertTrue("a node already holds 127.0.0.1", HHNEConnection.getInstance().getNodeByIP("127.0.0.1") == null);
		device = new SnmpDeviceStandIn(new FileReader("stubs/snmp-device/data/smi7-switch.txt"), "public", "private");
		port = device.start(0);
		// discovered as the discover page does it, so the node keeps its SNMP credential
		browser = new WebClient();
		assertEquals(Boolean.TRUE, browser.login("admin", "password").get("success"));
		Map<String, Object> result = browser.discoverStandIn(port, 20000);
		// The credential and work ids are kept, so the discovery can be removed after the tests.
		credentialId = (String) result.get("credentialId");
		workId = result.get("workId");
		node = HHNEConnection.getInstance().getNodeByIP("127.0.0.1");
		assertNotNull(result.toString(), node);
	}

	@AfterClass
	public static void stopCollectionAndRemoveSwitch() throws Exception {
		// Every monitor's task is removed, so no timer goes on polling the node deleted below.
		for (String monitor : PMConfigService.getInstance().getAllMonitorIDs()) {
			PMCollectManager.getInstance().removePMTask(monitor);
		}
		if (node != null) {
			// The node's monitor rows are deleted before the node itself.
			db.update("delete from device_interface where node_Id = ?", node.getNodeId());
			db.update("delete from device_icmp_ping where node_Id = ?", node.getNodeId());
			HHNEConnection.getInstance().deleteDevices(node, null);
		}
		browser.removeDiscovery(workId, credentialId);
		if (device != null) {
			device.stop();
		}
	}

	@Test
	public void interfaceMonitorStoresTrafficOfEachPort() throws Exception {
		keepOnlyTimerOf(MONITOR);
		// Truncated to whole seconds, for example 12:00:07.450 becomes 12:00:07.000.
		Date begin = new Date(System.currentTimeMillis() / 1000 * 1000);
		assertNotNull("monitor not scheduled", PMCollectManager.getInstance().getMonitorLastTime(MONITOR, begin));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("BEGIN_TIME", begin);
		PMJob job = new PMJob(MONITOR);
		job.setData(data);

		job.run();
		// The job stamps each run one 300000 ms interval after the previous one, so the first
		// run's rows are at begin and the second's at begin + 300000.
		List<Map<String, Object>> rows = waitForRows(MONITOR, "interface_index", begin, 3);
		assertEquals("Port 1", rows.get(0).get("interface_desc"));
		assertEquals(1, ((Number) rows.get(0).get("interface_index")).intValue());
		// The first run has no earlier sample, so every delta is 0.
		assertEquals(0.0, ((Number) rows.get(0).get("in_ocets")).doubleValue(), 0);

		// port 1 moves 300000 octets and 600 packets in, 3 of them in error
		StandInSnmp.set(port, new VariableBinding(new OID("1.3.6.1.2.1.2.2.1.10.1"), new Counter32(301000)),
				new VariableBinding(new OID("1.3.6.1.2.1.2.2.1.11.1"), new Counter32(700)),
				new VariableBinding(new OID("1.3.6.1.2.1.2.2.1.14.1"), new Counter32(3)));
		job.run();
		rows = waitForRows(MONITOR, "interface_index", new Date(begin.getTime() + 300000), 3);
		Map<String, Object> port1 = rows.get(0);
		assertEquals("Port 1", port1.get("interface_desc"));
		// 300000 octets are stored in thousands, as 300.
		assertEquals(300.0, ((Number) port1.get("in_ocets")).doubleValue(), 0);
		assertEquals(600.0, ((Number) port1.get("in_packets")).doubleValue(), 0);
		assertEquals(3.0, ((Number) port1.get("in_errors")).doubleValue(), 0);
		// thousands of octets * 8 / 300 s, packets / 300 s, errors in % of packets
		assertEquals(8000.0, ((Number) port1.get("in_ocets_rate")).doubleValue(), 0);
		assertEquals(2.0, ((Number) port1.get("in_packets_rate")).doubleValue(), 1e-9);
		// 3 errors of 600 packets are 0.5 %.
		assertEquals(0.5, ((Number) port1.get("packets_loss_in")).doubleValue(), 1e-9);
		assertEquals(0.008, ((Number) port1.get("interface_used_in")).doubleValue(), 1e-9);
		// Port 2's counters did not change, so its delta stays 0.
		assertEquals(0.0, ((Number) rows.get(1).get("in_ocets")).doubleValue(), 0);
	}

	@Test
	public void icmpPingMonitorStoresLossAndTimesOfThePing() throws Exception {
		Date time = runMonitor(ICMP_MONITOR);
		Map<String, Object> row = waitForRows(ICMP_MONITOR, "id", time, 1).get(0);
		// 4 echo requests to 127.0.0.1 all come back, each in less than the 1000 ms written
		// when no times could be read
		assertEquals(row.toString(), 0.0, ((Number) row.get("packet_loss")).doubleValue(), 0);
		double min = ((Number) row.get("min_res_time")).doubleValue();
		double avg = ((Number) row.get("avg_res_time")).doubleValue();
		double max = ((Number) row.get("max_res_time")).doubleValue();
		assertTrue(row.toString(), 0 <= min && min <= avg && avg <= max && max < 1000);

		Map<String, Object> loss = browser.post("data/chart/gaugeChart.do?method=getPacketLoss", "nodeId",
				String.valueOf(node.getNodeId()));
		// The gauges answer integers, so 0 loss is 0, not 0.0.
		assertEquals(loss.toString(), 0, loss.get("value"));
		Map<String, Object> response = browser.post("data/chart/gaugeChart.do?method=getResponse", "nodeId",
				String.valueOf(node.getNodeId()));
		// The response gauge is the row's average time rounded to an integer.
		assertEquals(response.toString(), (int) Math.round(avg), response.get("value"));
	}

	@Test
	public void memoryAndCpuMonitorsStoreUsedSharesOfTheFatAp() throws Exception {
		SnmpDeviceStandIn ap = new SnmpDeviceStandIn(new FileReader("stubs/snmp-device/data/wac720-ap.txt"),
				"public", "private");
		Map<String, Object> found = browser.discoverStandIn("127.0.0.3", ap.start("127.0.0.3", 0), 20000);
		NodeInfo apNode = HHNEConnection.getInstance().getNodeByIP("127.0.0.3");
		try {
			assertNotNull(found.toString(), apNode);
			Date time = runMonitor(MEMORY_MONITOR);
			// 262144 KB available, 98304 KB free
			Map<String, Object> row = waitForRows(apNode.getNodeId(), MEMORY_MONITOR, "id", time, 1).get(0);
			// (262144 - 98304) / 262144 = 163840 / 262144 = 62.5 %.
			assertEquals(row.toString(), 62.5, ((Number) row.get("memory_used")).doubleValue(), 0);

			time = runMonitor(CPU_MONITOR);
			row = waitForRows(apNode.getNodeId(), CPU_MONITOR, "id", time, 1).get(0);
			assertEquals(row.toString(), 23.0, ((Number) row.get("cpu_used")).doubleValue(), 0);
			Map<String, Object> cpu = browser.post("data/chart/gaugeChart.do?method=getAverageCpu", "nodeId",
					String.valueOf(apNode.getNodeId()));
			// With a single CPU row, the average is that row's 23.
			assertEquals(cpu.toString(), 23, cpu.get("value"));
		} finally {
			if (apNode != null) {
				db.update("delete from device_memory where node_Id = ?", apNode.getNodeId());
				db.update("delete from device_cpu where node_Id = ?", apNode.getNodeId());
				HHNEConnection.getInstance().deleteDevices(apNode, null);
			}
			browser.removeDiscovery(found.get("workId"), (String) found.get("credentialId"));
			ap.stop();
		}
	}

	@Test
	public void pingAndTraceRouteOfTheNodeShowTheReplies() throws Exception {
		String id = String.valueOf(node.getNodeId());
		String ping = (String) browser.post("data/device/device.do?method=ping", "nodeId", id).get("html");
		assertTrue(ping, ping.startsWith("ping 127.0.0.1 -n 4<br>"));
		assertTrue(ping, ping.contains("<br>Reply from 127.0.0.1: bytes=32 time"));
		assertTrue(ping, ping.contains("<br>    Packets: Sent = 4, Received = 4, Lost = 0 (0% loss),"));
		String route = (String) browser.post("data/device/device.do?method=traceRoute", "nodeId", id).get("html");
		assertTrue(route, route.matches("tracert -w 2000 127\\.0\\.0\\.1<br>.*<br>  1 .* ms  127\\.0\\.0\\.1<br>.*Trace complete\\."));
	}

	/**
	 * Starts PM collection as StartupServlet does and keeps only this monitor's timer; its runs
	 * fire on whole 5 minutes, so a test starting just before one waits until it has passed.
	 */
	private static void keepOnlyTimerOf(String kept) throws Exception {
		// Position inside the current 5-minute (300000 ms) cycle.
		long inCycle = System.currentTimeMillis() % 300000;
		if (inCycle > 290000) {
			// Within the last 10 s of a cycle, sleep until 2 s into the next, for example 7000 ms
			// at 295000.
			Thread.sleep(302000 - inCycle);
		}
		for (String monitor : PMConfigService.getInstance().getAllMonitorIDs()) {
			if (!kept.equals(monitor)) {
				PMCollectManager.getInstance().removePMTask(monitor);
			}
		}
		// Added again, because an earlier test may have removed this monitor's task.
		PMCollectManager.getInstance().addPMTask(kept);
	}


	/** Runs one collection of the monitor alone, as its timer does, and returns the time of its rows. */
	private static Date runMonitor(String monitor) throws Exception {
		keepOnlyTimerOf(monitor);
		Date begin = new Date(System.currentTimeMillis() / 1000 * 1000);
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("BEGIN_TIME", begin);
		PMJob job = new PMJob(monitor);
		job.setData(data);

		// The time the monitor's rows are stored under, returned for waitForRows to match updtime.
		Date time = PMCollectManager.getInstance().getMonitorLastTime(monitor, begin);
		assertNotNull("monitor not scheduled", time);
		job.run();
		return time;
	}

	/** The node's rows of a monitor's table at one collection time, once all have been written. */
	private static List<Map<String, Object>> waitForRows(String table, String order, Date time, int count)
			throws Exception {
		return waitForRows(node.getNodeId(), table, order, time, count);
	}

	/** As waitForRows(table, order, time, count), for another node. */
	private static List<Map<String, Object>> waitForRows(Long nodeId, String table, String order, Date time,
			int count) throws Exception {
		// Polls every 200 ms for up to 15 s, until at least count rows share that time.
		for (long end = System.currentTimeMillis() + 15000;;) {
			List<Map<String, Object>> rows = db.queryForList(
					"select * from " + table + " where node_Id = ? and updtime = ? order by " + order,
					nodeId, time);
			if (rows.size() >= count) {
				return rows;
			}
			if (System.currentTimeMillis() > end) {
				fail(table + " rows at " + time + ": " + rows);
			}
			Thread.sleep(200);
		}
	}
}
