package com.torritix.wifi.manager.web.action.chart;

import static org.junit.Assert.assertEquals;

import com.torritix.wifi.manager.testsupport.WebClient;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

/**
 * The interface chart's data request for an interface the database doesn't hold ends in the error
 * reply, a JSON map with success false and empty values, not in a server error.
 */
public class ChartInterfaceControllerTest {

	@Test
	public void missingInterfaceGivesTheErrorReply() throws Exception {
		WebClient browser = new WebClient();
		assertEquals(Boolean.TRUE, browser.login("admin", "password").get("success"));
		// Node id -1 holds no interface, so the lookup finds nothing.
		Map<String, Object> reply = browser.post("data/chart/interface.do?method=getData", "chartName", "interface",
				"nodeId", "-1", "selectInterfaces", "1");
		assertEquals(reply.toString(), Boolean.FALSE, reply.get("success"));
		// values must be an empty map, not missing.
		assertEquals(reply.toString(), Collections.emptyMap(), reply.get("values"));
	}
}
