/*
 * Fans out one real-time query per node id for a single command, each on its own thread, with
 * every result landing in one shared list. A node that is absent or has status "0" gets a
 * placeholder entry at once, so the list grows to one entry per id.
 */
package com.torritix.wifi.manager.utils.realreport;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealReportGenerate{

    /**
     * Synchronized because task threads append to it concurrently.
     */
    private List<RealMo> data = Collections.synchronizedList(new ArrayList<>());
    private String nodeIds;
    private String commond;

    public List<RealMo> getData() {
        return data;
    }

    public void setData(List<RealMo> data) {
        this.data = data;
    }

    public RealReportGenerate(String nodeIds, String commond){
        this.nodeIds = nodeIds;
        this.commond = commond;
    }
    
    public void generateRealReport(){
        for (String nodeId : nodeIds.split(",")) {
        	NodeInfo node = HHNEConnection.getInstance().getNode(Long.parseLong(nodeId));
        	if(node != null && !"0".equals(node.getStatus())){
        		new Thread(new RealReportTask(node, commond, data)).start();
        	}else{
        		data.add(new RealMo(nodeId,nodeId,nodeId,nodeId));
        	}
        }
    }
}
