/*
 * Handler for disk-drive reports: flattens the first list, then formats each row's diskCapacity
 * with the base byte formatter.
 */
package com.torritix.wifi.manager.utils.realreport.handle.impl;

import com.torritix.wifi.manager.persistent.eo.report.ReportProfile;
import com.torritix.wifi.manager.utils.realreport.RealMo;
import com.torritix.wifi.manager.utils.realreport.handle.RealDataTransfer;

import java.util.List;
import java.util.Map;

public class StorageDriveRealDataTransferHandle extends RealDataTransfer {

    @Override
    public void transferRealDataProcess(Object[] list,List<Map<String, Object>> resultList,ReportProfile profileSetting) {
        super.transferRealDataProcess((List<RealMo>)list[0], resultList, profileSetting);
        for (Map<String, Object> map : resultList) {
            // No local formatter exists, so "2048" renders as 2.0 KB; a row lacking diskCapacity
            // throws here.
            map.put("diskCapacity",formatKb1024Size(map.get("diskCapacity").toString()));
        }
    }
}
