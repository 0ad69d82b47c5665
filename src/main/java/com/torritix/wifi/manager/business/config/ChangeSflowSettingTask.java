/*
 * Runs one node's sFlow setting change and always reports the outcome to the coordinating
 * MultiChangeSFlowSetting through completeATask. It looks up the node's SflowSettingCommand,
 * refuses a node whose status is "0", then passes the settings to set and reads the "succeedObjs"
 * and "failedList" lists from the returned map. Any throwable along the way becomes a single
 * failure row with status "2" and the exception message as its description.
 */
package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ChangeSflowSettingTask implements Runnable{
	private static final Logger log = Logger.getLogger(ChangeSflowSettingTask.class);

	NodeInfo node=null;
	MultiChangeSFlowSetting mainThread=null;
	
	Object settings=null;
	
	public ChangeSflowSettingTask(NodeInfo node
			,Object settings,MultiChangeSFlowSetting mainThread){
		this.node=node;
		this.settings=settings;
		this.mainThread=mainThread;
	}
	
	public void run() {
		Map result = null;
		List succeedObjs = null;
		@SuppressWarnings("unchecked")
		List<Map<String, String>> failedList = null;
		Map failedMap = new HashMap();
		Long nodeID = node.getNodeId();
		String nodeName = node.getName();
		try {
			ConfigCMD command = ConfigManagement.getConfigCMD(node
					, "SflowSettingCommand");
			if (command == null) {
				log.error("SflowSettingCommand is not supported for node:"+node.getIpAddress());
				throw new Exception("The operation is not supported");
			} else {
				if ("0".equals(node.getStatus())) {
					log
							.error("SyncSflowSettingCommand failed ad device is unreachable:"
									+ node.getIpAddress());
					throw new Exception("Device is unreachable");
				} else {
					result = (Map) command.set(settings);
					if(result!=null){
						succeedObjs = (List)result.get("succeedObjs");
						failedList = (List)result.get("failedList");
					}
				}
			}

		} catch (Throwable ex) {
			failedMap.put("nodeName",nodeName);
			failedMap.put("nodeId",String.valueOf(nodeID));
			failedMap.put("status","2");
			failedMap.put("description",ex.getMessage());
			failedList = new Vector();
			failedList.add(failedMap);
			log.error(ex);
		}finally{
			if (failedMap.size() == 0)
				failedMap = null;
			// The report sits in finally so the coordinator counts this node as done even on
			// error; succeedObjs is still null there when set throws or returns null.
			mainThread.completeATask(node.getNodeId(), succeedObjs, failedList);
		}
	}

}
