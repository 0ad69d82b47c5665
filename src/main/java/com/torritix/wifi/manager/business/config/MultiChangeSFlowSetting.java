/*
 * Applies per-node sFlow settings to many devices in parallel and gathers the outcome. run()
 * starts one ChangeSflowSettingTask thread per known node with that node's entry from settings,
 * then blocks on lockObj. Each task reports through completeATask, which stores its failure maps
 * and result list and notifies once the count is reached. Callers read getFailList and getResults
 * after the thread finishes.
 */
package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MultiChangeSFlowSetting extends Thread {

	private static final Logger log = Logger
	.getLogger(MultiChangeSFlowSetting.class);
	
	List<Long> nodeIDs = null;

	public int number = 0;

	public int completeNumbers = 0;

	private List<Map<String, String>> failedList = new Vector<Map<String, String>>();
	
	private Map<Long, List> results = new HashMap<Long, List>();

	Object lockObj = new Object();

	Object lockObj2 = new Object();
	
	Map<Long,Map> settings = null;
	
	public MultiChangeSFlowSetting(List<Long> nodeIDs, Map<Long,Map> settings){
		this.nodeIDs = nodeIDs;
		this.settings = settings;
	}

	public void completeATask(Long nodeID, List result, List<Map<String, String>> failedMap) {
		synchronized (lockObj) {
			if (failedMap != null)
				failedList.addAll(failedMap);
			if (result != null){
				results.put(nodeID, result);
			}
			completeNumbers++;
			
			log.debug("complete ChangeSFlowSetting task:" + nodeID +", total completed:"+ completeNumbers);
			if (completeNumbers >= number) {
				this.completeAllTask();
			}
		}

	}
	
	
	public void run() 
	{
		NodeInfo node = null;
		if (this.nodeIDs != null && this.nodeIDs.size() > 0) {
			// number starts at every requested ID; nodes skipped below are subtracted from it.
			this.number = this.nodeIDs.size();
			log.debug("Begin ChangeSFlowSetting. Device numbers:"+this.number);
			Map setting = null;
			for (int i = 0; i < this.nodeIDs.size(); i++) {
				node = HHNEConnection.getInstance().getNode(
						nodeIDs.get(i));
				if (node != null) {
					// With settings null, setting stays null for every node; a node missing from
					// the map also gets null.
					if (settings!=null)
					setting = settings.get(node.getNodeId());
					new Thread(new ChangeSflowSettingTask(node, setting, this)).start();
				}
				else
				{
					log.info("Ignore the node ChangeSFlowSetting. Device id:"+nodeIDs.get(i));
					synchronized (lockObj) {
						// Example: five IDs with one unknown leave number at 4, so run() waits for
						// four reports.
						this.number--;
					}
				}
			}

			// Early notifies, sent while number is still being lowered or before the wait begins,
			// are harmless because the while condition decides. If every node is unknown, number
			// is 0 and run() returns at once.
			synchronized (lockObj) {
				try {
					// The waiting thread returns once every started task has reported.
					while (completeNumbers < number)
						lockObj.wait();
				} catch (InterruptedException e) {
					log.error(e);
				}
			}
		}
	}

	public void completeAllTask() {
		synchronized (lockObj) {
			try {
				lockObj.notifyAll();
			} catch (Exception e) {
				log.error(e);
			}
		}
	}

	public List<Map<String, String>> getFailList() {
		return failedList;
	}
	
	public Map<Long, List> getResults(){
		return results;
	}


	
}
