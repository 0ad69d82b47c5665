package com.torritix.wifi.manager.business.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.business.shedule.config.ConfigRestoreTask;
import com.torritix.wifi.manager.business.task.TaskContext;
import com.torritix.wifi.manager.business.task.TaskExeResultStateEnum;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.credential.NodeCredential;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.testsupport.TestWebApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Backup, restore, reboot and image upgrade of devices whose family works over its HTTP session,
 * through ConfigManagement: a node of the family at 127.0.0.17 holds an HTTP credential for the port
 * of a local listener that records the requests it gets and answers each with a fixed page. The
 * first request shows the device address and the credential's port; the ones after it show what
 * the family's session does with the credential and the file. A restore job's task also waits for
 * the device status after the transfer.
 */
public class HttpConfigCommandsTest {

	private static final String ADAPTERS = "com.torritix.wifi.manager.adapter.impl.netgear.";
	private static final String IP = "127.0.0.17";
	private static final Long NODE_ID = -17L;
	private static final String PAGE = "answer of the listener\n";

	private HttpServer listener;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private File folder;
	/** Session cookie the listener hands out with each answer, where a test sets one. */
	private String cookie;
	/** Start of the request paths the listener drops without an answer, where a test sets one. */
	private String dropped;

	@Before
	public void startListener() throws Exception {
		TestWebApp.rootContext();
		folder = new File(FtpUserManager.getInstance().getUserFolder("user"), "httpconfigtest");
		folder.mkdirs();
		listener = HttpServer.create(new InetSocketAddress(IP, 0), 0);
		listener.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " Host=" + exchange.getRequestHeaders().getFirst("Host")
					+ " Authorization=" + exchange.getRequestHeaders().getFirst("Authorization") + "\n" + body.toString("ISO-8859-1"));
			if (dropped != null && exchange.getRequestURI().getPath().startsWith(dropped)) {
				exchange.close();
				return;
			}
			if (cookie != null) {
				exchange.getResponseHeaders().add("Set-Cookie", cookie + "; path=/");
			}
			byte[] page = PAGE.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		listener.start();
	}

	@After
	public void stopListener() throws Exception {
		HHNEConnection.getInstance().removeNodeById(NODE_ID);
		listener.stop(0);
		for (File f : folder.listFiles()) {
			f.delete();
		}
		folder.delete();
	}

	@Test
	public void backupFetchesTheConfigurationIntoTheGivenFile() throws Exception {
		addNode("readynas.StorageAdapterImpl", "RN31400");
		assertEquals("1", ConfigManagement.configBackup(NODE_ID, "httpconfigtest/nas.cfg"));
		assertFirstRequestAtCredentialPort();
		assertTrue(requests.toString(), requests.get(1).contains("Authorization=Basic "
				+ Base64.getEncoder().encodeToString("admin17:secret17".getBytes(StandardCharsets.UTF_8))));
		assertEquals(PAGE, new String(Files.readAllBytes(new File(folder, "nas.cfg").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void restoreTellsTheSwitchToFetchTheFileByTftp() throws Exception {
		addNode("smi1_1.SMI_1AdapterImpl", "GS724TPv2");
		Files.write(new File(folder, "switch.cfg").toPath(), "hostname restored\n".getBytes(StandardCharsets.UTF_8));
		Map<String, String> para = new HashMap<String, String>();
		para.put("sourceFile", "httpconfigtest/switch.cfg");
		ConfigManagement.configRestore(NODE_ID, para);
		assertFirstRequestAtCredentialPort();
		assertRequest("pwd=secret17&");
		assertRequest("&server_addr_type=IPv4&server_addr=" + ServerProperty.getInstance().getServerIP()
				+ "&filepath=httpconfigtest%2F&filename=switch.cfg&");
	}

	@Test
	public void restoreLogsInWithThePasswordFormEncoded() throws Exception {
		addNode("smi1_1.SMI_1AdapterImpl", "GS724TPv2").getNodeCredentials().iterator().next().getSystemCredential().setPassword("pass+17&co");
		Files.write(new File(folder, "switch.cfg").toPath(), "hostname restored\n".getBytes(StandardCharsets.UTF_8));
		Map<String, String> para = new HashMap<String, String>();
		para.put("sourceFile", "httpconfigtest/switch.cfg");
		ConfigManagement.configRestore(NODE_ID, para);
		assertRequest("pwd=pass%2B17%26co&");
	}

	@Test
	public void restoreJobEndsSucceededOnceTheSwitchAnswersPing() throws Exception {
		addNode("smart_m4300.SMI6AdapterImpl", "Smart_M4300");
		Files.write(new File(folder, "switch.cfg").toPath(), "hostname restored\n".getBytes(StandardCharsets.UTF_8));
		cookie = "SID17";
		// the task as the restore job makes it for an ordinary file of the config file page
		Map<String, String> file = new HashMap<String, String>();
		file.put("sourceFile", "httpconfigtest/switch.cfg");
		file.put("fileType", "2");
		TaskContext context = new TaskContext();
		context.put(TaskContext.TASK_NODE_ID, NODE_ID);
		context.put(TaskContext.TASK_OWNER, "admin");
		context.put(TaskContext.OTHER_PARA, file);
		// the switch gets the file, then the task waits 10 + 15 s and asks the device status, which pings the node
		new ConfigRestoreTask(context, "Smart_M4300").run();
		assertEquals(context.getResult().getFailedCause(), TaskExeResultStateEnum.succeed,
				context.getResult().getTaskExeResultState());
		assertRequest("hostname restored\n");
	}

	@Test
	public void accessPointRestoreLogsOutOfItsFamilysSessionWhenTheUploadFails() throws Exception {
		addNode("wcap350.WCap350AdapterImpl", "WNDAP350");
		Files.write(new File(folder, "ap.cfg").toPath(), "restored settings\n".getBytes(StandardCharsets.UTF_8));
		cookie = "SID17";
		dropped = "/index.php";
		Map<String, String> para = new HashMap<String, String>();
		para.put("sourceFile", "httpconfigtest/ap.cfg");
		try {
			ConfigManagement.configRestore(NODE_ID, para);
			fail("the listener dropped the upload");
		} catch (Exception expected) {
			assertEquals("File transfer failed", expected.getMessage());
		}
		// the logout of the wcap350 login, backup and upgrade, not the one of the wcap620 family
		assertRequest("GET /logout.php?logout=logout&emptySession&id=489082 ");
	}

	@Test
	public void restoreStopsThePingOfTheSessionWhenTheLoginGivesNoCookie() throws Exception {
		addNode("smi6_2.SMI6_2AdapterImpl", "XS708T");
		Files.write(new File(folder, "switch.cfg").toPath(), "hostname restored\n".getBytes(StandardCharsets.UTF_8));
		Map<String, String> para = new HashMap<String, String>();
		para.put("sourceFile", "httpconfigtest/switch.cfg");
		try {
			ConfigManagement.configRestore(NODE_ID, para);
			fail("the listener's answer holds no session cookie");
		} catch (Exception expected) {
			assertEquals("Incorrect user/password for HTTP/HTTPS credential", expected.getMessage());
		}
		// the session pings the switch every 5 s while it runs
		requests.clear();
		Thread.sleep(6000);
		assertTrue(requests.toString(), requests.isEmpty());
	}

	@Test
	public void upgradeSendsTheImageFile() throws Exception {
		addNode("readynas.StorageAdapterImpl", "RN31400");
		Files.write(new File(folder, "nas.img").toPath(), "image of the test\n".getBytes(StandardCharsets.UTF_8));
		// after sending the image the session waits 20 s for the device and asks it to restart
		Thread upgrade = new Thread(() -> {
			try {
				ConfigManagement.imageUpgrade(NODE_ID, "httpconfigtest/nas.img", null, null, null);
			} catch (Exception ex) {
				requests.add("upgrade ended with " + ex);
			}
		});
		upgrade.start();
		try {
			assertRequest("image of the test\n");
		} finally {
			upgrade.interrupt();
			upgrade.join(10000);
		}
		assertFirstRequestAtCredentialPort();
	}

	@Test
	public void switchUpgradeTellsTheSwitchToFetchTheImageByTftp() throws Exception {
		addNode("smi4.SMI4AdapterImpl", "GS724TP");
		Files.write(new File(folder, "switch.stk").toPath(), "image of the test\n".getBytes(StandardCharsets.UTF_8));
		cookie = "SID17";
		// the session polls the transfer page until the device reports an end
		Thread upgrade = new Thread(() -> {
			try {
				ConfigManagement.imageUpgrade(NODE_ID, "httpconfigtest/switch.stk", null, null, null);
			} catch (Exception ex) {
				requests.add("upgrade ended with " + ex);
			}
		});
		upgrade.start();
		try {
			assertRequest("&v_1_4_1=TFTP&v_1_15_1=IPv4&v_1_6_1=" + ServerProperty.getInstance().getServerIP()
					+ "&v_1_13_1=httpconfigtest%2F&v_1_8_1=switch.stk&");
		} finally {
			upgrade.interrupt();
			upgrade.join(10000);
		}
	}

	@Test
	public void rebootLogsInWithTheCredential() throws Exception {
		addNode("smi8.SMI8AdapterImpl", "GS324T");
		try {
			ConfigManagement.rebootDevice(NODE_ID);
			fail("the listener's page is no login answer");
		} catch (Exception expected) {
			assertEquals("Incorrect user/password for HTTP/HTTPS credential", expected.getMessage());
		}
		assertFirstRequestAtCredentialPort();
		assertRequest("POST /base/cheetah_login.html");
		assertRequest("pwd=secret17");
	}

	@Test
	public void discoveryAttachesTheHttpCredentialItsLoginAccepts() throws Exception {
		// the access point family logs in with the login action of its HTTP session (borrowed from wcap350)
		NodeInfo node = addNode("wcap930.WCap930AdapterImpl", "WAC930");
		SystemCredential http = node.getNodeCredentials().iterator().next().getSystemCredential();
		http.setCredentialId(1717L);
		cookie = "SID17";
		assertEquals(",1717", HHNEConnection.getAssoCredIDs(new SystemCredential[] { http }, null, new String[] { "6", "7" }, node));
		assertFirstRequestAtCredentialPort();
		assertRequest("POST /login.php Host=" + IP + ":" + listener.getAddress().getPort() + " Authorization=null\nusername=admin17&password=secret17&");
	}

	@Test
	public void accessPointLoginTestGoesToTheCredentialPort() throws Exception {
		NodeInfo node = addNode("wac720.WAC720AdapterImpl", "WAC720");
		ConfigManagement.testLogin(node, node.getNodeCredentials().iterator().next().getSystemCredential());
		assertFirstRequestAtCredentialPort();
		assertRequest("POST /admin.cgi?action=logon Host=" + IP + ":" + listener.getAddress().getPort() + " ");
	}

	/** A reachable node of the adapter's family, known to the program only, with one HTTP credential. */
	private NodeInfo addNode(String adapter, String model) {
		NodeInfo node = new NodeInfo();
		node.setNodeId(NODE_ID);
		node.setIpAddress(IP);
		node.setStatus("1");
		node.setDeviceModel(model);
		node.setAdapterClass(ADAPTERS + adapter);
		SystemCredential http = new SystemCredential();
		http.setProtocol(6);
		http.setPort(listener.getAddress().getPort());
		http.setUserName("admin17");
		http.setPassword("secret17");
		http.setTimeout(2);
		http.setRetries(0);
		NodeCredential link = new NodeCredential();
		link.setNodeInfo(node);
		link.setSystemCredential(http);
		node.setNodeCredentials(Collections.singleton(link));
		HHNEConnection.getInstance().setNodeById(node);
		return node;
	}

	private void assertFirstRequestAtCredentialPort() {
		assertTrue("no request", requests.size() > 0);
		assertTrue(requests.get(0), requests.get(0).startsWith("GET / Host=" + IP + ":" + listener.getAddress().getPort() + " "));
	}

	/** Waits up to 10 s for a request holding the part. */
	private void assertRequest(String part) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			synchronized (requests) {
				for (String request : requests) {
					if (request.contains(part)) {
						return;
					}
				}
			}
		}
		fail("no request with " + part + " in " + requests);
	}
}
