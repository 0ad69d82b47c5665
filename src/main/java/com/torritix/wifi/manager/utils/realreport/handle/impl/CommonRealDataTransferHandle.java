/*
 * Handler for single-command reports: it takes only the first list in the array and runs the
 * shared sort-and-flatten step on it, ignoring any further lists.
 */
package com.torritix.wifi.manager.utils.realreport.handle.impl;

import com.torritix.wifi.manager.persistent.eo.report.ReportProfile;
import com.torritix.wifi.manager.utils.realreport.RealMo;
import com.torritix.wifi.manager.utils.realreport.handle.RealDataTransfer;

import java.util.List;
import java.util.Map;

public class CommonRealDataTransferHandle extends RealDataTransfer {

	@Override
	public void transferRealDataProcess(Object[] list, List<Map<String, Object>> resultList, ReportProfile profileSetting) {
		super.transferRealDataProcess((List<RealMo>)list[0], resultList, profileSetting);
	}
}
