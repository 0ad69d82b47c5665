/*
 * Copies one configuration directory from the local WEB-INF/ftp tree to the external file share,
 * as one step of a transfer job started by FileProcessingHandler.runProcess. The thread records a
 * WorkDetail as running, pushes the directory through JCIFSFileUtils, then marks the detail as
 * success or failure, stamps its end time, saves it and reports the result to the handler. It
 * needs FileProcessingHandler.getWorkProcess() to hold the parent job already.
 */
package com.torritix.wifi.manager.business.fileProcess;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.persistent.eo.job.WorkDetail;
import com.torritix.wifi.manager.utils.JCIFS.JCIFSFileUtils;

import java.sql.Timestamp;
import java.util.Calendar;

public class ExportFileProcessThread extends Thread{
	
	private String _directoryPath;
	private String _name;
	private WorkDetail _workDetail;

	public ExportFileProcessThread(String directoryPath,String name){
		this._directoryPath = directoryPath;
		this._name = name;
	}
	
	@Override
	public void run(){
		boolean successFull = true;
		
		try{
			_workDetail = new WorkDetail();
			_workDetail.setDeviceName(this._name);
			_workDetail.setWorkId(FileProcessingHandler.getWorkProcess().getWorkId());
			_workDetail.setStartTime(new Timestamp(Calendar.getInstance().getTimeInMillis()));
			_workDetail.setStatus(JobConstants.DETAIL_RUNING);
			FileProcessingHandler.getWorkProcessService().addWorkDetail(_workDetail);
			
			// A return of 0 is treated as failure, and the exception message becomes the detail's
			// description in the catch. Any other value marks success.
			if(JCIFSFileUtils.getInstance().putFileByDictionary(JCIFSFileUtils.getInstance().directoryPath + this._directoryPath, 
					PropertiesUtils.getSystemPath()+"/WEB-INF/ftp/"+this._directoryPath,true)==0)
				throw new Exception("Export files to External File Server failed!");
			else
				_workDetail.setStatus(JobConstants.DETAIL_SUCCESS);

		}catch(Exception e){
			successFull = false;
			_workDetail.setStatus(JobConstants.DETAIL_Failure);
			_workDetail.setDescription(e.getMessage());
		}finally{
			_workDetail.setEndTime(new Timestamp(Calendar.getInstance().getTimeInMillis()));
			try{
				FileProcessingHandler.getWorkProcessService().saveOrUpdateWorkDetail(_workDetail);
			}finally{
				// The report sits in an inner finally, so the handler's finished count still
				// advances if saving the detail throws.
				FileProcessingHandler.finishCurrentThread(successFull);
			}
		}
	}
}
