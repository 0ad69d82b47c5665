/*
 * Runs a real-time report. It starts one RealReportGenerate per command over the same node ids,
 * then polls until every list holds one entry per node or the retries run out. The lists then go
 * to a handler class named in the report's XML config. Handlers read the lists by position, so the
 * command order decides which list each handler sees. Any failure, or an empty source type, yields
 * null.
 */
package com.torritix.wifi.manager.utils.realreport;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.xml.ParseReportXml;
import com.torritix.wifi.manager.persistent.eo.report.ReportProfile;
import com.torritix.wifi.manager.utils.realreport.handle.RealDataTransfer;
import com.torritix.wifi.manager.web.mo.report.ReportConfigMo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class RealReportGenerateHandle {

    /**
     * With 50 retries of 5000 ms the wait tops out near 250 seconds; after that the lists are
     * passed on as they stand, possibly short.
     */
    private static int RETRY_COUNT = 50;
    private static int RETRY_INTERVAL = 5000;

    public static List<Map<String, Object>> realReportGenerate(String nodeIds,String commonds,ReportProfile profileSetting){
        try {
	        ReportConfigMo xmlConfig =  ParseReportXml.getReportConfigMO(profileSetting.getReportType(),"-1");
	        int deviceCount = nodeIds.split(",").length;
	        int index = 0;
            List<RealReportGenerate> generateList  = new ArrayList<>();
	        for (String commond: commonds.split(",")) {
	            RealReportGenerate generate = new RealReportGenerate(nodeIds,commond);
	            generate.generateRealReport();
	            generateList.add(generate);
	        }
            // wait until every device has reported for every command, or the retries run out
            while (true){
                int currentCount = 0;
                for (RealReportGenerate realReportGenerate: generateList) {
                    currentCount += realReportGenerate.getData().size();
                }
                // Example: 3 nodes and 2 commands expect 6 entries; index++ lets the check pass 50
                // times, so at most 50 sleeps happen.
                if(deviceCount*generateList.size() != currentCount && index++<RETRY_COUNT){
                    if(PropertiesUtils.getSystemDebug()){
                        System.out.println("Thread.sleep retry status: "+index);
                    }
                    Thread.sleep(RETRY_INTERVAL);
                }else{
                    break;
                }
            }
            Object[] list = new Object[generateList.size()];
	        for (int i = 0; i < generateList.size(); i++) {
                list[i] = generateList.get(i).getData();
            }
            List<Map<String, Object>> resultList = new ArrayList<>();
	        if(StringUtils.isNotEmpty(xmlConfig.getSourceType())){
	        	Class c = null;
	        	RealDataTransfer handle = null;
	        	try{
	        		// The handler is built by reflection and must extend RealDataTransfer with a
	        		// no-argument constructor; a wrong class ends in the catch and null.
	        		c = Class.forName(xmlConfig.getSourceType());
	        		handle = (RealDataTransfer) c.newInstance();
	        		handle.transferRealDataProcess(list,resultList,profileSetting);
	        		return resultList;
	        	}catch(Throwable t){
	        		if(PropertiesUtils.getSystemDebug()){
	        			t.printStackTrace();
	        		}
	        		return null;
	        	}
	        }else{
	            return null;
	        }
        } catch (Throwable e){
            if(PropertiesUtils.getSystemDebug()){
                e.printStackTrace();
            }
            return null;
        }
    }

}
