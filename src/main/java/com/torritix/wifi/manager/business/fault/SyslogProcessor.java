package com.torritix.wifi.manager.business.fault;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.alert.SyslogService;
import com.torritix.wifi.manager.persistent.eo.alert.Syslog;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Drains the shared syslog queue on its own thread, parses each "<PRI>text" message and stores it.
 */
public class SyslogProcessor implements Runnable{

	private static final Logger log = Logger.getLogger(SyslogProcessor.class);
	 /* priorities */
	  public static final int LOG_EMERG = 0;	/* system is unusable */
	  public static final int LOG_ALERT = 1;	/* action must be taken immediately */
	  public static final int LOG_CRIT = 2;		/* critical conditions */
	  public static final int LOG_ERR = 3;		/* error conditions */
	  public static final int LOG_WARNING = 4;	/* warning conditions */
	  public static final int LOG_NOTICE = 5;	/* normal but signification condition */
	  public static final int LOG_INFO = 6;		/* informational */
	  public static final int LOG_DEBUG = 7;	/* debug-level messages */
	  public static final int LOG_PRIMASK = 7;	/* mask to extract priority part (internal) */

	  /* facility codes */
	  public static final int LOG_KERN = (0<<3);	/* kernel messages */
	  public static final int LOG_USER = (1<<3);	/* random user-level messages */
	  public static final int LOG_MAIL = (2<<3);	/* mail system */
	  public static final int LOG_DAEMON = (3<<3);	/* system daemons */
	  public static final int LOG_AUTH = (4<<3);	/* security/authorization messages */
	  public static final int LOG_SYSLOG = (5<<3);	/* messages generated internally by syslogd */
	  public static final int LOG_LPR = (6<<3);	/* line printer subsystem */
	  public static final int LOG_NEWS = (7<<3);	/* netnews subsystem */
	  public static final int LOG_UUCP = (8<<3);	/* UUCP subsystem */
	  public static final int LOG_CRON2 = (9<<3);	/* cron/at subsystem */
	  public static final int LOG_AUTHPRIV = (10<<3);/* security/authorization messages (private) */
	  public static final int LOG_FTP = (11<<3);	/* ftp daemon */
	  public static final int LOG_NTP = (12<<3);	/* NTP subsystem */
	  public static final int LOG_AUDIT = (13<<3);	/* log audit */
	  public static final int LOG_AUDIT2= (14<<3);	/* log alert */
	  public static final int LOG_CRON = (15<<3);	/* clock daemon */
	  /* othe codes through 15 reserved for system use */
	  public static final int LOG_LOCAL0 = (16<<3);	/* reserved for local use */
	  public static final int LOG_LOCAL1 = (17<<3);	/* reserved for local use */
	  public static final int LOG_LOCAL2 = (18<<3);	/* reserved for local use */
	  public static final int LOG_LOCAL3 = (19<<3);	/* reserved for local use */
	  public static final int LOG_LOCAL4 = (20<<3);	/* reserved for local use */
	  public static final int LOG_LOCAL5 = (21<<3);	/* reserved for local use */
	  public static final int LOG_LOCAL6 = (22<<3);	/* reserved for local use */
	  public static final int LOG_LOCAL7 = (23<<3);	/* reserved for local use */

	  public static final int LOG_FACMASK = 0x03F8; /* mask to extract facility part */

	  /* setlogmask values */
	  public static final int LOG_PID  = 0x01;	/* log the pid with each message */
	  public static final int LOG_CONS    = 0x02;	/* log on the console if error in sending */
	  public static final int LOG_NDELAY  = 0x08;	/* don't delay open */
	  public static final int LOG_NOWAIT  = 0x10;	/* don't wait for console forks */

	  /**
	   * Keys are the facility code as a decimal string times 8, e.g. "128" for local0, matching
	   * the value computed in processSyslog.
	   */
	  public static Map facilityMap = new HashMap();
	  static{
		  facilityMap.put("" + LOG_KERN, "kern");
		  facilityMap.put("" + LOG_USER, "user");
		  facilityMap.put("" + LOG_MAIL, "mail");
		  facilityMap.put("" + LOG_DAEMON, "daemon");
		  facilityMap.put("" + LOG_AUTH, "security/authorization");
		  facilityMap.put("" + LOG_SYSLOG, "syslogd");
		  facilityMap.put("" + LOG_LPR, "lpr");
		  facilityMap.put("" + LOG_NEWS, "news");
		  facilityMap.put("" + LOG_UUCP, "uucp");
		  facilityMap.put("" + LOG_CRON2, "cron");
		  facilityMap.put("" + LOG_AUTHPRIV, "security/authorization");
		  facilityMap.put("" + LOG_FTP, "ftp");
		  facilityMap.put("" + LOG_NTP, "ntp");
		  facilityMap.put("" + LOG_AUDIT, "audit");
		  facilityMap.put("" + LOG_AUDIT2, "alert");
		  facilityMap.put("" + LOG_CRON, "cron");
		  facilityMap.put("" + LOG_LOCAL0, "local0");
		  facilityMap.put("" + LOG_LOCAL1, "local1");
		  facilityMap.put("" + LOG_LOCAL2, "local2");
		  facilityMap.put("" + LOG_LOCAL3, "local3");
		  facilityMap.put("" + LOG_LOCAL4, "local4");
		  facilityMap.put("" + LOG_LOCAL5, "local5");
		  facilityMap.put("" + LOG_LOCAL6, "local6");
		  facilityMap.put("" + LOG_LOCAL7, "local7");
	  }
	  
