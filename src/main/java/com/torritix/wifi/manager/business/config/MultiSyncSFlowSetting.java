/*
 * Reads the sFlow settings of many devices in parallel and collects them. run() starts one
 * SyncSflowSettingTask thread per known node and waits on lockObj until completeNumbers reaches
 * number. Each task, and each unknown node, reports through completeATask, which keeps any
 * non-null SflowRealMo.
 */
package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.web.mo.admin.SflowRealMo;

import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MultiSyncSFlowSetting extends Thread {

	private static final Logger log = Logger
	.getLogger(MultiSyncSFlowSetting.class);
	
	List<Long> nodeIDs = null;

	public int number = 0;

	public int completeNumbers = 0;

	private List<SflowRealMo> mos = new Vector<SflowRealMo>();

	Object lockObj = new Object();

	Object lockObj2 = new Object();
	
	
	public MultiSyncSFlowSetting(List<Long> nodeIDs){
		this.nodeIDs = nodeIDs;
	}

	public void completeATask(Long nodeID, SflowRealMo mo) {
		synchronized (lockObj) {
			if (mo != null)
				mos.add(mo);
			completeNumbers++;
			
			log.debug("complete SyncSFlowSetting task:" + nodeID +", total completed:"+ completeNumbers);
			if (completeNumbers >= number) {
				this.completeAllTask();
			}
		}

	}
	
	
	public void run() 
	{
		NodeInfo node = null;
		if (this.nodeIDs != null && this.nodeIDs.size() > 0) {
			this.number = this.nodeIDs.size();
			log.debug("Begin SyncSFlowSetting. Device numbers:"+this.number);
			for (int i = 0; i < this.nodeIDs.size(); i++) {
				node = HHNEConnection.getInstance().getNode(
						nodeIDs.get(i));
				if (node != null) {
					new Thread(new SyncSflowSettingTask(node, this)).start();
				}
				else
				{
					log.info("Ignore the node SyncSFlowSetting. Device id:"+nodeIDs.get(i));
					// Unknown nodes count as completed instead of lowering number. Example: three
					// IDs with one unknown give number 3; this call makes completeNumbers 1, and
					// run() waits for two more reports.
					this.completeATask(nodeIDs.get(i), null);
				}
			}

			// The waiting thread returns once every task has completed.
			synchronized (lockObj) {
				try {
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

	public List<SflowRealMo> getValues() {
		// Only non-null results are kept, in completion order, so the list can be shorter than
		// nodeIDs.
		return mos;
	}


	
}
