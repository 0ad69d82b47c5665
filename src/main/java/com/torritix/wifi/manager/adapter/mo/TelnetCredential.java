/*
 * Carries Telnet login settings, including a separate enable password, and builds them from
 * persisted credentials. The SystemCredential factory returns a new instance only for Telnet
 * credentials. It copies port, user, password and enable password, and keeps the retry and timeout
 * defaults when the stored values are null. The NodeCredential overload gates on the node's system
 * credential and then delegates to that factory.
 */
package com.torritix.wifi.manager.adapter.mo;

import com.torritix.wifi.manager.persistent.eo.credential.NodeCredential;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

public class TelnetCredential extends DeviceCredential{
	
	private int port=23;
	private int retry=1;
	private int timeout=10000;
	private String user;
	private String password;
	/**
	 * Filled from the stored credential's enable password, and null on a bare instance until set.
	 */
	private String enablePassword;
	
	public void setPort(int port) {
		this.port = port;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public void setRetry(int retry) {
		this.retry = retry;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	
	public void setEnablePassword(String enablePassword) {
		this.enablePassword = enablePassword;
	}
	
	public int getPort() {
		return port;
	}
	public int getTimeout() {
		return timeout;
	}
	public int getRetry() {
		return retry;
	}
	public String getUser() {
		return user;
	}
	public String getPassword() {
		return password;
	}
	
	
	public String getEnablePassword() {
		return enablePassword;
	}
	
	/**
	 * Returns null when the credential is null or fails isTelnetCredential, so callers must handle
	 * a missing result.
	 */
	public static  TelnetCredential getCredential(SystemCredential credential){
		if(credential!=null&&credential.isTelnetCredential()){
			TelnetCredential telnetCre=new TelnetCredential();
			telnetCre.setPort(credential.getPort());
			telnetCre.setUser(credential.getUserName());
			telnetCre.setPassword(credential.getPassword());
			telnetCre.setEnablePassword(credential.getPasswordEnable());
			// Null retries or timeout keep the defaults of 1 and 10000, and the timeout is copied
			// unscaled.
			if(credential.getRetries()!=null){
				telnetCre.setRetry(credential.getRetries());
			}
			if(credential.getTimeout()!=null){
				telnetCre.setTimeout(credential.getTimeout());
			}
			return telnetCre;
		}
		return null;
	}
	
	/**
	 * The gate checks that the node's system credential is a Telnet credential, and the delegate
	 * converts it. A non-null result needs a node credential whose system credential passes
	 * isTelnetCredential.
	 */
	public static  TelnetCredential getCredential(NodeCredential credential){
		// The null check on the system credential has to come before isTelnetCredential, because
		// && short-circuits and so skips the call when it is null.
		if(credential!=null&&credential.getSystemCredential()!=null&&credential.getSystemCredential().isTelnetCredential()){
			return getCredential(credential.getSystemCredential());
		}
		return null;
	}
}
