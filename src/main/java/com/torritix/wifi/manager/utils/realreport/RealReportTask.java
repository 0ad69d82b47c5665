/*
 * Runnable that fetches one node's real-time rows for one command and appends a RealMo carrying
 * the node's identity and those rows to the list shared with its RealReportGenerate.
 */
package com.torritix.wifi.manager.utils.realreport;

import com.torritix.wifi.manager.business.pm.RealTimePMService;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.List;

public class RealReportTask implements Runnable {
    private NodeInfo node;
    private String commond;
    private List<RealMo> data;

    public RealReportTask(NodeInfo node,String commond,List<RealMo> data){
        this.node = node;
        this.data = data;
        this.commond = commond;
    }

    @Override
    public void run() {
        // Built before the fetch so that, if the fetch throws, the node still appears with its
        // list left unset.
        RealMo real = new RealMo(node.getName(),node.getIpAddress(),node.getMacAddress(),node.getDeviceType());
        try {
            List list = RealTimePMService.getRealTimeList(node.getNodeId(),commond,null);
            real.setList(list);
        } catch (Throwable t){
            if(PropertiesUtils.getSystemDebug()){
                t.printStackTrace();
            }
        } finally {
            // always report back so the caller's count completes
            data.add(real);
        }
    }
}
