/*
 * A singleton that decides which performance monitors are scheduled. On first use it creates the
 * scheduler, starts the summary thread and schedules every monitor ID known to PMConfigService.
 * collectingMonitors records each scheduled monitor with its interval in seconds and, once
 * reported, its last collection time. The add, remove, enable, disable and configuration-change
 * methods check this table first, so a repeated add or remove is ignored. Removing a monitor also
 * clears its cached traffic in DeviceTrafficManager.
 */
package com.torritix.wifi.manager.business.pm;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;

public class PMCollectManager {
	private static PMCollectManager instance = null;
	private static final Logger log = Logger.getLogger(PMCollectManager.class);
	private PMSchedulerManager schedulerManager = null;
	
	//the keys are the monitor IDs
	private Hashtable<String, Hashtable> collectingMonitors = new Hashtable<String, Hashtable>();
	
	/**
	 * The per-monitor table holds MONITOR_INTERVAL as an Integer in seconds and, after
	 * changeMonitorLastTime, MONITOR_LASTTIME as a Date.
	 */
	public static final String MONITOR_INTERVAL = "MONITOR_INTERVAL";
	public static final String MONITOR_LASTTIME = "MONITOR_LASTTIME";
	
	
	public PMCollectManager() {
		init();
	}
	
	
	/**
	 * Synchronized, so concurrent first calls create only one instance and run init only once.
	 */
	public static synchronized PMCollectManager getInstance() {
		if(instance == null) {
			instance = new PMCollectManager();
		}
		
		return instance;
	}
	
	private void init() {
		schedulerManager = new PMSchedulerManager();
		//summary scanner will be started when called getInstance() of class PMSummaryThread
		PMSummaryThread.getInstance();
		
		List<String> monitorIDs = PMConfigService.getInstance().getAllMonitorIDs();
		if(monitorIDs != null) {
			for(String monitorID : monitorIDs) {
				addPMTask(monitorID);
			}
		} else {
			log.error("No any monitor exist in system");
		}
	}
	
	public synchronized void addPMTask(String monitorID) {
		log.info("enter addPMTask(). Monitor ID:" + monitorID);
		
		if(collectingMonitors.containsKey(monitorID)) {
			log.info("The job is scheduling for the monitor, ignore the operation.");
			return;
		}
		
		//If the interval is invalid do not schedule it
		int interval = -1;
		// A removed monitor has no configuration and a disabled one returns early; in both cases
		// nothing is scheduled or recorded.
		PMConfigMO monitorInfo = PMConfigService.getInstance().getPMConfig(monitorID);
		//the configMO will be null when the monitor was removed
		if(monitorInfo != null) {
			if(!monitorInfo.enabled) {
				return;
			}
			try {
				// If the configured text is not an integer, interval stays -1 and the check below
				// rejects it.
				interval = Integer.parseInt(monitorInfo.getInterval());
			} catch (Exception ex) {
				log.error("The monitor interval is invalid. Monitor:" + monitorID + ", Interval:" + monitorInfo.getInterval());
			}
			//Perfromance Interval should be no less than 1 Minute
			if(interval < 1) {
				log.error("The monitor interval is invalid. Monitor:" + monitorID + ", Interval:" + interval);
				return;
			}
			//start on the next whole multiple of the interval
			Date startTime=getStartDate(interval);
			
			// The configured interval is in minutes, but the scheduler and the table take seconds,
			// so 5 becomes 300.
			interval = interval * 60;			
			schedulerManager.addPMTask(monitorID, interval, startTime);
			
			Hashtable table = new Hashtable();
			table.put(MONITOR_INTERVAL, new Integer(interval));
			collectingMonitors.put(monitorID, table);
		}
	}
	
	/**
	 * Works like the one-argument form, but takes the interval in minutes from the caller instead
	 * of the configuration and does not check the enabled flag.
	 */
	public synchronized void addPMTask(String monitorID, Integer interval) {
		log.debug("enter addPMTask(). Monitor ID:" + monitorID + ", interval:" + interval);
		if(collectingMonitors.containsKey(monitorID)) {
			log.info("The job is scheduling for the monitor, ignore the operation:" + monitorID);
			return;
		}
		
		//If the interval is invalid do not schedule it
		if(interval == null || interval < 1) {
			log.warn("The monitor interval is invalid:" + interval);
			return;
		}
		
		//start on the next whole multiple of the interval
		Date startTime=getStartDate(interval);
		
		// This is the same minute-to-second conversion as above, since 6 * 10 = 60.
		interval = interval.intValue() * 6 * 10;
		
		schedulerManager.addPMTask(monitorID, interval, startTime);
		
		Hashtable table = new Hashtable();
		table.put(MONITOR_INTERVAL, new Integer(interval));
		collectingMonitors.put(monitorID, table);
	}
	
