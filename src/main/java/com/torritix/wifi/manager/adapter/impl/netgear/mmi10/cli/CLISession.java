/*
 * Drives a device command line over a raw TCP socket, sending a line and collecting the reply
 * text. The constructor connects right away and starts a ReceiveMsg reader thread. That thread
 * appends incoming text to responseMsg and notifies the shared lock when the buffer ends in a
 * known prompt. sendCommand clears responseMsg, writes and flushes, then waits on the lock until
 * notified or until the timeout passes, and returns whatever has gathered. login, enable, backup,
 * restore, upgrade and reboot are fixed command sequences that answer the device's y/n prompts and
 * look for keywords in the replies. Callers construct the session, then login, then run
 * operations, then logout and closeSession.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.cli;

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

public class CLISession 
{
	private final static Logger log = Logger.getLogger(CLISession.class);
	/**
	 * Reply wait in milliseconds used by the short sendCommand overloads and whenever a timeout of
	 * zero or less is passed; the constructor replaces the 10000 default.
	 */
	int TIME_OUT = 10000;
	
	private String host;
	private int port;
	
	/**
	 * Set true once the streams are open, and cleared by closeSession or by the reader thread at
	 * end of stream or on a read error; the reader loops only while it is true.
	 */
	public boolean isConnected = false;
	
	/**
	 * Monitor shared by the two threads: the sender waits on it and the reader notifies it when a
	 * prompt arrives.
	 */
	private Object lock = new Object();
	
	public String curCtag = null;
	
	/**
	 * Written by the sender thread (cleared before each command) and by the reader thread (each
	 * received chunk appended).
	 */
	String responseMsg = "";
	
	private Hashtable msgs = new Hashtable();
	
	
	private Socket socket = null;
	PrintWriter out = null; 
	BufferedReader in = null;
	
	/**
	 * Connects during construction, so a session object only exists if the socket and streams
	 * opened; otherwise the wrapped exception from initSocket propagates.
	 */
	public CLISession(final String host, final int port, final int timeOut) throws Exception
	{
		this.host = host;
		this.port = port;
		this.TIME_OUT = timeOut;
		initSocket();
	}
	
	private synchronized void initSocket() throws Exception
	{
		boolean result = true;
		try 
		{
			socket = new Socket(host, port);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(),"utf-8"));
			out = new PrintWriter(socket.getOutputStream(), false);
			
			isConnected = true;
			
			// The reader starts only after in and out are assigned and isConnected is true, so its
			// loop begins with a readable stream.
			new ReceiveMsg().start();
		} 
		catch (UnknownHostException e) 
		{
			result = false;
			CLISession.log.error(e);
			throw new Exception("Init socket failed on " + host + ":" + port, e);
		} 
		catch (IOException e) 
		{
			result = false;
			CLISession.log.error(e);
			throw new Exception("Init socket failed on " + host + ":" + port, e);
		}
		finally
		{
			// result is false only after one of the catch blocks, so on that path whatever was
			// already opened is closed before the wrapped exception leaves the method.
			if (!result)
			{
				if (in != null)
				{
					try
					{
						in.close();
					}
					catch (IOException e){}
				}
				if (in != null)
				{
					try
					{
						in.close();
					}
					catch (IOException e){}
				}
				
				if (out != null)
				{
					out.close();
				}
				if (socket != null)
				{
					try
					{
						socket.close();
					}
					catch (IOException e){}
				}
			}
		}
	}
	
	/**
	 * The username is sent as the first command and the password second, with the password kept
	 * out of the log. Login succeeds only if the trimmed reply to the password ends with ">".
	 * Either reply containing the connection-limit notice throws before that check.
	 */
	public void login(String username, String password) throws Exception
	{
		String response = sendCommand(username);
		if (response.trim().toLowerCase().indexOf("maximum number of connections reached") > -1)
		{
			throw new Exception("Maximum number of connections reached");
		}
		
		response = sendCommand(password, TIME_OUT, true, false);
		if (response.trim().toLowerCase().indexOf("maximum number of connections reached") > -1)
		{
			throw new Exception("Maximum number of connections reached");
		}
		
		if (response == null || !response.trim().endsWith(">"))
		{
			throw new Exception("Incorrect user/password for Telnet credential");
		}
		
	}
	
	/**
	 * Waits 3 s for the logout reply and answers "n" if the device offers to save changes. Every
	 * exception is swallowed, so logout never throws.
	 */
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
	 * Clearing isConnected first stops the reader loop, and closing the socket makes any read in
	 * progress end with an exception, which also ends that thread.
	 */
	public synchronized void closeSession()
	{
		isConnected = false;
		if (out != null)
		{
			out.close();
		}
		if (socket != null)
		{
			try
			{
				socket.close();
			}
			catch (IOException e){}
		}
		
		if (in != null)
		{
			try
			{
				in.close();
			}
			catch (IOException e){}
		}
	}
	
	public boolean isConnected()
	{
		return isConnected;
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
	
	/**
	 * With enterFlag true println adds a line separator; with false the text goes out bare, as
	 * reboot does for single-key answers.
	 */
	public String sendCommand(final String str, int timeout, final boolean enterFlag)
					throws Exception
	{
		return sendCommand(str, timeout, enterFlag, true);
	}
	
	// logCommand false keeps the sent text (e.g. a password) out of the log
	private String sendCommand(final String str, int timeout, final boolean enterFlag, final boolean logCommand)
					throws Exception
	{
		if (timeout <= 0)
		{
			timeout = TIME_OUT;
		}
		
		// Clearing the buffer before writing means the returned text begins with what arrives
		// after this command, not with replies to earlier ones.
		responseMsg = "";
		
		if (enterFlag)
		{
			out.println(str.toString());
		}
		else
		{
			out.print(str.toString());
		}
		
		out.flush();
		
		// the receiver thread notifies once a prompt has arrived
		synchronized(lock)
		{
			try
			{
				// Returns on notify or after timeout milliseconds, whichever comes first; an
				// interrupt is ignored, and in every case the buffer is returned as it stands.
				lock.wait(timeout);
			}
			catch (InterruptedException e){}
		}
		
		String loggedCommand = logCommand ? str.toString() : "******";
		// The shared field is read once, so the check and the return value use the same text even
		// if the reader appends more afterwards.
		String receivedMsg = responseMsg;
		if (receivedMsg == null)
		{
			CLISession.log.error("Response timeout for command:" + loggedCommand);
			throw new Exception("Response timeout.");
		}
		else
		{
			CLISession.log.info("response for " + loggedCommand + ":" + receivedMsg);
		}
		
		return receivedMsg;
	}
	
	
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
	 * Copies a file from TFTP into the startup config, waits up to 600000 ms (10 minutes) after
	 * confirming, and throws unless the reply contains "successful".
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
	 * Copies the image from TFTP with a 30-minute confirmation wait and throws unless the reply
	 * says "successful". It then marks the image to boot with a 3-minute wait and reboots.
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
	 * Sends the enable password only when the reply to "enable" ends with "password:"; a null
	 * password is sent as an empty line. It throws only if the reply contains "authentication
	 * denied"; with no password prompt it returns at once.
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
	 * Sends reload, then a bare "y", and a second bare "y" if the device asks y/n again. Every
	 * error is swallowed because the connection may drop as the device restarts.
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
	 * Reads up to 4096 chars at a time and appends them to the shared buffer. It wakes the sender
	 * when the trimmed buffer ends with ")#", ") >", "Password:" or "(y/n)", or contains the
	 * connection-limit notice. Replies ending in any other text are not signalled, so the sender
	 * waits out its full timeout.
	 */
	public class ReceiveMsg extends Thread 
	{
		@Override
		public void run()
		{	
			Pattern pattern = null;
			Matcher matcher = null;
			
			int len = -1;
			int headerPosition = -1;
			int identifyPosition = -1;
			String msg = "";
			
			String preCtag = "";
			String packageMsg = "";
			while (isConnected)
			{
				char[] tagChar = new char[4096];
				
				String ctag = null; 
				boolean isHeader = false;
				boolean isIdentify = false;
				String temp = "";
				msg = "";
				headerPosition = -1;
				try 
				{
					if ((len = in.read(tagChar)) != -1)
					{
						msg = new String(tagChar, 0, len);
						CLISession.log.info("Receive a response from " + host + " :" + msg);
						responseMsg += msg;
						
						// wake the waiting sender once a prompt or the connection-limit notice is seen
						if (responseMsg.trim().endsWith(")#") 
								|| responseMsg.trim().endsWith(") >")
									|| responseMsg.trim().endsWith("Password:")
									|| responseMsg.trim().endsWith("(y/n)")
								|| responseMsg.trim().toLowerCase().indexOf("maximum number of connections reached") > -1)
						{
							synchronized(lock)
							{
								lock.notify();
							}
						}
					}
					else
					{
						// read returning -1 means the peer closed the stream, so the loop stops.
						isConnected = false;
					}
				}
				catch (Exception ex)
				{
					// any read error ends reading
					isConnected = false;
				}
			}
		}
	}
	
	/**
	 * Runs connect, login, backup, logout and close in order; exceptions are swallowed and the
	 * session is closed if it was created.
	 */
	public static void main(String[] args)
	{
		long start = new Date().getTime();
		CLISession session = null;
		try
		{
			session = new CLISession("192.168.0.104", 23, 3000);
			session.login("admin", "");
			
			session.backup("192.168.0.135", "config_file/Switch/test.cfg", "<enable-password>");
			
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
