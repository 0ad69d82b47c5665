/*
 * Runs the image upgrade for one node and reports through the restore callbacks: beginRestore
 * first, failedRestore with the exception message on error, and completeTask in every case.
 */
package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.persistent.eo.UserInfo;

public class ImageUpgradeTask implements Runnable {

	Long nodeID = null;

	String nodeIP = null;

	String destFile = null;

	ImageUpgradeListener listener = null;

	UserInfo user = null;

	String imageFile = null;

	public ImageUpgradeTask(Long nodeID, String nodeIP, String imageFile,
			UserInfo user, ImageUpgradeListener listener) {
		this.nodeID = nodeID;
		this.nodeIP = nodeIP;
		this.imageFile = imageFile;
		this.user = user;
		this.listener = listener;
	}

	public void run() {
		if (listener != null)
			listener.beginRestore(nodeID, nodeIP, user);
		try {
			ConfigManagement
			.imageUpgrade(this.nodeID, this.imageFile,null,null,null);
			try {
				// Waits one second after imageUpgrade returns; an interrupted sleep is ignored and
				// not reported as a failure.
				Thread.sleep(1000);
			} catch (Exception ex1) {
			}

		} catch (Exception ex) {
			if (listener != null)
				listener.failedRestore(nodeID, nodeIP, ex.getMessage(), user);
		} finally {
			if (listener != null)
				listener.completeTask(user);
		}
	}

}
