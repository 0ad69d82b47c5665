/*
 * Background task that refreshes device registration data. Given discovery results, it passes the
 * IP addresses of devices that were discovered or already known to
 * AdminConfigService.updateDeviceRegistration; given a null list, it passes null instead. Any
 * error is caught and dropped, so the thread ends without reporting it.
 */
package com.torritix.wifi.manager.soap;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.DiscoverConstant;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.persistent.eo.job.WorkDiscover;

import java.util.ArrayList;
import java.util.List;

public class UpdateThreadHandle implements Runnable {

	private AdminConfigService adminConfigService;

	private List<WorkDiscover> workDiscovers;

	public UpdateThreadHandle(List<WorkDiscover> workDiscovers) {
		super();
		this.adminConfigService = (AdminConfigService) SpringUtils.getBean("adminConfigService");
		this.workDiscovers = workDiscovers;
	}

	@Override
	public void run() {
		try {
			if (workDiscovers != null) {
				List<String> ips = new ArrayList<String>();
				for (WorkDiscover detail : workDiscovers) {
					if (detail.getStatus() == DiscoverConstant.Discover_Status_Succeed || detail.getStatus() == DiscoverConstant.Discover_Status_Alreadly_Discover) {
						ips.add(detail.getIpAddress());
					}
				}
				// If no device qualified, no update is made at all. This differs from the
				// null-list case, which still calls the service.
				if (ips.size() > 0) {
					adminConfigService.updateDeviceRegistration(ips);
				}
			} else {
				// Only a null list reaches this call; an empty list takes the branch above and
				// makes no call.
				adminConfigService.updateDeviceRegistration(null);
			}
		} catch (Throwable e) {
		}
	}
}
