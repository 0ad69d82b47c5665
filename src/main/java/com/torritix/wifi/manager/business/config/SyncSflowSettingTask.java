/*
 * Reads one node's sFlow receiver and interface settings on a worker thread and hands the result
 * to MultiSyncSFlowSetting. run looks up the node's sync command and refuses nodes with status
 * "0". It converts the command's raw map with getsFlowSettingMO and reports in finally, so any
 * failure reports null.
 */
package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.web.mo.admin.SflowInterConfigMo;
import com.torritix.wifi.manager.web.mo.admin.SflowRealMo;
import com.torritix.wifi.manager.web.mo.admin.SflowReceiverMo;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SyncSflowSettingTask implements Runnable {
	private static final Logger log = Logger.getLogger(SyncSflowSettingTask.class);
	NodeInfo node = null;
	MultiSyncSFlowSetting mainThread = null;

	public SyncSflowSettingTask(NodeInfo node, MultiSyncSFlowSetting mainThread) {
		this.node = node;
		this.mainThread = mainThread;
	}

	@Override
	public void run() {
		SflowRealMo mo = null;
		try {
			ConfigCMD command = ConfigManagement.getConfigCMD(node, "SyncSflowSettingCommand");
			if (command == null) {
				throw new Exception("SyncSflowSettingCommand is not supported for node:" + node.getIpAddress());
			}

			// Status "0" is treated as unreachable; the thrown exception is logged and null is
			// reported.
			if ("0".equals(node.getStatus())) {
				throw new Exception("SyncSflowSettingCommand failed ad device is unreachable:" + node.getIpAddress());
			}

			Map map = (Map) command.getAll();
			if (map != null) {
				try {
					mo = getsFlowSettingMO(node.getNodeId(), map);
				} catch (Exception ex) {
					log.error(ex);
				}
			}
		} catch (Throwable ex) {
			log.error(ex);
		} finally {
			mainThread.completeATask(node.getNodeId(), mo);
		}
	}

	/**
	 * Builds the model from the "receivers" and "interfaces" lists and returns null only for a
	 * null id or map. When receivers are missing or empty, the model carries only the node id,
	 * even if interfaces are present.
	 */
	public static SflowRealMo getsFlowSettingMO(Long nodeID, Map value) {
		if (nodeID == null || value == null) {
			return null;
		}

		List<Map> receivers = (List<Map>) value.get("receivers");
		List<Map> ifs = (List<Map>) value.get("interfaces");
		SflowRealMo mo = new SflowRealMo();
		mo.setNodeId(nodeID);
		if (receivers != null && receivers.size() > 0) {
			List<SflowReceiverMo> receiverMos = new Vector<SflowReceiverMo>();
			List<SflowInterConfigMo> ifMos = new Vector<SflowInterConfigMo>();
			SflowReceiverMo receiverMo = null;
			SflowInterConfigMo ifMo = null;
			for (Map m : receivers) {
				receiverMo = new SflowReceiverMo((Integer) m.get("index"), (String) m.get("ip"));
				if (receiverMo != null) {
					receiverMos.add(receiverMo);
				}
			}

			if (ifs != null && ifs.size() > 0) {
				for (Map m : ifs) {
					// ifIndex arrives as a string, so "12" becomes 12; a non-numeric value throws,
					// and run then reports null for the whole node.
					ifMo = new SflowInterConfigMo(new Integer((String) m.get("ifIndex")), (String) m.get("receiver"));
					if (ifMo != null) {
						ifMos.add(ifMo);
					}
				}
			}
			mo.setReceivers(receiverMos);
			mo.setInterConfigs(ifMos);
		}
		return mo;
	}
}
