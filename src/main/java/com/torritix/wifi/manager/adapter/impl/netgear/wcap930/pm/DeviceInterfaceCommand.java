/*
 * Collects interface information for a node through the inherited standard interface monitor
 * command. The class adds only a constructor and a logger.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.pm;

import com.torritix.wifi.manager.adapter.impl.standard.InterfaceMonitorCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

/**
 * 设备端口信息采集
 * 
 * 
 */
public class DeviceInterfaceCommand extends InterfaceMonitorCommand{
	private static Logger log = Logger.getLogger(DeviceInterfaceCommand.class);
	public DeviceInterfaceCommand(NodeInfo node){
		super(node);
	}
}
