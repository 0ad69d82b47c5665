/*
 * Consumes SflowData items from the queue filled by SFlowReceiver, parses each one with a fresh
 * SFlowParser outside the lock, and saves any traffic records through the monitorService bean. It
 * loops forever and waits on the queue monitor whenever the queue is empty.
 */
package com.torritix.wifi.manager.business.sflow;

import com.torritix.wifi.manager.business.sflow.datastruct.Sflow_record;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.monitor.MonitorService;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

public class SflowProcessor implements Runnable {
	private static final Logger log = Logger.getLogger(SflowProcessor.class);
	
	/** sflow data queue */
    LinkedList sflowQueue = null;

    /**
     * 
     * @param sflowQueue sflow queue
     */
    public SflowProcessor(LinkedList sflowQueue) {
        this.sflowQueue = sflowQueue;
    }

    public void run() {
        while (true) {
        	Long nodeID = null;
        	byte[] message = null;
            // removeFirst throws on an empty list, which serves as the empty test; wait releases
            // the lock until the receiver's notify, and the loop then retries.
            synchronized (sflowQueue) {
                try {
                	SflowData sflowData = (SflowData)sflowQueue.removeFirst();
                	message = null;
                	nodeID = sflowData.getNodeID();
                	message = sflowData.getMessage();
                } catch (NoSuchElementException e) {
                    try {
                        sflowQueue.wait();
                    } catch (InterruptedException e2) {
                    }
                    continue;
                }
            }

        	if (nodeID == null || message == null)
        		continue;
        	
        	Sflow_record sflowInfo = processSflowData(nodeID, message);
        	
        	// Null means the parser rejected the datagram; records can also be empty when no
        	// header yielded an application.
        	if (sflowInfo != null && sflowInfo.records.size()>0) {
        		saveData(nodeID, sflowInfo);
        	}
        }
    }
    
    private Sflow_record processSflowData(Long nodeID, byte[] message) {
    	// parse the sFlow packet into traffic records
		SFlowParser parser = new SFlowParser();
		return parser.loadFromByteArray(message, 0,
				message.length);
    }

    private synchronized void saveData(Long nodeID, Sflow_record sflowInfo) {
		try {
			MonitorService monitorService = (MonitorService) SpringUtils
					.getBean("monitorService");
			// Records become column maps inserted into device_sflow under the sending node's ID;
			// on failure the error is logged and the item dropped.
			List<Map<String, Object>> datas = sflowInfo.transferDBData();

			monitorService.insertDataInfo(
					"device_sflow", datas, nodeID);
		} catch (Exception ex) {
			log.error("save sFlow data error:", ex);
		}

    }    
}
