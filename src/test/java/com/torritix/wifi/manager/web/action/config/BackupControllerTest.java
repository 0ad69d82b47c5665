package com.torritix.wifi.manager.web.action.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.business.service.ftp.FtpServer;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.business.service.tftp.TFTPServerLauncher;
import com.torritix.wifi.manager.comm.properties.MyPropertiesUtils;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.stubs.device.SnmpDeviceStandIn;
import com.torritix.wifi.manager.stubs.device.TftpConfigTransfer;
import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.WebClient;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.snmp4j.smi.OID;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A configuration backup run from the backup page: the smart switch stand-in is discovered, then
 * backup.do?method=execute backs it up on the job scheduler. The switch's adapter asks it by SNMP SET
 * to upload its configuration by TFTP to this server (127.0.0.1, the program's TFTP server on a free
 * test port), the stand-in does so, and the backup ends with the file in the config upload folder
 * and its config_file row. A restore from the config file page goes the other way: the switch is
 * told to download a stored file by TFTP and then holds that configuration.
 */
public class BackupControllerTest {

	private static final String CONFIG = "stubs/snmp-device/data/smi7-switch-config.txt";

	private SnmpDeviceStandIn device;
	private TftpConfigTransfer transfer;
	private String restoreName;
	private WebClient browser;
	private String credentialId;
	private JdbcTemplate db;
	private String serverIP;

