/*
 * A periodic timer task that logs server health: JVM and operating-system memory, disk space,
 * active database connections from the Spring "monitorService" bean, and the number of live
 * threads under the root thread group. The root group is found once, when the class loads, and
 * findAllThreads also uses it to list threads.
 */
package com.torritix.wifi.manager.business.pm;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.monitor.MonitorService;
import com.torritix.wifi.manager.utils.server.DiskMo;
import com.torritix.wifi.manager.utils.server.MemoryMo;
import com.torritix.wifi.manager.utils.server.ServerMonitorUtils;

import java.util.TimerTask;

import org.apache.log4j.Logger;

public class NMSServerMonitor extends TimerTask {
	private static final Logger log = Logger.getLogger("server");
	public static ThreadGroup rootGroup = null;
	static {
	    // Climbs from the loading thread's group to the group whose parent is null, so the counts
	    // cover every group in the JVM.
	    rootGroup = Thread.currentThread().getThreadGroup();
	    ThreadGroup temp;
	    while ((temp = rootGroup.getParent()) != null) {
	    	rootGroup = temp;
	    }
	} 
	
	@Override
	public void run() {
		MemoryMo mo = ServerMonitorUtils.getNMSMemeryInfo();
		log.info("-----NMS JVM info----- Total:"+ (mo.getJvmTotalMemory()/1024/1024) + "M, "+ " Freed:"+
				(mo.getJvmFreeMemory()/1024/1024) + "M" + " Used:" +
						 ((mo.getJvmTotalMemory()-mo.getJvmFreeMemory())/1024/1024) + "M");
		
		log.info("-----OS VM info----- Total:" + (mo.getTotalMemory()/1024/1024) + "M, " 
				 + "  Freed:" + (mo.getFreeMemory()/1024/1024) + "M" +
				 " Used:" + ((mo.getTotalMemory()-mo.getFreeMemory())/1024/1024) + "M");
		
		DiskMo diskMo = ServerMonitorUtils.getNMSWindowSystemDisk();
		log.info("-----NMS Disk info----- Disk Name:"+ diskMo.getDiskName() + " Total:"+ (diskMo.getTotalSpace()/1024/1024) + "G, "+ 
				" Used:"+ (diskMo.getUsedSpace()/1024/1024) + "G");
		
		//get database connection info
		try{
			// Any failure to get the bean or the count is swallowed, so the thread count is still
			// logged.
			MonitorService monitorService = (MonitorService)SpringUtils.getBean("monitorService");
			log.info("------NMS DB connection----- Active Connections: " + monitorService.getMysqlConnectCount());
		}catch(Exception ex){
		}
		String threadMsg = "-----NMS Threads----- Active Count: " + rootGroup.activeCount() + "\r\n";
		log.info(threadMsg);
	}
	
	public static Thread[] findAllThreads() {
	    // activeCount is only an estimate, so the array is doubled for slack; enumerate fills at
	    // most the array's length and returns how many it wrote, and only that many are copied
	    // into the exact-size result.
	    int estimatedSize = rootGroup.activeCount() * 2;
	    Thread[] slackList = new Thread[estimatedSize];

	    int actualSize = rootGroup.enumerate(slackList); 

	    //copy into a list that is the exact size
	    Thread[] list = new Thread[actualSize];
	    System.arraycopy(slackList, 0, list, 0, actualSize);
	    return list;
	}
	
}
