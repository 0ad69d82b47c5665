/*
 * Backs up the configuration of one device named in its TaskContext. execute checks the device,
 * takes the node's file-transfer slot and builds a file name. A real device is made to push its
 * config into the FTP user folder, with an optional copy to an external file server; a simulator
 * gets a fixed template file instead. Success or failure is then written to the context result,
 * the config file record, the node's last backup time and the audit log. The finally block always
 * reports the inner status and releases the transfer slot this task took.
 */
package com.torritix.wifi.manager.business.shedule.config;

import com.torritix.wifi.manager.business.config.ConfigManagement;
import com.torritix.wifi.manager.business.fileProcess.FileProcessingHandler;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.business.task.EliteTask;
import com.torritix.wifi.manager.business.task.TaskContext;
import com.torritix.wifi.manager.business.task.TaskExeResultStateEnum;
import com.torritix.wifi.manager.business.task.TaskExecutionResult;
import com.torritix.wifi.manager.business.task.TaskStateEnum;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFileSupportConfigXml;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.dbservice.admin.AuditlogService;
import com.torritix.wifi.manager.dbservice.config.ConfigFileService;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.config.BackupProfile;
import com.torritix.wifi.manager.utils.JCIFS.JCIFSFileUtils;
import com.torritix.wifi.manager.web.mo.PropertyMo;

import java.io.File;
import java.io.FileWriter;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

public class ConfigBackupTask extends EliteTask {

	public ConfigBackupTask(TaskContext taskContext) {
		super(taskContext);
	}

