/*
 * Callbacks a discovery run reports through: start of one address, progress increments, success
 * with a status, failure with a message, and completion, each with the requesting user.
 */
package com.torritix.wifi.manager.business.discover;

import com.torritix.wifi.manager.persistent.eo.UserInfo;

/**
 * discover listener.
 */
public interface DiscoverListener
{
	public void beginDis(String deviceIp,UserInfo user);

	public void increaseInnerProcess(UserInfo user, int taskNumber);
	
    public void succeedDis(DiscoverStatusMO status, UserInfo user);
    
    public void failedDis(String deviceIp, String errorMsg, UserInfo user);
    
    public void completeTask(UserInfo user);
}
