/*
 * Runs an image upgrade on one network node described by the task context, then records the
 * outcome. execute looks up the node and rejects unsupported models. It reserves the node's file
 * transfer slot through FileTransferManager and rejects unreachable devices. It then calls
 * ConfigManagement.imageUpgrade, polls real-time device status until the node answers again, and
 * finally waits and resynchronises it. Both paths mark the task completed, with a succeed or
 * failed result, and write an audit log entry. The finally block reports the inner status,
 * releases the slot if this task took it, and clears the node's synchronized flag.
 */
package com.torritix.wifi.manager.business.shedule.config;

import com.torritix.wifi.manager.business.config.ConfigManagement;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.pm.RealTimePMService;
import com.torritix.wifi.manager.business.task.EliteTask;
import com.torritix.wifi.manager.business.task.TaskContext;
import com.torritix.wifi.manager.business.task.TaskExeResultStateEnum;
import com.torritix.wifi.manager.business.task.TaskExecutionResult;
import com.torritix.wifi.manager.business.task.TaskStateEnum;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseImageSupportConfigXml;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.dbservice.admin.AuditlogService;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.NodeCredential;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class ImageUpgradeTask extends EliteTask{

	private static Logger log = Logger.getLogger(ImageUpgradeTask.class);

	public ImageUpgradeTask(TaskContext context) {
		super(context);
	}

	@Override
	protected void execute() {

		Long neId = (Long)context.get(TaskContext.TASK_NODE_ID);
		context.setTaskState(TaskStateEnum.running);
		long startTime = Calendar.getInstance().getTimeInMillis();
		context.setStartTime(startTime);
		TaskExecutionResult result = new TaskExecutionResult();
		String destFile = (String)context.get(TaskContext.FILE_NAME);
		String imageName = (String)context.get("imageName");
		String imageFileModel = (String)context.get("imageFileModel");
		String linuxName = (String)context.get("linuxName");
		String linuxPassword = (String)context.get("linuxPassword");
		String neIp = null;
		// Defaults to the ID as text so the audit log still names something when the node lookup
		// fails.
		String nodeName = neId+"";
		Long nodeID = null;
		// Cleared only once this task holds the node's file transfer slot, so the finally block
		// does not release a slot this task never took.
		boolean anotherFileTranFlag = true;
		NodeInfo neInfo = null;

		try {
			neInfo = HHNEConnection.getInstance().getNode(neId);
			//If NE does not exist in system, throw an exception
			if(neInfo == null)
				throw new Exception("Device does not exist in system");
			// Marks the node as busy for the whole run; the finally block clears it whenever the
			// lookup succeeded.
			neInfo.setSynchronizedFlag(true);
			nodeID = neInfo.getNodeId();
			neIp = neInfo.getIpAddress();
			nodeName = neInfo.getName();
			// A blank or missing name falls back to the IP address for the audit log.
			if(nodeName==null||nodeName.trim().equals(""))
				nodeName = neIp;
			//Device types 2 and 99 do not support image upgrade
			if("2".equals(neInfo.getDeviceType())||"99".equals(neInfo.getDeviceType())){
				throw new Exception("The operation is not supported for this model.");
			}
			if(imageFileModel!=null){
				// The family check runs only when the context carries an image file model.
				if(!ParseImageSupportConfigXml.checkDeviceModelByFamily(imageFileModel,neInfo.getDeviceModel())){
					throw new Exception("The operation is not supported for this model.");
				}
			}
			//Judge whether NE is processing file transferring, throw exception  
			//if file transfer is process for any other task on this node. 
			try{
				// Throws when another task holds this node's transfer slot; the flag then stays
				// true, so the finally block does not release the other task's slot.
				FileTransferManager.getInstance().beginFileTransfer(nodeID);
				anotherFileTranFlag = false;
			}
			//If NE is occupied by another file transfer
			catch (Exception ex) {
				anotherFileTranFlag = true;
				throw ex;
			}
			// Status "0" and "2" are rejected after the slot is taken, so these failures still
			// release it in finally.
			String neState = neInfo.getStatus();
			if("0".equals(neState))
				throw new Exception("Device is unreachable");
			else if("2".equals(neState))
				throw new Exception("Device status is unknown.");
			long beforeUpgrade = Calendar.getInstance().getTimeInMillis ();
			//Only a real NE is upgraded; a simulator goes straight to completion
			if(!neInfo.isSimulator()){
				ConfigManagement.imageUpgrade(neId, destFile,imageName,linuxName,linuxPassword);
				List<SystemCredential> credentialList = new ArrayList<SystemCredential>();
				Set<NodeCredential> credentials = neInfo.getNodeCredentials();
				for(NodeCredential credential:credentials){
					if(credential.getSystemCredential().isHTTPCredential())
						credentialList.add(credential.getSystemCredential());
				}
				int count = 0;
				boolean neStateAfterUgrade = false;
				// Up to 12 polls 15 seconds apart, about three minutes in all. count is
				// incremented in the test, so the first pass sees count 1 and the second sees
				// count 2.
				while(count++ <12){
					//wait 15 seconds between status polls
					Thread.sleep(1000*15);
					Map<String,Object> values = RealTimePMService.getRealTimePM(neInfo.getNodeId(),"device_status",null,null);
					// Only a status value of "1" ends the wait early. A non-empty map without a
					// "device_status" entry raises NullPointerException, which the outer catch
					// records as a failure.
					if(values != null && values.size()>0 && values.get("device_status").toString().equals("1")){
						neStateAfterUgrade = true;
						break;
					}
					// From the second unanswered poll on, the node is marked "0" in the system
					// while waiting; errors from that change are ignored.
					if(count >= 2){
						try {
							HHNEConnection.getInstance().changeNodeStatus(neInfo, "0");
						} catch (Exception ex) {}	
					}				
				}
				
				if(!neStateAfterUgrade)
					throw new Exception("Device is unreachable after upgrade");

				try {
					// Restores the node to status "1" once it answers; failures here do not fail
					// the task.
					HHNEConnection.getInstance().changeNodeStatus(neInfo, "1");
				} catch (Exception ex) {}

				try {
					// Waits 130 seconds before resynchronising; a sync error is only logged and
					// the task still succeeds.
					Thread.sleep(130*1000);//2 minutes 10s
					HHNEConnection.getInstance().syncDevice(neInfo, null);
				} catch (Exception ex) {
					log.error(ex);
				}
			}
			// A simulator skips the upgrade block and reaches here directly.
			context.setTaskState(TaskStateEnum.completed);
			result.setTaskExeResultState(TaskExeResultStateEnum.succeed);
			context.put(TaskContext.TASK_INNER_STATUS, JobConstants.DETAIL_SUCCESS);
			Long now = Calendar.getInstance().getTimeInMillis();
			HHNEConnection.getInstance().changeNodeLastUpdateTime(nodeID, new Timestamp(now));
			result.setEndTime(now);
			context.setResult(result);
			
			saveAuditLog(nodeName, true, null,"");
		}
		catch (Exception e) {
			// The task is still marked completed; only the result state and the inner status
			// record the failure.
			context.setTaskState(TaskStateEnum.completed);
			result.setTaskExeResultState(TaskExeResultStateEnum.failed);
			context.put(TaskContext.TASK_INNER_STATUS, JobConstants.DETAIL_Failure);
			// The cause is the exception message and may be null.
			String cause = e.getMessage();
			result.setFailedCause(cause);
			result.setException(e);
			result.setEndTime(Calendar.getInstance().getTimeInMillis());
			context.setResult(result);
			saveAuditLog(nodeName, false, null,cause);
		}finally {
			try {
				// Errors while reporting status are swallowed so the slot release and flag reset
				// below always run.
				taskChangeInnerStatus(context);
			} catch (Exception ex) {
			}	
			// nodeID is null when the lookup failed, and the flag is still true when no slot was
			// taken; either case skips the release.
			if(nodeID != null && !anotherFileTranFlag)
				FileTransferManager.getInstance().endFileTransfer(nodeID);
			if(neInfo != null){
		        neInfo.setSynchronizedFlag(false);
		    }
		}
	}
	
         /**
		 * update the image upgrade status.
		 */
	private void updateImageUpgradeStatus(NodeInfo neInfo)throws Exception
	{
		// Stays false until a final status is seen or a poll error ends the loop.
		boolean invalid =  false;
		Integer detailStatus = JobConstants.DETAIL_RUNING;
		String preStatus = "";
		String detailStr = "";
		int i = 0;
		// Polls every 3 seconds, at most 240 times. Status codes are mapped differently for device
		// type "2" and "1"; any other type, or an unlisted code, leaves detailStatus unchanged.
		while(!invalid && i < 240){//total time is 12min (3s*240=12min)
			try
			{
				Thread.sleep(3000);
				i++;
				String status = ConfigManagement.getImageUpgradeStatus(neInfo.getNodeId());
				preStatus = status;
				// For this type, "1" means success, and "5", "7" and "8" are failures that set the
				// message thrown below. The other listed codes only update the progress state.
				if("2".equals(neInfo.getDeviceType())){
					
					if(status.equals("1"))
					{
						detailStatus = JobConstants.DETAIL_SUCCESS;
						invalid = true;
					}else if(status.equals("2"))
					{
						detailStatus = JobConstants.DETAIL_RUNING;
					}else if(status.equals("3"))
					{
						detailStatus = JobConstants.DETAIL_FILE_TRANSFERING;
					}else if(status.equals("4"))
					{
						detailStatus = JobConstants.DETAIL_FILE_TRANSFERING;
					}else if(status.equals("5"))
					{
						//Process aborted
						detailStatus = JobConstants.DETAIL_Failure;
						invalid = true;
						detailStr = "Device retrun aborted(5)";
					}else if(status.equals("6"))
					{
						detailStatus = JobConstants.DETAIL_IMAGE_UPGRADEING;
					}else if(status.equals("7"))
					{
						//Process time out
						detailStatus = JobConstants.DETAIL_Failure;
						invalid = true;
						detailStr = "Device return time out(7)";
					}else if(status.equals("8"))
					{
						//Process error
						detailStatus = JobConstants.DETAIL_Failure;
						invalid = true;
						detailStr = "Device return failure(8)";
					}
				}else if("1".equals(neInfo.getDeviceType())){
					// For this type, "1" and "4" are success and "0" is failure. "2" and "3" only
					// update the progress state.
					if(status.equals("0"))
					{
						//device return error
						detailStatus = JobConstants.DETAIL_Failure;
						invalid = true;
						detailStr = "Device return error(0)";
					}else if(status.equals("1"))
					{
						//device return success
						detailStatus = JobConstants.DETAIL_SUCCESS;
						invalid = true;
					}else if(status.equals("2"))
					{
						//image upgrading.
						detailStatus = JobConstants.DETAIL_IMAGE_UPGRADEING;
					}else if(status.equals("3"))
					{
						//file transferring
						detailStatus = JobConstants.DETAIL_FILE_TRANSFERING;
					}else if(status.equals("4"))
					{
						detailStatus = JobConstants.DETAIL_SUCCESS;
						invalid = true;
					}
					
				}	
				// The mapped status is stored and reported after every poll, not only when it
				// changes.
				context.put(TaskContext.TASK_INNER_STATUS, detailStatus);
				taskChangeInnerStatus(context);
				// A final failure code is turned into an exception so the catch below rethrows it
				// with its message.
				if(invalid&&detailStatus.equals(JobConstants.DETAIL_Failure))
					throw new Exception(detailStr);
			
			}catch(Exception e)
			{
				// An error while the status is still DETAIL_RUNING ends the loop quietly. For
				// example, if the status lookup throws on the first poll, the method returns
				// without error. Once any other status has been seen, the error is rethrown to the
				// caller.
				if(detailStatus.equals(JobConstants.DETAIL_RUNING))
					invalid = true;
				else
					throw e;
			}
			
		}
		
	}


	/**
	 * Save audit log
	 * @param nodeName
	 * @param result
	 * @param userInfo
	 * @param description
	 */
	private void saveAuditLog(String nodeName, boolean result,UserInfo userInfo,String description){

		String functionName = "{image.upgrade}";
		// The boolean result is mapped onto the audit log's success or failure code.
		Short auditResult = AuditLogConstant.StatusSuccess;
		if(!result){
			auditResult = AuditLogConstant.StatusFailure;
		}
		try {

			// The audit record is attributed to the task owner from the context. Any error here is
			// swallowed, so auditing never changes the task outcome.
			AuditlogService service = (AuditlogService)SpringUtils.getBean("auditlogService");
			Short statusTypeJob = Short.valueOf((short) 1);
			
			service.addAuditLog(
					new UserInfo((String)context.get(TaskContext.TASK_OWNER),""), 
					"4", 
					functionName, 
					nodeName, 
					auditResult, 
					description);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Thread that resynchronises one node with HHNEConnection.syncDevice and only logs a failure.
	 */
	public class ResyncDevice extends Thread{
		NodeInfo node = null;
		
		public ResyncDevice(NodeInfo node){
			this.node = node;
		}
		
		@Override
		public void run() {
			try {
				HHNEConnection.getInstance().syncDevice(node, null);
			} catch (Exception ex) {
				log.error(ex);
			}	
		}		
	}

}
