/*
 * Separates producers of PMData from a consumer. processPMData appends to a shared list under its
 * lock and wakes a background thread started by the constructor. That thread looks up the Spring
 * bean "monitorService", then loops forever: it waits while the list is empty, clears it when it
 * is not, and sleeps 15 seconds between passes. Every tenth pass it requests garbage collection.
 */
package com.torritix.wifi.manager.business.pm;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.monitor.MonitorService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class PMDataProcesser {

  private static final Logger log = Logger.getLogger(PMDataProcesser.class);

  /**
   * Shared with the worker thread; every access is synchronized on this list, which also serves as
   * the wait/notify monitor.
   */
  List<PMData> dataQueue = new ArrayList<PMData>();

  static PMDataProcesser instance = null;

  PMDataProcessService service = null;

  /**
   * Each construction starts another worker thread that owns this instance's queue.
   */
  public PMDataProcesser() {
    service = new PMDataProcessService(dataQueue);
    new Thread(service).start();
  }

  public static PMDataProcesser getInstance() {
    if (instance == null) {
      instance = new PMDataProcesser();
    }
    return instance;

  }

  public void processPMData(PMData data) {
    // notifyAll wakes the worker if it is blocked in dataQueue.wait().
    synchronized (dataQueue) {
      dataQueue.add(data);
      dataQueue.notifyAll();
    }

  }

  class PMDataProcessService implements Runnable {
    List<PMData> dataQueue = null;

    public PMDataProcessService(List<PMData> dataQueue) {
      this.dataQueue = dataQueue;
    }

    public void run() {
      MonitorService monitorService = null;
      try {
        // If the lookup fails, the worker thread ends and nothing empties the list after that.
        monitorService = (MonitorService) SpringUtils.getBean("monitorService");
      } catch (Exception ex) {
        log.error(ex);
        return;
      }
      // Counts passes of the loop and is reset to 0 when it reaches 10.
      int i = 0;
      while (true) {
        synchronized (dataQueue) {
          if (dataQueue == null || dataQueue.size() < 1) {
            try {

              // wait releases the lock until processPMData notifies. After waking, the loop still
              // sleeps 15 seconds before checking the queue again.
              dataQueue.wait();

            } catch (InterruptedException e2) {
              log.error(e2);
            }

          } else {
            System.out.println(new Date() + " size:" + dataQueue.size());
            boolean f = false;
            if (f) {
              Date now = new Date();
              List<String> tableName = new Vector<String>();
              List<Map<String, Object>> mapParamters = new Vector<Map<String, Object>>();
              List<Long> nodeId = new Vector<Long>();
              List<String> sourceId = new Vector<String>();
              List<Date> date = new Vector<Date>();
              for (PMData data : dataQueue) {
                tableName.add(data.tableName);
                mapParamters.add(data.mapParamters);
                nodeId.add(data.nodeId);
                sourceId.add(data.sourceId);
                date.add(data.date);
              }

              try {
                monitorService.insertMonitorInfos(tableName, mapParamters, nodeId, sourceId, date);
              } catch (Exception ex) {
                log.error(ex);
              }
              System.out.println("spend " + (new Date().getTime() - now.getTime()) + " seconds. Data size:"
                  + dataQueue.size());
            }
            // Everything queued up to this point is removed while the lock is still held.
            dataQueue.clear();
          }
        }
        try {
          // The sleep happens outside the synchronized block, so producers can keep adding while
          // the worker sleeps.
          Thread.sleep(1000 * 15);
        } catch (Exception ex) {

        }
        i++;
        System.out.println("i=" + i);

        // With the 15-second sleep, this requests GC about every 150 seconds, plus any time spent
        // waiting.
        if (i == 10) {
          System.out.println("System try to gc on  " + new Date());
          System.gc();
          i = 0;
        }

      }

    }
  }

}
