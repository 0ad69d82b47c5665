package com.torritix.wifi.manager.dbservice.alert;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.persistent.dao.alert.CurrentAlertDAO;
import com.torritix.wifi.manager.persistent.dao.alert.HistoryAlertDAO;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.alert.CurrentAlert;
import com.torritix.wifi.manager.persistent.eo.alert.Event;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.alert.AlertMonitorMo;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Each method is one transaction that rolls back on any exception.
 */
@Service
@Transactional(propagation=Propagation.REQUIRED,
rollbackFor= {Exception.class,RuntimeException.class})
public class CurrentAlertService {
	@Autowired
	private CurrentAlertDAO currentAlertDao;

	@Autowired
	private HistoryAlertDAO historyAlertDao;

	/**
	 * paging query current alert, the number of records according to the user input
	 * 
	 * @param limitSize
	 *            number of records
	 * @return
	 */
	public List<CurrentAlert> getLimitAlert(Integer limitSize) {
		return currentAlertDao.findAllByLimit(limitSize);
	}

	/**
	 * 查询首页显示的告警
	 * 
	 * @param limitSize
	 * @return
	 */
	public List<CurrentAlert> getHomePageAlert(Integer limitSize) {
		return currentAlertDao.getHomePageLimit(limitSize);
	}

	/**
	 * 查询首页 显示的事件
	 * 
	 * @param limitSize
	 * @return
	 */
	public List<CurrentAlert> getWirelessAlert(Integer limitSize) {
		return currentAlertDao.getWirlessLimit(limitSize);
	}

	/**
	 * query current alert according to alertId
	 * 
	 * @param alertId
	 * @return
	 */
	public CurrentAlert getAlertById(Long alertId) {
		return currentAlertDao.findById(alertId);
	}

	/**
	 * get Page Alerts
	 * 
	 * @return
	 */
	public Result getPageAlerts() {
		return currentAlertDao.getPageAlerts();
	}
	
	/**
	 * query pagination events
	 * 
	 * @return
	 */
	public Result getPageEvents() {
		return currentAlertDao.getPageEvents();
	}

	/**
	 * 根据规则查询当前这个tenant下面当前metricCode该设备是否有一个当前告警。
	 * @param alertMonitor
	 * @return
	 */
	public List<CurrentAlert> findForActiveAlert(AlertMonitorMo alertMonitor) {
		return currentAlertDao.findForActiveAlert(alertMonitor);
	}
	
	/**
	 * 添加当前告警
	 * @param currentAlert
	 */
	public void addForActiveAlert(CurrentAlert currentAlert){
		currentAlertDao.save(currentAlert);
	}
	
	/**
	 * generateEvent
	 * @param event
	 */
	public void generateEvent(Event event){
		currentAlertDao.save(event);
	}
	
	/**
	 * 更新当前告警
	 * @param currentAlert
	 */
	public void updateActiveAlert(CurrentAlert currentAlert){
		currentAlertDao.attachDirty(currentAlert);
	}

