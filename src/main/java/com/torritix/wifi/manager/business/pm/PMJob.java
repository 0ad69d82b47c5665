/*
 * Performs one scheduled collection run for a monitor id as a java.util.TimerTask. Each run asks
 * PMCollectManager for the monitor's last collection time, passing BEGIN_TIME from the data map
 * when it is present, and records that time back. It then queues a device task in PMTaskManager
 * for each target: the fixed NMS node for "nms_system_monitor", every node from getAllNodeIds for
 * "device_status", and otherwise the nodes from getCollectionNEs. Without a data map, or when no
 * time results, nothing is queued.
 */
package com.torritix.wifi.manager.business.pm;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.quartz.UnableToInterruptJobException;

public class PMJob extends TimerTask
{
  private static final Logger log = Logger.getLogger(PMJob.class);

  /**
   * These key names are used in the data map that PMSchedulerManager.scheduleJob fills; run itself
   * reads only "BEGIN_TIME".
   */
  public static final String MONITOR_ID = "MONITOR_ID";

  public static final String MONITOR_INTERVAL = "MONITOR_INTERVAL";

  private boolean _interrupted = false;

  private String monitorID = null;
  Date date = null;
  /**
   * Set through setData before scheduling; if it stays null, run finds no date and queues nothing.
   */
  Map data = null;

  public PMJob(String monitor_id)
  {
    monitorID = monitor_id;
  }

  public void setData(HashMap data)
  {
    this.data = data;

  }

  @Override
  public void run()
  {
    log.info("---- Begin to collect pm data:" + monitorID);

    if (monitorID == null)
    {
      log.warn("Ignore this pm collection as the monitor id is null");
      return;
    }
    boolean isNMSSystemMonitor = false;
    if (monitorID != null)
    {
      isNMSSystemMonitor = isNMSSystemMonitor(monitorID);

    }

    // Reset on each run so a time from an earlier run is never reused.
    date = null;

    if (data != null)
    {
      if (data.containsKey("BEGIN_TIME"))
      {
        Date beginDate = (Date) data.get("BEGIN_TIME");

        date = PMCollectManager.getInstance().getMonitorLastTime(monitorID, beginDate);
      }
      else
      {
        date = PMCollectManager.getInstance().getMonitorLastTime(monitorID, null);
      }
    }
    if (date != null)
    {
      PMCollectManager.getInstance().changeMonitorLastTime(monitorID, date);
      // The config can be null for a monitor that was not loaded; it is passed on unchanged.
      PMConfigMO monitorInfo = PMConfigService.getInstance().getPMConfig(monitorID);

      if (isNMSSystemMonitor)
      {
        NodeInfo node = WiFiConstants.nms300NodeInfo;
        PMTaskManager.getInstance().addDevicePMTask(monitorInfo, node, date);
      }
      else
      {
        if (monitorID.equals("device_status"))
        {
          // device_status covers all nodes, not only those assigned to this monitor.
          Collection<Long> nodeIds = PMCollectManager.getAllNodeIds(monitorID);
          for (Long nodeId : nodeIds)
          {
            PMTaskManager.getInstance().addDevicePMTask(monitorInfo,
                HHNEConnection.getInstance().getNode(nodeId), date);
          }
        }
        else
        {
          //query which devices belong to this monitor
          Collection<Long> nodeIds = PMCollectManager.getCollectionNEs(monitorID);
          if (nodeIds == null || nodeIds.size() == 0)
          {
            log.info("The related devices  is empty, ignore this collection for monitor:"
                + monitorID);
          }
          else
          {
            for (Long nodeId : nodeIds)
            {
              PMTaskManager.getInstance().addDevicePMTask(monitorInfo,
                  HHNEConnection.getInstance().getNode(nodeId), date);
            }
          }
        }
      }
      log.info("---- End to collect pm data:" + monitorID);
    }
    else
    {
      log.warn("No date...");
    }
  }

  public void interrupt() throws UnableToInterruptJobException
  {
    log.info("---  -- INTERRUPTING -- on " + new Date());
    _interrupted = true;

  }

  /**
   * Exact, case-sensitive comparison; run checks for a null id before calling this.
   */
  public static boolean isNMSSystemMonitor(String monitorID)
  {
    if (monitorID.equals("nms_system_monitor"))
      return true;
    return false;
  }

}
