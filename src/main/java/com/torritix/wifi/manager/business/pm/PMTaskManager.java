/*
 * Admits PM collection tasks to the shared PM thread pool so that only one runs at a time per
 * monitor ID for NMS system monitors, and per monitor ID and node for device monitors. Running
 * state is tracked in taskStatusMap. Device requests also wait in a per-node queue where only the
 * head is dispatched, so all monitors of one node run one after another. completeATask frees the
 * status and starts the next queued request; if it is never called for a key, that key refuses new
 * runs and the node's queue stops. One PMCollectTask is kept per key and reused with a refreshed
 * context.
 */
package com.torritix.wifi.manager.business.pm;

import com.torritix.wifi.manager.business.task.EliteTaskListener;
import com.torritix.wifi.manager.business.task.TaskContext;
import com.torritix.wifi.manager.business.task.TaskExecutorFactory;
import com.torritix.wifi.manager.business.task.TaskThreadPoolExecutor;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;

import org.apache.log4j.Logger;

public class PMTaskManager implements EliteTaskListener {
	private static final Logger log = Logger.getLogger(PMTaskManager.class);

	protected static final String TASK_COMPLETE = "TASK_COMPLETE";
	protected static final String TASK_PROCESSING = "TASK_PROCESSING";
	/**
	 * Keys are the monitor ID for NMS system monitors and monitorID_nodeId otherwise; a missing
	 * key counts as not running.
	 */
	protected Map taskStatusMap = new Hashtable();

	/**
	 * [任务键][PMCollectTask]
	 */
	protected Map<String, PMCollectTask> collectTasks = new Hashtable<String, PMCollectTask>();

	private static PMTaskManager instance = null;

	public static PMTaskManager getInstance() {
		if (instance == null) {
			instance = new PMTaskManager();
		}
		return instance;
	}

	LinkedList trapQueue = new LinkedList(); // 要处理的Trap队列

	/**
	 * nodeID, PMTaskObj队列
	 */
	Hashtable<Long, LinkedList<PMTaskObj>> deviceTasks = new Hashtable<Long, LinkedList<PMTaskObj>>();
	/**
	 * nodeID, status
	 */
	Hashtable<Long, Integer> deviceTaskStatus = new Hashtable<Long, Integer>();

	/**
	 * 将PM设备任务加入队列
	 */
	public synchronized void addDevicePMTask(PMConfigMO monitorInfo,
			NodeInfo nodeInfo, Date date) {
		if (monitorInfo == null) {
			return;
		}
		/* 1、 先判断同一MonitorID是否允许并发 */

		String monitorID = monitorInfo.getMonitorID();
		// NMS system monitors skip the node queue and need no node, and a refusal here is simply
		// dropped.
		if (PMJob.isNMSSystemMonitor(monitorID)) {
			addPMTaskInThreadPool(monitorInfo, nodeInfo, date);
			return;
		}

		if (nodeInfo == null) {
			return;
		}
		Long nodeID = nodeInfo.getNodeId();
		if (nodeID == null) {
			return;
		}

		LinkedList list = this.deviceTasks.get(nodeID);
		if (list == null) {
			list = new LinkedList();
			this.deviceTasks.put(nodeID, list);
		}
		list.add(new PMTaskObj(monitorInfo, nodeInfo, date));
		// Only a request that finds the queue empty is dispatched now; later ones wait for
		// completeATask. Adding A and then B for node 7 starts only A.
		if (list.size() == 1) {
			// 开始处理
			boolean result = false;
			try {
				result = this.addPMTaskInThreadPool(monitorInfo, nodeInfo, date);
			} catch (Exception ex) {
				log.error(ex);

			}
			// A refused head is removed so that the next request added to this node can start
			// instead of waiting behind it.
			if (!result) {// 不成功时，将其删除队列
				try {
					list.removeFirst();
				} catch (Exception ex) {
					// ignore
				}
			}
		}
	}