	/**
     * Retrread current alert statistics
     * 
     * @return
     */
	public Map<String, Object> getCountTotal() throws WiFiException {
		List<Object[]> list = currentAlertDao.getCountTotal();
		List<PropertyMo> listProperty = PropertyCache
				.getPropertyCache().getProperty("alert.severity");
		List<Map<String, Object>> listAlertsum = new ArrayList<Map<String, Object>>();
		Integer totalCount = 0;
		// Builds one entry per configured severity, in property order. A severity with no matching
		// row gets count 0. Rows whose severity is not configured are left out of the total.
		for (PropertyMo pro : listProperty) {
			Integer count = 0;
			for (Object[] obj : list) {
				// Each row is read as [count, severity value]. The first matching row wins.
				if (obj[1].toString().equals(pro.getValue())) {
					count = Integer.valueOf(obj[0].toString());
					break;
				}
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("label", count);
			map.put("value", pro.getValue());
			map.put("text", pro.getLabel());

			// Every severity entry gets the same sound path.
			map.put("path", "lib-1.0/external/flash/color/media/default.mp3");
			// The severity value must parse as an integer, or this throws NumberFormatException.
			// For example, value "3" gives an interval of 6000.
			map.put("interval", Integer.parseInt(pro.getValue()) * 2000);
			listAlertsum.add(map);
			totalCount += count;
		}
		Map<String, Object> mapRetu = new HashMap<String, Object>();
		mapRetu.put("total", totalCount);
		mapRetu.put("list", listAlertsum);
		return mapRetu;
	}

	/**
	 * Query Node/AP User Equipment Related Alarm
	 * 
	 * @param nodeId
	 * @param sourceType
	 * @param objectId
	 * @param id
	 * @return
	 */
	public List<Object[]> getCurrentAlertCount(Long nodeId, String sourceType,
			String objectId, Long id) {
		return currentAlertDao.getCurrentAlertCount(nodeId, sourceType,
				objectId, id);
	}
	
	
	/**
	 * Query alarms belonging to child nodes
	 * 
	 * @param nodeIds
	 * @return
	 */
	public Map<String, List<Object[]>> getCurrentAlertCount(List<Long> nodeIds){
		List<Object[]> list = currentAlertDao.getCurrentAlertCount(nodeIds);
		Map<String, List<Object[]>> map = new HashMap<String,List<Object[]>>();
		for (Object[] objects : list) {
			// Groups rows by their third column, keeping their query order within each group. A
			// null in that column throws.
			if(map.containsKey(objects[2].toString())){
				map.get(objects[2].toString()).add(objects);
			}else{
				List<Object[]> newList = new ArrayList<Object[]>();
				newList.add(objects);
				map.put(objects[2].toString(), newList);
			}
		}
		return map;
	}

	/**
	 * Query topology alarm data
	 * 
	 * @param nodeIds
	 * @return
	 */
	public Map<String, List<Map<String, Object>>> getCurrentAlertListForTopology(List<Long> nodeIds){
		List<Map<String, Object>> list = currentAlertDao.getCurrentAlertListForTopology(nodeIds);
		Map<String, List<Map<String, Object>>> map = new HashMap<String,List<Map<String, Object>>>();
		for (Map<String, Object> objects : list) {
			// The key is nodeId and sourceKey joined by an underscore, e.g. node 12 and sourceKey
			// 5 give "12_5". Either value being null throws.
			if(map.containsKey(objects.get("nodeId").toString()+"_"+objects.get("sourceKey").toString())){
				map.get(objects.get("nodeId").toString()+"_"+objects.get("sourceKey").toString()).add(objects);
			}else{
				List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();
				newList.add(objects);
				map.put(objects.get("nodeId").toString()+"_"+objects.get("sourceKey").toString(), newList);
			}
		}
		return map;
	}
	/**
	 * Query related Alarm of AP/user equipment
	 * 
	 * @param apMac
	 * @return
	 */
	public List<Object[]> getApAlertCount(Long apMac) {
		// A single MAC is wrapped as a one-element parameter array.
		return currentAlertDao.getApAlertCount(new Object[]{apMac});
	}
	
	/**
	 * Query the AP/Customer Premises Equipment Related Alarm
	 * 
	 * @param apMac
	 * @return
	 */
	public List<Object[]> getApAlertCount(List<Long> apMac) {
		// Each list element becomes one query parameter.
		return currentAlertDao.getApAlertCount(apMac.toArray());
	}

	/**
	 * Query the number of alarms in the topology
	 * 
	 * @param nodeIds
	 * @return
	 */
	public List<Object[]> getCurrentAlertCountForTopology(List<Long> nodeIds){
		return currentAlertDao.getCurrentAlertCountForTopology(nodeIds);
	}
	
	/**
	 * Query alarms on the Google map page
	 * 
	 * @param iconMapId
	 * @return
	 */
	public List<Object[]> getCurrentAlertCountForGoogle(String iconMapId){
		return currentAlertDao.getCurrentAlertCountForGoogle(iconMapId);
	}

	/**
	 * delete Active Alert according to currentAlert
	 * 
	 * @param currentAlert
	 */
	public void deleteActiveAlert(CurrentAlert currentAlert) {
		currentAlertDao.delete(currentAlert);
	}

	/**
	 * Clear alarms based on current alerts
	 * 
	 * @param currentAlerts
	 */
	public void clearAlertForActive(List<CurrentAlert> currentAlerts) {
		// An empty list makes no DAO call. Ids are comma-joined, e.g. 7, 9 and 15 give "7,9,15",
		// and the clear is recorded as "System".
		if (currentAlerts.size() > 0) {
			String alertIds = currentAlerts.get(0).getAlertId().toString();
			for (int i = 1; i < currentAlerts.size(); i++) {
				alertIds += "," + currentAlerts.get(i).getAlertId();
			}
			currentAlertDao.clearAlertByIds("System", alertIds);
		}
	}

	/**
	 * Clear the selected current alarms, the user to perform the operation of the user instead of SYSTEM
	 * 
	 * @param alertIds
	 */
	public void clearAlerts(String alertIds) {
		// The session user's name is recorded as the one who cleared, instead of "System".
		UserInfo user = ContextContainer.getSessionUserInfo();
		String userName = user.getUserName();
		currentAlertDao.clearAlertByIds(userName, alertIds);
	}
	

	/**
	 * delete the selected events
	 * 
	 * @param alertIds
	 */
	public void clearEvents(String alertIds) {
		// Events are loaded by id first, and only those found are deleted.
		List<Event> listAlerts = currentAlertDao.getEventByIds(alertIds);
		currentAlertDao.deleteAllEvent(listAlerts);
	}
	
	/**
	 * Confirmation alarm information
	 * 
	 * @param alertIds
	 */
	public void acknowledgeAlerts(String alertIds) {
		List<CurrentAlert> listAlerts = currentAlertDao.getAlertByIds(alertIds);
		UserInfo user = ContextContainer.getSessionUserInfo();
		String userName = user.getUserName();
		for (CurrentAlert currentAlert : listAlerts) {
			// Alerts already acknowledged keep their original acknowledger and time.
			if (!currentAlert.getAcknowledge()) {
				currentAlert.setAcknowledgeBy(userName);
				currentAlert.setAcknowledgeTime(new Date());
				currentAlert.setAcknowledge(true);
			}
		}
		// Saves every loaded alert, changed or not.
		currentAlertDao.saveAll(listAlerts);
	}

	/**
	 * confirm all alerts
	 * 
	 */
	public void acknowledgeAll() {
		currentAlertDao.acknowledgeAll();
	}

	/**
	 * clear all current alerts on behalf of the session user
	 * 
	 */
	public void clearAlertAll() {
		UserInfo user = ContextContainer.getSessionUserInfo();
		// The session user's name is passed along as the one clearing all alerts.
		currentAlertDao.clearAlertAll(user.getUserName());
		
	}

	/**
	 * to clear All Events
	 * 
	 */
	public void clearEventsAll() {
		currentAlertDao.clearEventsAll();
	}

}
