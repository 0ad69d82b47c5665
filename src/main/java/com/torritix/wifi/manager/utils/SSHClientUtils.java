package com.torritix.wifi.manager.utils;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

/**
 * SSH command-line sessions to devices (JSch): one client per device session, holding one
 * interactive shell.
 */
public class SSHClientUtils {
	private static Logger log = Logger.getLogger(SSHClientUtils.class);

	/**
	 * Milliseconds, used for both the session connect and the shell channel connect.
	 */
	private static final int CONNECT_TIMEOUT = 15000;

	/** Time without new output after which text ending like a prompt counts as complete. */
	private static final int QUIET_TIME = 300;

	/** A fresh, unconnected client. */
	public static SSHClient getClientInstance() {
		return new SSHClient();
	}

	public static class SSHResult {
		private boolean status;
		private String message;

		public SSHResult(boolean status, String message) {
			this.status = status;
			this.message = message;
		}

		public boolean getStatus() {
			return status;
		}

		public String toString() {
			return "status=" + status + ", message=" + message;
		}
	}

	public static class SSHClient {
		private Session session;
		private Channel channel;
		private SSHShell shell;

		/**
		 * Logs in with the credential's user name, password and port (22 when unset) and opens a
		 * shell; the login banner is read and dropped. A failure gives status false with the reason.
		 */
		public SSHResult connect(SystemCredential credential, String host) {
			try {
				Integer port = credential.getPort();
				// A null port means 22.
				session = new JSch().getSession(credential.getUserName(), host, port == null ? 22 : port.intValue());
				// A null password is sent as an empty one.
				session.setPassword(credential.getPassword() == null ? "" : credential.getPassword());
				// devices are not listed in a known_hosts file, and older firmware only offers these
				session.setConfig("StrictHostKeyChecking", "no");
				// The older algorithms are appended after JSch's own list, so the defaults are
				// still offered first and these are used only when the device offers nothing
				// newer.
				session.setConfig("server_host_key", session.getConfig("server_host_key") + ",ssh-rsa,ssh-dss");
				session.setConfig("kex", session.getConfig("kex") + ",diffie-hellman-group14-sha1,diffie-hellman-group1-sha1");
				session.setConfig("cipher.c2s", session.getConfig("cipher.c2s") + ",aes128-cbc,3des-cbc");
				session.setConfig("cipher.s2c", session.getConfig("cipher.s2c") + ",aes128-cbc,3des-cbc");
				session.connect(CONNECT_TIMEOUT);
				channel = session.openChannel("shell");
				// The streams are taken before the channel connects, so output the device sends
				// right after connecting is not missed.
				shell = new SSHShell(channel.getInputStream(), channel.getOutputStream(), channel);
				channel.connect(CONNECT_TIMEOUT);
				// The banner is drained here so the first command's answer does not start with it.
				log.debug("SSH banner of " + host + ": " + shell.read(3000));
				return new SSHResult(true, "connected to " + host);
			} catch (Exception e) {
				// Closes whatever was opened before the failure; either field may still be null.
				disconnect();
				return new SSHResult(false, e.getMessage());
			}
		}

		public SSHShell getShell() {
			return shell;
		}

		public void disconnect() {
			if (channel != null) {
				channel.disconnect();
			}
			if (session != null) {
				session.disconnect();
			}
		}
	}

	/**
	 * The device's command line. Each call sends text and returns what the device writes until it
	 * shows a prompt (output ending in > # : ? ) or ] and then quiet), or until timeout ms pass.
	 */
	public static class SSHShell {
		private InputStream in;
		private OutputStream out;
		private Channel channel;

		SSHShell(InputStream in, OutputStream out, Channel channel) {
			this.in = in;
			this.out = out;
			this.channel = channel;
		}

		/** Sends a command followed by Enter. */
		public String run(String command, int timeout) throws IOException {
			return send(command + "\n", timeout);
		}

		public String run(char key, int timeout) throws IOException {
			return send(key + "\n", timeout);
		}

		/** Answers a prompt: the text goes out as it is, with no Enter added. */
		public String answer(String text, int timeout) throws IOException {
			return send(text, timeout);
		}

		/** A single keystroke, such as Ctrl+Z (26). */
		public String answer(char key, int timeout) throws IOException {
			return send(String.valueOf(key), timeout);
		}

		private String send(String text, int timeout) throws IOException {
			// output left over from the previous exchange is not part of this answer
			while (in.available() > 0) {
				// Loops because skip may skip fewer bytes than asked.
				in.skip(in.available());
			}
			// ISO-8859-1 maps each char 0..255 to exactly one byte, so a control key such as 26
			// goes out as that single byte.
			out.write(text.getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			return read(timeout);
		}

		String read(int timeout) throws IOException {
			ByteArrayOutputStream received = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			long deadline = System.currentTimeMillis() + timeout;
			long lastData = System.currentTimeMillis();
			while (System.currentTimeMillis() < deadline) {
				if (in.available() > 0) {
					// available() > 0 means this read returns at least one byte without blocking.
					received.write(buffer, 0, in.read(buffer));
					lastData = System.currentTimeMillis();
					continue;
				}
				String text = received.toString("ISO-8859-1").trim();
				// The last non-blank character must look like a prompt and the device must have
				// been quiet for QUIET_TIME ms; a closed channel ends the read at once.
				if ((text.length() > 0 && ">#:?)]".indexOf(text.charAt(text.length() - 1)) >= 0
						&& System.currentTimeMillis() - lastData >= QUIET_TIME) || channel.isClosed()) {
					break;
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					// An interrupt ends the read early with whatever output has arrived.
					break;
				}
			}
			return received.toString("ISO-8859-1");
		}
	}
}
