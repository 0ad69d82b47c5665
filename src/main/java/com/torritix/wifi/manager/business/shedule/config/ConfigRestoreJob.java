/*
 * Builds one ConfigRestoreTask for each target device of a configuration-restore job. getTasks
 * reads the job's additional parameters and looks up the chosen stored configuration file through
 * configFileService. It packs the file's relative path, promoted flag and promoted parameter into
 * one map, which every task receives under OTHER_PARA along with the file's device model. Each
 * task context also carries the node ID, owner, name and a freshly resolved IP. The two task
 * callbacks do nothing.
 */
package com.torritix.wifi.manager.business.shedule.config;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.shedule.EliteJobEntry;
import com.torritix.wifi.manager.business.shedule.ParallelJob;
import com.torritix.wifi.manager.business.shedule._JobEntry;
import com.torritix.wifi.manager.business.task.EliteTask;
import com.torritix.wifi.manager.business.task.TaskContext;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.config.ConfigFileService;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.config.ConfigFile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ConfigRestoreJob extends ParallelJob {
	
	private final static Logger log = Logger
			.getLogger(ConfigRestoreJob.class.getName());


	/**
	 * Fails before any task is created when no configuration file is resolved, or when the target
	 * list is null or empty.
	 */
	@Override
	protected Map<Long, EliteTask> getTasks(EliteJobEntry jobEntry) throws Exception {
		
		Map<Long, EliteTask> tasks = new HashMap<Long, EliteTask>();
		String user = jobEntry.getJobOwner();
		List<Long> nodeIds = jobEntry.getTargetNEs();
		List<String> nodeNames = jobEntry.getTargetNENames();
		List<String> nodeIPs = jobEntry.getTargetNEIPs();
		
		_JobEntry jobData = jobEntry.getJobData();
		
		String fileName = null;
		String paraS = jobData.getAdditionParas();
		Map<Long, Map> paraValue = new HashMap<Long, Map>();
		String sourceFile = null;
		String fileType = "1";
		Map temp = null;
		String configFile_DeviceModel = "";
		if (paraS != null) {
			// Parameters are separated by the literal sequence {,}, with the braces escaped for
			// the regex, so "a=1{,}b=2" yields two entries.
			String[] paras = paraS.split("\\{,\\}");
			String para = null;
			String neIDStr = null;
			for (int i = 0; i < paras.length; i++) {
				para = paras[i].trim();
				if(para.startsWith(TaskContext.FILE_NAME + "=")) {
					// The value after the key is the numeric ID of the stored configuration file.
					// A non-numeric value makes new Long throw, which surfaces as "File does not
					// exist."
					sourceFile = para.substring((TaskContext.FILE_NAME + "=").length());
					ConfigFileService service = (ConfigFileService)SpringUtils.getBean("configFileService");
					try{
						ConfigFile configFile = service.getConfigFileInfo(new Long(sourceFile));
						
						if (configFile != null){
							configFile_DeviceModel = configFile.getDeviceModel();
							// Path relative to the file store: config_file/, then the upload
							// subfolder for the file's device type, then the stored real file
							// name.
							String sourceFileName = "config_file/" +
							PropertiesUtils.getUploadSubByDeviceType(configFile.getDeviceType(), false)
							+ configFile.getRealFileName();
							
							temp = new HashMap();
							temp.put("sourceFile", sourceFileName);
							temp.put("fileType", configFile.getPromoted());
							temp.put("param", configFile.getPromotedParam());
						}
					}catch(Exception ex){
						throw new Exception("File does not exist.");
					}
				}
			}
		}
		// temp stays null when no parameter names a file or when the lookup returns null.
		if(temp == null || temp.size() == 0){
			throw new Exception("Configuration file does not exist.");
		}
		if(nodeIds == null || nodeIds.size() <= 0) {
			throw new Exception("There is no target device for the job");
		}
		
		int i = 0;
		for(Long neId: nodeIds) {
			
			String activeIp = "";
			try{
				// Resolving the node and refreshing its IP from its host name is best effort. On
				// any error activeIp stays empty and the IP from the job entry is used instead.
				NodeInfo neInfo = HHNEConnection.getInstance().getNode(neId);
				HHNEConnection.getInstance().changeNodeIPByHostName(neInfo);
				activeIp = neInfo.getIpAddress();
				
			}catch(Exception ex){
			}
			
			TaskContext context = new TaskContext();
			context.put(TaskContext.TASK_NODE_ID, neId);
			context.put(TaskContext.TASK_OWNER, user);
			// Names and IPs are taken by position, so the job entry's lists must follow the same
			// order as the node ID list. i advances only after both puts succeed.
			try{
				context.put(TaskContext.TASK_NODE_NAME, nodeNames.get(i));
				context.put(TaskContext.TASK_NODE_IP, StringUtils.isNotEmpty(activeIp)? activeIp: nodeIPs.get(i));
				i++;
			}catch(Exception ex){}
			if (paraValue != null) {
				// Every task gets this same map instance. ConfigRestoreTask reads its sourceFile
				// and fileType entries.
				context.put(TaskContext.OTHER_PARA, temp);
			}
			
			ConfigRestoreTask task = new ConfigRestoreTask(context, configFile_DeviceModel);
			tasks.put(context.getTaskId(), task);
		}
		return tasks;
	}

	@Override
	public void taskToBeExecuted(TaskContext context) throws Exception {
		
	}

	@Override
	public void taskWasExecuted(TaskContext context) throws Exception {
		
	}

}
