package com.torritix.wifi.manager.testsupport;

import com.torritix.wifi.manager.utils.device.DeleteNodeInfoThread;
import com.torritix.wifi.manager.comm.cache.BaseCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.dbservice.user.UserCustomeService;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.io.File;
import java.util.Collections;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The web app for tests, begun behind the licence check: an embedded Jetty serves the exploded
 * webroot at "/" (the folder above WEB-INF/classes, as PropertiesUtils finds it) with the shipped
 * web.xml minus its StartupServlet, whose licence check would end the JVM, and then runs the
 * steps StartupServlet runs after that check which requests need (web context for SpringUtils,
 * cache refreshes, login expiry). Started once per JVM against the nms database of jdbc.properties.
 */
public final class TestWebApp {

	private static final String STARTUP_SERVLET = "com.torritix.wifi.manager.web.StartupServlet";

	private static Server server;
	private static WebApplicationContext rootContext;
	private static String baseUrl;

	private TestWebApp() {
	}

	/** Starts the web app once; later calls return at once. */
	public static synchronized void start() {
		// server is set only after every step succeeds, so a failed start leaves it null and the
		// next call tries again.
		if (server != null) {
			return;
		}
		try {
			String webroot = PropertiesUtils.getSystemPath();
			WebAppContext webapp = new WebAppContext();
			webapp.setContextPath("/");
			webapp.setResourceBase(webroot);
			webapp.setDescriptor(descriptorWithoutStartupServlet(new File(webroot, "WEB-INF/web.xml")));
			// one copy of every class, shared with the tests (singletons, SpringUtils)
			webapp.setClassLoader(TestWebApp.class.getClassLoader());
			Server s = new Server();
			ServerConnector connector = new ServerConnector(s);
			// Bound to loopback only, on a free port; the real port is read back for baseUrl.
			connector.setHost("127.0.0.1");
			connector.setPort(0);
			s.addConnector(connector);
			s.setHandler(webapp);
			s.setStopAtShutdown(true);
			s.start();
			// A web app that fails is recorded there rather than thrown by start. The server is
			// stopped so it does not keep running half started.
			if (webapp.getUnavailableException() != null) {
				s.stop();
				throw new IllegalStateException("web app did not start", webapp.getUnavailableException());
			}
			rootContext = WebApplicationContextUtils.getRequiredWebApplicationContext(webapp.getServletContext());
			// Startup steps run before server and baseUrl are set, so no caller gets a URL before
			// the caches are loaded.
			runStartupSteps(rootContext);
			baseUrl = "http://127.0.0.1:" + connector.getLocalPort() + "/";
			server = s;
		} catch (Exception e) {
			throw new IllegalStateException("web app did not start", e);
		}
	}

	/** Root context (application-context.xml) of the running web app. */
	public static WebApplicationContext rootContext() {
		// Starts the app on first use, so tests need no setup of their own.
		start();
		return rootContext;
	}

	/** SQL on the running web app's database (its "dataSource" bean). */
	public static JdbcTemplate db() {
		return new JdbcTemplate((DataSource) rootContext().getBean("dataSource"));
	}

	/** "http://127.0.0.1:port/"; request paths such as "userSession.do?method=login" go after it. */
	public static String baseUrl() {
		start();
		return baseUrl;
	}