	/**
	 * 将任务添加到线程池中
	 */
	public boolean addPMTaskInThreadPool(PMConfigMO monitorInfo,
			NodeInfo nodeInfo, Date date) {
		String monitorID = monitorInfo.getMonitorID();

		/*
		 * 1、 先判断同一MonitorID是否允许并发
		 */
		if (PMJob.isNMSSystemMonitor(monitorID)) { // NMS 监控任务
			if (this.taskStatusMap.get(monitorID) != null
					&& ((String) this.taskStatusMap.get(monitorID))
							.equals(TASK_PROCESSING)) {
				log.error("Ingore this monitor collection task as task is running.. MonitorID:"
						+ monitorID);
				return false;
			}
		} else { // 设备监控任务

			if (this.taskStatusMap.get(monitorID + "_" + nodeInfo.getNodeId()) != null
					&& ((String) this.taskStatusMap.get(monitorID + "_"
							+ nodeInfo.getNodeId()))
							.equals(TASK_PROCESSING)) {
				log.error("Ingore this monitor collection task as task is running.. MonitorID:"
						+ monitorID + ",node:" + nodeInfo.getIpAddress());
				return false;
			}
		}

		// 按网元再检查一次（NMS任务可能没有网元）
		if (nodeInfo != null
				&& this.taskStatusMap.get(monitorID + "_" + nodeInfo.getNodeId()) != null
				&& ((String) this.taskStatusMap.get(monitorID + "_"
						+ nodeInfo.getNodeId()))
						.equals(TASK_PROCESSING)) {
			log.error("Ingore this monitor collection task as task is running.. MonitorID:"
					+ monitorID + ",node:" + nodeInfo.getIpAddress());
			return false;
		}

		/*
		 * 2、 可以处理的情况下，进行任务分配处理 通过 MonitorID 与 nodeId 进行分类处理
		 */
		PMCollectTask task = null;
		String taskKey = null;
		// Task keys differ from status keys: an NMS monitor 5 uses "monitor:5", and monitor 5 on
		// node 7 uses "monitor:5_node:7".
		if (PMJob.isNMSSystemMonitor(monitorID)) { // nms任务no node
			taskKey = "monitor:" + monitorID;

		} else {
			if (nodeInfo == null) {
				return false;
			} else {
				taskKey = "monitor:" + monitorID + "_node:" + nodeInfo.getNodeId();
			}
		}

		task = this.collectTasks.get(taskKey);
		// The task for a key is created once and reused. Later runs overwrite MONITOR_INFO,
		// NE_INFO and BEGIN_TIME in the same context, and the status checks above refuse this
		// while the key is still running.
		if (task == null) {
			TaskContext taskContext = new TaskContext();
			taskContext.put("MONITOR_INFO",
					monitorInfo);

			taskContext.put("NE_INFO",
					nodeInfo);
			taskContext.put("BEGIN_TIME", date);

			task = new PMCollectTask(taskContext);
			// 将任务保存，以便之后更新其上下文
			this.collectTasks.put(taskKey, task);
		} else {
			task.getTaskContext().put("MONITOR_INFO",
					monitorInfo);
			task.getTaskContext().put("NE_INFO",
					nodeInfo);
			task.getTaskContext().put("BEGIN_TIME", date);

		}

		// 放入线程池进行处理
		TaskThreadPoolExecutor threadPool = TaskExecutorFactory.getInstance()
				.getPMCollectTaskExecutor();
		// The status is set before execute so that a quick completion cannot be overwritten by
		// TASK_PROCESSING afterwards.
		threadPool.addListener("" + task.getTaskContext().getTaskId(), this);
		if (PMJob.isNMSSystemMonitor(monitorID)) { // NMS 监控任务
			taskStatusMap.put(monitorID, PMTaskManager.TASK_PROCESSING);
		} else {
			taskStatusMap.put(monitorID + "_" + nodeInfo.getNodeId(),
					PMTaskManager.TASK_PROCESSING);
		}

		threadPool.execute(task);
		return true;
	}

	public void taskToBeExecuted(TaskContext context) throws Exception {

	}

	public void taskChangeInnerStatus(TaskContext context) throws Exception {

	}

	public void taskWasExecuted(TaskContext context) throws Exception {

	}

	/**
	 * Called when a collection ends. For a device, the finished head is removed and the next
	 * queued task for that node is started; if it is refused, it is dropped and the following
	 * queued task is tried.
	 */
	public synchronized void completeATask(String monitorID, Long nodeID) {
		if (nodeID != null) {
			// The status is set to complete before dispatching, otherwise a queued request for the
			// same monitor and node would be refused as still running and dropped.
			taskStatusMap.put(monitorID + "_" + nodeID, TASK_COMPLETE);
			// 查看是否还有同一网元的任务
			LinkedList<PMTaskObj> list = this.deviceTasks
					.get(nodeID);
			if (list != null && list.size() > 0) {

				// The head is taken as the finished request, since only the head of a node queue
				// is ever dispatched.
				list.removeFirst(); // remove prev
				while (list.size() > 0) {
					PMTaskObj pmObj = list.getFirst();

					// 开始处理
					boolean result = false;
					try {
						result = this.addPMTaskInThreadPool(
								pmObj.getMonitorInfo(), pmObj.getNodeInfo(),
								pmObj.getDate());
					} catch (Exception ex) {
						log.error(ex);

					}
					if (!result) {// 不成功时，将其删除队列
						try {
							list.removeFirst();
						} catch (Exception ex) {
							// ignore
						}
					} else {
						break;
					}
				}
			}
		} else {
			// A null node ID means an NMS system monitor, which is keyed by monitor ID alone.
			taskStatusMap.put(monitorID, TASK_COMPLETE);
		}
	}
}
