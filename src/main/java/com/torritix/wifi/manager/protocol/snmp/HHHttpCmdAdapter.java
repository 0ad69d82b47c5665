/*
 * Probes a device's web page over HTTP or HTTPS, as chosen by the credential's protocol, and sets
 * SYS_OID to a fixed identifier string when the page text mentions FVS318G. The constructor does
 * all the work: it fetches the root page, follows at most one meta-refresh redirect, then searches
 * the final text. Any failure along the way is rethrown as a plain Exception that carries only the
 * message.
 */
package com.torritix.wifi.manager.protocol.snmp;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.constant.DiscoverConstant;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.utils.ConnectionUtils;

import org.apache.log4j.Logger;

public class HHHttpCmdAdapter {
	private static Logger log = Logger.getLogger(HHHttpCmdAdapter.class);
	private int retrys = 1;
	private int timeout = 6 * 1000;

	public String SYS_OID=null;

	public HHHttpCmdAdapter(String ipAddress, SystemCredential credential) throws Exception {
		this(null, ipAddress, credential);
	}
	
	public HHHttpCmdAdapter(Long nodeID, String ipAddress, SystemCredential credential) throws Exception {
		try {
			String currentProtocol = null;
			if (credential.getProtocol().intValue() == DiscoverConstant.v_https)
				currentProtocol = CommonHttpSession.urlProtocals;
			else if (credential.getProtocol().intValue() == DiscoverConstant.v_http)
				currentProtocol = CommonHttpSession.urlProtocal;
			else {
				// Any other protocol value returns without contacting the device, so SYS_OID stays
				// null.
				return;
			}
			// The attempt count is the credential's retries plus one, and its timeout, in seconds,
			// is multiplied by 1000 for the last two arguments, so a timeout of 5 becomes 5000.
			String content = ConnectionUtils.getResponseData(currentProtocol, ipAddress+":"+credential.getPort(), null,
					                                         credential.getRetries().intValue()+1,1000,
					                                         credential.getTimeout().intValue()*1000, credential.getTimeout().intValue()*1000);
			// A plain HTTP page that mentions the HTTPS scheme ends the probe here, with SYS_OID
			// still null.
			if (content.toLowerCase().indexOf(CommonHttpSession.urlProtocals) >= 0&&currentProtocol.equalsIgnoreCase(CommonHttpSession.urlProtocals) == false)
				return;
			if (content.toLowerCase().indexOf("http-equiv=\"refresh\"") >= 0) {
				String url = "";
				// The path starts four characters after the first "url" anywhere in the
				// lower-cased page, skipping "url=", and the next line cuts it at the following
				// quote. For example, content="0; url=/start.htm" yields "/start.htm". The path is
				// lower-cased too.
				url = content.toLowerCase().substring(content.toLowerCase().indexOf("url") + 4);
				url = url.substring(0, url.indexOf("\""));
				content = ConnectionUtils.getResponseData(currentProtocol, ipAddress+":"+credential.getPort() + url, null,
						                                   credential.getRetries().intValue()+1,1000,
						                                   credential.getTimeout().intValue()*1000, credential.getTimeout().intValue()*1000);
			}
			if (content.toUpperCase().indexOf("FVS318G") >= 0)
				SYS_OID = "1.3.6.1.4.1.FVS318G_MODAL";
		} catch (Throwable e) {
			// Wrapping keeps only the message, so the original exception type and stack trace are
			// lost to callers.
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Runs a probe against a fixed address with a bare credential and prints the detected
	 * identifier, or "Unknown".
	 */
	public static void main(String[] args) {
		HHHttpCmdAdapter session = null;
		try {
			SystemCredential sc=new SystemCredential();
			sc.setProtocol(6);
			session = new HHHttpCmdAdapter("192.168.1.2",sc);
			System.out.println(session.SYS_OID!=null?session.SYS_OID:"Unknown");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
