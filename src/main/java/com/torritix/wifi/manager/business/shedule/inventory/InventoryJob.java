/*
 * Schedules a resync of every known node as parallel tasks. getTasks takes the node map from
 * HHNEConnection and keeps nodes with a non-null device type other than "2". It builds one
 * InventoryTask per node, with its id, name and IP in a new TaskContext, keyed by that context's
 * task id. If the finished job's status is not failure and an account is configured, a background
 * UpdateThreadHandle thread is started.
 */
package com.torritix.wifi.manager.business.shedule.inventory;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.shedule.EliteJobEntry;
import com.torritix.wifi.manager.business.shedule.JobResult;
import com.torritix.wifi.manager.business.shedule.ParallelJob;
import com.torritix.wifi.manager.business.task.EliteTask;
import com.torritix.wifi.manager.business.task.TaskContext;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.soap.UpdateThreadHandle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class InventoryJob extends ParallelJob {

	private static final Logger log = Logger.getLogger(InventoryJob.class.getName());
	
	@Override
	protected Map<Long, EliteTask> getTasks(EliteJobEntry jobEntry) throws Exception {
		Map<Long, EliteTask> tasks = new HashMap<Long, EliteTask>();

		List<NodeInfo> nodes = getVailableNEs();

		 // The returned job data is not used.
		 jobEntry.getJobData();

		// An empty node list throws, so the job fails instead of running with no tasks.
		if (null == nodes || nodes.size() == 0) {
			throw new Exception("No devices in system");
		}

		for (NodeInfo node : nodes) {
			TaskContext context = new TaskContext();
			context.put(TaskContext.TASK_NODE_ID, node.getNodeId());
			context.put(TaskContext.TASK_NODE_NAME, node.getName());
			context.put(TaskContext.TASK_NODE_IP, node.getIpAddress());

			InventoryTask task = new InventoryTask(context);
			tasks.put(context.getTaskId(), task);

		}
		return tasks;

	}

	@Override
	protected void jobFinishBusinessHandler(JobResult jobResult, EliteJobEntry jobEntry) {
		// Any status other than failure counts here, and every Throwable is swallowed, so this
		// step never changes how the job ends.
		if (jobResult.getJobStatus().intValue() != JobConstants.JOB_STATUS_Failure) {
			try {
				AdminConfigService adminConfigService = (AdminConfigService)SpringUtils.getBean("adminConfigService");
				if (null != adminConfigService.getNetgearAcount()){
					// Started and not joined; the job handler returns without waiting for it.
					new Thread(new UpdateThreadHandle(null)).start();
				}
			} catch (Throwable ex) {
				
			}
		}
		
	}

	@Override
	public void taskToBeExecuted(TaskContext context) throws Exception {

	}

	@Override
	public void taskWasExecuted(TaskContext context) throws Exception {

	}

	/**
	 * Skips null entries, nodes with no device type and those of type "2"; a null map yields an
	 * empty list, which getTasks then rejects.
	 */
	private List<NodeInfo> getVailableNEs() {
		List<NodeInfo> availableNodes = new Vector<NodeInfo>();
		Map<Long, NodeInfo> nodes = HHNEConnection.getInstance().getAllNodes();
		if (null != nodes) {
			Iterator iter = nodes.keySet().iterator();
			Long nodeID = null;
			NodeInfo nodeInfo = null;
			while (iter.hasNext()) {
				nodeID = (Long) iter.next();
				nodeInfo = nodes.get(nodeID);
				if (null != nodeInfo && null!=nodeInfo.getDeviceType() && !nodeInfo.getDeviceType().equals("2")) {
					availableNodes.add(nodeInfo);
				}
			}

		}
		return availableNodes;
	}

}
