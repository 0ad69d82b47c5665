package com.torritix.wifi.manager.business.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.torritix.wifi.manager.business.service.ftp.FtpServer;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.business.service.tftp.TFTPServerLauncher;
import com.torritix.wifi.manager.comm.properties.MyPropertiesUtils;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;

import org.apache.commons.io.FileUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;
import org.junit.After;
import org.junit.Test;

/**
 * The program's FTP and TFTP servers, on ports chosen for the test, take a device's upload into the
 * one shared folder <webroot>/WEB-INF/ftp and serve it back, each also serving what the other took.
 */
public class FileServersTest {

    private static final String HOST = "127.0.0.1";
    private final File folder = new File(FtpUserManager.getInstance().getUserFolder("user"), "jobtest");

    @After
    public void removeFiles() throws Exception {
        // Removed after each test, because makeDirectory("jobtest") must succeed on the next run.
        FileUtils.deleteDirectory(folder);
    }

    @Test
    public void uploadIsServedBack() throws Exception {
        // Port 0 lets the system pick a free port; the sockets are closed so the servers can bind
        // those ports.
        ServerSocket tcp = new ServerSocket(0);
        DatagramSocket udp = new DatagramSocket(0);
        int freeTcp = tcp.getLocalPort();
        int freeUdp = udp.getLocalPort();
        tcp.close();
        udp.close();
        // Port 21 applies when resource.properties has no such key.
        int ftpPort = portOf(FtpServer.class, FtpServer.KeyFtpPort, freeTcp, 21);
        int tftpPort = portOf(TFTPServerLauncher.class, TFTPServerLauncher.KeyTftpPort, freeUdp, TFTP.DEFAULT_PORT);
        assertTrue(FtpServer.instance().isAlive());
        assertTrue(TFTPServerLauncher.getInstance().isAlive());

        // not a multiple of the 512-byte TFTP block, so the last block is short
        byte[] backup = new byte[3 * 512 + 100];
        // A fixed seed gives the same bytes on every run.
        new Random(1).nextBytes(backup);
        FTPClient ftp = new FTPClient();
        ftp.connect(HOST, ftpPort);
        try {
            assertTrue(ftp.login("user", "password"));
            // In passive mode the client opens the data connections, so the server needs no route
            // back to it.
            ftp.enterLocalPassiveMode();
            // Binary type keeps the bytes unchanged, so the arrays compare equal.
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            assertTrue(ftp.makeDirectory("jobtest"));
            assertTrue(ftp.storeFile("jobtest/ftp.cfg", new ByteArrayInputStream(backup)));
            assertArrayEquals(backup, Files.readAllBytes(new File(folder, "ftp.cfg").toPath()));
            assertArrayEquals(backup, ftpGet(ftp, "jobtest/ftp.cfg"));
            // The TFTP server serves what the FTP server took, from the same folder.
            assertArrayEquals(backup, tftpGet(tftpPort, "jobtest/ftp.cfg"));

            // a written path's folders are made
            TFTPClient tftp = new TFTPClient();
            tftp.open();
            try {
                // jobtest/Switch does not exist yet, so the server must create it.
                tftp.sendFile("jobtest/Switch/tftp.cfg", TFTP.BINARY_MODE, new ByteArrayInputStream(backup), HOST, tftpPort);
            } finally {
                tftp.close();
            }
            // whole on disk as soon as the last block is acknowledged, as a device's job reads it
            assertArrayEquals(backup, Files.readAllBytes(new File(folder, "Switch/tftp.cfg").toPath()));
            assertArrayEquals(backup, tftpGet(tftpPort, "jobtest/Switch/tftp.cfg"));
            assertArrayEquals(backup, ftpGet(ftp, "jobtest/Switch/tftp.cfg"));
        } finally {
            ftp.disconnect();
        }
    }

    private static byte[] ftpGet(FTPClient ftp, String path) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(ftp.retrieveFile(path, out));
        return out.toByteArray();
    }

    private static byte[] tftpGet(int port, String path) throws Exception {
        TFTPClient tftp = new TFTPClient();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        tftp.open();
        try {
            tftp.receiveFile(path, TFTP.BINARY_MODE, out, HOST, port);
        } finally {
            tftp.close();
        }
        return out.toByteArray();
    }

    /**
     * The servers read their port only from resource.properties, and the loaded settings have no
     * setter, so the free port goes into them here, unless another test in this JVM already
     * started that server, which then keeps the port it was started on.
     */
    private static int portOf(Class<?> server, String key, int free, int defaultPort) throws Exception {
        // An unset "instance" means this JVM has not started that server yet.
        Field started = server.getDeclaredField("instance");
        started.setAccessible(true);
        if (started.get(null) == null) {
            // Read once first, so the settings are loaded before the port is written into them.
            PropertiesUtils.getPropertyValue(key);
            Field settings = PropertiesUtils.class.getDeclaredField("myProperties");
            settings.setAccessible(true);
            ((MyPropertiesUtils) settings.get(null)).getProperties(false).setProperty(key, String.valueOf(free));
        }
        String port = PropertiesUtils.getPropertyValue(key);
        // A missing key falls back to the protocol's default port.
        return port == null ? defaultPort : Integer.parseInt(port.trim());
    }
}
