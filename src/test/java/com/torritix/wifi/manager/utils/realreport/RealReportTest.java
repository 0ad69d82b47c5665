package com.torritix.wifi.manager.utils.realreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.dbservice.report.ReportService;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.report.ReportProfile;
import com.torritix.wifi.manager.persistent.eo.report.ReportTarget;
import com.torritix.wifi.manager.stubs.device.SnmpDeviceStandIn;
import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.WebClient;

import java.io.FileReader;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A real-time report (period 17) of reportConfig.xml type 40: ReportService.getReportDatas, as the
 * report page and the report job call it, starts one RealReportTask per device, which reads the
 * ports of the switch stand-in at 127.0.0.1 (discovered on the discover page) live, and the
 * CommonRealDataTransferHandle named by the type turns them into rows tagged with the device.
 */
public class RealReportTest {

	@Test
	@SuppressWarnings("unchecked")
	public void realTimeReportReadsTheDeviceLive() throws Exception {
		JdbcTemplate db = TestWebApp.db();
		ReportService reportService = (ReportService) TestWebApp.rootContext().getBean("reportService");
		assertTrue("a node already holds 127.0.0.1", HHNEConnection.getInstance().getNodeByIP("127.0.0.1") == null);
		SnmpDeviceStandIn device = new SnmpDeviceStandIn(new FileReader("stubs/snmp-device/data/smi7-switch.txt"),
				"public", "private");
		// start is given 0 and returns the port it listens on; discovery then targets that port.
		int port = device.start(0);
		WebClient browser = new WebClient();
		// These are declared outside the try so the finally block can clean up whatever was
		// created before a failure; each stays null until its step succeeds.
		String credentialId = null;
		Object workId = null;
		NodeInfo node = null;
		try {
			assertEquals(Boolean.TRUE, browser.login("admin", "password").get("success"));
			// The result map carries the credential and work ids needed for cleanup, and its text
			// becomes the failure message if no node appears.
			Map<String, Object> result = browser.discoverStandIn(port, 20000);
			credentialId = (String) result.get("credentialId");
			workId = result.get("workId");
			node = HHNEConnection.getInstance().getNodeByIP("127.0.0.1");
			assertNotNull(result.toString(), node);

			// The profile is built in memory and carries the fields the report reads: the type and
			// period, the sort column and direction, and one device-ids target holding this node's
			// id.
			ReportProfile profile = new ReportProfile();
			profile.setTitle("realreport test");
			profile.setReportType("40");
			profile.setPeriod("17");
			profile.setSortDevice("nodeinfo.name");
			profile.setDeviceAsc("1");
			profile.setReportTargets(Collections.singleton(new ReportTarget(JobConstants.JobTarget_Condition_DeviceIDs,
					node.getNodeId(), profile)));
			// A null result means the real-time generation failed as a whole.
			List<Map<String, Object>> rows = reportService.getReportDatas(profile);
			assertNotNull("no rows: the real-time generation failed", rows);
			assertEquals(rows.toString(), 3, rows.size());
			Map<String, Object> port1 = null;
			Map<String, Object> port3 = null;
			for (Map<String, Object> row : rows) {
				assertEquals(node.getName(), row.get("name"));
				assertEquals("127.0.0.1", row.get("ipAddress"));
				// Rows are told apart by interface_desc, and only Port 1 and Port 3 are checked in
				// detail.
				if ("Port 1".equals(row.get("interface_desc"))) {
					port1 = row;
				} else if ("Port 3".equals(row.get("interface_desc"))) {
					port3 = row;
				}
			}
			assertNotNull(rows.toString(), port1);
			assertNotNull(rows.toString(), port3);
			// live counters (octets in thousands) and states of the stand-in
			assertEquals(rows.toString(), 1.0, Double.parseDouble(String.valueOf(port1.get("in_ocets"))), 0);
			assertEquals(rows.toString(), 100.0, Double.parseDouble(String.valueOf(port1.get("in_packets"))), 0);
			assertEquals(rows.toString(), "Up", String.valueOf(port1.get("oper_status")));
			assertEquals(rows.toString(), "Down", String.valueOf(port3.get("oper_status")));
			// These device fields must match the stored node, tying each port row to the
			// discovered device.
			assertEquals(node.getMacAddress(), port1.get("macAddress"));
			assertEquals(node.getDeviceType(), port1.get("deviceType"));
		} finally {
			if (node != null) {
				HHNEConnection.getInstance().deleteDevices(node, null);
			}
			browser.removeDiscovery(workId, credentialId);
			device.stop();
		}
	}
}
