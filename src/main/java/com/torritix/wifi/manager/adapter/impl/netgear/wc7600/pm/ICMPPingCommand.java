/*
 * Collects ping statistics for a node. Simulator nodes get random packet loss and response times;
 * real nodes get NetworkCmd.getICMPPingPM for their IP address. On an exception the result is
 * null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7600.pm;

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
			// maxTime is drawn again until it is nonzero because nextInt needs a positive bound;
			// with maxTime 400, minTime falls in 0..399 and avgTime is (400 + minTime) / 2.
			while (maxTime == 0) {
				maxTime = RandomUtils.nextInt(1000);
			}
			int minTime = RandomUtils.nextInt(maxTime);
			int avgTime = (maxTime + minTime) / 2;
			m.put("min_res_time", minTime);
			m.put("avg_res_time", avgTime);
			m.put("max_res_time", maxTime);
			return m;
		} else {
			try {
				return NetworkCmd.getICMPPingPM(node.getIpAddress());
			} catch (Exception ex) {

			}
		}
		return null;
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}

}
