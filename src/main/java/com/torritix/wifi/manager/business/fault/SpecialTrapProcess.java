/*
 * Moves trap side effects off the caller's thread. Callers enqueue SpecialTrapInfo jobs, and a
 * worker thread drains the FIFO queue. For each job it first does per-type handling: node status
 * on reboot, interface refresh and LLDP task changes on link up or down, then the adapter's own
 * hook. It then raises the trap alert. The queue's monitor guards every access, and errors are
 * logged per trap so the loop goes on.
 */
package com.torritix.wifi.manager.business.fault;

import com.torritix.wifi.manager.adapter.AdapterInterface;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceInventoryCommand;
import com.torritix.wifi.manager.adapter.impl.standard.StandardTrapSpecialHandleCommand;
import com.torritix.wifi.manager.adapter.mo.TrapObj;
import com.torritix.wifi.manager.business.discover.LLDPSyncService;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.log4j.Logger;

public class SpecialTrapProcess {
	private static final Logger log = Logger.getLogger(SpecialTrapProcess.class);
	private LinkedList<SpecialTrapInfo> trapQueue = null;
	private static SpecialTrapProcess process = null;
	
	Thread myProcess;
	public static SpecialTrapProcess getInstance(){
		if (process == null)
			process = new SpecialTrapProcess();
		return process;
	}
	/**
	 * The thread is started only after the queue exists, because run reads trapQueue at once.
	 */
	private SpecialTrapProcess() {
		myProcess = new Thread(new ExecuteSpecialTrap());
		trapQueue = new LinkedList<SpecialTrapInfo>();
		myProcess.start();
	}
	/**
	 * If the worker has already drained the queue and exited, a new one is started under the same
	 * lock so this job is picked up.
	 */
	public void addSpecialTrapInfo(SpecialTrapInfo trapInfo){
		synchronized(trapQueue){
			trapQueue.add(trapInfo);
			if (!myProcess.isAlive()){
				// a finished thread cannot be restarted
				myProcess = new Thread(new ExecuteSpecialTrap());
				myProcess.start();
			}
		}
		
	}
	
	public int getSize(){
		try{
			int size = 0;
			synchronized(trapQueue){
				size = trapQueue.size();
				return size;
			}
		}catch(Throwable e){
			return 0;
		}
	}
	
	class ExecuteSpecialTrap implements Runnable{
		public void run(){
			// The loop ends as soon as the queue is seen empty, and the thread dies until the next
			// add starts another.
			while ((getSize()) > 0){
				SpecialTrapInfo trapData = null;
				try{
					synchronized(trapQueue){
						if (trapQueue.size()==0) continue;
						try{
							trapData = trapQueue.removeFirst();
						}catch(Throwable e){
							trapData = null;
							continue;
						}
					}
				}catch(Throwable e1){}
				if (trapData != null){
					try{
						AdapterInterface adapter = trapData.getAdapter();
						NodeInfo nodeInfo = trapData.getNodeInfo();
						TrapObj trapObj = trapData.getTrapObj();
						// Captured before specialHandleTrap, which may replace an object such as
						// "6:abc" with "" once a node is found for "abc".
						String trapSource = trapObj.getTrapObject();
						specialHandleTrap(trapObj, adapter, nodeInfo);
						// A source resolved by MAC raises the alert on that node.
						if (trapSource != null && trapSource.trim().startsWith("6:") && "".equals(trapObj.getTrapObject())){
							// The lookup is repeated here because the node picked inside
							// specialHandleTrap is only its local copy; the substring skips the
							// two characters "6:".
							NodeInfo node = HHNEConnection.getInstance().getNodeByMac(trapSource.substring(("6".length() + 1)));
							if (node != null){
								nodeInfo = node;
							}
						}
						triggerAlert(trapObj, nodeInfo);
					}catch(Throwable e){
						log.error(e);
					}
				}
				
			}
		}
	}
	
	private void triggerAlert(TrapObj trapInfo, NodeInfo nodeInfo) {
		ActiveAlertService.generateTrapAlert(nodeInfo.getNodeId(),
				trapInfo.getTrapTypeOID(), trapInfo.getTrapObject(),
				trapInfo.getTrapDetail());

	}
	
