/*
 * Restores one configuration file onto one device and records the outcome in the task context and
 * the audit log. execute first checks that the device exists, has a supported type, matches the
 * file's model and is reachable, and claims the node's slot in FileTransferManager. For a
 * non-simulator it may then refresh inventory, copies the file from the shared store, calls
 * ConfigManagement.configRestore and polls until the device reports it is up. Any exception leads
 * to the failure branch, and the finally block releases the slot and clears the synchronized flag.
 */
package com.torritix.wifi.manager.business.shedule.config;

import com.torritix.wifi.manager.adapter.impl.standard.discover.DeviceInventoryCommand;
import com.torritix.wifi.manager.business.config.ConfigManagement;
import com.torritix.wifi.manager.business.fileProcess.FileProcessingHandler;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.pm.RealTimePMService;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.business.task.EliteTask;
import com.torritix.wifi.manager.business.task.TaskContext;
import com.torritix.wifi.manager.business.task.TaskExeResultStateEnum;
import com.torritix.wifi.manager.business.task.TaskExecutionResult;
import com.torritix.wifi.manager.business.task.TaskStateEnum;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.dbservice.admin.AuditlogService;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.NodeCredential;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.utils.FileUploadUtils;
import com.torritix.wifi.manager.utils.JCIFS.JCIFSFileUtils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class ConfigRestoreTask extends EliteTask {
	
	/**
	 * Device model of the configuration file, set by ConfigRestoreJob. The target's model must
	 * equal it exactly.
	 */
	String configFile_DeviceModel = "";

	public ConfigRestoreTask(TaskContext context, String configFile_DeviceModel) {
		super(context);
		this.configFile_DeviceModel = configFile_DeviceModel;
		
	}

	@Override
	protected void execute() {
		context.setTaskState(TaskStateEnum.running);
		long startTime = Calendar.getInstance().getTimeInMillis();
		context.setStartTime(startTime);
		
		TaskExecutionResult result = new TaskExecutionResult();
		Long neId = (Long)context.get(TaskContext.TASK_NODE_ID);
		Map paraValue = (Map)context.get(TaskContext.OTHER_PARA);
		Map tempMap = null;
		
		String neIp = null;
		// Starts as the node ID in text form, so the audit entry still has a name when the node
		// lookup fails.
		String nodeName = neId + "";
		Long nodeID = null;
		// Cleared only once this task claims the transfer slot, so the finally block does not
		// release a slot this task never took.
		boolean anotherFileTranFlag = true;
		NodeInfo neInfo = null;
		
		try{
			neInfo = HHNEConnection.getInstance().getNode(neId);
			if (neInfo == null){
				throw new Exception("Device does not exist in system");
			}
			
			//Task Synchronized Flag
			neInfo.setSynchronizedFlag(true);

			nodeID = neInfo.getNodeId();
			neIp = neInfo.getIpAddress();
			nodeName = neInfo.getName();
			if (nodeName == null || nodeName.trim().equals("")){
				nodeName = neIp;
			}
			
			//device types 2 and 99 are not supported
			if ("2".equals(neInfo.getDeviceType())
					|| "99".equals(neInfo.getDeviceType())){
				throw new Exception("The operation is not supported for this model.");
			}
			if (!configFile_DeviceModel.equals(neInfo.getDeviceModel())){
				throw new Exception("The operation is not supported for this model.");
			}
			
			//Try to do config file transfer, if failed, another job is doing 
			//file transfer, task will fail
			try {
	        	// The slot is claimed before the reachability checks. A node already held by
	        	// another task therefore fails here with "Other process is doing file transfer".
	        	FileTransferManager.getInstance().beginFileTransfer(nodeID);
	        	anotherFileTranFlag = false;
			} catch (Exception ex) {
				anotherFileTranFlag = true;
				throw ex;
	        }
			
			String neState = neInfo.getStatus();
			// Status "0" and status "2" both fail the task. The slot claimed above is still
			// released in finally.
			if("0".equals(neState)){
				throw new Exception("Device is unreachable.");
			}
			if("2".equals(neState)){
				throw new Exception("Device status is unknown.");
			}
			
			long current = Calendar.getInstance().getTimeInMillis();
			
			//skip simulator
			if (!neInfo.isSimulator()){
				
				if (paraValue != null){
					neState = (String)paraValue.get("fileType");
					// fileType comes from the file's promoted flag. When it is "1", sysName,
					// contact and location are read from the live device and saved. Errors in this
					// refresh are ignored, so the restore still goes ahead.
					if ("1".equals(neState)){
						//get device info from real device
						try{
							DeviceInventoryCommand inventoryCmd = new DeviceInventoryCommand(neInfo);
							tempMap = (Map)inventoryCmd.collect();
							if (tempMap != null){
								neState = (String)tempMap.get("sysName");
								if (neState != null){
									// A blank sysName is replaced by the IP. The display name
									// follows the sysName only when getEnableLable() returns 0.
									if (neState.trim().equals("")){
										neState = neInfo.getIpAddress();
									}
									neInfo.setSysName(neState);
									if (neInfo.getEnableLable() == 0) {
										neInfo.setName(neState);
									}
								}
								neState = (String)tempMap.get("contact");
								if (neState != null){
									neInfo.setContact(neState);
								}
								neState = (String)tempMap.get("location");
								if (neState != null){
									neInfo.setLocation(neState);
								}
								try{
									NodeService nodeService = (NodeService)SpringUtils.getBean("nodeService"); 
									nodeService.updateNodeInfo(neInfo, null);
								}catch(Exception ex){}
							}
						}catch(Exception ex){}
					}
				}
				
				//download config file from fileserver to NMS local  
				String desFilePath = null;
				// The file is copied from the shared directory into the local FTP user folder only
				// when the file server is not internal. A return of 0 from getFile fails the task.
				// After the copy the restore itself runs with the same parameter map.
				if (paraValue != null && paraValue instanceof Map){
					String sourceFilePath = (String)paraValue.get("sourceFile");
					if (StringUtils.isNotEmpty(sourceFilePath) && !FileProcessingHandler.isInternalServer()) {
						String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
				    	desFilePath = ftpPath + "/" + sourceFilePath;
				    	if (JCIFSFileUtils.getInstance().getFile(JCIFSFileUtils.getInstance().directoryPath + sourceFilePath, desFilePath, false) == 0) {
				    		throw new Exception("The configuration file path is empty");
		        		}
					}
				}
				
				//do config file restore
				ConfigManagement.configRestore(neId, paraValue);
				
				//need to wait device disconnect, then judge the device status
				List<SystemCredential> credentialList = new ArrayList<SystemCredential>();
				Set<NodeCredential> credentials = neInfo.getNodeCredentials();
				for (NodeCredential credential : credentials) {
					if (credential.getSystemCredential().isHTTPCredential()){
						credentialList.add(credential.getSystemCredential());
					}else {
						continue;
					}
				}
				
				// Waits for the device to come back: up to 12 rounds of 15 s, about 3 minutes in
				// total. From round 2 on, each round that does not see device_status "1" sets the
				// node status to "0". For example, if the device answers in round 3, the node is
				// set to "0" once, in round 2, and the loop then stops.
				int count = 0;
				boolean neStateAfterRestore = false;
				while(count++ < 12){
					Thread.sleep(15000);
					Map<String, Object> values = RealTimePMService.getRealTimePM(neInfo.getNodeId(),
							"device_status", null, null);
					if(values != null && values.size() > 0 ){
						if (values.get("device_status").toString().equals("1")){
							neStateAfterRestore = true;
							break;
						}
					}
					
					if (count >= 2){
						try{
							HHNEConnection.getInstance().changeNodeStatus(neInfo, "0");
						}catch(Exception ex){}
					}
				}
				
				// The local copy is deleted whether or not the device came back, before the
				// failure is thrown.
				if (!FileProcessingHandler.isInternalServer() && StringUtils.isNotEmpty(desFilePath)){
					FileUploadUtils.deleteExistsFile(desFilePath); 
				}
				if (!neStateAfterRestore){
					throw new Exception("Node is unreachable after restore");
				}
			}
			
			try{
				// Also reached by simulators, which skip the restore and the poll and are marked
				// reachable directly.
				HHNEConnection.getInstance().changeNodeStatus(neInfo, "1");
			}catch(Exception ex){}
			
			context.setTaskState(TaskStateEnum.completed);
			result.setTaskExeResultState(TaskExeResultStateEnum.succeed);
			context.put(TaskContext.TASK_INNER_STATUS,JobConstants.DETAIL_SUCCESS);
			// The same timestamp becomes the node's last update time and the result's end time.
			Long now = Calendar.getInstance().getTimeInMillis();
			HHNEConnection.getInstance().changeNodeLastUpdateTime(nodeID, new Timestamp(now));
			result.setEndTime(now);
			context.setResult(result);
			
			saveAuditLog(nodeName,true,null,"");
			
		}catch(Exception e){

			// Failed tasks are still marked completed. The failure is carried by the result state,
			// by the exception message as the cause, and by DETAIL_Failure.
			context.setTaskState(TaskStateEnum.completed);
			result.setTaskExeResultState(TaskExeResultStateEnum.failed);
			context.put(TaskContext.TASK_INNER_STATUS,JobConstants.DETAIL_Failure);
			String cause =  e.getMessage();
			result.setFailedCause(cause);
			result.setException(e);
			result.setEndTime(Calendar.getInstance().getTimeInMillis());
			context.setResult(result);
			
			saveAuditLog(nodeName,false,null,cause);

		}finally{
			try{
				// Errors while publishing the inner status are ignored, so the slot release and
				// flag reset below still run.
				this.taskChangeInnerStatus(context);
				
			}catch(Exception ex){}
			// The slot is released only when this task claimed it, so another task's transfer on
			// the same node is left in place.
			if (nodeID != null && !anotherFileTranFlag){
				FileTransferManager.getInstance().endFileTransfer(nodeID);
			}
			
			if (neInfo != null){
				//Task Synchronized Flag
				neInfo.setSynchronizedFlag(false);
			}
		}
	}
	
	/**
	 * Writes one audit entry under category "4" with the key {configfile.restore}, attributed to
	 * the task owner taken from the context. Errors from the audit service are ignored, so they
	 * cannot change the task result.
	 */
	private void saveAuditLog(String nodeName,boolean result,UserInfo userInfo,String description){
		Short auditResult=AuditLogConstant.StatusSuccess;
		if(!result){
			auditResult = AuditLogConstant.StatusFailure;
		}
		
		try {
			AuditlogService service = (AuditlogService)SpringUtils.getBean("auditlogService");
			String opID = (String)context.get(TaskContext.TASK_OWNER);
			Short opType = 1;
			service.addAuditLog(new UserInfo(opID, ""),
					"4",
					"{configfile.restore}", nodeName,
					auditResult, description);
		} catch (Exception e) {
		}
	}

}