	@Test
	@SuppressWarnings("unchecked")
	public void backupStoresTheSwitchConfiguration() throws Exception {
		// The same bytes go to the transfer table, so the stored backup must equal them byte for
		// byte.
		byte[] config = Files.readAllBytes(new File(CONFIG).toPath());
		NodeInfo node = discoverSwitch(config);

		Map<String, Object> started = browser.post("data/config/backup.do?method=execute", "name", "backuptest",
				"fileName", "switch-1 backup", "version", "1", "description", "backup test", "sendEmail", "false", "addEntitys", "_" + node.getNodeId());
		assertEquals(started.toString(), Boolean.TRUE, started.get("success"));
		Map<String, Object> result = browser.waitForEnd(
				"data/config/backup.do?method=result&workId=" + started.get("workId"), 60000);
		List<Map<String, Object>> details = (List<Map<String, Object>>) result.get("list");
		assertEquals(result.toString(), 1, details.size());
		// Compared as text, so the JSON number type need not match the constant's.
		assertEquals(result.toString(), String.valueOf(JobConstants.DETAIL_SUCCESS), String.valueOf(details.get(0).get("status")));

		Map<String, Object> file = db.queryForMap("select * from config_file where nodeId = ?", node.getNodeId());
		assertEquals("switch-1 backup", file.get("fileName"));
		assertEquals("FS728TLP", file.get("deviceModel"));
		String realName = (String) file.get("realFileName");
		// The stored name is the address without dots, an underscore, digits and .cfg, e.g.
		// 127001_42.cfg.
		assertTrue(realName, realName.matches("127001_\\d+\\.cfg"));
		File backup = new File(FtpUserManager.getInstance().getUserFolder("user"), "config_file/Switch/" + realName);
		assertArrayEquals(config, Files.readAllBytes(backup.toPath()));
		// The FTP user's folder and the config upload path must be the same folder on disk.
		assertEquals(new File(PropertiesUtils.getUploadPath("config", false) + "Switch/" + realName).getCanonicalPath(),
				backup.getCanonicalPath());

		// an ordinary file: listed among the node's last backups, and the promote form opens for it
		Map<String, Object> latest = browser.post("data/config/backup.do?method=getLatest10", "nodeId", String.valueOf(node.getNodeId()));
		List<Map<String, Object>> rows = (List<Map<String, Object>>) ((Map<String, Object>) latest.get("table")).get("tbody");
		assertEquals(latest.toString(), String.valueOf(file.get("fileId")), String.valueOf(rows.get(0).get("fileId")));
		Map<String, Object> form = browser.post("data/config/file.do?method=getPromotedForm", "fileId", String.valueOf(file.get("fileId")));
		assertEquals(form.toString(), Boolean.TRUE, form.get("success"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void restorePutsAStoredFileOnTheSwitch() throws Exception {
		NodeInfo node = discoverSwitch(Files.readAllBytes(new File(CONFIG).toPath()));
		// The restore needs the FTP server, so its port is set before it starts.
		int ftpPort = port(FtpServer.class, FtpServer.KeyFtpPort, freeTcpPort());
		assertTrue("FTP server on " + ftpPort, FtpServer.instance().isAlive());

		// the file as fileUpload.do leaves it, then recorded by the config file page
		byte[] restored = "! restored by restoretest\nhostname \"switch-restored\"\n".getBytes(StandardCharsets.UTF_8);
		restoreName = "restoretest_" + System.currentTimeMillis() + ".cfg";
		// This writes straight into the upload folder, where file.do?method=add expects the file.
		File stored = new File(PropertiesUtils.getUploadPath("config", false) + "Switch/" + restoreName);
		stored.getParentFile().mkdirs();
		Files.write(stored.toPath(), restored);
		Map<String, Object> added = browser.post("data/config/file.do?method=add", "fileName", "restore test",
				"realName", restoreName, "vendor", node.getVendor(), "deviceType", node.getDeviceType(), "deviceModel",
				node.getDeviceModel(), "version", "1", "description", "restore test");
		assertEquals(added.toString(), Boolean.TRUE, added.get("success"));
		Long fileId = db.queryForObject("select fileId from config_file where realFileName = ?", Long.class, restoreName);

		Map<String, Object> started = browser.post("data/config/file.do?method=restore", "fileId", String.valueOf(fileId),
				"fileName", "restore test", "addEntitys", "_" + node.getNodeId());
		assertEquals(started.toString(), Boolean.TRUE, started.get("success"));
		Map<String, Object> result = browser.waitForEnd(
				"data/config/file.do?method=result&workId=" + started.get("workId"), 60000);
		List<Map<String, Object>> details = (List<Map<String, Object>>) result.get("list");
		assertEquals(result.toString(), 1, details.size());
		assertEquals(result.toString(), String.valueOf(JobConstants.DETAIL_SUCCESS), String.valueOf(details.get(0).get("status")));
		assertEquals(result.toString(), String.valueOf(JobConstants.JOB_STATUS_Success),
				String.valueOf(((Map<String, Object>) result.get("workProcess")).get("workStatus")));
		// This holds what the switch downloaded by TFTP.
		assertArrayEquals(restored, transfer.config());

		// the same run's details by its job, on this page and on the job page
		Object jobId = ((Map<String, Object>) result.get("workProcess")).get("jobId");
		for (String byJob : new String[] { "data/config/file.do?method=result", "data/job/job.do?method=getResult" }) {
			// The URLs already carry ?method, so jobId is appended with &.
			Map<String, Object> reply = browser.post(byJob + "&jobId=" + jobId, "start", "0", "limit", "10");
			assertEquals(reply.toString(), 1, ((List<Object>) reply.get("list")).size());
		}
		assertEquals(2, device.get(new OID("1.3.6.1.4.1.4526.21.6.2.8.0")).toInt());
	}

	/**
	 * Starts the switch stand-in holding the configuration, with its transfer table, on a free port,
	 * logs in and discovers it through the discovery page with a credential for that port.
	 */
	private NodeInfo discoverSwitch(byte[] config) throws Exception {
		db = TestWebApp.db();
		assertTrue("a node already holds 127.0.0.1", HHNEConnection.getInstance().getNodeByIP("127.0.0.1") == null);
		// The socket is bound to port 0 and closed to learn a free port. Another process could
		// take it before the TFTP server binds it.
		DatagramSocket udp = new DatagramSocket(0);
		int freeUdp = udp.getLocalPort();
		udp.close();
		int tftpPort = port(TFTPServerLauncher.class, TFTPServerLauncher.KeyTftpPort, freeUdp);
		assertTrue(TFTPServerLauncher.getInstance().isAlive());
		serverIP = setServerIP("127.0.0.1");
		device = new SnmpDeviceStandIn(new FileReader("stubs/snmp-device/data/smi7-switch.txt"), "public", "private");
		transfer = new TftpConfigTransfer(new OID("1.3.6.1.4.1.4526.21.6.2"), config, tftpPort);
		transfer.install(device);
		int port = device.start(0);

		browser = new WebClient();
		assertEquals(Boolean.TRUE, browser.login("admin", "password").get("success"));
		credentialId = (String) browser.discoverStandIn(port, 60000).get("credentialId");
		NodeInfo node = HHNEConnection.getInstance().getNodeByIP("127.0.0.1");
		assertNotNull("the switch was not discovered", node);
		return node;
	}

	/**
	 * The FTP and TFTP servers read their port only from resource.properties, whose loaded settings
	 * have no setter, so a free port goes into them here, unless another test already started that
	 * server.
	 */
	private static int port(Class<?> server, String key, int free) throws Exception {
		Field started = server.getDeclaredField("instance");
		started.setAccessible(true);
		// A null instance means the server has not started, so it will read the port set here.
		if (started.get(null) == null) {
			// This loads the settings first, so myProperties is set before it is read.
			PropertiesUtils.getPropertyValue(key);
			Field settings = PropertiesUtils.class.getDeclaredField("myProperties");
			settings.setAccessible(true);
			((MyPropertiesUtils) settings.get(null)).getProperties(false).setProperty(key, String.valueOf(free));
		}
		// This returns the port in effect. That is the older one if the server was already
		// running, which is why callers use this value.
		return Integer.parseInt(PropertiesUtils.getPropertyValue(key).trim());
	}

	private static int freeTcpPort() throws Exception {
		ServerSocket tcp = new ServerSocket(0);
		int free = tcp.getLocalPort();
		tcp.close();
		return free;
	}

	/** The address devices are told; returns the one it replaces. */
	private static String setServerIP(String ip) throws Exception {
		Field field = ServerProperty.class.getDeclaredField("serverIP");
		field.setAccessible(true);
		String old = (String) field.get(ServerProperty.getInstance());
		field.set(ServerProperty.getInstance(), ip);
		return old;
	}

	@After
	public void removeNodeAndFiles() throws Exception {
		// Restored first, so a failure in the cleanup below cannot leave devices told this test's
		// address.
		if (serverIP != null) {
			setServerIP(serverIP);
		}
		NodeInfo node = HHNEConnection.getInstance().getNodeByIP("127.0.0.1");
		if (node != null) {
			// The files are deleted while their config_file rows still name them.
			for (String name : db.queryForList("select realFileName from config_file where nodeId = ?", String.class,
					node.getNodeId())) {
				new File(PropertiesUtils.getUploadPath("config", false) + "Switch/" + name).delete();
			}
			db.update("delete from config_file where nodeId = ?", node.getNodeId());
			HHNEConnection.getInstance().deleteDevices(node, null);
		}
		// The restore file's row was added without this node, so it is removed by its name.
		if (restoreName != null) {
			new File(PropertiesUtils.getUploadPath("config", false) + "Switch/" + restoreName).delete();
			db.update("delete from config_file where realFileName = ?", restoreName);
		}
		if (credentialId != null) {
			browser.post("data/admin/credential.do?method=delete", "ids", credentialId);
		}
		if (device != null) {
			device.stop();
		}
	}
}
