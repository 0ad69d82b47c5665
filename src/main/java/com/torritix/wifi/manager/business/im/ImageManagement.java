/*
 * Passes a firmware upgrade for one node to the adapter named by that node's adapter class, which
 * sends the image to the node's IP address.
 */
package com.torritix.wifi.manager.business.im;

import com.torritix.wifi.manager.adapter.AdapterFactory;
import com.torritix.wifi.manager.adapter.AdapterInterface;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

public class ImageManagement {
	private static Logger log = Logger.getLogger(ImageManagement.class);
	
	final static  int FTP_TYPE = 1;
	final static  int TFTP_TYPE = 2;
	
	
	
	/**
	 * 固件升级
	 * @param nodeInfo
	 * @param fileName
	 * @param ftpType
	 * @throws Exception
	 */
	public static void imageUpgrade(NodeInfo nodeInfo, String fileName,int ftpType) throws Exception{
		// A null node is ignored without any log or error.
		if(nodeInfo == null){
			return;
		}
		String nodeIP = nodeInfo.getIpAddress();
		String nodeType = nodeInfo.getDeviceType();
		
		// 仅设备类型 "1" 支持升级，且固定使用 TFTP
		if("1".equals(nodeType)){
			// Only the node's own adapter class is used; parent nodes are not searched.
			AdapterInterface adapter = AdapterFactory.getInstance().getAdapterByClassName(nodeInfo.getAdapterClass());
			adapter.imageUpgradeForAC(nodeIP, fileName, TFTP_TYPE);
		}
		
	}
	
}
