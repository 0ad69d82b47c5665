/*
 * Starts the test web app, reads every monitorId and parameterName pair from monitor_parameter,
 * and asks a fresh MonitorParameter for the label of each pair. A label that is null, empty or
 * still starts with heads.monitor. was not found among the messages. All such pairs are gathered
 * so that one failure lists every missing label.
 */
package com.torritix.wifi.manager.web;

import static org.junit.Assert.assertTrue;

import com.torritix.wifi.manager.persistent.eo.pm.MonitorParameter;
import com.torritix.wifi.manager.testsupport.TestWebApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Every monitor parameter of data.sql has its label (heads.monitor.<monitor>.<parameter>), which
 * dashboards and charts show instead of the key.
 */
public class MonitorLabelsTest {

	@Test
	public void everyMonitorParameterHasALabel() throws Exception {
		TestWebApp.start();
		JdbcTemplate db = TestWebApp.db();
		List<String> missing = new ArrayList<String>();
		for (Map<String, Object> row : db.queryForList("select monitorId, parameterName from monitor_parameter")) {
			MonitorParameter parameter = new MonitorParameter();
			parameter.setMonitorId((String) row.get("monitorId"));
			parameter.setParameterName((String) row.get("parameterName"));
			String label = parameter.getLabel();
			if (label == null || label.length() == 0 || label.startsWith("heads.monitor.")) {
				// Each entry shows the pair and the label found, so a key left unresolved is
				// visible in the message.
				missing.add(row.get("monitorId") + "." + row.get("parameterName") + ": " + label);
			}
		}
		assertTrue(missing.toString(), missing.isEmpty());
	}
}
