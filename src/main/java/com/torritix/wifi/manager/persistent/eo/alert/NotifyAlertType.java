/*
 * Joins one AlertType to one Notification under its own nofityAlertId. The class only holds the
 * two references and the id, with plain getters and setters and no checks.
 */
package com.torritix.wifi.manager.persistent.eo.alert;

import java.io.Serializable;

public class NotifyAlertType implements Serializable{
	private Long nofityAlertId;
	
	private AlertType alertType;
	
	private Notification notification;

	public Long getNofityAlertId() {
		return nofityAlertId;
	}

	public void setNofityAlertId(Long nofityAlertId) {
		this.nofityAlertId = nofityAlertId;
	}

	public AlertType getAlertType() {
		return alertType;
	}

	public void setAlertType(AlertType alertType) {
		this.alertType = alertType;
	}

	public Notification getNotification() {
		return notification;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;
	}
}