	public synchronized void changeMonitorLastTime(String monitorID, Date date) {
		Hashtable table = collectingMonitors.get(monitorID);
		if(table != null && date != null) {
			table.put(MONITOR_LASTTIME, date);
		}
	}
	
	/**
	 * Returns the next expected collection time, which is the last time plus the interval. A last
	 * time of 10:00:00 with 300 seconds gives 10:05:00. It returns defaultDate when no last time
	 * is recorded and null when the monitor is not scheduled.
	 */
	public synchronized Date getMonitorLastTime(String monitorID, Date defaultDate) {
		Date date = null;
		Hashtable table = collectingMonitors.get(monitorID);
		if(table != null) {
			date = (Date)table.get(MONITOR_LASTTIME);
			if(date == null) {
				date = defaultDate;
			} else {
				date = new Date(date.getTime()+((Integer)table.get(MONITOR_INTERVAL)).intValue()*1000);
			}
		}
		
		return date;
	}
	
	public synchronized void removePMTask(String monitorID) {
		log.info("enter removePMTask(). Monitor ID:" + monitorID);
		if(!collectingMonitors.containsKey(monitorID)) {
			log.info("The monitor is not collecting, ignore the operation.");
			return;
		}
		schedulerManager.removePMTask(monitorID, -1);
		// Once the entry is gone, getMonitorLastTime returns null for this monitor and a later add
		// is no longer ignored.
		collectingMonitors.remove(monitorID);
		//Remove the objects which will be used to calculate traffic
		DeviceTrafficManager.removeByMonitorId(monitorID);
		
	}
	
	public synchronized void enablePMTask(String monitorID) {
		log.info("enter enablePMTask(). Monitor ID:" + monitorID);
		if(collectingMonitors.containsKey(monitorID)) {
			log.info("The job is scheduling for the monitor, ignore the operation.");
			return;
		}
		
		// addPMTask reads the enabled flag and interval again from the stored configuration, so a
		// monitor disabled there stays unscheduled.
		addPMTask(monitorID);
	}
	
	public synchronized void disablePMTask(String monitorID) {
		log.info("enter disablePMTask(). Monitor ID:" + monitorID);
		if(!collectingMonitors.containsKey(monitorID)) {
			log.info("The job is not scheduled for the monitor, ignore the operation.");
			return;
		}
		
		removePMTask(monitorID);
	}
	
	public synchronized void changePMConfig(String monitorID, Integer interval, boolean enabled) {
		
		// An enabled monitor that is already scheduled only has its interval checked; an
		// unscheduled one is added with the given interval; a disabled one is unscheduled.
		if(enabled) {
			if(collectingMonitors.containsKey(monitorID)) {
				changeMonitorInterval(monitorID, interval);
			} else {
				addPMTask(monitorID, interval);
			}
		} else {
			disablePMTask(monitorID);
		}
	}
	
	public synchronized void changeMonitorInterval(String monitorID, Object interval) {
		if(interval == null || !(interval instanceof Integer) || !collectingMonitors.containsKey(monitorID)) {
			return;
		}
		//interval is minute
		int newInterval = (Integer)interval;
		newInterval = newInterval * 60;
		Hashtable table = collectingMonitors.get(monitorID);
		// The comparison is in seconds, so an unchanged interval does nothing. Disabling and then
		// enabling rebuilds the schedule through addPMTask, which uses the interval read from
		// PMConfigService, not the argument. The methods share the instance lock, which is
		// reentrant, so these nested calls do not block.
		if(!table.get(MONITOR_INTERVAL).equals(new Integer(newInterval))) {
			disablePMTask(monitorID);
			enablePMTask(monitorID);
			table.put(MONITOR_INTERVAL, newInterval);
		}
	}
	
