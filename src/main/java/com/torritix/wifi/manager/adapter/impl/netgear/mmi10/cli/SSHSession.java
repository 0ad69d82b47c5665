/*
 * Gives the same command API as the telnet CLI session but runs it over SSH through an
 * SSHClientUtils client. Construction only obtains a client, and the connection is made in login
 * with a SystemCredential built from the arguments. Each sendCommand passes the text to the
 * client's shell with a timeout and returns that reply, with no reader thread or lock. backup,
 * restore, upgrade, enable and reboot send the same command sequences and check the replies the
 * same way.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.cli;

import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.utils.SSHClientUtils;

import java.io.PrintWriter;
import java.util.Date;

import org.apache.log4j.Logger;

public class SSHSession 
{
	private final static Logger log = Logger.getLogger(SSHSession.class);
	int TIME_OUT = 10000;
	
	private String host;
	private int port;
	
	PrintWriter out = null; 
	SSHClientUtils.SSHClient client = null;
	
	public SSHSession(final String host, final int port, final int timeOut) throws Exception
	{
		this.host = host;
		this.port = port;
		this.TIME_OUT = timeOut;
		initSocket();
	}
	
	/**
	 * Only obtains the client instance; no connection exists until login.
	 */
	private synchronized void initSocket() throws Exception
	{
		client = SSHClientUtils.getClientInstance();
	}
	
	/**
	 * Always connects on port 22, overwriting the port given to the constructor, and throws if the
	 * SSH result status is false.
	 */
	public void login(String username, String password) throws Exception
	{
		SystemCredential credential = new SystemCredential();
		credential.setUserName(username);
		credential.setPassword(password);
		port = 22;
		credential.setPort(port);
		
		SSHClientUtils.SSHResult result = client.connect(credential, host);
		SSHSession.log.info("SSH login result:" + result);
		if (!result.getStatus())
		{
			throw new Exception("Incorrect user/password for SSH session credential");
		}
		
	}
	
	public void logout()
	{
		try
	 	{
	 		String msg = sendCommand("logout", 3000);
 			if (msg.endsWith("Would you like to save them now? (y/n)"))
 			{
 				msg = sendCommand("n", 2000);
 			}
			
		}
		catch (Exception e)
		{}
	 }
	
	/**
	 * Disconnects through the client; this works only if login ran, since the client alone holds
	 * the connection.
	 */
	public synchronized void closeSession()
	{
		client.disconnect();
	}
	
	public String sendCommand(final String str)
						throws Exception
	{
		return sendCommand(str, TIME_OUT);
	}
	
	public String sendCommand(final String str, final int timeout)
					throws Exception
	{
		return sendCommand(str, timeout, true);
	}
	
	public String sendCommand(final String str, int timeout, final boolean enterFlag)
					throws Exception
	{
		return sendCommand(str, timeout, enterFlag, true);
	}
	
	// logCommand false keeps the sent text (e.g. a password) out of the log
	private String sendCommand(final String str, int timeout, final boolean enterFlag, final boolean logCommand)
					throws Exception
	{
		// The text and timeout go straight to the shell's run call, and its reply is returned
		// after logging, masked when logCommand is false.
		String receivedMsg = client.getShell().run(str, timeout);
		SSHSession.log.info("response for " + (logCommand ? str.toString() : "******") + ":" + receivedMsg);
		
		return receivedMsg;
	}
	
	
	/**
	 * Same sequence as the telnet backup: save with a 60 s wait, copy the config to TFTP, confirm
	 * with a 30 s wait, then up to 21 empty-line polls of 10 s each until a reply contains
	 * "successful", otherwise throw.
	 */
	public void backup(String tftpServerIP, String fileName, String enablePassword)
			throws Exception
	{
		enable(enablePassword);
		
		String cmd = "save";
		String response = sendCommand(cmd);
		cmd = "y";
		response = sendCommand(cmd, 60000);
		
		cmd = "copy nvram:startup-config tftp://" + tftpServerIP + "/" 
				+ fileName;
		response = sendCommand(cmd);
		
		cmd = "y";
		int i = 0;
		boolean f = false;
		response = sendCommand(cmd, 30000);
		if (response.toLowerCase().indexOf("successful") > -1)
		{
			f =true;
		}
		while (!f && i++ <= 20)
		{
			response = sendCommand("", 10000);
			if (response.toLowerCase().indexOf("successful") > -1)
			{
				f =true;
			}
		}
		
		if (!f)
		{
			throw new Exception("File transfer failed");
		}
	}
	

	/**
	 * Copies from TFTP into the startup config with a 10-minute confirmation wait and throws
	 * unless the reply contains "successful".
	 */
	public void restore(String tftpServerIP, String fileName, String enablePassword)
			throws Exception
	{
		enable(enablePassword);
		
    	String cmd = "copy tftp://" + tftpServerIP + "/" 
    			+ fileName + " nvram:startup-config";
    	String response = sendCommand(cmd);
    	
    	cmd = "y";
		response = sendCommand(cmd, 600000);
		if (response.toLowerCase().indexOf("successful") == -1)
		{
			throw new Exception("File transfer failed");
		}
	}
	

	/**
	 * Copies the image with a 30-minute wait, checks for "successful", sets the boot image with a
	 * 3-minute wait, then reboots.
	 */
	public void upgrade(String tftpServerIP, String fileName, String imageName, String enablePassword)
			throws Exception
	{
		enable(enablePassword);
		
		long start = new Date().getTime();
		
    	String cmd = "copy tftp://" + tftpServerIP + "/" 
    			+ fileName + " " + imageName;
    	String response = sendCommand(cmd);
    	
    	cmd = "y";
		response = sendCommand(cmd, 1800000);
		if (response.toLowerCase().indexOf("successful") == -1)
		{
			throw new Exception("File transfer failed");
		}
    	
    	cmd = "boot system " + imageName;
		response = sendCommand(cmd, 180000);
		
		reboot();
	}
	
	
	/**
	 * Answers the enable password prompt only when the reply ends in "password:", sends null as
	 * empty and unlogged, and throws on "authentication denied".
	 */
	public void enable(String enablePassword)
			throws Exception
	{
		String cmd = "enable";
		String response = sendCommand(cmd);
		if (response != null && response.trim().toLowerCase().endsWith("password:"))
		{
			if (enablePassword == null)
			{
				enablePassword = "";
			}
			
			response = sendCommand(enablePassword, TIME_OUT, true, false);
			if (response != null && response.trim().toLowerCase().indexOf("authentication denied") > -1)
			{
				throw new Exception("Incorrect Enable Password for Telnet credential");
			}
		}
	}
	
	
	/**
	 * Sends reload and one or two bare "y" answers; every error is swallowed, since the session
	 * may end as the device restarts.
	 */
	public void reboot()
	{
		try
		{
			String cmd = "reload";
	    	sendCommand(cmd);
	    	
	    	cmd = "y";
			String response = sendCommand(cmd, TIME_OUT, false);
			if (response != null && response.toLowerCase().indexOf("y/n") > -1)
			{
				cmd = "y";
		    	sendCommand(cmd, TIME_OUT, false);
			}
		}
		catch (Exception e)
		{
		}
	}
	
	/**
	 * Runs connect, login, backup, logout and close over SSH; exceptions are swallowed and the
	 * session is closed if it was created.
	 */
	public static void main(String[] args)
	{
		long start = new Date().getTime();
		SSHSession session = null;
		try
		{
			session = new SSHSession("192.168.0.82", 22, 10000);
			session.login("admin", "");
			
			session.backup("192.168.0.55", "config_file/Switch/test.cfg", "<enable-password>");
			
			session.logout();
		}
		catch (Exception e)
		{}
		
		if (session != null)
		{
			session.closeSession();
		}
	}
}
