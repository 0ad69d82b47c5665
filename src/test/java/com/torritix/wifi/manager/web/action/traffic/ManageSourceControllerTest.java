package com.torritix.wifi.manager.web.action.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.stubs.device.SnmpDeviceStandIn;
import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.WebClient;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The sFlow source page's save on the switch stand-in grown to 20 Ethernet ports: a whole node
 * selected with ports unticked down to the 16-interface limit is taken, not refused.
 */
public class ManageSourceControllerTest {

	private static final int PORTS = 20;
	private static final String IF_INDEX = ".1.3.6.1.2.1.2.2.1.1";

	private SnmpDeviceStandIn device;
	private WebClient browser;
	private Object workId;
	private String credentialId;
	private List<Map<String, Object>> savedSources;

	@Test
	@SuppressWarnings("unchecked")
	public void nodeOverTheLimitWithPortsUntickedBelowItIsSaved() throws Exception {
		TestWebApp.waitForNodeDeletions();
		assertNull("a node already holds 127.0.0.1", HHNEConnection.getInstance().getNodeByIP("127.0.0.1"));
		JdbcTemplate db = TestWebApp.db();
		// the save's request is the whole selection: stored sources of other nodes would be taken off
		savedSources = db.queryForList("select * from config_agent_source");
		device = new SnmpDeviceStandIn(new StringReader(switchWithPorts(PORTS)), "public", "private");
		int port = device.start(0);
		browser = new WebClient();
		assertEquals(Boolean.TRUE, browser.login("admin", "password").get("success"));
		Map<String, Object> result = browser.discoverStandIn(port, 60000);
		workId = result.get("workId");
		credentialId = (String) result.get("credentialId");
		NodeInfo node = HHNEConnection.getInstance().getNodeByIP("127.0.0.1");
		assertNotNull(result.toString(), node);
		Long nodeId = node.getNodeId();
		assertEquals(PORTS, (int) db.queryForObject(
				"select count(*) from nodeinterface where nodeId = ? and interfaceType = 'ethernetCsmacd'",
				Integer.class, nodeId));

		// ports 17..20 unticked leave 16
		StringBuilder exclude = new StringBuilder();
		for (int i = 17; i <= PORTS; i++) {
			exclude.append(exclude.length() > 0 ? "," : "").append(nodeId).append('-').append(i);
		}
		Map<String, Object> reply = browser.post("data/traffic/manageSource.do?method=saveManage", "selectNodes",
				String.valueOf(nodeId), "selectInterfaces", "", "excludeInterfaces", exclude.toString());

		// past the limit the selection goes to the device; the smi7 switch has no sFlow command, so
		// the reply lists the node as not done (a refusal at the limit has no list)
		List<Map<String, Object>> list = (List<Map<String, Object>>) reply.get("list");
		assertNotNull(reply.toString(), list);
		assertEquals(reply.toString(), 1, list.size());
		assertEquals(String.valueOf(nodeId), list.get(0).get("nodeId"));
		assertEquals("The operation is not supported", list.get(0).get("description"));
	}

	/**
	 * The data of smi7-switch.txt with its interface rows of port 3 repeated for ports 4..ports
	 * (ifIndex n, names "Port n" and "gn", MAC ending in n).
	 */
	private static String switchWithPorts(int ports) throws Exception {
		Pattern port3 = Pattern.compile("^(\\.1\\.3\\.6\\.1\\.2\\.1\\.(?:2\\.2\\.1|31\\.1\\.1\\.1)\\.\\d+)\\.3( = .*)$");
		StringBuilder data = new StringBuilder();
		for (String line : Files.readAllLines(Paths.get("stubs/snmp-device/data/smi7-switch.txt"),
				StandardCharsets.UTF_8)) {
			if (line.startsWith(".1.3.6.1.2.1.2.1.0 ")) {
				line = ".1.3.6.1.2.1.2.1.0 = INTEGER: " + ports;
			}
			data.append(line).append('\n');
			Matcher m = port3.matcher(line);
			if (m.matches()) {
				for (int i = 4; i <= ports; i++) {
					String value = IF_INDEX.equals(m.group(1)) ? " = INTEGER: " + i : m.group(2)
							.replace("\"Port 3\"", "\"Port " + i + "\"").replace("\"g3\"", "\"g" + i + "\"")
							.replace("00 00 00 00 03", String.format("00 00 00 00 %02x", i));
					data.append(m.group(1)).append('.').append(i).append(value).append('\n');
				}
			}
		}
		return data.toString();
	}

	@After
	public void removeNodeAndSources() throws Exception {
		NodeInfo node = HHNEConnection.getInstance().getNodeByIP("127.0.0.1");
		if (node != null) {
			HHNEConnection.getInstance().deleteDevices(node, null);
			TestWebApp.waitForNodeDeletions();
		}
		if (browser != null) {
			browser.removeDiscovery(workId, credentialId);
		}
		if (savedSources != null) {
			TestWebApp.restoreRows("config_agent_source", savedSources);
		}
		if (device != null) {
			device.stop();
		}
	}
}
