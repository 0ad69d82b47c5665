/*
 * Walks the web app's pages as a browser would and checks the first reply of each for filled keys
 * and resolved labels. The login page's requests are posted before logging in; the same WebClient
 * then logs in as admin and posts every entry of PAGES. check records each problem in a shared
 * list instead of failing at once. filled decides what counts as filled and messageKey spots text
 * still spelled as a key. unresolvedLabels walks the whole reply tree for label and caption
 * entries. A second test reads settings and list properties straight from the caches.
 */
package com.torritix.wifi.manager.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.WebClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Every page's first request (initPage, or the first handler the page calls) over its .do URL, as
 * the first admin of data.sql: the reply is a success and the listed keys are filled from the
 * shipped settings (fieldsConfig.xml tables, formConfig.xml forms, sections, steps, res_list
 * lists, resource.properties values, messages), and no label or caption in it is left spelled as
 * its message key. A key "a.b" is the entry b of the map a. Pages that show one managed device
 * (firewall, storage, UTM, interface, interface chart) need a discovered device and are not here.
 */
public class PageInitWebTest {

	/** The login page's requests, sent before the login. */
	private static final String[][] LOGIN_PAGE = {
		{ "userSession.do?method=getLanguage", "title", "config.logo", "config.languages", "config.copyRight" },
		{ "userSession.do?method=getLoginForm&locale=en_US", "form", "section" },
	};

