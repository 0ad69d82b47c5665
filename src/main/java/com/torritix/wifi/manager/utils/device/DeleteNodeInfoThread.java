/*
 * Deletes a device's stored data in the background. deleteDeviceMonitors queues the nodes, drops
 * each one from the live HHNEConnection at once, and starts a single worker thread if none is
 * running. The worker takes nodes from the shared nodeInfos queue in order and removes each node's
 * alerts, its sFlow rows, and its rows in every monitor table and the matching _sum table. The
 * worker stops itself after enough one-second idle waits, and the next deleteDeviceMonitors call
 * starts a new one.
 */
package com.torritix.wifi.manager.utils.device;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.pm.PMConfigService;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.dbservice.monitor.MonitorService;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.pm.MonitorConfig;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class DeleteNodeInfoThread {

	private static final Logger log = Logger.getLogger(DeleteNodeInfoThread.class);
	
	/**
	 * Counts idle one-second waits over the worker's whole life. It is reset only when the worker
	 * exits, so separate idle gaps add up even when work arrives between them.
	 */
	private static int waitSize=0;

	private  static MonitorService monitorService;

	public static MonitorService getMonitorService() {
		// Looked up from Spring on first use and cached afterwards.
		if (monitorService == null) {
			monitorService = (MonitorService) SpringUtils.getBean("monitorService");
		}
		return monitorService;
	}

	private static DeleteNodeInfoThread deleteNodeInfoThread = new DeleteNodeInfoThread();

	public static DeleteNodeInfoThread getInstance() {
		return deleteNodeInfoThread;
	}

	private DeleteNodeInfoThread() {
	}

	private NodeService nodeService;

	private NodeService getNodeService() {
		if (nodeService == null) {
			nodeService = (NodeService) SpringUtils.getBean("nodeService");
		}
		return nodeService;
	}

	private LinkedList<NodeInfo> nodeInfos = new LinkedList<NodeInfo>();
	
	/**
	 * A failure for one node, whether in queueing it or in removing it from HHNEConnection, is
	 * swallowed so the remaining nodes are still handled. The worker is started only after all
	 * nodes are queued.
	 */
	public void deleteDeviceMonitors(Collection<NodeInfo> thisNodes) {
		for (NodeInfo node : thisNodes) {
			try {
				synchronized (nodeInfos) {
					nodeInfos.add(node);
				}
				HHNEConnection.getInstance().removeNodeById(node.getNodeId());
			} catch (Throwable e) {
			}
		}
		initThread();
	}

	private int getSize(){
		synchronized (nodeInfos){
			try{
				return nodeInfos.size();
			}catch(Throwable e){
				return 0;
			}
		}
	}
	

	/**
	 * True from the time the worker starts until the worker clears thread on exit.
	 */
	public boolean isAlive() {
		if (thread == null) {
			return false;
		}
		return true;
	}

	
	/**
	 * Returns true on the 3600th counted idle wait, about an hour of total idle time at one second
	 * per wait.
	 */
	private synchronized boolean needBreak() {
		waitSize++;
		if (waitSize >= 3600) {
			return true;
		}
		return false;
	}
	
	private Thread thread = null;

	/**
	 * Synchronized so that concurrent callers cannot start two workers; thread is set back to null
	 * only by the worker itself when it exits.
	 */
	private synchronized void initThread() {
		if (thread == null) {
			thread = new Thread() {

				public void run() {
					while (true) {
						if (getSize()<=0) {
							try {
								Thread.sleep(1000);
							} catch (Throwable ee) {
							}
							
							// stop the worker after enough idle rounds
							if (needBreak()) {
								waitSize=0;
								thread = null;
								return;
							} else {
								continue;
							}
						}
						

						NodeInfo node = null;
						try {
							synchronized (nodeInfos) {
								// Only this worker removes entries, so the queue found non-empty
								// above still has a head here; any exception is logged and the
								// node is skipped.
								node = nodeInfos.removeFirst();
							}
						} catch (Throwable e) {
							log.error(e);
						}

						if (node != null) {
							try {
								deleteDeviceInfo(node);
							} catch (Throwable e) {
								log.error("delete deivce error:"+e);
							}

						}
					}
				}
			};
			thread.start();
		}
	}

	private void deleteDeviceInfo(NodeInfo nodeInfo) {
		Long nodeId = nodeInfo.getNodeId();
		String ipAddress = nodeInfo.getIpAddress();
		Long startTime = new Date().getTime();
		// Each deletion step has its own try, so a failure in one step still lets the later steps
		// run; durations are logged at debug level.
		try {

			getNodeService().deleteNodeAlerts(nodeId, ipAddress);
			log.debug("delete device t=alerts:" + (new Date().getTime() - startTime));
		} catch (Throwable e) {
			log.error("delete node alert:"+e);
			log.error(e);
		}
		
		try {

			getMonitorService().deleteMonitorDataByProperty("device_sflow", "destNodeId", nodeId);
			log.debug("delete device t=sFlow");
		} catch (Throwable e) {
			log.error("delete node sFlow:"+e);
			log.error(e);
		}

		

		// For every configured monitor, both the table and its _sum companion are cleared by node
		// id, and each failure is logged with the table name.
		for (MonitorConfig monConfig : PMConfigService.geMonitorConfigService().getAllMonitorConfigs()) {

			String tableName = monConfig.getTableName();
			Long startTTime = new Date().getTime();
			try {
				getMonitorService().deleteMonitorTableByNode(tableName, nodeId);
			} catch (Throwable e) {
				log.error("delete node for monitor data error:" + tableName);
				log.error(e);
			}
			try {
				getMonitorService().deleteMonitorTableByNode(tableName + "_sum", nodeId);
			} catch(Throwable e){
				log.error("delete node for monitor data error:" + tableName);
				log.error(e);
			}
			
			log.debug("delete device monitor table:" + tableName + " time:" + (new Date().getTime() - startTTime));

		}
	}

}
