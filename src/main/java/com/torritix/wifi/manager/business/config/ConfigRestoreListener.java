/*
 * Callbacks for a configuration restore that report, per node and specific value, when it begins,
 * succeeds or fails with a reason, and when the user's whole task completes.
 */
package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.persistent.eo.UserInfo;

public interface ConfigRestoreListener {
	
	public void beginRestore(Long node, String specificValue, UserInfo scheduleUser);
	
	public void succeedRestore(Long node, String specificValue, UserInfo scheduleUser);
	
	public void failedRestore(Long node, String specificValue, String reason, UserInfo scheduleUser);
	
	public void completeTask(UserInfo scheduleUser);

}
