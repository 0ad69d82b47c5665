/*
 * Calls fileDown.do through a WebClient for three answers. The first is the page ranges for a
 * record count. The second is the connection files for a node registered only in the
 * HHNEConnection singleton. The third is the script bundle that the login page references, fetched
 * without a login.
 */
package com.torritix.wifi.manager.web.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.testsupport.WebClient;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/**
 * fileDown.do: the export ranges of a list, the terminal connection files of a device and the
 * pages' script bundle, which the login page loads before anyone is logged in.
 */
public class FileDownControllerTest {

	@Test
	public void exportRangesSplitTheRecordsByTheDownloadLimit() throws Exception {
		WebClient browser = new WebClient();
		browser.login("admin", "password");
		// file.download.temp.limit is 3000
		Map<String, Object> reply = browser.post("fileDown.do?method=getFileCount", "configValue", "7000");
		// With 7000 records and a limit of 3000 there are three ranges; the first two are full,
		// and the last one runs from 6001 only to the count itself.
		assertEquals(reply.toString(), Arrays.asList("1 - 3000", "3001 - 6000", "6001 - 7000"), reply.get("list"));
	}

	@Test
	public void connectionFilesNameTheDevice() throws Exception {
		WebClient browser = new WebClient();
		browser.login("admin", "password");
		NodeInfo node = new NodeInfo();
		node.setNodeId(-1515L);
		node.setIpAddress("127.0.0.253");
		HHNEConnection.getInstance().setNodeById(node);
		try {
			String ssh = browser.get("fileDown.do?method=getConnectConfig&type=ssh&nodeId=-1515");
			// The ssh file must name the host, port 22 and an SSH title with the address, and the
			// telnet file port 23 and a Telnet title.
			assertTrue(ssh, ssh.contains("host = 127.0.0.253") && ssh.contains("port = 22") && ssh.contains("SSH:127.0.0.253"));
			// The returned text may contain no '{' at all, so any braced token left in the output
			// fails the test.
			assertFalse(ssh, ssh.contains("{"));
			String telnet = browser.get("fileDown.do?method=getConnectConfig&type=telnet&nodeId=-1515");
			assertTrue(telnet, telnet.contains("port = 23") && telnet.contains("Telnet:127.0.0.253"));
			assertFalse(telnet, telnet.contains("{"));
		} finally {
			HHNEConnection.getInstance().removeNodeById(-1515L);
		}
	}

	@Test
	public void theLoginPageLoadsTheScriptBundleBeforeTheLogin() throws Exception {
		WebClient browser = new WebClient();
		String page = browser.get("login.html");
		// The page carries the src HTML-escaped, so it is matched with &amp;; it is turned back
		// into & before the bundle itself is fetched, still without a login.
		String src = "fileDown.do?method=mergerFile&amp;t=common";
		assertTrue(page, page.contains("<script src=\"" + src + "\">"));
		String script = browser.get(src.replace("&amp;", "&"));
		assertTrue(script, script.contains("function post("));
	}
}