	  public static Map severityMap = new HashMap();
	  static {
		  severityMap.put("" + LOG_EMERG, "Emergency");	 
		  severityMap.put("" + LOG_ALERT, "Alert");
		  severityMap.put("" + LOG_CRIT, "Critical");		 
		  severityMap.put("" + LOG_ERR, "Error");		
		  severityMap.put("" + LOG_WARNING, "Warning");	 
		  severityMap.put("" + LOG_NOTICE, "Notice");	 
		  severityMap.put("" + LOG_INFO, "Info");		 
		  severityMap.put("" + LOG_DEBUG, "Debug");	 
	  }
	  
	LinkedList syslogQueue = null;
	
	public SyslogProcessor(LinkedList syslogQueue)
	{
		this.syslogQueue = syslogQueue;
	}
	
	public void run() {
		
		// Waits on the queue monitor when empty; the receiver adds under the same lock and calls
		// notify. An interrupt is ignored and the loop goes on.
		while(true)
		{
			String nodeIP = null;
			String message = null;
			
			synchronized(syslogQueue)
			{
				try
				{
					SyslogData syslogData = (SyslogData)syslogQueue.removeFirst();
					nodeIP    = syslogData.getNodeIP();
					message   = syslogData.getMessage();
				}
				catch(NoSuchElementException e)
				{
					try {
						syslogQueue.wait();
					} catch (InterruptedException e1) {
						
					}
					continue;
				}
			}
			
			if((nodeIP==null) || (message==null))
				continue;
			Syslog syslogInfo = processSyslog(nodeIP,message);
			if(syslogInfo==null)
				continue;
			saveData(syslogInfo);
		}
	}
	
	/**
	 * Returns null when the message does not start with "<" or has no ">" after it.
	 */
	private static Syslog processSyslog(String nodeIP,String message)
	{
		Syslog syslogInfo = new Syslog();
		
		String facility = "";
		String severity = "";
		/**
		 * Syslog 格式：
		 *    < facility severity > Info
		 */
		if (!message.startsWith("<")) {
			log.info("Invalid syslog message:" + message);
			return null;
		}
		
		int index = message.indexOf(">");
		if (index <= 0) {
			log.info("Invalid syslog message:" + message);
			return null;
		}

		String facilitySeverity = message.substring(1,index);

		int i = 0;
		
		try {
			// On a non-numeric priority, i stays 0 and index becomes -1, so the whole message,
			// brackets included, is kept as text and facility and severity come out as kern and
			// Emergency.
			i = Integer.parseInt(facilitySeverity);
		} catch (Exception ex) {
			index = -1;
			log.warn("Invalid syslog message:" + message);
		}

		try {
			// The low three bits are severity, the rest facility, e.g. 46 gives severity 6 (Info)
			// and facility 40 (syslogd). An unknown facility yields null rather than an exception.
			int severityIndex = i % 8;
			int facilityIndex = i - severityIndex;
			facility = (String)facilityMap.get("" + facilityIndex);
			severity = (String)severityMap.get("" + severityIndex);
		} catch (Exception ex) {
			log.info("Invalid syslog message:" + message);
		}
		
		message = message.substring(index + 1);
		// Angle brackets are escaped as HTML entities before storing.
		message = message.replaceAll("<", "&lt;");
		message = message.replaceAll(">", "&gt;");
		
		syslogInfo.setFacility( facility );
		syslogInfo.setMessage( message );
		syslogInfo.setReceiveTime( new Date() );
		syslogInfo.setSeverity( severity );
		syslogInfo.setSourceIp(nodeIP);
		
		return syslogInfo;
	}
	
    /**
     * The service bean is fetched from Spring on every save; failures are logged and the message
     * is dropped.
     */
    private synchronized void saveData(Syslog syslogInfo) {
		try {
			SyslogService syslogService = (SyslogService)SpringUtils.getBean("syslogService");
			syslogService.saveSyslog(syslogInfo);
		} catch (Exception ex) {
			log.error("save syslog error:", ex);
		}
	}
    
	private void triggerAlert(Map trapInfo) {

	}

    public static void main(String[] s) {
    	String msg = "<Aug 25 03:02:37 46> : System log daemon exiting.";
    	SyslogProcessor.processSyslog("1.1.1.1", msg);
    	
    }

}
