package com.torritix.wifi.manager.business.service.tftp;

import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.apache.commons.net.io.FromNetASCIIOutputStream;
import org.apache.commons.net.io.ToNetASCIIInputStream;
import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPAckPacket;
import org.apache.commons.net.tftp.TFTPDataPacket;
import org.apache.commons.net.tftp.TFTPErrorPacket;
import org.apache.commons.net.tftp.TFTPPacket;
import org.apache.commons.net.tftp.TFTPPacketException;
import org.apache.commons.net.tftp.TFTPReadRequestPacket;
import org.apache.commons.net.tftp.TFTPRequestPacket;
import org.apache.log4j.Logger;

/**
 * The program's TFTP server (RFC 1350 on Apache Commons Net's TFTP packets). Devices read restore
 * and firmware files from, and write backups to, the FtpUserManager folder; folders named in a
 * written path are created, and paths that leave the folder are refused. Listens on
 * resource.properties server.tftp.port, 69 by default. Each transfer runs on its own thread and
 * port, in 512-byte blocks whose number wraps after 65535, so files of any size go through.
 */
public class TFTPServerLauncher implements Runnable {

	private static final Logger log = Logger.getLogger(TFTPServerLauncher.class);

	public static final String KeyTftpPort = "server.tftp.port";
	/** Milliseconds to wait for the peer, and how many times a block is sent before giving up. */
	private static final int TIMEOUT = 5000;
	private static final int RETRIES = 5;

	private static TFTPServerLauncher instance = null;

	private File root = null;
	private TFTP tftp = null;
	private volatile boolean alive = false;

	public static synchronized TFTPServerLauncher getInstance() {
		if (instance == null) {
			instance = new TFTPServerLauncher();
		}
		return instance;
	}

	private TFTPServerLauncher() {
		int port = TFTP.DEFAULT_PORT;
		try {
			String value = PropertiesUtils.getPropertyValue(KeyTftpPort);
			if (value != null && value.trim().length() > 0) {
				port = Integer.parseInt(value.trim());
			}
			root = new File(FtpUserManager.getInstance().getUserFolder("user")).getCanonicalFile();
			root.mkdirs();
			tftp = new TFTP();
			// Must come before open, which applies the default timeout to the new socket. Zero
			// means receive on the server socket blocks without limit, so the listening loop never
			// wakes up while idle.
			tftp.setDefaultTimeout(Duration.ZERO);
			tftp.open(port);
			// Set before the thread starts so run enters its loop. If open fails, alive stays
			// false and no thread is started.
			alive = true;
			Thread thread = new Thread(this, "TFTPServer");
			thread.setDaemon(true);
			thread.start();
			log.info("TFTP server started on port " + port);
		} catch (Throwable ex) {
			System.out.println("Failed to start TFTP server.");
			log.error("Failed to start TFTP server on port " + port, ex);
		}
	}

	public boolean isAlive() {
		return alive;
	}

	/**
	 * Takes read and write requests on the server port and hands each to a transfer thread.
	 */
	public void run() {
		while (alive) {
			try {
				final TFTPPacket request = tftp.receive();
				// Only read and write requests start a transfer. Stray data, ack or error packets
				// on the server port are dropped.
				if (request instanceof TFTPRequestPacket) {
					Thread thread = new Thread("TFTPTransfer") {
						public void run() {
							transfer((TFTPRequestPacket) request);
						}
					};
					thread.setDaemon(true);
					thread.start();
				}
			} catch (TFTPPacketException ex) {
				log.debug("Ignore a malformed TFTP packet: " + ex.getMessage());
			} catch (IOException ex) {
				log.error("TFTP server stopped", ex);
				// An I/O error on the server socket ends the loop for good, and nothing here
				// reopens it.
				alive = false;
			}
		}
	}

	private void transfer(TFTPRequestPacket request) {
		InetAddress host = request.getAddress();
		int port = request.getPort();
		TFTP session = new TFTP();
		try {
			// With no port given, the session gets its own ephemeral port, which is the transfer
			// ID the client answers to. It keeps the library's default timeout, which receiveFrom
			// depends on.
			session.open();
			File file = resolve(request.getFilename());
			if (file == null) {
				session.send(new TFTPErrorPacket(host, port, TFTPErrorPacket.ACCESS_VIOLATION, "Access violation"));
			} else if (request instanceof TFTPReadRequestPacket) {
				sendFile(session, host, port, file, request.getMode());
			} else {
				receiveFile(session, host, port, file, request.getMode());
			}
		} catch (Throwable ex) {
			log.error("TFTP transfer of " + request.getFilename() + " with " + host.getHostAddress() + " failed", ex);
			try {
				// String.valueOf turns a null message into "null". A failure to send this error is
				// ignored because the peer may already be gone.
				session.send(new TFTPErrorPacket(host, port, TFTPErrorPacket.UNDEFINED, String.valueOf(ex.getMessage())));
			} catch (Throwable e) {
			}
		} finally {
			session.close();
		}
	}

	/**
	 * The file a request names under the root folder, or null when the name leads out of it.
	 */
	private File resolve(String name) throws IOException {
		// Backslashes become separators, and the canonical form resolves ".." and links before the
		// check, so "../x" lands outside root and is refused.
		File file = new File(root, name.replace('\\', '/')).getCanonicalFile();
		// Path.startsWith compares whole name elements, so a sibling folder whose name only begins
		// with the root's name is not inside it.
		if (file.equals(root) || !file.toPath().startsWith(root.toPath())) {
			return null;
		}
		return file;
	}

