/*
 * Offers the same scripted device operations as CLISession over an SSH shell from SSHClientUtils.
 * The constructor only obtains a client instance. login connects with a SystemCredential built
 * from the user, password and stored port, and every sendCommand then goes through the client's
 * shell: enterFlag chooses its run call or its answer call. backup, restore, enable and reboot
 * follow the telnet session's exchange sequences. upgrade instead walks a boot menu reached with
 * Ctrl+Z, and closeSession disconnects the client.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi_4500.cli;

import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.utils.SSHClientUtils;

import java.io.PrintWriter;
import java.util.Date;

import org.apache.log4j.Logger;

public class SSHSession {
    private static final Logger log = Logger.getLogger(SSHSession.class);
    /**
     * Default wait in milliseconds for the overloads that take no timeout.
     */
    int TIME_OUT = 10000;
    private String host;
    private int port;
    PrintWriter out = null;
    
    SSHClientUtils.SSHClient client = null;

    public SSHSession(String host, int port, int timeout) throws Exception {
        this.host = host;
        this.port = port;
        this.TIME_OUT = timeout;
        initSocket();
    }
    
    /**
     * Only fetches the client; no connection exists until login.
     */
    private synchronized void initSocket() throws Exception {
        client = SSHClientUtils.getClientInstance();
    }

    /**
     * The port stored by the constructor goes into the credential. A false status from connect
     * becomes an exception, so later commands run only after a successful login.
     */
    public void login(String user, String password) throws Exception {
    	SystemCredential credential = new SystemCredential();
    	credential.setUserName(user);
    	credential.setPassword(password);
    	credential.setPort(this.port);
    	SSHClientUtils.SSHResult result = client.connect(credential, this.host);
    	log.info("SSH login result:" + result );
        if (result.getStatus() == false){
            throw new Exception("Incorrect user/password for SSH session credential");
        }
    }

    /**
     * Same exchange as the telnet logout: wait 3 s, decline saving with n if asked, and swallow
     * errors.
     */
    public void logout() {
        try {
            String msg = sendCommand("logout", 3000);
            if (msg.endsWith("Would you like to save them now? (y/n)"))
                sendCommand("n", 2000);
        } catch (Exception e) {
        }
    }

    public synchronized void closeSession() {
       client.disconnect();
    }

    public String sendCommand(String msg) throws Exception {
        return sendCommand(msg, this.TIME_OUT);
    }
    
    /**
     * The char overloads send single control keys, such as char 26 (Ctrl+Z) in upgrade.
     */
    public String sendCommand(char msg) throws Exception {
        return sendCommand(msg, this.TIME_OUT);
    }

    public String sendCommand(String message, int timeout) throws Exception {
        return sendCommand(message, timeout, true);
    }
    
    public String sendCommand(char message, int timeout) throws Exception {
        return sendCommand(message, timeout, true);
    }

    /**
     * The timeout is handed to the shell unchanged; unlike the telnet session, there is no
     * fallback for values of zero or less.
     */
    public String sendCommand(String message, int timeout, boolean enterFlag) throws Exception {
        String receivedMsg = null;

        if (enterFlag) {
        	receivedMsg = client.getShell().run(message, timeout); 
        } else {
            receivedMsg = client.getShell().answer(message, timeout); 
        }
        log.info("response for " + message.toString() + ":\n" + receivedMsg);

        return receivedMsg;
    }
    
    public String sendCommand(char message, int timeout, boolean enterFlag) throws Exception {
        String receivedMsg = null;

        if (enterFlag) {
        	receivedMsg = client.getShell().run(message, timeout); 
        } else {
            receivedMsg = client.getShell().answer(message, timeout); 
        }
        log.info("response for " + message + ":\n" + receivedMsg);

        return receivedMsg;
    }

    /**
     * Same sequence as the telnet backup: save and confirm with 60 s, copy to TFTP and confirm
     * with 30 s, then up to 21 empty-line polls of 10 s each until "successful" appears.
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
        while ((f == false) && (i++ <= 20)) {
            response = sendCommand("", 10000);
            if (response.toLowerCase().indexOf("successful") > -1) {
                f = true;
            }
        }
        if (f == false) {
            throw new Exception("File transfer failed");
        }
    }

    /**
     * The y confirmation goes through the shell's answer call with 60 s to finish; the reply must
     * contain "successful" before reboot is called.
     */
    public void restore(String ftpIP, String fileName, String enablePassword) throws Exception {
        enable(enablePassword);

        String cmd = "copy tftp://" + ftpIP + "/" + fileName + " startup-config";
        String response = sendCommand(cmd);
        cmd = "y";
        response = sendCommand(cmd, 60000, false);
        if (response.toLowerCase().indexOf("successful") == -1) {
            throw new Exception("File transfer failed");
        }
        reboot();
    }

    /**
     * Works through the boot menu rather than CLI commands: an empty line, then Ctrl+Z, each with
     * 2 s waits. Every step must see its expected text, or the method throws "Invalid command".
     */
    public void upgrade(String ftpIP, String fileName, String imageName, String enablePassword) throws Exception {
        
        String response = sendCommand("", 2000);
        // Ctrl+Z brings up the boot menu
        response = sendCommand((char)26, 2000, false);
        if ((response != null) && (response.trim().toLowerCase().indexOf("menu") > -1)) {
            // Menu choice 3 must lead to a prompt asking for an IP address, which is answered with
            // the TFTP server address.
            response = sendCommand("3", 2000, false);
            if ((response != null) && (response.trim().toLowerCase().indexOf("ip address") > -1)) {
                response = sendCommand(ftpIP+"\n", 2000, false);
                log.info("end to input tftp server ipaddress" );
                if ((response != null) && (response.trim().toLowerCase().endsWith("port number (defaults to 69):"))) {
                    // A bare Enter accepts the default port 69 offered in the prompt.
                    response = sendCommand("\n", 2000, false);
                    log.info("end to input tftp port" );
                    if ((response != null) && (response.trim().toLowerCase().indexOf("tftp filename or") > -1) )
                    {
                    	// The file name is sent with a leading slash and 900,000 ms (15 min) to
                    	// transfer.
                    	response = sendCommand("/"+fileName+"\n", 900000, false);
                    	log.info("end to input tftp file name" );
                    	// A [y/n] question about copying the ONIE image is confirmed with y. A
                    	// reply that already shows unpacking needs no answer. Any other reply
                    	// counts as a failed transfer.
                    	if ((response != null) && (response.trim().toLowerCase().indexOf("copying onie image") > -1) && (response.trim().toLowerCase().trim().endsWith("[y/n]")))
                    	{
                    		response = sendCommand("y\n", 3000, false);
                    		log.info("end to input y" );
                    	} 
                    	else if ((response != null) && (response.trim().toLowerCase().indexOf("unpacking") > -1)) 
                    	{
                    	} else {
                    		throw new Exception("File transfer failed");
                    	}
                    	// If the reply shows the menu again, choice 4 is sent with a 1 s wait.
                    	if((response != null) && (response.trim().toLowerCase().indexOf("menu") > -1)) {
                    		response = sendCommand("4",1000, false);
                    		log.info("end to input 4" );
                    	}
                    } else {
                    	throw new Exception("Invalid command");
                    }
                } else {
                	throw new Exception("Invalid command");
                }
            } else {
            	throw new Exception("Invalid command");
            }
        } else {
            throw new Exception("Invalid command");
        }
    }

    /**
     * Sends the enable password only when prompted; a null password goes as an empty line, and a
     * reply with "authentication denied" raises an exception.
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
     * Performs exactly the same enable exchange and password check as enable.
     */
    public void breakDown(String enablePassword) throws Exception {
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
     * Same answers as the telnet reboot: n to a save question, then y to the confirmation. Errors
     * are swallowed.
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
     * Manual run over SSH: log in, back up, log out, then always close the client.
     */
    public static void main(String[] args) {
        long t1 = new Date().getTime();
        SSHSession session = null;
        try {
            session = new SSHSession("192.168.0.82", 22, 10000);
            session.login("admin", "");
            session.backup("192.168.0.55", "config_file/Switch/test.cfg", "ENABLE_PASSWORD");
            session.logout();
        } catch (Exception e) {
        }
        if (session != null)
            session.closeSession();
    }
}
