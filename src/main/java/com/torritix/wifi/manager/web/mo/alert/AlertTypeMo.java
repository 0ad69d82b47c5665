/*
 * Groups the alert types that share one source and splits them into upper-limit and lower-limit
 * views.
 */
package com.torritix.wifi.manager.web.mo.alert;

import com.torritix.wifi.manager.persistent.eo.alert.AlertType;
import com.torritix.wifi.manager.utils.ListPageUtils;

import java.util.ArrayList;
import java.util.List;

public class AlertTypeMo {
	private List<AlertType> alertTypes = new ArrayList<>();

	public List<AlertType> getAlertTypes() {
		return alertTypes;
	}

	public void setAlertTypes(List<AlertType> alertTypes) {
		this.alertTypes = alertTypes;
	}

	/**
	 * 上限阀值设备，降序
	 */
	public List<AlertType> getUpperAlertTypes() {
		// Keeps only enabled types with thresholdType 1 and orders them by "threshold" from high
		// to low. Each call builds a new list, so editing the result leaves alertTypes unchanged.
		List<AlertType> upAlerts = new ArrayList<>();
		for (AlertType alert : alertTypes) {
			if (alert.getEnable() && 1 == alert.getThresholdType()) {
				upAlerts.add(alert);
			}
		}
		ListPageUtils.sortReversedList("threshold", upAlerts);
		return upAlerts;
	}

	/**
	 * 下限阀值设备 升序排列
	 */
	public List<AlertType> getLowerAlertTypes() {
		// Same filter for thresholdType 2, ordered by "threshold" from low to high, again into a
		// new list.
		List<AlertType> lowerAlerts = new ArrayList<>();
		for (AlertType alert : alertTypes) {
			if (alert.getEnable() && 2 == alert.getThresholdType()) {
				lowerAlerts.add(alert);
			}
		}
		ListPageUtils.sortList("threshold", lowerAlerts);
		return lowerAlerts;
	}
}