	private void sendFile(TFTP session, InetAddress host, int port, File file, int mode) throws Exception {
		if (!file.isFile()) {
			session.send(new TFTPErrorPacket(host, port, TFTPErrorPacket.FILE_NOT_FOUND, "File not found"));
			return;
		}
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		if (mode == TFTP.NETASCII_MODE) {
			in = new ToNetASCIIInputStream(in);
		}
		try {
			byte[] data = new byte[TFTPPacket.SEGMENT_SIZE];
			int block = 1;
			int length;
			// read may return fewer bytes than asked, so it repeats until the block is full or the
			// file ends. A short block tells the client the file is done, so a 1024-byte file goes
			// as two full blocks and then an empty block 3.
			do {
				length = 0;
				int n;
				while (length < data.length && (n = in.read(data, length, data.length - length)) > 0) {
					length += n;
				}
				if (!sendUntilAcked(session, new TFTPDataPacket(host, port, block, data, 0, length), host, port, block)) {
					log.warn("TFTP client " + host.getHostAddress() + " stopped reading " + file);
					return;
				}
				// Block numbers wrap from 65535 to 0, matching the 16-bit field.
				block = (block + 1) & 0xFFFF;
			} while (length == data.length);
		} finally {
			in.close();
		}
	}

	/**
	 * Sends one block until the client acknowledges it; false when the client reports an error or
	 * stays silent through every retry.
	 */
	private boolean sendUntilAcked(TFTP session, TFTPPacket packet, InetAddress host, int port, int block)
			throws Exception {
		session.send(packet);
		// A block is sent at most RETRIES times, with TIMEOUT waited after each send: 5 × 5000 ms
		// = 25 s. An acknowledgement for another block neither counts as a try nor triggers a
		// resend, so duplicates do not multiply.
		for (int tries = 1; tries <= RETRIES;) {
			TFTPPacket reply = receiveFrom(session, host, port);
			if (reply == null) {
				if (tries++ < RETRIES) {
					session.send(packet);
				}
			} else if (reply instanceof TFTPAckPacket && ((TFTPAckPacket) reply).getBlockNumber() == block) {
				return true;
			} else if (reply instanceof TFTPErrorPacket) {
				return false;
			}
		}
		return false;
	}

	private void receiveFile(TFTP session, InetAddress host, int port, File file, int mode) throws Exception {
		// resolve never returns the root, so the file always has a parent inside it.
		file.getParentFile().mkdirs();
		// The temp file sits in the target folder so the final move stays on one file system. An
		// interrupted upload never replaces an existing file.
		File temp = File.createTempFile("tftp", ".tmp", file.getParentFile());
		OutputStream out = new BufferedOutputStream(new FileOutputStream(temp));
		if (mode == TFTP.NETASCII_MODE) {
			out = new FromNetASCIIOutputStream(out);
		}
		boolean done = false;
		try {
			// Block 0 acknowledges the write request itself, and the client's first data block is
			// 1.
			TFTPPacket ack = new TFTPAckPacket(host, port, 0);
			session.send(ack);
			int block = 1;
			int tries = 0;
			while (!done) {
				TFTPPacket packet = receiveFrom(session, host, port);
				if (packet == null) {
					// tries counts consecutive silent waits and is reset by each new block. Each
					// timeout resends the last acknowledgement.
					if (++tries >= RETRIES) {
						log.warn("TFTP client " + host.getHostAddress() + " stopped writing " + file);
						return;
					}
					session.send(ack);
				} else if (packet instanceof TFTPDataPacket) {
					TFTPDataPacket data = (TFTPDataPacket) packet;
					// a repeated earlier block only means our acknowledgement was lost
					if (data.getBlockNumber() == block) {
						out.write(data.getData(), data.getDataOffset(), data.getDataLength());
						ack = new TFTPAckPacket(host, port, block);
						block = (block + 1) & 0xFFFF;
						tries = 0;
						done = data.getDataLength() < TFTPPacket.SEGMENT_SIZE;
						if (done) {
							// the whole file is on disk before the client hears it is taken
							out.close();
							Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
						}
					}
					session.send(ack);
				} else if (packet instanceof TFTPErrorPacket) {
					return;
				}
			}
		} finally {
			// After a successful move the temp name no longer exists. On any other exit this
			// removes the partial upload.
			out.close();
			temp.delete();
		}
	}

	/**
	 * The next packet from the transfer's peer, or null after TIMEOUT ms; packets from anyone else
	 * are dropped.
	 */
	private TFTPPacket receiveFrom(TFTP session, InetAddress host, int port) throws Exception {
		// A fixed deadline, so packets from other senders cannot stretch the wait beyond TIMEOUT.
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end) {
			try {
				TFTPPacket packet = session.receive();
				if (packet.getAddress().equals(host) && packet.getPort() == port) {
					return packet;
				}
			} catch (SocketTimeoutException ex) {
				// Thrown by the session socket's own timeout when nothing at all arrives.
				return null;
			}
		}
		return null;
	}
}
