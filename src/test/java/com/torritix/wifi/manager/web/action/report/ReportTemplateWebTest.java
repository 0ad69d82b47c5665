/*
 * Runs report generation against the running test application, either by posting to the report
 * actions through a logged-in WebClient or by calling the excelFileDownService bean directly.
 * Database tests stamp their names and titles with the current milliseconds so they can't clash
 * with existing rows. Generated files are read back from the path the reply or export object
 * gives, resolved against PropertiesUtils.getSystemPath(). Each head check fails if a raw
 * "report.field." key is left in the output.
 */
package com.torritix.wifi.manager.web.action.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.xml.ParseReportXml;
import com.torritix.wifi.manager.dbservice.file.ExcelFileDownService;
import com.torritix.wifi.manager.persistent.eo.report.ReportProfile;
import com.torritix.wifi.manager.persistent.eo.report.ReportTarget;
import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.WebClient;
import com.torritix.wifi.manager.web.mo.report.ReportConfigMo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Reports from the report pages: a top-N report of the last 7 days run from the template page as
 * HTML, of a template without a description, its day block named by the day; the remove of the
 * report page; the column heads of a real-time (period 17) interface report; the column heads of
 * every report type offered for the last 7 or 30 days, read from the daily "_sum" tables.
 */
public class ReportTemplateWebTest {

	@Test
	public void topNHtmlReportOfATemplateWithoutDescription() throws Exception {
		WebClient browser = new WebClient();
		browser.login("admin", "password");
		JdbcTemplate db = db();
		// Both nodes share this unique prefix, which the like query below relies on; ordered by
		// name, "top 123 busy" sorts before "top 123 idle", so nodes.get(0) is always the busy
		// node.
		String name = "top " + System.currentTimeMillis();
		db.update("insert into nodeinfo (name, ipAddress, status, deviceType) values (?, '127.0.0.251', '1', '4'), (?, '127.0.0.252', '1', '4')",
				name + " busy", name + " idle");
		List<Long> nodes = db.queryForList("select nodeId from nodeinfo where name like ? order by name", Long.class, name + "%");
		// The try starts only after the ids are known, so the finally can always delete both nodes
		// and their summary rows, even when an assertion fails.
		try {
			// one summary row per device for yesterday: the busy one ranks first
			db.update("insert into device_cpu_sum (node_Id, updtime, cpu_used_avg, cpu_used_max, cpu_used_min) values "
					+ "(?, date(now()) - interval 1 day, 80, 90, 70), (?, date(now()) - interval 1 day, 10, 20, 5)",
					nodes.get(0), nodes.get(1));
			// attributeAsc "0" sorts descending and deviceTop "1" keeps one device, so the busy
			// node (cpu 80) is kept over the idle one (cpu 10); addEntitys sends each node id
			// behind an underscore, comma-separated.
			Map<String, Object> reply = browser.post("data/report/template.do?method=execute", "title", name, "category", "1",
					"reportType", "1", "period", "4", "deviceTop", "1", "includeFields",
					"nodeinfo.name,device_cpu.cpu_used,device_cpu.updtime", "sortAttribute", "device_cpu.cpu_used",
					"attributeAsc", "0", "format", "2", "addEntitys", "_" + nodes.get(0) + ",_" + nodes.get(1));
			// The literal 2 is boxed to an Integer, so this passes only if the reply holds an
			// Integer, not a Long; the reply text is the failure message.
			assertEquals(reply.toString(), 2, reply.get("generated"));
			String html = new String(Files.readAllBytes(new File(PropertiesUtils.getSystemPath(),
					String.valueOf(reply.get("filePath"))).toPath()), StandardCharsets.UTF_8);
			assertTrue(html, html.contains(name + " busy"));
			assertFalse(html, html.contains(name + " idle"));
			// The day comes from the database so it matches the "date(now()) - interval 1 day"
			// rows inserted above, whatever the JVM clock says.
			String day = db.queryForObject("select date_format(date(now()) - interval 1 day, '%Y-%m-%d')", String.class);
			assertTrue(html, html.contains("Date: " + day));
			assertFalse(html, html.contains("report.field."));
		} finally {
			db.update("delete from device_cpu_sum where node_Id in (?, ?)", nodes.get(0), nodes.get(1));
			db.update("delete from nodeinfo where nodeId in (?, ?)", nodes.get(0), nodes.get(1));
		}
	}