	@SuppressWarnings("unchecked")
	protected void execute() {
		context.setTaskState(TaskStateEnum.running);
		long startTime = Calendar.getInstance().getTimeInMillis();
		context.setStartTime(startTime);
		TaskExecutionResult  result = new TaskExecutionResult();
		Long neId = (Long)context.get(TaskContext.TASK_NODE_ID);
		Long jobID = (Long)context.get(TaskContext.TASK_JOB_ID);
		String neIp= null;
		Long nodeID = null;
		// Defaults to the node id as text so the audit log still has a name if the node lookup
		// fails.
		String nodeName = neId+ "";
		boolean anotherFileTranFlag = false;
		try{
			NodeInfo neInfo = HHNEConnection.getInstance().getNode(neId);
			if(neInfo == null){
				throw new Exception("Device does not exist in system");
			}
			
			nodeID = neInfo.getNodeId();
			neIp = neInfo.getIpAddress();
			nodeName = neInfo.getName();
			if(nodeName == null || nodeName.trim().equals("")){
				nodeName = neIp;
			}
			// If another transfer blocks this node, the flag stops the finally block from ending a
			// transfer this task never began.
			try{
				FileTransferManager.getInstance().beginFileTransfer(nodeID);
			}catch(Exception ex){
				anotherFileTranFlag = true;
				throw ex;
			}
			BackupProfile profile = (BackupProfile)context.get(TaskContext.TASK_PROFILE);
			if(profile == null){
				throw new Exception("Can not find the backup profile");
			}
			// Status "0" and "2" are rejected as unreachable and unknown; any other value goes on.
			String neState = neInfo.getStatus();
			if("0".equals(neState)){
				throw new Exception("Device is unreachable.");
			}else if("2".equals(neState)){
				throw new Exception("Device status is unknown.");
			}
			
			// Device types "2" and "99" are refused as unsupported.
			if("2".equals(neInfo.getDeviceType()) || "99".equals(neInfo.getDeviceType())){
				throw new Exception("The operation is not supported for this model.");
			}
			
			long t1 = Calendar.getInstance().getTimeInMillis();
			NodeInfo node = HHNEConnection.getInstance().getNode(nodeID);
			PropertyMo mo = ParseFileSupportConfigXml.getDeviceConfigById(node.getDeviceModel());
			
			String rawFile = "backup__" + new Date().getTime();
			if(neIp != null && !neIp.trim().equals("")){
				rawFile = neIp.replaceAll("\\.", "") + "_" + new Date().getTime();
			}
			if(mo != null){
				rawFile += mo.getType();
			}
			
			// ftpFile is the relative path the device is told to write to; configFilePath is the
			// same file under the FTP user folder, checked below.
			String ftpFile = PropertiesUtils.getUploadPathClearWEBINFO("config", false)
					+ PropertiesUtils.getUploadSubByDeviceType(neInfo.getDeviceType(), false) + rawFile;
			String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
			String configFilePath = ftpPath + "/" + ftpFile;
			
			// Defaults to "1" and is replaced only by a String result from configBackup; it is
			// stored with the config file record.
			String resultStr = "1";
			
			if(!neInfo.isSimulator()){
				//pull the current config file to server
				Object resultValue =  ConfigManagement.configBackup( neId, ftpFile);
				if( resultValue != null && resultValue instanceof String ){
					resultStr = resultValue.toString();
				}
				
				// The file's presence on the server is the test that the pull succeeded.
				File file = new File(configFilePath);
				if(file.exists()){
					
					if(!FileProcessingHandler.isInternalServer()){
						// A return value of 0 from putFile is treated as a failed copy to the
						// external server.
						if(JCIFSFileUtils.getInstance().putFile(
								JCIFSFileUtils.getInstance().directoryPath+ftpFile,configFilePath,true) == 0){
							throw new Exception("File saves on External File Server failed");
						}
					}
				}else{
					throw new Exception("File does not exist");
				}
			}else{
				createSimulatorFile(ftpFile,neInfo);
			}
			
			
			
			// Success is recorded before the database write, and a failure to save the config file
			// record is swallowed, so the task still counts as succeeded.
			context.setTaskState(TaskStateEnum.completed);
			result.setTaskExeResultState(TaskExeResultStateEnum.succeed);
			context.put(TaskContext.TASK_INNER_STATUS, JobConstants.DETAIL_SUCCESS);
			Long now = Calendar.getInstance().getTimeInMillis();
			result.setEndTime(now);
			context.setResult(result);
			try{
				ConfigFileService cfService = (ConfigFileService)SpringUtils.getBean("configFileService");
				cfService.saveConfigFile(rawFile,resultStr,neId,profile);
			}catch(Exception ex){
			}
			
			HHNEConnection.getInstance().changeNodeLastBackupTime(nodeID, new Timestamp(now));
			saveAuditLog(nodeName,true,null,"");
			
			
			
		}catch(Exception e){
			context.setTaskState(TaskStateEnum.completed);
			result.setTaskExeResultState(TaskExeResultStateEnum.failed);
			context.put(TaskContext.TASK_INNER_STATUS, JobConstants.DETAIL_Failure);
			String cause = e.getMessage();
			result.setFailedCause(cause);
			result.setException(e);
			result.setEndTime(Calendar.getInstance().getTimeInMillis());
			context.setResult(result);
			saveAuditLog(nodeName,false,null,cause);
			// The return still runs the finally block, so the status report and the slot release
			// happen on failure too.
			return;
		}finally{
			try {
				// Runs after TASK_INNER_STATUS was set in either branch, so the reported status
				// matches the outcome.
				taskChangeInnerStatus(context);
			} catch (Exception ex) {}
			// The slot is released only if the node was found and this task took the slot.
			if(nodeID!=null && !anotherFileTranFlag){
				FileTransferManager.getInstance().endFileTransfer(nodeID);
			}
		}
		
	}
	
	
	
