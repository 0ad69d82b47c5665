/*
 * Worker thread that fetches one node's client sessions through RealTimePMService and tags each
 * row with the node id. Under the shared lock it appends the rows to a shared list, adds one to a
 * shared counter and wakes all threads waiting on that lock.
 */
package com.torritix.wifi.manager.business.pm;

import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.List;
import java.util.Map;

public class RetrieveClientThread extends Thread {
    NodeInfo node = null;
    ThreadNumberObj completeThreads;
    Object lockObj;
    List clients;

    public RetrieveClientThread(NodeInfo node, Object lockObj, ThreadNumberObj completeThreads, List clients) {
        this.node = node;
        this.lockObj = lockObj;
        this.completeThreads = completeThreads;
        this.clients = clients;
    }

    public void run() {
        List<Map> data = null;

        try {
            //if PM data can not be retrieved, the error is ignored
            data = RealTimePMService.getRealTimeListOrSSID(node.getNodeId(), "client_session", null, null);
            if (data != null)
                for (Map m : data) {
                    m.put("nodeID", node.getNodeId());
                }
        } catch (Exception ex) {
        } finally {
            // Runs in finally, so the counter goes up exactly once per thread whether or not the
            // fetch succeeded.
            synchronized (lockObj) {
                if (data != null)
                    clients.addAll(data);

                completeThreads.increse(1);
                try {
                    lockObj.notifyAll();
                } catch (Exception ex) {
                }
            }
        }

    }
}
