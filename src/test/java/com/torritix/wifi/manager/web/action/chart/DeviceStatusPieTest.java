package com.torritix.wifi.manager.web.action.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.WebClient;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The device status pie gives each status slice its colour in the form the other charts use
 * (0xRRGGBB), the same colours the heat map gives its access points.
 */
public class DeviceStatusPieTest {

	@Test
	@SuppressWarnings("unchecked")
	public void statusSlicesCarryTheirColours() throws Exception {
		WebClient browser = new WebClient();
		browser.login("admin", "password");
		JdbcTemplate db = new JdbcTemplate((DataSource) TestWebApp.rootContext().getBean("dataSource"));
		String name = "pie " + System.currentTimeMillis();
		db.update("insert into nodeinfo (name, ipAddress, status, deviceType) values (?, '127.0.0.249', '1', '4')", name);
		try {
			Map<String, Object> pie = browser.post("data/chart/pieChart.do?method=getPieData&chartName=pieChartDeviceStatus");
			List<Map<String, Object>> slices = (List<Map<String, Object>>) pie.get("list");
			assertTrue(pie.toString(), slices.size() >= 2);
			for (Map<String, Object> slice : slices) {
				if ("1".equals(slice.get("pieValue"))) {
					assertEquals(pie.toString(), "0x33CC33", slice.get("color"));
				} else if ("0".equals(slice.get("pieValue"))) {
					assertEquals(pie.toString(), "0xCC3333", slice.get("color"));
				}
			}
		} finally {
			db.update("delete from nodeinfo where name = ?", name);
		}
	}
}
