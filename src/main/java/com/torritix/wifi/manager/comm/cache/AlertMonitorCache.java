/*
 * Keeps two in-memory structures for alerting: alert-type rules grouped by source id, and a short
 * rolling history of monitor samples grouped by parameter, node and source key. Both maps live in
 * the shared cache and are created together by refreshCache, which BaseCache also runs whenever a
 * read finds a key missing or stale, so a reload replaces both maps at once and drops any recorded
 * history. Every public method is synchronized on this instance, so rule edits and sample writes
 * do not interleave. Monitor rules are checked against the other rules of their source by
 * validateMonitorAlert before they are added or overwritten.
 */
package com.torritix.wifi.manager.comm.cache;

import com.torritix.wifi.manager.constant.AlertConstant;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.eo.alert.AlertType;
import com.torritix.wifi.manager.web.mo.alert.AlertMonitorMo;
import com.torritix.wifi.manager.web.mo.alert.AlertTypeMo;
import com.torritix.wifi.manager.web.mo.alert.AlertTypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.cglib.beans.BeanCopier;

import org.hibernate.tool.hbm2x.StringUtils;

public class AlertMonitorCache extends BaseCache{
	/**
	 * Cache key for the nested monitor-history map: parameter, then node id, then source key, down
	 * to a list of at most ten samples.
	 */
	private String AlertMonitorCache = "AlertMonitorCache";
	/**
	 * Cache key for the map from source id to the AlertTypeMo that holds that source's rule list.
	 */
	private String AlertTypeCache = "AlertTypeCache";
	
	@Override
	public void refreshCache() {
		try {
			// Both entries are written here; the monitor map starts empty and fills only through
			// addAlertMonitor.
			super.putInCache(AlertTypeCache, AlertTypeUtils.initAlertTypes());
			super.putInCache(AlertMonitorCache, new HashMap());
		} catch (Exception ex) {
			log.error("----SqlCacheUtil-------refreshCache()--------", ex);
			throw new WiFiRuntimeException(ErrorCode.ERROR_CACHE_REFRESH_2002);
		}
	}
	/**
	 * Registers a rule under its source id. A source with no rules gets a new AlertTypeMo holding
	 * just this one. For a source that already has rules, only type 2 may be added: it fails once
	 * three rules exist, must pass validateMonitorAlert against every existing rule, and is then
	 * appended. Types 1 and 3 are rejected whenever the source already has an entry.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void addAlertType(AlertType alertType) {
		Map<String, AlertTypeMo> mapAlertTypes = super.getCacheMap(AlertTypeCache);
		String sourceId = alertType.getSourceId();
		AlertTypeMo alertTypeMo = null;
		if(mapAlertTypes.containsKey(sourceId)){
			alertTypeMo = mapAlertTypes.get(sourceId);
		}
		if(alertTypeMo == null){
				alertTypeMo = new AlertTypeMo();
				alertTypeMo.getAlertTypes().add(alertType);
				mapAlertTypes.put(sourceId, alertTypeMo);
			return;
		}else{
			int alertTypeValue = alertType.getAlertType().intValue();
			List<AlertType> listAlertType = alertTypeMo.getAlertTypes();
			if(2 == alertTypeValue ){
				int thresholdType = alertType.getThresholdType().intValue();
				// The size check runs before validation, so a fourth rule is refused even if it
				// would pass every pairwise check.
				if(listAlertType.size() == 3){
					throw new WiFiRuntimeException(ErrorCode.Alert_Monitor_Add_Is_MAX);
				}
				for (AlertType alertTypeM : listAlertType) {
					validateMonitorAlert(alertType, thresholdType, alertTypeM);
				}
				listAlertType.add(alertType);
			}
			if(1 == alertTypeValue ){
//				判断是否存在状态告警
				throw new WiFiRuntimeException(ErrorCode.Alert_Status_Exists);
				
			}
			if(3 == alertTypeValue ){
//				判断是否存在Trap告警
				throw new WiFiRuntimeException(ErrorCode.Alert_Trap_Exists);
			}
			return;
		}
	}

	/**
	 * Sets enable on the cached rule whose alertTypeId matches. An unknown source throws
	 * Alert_Update_NotExists, while an unmatched id on a known source returns with nothing
	 * changed. Ids are compared through longValue because == on two Long objects compares
	 * references.
	 */
	public synchronized void enableAlertType(AlertType alertType) {
		Map<String, AlertTypeMo> mapAlertTypes = super.getCacheMap(AlertTypeCache);
		String sourceId = alertType.getSourceId();
		AlertTypeMo alertTypeMo = null;
		if(mapAlertTypes.containsKey(sourceId)){
			alertTypeMo = mapAlertTypes.get(sourceId);
		}
		if(alertTypeMo == null){
			throw new WiFiRuntimeException(ErrorCode.Alert_Update_NotExists);
		}
		Long alertTypeId = alertType.getAlertTypeId();
		List<AlertType> listAlertType = alertTypeMo.getAlertTypes();
		for (AlertType oldType : listAlertType) {
			if(alertTypeId.longValue() == oldType.getAlertTypeId().longValue()){
				oldType.setEnable(true);
				return;
			}
		}
		return;
	}
	/**
	 * Same lookup as enableAlertType, but it clears the enable flag on the matching rule.
	 */
	public synchronized void disableAlertType(AlertType alertType) {
		Map<String, AlertTypeMo> mapAlertTypes = super.getCacheMap(AlertTypeCache);
		String sourceId = alertType.getSourceId();
		AlertTypeMo alertTypeMo = null;
		if(mapAlertTypes.containsKey(sourceId)){
			alertTypeMo = mapAlertTypes.get(sourceId);
		}
		if(alertTypeMo == null){
			throw new WiFiRuntimeException(ErrorCode.Alert_Update_NotExists);
		}
		Long alertTypeId = alertType.getAlertTypeId();
		List<AlertType> listAlertType = alertTypeMo.getAlertTypes();
		for (AlertType oldType : listAlertType) {
			if(alertTypeId.longValue() == oldType.getAlertTypeId().longValue()){
				oldType.setEnable(false);
				return;
			}
		}
		return;
	}

