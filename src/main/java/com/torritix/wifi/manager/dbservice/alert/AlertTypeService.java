package com.torritix.wifi.manager.dbservice.alert;

import com.torritix.wifi.manager.comm.cache.AlertMonitorCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.dao.alert.AlertTypeDAO;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.alert.AlertType;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.page.Result;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in one transaction, joining a caller's if there is one. Any exception,
 * checked or not, rolls back its database changes.
 */
@Service
@Transactional(propagation=Propagation.REQUIRED,
rollbackFor= {Exception.class,RuntimeException.class})
public class AlertTypeService {
	@Autowired
	private AlertTypeDAO alertTypeDao;

	@Autowired
	private AlertMonitorCache alertMonitorCache;
	private final static Logger log=Logger.getLogger(AlertTypeService.class);

	/**
	 * query all configured alerts under the user do not paginate
	 * 
	 * @return
	 */
	public List<AlertType> getAllAlertTypes() {
		
		return alertTypeDao.findAll();
	}

	/**
	 * query all configured alerts
	 * 
	 * @return
	 */
	public List<AlertType> getAlertTypesByCategory() {
		return alertTypeDao.findAll();
	}

	/**
	 * query alerts who configured in the current user and paging
	 * 
	 * @return
	 */
	public Result getPageAlertTypes() {
		return alertTypeDao.getPageAlertTypes();
	}
	
	/**
	 * find alerts by monitorId
	 * 
	 * @param monitorId
	 * @return
	 */
	public List<AlertType> getAlertyTypByMonitorId(String monitorId) {
		return alertTypeDao.findByMonitorId(monitorId);
	}
	
	/**
	 * find alerts by sourceId
	 * 
	 * @param sourceId
	 * @return
	 */
	public List<AlertType> getAlertyTypBySourceId(String sourceId) {
		return alertTypeDao.findByProperty("sourceId", sourceId);
	}
	/**
	 * find alerts for alert generation
	 * 
	 * @param sourceId
	 * @param isBigThreahold
	 * @param threahold
	 * @return
	 */
	public List<AlertType> findForAlertGeneral(String sourceId,int isBigThreahold,Long threahold){
		return alertTypeDao.findForAlertGeneral(sourceId,isBigThreahold,threahold);
	}
	
	public AlertType getAlertTypeById(Long alertTypeId){
		return alertTypeDao.findById(alertTypeId);
	}

	/**
	 * enable alerts who selected in page
	 * 
	 * @param alertTypeIds
	 */
	public void enableAlertTypes(String alertTypeIds) {
		List<AlertType> listAlertType = alertTypeDao.findByIds(alertTypeIds);
		UserInfo user = ContextContainer.getSessionUserInfo();
		String userName = user.getUserName();
		for (AlertType alertType : listAlertType) {
			// Only alerts that actually change state get new audit fields and a cache call.
			// Already enabled ones are saved as they are.
			if (!alertType.getEnable()) {
				alertType.setEnable(Boolean.TRUE);
				alertType.setUpdateBy(userName);
				alertType.setUpdateTime(new Date());
				alertMonitorCache.enableAlertType(alertType);
			}
		}
		// Saves the whole loaded list, changed or not. If no ids match, an empty list is saved.
		alertTypeDao.saveAll(listAlertType);
	}

	/**
	 * disable alerts who selected in page
	 * 
	 * @param alertTypeIds
	 */
	public void disableAlertTypes(String alertTypeIds) {
		List<AlertType> listAlertType = alertTypeDao.findByIds(alertTypeIds);
		UserInfo user = ContextContainer.getSessionUserInfo();
		String userName = user.getUserName();
		for (AlertType alertType : listAlertType) {
			// Mirror of enableAlertTypes. Alerts that are already disabled keep their update user
			// and time, and the cache is not called for them.
			if (alertType.getEnable()) {
				alertType.setEnable(Boolean.FALSE);
				alertType.setUpdateBy(userName);
				alertType.setUpdateTime(new Date());
				alertMonitorCache.disableAlertType(alertType);
			}
		}
		alertTypeDao.saveAll(listAlertType);
	}

	/**
	 * whether exists alert on same alert
	 * 
	 * @param alertType
	 * @param alertTypeId
	 */
	public void validateExistAlert(AlertType alertType, Long alertTypeId) {
		List<AlertType> listAlert = alertTypeDao.findByProperty(
				"alertName", alertType.getAlertName());
		// Duplicate names are rejected. With an id, only the alert of that same id may already
		// carry the name.
		for (AlertType existing : listAlert) {
			if (alertTypeId == null || !alertTypeId.equals(existing.getAlertTypeId())) {
				throw new WiFiRuntimeException(ErrorCode.Alert_Name_Exists, 
						new Object[]{alertType.getAlertName()});
			}
		}
	}

