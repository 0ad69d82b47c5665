/*
 * Runs a SearchIPMACTableCommand lookup on one node with the given map and reports the answer, or
 * null, back to its FindIPMACTable.
 */
package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.adapter.impl.standard.SearchIPMACTableCommand;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.Map;

import org.apache.log4j.Logger;

public class FindIPMACTableTask implements Runnable {
	private static final Logger log = Logger
	.getLogger(FindIPMACTableTask.class);

	NodeInfo node = null;

	FindIPMACTable mainThread = null;

	Map macInfo = null;

	public FindIPMACTableTask(NodeInfo node, FindIPMACTable  mainThread,
			Map macInfo) {
		this.node = node;
		this.mainThread = mainThread;
		this.macInfo = macInfo;
	}

	public void run() {
		String value = null;
		try {
			String deviceType = node.getDeviceType();
			System.out.println("IP:"+node.getIpAddress()); 
			if(node.getIpAddress().equals("192.168.0.108")){
				String ss="";
				String a="";
			}
			// Only device types "3" and "4" are queried; every other type reports null.
			if ("3".equals(deviceType)||"4".equals(deviceType)) {
				PMCollectCMD pmCollectCMD = new SearchIPMACTableCommand(node);
				
				try {
					value = (String)pmCollectCMD.getByIndex(this.macInfo, null);
				} catch (Exception ex) {
		            log.error(ex);
				}
			}
		} catch (Throwable ex) {

		} finally {
			// Reporting in finally, even after a swallowed Throwable, keeps the parent's count
			// reaching the node total so its waiting thread is released.
			this.mainThread.completeATask(node, value);
		}
	}
}
