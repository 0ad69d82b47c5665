package com.torritix.wifi.manager.stubs.device;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/**
 * Stand-in for a switch's side of a configuration backup or restore started over SNMP, for the SNMP
 * device stand-in: a transfer table (for smi7 1.3.6.1.4.1.4526.21.6.2) with .1 operation (1 upload,
 * 2 download), .2 file type, .3 image, .4 server address, .5 folder, .6 file name, .7 start and
 * .8 status. When 1 is written to start, the stand-in sends its configuration text by TFTP to the
 * address, folder and file the manager wrote (upload), or fetches that file by TFTP and takes it as
 * its configuration (download), and shows status 1 (transferring), then 2 (done) or 3 (failed). It
 * talks to loopback addresses only, and to the given TFTP port, since a device is told only the
 * address: an address of this machine (the manager tells devices its own address, the machine's
 * first non-loopback one) is reached on 127.0.0.1, any other address fails the transfer.
 */
public class TftpConfigTransfer implements SnmpDeviceStandIn.SetHook {

	private final OID transferTable;

	private volatile byte[] config;

	private final int tftpPort;

	public TftpConfigTransfer(OID transferTable, byte[] config, int tftpPort) {
		this.transferTable = transferTable;
		this.config = config;
		this.tftpPort = tftpPort;
	}

	/** The configuration the device holds now. */
	public byte[] config() {
		return config;
	}

	/** Puts the transfer objects, at rest, into the device and hooks their start object. */
	public void install(SnmpDeviceStandIn device) {
		for (int column = 1; column <= 8; column++) {
			device.put(column(column), column == 4 ? new IpAddress("0.0.0.0")
					: column == 5 || column == 6 ? new OctetString() : new Integer32(0));
		}
		device.onSet(column(7), this);
	}

	/** Runs inside the SET, so the transfer goes on its own thread. */
	public void set(final SnmpDeviceStandIn device, OID oid, Variable value) {
		final int operation = device.get(column(1)).toInt();
		if (value.toInt() != 1 || (operation != 1 && operation != 2)) {
			return;
		}
		final InetAddress server = ((IpAddress) device.get(column(4))).getInetAddress();
		final String file = device.get(column(5)).toString() + device.get(column(6)).toString();
		device.put(column(8), new Integer32(1));
		new Thread("TftpConfigTransfer") {
			public void run() {
				int status = 3;
				InetAddress target = loopback(server);
				if (target != null) {
					TFTPClient tftp = new TFTPClient();
					try {
						tftp.open();
						if (operation == 1) {
							tftp.sendFile(file, TFTP.BINARY_MODE, new ByteArrayInputStream(config), target, tftpPort);
						} else {
							ByteArrayOutputStream received = new ByteArrayOutputStream();
							tftp.receiveFile(file, TFTP.BINARY_MODE, received, target, tftpPort);
							config = received.toByteArray();
						}
						status = 2;
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						tftp.close();
					}
				}
				device.put(column(8), new Integer32(status));
			}
		}.start();
	}

	/** The loopback address that reaches the server, or null when the server is not this machine. */
	private static InetAddress loopback(InetAddress server) {
		if (server.isLoopbackAddress()) {
			return server;
		}
		try {
			return NetworkInterface.getByInetAddress(server) != null ? InetAddress.getByName("127.0.0.1") : null;
		} catch (IOException e) {
			return null;
		}
	}

	private OID column(int column) {
		return new OID(transferTable).append(column).append(0);
	}
}
