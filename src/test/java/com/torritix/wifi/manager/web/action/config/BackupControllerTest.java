package com.torritix.wifi.manager.web.action.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.business.service.tftp.TFTPServerLauncher;
import com.torritix.wifi.manager.comm.properties.MyPropertiesUtils;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.stubs.device.SnmpDeviceStandIn;
import com.torritix.wifi.manager.stubs.device.TftpConfigUpload;
import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.testsupport.WebClient;

import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Test;
import org.snmp4j.smi.OID;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * A configuration backup run from the backup page: the smart switch stand-in is discovered, then
 * backup.do?method=execute backs it up on the job scheduler. The switch's adapter asks it by SNMP SET
 * to upload its configuration by TFTP to this server (127.0.0.1, the program's TFTP server on a free
 * test port), the stand-in does so, and the backup ends with the file in the config upload folder
 * and its config_file row.
 */
public class BackupControllerTest {

	private static final String CONFIG = "stubs/snmp-device/data/smi7-switch-config.txt";

	private SnmpDeviceStandIn device;
	private WebClient browser;
	private String credentialId;
	private JdbcTemplate db;
	private String serverIP;

	@Test
	@SuppressWarnings("unchecked")
	public void backupStoresTheSwitchConfiguration() throws Exception {
		db = new JdbcTemplate((DataSource) TestWebApp.rootContext().getBean("dataSource"));
		assertTrue("a node already holds 127.0.0.1", HHNEConnection.getInstance().getNodeByIP("127.0.0.1") == null);
		byte[] config = Files.readAllBytes(new File(CONFIG).toPath());
		int tftpPort = tftpPort();
		assertTrue(TFTPServerLauncher.getInstance().isAlive());
		serverIP = setServerIP("127.0.0.1");
		device = new SnmpDeviceStandIn(new FileReader("stubs/snmp-device/data/smi7-switch.txt"), "public", "private");
		new TftpConfigUpload(new OID("1.3.6.1.4.1.4526.21.6.2"), config, tftpPort).install(device);
		int port = device.start(0);

		browser = new WebClient();
		assertEquals(Boolean.TRUE, browser.login("admin", "password").get("success"));
		String name = "backuptest switch " + System.currentTimeMillis();
		Map<String, Object> added = browser.post("data/admin/credential.do?method=add", "name", name, "protocol", "1",
				"port", String.valueOf(port), "readCommunit", "public", "writeCommunit", "private", "timeout", "2",
				"retries", "0");
		assertEquals(added.toString(), Boolean.TRUE, added.get("success"));
		credentialId = String.valueOf(db.queryForObject("select credentialId from system_credential where name = ?",
				Long.class, name));
		Map<String, Object> started = browser.post("data/admin/discover.do?method=execute", "discoverType", "3",
				"singleIp", "127.0.0.1", "credentialSimple", credentialId, "icmpPing", "false", "remoteHostname",
				"false", "enableLldp", "false", "manageIcmpOnly", "false", "manageUnclassified", "false");
		assertEquals(started.toString(), Boolean.TRUE, started.get("success"));
		waitForEnd("data/admin/discover.do?method=result&workId=" + started.get("workId"));
		NodeInfo node = HHNEConnection.getInstance().getNodeByIP("127.0.0.1");
		assertNotNull("the switch was not discovered", node);

		started = browser.post("data/config/backup.do?method=execute", "name", "backuptest", "fileName", "switch-1 backup",
				"version", "1", "description", "backup test", "sendEmail", "false", "addEntitys", "_" + node.getNodeId());
		assertEquals(started.toString(), Boolean.TRUE, started.get("success"));
		Map<String, Object> result = waitForEnd("data/config/backup.do?method=result&workId=" + started.get("workId"));
		List<Map<String, Object>> details = (List<Map<String, Object>>) result.get("list");
		assertEquals(result.toString(), 1, details.size());
		assertEquals(result.toString(), String.valueOf(JobConstants.DETAIL_SUCCESS), String.valueOf(details.get(0).get("status")));

		Map<String, Object> file = db.queryForMap("select * from config_file where nodeId = ?", node.getNodeId());
		assertEquals("switch-1 backup", file.get("fileName"));
		assertEquals("FS728TLP", file.get("deviceModel"));
		String realName = (String) file.get("realFileName");
		assertTrue(realName, realName.matches("127001_\\d+\\.cfg"));
		File backup = new File(FtpUserManager.getInstance().getUserFolder("user"), "config_file/Switch/" + realName);
		assertArrayEquals(config, Files.readAllBytes(backup.toPath()));
		assertEquals(new File(PropertiesUtils.getUploadPath("config", false) + "Switch/" + realName).getCanonicalPath(),
				backup.getCanonicalPath());
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> waitForEnd(String resultPath) throws Exception {
		for (long end = System.currentTimeMillis() + 60000;;) {
			Map<String, Object> result = browser.post(resultPath, "start", "0", "limit", "10");
			Map<String, Object> work = (Map<String, Object>) result.get("workProcess");
			if (work != null && work.get("endTime") != null) {
				return result;
			}
			if (System.currentTimeMillis() > end) {
				fail("the job did not end: " + result);
			}
			Thread.sleep(500);
		}
	}

	/**
	 * The TFTP server reads its port only from resource.properties, whose loaded settings have no
	 * setter, so a free port goes into them here, unless another test already started the server.
	 */
	private static int tftpPort() throws Exception {
		Field started = TFTPServerLauncher.class.getDeclaredField("instance");
		started.setAccessible(true);
		if (started.get(null) == null) {
			DatagramSocket udp = new DatagramSocket(0);
			int free = udp.getLocalPort();
			udp.close();
			PropertiesUtils.getPropertyValue(TFTPServerLauncher.KeyTftpPort);
			Field settings = PropertiesUtils.class.getDeclaredField("myProperties");
			settings.setAccessible(true);
			((MyPropertiesUtils) settings.get(null)).getProperties(false).setProperty(TFTPServerLauncher.KeyTftpPort,
					String.valueOf(free));
		}
		return Integer.parseInt(PropertiesUtils.getPropertyValue(TFTPServerLauncher.KeyTftpPort).trim());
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
		if (serverIP != null) {
			setServerIP(serverIP);
		}
		NodeInfo node = HHNEConnection.getInstance().getNodeByIP("127.0.0.1");
		if (node != null) {
			for (String name : db.queryForList("select realFileName from config_file where nodeId = ?", String.class,
					node.getNodeId())) {
				new File(PropertiesUtils.getUploadPath("config", false) + "Switch/" + name).delete();
			}
			db.update("delete from config_file where nodeId = ?", node.getNodeId());
			HHNEConnection.getInstance().deleteDevices(node, null);
		}
		if (credentialId != null) {
			browser.post("data/admin/credential.do?method=delete", "ids", credentialId);
		}
		if (device != null) {
			device.stop();
		}
	}
}