	/**
	 * update alert Severity by user select in table
	 * 
	 * @param alertTypeIds
	 * @param severity
	 */
	public void changeSeverityAlertTypes(String alertTypeIds, String severity) {
		List<AlertType> listAlertType = alertTypeDao.findByIds(alertTypeIds);
		UserInfo user = ContextContainer.getSessionUserInfo();
		String userName = user.getUserName();
		for (AlertType alertType : listAlertType) {
			// The severity must not be null, since equals is called on it. Alerts already at this
			// severity are left without new audit fields.
			if (!severity.equals(alertType.getSeverity())) {
				alertType.setSeverity(severity);
				alertType.setUpdateBy(userName);
				alertType.setUpdateTime(new Date());
			}
		}
		alertTypeDao.saveAll(listAlertType);
	}

	/**
	 * save customized alert 
	 * 
	 * @param alertType
	 */
	public void saveAlertTypes(AlertType alertType) {
		// check whether the same name has been created
		validateExistAlert(alertType, null);
		// The name check runs before the cache is told of the alert. Tenant and creation fields
		// are set afterwards, on the same object, just before the save.
		alertMonitorCache.addAlertType(alertType);
		UserInfo user = ContextContainer.getSessionUserInfo();
		alertType.setTenantId(user.getTenantId());
		alertType.setCreateBy(user.getUserName());
		alertType.setCreateTime(new Date());
		alertTypeDao.save(alertType);
	}

	/**
	 * update Customized Alerts
	 * 
	 * @param alertType
	 */
	public void updateAlertTypes(AlertType alertType) {
		// check whether the same name has been created
		Long alertId=alertType.getAlertTypeId();
		AlertType oldAlertType = alertTypeDao.findById(alertId);
		// The stored sourceId overrides whatever the caller sent, so an update never moves an
		// alert to another source.
		alertType.setSourceId(oldAlertType.getSourceId());
		validateExistAlert(alertType, alertId);
		try {
			// Creation fields and id are copied onto the incoming object first. The copy below
			// overwrites every property of the stored record, so without this they would be
			// replaced by the caller's values.
			alertType.setCreateBy(oldAlertType.getCreateBy());
			alertType.setCreateTime(oldAlertType.getCreateTime());
			alertType.setAlertTypeId(oldAlertType.getAlertTypeId());
			BeanUtils.copyProperties(alertType, oldAlertType);  
		}catch(Throwable ex) {
			if(PropertiesUtils.getSystemDebug()){
				ex.printStackTrace();
			}
			throw new WiFiRuntimeException(ErrorCode.ERROR_REFLECT_103, new Object[0]);
		}
		UserInfo user = ContextContainer.getSessionUserInfo();
		// Update audit fields are set after the copy, otherwise the copy would overwrite them with
		// the incoming values.
		oldAlertType.setUpdateBy(user.getUserName());
		oldAlertType.setUpdateTime(new Date());
		// The cache receives the merged stored record, not the caller's object.
		alertMonitorCache.updateAlertType(oldAlertType);
		alertTypeDao.attachDirty(oldAlertType);
	}
	
	/**built-in alert can not be deleted
	 * Alarm to notice the relationship or relationship can not be deleted, if there is a set of Alarms in Alarm Notices, 
	 * Delete the Alarm prompts need to be deleted first, 
	 * You can display the alarm name associated with the alarm.
	 * 
	 * @param alertTypeIds
	 */
	public void deleteAlertTypes(String alertTypeIds) {
		List<AlertType> listAlertype = alertTypeDao.findByIds(alertTypeIds);
		
		// All alerts are checked before anything is deleted. One built-in alert, or one still
		// linked to a notice, aborts the whole batch, and the error names that alert.
		for (AlertType alertType : listAlertype) {
			if (alertType.getIsBuildin()) {
				throw new WiFiRuntimeException(ErrorCode.Alert_Delete_built_in_alert, 
						new Object[]{alertType.getAlertName()});
			}
			if(alertTypeDao.existsAlertType(alertType.getAlertTypeId())){
				throw new WiFiRuntimeException(ErrorCode.Alert_Delete_Have_Notify, 
						new Object[]{alertType.getAlertName()});
			}
		}
		alertTypeDao.deleteAll(listAlertype);
		// Cache entries are removed only after deleteAll returned without an exception.
		for(AlertType alertType:listAlertype){
			alertMonitorCache.deleteAlertType(alertType);
		}
	}
}
