/*
 * Performs one restore in a background thread started by BkrsProcessingHandler.runProcess. It
 * records a WorkDetail under the handler's current WorkProcess and checks the file name. It then
 * downloads the archive from the file server into the local bkrs folder, unzips it there, restores
 * system files from the source directory and deletes the archive. Whatever happens, finally saves
 * the detail with its end time and reports to finishCurrentThread, which also clears the restore
 * flag.
 */
package com.torritix.wifi.manager.business.shedule.bkrs.restore;

import com.torritix.wifi.manager.business.shedule.bkrs.BkrsFileUtil;
import com.torritix.wifi.manager.business.shedule.bkrs.NMS300Handle;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.persistent.eo.job.WorkDetail;
import com.torritix.wifi.manager.utils.JCIFS.JCIFSBrUtils;
import com.torritix.wifi.manager.utils.zip.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Calendar;

public class BkreProcessThread extends Thread {
	
	private String _name;
	
	private String _directoryPath;
	
	private WorkDetail _workDetail;
	
	public BkreProcessThread(String name) {
		_name = name;
	}

	@Override
	public void run() {
		//是否成功
		boolean successFull = true;
		
		try {
			_workDetail = new WorkDetail();
			_workDetail.setWorkId(BkrsProcessingHandler.getWorkProcess().getWorkId());
			_workDetail.setStartTime(new Timestamp(Calendar.getInstance().getTimeInMillis()));
			_workDetail.setStatus(JobConstants.DETAIL_RUNING);
			NMS300Handle.getWorkProcessService().addWorkDetail(_workDetail);
			
			// Rejects names that would resolve outside the bkrs folder before anything is
			// downloaded or written.
			if (!isInBkrsFolder(_name)) {
				throw new Exception("Invalid backup file name.");
			}
			
			// get backup file from external file server
			int cifsStatus = JCIFSBrUtils.getInstance().getFile(JCIFSBrUtils.getInstance().directoryPath + _name,
																PropertiesUtils.getSystemPath() + "/bkrs/" + _name, 
																false);
			if (cifsStatus == 0){
				throw new Exception("Can not get or save backup file from external file server.");
			}
			
			// unzip into /bkrs/
			ZipUtils.UnZIP(PropertiesUtils.getSystemPath() + "/bkrs/" + _name, PropertiesUtils.getSystemPath() + "/bkrs/");
			
			//restore system files from the bkrs source directory
			boolean fileRestoreStatus = BkrsFileUtil.restore("/bkrs/source/");
			if(!fileRestoreStatus){
				throw new Exception("The system files restore failure.");
			}
			
			//delete downloaded zip file
			File file = new File(PropertiesUtils.getSystemPath() + "/bkrs/" + _name);
			if(file.exists()){
				file.delete();
			}
			_workDetail.setStatus(JobConstants.DETAIL_SUCCESS);
			
		} catch(Exception e){
			// Any failure, the name check included, marks the detail failed and uses the exception
			// message as its description.
			successFull = false;
			_workDetail.setStatus(JobConstants.DETAIL_Failure);
			_workDetail.setDescription(e.getMessage());
			
		} finally{
			_workDetail.setEndTime(new Timestamp(Calendar.getInstance().getTimeInMillis()));
			NMS300Handle.getWorkProcessService().saveOrUpdateWorkDetail(_workDetail);
			BkrsProcessingHandler.finishCurrentThread(successFull, _workDetail.getDescription());
		}
	}

	/**
	 * Canonicalises both paths and accepts the name only if its file sits directly in bkrs: x.zip
	 * passes, while ../x.zip and sub/x.zip fail because their parent differs.
	 */
	private static boolean isInBkrsFolder(String name) throws IOException {
		File base = new File(PropertiesUtils.getSystemPath() + "/bkrs/").getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		return base.equals(target.getParentFile());
	}

}