	/**
	 * Overwrites a cached rule with the incoming one through BeanCopier, matching on alertTypeId
	 * within the source's list. An unknown source or id throws Alert_Update_NotExists.
	 */
	public synchronized void updateAlertType(AlertType alertType) {
		Map<String, AlertTypeMo> mapAlertTypes = super.getCacheMap(AlertTypeCache);
		String sourceId = alertType.getSourceId();
		AlertTypeMo alertTypeMo = null;
		if(mapAlertTypes.containsKey(sourceId)){
			alertTypeMo = mapAlertTypes.get(sourceId);
		}
		if(alertTypeMo == null){
			throw new WiFiRuntimeException(ErrorCode.Alert_Update_NotExists);
		}
		Long alertTypeId = alertType.getAlertTypeId();
		// For monitor rules, the new values are validated against every other rule of the source
		// and skip the one being replaced, so an update never conflicts with its own old severity
		// or threshold.
		if(AlertConstant.AlertType_Monitor== alertType.getAlertType().intValue()){
			AlertType oldAlertType = null;
			int thresholdType = alertType.getThresholdType().intValue();
			List<AlertType> listAlertType = alertTypeMo.getAlertTypes();
			for (AlertType oldType : listAlertType) {
				if(alertTypeId.longValue() == oldType.getAlertTypeId().longValue()){
					oldAlertType = oldType;
					continue;
				}
				validateMonitorAlert(alertType, thresholdType, oldType);
			}
			if(oldAlertType == null){
				throw new WiFiRuntimeException(ErrorCode.Alert_Update_NotExists);
			}
			// BeanCopier without a converter copies each AlertType property that has a matching
			// getter and setter from the incoming rule onto the cached one.
			BeanCopier copier=BeanCopier.create(AlertType.class, AlertType.class, false);
			copier.copy(alertType, oldAlertType, null);
		}
		// This pass runs for every rule type and does the copy for non-monitor rules; for monitor
		// rules the target already holds the new values.
		List<AlertType> listAlertType = alertTypeMo.getAlertTypes();
		for (AlertType oldType : listAlertType) {
			if(alertTypeId.longValue() == oldType.getAlertTypeId().longValue()){
				BeanCopier copier=BeanCopier.create(AlertType.class, AlertType.class, false);
				copier.copy(alertType, oldType, null);
				return;
			}
		}
		throw new WiFiRuntimeException(ErrorCode.Alert_Update_NotExists);
	}
	/**
	 * Removes the rule with the matching alertTypeId from its source, and ignores an unknown
	 * source. When the source's last rule is removed, the source entry is dropped and any monitor
	 * history stored under the same string key is discarded too. As a result, history is kept only
	 * for keys that still have rules.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void deleteAlertType(AlertType alertType) {
		Map<String, AlertTypeMo> mapAlertTypes = super.getCacheMap(AlertTypeCache);
		String sourceId = alertType.getSourceId();
		AlertTypeMo alertTypeMo = null;
		if(mapAlertTypes.containsKey(sourceId)){
			alertTypeMo = mapAlertTypes.get(sourceId);
		}
		if(alertTypeMo == null){
			return;
		}
		Long alertTypeId = alertType.getAlertTypeId();
		AlertType oldAlertType = null;
		List<AlertType> listAlertType = alertTypeMo.getAlertTypes();
		for (AlertType oldType : listAlertType) {
			if(alertTypeId.longValue() == oldType.getAlertTypeId().longValue()){
				oldAlertType = oldType;
				break;
			}
		}
		alertTypeMo.getAlertTypes().remove(oldAlertType);
		if(alertTypeMo.getAlertTypes().size() == 0){
			mapAlertTypes.remove(sourceId);
			Map<String, Map<Long, List<AlertMonitorMo>>> mapMonitor = super.getCacheMap(AlertMonitorCache);
			if(mapMonitor.containsKey(oldAlertType.getSourceId())){
				mapMonitor.remove(oldAlertType.getSourceId());
			}
		}
		return;
	}
	/**
	 * Appends a sample to the history for its parameter, node and source key, and creates each map
	 * level on first use. The inner key is the source key, or the node id as text when the source
	 * key is empty, with the parameter appended. For example, node 7 with an empty source key and
	 * parameter "p" gives "7p". Only the newest ten samples are kept, so an eleventh add removes
	 * the oldest one at index 0.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void addAlertMonitor(AlertMonitorMo alertMonitor) {
		Map<String, Map<Long, Map<String, List<AlertMonitorMo>>>> mapMonitor = super.getCacheMap(AlertMonitorCache);
		String parameter = alertMonitor.getSourcePrames();
		Long nodeId = alertMonitor.getNodeId();
		Map<Long, Map<String, List<AlertMonitorMo>>> nodeAlertMonitors = mapMonitor.get(parameter);
		if(nodeAlertMonitors == null){
			nodeAlertMonitors = new HashMap<Long, Map<String, List<AlertMonitorMo>>>();
			mapMonitor.put(parameter, nodeAlertMonitors);
		}
		Map<String, List<AlertMonitorMo>> nodeMonitors = nodeAlertMonitors.get(nodeId);
		if(nodeMonitors == null){
			nodeMonitors = new HashMap<String, List<AlertMonitorMo>>();
			nodeAlertMonitors.put(alertMonitor.getNodeId(), nodeMonitors);
		}
		String sourceKey = StringUtils.isEmpty(alertMonitor.getSourceKey())?alertMonitor.getNodeId().toString():alertMonitor.getSourceKey();
		sourceKey += parameter;
		List<AlertMonitorMo> alertMonitors = nodeMonitors.get(sourceKey);
		if(alertMonitors == null){
			alertMonitors = new ArrayList<AlertMonitorMo>();
			nodeMonitors.put(sourceKey, alertMonitors);
		}
		alertMonitors.add(alertMonitor);
		while(alertMonitors.size()>10){
			alertMonitors.remove(0);
		}
		log.debug("add cache monitors:"+nodeId + " parameter="+parameter+ " sourceKey="+sourceKey + " size:"+alertMonitors.size());
		return;
	}
	/**
	 * Walks the same three levels as addAlertMonitor and builds the inner key the same way, so
	 * reads find what writes stored. A hit returns the cached list itself, so changes a caller
	 * makes alter the cache. A miss at any level returns a new empty list that is not stored.
	 */
	@SuppressWarnings("unchecked")
	public synchronized List<AlertMonitorMo> getNodeAlertMonitor(Long nodeId, String parameter, String sourceKey) {
		Map<String, Map<Long, Map<String, List<AlertMonitorMo>>>> mapMonitor = super.getCacheMap(AlertMonitorCache);
		Map<Long, Map<String, List<AlertMonitorMo>>> nodeAlertMonitors = mapMonitor.get(parameter);
		if(nodeAlertMonitors == null){
			return new ArrayList<AlertMonitorMo>();
		}
		Map<String, List<AlertMonitorMo>> nodeMonitors = nodeAlertMonitors.get(nodeId);
		if(nodeMonitors == null){
			return new ArrayList<AlertMonitorMo>();
		}
		sourceKey = StringUtils.isEmpty(sourceKey)?nodeId.toString():sourceKey;
		sourceKey += parameter;
		List<AlertMonitorMo> alertMonitors = nodeMonitors.get(sourceKey);
		if(alertMonitors == null){
			return new ArrayList<AlertMonitorMo>();
		}
		
		return alertMonitors;
	}
	/**
	 * Returns the source's AlertTypeMo, or null when no rule is registered. The monitor parameter
	 * is used directly as the alert-type source id.
	 */
	@SuppressWarnings("unchecked")
	public synchronized AlertTypeMo getAlertTypesByMonitorId(String  parameter) {
		Map<String, AlertTypeMo> mapAlertTypes = super.getCacheMap(AlertTypeCache);
		return mapAlertTypes.get(parameter);
	}
	/**
	 * Empties the stored history for one node and key by clearing the live list returned from
	 * getNodeAlertMonitor. The empty list stays in place, so the next addAlertMonitor reuses it.
	 * Any error is logged and not rethrown.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void clearNodeByMonitors(Long nodeId, String parameter, String sourceKey) {
		try {
			log.debug("clear cache monitors start:"+nodeId + " sourceKey:"+sourceKey);
			List<AlertMonitorMo> nodeMonitors = this.getNodeAlertMonitor(nodeId,parameter,sourceKey);
			if(nodeMonitors!=null){
				log.debug("clear cache monitors:"+nodeId + " sourceKey:"+sourceKey+ " size="+nodeMonitors.size());
				nodeMonitors.clear();
			}
		} catch (Throwable e) {
			log.error("clear cache monitorError!"+e);
		}
	}

	/**
	 * 校验指标告警的重复阈值,和阈值类型校验
	 * @param alertType
	 * @param thresholdType
	 * @param oldeAlertType
	 */
	private void validateMonitorAlert(AlertType alertType, int thresholdType,AlertType oldeAlertType) {
		// Two rules of the same source may not share a severity.
		if(oldeAlertType.getSeverity().equals(alertType.getSeverity())){
			throw new WiFiRuntimeException(ErrorCode.Alert_Monitor_Severity_Is_Equals);
		}
		// Old threshold minus new threshold; values within 0.01 of each other count as the same
		// threshold.
		double miniThreshold = oldeAlertType.getThreshold().doubleValue() - alertType.getThreshold().doubleValue();
		if(miniThreshold<0.01 && miniThreshold >-0.01){
			throw new WiFiRuntimeException(ErrorCode.Alert_Monitor_Threshold_Exists,oldeAlertType.getAlertName());
		}
		int oldThresholdType = oldeAlertType.getThresholdType();
		// When the threshold types differ, the thresholds must be ordered: an existing type-1 rule
		// must not lie below the new threshold, and an existing type-2 rule must not lie above it.
		// For example, an old type-1 rule at 80 and a new type-2 rule at 90 give -10, so
		// Alert_Monitor_ThreaholdType_Upper is thrown with 80.
		if(thresholdType != oldThresholdType){
			if(1 == oldThresholdType && miniThreshold < 0){
				throw new WiFiRuntimeException(ErrorCode.Alert_Monitor_ThreaholdType_Upper,oldeAlertType.getThreshold());
			}else if(2 == oldThresholdType && miniThreshold > 0){
				throw new WiFiRuntimeException(ErrorCode.Alert_Monitor_ThreaholdType_Lower,oldeAlertType.getThreshold());
			}
		}
	}
	
}
