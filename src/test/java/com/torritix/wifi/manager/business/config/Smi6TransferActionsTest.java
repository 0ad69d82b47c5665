/*
 * Runs the smi6 backup and restore actions against an HTTP listener on a free loopback port that
 * serves one connection at a time. It is started before each test and stopped after it. GETs are
 * answered with a form leading to the next page plus a CSRFToken, POSTs with a short body, and
 * each of these answers carries a SID cookie. A path ending "/a1" gets a broken-off answer. Both
 * tests expect the action to fail with its class's failed-transfer message.
 */
package com.torritix.wifi.manager.business.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.torritix.wifi.manager.adapter.impl.netgear.smi6.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Backup and restore of the smi6 switch against a local listener in the place of its web
 * server: it hands out the CSRF token of each page asked for and a session cookie at login, and
 * breaks off its answer to the transfer request, which gives an error with no message.
 */
public class Smi6TransferActionsTest {

	private ServerSocket listener;
	private Thread device;

	@Before
	public void startListener() throws Exception {
		listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		device = new Thread(() -> {
			// Loops until accept throws, which happens once stopListener closes the socket, and
			// the thread then returns.
			while (true) {
				try (Socket socket = listener.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
					// The request line split on spaces, with the method in [0] and the path in
					// [1].
					String[] request = in.readLine().split(" ");
					int length = 0;
					// Reads headers up to the blank line, keeping only Content-Length. The body is
					// then read and dropped, so the request is consumed before the answer is
					// written.
					for (String line; !(line = in.readLine()).isEmpty();) {
						if (line.toLowerCase().startsWith("content-length:")) {
							length = Integer.parseInt(line.substring(15).trim());
						}
					}
					// Each read gets a new buffer sized to the chars still owed and adds the count
					// read; the contents are not kept.
					for (int n = 0; n < length; n += in.read(new char[length - n])) {
					}
					String answer;
					// A chunked header with no chunk after it, followed by the socket closing,
					// ends the stream before any body arrives.
					if (request[1].endsWith("/a1")) {
						// a chunked answer that ends before its first chunk
						answer = "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n";
					} else {
						// Example: GET "/" gives a form to "/base/cheetah_login.html", GET "/x"
						// gives a form to "/x/a1", and any POST gives "logged in".
						String page = request[0].equals("POST") ? "logged in\n" : "<FORM ACTION=\""
								+ (request[1].equals("/") ? "/base/cheetah_login.html" : request[1] + "/a1")
								+ "\">\n<INPUT TYPE=\"hidden\" NAME=CSRFToken VALUE=\"T17\">\n";
						// Content-Length tells the client where the body ends on this HTTP/1.0
						// answer.
						answer = "HTTP/1.0 200 OK\r\nSet-Cookie: SID=S17; path=/\r\nContent-Length: " + page.length() + "\r\n\r\n" + page;
					}
					socket.getOutputStream().write(answer.getBytes(StandardCharsets.ISO_8859_1));
				} catch (IOException e) {
					return;
				}
			}
		});
		device.start();
	}

	@After
	public void stopListener() throws Exception {
		// Closing the socket makes the blocked accept throw, ending the thread; join waits at most
		// 10 seconds for it.
		listener.close();
		device.join(10000);
	}

	@Test
	public void restoreReportsABrokenOffTransferAnswerAsAFailedTransfer() throws Exception {
		try {
			new RS_Action_Common().restoreCFG("127.0.0.1", credentials(), null, "TFTP", "IPv4", "127.0.0.1", "cfg/", "switch.cfg");
			fail("the transfer answer was broken off");
		} catch (Exception expected) {
			// Only the failed-transfer message passes, so any other exception text, such as one
			// from the login steps, fails the test.
			assertEquals(RS_Action_Common.CUS_Exception_failedMessage, expected.getMessage());
		}
	}

	@Test
	public void backupReportsABrokenOffTransferAnswerAsAFailedTransfer() throws Exception {
		try {
			new BK_Action_Common().backupCFG("127.0.0.1", credentials(), null, "TFTP", "IPv4", "127.0.0.1", "cfg/", "switch.cfg");
			fail("the transfer answer was broken off");
		} catch (Exception expected) {
			assertEquals(BK_Action_Common.CUS_Exception_failedMessage, expected.getMessage());
		}
	}

	/**
	 * Protocol code 6 and the listener's port; this must run after startListener has set listener.
	 */
	private List<SystemCredential> credentials() {
		SystemCredential http = new SystemCredential();
		http.setProtocol(6);
		http.setPort(listener.getLocalPort());
		http.setUserName("admin");
		http.setPassword("secret17");
		return Collections.singletonList(http);
	}
}