	public static Collection<Long> getCollectionNEs(String monitorID) {
		PMConfigMO configMO = PMConfigService.getInstance().getPMConfig(monitorID);
		// When the monitor covers all devices, owner is a comma-separated list of device types, or
		// "-1" for no filter. With "-1" every node except type "2" is taken. With a list, only the
		// listed types are taken, and a type "2" node adds its parent's ID instead of its own. IDs
		// stay unique because the list is checked before each add.
		if(configMO.getAllDeviceFlag()){
		    //If it is to select all device, has to need to add parent node,like ACS 
		    String owner = configMO.getOwner();
            List<String> deviceTypes = null;
			//Filter The Node
			if(!owner.equals("-1")){
			    deviceTypes = Arrays.asList(owner.split(","));
			}

		    List<Long> nodeIds = new ArrayList<Long>();
		    for(NodeInfo node : HHNEConnection.getInstance().getAllNodes().values()) {
                if(deviceTypes!=null){
                    if(deviceTypes.contains(node.getDeviceType())){
                        if("2".equals(node.getDeviceType())){
                            // As in the configured-list branch, a node without a parent is
                            // skipped.
                            if(node.getParent() == null)
                                continue;
                            Long nodeId = (node.getParent()).getNodeId();
                            if(!nodeIds.contains(nodeId)) {
                                nodeIds.add(nodeId);
                            }
                        }else{
                            if(!nodeIds.contains(node.getNodeId()))
                                nodeIds.add(node.getNodeId());
                        }
                    }
                }else{
                    if("2".equals(node.getDeviceType()))
                        continue;
                    if(!nodeIds.contains(node.getNodeId())){
                        nodeIds.add(node.getNodeId());
                    }
                    
                }
	        }
	        return nodeIds;
		}
		try{
			// For a configured device list, type "2" nodes are again replaced by their parent, and
			// nodes without a parent are dropped. Any failure is logged and an empty list is
			// returned.
			List<NodeInfo> nodes = PMConfigService.geMonitorConfigService().getDeviceNodeByMonitorId(monitorID);
			List<Long> nodeIds = new ArrayList<Long>();
			for(NodeInfo node:nodes){
				Long nodeId = node.getNodeId();
				if("2".equals(node.getDeviceType())){
					nodeId = null;
					if(node.getParent() != null)
						nodeId =  (node.getParent()).getNodeId();
				}
					
				if(nodeId != null && !nodeIds.contains(nodeId))
					nodeIds.add(nodeId);
			}
			return nodeIds;
		}catch(Exception ex){
			log.error(ex);
		}
		
		return new ArrayList<Long>();
	}
	
	public static Collection<Long> getAllNodeIds(String monitorID) {
		PMConfigMO configMO = PMConfigService.getInstance().getPMConfig(monitorID);
		if(configMO.getAllDeviceFlag()){
			// Unlike getCollectionNEs, node IDs are returned as they are, with no owner filter and
			// no mapping of type "2" nodes to their parent.
			return HHNEConnection.getInstance().getAllNodes().keySet();
		}
		
		try{
			List<NodeInfo> nodes = PMConfigService.geMonitorConfigService().getDeviceNodeByMonitorId(monitorID);
			Collection<Long> nodeIds = new HashSet<Long>();
			for(NodeInfo node:nodes){
				Long nodeId = node.getNodeId();
				if(!nodeIds.contains(nodeId))
					nodeIds.add(nodeId);
			}
			return nodeIds;
		}catch(Exception ex){
			log.error(ex);
		}
		
		return new ArrayList<Long>();
	}
	
	//Get the next Date time
	public Date getStartDate(int interval){
		Calendar cal = Calendar.getInstance();
	    int minute = cal.get(Calendar.MINUTE);
	    // Moves to the next whole multiple of interval minutes within the hour and zeroes the
	    // seconds. With interval 5 at 10:13:27 it adds 2 minutes to give 10:15:00; at exactly
	    // 10:15 it adds a full 5 to give 10:20.
	    cal.add(Calendar.MINUTE,interval - minute%interval);
	    cal.set(Calendar.SECOND,0); 
		return cal.getTime();
		
	}
	
		boolean state=true;
		public synchronized void setState(boolean f){
			state=f;
		}
		public boolean getState(){
			return state;
		}
	
}
