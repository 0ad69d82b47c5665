/*
 * Collects ping statistics for a node. Simulated nodes get random loss and response times, real
 * nodes are pinged through NetworkCmd, and a failure yields null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc9500.pm;

import com.torritix.wifi.manager.business.networktool.NetworkCmd;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;

public class ICMPPingCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(ICMPPingCommand.class);

	public ICMPPingCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {
		if (node.isSimulator()) {
			Map m = new HashMap();
			m.put("packet_loss", RandomUtils.nextInt(100));
			int maxTime = RandomUtils.nextInt(1000);
			// nextInt(maxTime) below needs a positive bound, so zero is drawn again, leaving
			// maxTime between 1 and 999.
			while (maxTime == 0) {
				maxTime = RandomUtils.nextInt(1000);
			}

			int minTime = RandomUtils.nextInt(maxTime);
			// Integer mean of the two bounds, for example min 101 and max 300 give 200.
			int avgTime = (maxTime + minTime) / 2;
			m.put("min_res_time", minTime);
			m.put("avg_res_time", avgTime);
			m.put("max_res_time", maxTime);
			return m;
		}

		try {
			return NetworkCmd.getICMPPingPM(node.getIpAddress());
		} catch (Exception ex) {

		}
		return null;
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}
}