	/** URL, then the keys of its reply that must be filled. */
	private static final String[][] PAGES = {
		// the shell (index.html) and its pages
		{ "userSession.do?method=getProfile", "user", "version", "title", "config.auditLogCategory", "config.auditLogStatus",
			"config.deviceStatus", "config.deviceGroupType", "config.enable", "config.acknowledge", "config.deviceType",
			"config.deviceTypeAll", "config.alertType", "config.jobStatus", "config.executeStatus", "config.discoverStatus",
			"config.jobBusinessType", "config.notifyBusinessType", "config.configFileType", "config.protocol",
			"config.readStatus", "config.managedType", "config.jobSchedule", "config.yesOrNo", "config.registrationStatus",
			"config.stackMStatus", "config.stackStatus", "config.severity", "config.chartInterval", "config.chartNumber" },
		{ "data/getPage.do?method=default", "navigate", "tasks", "myNotifications", "stepVersion", "workFile", "workDetail",
			"workDiscover", "notifyDetailForm", "userPasswordForm" },
		{ "data/getPage.do?method=moniNetwork", "summary", "list" },
		{ "data/getPage.do?method=monitorTop10", "list" },
		{ "data/getPage.do?method=monNetwork", "list" },
		{ "data/getPage.do?method=monitorHomeAlert", "summary", "title" },
		{ "data/getPage.do?method=monitSearch", "section", "sectionResult", "searchHostForm", "searchHostFormResult",
			"searchHostTable" },
		{ "data/getPage.do?method=netflowManage", "table", "ResultTable", "list" },
		{ "data/getPage.do?method=getPageInit&type=deviceList", "table", "section" },
		{ "data/getPage.do?method=topologyManager", "section", "edgeJson", "noteJson", "tipJson", "internalJson",
			"topologyMapForm", "topologyLinkForm", "linkStyleForm", "topologyDevices", "imageIconList", "popPathJson" },
		{ "data/getPage.do?method=topologyLayer", "section", "layoutJson", "labelsJson", "iconJson", "edgeJson", "tipJson",
			"noteJson", "internalJson", "topologyLinkForm", "linkStyleForm", "addViewForm" },
		{ "data/getPage.do?method=monitorHeatmap", "popRegionJson", "popFloorJson", "labelsJson", "wallJson", "areaJson",
			"popScaleJson", "catalogJson", "bandJson", "propJson", "tipJson", "noteJson" },
		{ "property.do?method=getChilds&property=wifi.monitor&parentValue=device_icmp_ping", "list" },
		{ "fileDown.do?method=getFileCount&configValue=10" },
		// admin
		{ "data/admin/credential.do?method=initPage", "table", "step", "section", "deiviceSimple" },
		{ "data/admin/discover.do?method=initPage", "table", "section", "step", "discoverTypes", "workProcess",
			"credentialSimple", "discoverOneForm", "resultList", "scheduleForm", "discoverQuickSetting" },
		{ "data/admin/groupNode.do?method=initPage", "table", "section", "dynamicForm", "staticForm", "dynamicViewForm",
			"staticViewForm", "selectDeviceIds", "deiviceSimple", "deiviceDynamicSimple", "groupTypes" },
		{ "data/admin/inventory.do?method=initPage", "table", "section", "deviceInterfaces", "interfaceSection" },
		{ "data/admin/license.do?method=initPage", "table", "section", "addForm", "deiviceSimple", "licenseStatus" },
		{ "data/admin/loginIp.do?method=logIpUrl", "enableFlag", "table", "form" },
		{ "data/admin/monitor.do?method=initPage", "monitorNames", "monitorTypes", "table", "deiviceSimple", "groupSimple",
			"step", "monitorForm", "alertMonitorForm", "alertThresholdForm", "section", "wirlessDeviceType" },
		{ "data/admin/monitor.do?method=getParamLabelByMonitorId&monitorId=ac_traffic", "monitor.description" },
		{ "data/admin/setting.do?method=initPage", "grids", "adminTestEmail", "adminTestSMS", "resultList",
			"JobExecuteStatus" },
		{ "data/admin/clearData.do?method=clearAlertUrl", "list" },
		// alerts
		{ "data/alert/current.do?method=initPage", "table", "section", "alertForm" },
		{ "data/alert/event.do?method=initPage", "table", "section", "alertForm" },
		{ "data/alert/history.do?method=initPage", "table", "section", "alertForm" },
		{ "data/alert/trap.do?method=initPage", "table", "section", "alertForm" },
		{ "data/alert/syslog.do?method=initPage", "table", "section", "alertForm" },
		{ "data/alert/manage.do?method=initPage", "table", "alertStatusForm", "alertTrapForm", "alertMonitorForm",
			"alertTypes", "monitorAlert", "alertThresholdForm", "systemMonitors", "section" },
		{ "data/alert/notify.do?method=initPage", "group", "table", "step", "alertManage", "section" },
		// charts
		{ "data/chart/chart.do?method=getChartConfig&chartName=chartServerCPU", "url", "params.chartType",
			"params.chartTime", "params.chartSize", "params.chartInterval", "chartType.caption", "chartType.list",
			"chartTime.caption", "chartTime.list", "intervals" },
		{ "data/chart/gaugeChart.do?method=getServerCpu", "caption" },
		{ "data/chart/pieChart.do?method=getPieData&chartName=pieChartDeviceStatus", "caption" },
		{ "data/chart/pieChart.do?method=initUtmThreatPie", "sections" },
		// clients
		{ "data/client/client.do?method=initActivePage", "table", "section", "apTable", "sectionAp", "deviceTable",
			"ssidTable" },
		{ "data/client/client.do?method=initPage", "table", "section" },
		// configuration files and images
		{ "data/config/backup.do?method=initPage", "table", "section", "step", "deiviceSimple", "groupSimple",
			"processTable", "status", "data", "JobExecuteStatus", "resultList", "workProcess", "scheduleForm" },
		{ "data/config/file.do?method=initPage", "table", "section", "vendor", "addForm", "editForm", "promotedForm",
			"scheduleOneForm", "compareForm", "deiviceSimple", "groupSimple", "step", "data", "JobExecuteStatus",
			"deviceType", "resultList" },
		{ "data/config/image.do?method=initPage", "table", "section", "vendor", "deviceType", "addForm", "editForm",
			"scheduleOneForm", "deiviceSimple", "groupSimple", "JobExecuteStatus", "step", "resultList" },
		// devices
		{ "data/device/device.do?method=getList", "page" },
		{ "data/device/device.do?method=deivceTraffic", "list" },
		{ "data/device/switch.do?method=initEdit", "table", "section", "switchEditGeneral", "switchEditLabelGeneral",
			"credentialForm", "snmpSetForm", "searchHostForm", "searchHostTable", "resultList", "countries",
			"stepResult" },
		{ "data/device/switch.do?method=initDeviceSlotList", "table", "section" },
		{ "data/device/switch.do?method=initDeviceStackList", "table", "section" },
		{ "data/device/tree.do?method=getTop", "strength", "items", "status", "groupBy", "tipHeads" },
		{ "data/device/wifiAc.do?method=initPage", "table", "section", "switchEditGeneral" },
		{ "data/device/wifiAp.do?method=initPage", "table", "section", "switchEditGeneral" },
		{ "data/device/wms.do?method=initPage", "table", "section" },
		// jobs
		{ "data/job/job.do?method=initPage", "table", "executionType", "recurrentType", "section", "step", "jobTargets",
			"workProcess", "workDiscover", "workDetail" },
		{ "data/job/process.do?method=getMyProcess", "page" },
		// maps
		{ "data/google/map.do?method=getPage", "noteJson", "catalogJson", "tipJson", "typeJson", "lang" },
		{ "data/heat/heatMap.do?method=getRightTree", "xml" },
		{ "data/traffic/layer.do?method=getPage", "noteJson", "switchJson", "tipJson" },
		{ "layer.do?method=getViewList" },
		{ "topology.do?method=getRightTree", "nodes" },
		// MIB browser
		{ "data/mib/mib.do?method=getMibFiles", "form", "mibTable" },
		{ "data/mib/mib.do?method=getMIbGroup" },
		// monitoring
		{ "data/montior/dashboard.do?method=initPage", "table", "step", "section", "deiviceSimple", "interfaceTable",
			"dashInterfaceForm", "dashboardTypes", "sourceTypes", "chartIntervals", "chartTimes", "chartTypes" },
		{ "data/montior/view.do?method=initPage", "chartTypes", "sourceTypes", "section", "table" },
		{ "data/montior/init.do?method=initNode", "category", "views", "operation" },
		{ "data/montior/init.do?method=getConfigPage&nodeId=-1&config=serverInformation", "list" },
		{ "data/montior/config.do?method=monitorPortal&type=nethome", "list" },
		{ "data/montior/server.do?method=serverGeneral", "form" },
		// reports
		{ "data/report.do?method=getReportCatalog", "table" },
		{ "data/report.do?method=getTable", "table" },
		{ "data/report/manager.do?method=initPage", "table", "section", "categoryType", "format", "runWay", "reportType",
			"period" },
		{ "data/report/muilt.do?method=getList", "page" },
		{ "data/report/template.do?method=initPage", "table", "section", "format", "reportStatus", "status", "runWay",
			"period", "step", "stepResult", "deiviceSimple", "groupSimple", "scheduleForm", "categoryType" },
		{ "top10.do?method=getValues&top10Name=top10Cpu", "table" },
		// traffic
		{ "data/traffic/manageSource.do?method=getUrl", "list" },
		{ "data/traffic/summary.do?method=getPage", "submenu" },
		// users
		{ "data/user/aaaSet.do?method=getList", "list" },
		{ "data/user/current.do?method=initPage", "table", "profile", "onlineStatus", "section" },
		{ "data/user/custome.do?method=customizeAlert", "categories" },
		{ "data/user/info.do?method=getUrl", "categories" },
	};

