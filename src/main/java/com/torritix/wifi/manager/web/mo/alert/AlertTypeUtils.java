/*
 * Loads every alert type through a lazily fetched service and groups the types by source id. It
 * also decides whether recent monitor samples cross an alert type's threshold. Both checks look at
 * the last calculateValue samples and treat thresholdType 1 as an upper limit and 2 as a lower
 * limit.
 */
package com.torritix.wifi.manager.web.mo.alert;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.alert.AlertTypeService;
import com.torritix.wifi.manager.persistent.eo.alert.AlertType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AlertTypeUtils {
	/**
	 * The logger is keyed by AlertTypeService, so debug lines from here appear under that
	 * category.
	 */
	private static final Logger log = Logger.getLogger(AlertTypeService.class);

	private static AlertTypeService alertTypeService = null;

	/**
	 * The first call fetches the "alertTypeService" bean from Spring and caches it in the static
	 * field; later calls reuse it.
	 */
	public static AlertTypeService getAlerTypeService() {
		if (alertTypeService == null)
			alertTypeService = (AlertTypeService) SpringUtils.getBean("alertTypeService");
		return alertTypeService;
	}

	public static Map<String, AlertTypeMo> initAlertTypes() {

		Map<String, AlertTypeMo> mapAlertTypes = new HashMap<>();
		AlertTypeMo alertTypeMo = null;
		List<AlertType> listAlertTypes = getAlerTypeService().getAllAlertTypes();

		log.debug("listAlertTypes size:" + listAlertTypes.size());

		String sourceId = null;// 参数分组

		// Types with the same sourceId go into one AlertTypeMo in load order; a null sourceId is
		// allowed as a HashMap key. Putting the group back each time re-stores the same object.
		for (AlertType alertType : listAlertTypes) {
			sourceId = alertType.getSourceId();
			alertTypeMo = null;
			if (mapAlertTypes.containsKey(sourceId))
				alertTypeMo = mapAlertTypes.get(sourceId);
			if (alertTypeMo == null)
				alertTypeMo = new AlertTypeMo();
			alertTypeMo.getAlertTypes().add(alertType);
			mapAlertTypes.put(sourceId, alertTypeMo);
		}

		return mapAlertTypes;
	}

	/**
	 * 最近若干次监控值均越过阀值
	 */
	public static boolean isCalculateConsective(List<AlertMonitorMo> alertMonitors, AlertType alertType) {
		// With N = calculateValue, fewer than N samples returns false. With 5 samples and N = 3,
		// indexes 4, 3 and 2 are checked.
		int size = alertMonitors.size();
		int fromSize = size - alertType.getCalculateValue();
		if (fromSize < 0)
			return false;

		Double threshold = alertType.getThreshold().doubleValue();
		int thresholdType = alertType.getThresholdType();
		AlertMonitorMo monitorMo = null;
		if (fromSize >= 0) {
			for (int i = size - 1; i >= fromSize; i--) {
				monitorMo = alertMonitors.get(i);
				// For an upper limit, any sample below the threshold fails the check, so a sample
				// equal to it counts as crossing. For a lower limit, any sample above it fails.
				// Any other type returns true once there are enough samples, and N = 0 returns
				// true without checking.
				if (monitorMo.getThreahold() < threshold && 1 == thresholdType)
					return false;
				if (monitorMo.getThreahold() > threshold && 2 == thresholdType)
					return false;
			}
		}

		return true;
	}

	/**
	 * 最近若干次监控值的平均数越过阀值
	 */
	public static boolean isCalculateAvage(List<AlertMonitorMo> alertMonitors, AlertType alertType) {
		// Sums the last N samples. With samples 10, 20 and 30, N = 3 and threshold 25, the average
		// is 20: an upper limit returns false and a lower limit returns true.
		int size = alertMonitors.size();
		int fromSize = size - alertType.getCalculateValue();
		if (fromSize < 0)
			return false;

		AlertMonitorMo monitorMo = null;
		double thresholdSum = 0;
		if (fromSize >= 0) {
			for (int i = size - 1; i >= fromSize; i--) {
				monitorMo = alertMonitors.get(i);
				thresholdSum = thresholdSum + monitorMo.getThreahold();
			}
		}

		int thresholdType = alertType.getThresholdType();
		Double threshold = alertType.getThreshold().doubleValue();
		// If N is 0, 0.0/0 is NaN, both comparisons are false, and the method returns true.
		if (1 == thresholdType && (thresholdSum / alertType.getCalculateValue()) < threshold)
			return false;

		if (2 == thresholdType && (thresholdSum / alertType.getCalculateValue()) > threshold)
			return false;

		return true;
	}
}