	/**
	 * Steps run in a fixed order: resolve a "6:" source to a node, act on reboot and link traps,
	 * then call the adapter hook. Inner steps log their own errors and continue; an error
	 * elsewhere ends the method with a log line, and the caller still raises the alert.
	 */
	private void specialHandleTrap(TrapObj trapInfo, AdapterInterface adapter, NodeInfo nodeInfo){
		log.debug("specialHandleTrap begin. trap:" + trapInfo);
		try {
			String  trapSource = trapInfo.getTrapObject();
			if (trapSource != null && !trapSource.trim().equals("") && trapSource.trim().startsWith("6:")){
				trapSource = trapSource.substring(("6".length() + 1));
				NodeInfo node = HHNEConnection.getInstance().getNodeByMac(trapSource);
				if (node != null){
					nodeInfo = node;
					trapInfo.setTrapObject("");
				}
			}
			String trapTypeOID = trapInfo.getTrapTypeOID();
			if (StandardTrapSpecialHandleCommand.coldreboot_OID.equals(trapTypeOID) ||
					StandardTrapSpecialHandleCommand.warmreboot_OID.equals(trapTypeOID)){//重启和掉电
				try{
					HHNEConnection.getInstance().changeNodeStatus(nodeInfo, "1");
				}catch(Throwable ex){
					log.error(ex);
				}
				
			}
			if (StandardTrapSpecialHandleCommand.linkup_OID.equals(trapTypeOID)){
				try{
					ActiveAlertService.clearStatusAlert(nodeInfo.getNodeId(), 
							StandardTrapSpecialHandleCommand.linkdown_OID, trapInfo.getTrapObject(), trapInfo.getTrapDetail());
				}catch(Throwable ex){
					log.error(ex);
				}
				
			}
			if ( StandardTrapSpecialHandleCommand.linkup_OID.equals(trapTypeOID) ||
					StandardTrapSpecialHandleCommand.linkdown_OID.equals(trapTypeOID)){//端口有变化
				Map<String, Object> params = null;
				String trapObj = trapInfo.getTrapObject();
				// Only objects containing "2:" carry an index, taken after the last colon, so
				// "2:17" gives 17. A non-numeric tail makes new Integer throw, which leaves params
				// without the key, so the lookup below is skipped.
				if (trapObj != null && trapObj.indexOf("2:") >= 0){
					trapObj = trapObj.substring(trapObj.lastIndexOf(":")+1);
					try{
						params = new HashMap<String, Object>();
						params.put("interfaceIndex", new Integer(trapObj));
					}catch(Throwable ex){
						log.error(ex);
					}
					
				}
				if (params != null && params.get("interfaceIndex") != null){//查询接口信息
					try{
						Object ifInfo = new InterfaceInventoryCommand(nodeInfo).getByIndex(params, null);
						if (ifInfo != null && ifInfo instanceof Map){
							HHNEConnection.getInstance().changeNodeInterface((Map)ifInfo, nodeInfo);
						}
					}catch(Throwable ex){
						log.error(ex);
					}
					
				}
				
				//删除对端信息及任务
				if (StandardTrapSpecialHandleCommand.linkdown_OID.equals(trapTypeOID)){//端口down
					try{
						HHNEConnection.getInstance().removeLLDPInfo(nodeInfo.getNodeId(), trapObj);
						LLDPSyncService.getInstance().removeTask(nodeInfo.getNodeId(), trapObj);
					}catch(Throwable e){
						log.error(e);
					}
				}
				
				//增加任务
				if (StandardTrapSpecialHandleCommand.linkup_OID.equals(trapTypeOID)){//端口up
					// Unlike the steps above, this is not wrapped, so an error here skips the
					// adapter hook and is logged by the outer catch.
					LLDPSyncService.getInstance().addTask(nodeInfo.getNodeId(), trapObj);
				}
				
			}
			adapter.specialHandleTrap(trapInfo);
			
		} catch (Throwable ex) {
			log.error("specialHandleTrap error:"+ex);
		}
	}

}