	@Test
	public void removeOfTheReportPageDeletesTheReport() throws Exception {
		WebClient browser = new WebClient();
		browser.login("admin", "password");
		JdbcTemplate db = db();
		String title = "remove " + System.currentTimeMillis();
		db.update("insert into report_profile (title, reportType, period, format, includeFields, buildin, createTime) "
				+ "values (?, '1', '2', '2', 'nodeinfo.name,device_cpu.cpu_used', '0', now())", title);
		// The insert returns no key, so the id is read back by the unique title.
		Long id = db.queryForObject("select reportId from report_profile where title = ?", Long.class, title);
		Map<String, Object> reply = browser.post("data/report.do?method=remove", "id", String.valueOf(id));
		assertEquals(reply.toString(), Boolean.TRUE, reply.get("success"));
		// The row itself must be gone from report_profile, not just the reply report success.
		assertEquals(Integer.valueOf(0), db.queryForObject("select count(*) from report_profile where reportId = ?",
				Integer.class, id));
	}

	@Test
	public void realTimeInterfaceReportHeadsAreLabels() throws Exception {
		// These tests call the service bean without a browser session, so the application is
		// started here before the root context is read.
		TestWebApp.start();
		ReportProfile profile = new ReportProfile();
		profile.setTitle("real-time heads");
		profile.setCategory("2");
		profile.setReportType("40");
		profile.setPeriod("17");
		profile.setFormat("2");
		profile.setIncludeFields("nodeinfo.name,nodeinfo.macAddress,device_interface.interface_desc,device_interface.oper_status");
		profile.setSortDevice("nodeinfo.name");
		profile.setDeviceAsc("1");
		profile.setSortAttribute("");
		profile.setCreateBy("admin");
		// The profile is never saved: no targets are set and the data rows are passed in directly
		// below.
		profile.setReportTargets(new HashSet<ReportTarget>());
		// Row keys are the column names of includeFields without their table prefix.
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("name", "switch");
		row.put("macAddress", "00:11:22:33:44:55");
		row.put("interface_desc", "Port 1");
		row.put("oper_status", "Up");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(row);
		ExcelFileDownService files = (ExcelFileDownService) TestWebApp.rootContext().getBean("excelFileDownService");
		// The export writes an HTML file and returns its name relative to the system path.
		String fileName = files.getReportExportFileObject(profile, rows, "html").getFileName();
		String html = new String(Files.readAllBytes(new File(PropertiesUtils.getSystemPath(), fileName).toPath()),
				StandardCharsets.UTF_8);
		assertFalse(html, html.contains("report.field."));
		assertTrue(html, html.contains("Port 1"));
	}

	@Test
	public void sevenAndThirtyDayReportHeadsAreLabels() throws Exception {
		TestWebApp.start();
		ExcelFileDownService files = (ExcelFileDownService) TestWebApp.rootContext().getBean("excelFileDownService");
		// Every report type and every config under it is tried, each with the two periods below.
		for (Map.Entry<String, Map<String, ReportConfigMo>> type : ParseReportXml.getAllReportconfigMo().entrySet()) {
			for (ReportConfigMo config : type.getValue().values()) {
				for (String period : Arrays.asList("4", "5")) {
					// The split list is matched by whole entries, so "4" never matches "14"; with
					// supportPeriod "4,17" only period "4" is exported.
					if (!Arrays.asList(config.getSupportPeriod().split(",")).contains(period)) {
						continue;
					}
					ReportProfile profile = new ReportProfile();
					profile.setTitle("heads");
					profile.setReportType(type.getKey());
					profile.setPeriod(period);
					profile.setFormat("1");
					profile.setIncludeFields(config.getFields());
					profile.setSortDevice("nodeinfo.name");
					profile.setDeviceAsc("1");
					profile.setSortAttribute("");
					profile.setReportTargets(new HashSet<ReportTarget>());
					// An empty data list is enough here, since only the column heads are checked.
					List<String> heads = files.getReportExportFileObject(profile, new ArrayList<Object>(), "xls").getListHeads();
					// The message names the type, the period and the heads, so a failure points at
					// the config that is missing a label.
					assertFalse(type.getKey() + "/" + period + " " + heads, heads.toString().contains("report.field."));
				}
			}
		}
	}

	private static JdbcTemplate db() {
		return TestWebApp.db();
	}
}
