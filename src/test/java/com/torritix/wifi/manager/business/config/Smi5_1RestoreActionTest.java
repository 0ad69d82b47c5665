package com.torritix.wifi.manager.business.config;

import static org.junit.Assert.assertEquals;

import com.torritix.wifi.manager.adapter.impl.netgear.smi5_1.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;

/**
 * Restore of the smi5_1 switch against a local listener in the place of its web server (a plain
 * socket, as the switch's status query "?{LoadStatus}" is no valid URI for a stricter server).
 */
public class Smi5_1RestoreActionTest {

	@Test
	public void failedResetAfterTheTransferLeavesTheRestoreDone() throws Exception {
		ServerSocket listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread device = new Thread(() -> {
			while (true) {
				try (Socket socket = listener.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
					int length = 0;
					for (String line; !(line = in.readLine()).isEmpty();) {
						if (line.toLowerCase().startsWith("content-length:")) {
							length = Integer.parseInt(line.substring(15).trim());
						}
					}
					char[] body = new char[length];
					for (int n = 0; n < length; n += in.read(body, n, length - n)) {
					}
					// the reset of the load status after the transfer finds the switch gone
					if (new String(body).contains("<LoadStatus action=\"delete\">")) {
						continue;
					}
					// every answer reports a finished copy
					String page = "<statusCode>0</statusCode>\n<copyStatusType>5</copyStatusType>\n";
					socket.getOutputStream().write(("HTTP/1.0 200 OK\r\nsessionID: S17;\r\nContent-Length: " + page.length() + "\r\n\r\n" + page)
							.getBytes(StandardCharsets.ISO_8859_1));
				} catch (IOException e) {
					return;
				}
			}
		});
		device.start();
		try {
			SystemCredential http = new SystemCredential();
			http.setProtocol(6);
			http.setPort(listener.getLocalPort());
			http.setUserName("admin");
			http.setPassword("secret17");
			assertEquals(Collections.singletonList("File transfer operation completed successfully."), new RS_Action_Common().restoreCFG(
					"127.0.0.1", Collections.singletonList(http), null, null, null, "127.0.0.1", "cfg/", "switch.cfg"));
		} finally {
			listener.close();
			device.join(10000);
		}
	}
}
