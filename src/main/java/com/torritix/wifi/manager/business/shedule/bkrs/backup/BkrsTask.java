/*
 * Runs one backup. It dumps the database, copies system files into the bkrs source directory, zips
 * that directory to fileName.zip and empties the source. It then uploads the archive to the file
 * server configured in JCIFSBrUtils and prunes older archives there down to the configured count.
 * The backup flag in NMS300Handle is held for the whole run and cleared in finally, so other
 * starts are refused meanwhile. Every outcome leaves the task state completed; success or failure,
 * end time and any exception are stored in the context's result.
 */
package com.torritix.wifi.manager.business.shedule.bkrs.backup;

import com.torritix.wifi.manager.business.shedule.bkrs.BkrsDBUtil;
import com.torritix.wifi.manager.business.shedule.bkrs.BkrsFileUtil;
import com.torritix.wifi.manager.business.shedule.bkrs.NMS300Handle;
import com.torritix.wifi.manager.business.task.EliteTask;
import com.torritix.wifi.manager.business.task.TaskContext;
import com.torritix.wifi.manager.business.task.TaskExeResultStateEnum;
import com.torritix.wifi.manager.business.task.TaskExecutionResult;
import com.torritix.wifi.manager.business.task.TaskStateEnum;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.utils.JCIFS.JCIFSBrUtils;
import com.torritix.wifi.manager.utils.zip.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jcifs.smb.SmbFile;

import org.apache.log4j.Logger;

public class BkrsTask extends EliteTask {

	private static final Logger log = Logger.getLogger(BkrsTask.class);

	public BkrsTask(TaskContext context) {
		super(context);
	}

	@Override
	protected void execute() {
		context.setTaskState(TaskStateEnum.running);

		long startTime = Calendar.getInstance().getTimeInMillis();
		context.setStartTime(startTime);

		TaskExecutionResult result = new TaskExecutionResult();
		String userName = (String)context.get(TaskContext.TASK_OWNER);
		String fileName = (String)context.get(TaskContext.FILE_NAME);
		
		try {
			// Set before any work, so BkrsJob and runProcess refuse to start while the dump and
			// upload run.
			NMS300Handle.startBackupTransfer();
			
			// backup mysql to file
			BkrsDBUtil.backupMysql(fileName);
			
			//backup system files to the bkrs source directory.
			BkrsFileUtil.backUp("/bkrs/source/");
			
			String zipFileName = fileName + ".zip";
			ZipUtils.ZIP(PropertiesUtils.getSystemPath() + "/bkrs/source/", PropertiesUtils.getSystemPath() + "/bkrs/" + zipFileName);
			
			//clear all backup files which stored in local.
			BkrsFileUtil.clearMdir(PropertiesUtils.getSystemPath() + "/bkrs/source/");
			
			// A status of 0 counts as a failed upload: the local archive is removed and the task
			// fails without pruning.
			int resultStatus = JCIFSBrUtils.getInstance().putFile(JCIFSBrUtils.getInstance().directoryPath + zipFileName, PropertiesUtils.getSystemPath() + "/bkrs/" + zipFileName, true);
			if(resultStatus == 0){
				File file = new File(PropertiesUtils.getSystemPath() + "/bkrs/" + zipFileName);
				if(file.exists()){
					file.delete();
				}
				throw new Exception("Can not put backup file to external file server.");
			}
			
			//在远程服务器上只保留所设置的指定备份数
			List<SmbFile> smbFiles = new ArrayList<SmbFile>();
			try{
				List<SmbFile> smbFilesTemp = JCIFSBrUtils.getInstance().getFileList(JCIFSBrUtils.getInstance().directoryPath, 2);
				for (SmbFile smbFile : smbFilesTemp) {
					String fileNameTmp = smbFile.getName();
					// Only names that start with NMS300_Backup_ and contain .zip are candidates
					// for pruning.
					if(fileNameTmp.startsWith("NMS300_Backup_") && fileNameTmp.indexOf(".zip")>= 0){
						smbFiles.add(smbFile);
					}
				}
			} catch(Exception e){
				// listing errors are ignored; old backups are simply kept
			}
			
			if(smbFiles != null && smbFiles.size() > JCIFSBrUtils.getInstance().count){
				// Sorted newest first by the number after the last dot once .zip is removed, e.g.
				// NMS300_Backup_x.200.zip gives 200. With count 3 and five archives, indexes 3 and
				// 4 are deleted; these are the two with the lowest numbers.
				Collections.sort(smbFiles, new Comparator<SmbFile>() {

					@Override
					public int compare(SmbFile o1, SmbFile o2) {
						String o1Name = o1.getName();
						o1Name = o1Name.replaceAll(".zip", "");
						Long o1Time = Long.valueOf(o1Name.substring(o1Name.lastIndexOf(".") + 1));
						
						String o2Name = o2.getName();
						o2Name = o2Name.replaceAll(".zip", "");
						Long o2Time = Long.valueOf(o2Name.substring(o2Name.lastIndexOf(".") + 1));
						
						return -1 * o1Time.compareTo(o2Time);
					}
					
				});
				
				for (int i = JCIFSBrUtils.getInstance().count; i < smbFiles.size(); i++) {
					JCIFSBrUtils.getInstance().delete(JCIFSBrUtils.getInstance().directoryPath + smbFiles.get(i).getName());
				}
				
			}
			
			context.setTaskState(TaskStateEnum.completed);
			result.setTaskExeResultState(TaskExeResultStateEnum.succeed);
			result.setEndTime(Calendar.getInstance().getTimeInMillis());
			context.setResult(result);
			
		} catch (Exception e) {
			// Failures also end in the completed state; the failure is carried by the result, with
			// the exception message as its cause.
			context.setTaskState(TaskStateEnum.completed);
			result.setTaskExeResultState(TaskExeResultStateEnum.failed);
			String cause = e.getMessage();
			result.setFailedCause(cause);
			result.setException(e);
			result.setEndTime(Calendar.getInstance().getTimeInMillis());
			context.setResult(result);
			
		} finally {
			NMS300Handle.endBackupTransfer();
		}

	}

}
