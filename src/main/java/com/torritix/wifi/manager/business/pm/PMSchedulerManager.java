/*
 * Runs periodic PM collection per monitor id. scheduleJob gives each monitor its own
 * java.util.Timer that runs a PMJob at a fixed rate, and keeps the timer in a map by monitor id so
 * it can be cancelled or replaced. A Quartz scheduler built from quartz.properties serves the
 * methods that interrupt, remove or reschedule jobs named "Job:<id>" with triggers named
 * "Trigger:<id>" in group "PM_SCHEDULER". reSheduleJob takes the Timer path whenever a timer
 * exists for the id.
 */
package com.torritix.wifi.manager.business.pm;

import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;

import org.apache.log4j.Logger;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

public class PMSchedulerManager
{

  private static PMSchedulerManager instance = null;

  private static final Logger log = Logger.getLogger(PMSchedulerManager.class);

  static Scheduler scheduler = null;

  /**
   * A Hashtable, so single calls are synchronized; it holds one Timer per monitor id.
   */
  private Map<String, Timer> collections = new Hashtable<String, Timer>();

  public PMSchedulerManager()
  {
    init();
  }

  public static PMSchedulerManager getInstance()
  {
    if (instance == null)
    {
      instance = new PMSchedulerManager();
    }
    return instance;
  }

  private void init()
  {
    try
    {
      // If creation fails, the error is logged and scheduler stays null.
      SchedulerFactory schedulerFactory = new StdSchedulerFactory("quartz.properties");

      scheduler = schedulerFactory.getScheduler();

    }
    catch (Exception e)
    {
      log.error(e);
    }

  }

  /**
   * A null start time means start now; the interval is in seconds.
   */
  public void addPMTask(String monitorID, int interval, Date startTime)
  {
    if (startTime == null)
    {
      scheduleJob(monitorID, interval, new Date(), 0);
    }
    else
    {
      scheduleJob(monitorID, interval, startTime, 0);
    }
  }

  public void removePMTask2(String monitorID, int interval)
  {
    unScheduleJob(monitorID, interval);
  }

  /**
   * Cancels the monitor's Timer, which stops its future runs, and removes it from the map; an
   * unknown id does nothing.
   */
  public void removePMTask(String monitorID, int interval)
  {
    if (collections.containsKey(monitorID))
    {
      try
      {
        collections.get(monitorID).cancel();
        collections.remove(monitorID);
      }
      catch (Exception ex)
      {
        log.error("Cancel monotor collection:" + monitorID);
      }
    }
  }

  public synchronized void scheduleJob(String monitorID, int interval, Date startTime, int delaySeconds)
  {
    // An existing timer is cancelled first. The recursive call then finds no entry and takes the
    // else branch, so each id has at most one timer.
    if (collections.containsKey(monitorID))
    {
      removePMTask(monitorID, -1);
      scheduleJob(monitorID, interval, startTime, delaySeconds);
    }
    else
    {
      Timer timer = new Timer();
      PMJob pmJob = new PMJob(monitorID);

      HashMap data = new HashMap();
      data.put(PMJob.MONITOR_ID, monitorID);
      data.put(PMJob.MONITOR_INTERVAL, interval);
      data.put("BEGIN_TIME", startTime);

      pmJob.setData(data);

      // The interval is in seconds, so 30 gives a period of 30000 ms, and an interval of 0 or less
      // makes Timer throw IllegalArgumentException. A start time in the past makes fixed-rate
      // scheduling run the missed executions quickly to catch up.
      timer.scheduleAtFixedRate(pmJob, startTime, interval * 1000);

      collections.put(monitorID, timer);
    }
  }

  public void interruptJob(String monitorID)
  {
    try
    {
      scheduler.interrupt("Job:" + monitorID, "PM_SCHEDULER");
    }
    catch (Exception e)
    {
      log.error("interruptJob()error for monitor " + monitorID, e);
    }

  }

  public void removeJob(String monitorID)
  {
    try
    {

      // These steps run in order; an exception in any of them is logged and the remaining steps
      // are skipped.
      scheduler.pauseTrigger("Trigger:" + monitorID, "PM_SCHEDULER");
      // arg0 - the name of the Trigger
      // arg1 - the group containing the Trigger 
      scheduler.unscheduleJob("Trigger:" + monitorID, "PM_SCHEDULER");

      scheduler.deleteJob("Job:" + monitorID, "PM_SCHEDULER");

    }
    catch (Exception ex)
    {
      log.error(ex);
    }
  }

  public void unScheduleJob(String monitorID, int interval)
  {
    interruptJob(monitorID);
    removeJob(monitorID);
  }

  public void reSheduleJob(String monitorID, int interval)
  {

    // When a Timer exists, the job restarts at once with the new interval and the old start time
    // is dropped.
    if (collections.containsKey(monitorID))
    {
      scheduleJob(monitorID, interval, new Date(), 0);
      return;
    }

    try
    {

      // Timer based tasks from scheduleJob are restarted above with the new interval; otherwise an
      // existing Quartz trigger is changed.
      Trigger trigger = scheduler.getTrigger("Trigger:" + monitorID, "PM_SCHEDULER");

      // Without an existing trigger, nothing changes.
      if (trigger != null)
      {

        interruptJob(monitorID);

        ((SimpleTrigger) trigger).setJobName("Job:" + monitorID);
        ((SimpleTrigger) trigger).setJobGroup("PM_SCHEDULER");
        ((SimpleTrigger) trigger).setRepeatInterval(interval * 1000);

        // The same trigger object, now with its repeat interval in milliseconds (100 becomes
        // 100000), replaces the stored one.
        scheduler.rescheduleJob("Trigger:" + monitorID, "PM_SCHEDULER", trigger);

      }
    }
    catch (SchedulerException e)
    {
    }

  }

  public void modifyJobInterval(String monitorID, int interval)
  {
    reSheduleJob(monitorID, interval);
  }

  /**
   * Schedules "0.Monitor" and "1.Monitor" every 30 seconds from now, waits 20 seconds, then
   * restarts "1.Monitor" every 100 seconds.
   */
  public static void main(String[] args)
  {
    System.out.println("start on " + new Date());
    for (int i = 0; i < 2; i++)
    {
      getInstance().addPMTask(i + ".Monitor", 30, null);
    }
    try
    {
      Thread.sleep(20000);
    }
    catch (Exception ex)
    {

    }
    getInstance().reSheduleJob("1.Monitor", 100);
  }

}
