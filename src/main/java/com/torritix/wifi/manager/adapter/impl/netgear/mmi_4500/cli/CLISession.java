/*
 * Drives a device command line over a raw TCP socket. The constructor opens the socket and starts
 * a ReceiveMsg reader thread. sendCommand clears responseMsg, writes the text and waits on lock
 * until the reader has appended output ending in a recognised prompt or confirmation, or until the
 * timeout passes. login, enable, backup, restore, upgrade and reboot are scripted chains of such
 * exchanges that answer the device's y/n questions. Callers log in first and finish with
 * closeSession, whose socket close makes the reader's read fail and end its loop.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi_4500.cli;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class CLISession {
    private static final Logger log = Logger.getLogger(CLISession.class);
    /**
     * Default wait in milliseconds, used by the short sendCommand overloads and whenever a timeout
     * of zero or less is passed.
     */
    int TIME_OUT = 10000;
    private String host;
    private int port;
    /**
     * Shared with the reader thread: its loop runs only while this is true.
     */
    public boolean isConnected = false;
    /**
     * Monitor the sender waits on and the reader notifies when a reply looks complete.
     */
    private Object lock = new Object();
    public String curCtag = null;
    /**
     * Output gathered since the last command was sent; the sender resets it and the reader appends
     * to it.
     */
    String responseMsg = "";
    private Hashtable msgs = new Hashtable();
    private Socket socket = null;
    PrintWriter out = null;
    BufferedReader in = null;

    public CLISession(String host, int port, int timeout) throws Exception {
        this.host = host;
        this.port = port;
        this.TIME_OUT = timeout;
        initSocket();
    }

    /**
     * The result flag drives the finally block, which closes the reader, writer and socket only
     * when setup failed; on success they stay open for the session.
     */
    private synchronized void initSocket() throws Exception {
        boolean result = true;
        try {
            this.socket = new Socket(this.host, this.port);
            // Device output is decoded as UTF-8.
            this.in = new BufferedReader(new InputStreamReader(this.socket.getInputStream(), "utf-8"));
            // The writer does not flush by itself, so sendCommand flushes after every write.
            this.out = new PrintWriter(this.socket.getOutputStream(), false);

            // Must be set before the reader starts, or its while loop would exit at once.
            isConnected = true;
            ReceiveMsg receive = new ReceiveMsg();
            receive.start();
        } catch (UnknownHostException e) {
            result = false;
            log.error(e);
            throw new Exception("Init socket failed on " + this.host + ":" + this.port, e);
        } catch (IOException e) {
            result = false;
            log.error(e);
            throw new Exception("Init socket failed on " + this.host + ":" + this.port, e);
        } finally {
            if (!result) {
                if (this.in != null) {
                    try {
                        this.in.close();
                    } catch (IOException e) {
                    }
                }
                if (this.in != null) {
                    try {
                        this.in.close();
                    } catch (IOException e) {
                    }
                }
                if (this.out != null) {
                    this.out.close();
                }
                if (this.socket != null)
                    try {
                        this.socket.close();
                    } catch (IOException e) {
                    }
            }
        }
    }

    /**
     * Sends the user name and password as separate lines. Either reply may carry the device's
     * connection-limit notice, which the reader also treats as a reason to wake the sender.
     */
    public void login(String user, String password) throws Exception {
        String response = sendCommand(user);
        if (response.trim().toLowerCase().indexOf("maximum number of connections reached") > -1) {
            throw new Exception("Maximum number of connections reached");
        }
        response = sendCommand(password);
        if (response.trim().toLowerCase().indexOf("maximum number of connections reached") > -1) {
            throw new Exception("Maximum number of connections reached");
        }
        // Login counts as successful only if the password reply ends with a ">" prompt, for
        // example "(switch) >".
        if ((response == null) || (!response.trim().endsWith(">")))
            throw new Exception("Incorrect user/password for Telnet credential");
    }

    /**
     * Waits 3 s for the logout reply; if the device asks to save unsaved changes, it answers n so
     * they are dropped. Every error is swallowed.
     */
    public void logout() {
        try {
            String msg = sendCommand("logout", 3000);
            if (msg.endsWith("Would you like to save them now? (y/n)"))
                sendCommand("n", 2000);
        } catch (Exception e) {
        }
    }

    /**
     * Clears the flag first, so when closing the socket makes the reader's read throw, its loop
     * stops instead of reading again.
     */
    public synchronized void closeSession() {
        this.isConnected = false;
        if (this.out != null) {
            this.out.close();
        }
        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (IOException e) {
            }
        }
        if (this.in != null)
            try {
                this.in.close();
            } catch (IOException e) {
            }
    }

    public boolean isConnected() {
        return this.isConnected;
    }

    public String sendCommand(String msg) throws Exception {
        return sendCommand(msg, this.TIME_OUT);
    }

    public String sendCommand(String message, int timeout) throws Exception {
        return sendCommand(message, timeout, true);
    }

    /**
     * enterFlag false writes the text without a line end, which suits single-key answers to y/n
     * prompts.
     */
    public String sendCommand(String message, int timeout, boolean enterFlag) throws Exception {
        if (timeout <= 0) {
            timeout = this.TIME_OUT;
        }
        // Reset before writing so the returned text belongs to this command only.
        this.responseMsg = "";

        if (enterFlag) {
            this.out.println(message.toString());
        } else {
            this.out.print(message.toString());
        }
        this.out.flush();

        // Returns early only when the reader calls notify. Otherwise wait ends after the timeout
        // and whatever partial output has arrived is returned. An interrupt is ignored in the same
        // way.
        synchronized (this.lock) {
            try {
                this.lock.wait(timeout);
            } catch (InterruptedException e) {
            }
        }

        String receivedMsg = this.responseMsg;

        if (receivedMsg == null) {
            log.error("Response timeout for command:" + message.toString());
            throw new Exception("Response timeout.");
        }
        log.info("response for " + message.toString() + ":" + receivedMsg);

        return receivedMsg;
    }

    /**
     * Requires privileged mode. It saves the running configuration and confirms with a 60 s wait,
     * then copies startup-config to the TFTP server and confirms with a 30 s wait.
     */
    public void backup(String ftpIP, String fileName, String enablePassword) throws Exception {
        enable(enablePassword);
        String cmd = "save";
        String response = sendCommand(cmd);
        cmd = "y";
        response = sendCommand(cmd, 60000);
        cmd = "copy startup-config tftp://" + ftpIP + "/" + fileName;
        response = sendCommand(cmd);
        cmd = "y";
        boolean f = false;
        int i = 0;
        response = sendCommand(cmd, 30000);
        if (response.toLowerCase().indexOf("successful") > -1) {
            f = true;
        }
        // Polls with empty lines until "successful" appears. i goes from 0 to 20 before the test
        // fails, so there are up to 21 polls of 10 s, about 210 s beyond the first wait.
        while ((f == false) && (i++ <= 20)) {
            response = sendCommand("", 10000);
            if (response.toLowerCase().indexOf("successful") > -1) {
                f = true;
            }
        }
        if (f == false)
            throw new Exception("File transfer failed");
    }

    /**
     * The y confirmation is sent without a line end and given 120 s. The reply must contain
     * "successful" before the device is reloaded.
     */
    public void restore(String ftpIP, String fileName, String enablePassword) throws Exception {
        enable(enablePassword);

        String cmd = "copy tftp://" + ftpIP + "/" + fileName + " startup-config";
        String response = sendCommand(cmd);
        cmd = "y";
        response = sendCommand(cmd, 120000, false);
        if (response.toLowerCase().indexOf("successful") == -1) {
            throw new Exception("File transfer failed");
        }
        reboot();
    }

    /**
     * Copies the file into the active image slot and allows 1,800,000 ms (30 min) for the
     * transfer, then selects the active image for the next boot with a 3 min wait.
     */
    public void upgrade(String ftpIP, String fileName, String imageName, String enablePassword) throws Exception {
        enable(enablePassword);

        long t1 = new Date().getTime();
        String cmd = "copy tftp://" + ftpIP + "/" + fileName + " " + "image active";
        String response = sendCommand(cmd);
        cmd = "y";
        response = sendCommand(cmd, 1800000);
        if (response.toLowerCase().indexOf("successful") == -1) {
            throw new Exception("File transfer failed");
        }
        cmd = "boot-system active";
        response = sendCommand(cmd, 180000);
    }

    /**
     * A password is sent only when the enable reply ends with "password:"; a null password goes as
     * an empty line. If there is no prompt, nothing else is sent.
     */
    public void enable(String enablePassword) throws Exception {
        String cmd = "enable";
        String response = sendCommand(cmd);
        if ((response != null) && (response.trim().toLowerCase().endsWith("password:"))) {
            if (enablePassword == null) {
                enablePassword = "";
            }
            response = sendCommand(enablePassword);
            if ((response != null) && (response.trim().toLowerCase().indexOf("authentication denied") > -1))
                throw new Exception("Incorrect Enable Password for Telnet credential");
        }
    }

    /**
     * reload may first ask whether to save changes, answered n, and then ask for confirmation,
     * answered y. Both answers are sent without a line end. The second check reads the latest
     * reply, whichever branch produced it. Errors are swallowed, so a reload that drops the link
     * does not fail restore.
     */
    public void reboot() {
        try {
            String cmd = "reload";
            String response = sendCommand(cmd);
            if ((response != null) && (response.toLowerCase().indexOf("save them now?") > -1)) {
                cmd = "n";
                response = sendCommand(cmd, 10000, false);
            }
            if ((response != null) && (response.toLowerCase().indexOf("y/n") > -1)) {
                cmd = "y";
                response = sendCommand(cmd, this.TIME_OUT, false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Manual run: log in, back up, log out, then close the session whether or not a step failed.
     */
    public static void main(String[] args) {
        long t1 = new Date().getTime();
        CLISession session = null;
        try {
            session = new CLISession("192.168.0.104", 23, 3000);
            session.login("admin", "");
            session.backup("192.168.0.135", "config_file/Switch/test.cfg", "ENABLE_PASSWORD");
            session.logout();
        } catch (Exception e) {
        }
        if (session != null)
            session.closeSession();
    }

    /**
     * Reader thread bound to the enclosing session; it shares in, responseMsg, lock and
     * isConnected with it.
     */
    public class ReceiveMsg extends Thread {
        public ReceiveMsg() {
        }

        /**
         * Reads chunks of up to 4096 chars while connected. End of stream or any read error marks
         * the session disconnected and stops the loop.
         */
        public void run() {
            Pattern pattern = null;
            Matcher matcher = null;
            int len = -1;
            int headerPosition = -1;
            int identifyPosition = -1;
            String msg = "";
            String preCtag = "";
            String packageMsg = "";
            while (CLISession.this.isConnected)
                try {
                    // A fresh 4096-char buffer for each read; only the first len chars are used.
                    char[] tagChar = new char[4096];

                    String ctag = null;
                    boolean isHeader = false;
                    boolean isIdentify = false;
                    String temp = "";
                    msg = "";
                    headerPosition = -1;
                    if ((len = CLISession.this.in.read(tagChar)) != -1) {
                        msg = new String(tagChar, 0, len);
                        CLISession.log.info("Receive a response from " + CLISession.this.host + " :" + msg);
                        CLISession session = CLISession.this;
                        // Appending lets a reply split across reads build up. For example
                        // "(switch) " followed by "#" completes the ") #" prompt the check below
                        // waits for.
                        session.responseMsg = (session.responseMsg + msg);

                        // wake the waiting sender once a prompt or a terminal message has arrived
                        if ((CLISession.this.responseMsg.trim().endsWith(") #")) || (CLISession.this.responseMsg.trim().endsWith(") >")) || (CLISession.this.responseMsg.trim().endsWith("Password:")) || (CLISession.this.responseMsg.trim().endsWith("(y/n)")) || (CLISession.this.responseMsg.trim().toLowerCase().indexOf("maximum number of connections reached") > -1)) {
                            synchronized (CLISession.this.lock) {
                                CLISession.this.lock.notify();
                            }
                        }
                    } else {
                        CLISession.this.isConnected = false;
                    }
                } catch (Exception ex) {
                    // Any exception ends reading.
                    CLISession.this.isConnected = false;
                }
        }
    }
}
