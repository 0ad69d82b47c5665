/*
 * Restricts inherited interface monitoring to nodes whose device type is "3" or "4". Both collect
 * and getByIndex delegate to InterfaceMonitorCommand only for those nodes, and return null for any
 * other type or a null node.
 */
package com.torritix.wifi.manager.adapter.impl.standard.pm;

import com.torritix.wifi.manager.adapter.impl.standard.InterfaceMonitorCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DeviceInterfaceCommand extends InterfaceMonitorCommand{

	public DeviceInterfaceCommand(NodeInfo node) {
		super(node);
	}
	private static Logger log = Logger.getLogger(
		DeviceInterfaceCommand.class);

	@Override
	public List<Map> collect() {
		if (node != null && ("4".equals(node.getDeviceType()) || "3".equals(node.getDeviceType()))) {
			return super.collect();
		} else {
			return null;
		}
	}

	@Override
	public Object getByIndex(Map indexes, List<String> attrs) {
		if (node != null && ("4".equals(node.getDeviceType()) || "3".equals(node.getDeviceType()))) {
			return super.getByIndex(indexes,attrs);
		} else {
			return null;
		}
	}
	
}