	/**
	 * Both lists go through one browser, so the login page's requests run without a session and
	 * PAGES run in the admin's; failures from both are reported together at the end.
	 */
	@Test
	public void everyPageGetsItsLayoutFromTheShippedFiles() throws Exception {
		WebClient browser = new WebClient();
		List<String> failures = new ArrayList<String>();
		// Runs before the login, so these replies must succeed for a visitor without a session.
		check(browser, LOGIN_PAGE, failures);
		// The login is asserted at once, because after a failed login every later entry would fail
		// too and bury the real cause.
		Map<String, Object> login = browser.login("admin", "password");
		assertEquals(login.toString(), Boolean.TRUE, login.get("success"));
		check(browser, PAGES, failures);
		// The message gives the count and every failure, one per line, so a single run shows all
		// broken pages.
		assertTrue(failures.size() + " failures:\n" + String.join("\n", failures), failures.isEmpty());
	}

	/** Keys the login and the services read from resource.properties and res_list.properties. */
	@Test
	public void serviceKeysResolve() {
		// The caches are read without any HTTP request, so the app is started here directly.
		TestWebApp.start();
		for (String key : new String[] { "system.debug", "license.location", "db.version", "email.system",
				"job.execute2.aftertime", "report.download.device.limitForRealTime", "report.top",
				"file.download.temp.limit", "upload.path.config", "upload.path.image",
				"update.path.deviceType.4", "demo.local.value", "demo.local.dateStyle", "demo.local.dateTimeStyle",
				"user.super.username", "user.customize.severityColor", "system.js.version.compressed" }) {
			// Each setting must exist and hold more than white space; the key itself is the
			// failure message.
			String value = PropertiesUtils.getPropertyValue(key);
			assertTrue(key, value != null && value.trim().length() > 0);
		}
		String licenceServer = PropertiesUtils.getPropertyValue("license.location");
		assertTrue(licenceServer, licenceServer.contains("127.0.0.1") || licenceServer.contains("localhost"));
		// Configuration uploads must be stored under WEB-INF/ftp/.
		assertTrue(PropertiesUtils.getPropertyValue("upload.path.config").startsWith("WEB-INF/ftp/"));
		for (String key : new String[] { "device.deviceType", "device.status", "device.statusAp", "job.status",
				"alert.severity", "alert.severity.range", "device.tree.groupby", "device.map.status", "report.category",
				"report.period", "job.interval.weeks", "job.interval.months", "chart.summaryType.1" }) {
			// List settings come from PropertyCache, and each must hold at least one entry.
			List<?> list = PropertyCache.getPropertyCache().getProperty(key);
			assertTrue(key, list != null && !list.isEmpty());
		}
	}

