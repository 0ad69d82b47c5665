/*
 * Binds the standard SNMP traffic collection to this device family; it only passes the node to the
 * inherited constructor.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceSNMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceSNMPTraffic extends DeviceSNMPTrafficCommand {
 
	public DeviceSNMPTraffic(NodeInfo node) {
		super(node);
	}



}
