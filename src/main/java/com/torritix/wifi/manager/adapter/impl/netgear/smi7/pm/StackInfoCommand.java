/*
 * Reads stack information for the node over SNMP. It hands an adapter from ConfigCMD to
 * StatckSwitchConfigCommand with the "Smart_Switch" argument and returns that command's result.
 * The adapter session is released in finally, whether collection succeeds or fails, and errors are
 * logged and give null. getByIndex ignores its arguments and runs the same collection.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi7.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.common.StatckSwitchConfigCommand;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class StackInfoCommand extends PMCollectCMD {

	private static Logger log = Logger.getLogger(StackInfoCommand.class);

	public StackInfoCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Object collect() {

		String ip = this.node.getIpAddress();

		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);

			return new StatckSwitchConfigCommand(snmpAdapter, "Smart_Switch").collect();

		} catch (Exception e) {
			log.error(e);
			return null;

		} finally {
			if (null != snmpAdapter) {
				snmpAdapter.releaseSession();
			}
		}
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}
}