	/**
	 * For each entry, posts the URL in page[0] and checks every further key; each problem is added
	 * to failures with the URL in front, and the loop goes on to the next page.
	 */
	private static void check(WebClient browser, String[][] pages, List<String> failures) throws Exception {
		for (String[] page : pages) {
			Map<String, Object> reply;
			try {
				reply = browser.post(page[0]);
			} catch (Exception e) {
				// A request that throws is recorded with its message, and that page's keys are
				// skipped.
				failures.add(page[0] + ": " + e.getMessage());
				continue;
			}
			Object success = reply.get("success");
			// Either Boolean true or the string true counts as success; anything else, including a
			// missing key, records the shortened reply and skips the keys.
			if (!Boolean.TRUE.equals(success) && !"true".equals(success)) {
				failures.add(page[0] + ": " + shorten(reply));
				continue;
			}
			// Index 0 is the URL, so keys start at 1.
			for (int i = 1; i < page.length; i++) {
				Object value = reply;
				// A dotted key walks nested maps: for config.logo, value becomes reply's config,
				// then that map's logo; meeting a value that is not a map makes it null, which
				// then fails filled. split takes a regular expression, hence the escaped dot.
				for (String part : page[i].split("\\.")) {
					value = value instanceof Map ? ((Map<?, ?>) value).get(part) : null;
				}
				// A listed key also fails when its whole value is key-like text, such as a title
				// left as heads.x.y.
				if (!filled(value) || messageKey(value)) {
					failures.add(page[0] + " " + page[i] + ": " + shorten(value));
				}
			}
			// Runs on every successful reply, so a label nested under any key, listed or not, is
			// caught.
			unresolvedLabels(page[0], reply, failures);
		}
	}

	/** Fails a label or caption still spelled as its message key ("heads.x.y"): the messages lack it. */
	private static void unresolvedLabels(String url, Object value, List<String> failures) {
		// Maps are searched entry by entry and lists item by item; any other value ends the walk.
		if (value instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				Object text = entry.getValue();
				// A key-like label or caption is recorded and not searched further; every other
				// value is walked, which reaches labels nested in grids or rows.
				if (("label".equals(entry.getKey()) || "caption".equals(entry.getKey())) && messageKey(text)) {
					failures.add(url + " unresolved message: " + text);
				} else {
					unresolvedLabels(url, text, failures);
				}
			}
		} else if (value instanceof Collection) {
			for (Object item : (Collection<?>) value) {
				unresolvedLabels(url, item, failures);
			}
		}
	}

	/** Text spelled like a message key ("heads.x.y") rather than like a label or a file name. */
	private static boolean messageKey(Object text) {
		// The first pattern needs a letter, then word characters, then at least one dot followed
		// by word characters, so heads.x.y matches while text with spaces or a leading digit does
		// not; the second lets image names such as icon.png through.
		return text instanceof String && ((String) text).matches("[A-Za-z]\\w*(\\.\\w+)+")
				&& !((String) text).matches(".*\\.(png|gif|jpg)");
	}

	/** Non-empty; a table needs header cells, a form needs grids. */
	private static boolean filled(Object value) {
		if (value instanceof Map) {
			Map<?, ?> map = (Map<?, ?>) value;
			// A map with thead is a table: it is filled only when thead is a map whose grids are
			// filled, so an empty header fails even when the table has other entries.
			if (map.containsKey("thead")) {
				return map.get("thead") instanceof Map && filled(((Map<?, ?>) map.get("thead")).get("grids"));
			}
			// A map with grids is a form and is judged by its grids alone; any other map only has
			// to be non-empty.
			if (map.containsKey("grids")) {
				return filled(map.get("grids"));
			}
			return !map.isEmpty();
		}
		if (value instanceof Collection) {
			// A list counts as filled with at least one item, whatever the items hold.
			return !((Collection<?>) value).isEmpty();
		}
		// Any other value must be non-null with non-blank text, so a number always passes.
		return value != null && value.toString().trim().length() > 0;
	}

	private static String shorten(Object value) {
		String text = String.valueOf(value);
		// Caps the text at 300 characters plus an ellipsis, so one large reply does not bury the
		// other failures.
		return text.length() > 300 ? text.substring(0, 300) + "..." : text;
	}
}
