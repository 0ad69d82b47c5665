/*
 * Carries HTTP connection settings and builds them from a persisted SystemCredential. The
 * SystemCredential overload copies port, user name and password only when isHTTPCredential holds,
 * and returns null otherwise. The NodeCredential overload just hands the node's system credential
 * to it, so the type check lives in one place.
 */
package com.torritix.wifi.manager.adapter.mo;

import com.torritix.wifi.manager.persistent.eo.credential.NodeCredential;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

public class HTTPCredential  extends DeviceCredential{
	
	/**
	 * These defaults apply to a bare instance, and to retry and timeout when the stored credential
	 * leaves them null; the factory always overwrites the port.
	 */
	private int port=80;
	private int retry=1;
	private int timeout=10000;
	private String user;
	private String password;
	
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
	
	/**
	 * Returns a new instance on each call, or null when the credential is null or not an HTTP
	 * credential.
	 */
	public static  HTTPCredential getCredential(SystemCredential credential){
		if(credential!=null&&credential.isHTTPCredential()){
			HTTPCredential httpCre=new HTTPCredential();
			httpCre.setPort(credential.getPort());
			httpCre.setUser(credential.getUserName());
			httpCre.setPassword(credential.getPassword());
			// Null retries or timeout keep the defaults of 1 and 10000, and a non-null timeout is
			// copied without any scaling.
			if(credential.getRetries()!=null){
				httpCre.setRetry(credential.getRetries());
			}
			if(credential.getTimeout()!=null){
				httpCre.setTimeout(credential.getTimeout());
			}
			return httpCre;
		}
		return null;
	}
	
	/**
	 * Unwraps the node's system credential when it is an HTTP credential.
	 * Otherwise it returns null.
	 */
	public static  HTTPCredential getCredential(NodeCredential credential){
		if(credential!=null){
			return getCredential(credential.getSystemCredential());
		}
		return null;
	}
}