	/**
	 * Writes a fixed config template filled with the node's attributes; write errors are swallowed
	 * and never reach execute.
	 */
	private void createSimulatorFile(String destFileName,NodeInfo nodeInfo){
		String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
		File newFile = new File(ftpPath + "/" + destFileName);
		FileWriter fw=null;
		try{
			fw = new FileWriter(newFile);
			String data = null;
			boolean vlanBegin = false;
			boolean boopbackIFBegin = false;
			boolean isEnd = false;
			String tempData = null;
			fw.write("!");
			fw.write("\n");
			fw.write("no service password-encryption");
			fw.write("\n");
			fw.write("!");
			fw.write("\n");
			fw.write("hostname " + nodeInfo.getName());
			fw.write("\n");
			fw.write("sysLocation " + nodeInfo.getLocation());
			fw.write("\n");
			fw.write("sysContact " + nodeInfo.getContact());
			fw.write("\n");
			fw.write("firmwareVersion " + nodeInfo.getFirmwareVersion());
			fw.write("\n");
			fw.write("softwareVersion " + nodeInfo.getSoftwareVersion());
			fw.write("\n");
			fw.write("hardwareVersion " + nodeInfo.getHardwareVersion());
			fw.write("\n");
			fw.write("serialNumber " + nodeInfo.getSerialNumber());
			fw.write("\n");
			fw.write("!");
			fw.write("\n");
			fw.write("username admin privilege 15 password 0 admin");
			fw.write("\n");
			fw.write("!");
			fw.write("\n");
			fw.write("!");
			fw.write("\n");
			fw.write("ssh-server enable");
			fw.write("\n");
			fw.write("!");
			fw.write("\n");
			fw.write("snmp-server enable");
			fw.write("\n");
			fw.write("snmp-server securityip disable");
			fw.write("\n");
			fw.write("snmp-server community rw 0 private");
			fw.write("\n");
			fw.write("snmp-server community rw 0 public");
			fw.write("\n");
			fw.write("snmp-server enable traps");
			fw.write("\n");
			fw.write("!");
			fw.write("\n");
			fw.write("!");
			fw.write("\n");
			fw.write("vlan 1");
			fw.write("\n");
			fw.write("!");
			fw.write("\n");
			fw.write("Interface Ethernet1/0/1");
			fw.write("\n");
			fw.write("Interface Ethernet1/0/2");
			fw.write("\n");
			fw.write("Interface Ethernet1/0/3");
			fw.write("\n");
			fw.write("Interface Ethernet1/0/4");
			fw.write("\n");
			fw.write("Interface Ethernet1/0/5");
			fw.write("\n");
			fw.write("Interface Ethernet1/0/6");
			fw.write("\n");
			fw.write("Interface Ethernet1/0/7");
			fw.write("\n");
			fw.write("Interface Ethernet1/0/8");
			fw.write("\n");
			fw.write("Interface Ethernet1/0/9");
			fw.write("\n");
			fw.write("Interface Ethernet1/0/10");
			fw.write("\n");
			fw.write("Interface Ethernet1/0/11");
			fw.write("\n");
			fw.write("Interface Ethernet1/0/12");
			fw.write("\n");
			fw.write("!");
			fw.write("\n");
			fw.write("!");
			fw.write("\n");
			fw.write("interface Vlan1");
			fw.write("\n");
			fw.write("ip address " + nodeInfo.getIpAddress() + " 255.255.255.0");
			fw.write("\n");
			fw.write("!");
			fw.write("\n");
			fw.write("end");
			
			fw.flush();
			
		}catch(Exception ex){
		}finally{
			if(fw != null){
				try {
					fw.close();
				} catch (Exception ex) {
				}
			}
			
		}
		
		
	}
	
	/**
	 * Maps the boolean outcome to the audit status constant and logs under the task owner's name
	 * from the context; errors are swallowed so auditing cannot change the task's outcome.
	 */
	private void saveAuditLog(String nodeName, boolean result,  UserInfo userInfo,String description){
		Short auditResult = AuditLogConstant.StatusSuccess;
		if(!result){
			auditResult = AuditLogConstant.StatusFailure;
		}
		try {
			AuditlogService service = (AuditlogService)SpringUtils.getBean("auditlogService");
			Short actionType = Short.valueOf((short) 1);
			service.addAuditLog(new UserInfo((String)context.get(TaskContext.TASK_OWNER), ""), "4",
					"{configfile.backup}", nodeName, auditResult, description);
		} catch (Exception ex) {}
		
	}
}
