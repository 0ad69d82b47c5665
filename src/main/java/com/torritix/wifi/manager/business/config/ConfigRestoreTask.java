/*
 * Restores one device's configuration and reports each step to the listener: beginRestore first,
 * then succeedRestore or failedRestore with the exception message, and completeTask in every case.
 */
package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.persistent.eo.UserInfo;

import java.util.Map;

public class ConfigRestoreTask implements Runnable {

	Long nodeID = null;

	String nodeIP = null;

	String destFile = null;

	ConfigRestoreListener listener = null;

	UserInfo user = null;

	Map value = null;

	public ConfigRestoreTask(Long nodeID, String nodeIP, Map value,
			UserInfo user, ConfigRestoreListener listener) {
		this.nodeID = nodeID;
		this.nodeIP = nodeIP;
		this.value = value;
		this.user = user;
		this.listener = listener;
	}

	public void run() {
		if (listener != null)
			listener.beginRestore(nodeID, nodeIP, user);
		try {
			ConfigManagement
					.configRestore(this.nodeID, this.value);

			if (listener != null)
				listener.succeedRestore(nodeID, nodeIP, user);

		} catch (Exception ex) {
			if (listener != null)
				listener.failedRestore(nodeID, nodeIP, ex.getMessage(), user);
		} finally {
			// Running in finally keeps the listener's finished count reaching its total even when
			// the restore fails.
			if (listener != null)
				listener.completeTask(user);
		}
	}

}