	/**
	 * Waits for the background worker to which deleteDevices leaves a deleted node's history
	 * alerts and the trap rows of its IP (127.0.0.1 for every stand-in, so a late run would take
	 * the next test's rows): it deletes nodes in turn, so once the marker row of a node id no node
	 * has, queued last, is gone, the nodes before it are done.
	 */
	public static void waitForNodeDeletions() throws Exception {
		JdbcTemplate db = db();
		// -99 is an id no node has, so only the marker's row is affected.
		Long markerId = -99L;
		NodeInfo marker = new NodeInfo();
		marker.setNodeId(markerId);
		marker.setIpAddress("0.0.0.0");
		// The worker deletes history_alert rows of each node it handles, so this row's
		// disappearance shows the marker was reached.
		db.update("insert into history_alert (nodeId, alertName) values (?, 'deletion marker')", markerId);
		DeleteNodeInfoThread.getInstance().deleteDeviceMonitors(Collections.singletonList(marker));
		// The wait is bounded at 10 s; if the marker row is still there, the method goes on and
		// removes it anyway.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end
				&& db.queryForObject("select count(*) from history_alert where nodeId = ?", Long.class, markerId) > 0) {
			Thread.sleep(100);
		}
		db.update("delete from history_alert where nodeId = ?", markerId);
	}

	/**
	 * Puts a settings table back as a test found it: deletes its rows and inserts the saved ones
	 * ("select *" rows) with all their columns.
	 */
	public static void restoreRows(String table, List<Map<String, Object>> rows) {
		JdbcTemplate db = db();
		// All rows are deleted first, so rows a test added are gone too.
		db.update("delete from " + table);
		for (Map<String, Object> row : rows) {
			StringBuilder columns = new StringBuilder();
			StringBuilder marks = new StringBuilder();
			for (String column : row.keySet()) {
				// Backquotes keep column names that are SQL keywords valid in MariaDB.
				columns.append(columns.length() > 0 ? ", " : "").append('`').append(column).append('`');
				marks.append(marks.length() > 0 ? ", " : "").append('?');
			}
			// Values come from the same map as the column names, so they follow the same iteration
			// order.
			db.update("insert into " + table + " (" + columns + ") values (" + marks + ")",
					new ArrayList<Object>(row.values()).toArray());
		}
	}

	/** StartupServlet.init after its licence check, up to the caches and the login expiry. */
	private static void runStartupSteps(WebApplicationContext wc) {
		SpringUtils.setWc(wc);
		WiFiConstants.loginSystenStartTime = new Date();
		try {
			((AdminConfigService) wc.getBean("adminConfigService")).refreshSettingSalt();
		} catch (Throwable ex) {
			// A failed salt refresh is only logged, and startup continues.
			Logger.getLogger(TestWebApp.class).error(ex);
		}
		// Caches are loaded from the database so requests see its current contents.
		for (String cache : new String[] { "propertyCache", "userSessionCache", "loginIpCache", "sqlCache",
				"alertMonitorCache" }) {
			((BaseCache) wc.getBean(cache)).refreshCache();
		}
		Integer expireTime = ((UserCustomeService) wc.getBean("userCustomeService")).getLoginExpireTime();
		// A null expiry leaves loginExpireTime at its default.
		if (expireTime != null) {
			WiFiConstants.loginExpireTime = expireTime;
		}
	}

	/** A copy of the shipped web.xml without the StartupServlet element (it has no mapping). */
	private static String descriptorWithoutStartupServlet(File webXml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace-aware parsing lets "*" match servlet elements whatever namespace web.xml
		// declares.
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(webXml);
		NodeList servlets = doc.getElementsByTagNameNS("*", "servlet");
		// The list is walked backwards because getElementsByTagNameNS returns a live NodeList;
		// removing while going forward would skip the element after each removal.
		for (int i = servlets.getLength() - 1; i >= 0; i--) {
			Element servlet = (Element) servlets.item(i);
			NodeList cls = servlet.getElementsByTagNameNS("*", "servlet-class");
			if (cls.getLength() > 0 && STARTUP_SERVLET.equals(cls.item(0).getTextContent().trim())) {
				servlet.getParentNode().removeChild(servlet);
			}
		}
		// Jetty reads the descriptor from a path, so the copy goes to a temp file that is deleted
		// when the JVM exits.
		File copy = File.createTempFile("web-test", ".xml");
		copy.deleteOnExit();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(copy));
		return copy.getAbsolutePath();
	}
}
