/*
 * Builds one ImageUpgradeTask for each target device of an image upgrade job. getTasks parses
 * comma-separated key=value parameters. The image file ID is resolved through imageFileService
 * into a relative path and a device model, while the image index and the Linux name and password
 * are passed through unchanged. Each task context gets the node ID, owner, name, refreshed IP and
 * whichever of these values were given. The two task callbacks do nothing.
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
import com.torritix.wifi.manager.dbservice.config.ImageFileService;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.config.ImageInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ImageUpgradeJob extends ParallelJob {
	
	private final static Logger log = Logger
			.getLogger(ImageUpgradeJob.class.getName());


	@Override
	protected Map<Long, EliteTask> getTasks(EliteJobEntry jobEntry) throws Exception {
		
		Map<Long, EliteTask> tasks = new HashMap<Long, EliteTask>();
		List<Long> nodeIds = jobEntry.getTargetNEs();
		List<String> nodeNames = jobEntry.getTargetNENames();
		List<String> nodeIPs = jobEntry.getTargetNEIPs();
		
		_JobEntry jobData = jobEntry.getJobData();
		
		String fileName = null;
		String imageName = null;
		String imageFileModel = null;
		String paraS = jobData.getAdditionParas();
		String linuxName = "";
		String linuxPassword = "";
		if (paraS != null) {
			// Unlike ConfigRestoreJob, this splits on a plain comma, so a value that contains a
			// comma is cut at that comma.
			String[] paras = paraS.split(",");
			String para = null;
			for (int i = 0; i < paras.length; i++) {
				para = paras[i].trim();
				if(para.startsWith(TaskContext.FILE_NAME + "=")) {
					fileName = para.substring((TaskContext.FILE_NAME + "=").length());
					ImageFileService service = (ImageFileService)SpringUtils.getBean("imageFileService");
					try{
						// A null lookup and a non-numeric ID both end in the same generic "Can not
						// find the image file" exception, because the inner throw is caught by the
						// catch below.
						ImageInfo imageInfo = service.getImageFileInfo(new Long(fileName));
						if (imageInfo == null){
							throw new Exception("Can not find the image file:" + fileName);
						}
						imageFileModel = imageInfo.getDeviceModel();
						// Path relative to the file store: image_file/, then the upload subfolder
						// for the image's device type, then the stored file name.
						fileName = "image_file/" +
						PropertiesUtils.getUploadSubByDeviceType(imageInfo.getDeviceType(), false)
						+ imageInfo.getRealFileName();
					}catch(Exception ex){
						throw new Exception("Image upgrade error. Can not find the image file.");
					}
				}else if(para.startsWith("imageIndex=")) {
					imageName = para.substring("imageIndex=".length());
				}else if (para.startsWith(TaskContext.LINUX_NAME + "=")){
					linuxName = para.substring((TaskContext.LINUX_NAME + "=").length());
				}else if (para.startsWith(TaskContext.LINUX_PASSWORD + "=")){
					linuxPassword = para.substring((TaskContext.LINUX_PASSWORD + "=").length());
				}
			}
		}
		
		// Unlike the restore job, a missing image file parameter does not stop task creation. The
		// tasks then carry no FILE_NAME.
		if(nodeIds == null || nodeIds.size() <= 0) {
			throw new Exception("There is no target device for the job");
		}
		
		int i = 0;
		for(Long neId: nodeIds) {
			
			String activeIp = "";
			try{
				// The IP refresh is best effort. On failure the IP stored in the job entry is
				// used.
				NodeInfo neInfo = HHNEConnection.getInstance().getNode(neId);
				HHNEConnection.getInstance().changeNodeIPByHostName(neInfo);
				activeIp = neInfo.getIpAddress();
				
			}catch(Exception ex){
			}
			
			TaskContext context = new TaskContext();
			context.put(TaskContext.TASK_NODE_ID, neId);
			context.put(TaskContext.TASK_OWNER, jobEntry.getJobOwner());
			try{
				// Names and IPs are paired with node IDs by position, and i advances only when
				// both puts succeed.
				context.put(TaskContext.TASK_NODE_NAME, nodeNames.get(i));
				context.put(TaskContext.TASK_NODE_IP, StringUtils.isNotEmpty(activeIp)? activeIp: nodeIPs.get(i));
				i++;

			}catch(Exception ex){}
			// Optional values are added only when present, so the task can tell a missing value
			// apart from a given one.
			if (fileName != null){
				context.put(TaskContext.FILE_NAME, fileName);
			}
			if (imageName != null){
				context.put("imageName", imageName);
			}
			if (imageFileModel != null){
				context.put("imageFileModel", imageFileModel);
			}
			if(StringUtils.isNotEmpty(linuxName)){
				context.put("linuxName", linuxName);
			}
			if(StringUtils.isNotEmpty(linuxPassword)){
				context.put("linuxPassword", linuxPassword);
			}
			ImageUpgradeTask task = new ImageUpgradeTask(context);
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
