/*
 * Adds an upgradeStatus notice, carrying one node's ImageUpgradeStatus stage, to the restore
 * callbacks.
 */
package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.persistent.eo.UserInfo;

public interface ImageUpgradeListener extends ConfigRestoreListener {
	public void upgradeStatus(Long nodeID, String nodeIP, UserInfo user, ImageUpgradeStatusMO.ImageUpgradeStatus status);
}
