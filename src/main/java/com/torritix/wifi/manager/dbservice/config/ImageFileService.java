/*
 * Manages stored image records and their uploaded files, with each public method in a Spring
 * transaction that joins any existing one and rolls back on any exception. Lookups go straight to
 * ImageInfoDAO. Every delete path ends in deleteImageFile(ImageInfo). Bulk and date-based deletes
 * write one audit entry per image and mark it failed instead of stopping. Save and edit take their
 * user and tenant stamps from the session user.
 */
package com.torritix.wifi.manager.dbservice.config;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.dbservice.job.JobService;
import com.torritix.wifi.manager.persistent.dao.config.ImageInfoDAO;
import com.torritix.wifi.manager.persistent.dao.job.JobTableDAO;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.config.ImageInfo;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;
import com.torritix.wifi.manager.utils.FileUploadUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.page.Result;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class, RuntimeException.class })
public class ImageFileService {

	@Autowired
	private JobService jobService;

	@Autowired
	private JobTableDAO jobTableDao;

	@Autowired
	private ImageInfoDAO imageInfoDao;

	@Autowired
	private AdminConfigService adminService;

	private static Logger log = Logger.getLogger(ConfigFileService.class);

	public List<ImageInfo> findAllImageFile() {
		return imageInfoDao.findAll();
	}

	// Each record the DAO selects for saveDate gets its own audit entry. A Throwable from one
	// deletion is logged and stored on that entry, and the loop goes on to the next record. When
	// nothing matches, one entry noting size 0 is still written.
	public void deleteImageFile(Date saveDate) {
		List<ImageInfo> listConfig = imageInfoDao.findDeleteData(saveDate);
		for (ImageInfo imageInfo : listConfig) {
			AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryConfigFile, "{admin.deleteFirmware}:" + imageInfo.getFileName(), null);
			ContextContainer.addAuditLog(auditLog);
			try {
				deleteImageFile(imageInfo);
			} catch (Throwable ex) {
				log.error(ex);
				auditLog.setStatus(AuditLogConstant.StatusFailure);
				auditLog.setDescription(ex.getMessage());
			}
		}
		if (listConfig.size() == 0) {
			AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryConfigFile, "{admin.deleteFirmware}", " delete size =0 ");
			ContextContainer.addAuditLog(auditLog);
		}
	}

	public Result getPageImageFile() {
		return imageInfoDao.getPageImageFile();
	}

	public ImageInfo getImageFileById(Long imageId) {
		return imageInfoDao.findById(imageId);
	}
	
	// Builds a relative path: "image_file/", then the device-type subdirectory, then the stored
	// real file name. Returns null when no record has this id.
	public String getFTPFileById(Long imageId) {
		ImageInfo imageInfo = imageInfoDao.findById(imageId);
		if(imageInfo != null){
			return "image_file/"+PropertiesUtils.getUploadSubByDeviceType(imageInfo.getDeviceType(), false)+ imageInfo.getRealFileName();
		}
		return null;
	}

	public ImageInfo getImageFileInfo(Long imageId) {
		return imageInfoDao.findById(imageId);
	}

	// imageIds is a comma-separated list such as "3,7". Each entry is parsed with Long.valueOf, so
	// a blank or non-numeric entry throws NumberFormatException. Upgrade jobs bound to the image
	// are removed before the image itself.
	public void deleteImageFiles(String imageIds) {
		for (String imageId : imageIds.split(",")) {
			ImageInfo image = imageInfoDao.findById(Long.valueOf(imageId));
			List<JobTable> oldTables = jobTableDao.getJobTableByTemplateId(image.getImageId(), JobConstants.JOB_BUSINESS_IMAGE_UPGRADE);
			for (JobTable jobTable : oldTables) {
				jobService.removeJob(jobTable.getJobId());
			}
			AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryConfigFile,"{image.delImage}:" + image.getFileName(), "");
			ContextContainer.addAuditLog(auditLog);
			// A failure is recorded on the audit entry and is not rethrown, so the remaining ids
			// are still processed.
			try {
				deleteImageFile(image);
			} catch (Throwable e) {
				auditLog.setStatus(AuditLogConstant.StatusFailure);
				auditLog.setDescription(e.getMessage());
			}
		}

	}

	// Returns true as soon as any upgrade job for any listed id is still in JOB_STATUS_Init.
	// Returns false otherwise, including when the ids have no jobs.
	public boolean deleteEnableImageFiles(String imageIds) {
		for (String imageId : imageIds.split(",")) {
			List<JobTable> oldTables = jobTableDao.getJobTableByTemplateId(Long.parseLong(imageId), JobConstants.JOB_BUSINESS_IMAGE_UPGRADE);
			for (JobTable jobTable : oldTables) {
				if (jobTable.getStatus() == JobConstants.JOB_STATUS_Init) {
					return true;
				}
			}
		}
		return false;
	}

	public void deleteImageFile(ImageInfo image) {
		// The disk path is taken from the entity before the row goes. The row, the system-file
		// record and then the file are removed in that order.
		String fileName = PropertiesUtils.getUploadPath("image", false) + PropertiesUtils.getUploadSubByDeviceType(image.getDeviceType(), false)
				+ image.getRealFileName();

		imageInfoDao.delete(image);
		adminService.deleteSystemFileByNameAndType(image.getRealFileName(), "image");
		log.debug("deleftFile:" + fileName);
		FileUploadUtils.deleteExistsFile(fileName);
	}

	public Boolean existsFile(String fileName, String deviceType) {
		return imageInfoDao.existsFile(fileName, deviceType);
	}

	public void saveImageFile(ImageInfo image) {
		UserInfo user = ContextContainer.getSessionUserInfo();
		image.setCreateBy(user.getUserName());
		// Create and update times come from separate Date calls, so they can differ slightly.
		image.setCreateTime(new Date());
		image.setCreateId(user.getUserId());
		image.setTenantId(user.getTenantId());
		image.setUpdateId(user.getUserId());
		image.setUpdateTime(new Date());
		imageInfoDao.save(image);
	}

	public void editImageFile(ImageInfo image) {
		UserInfo user = ContextContainer.getSessionUserInfo();

		// Only the fields below are copied. Device type and real file name keep their stored
		// values, so the file path stays the same, while the tenant is reset to the editor's
		// tenant.
		ImageInfo oldImage = imageInfoDao.findById(image.getImageId());
		oldImage.setDeviceModel(image.getDeviceModel());
		oldImage.setVendor(image.getVendor());
		oldImage.setFileName(image.getFileName());
		oldImage.setDescription(image.getDescription());
		oldImage.setTenantId(user.getTenantId());
		oldImage.setVersion(image.getVersion());
		oldImage.setUpdateId(user.getUserId());
		oldImage.setUpdateTime(new Date());

		imageInfoDao.attachDirty(oldImage);
	}
}
