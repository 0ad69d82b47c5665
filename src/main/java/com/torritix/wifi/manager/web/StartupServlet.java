/*
 * Starts the application once the servlet is initialised. It first hands the Spring web context to
 * SpringUtils, which must come first because every later step fetches beans through it. It then
 * checks the license, refreshes caches and settings, and creates the singleton services by calling
 * their getInstance methods, discarding the results. Finally it loads the MIB files. A missing
 * license stops the whole JVM. Most later steps sit in their own try, so a failure is logged and
 * startup continues. FtpServer, AdapterFactory, PMConfigService and HHNEConnection are called
 * outside any try, so an exception there ends init early.
 */
package com.torritix.wifi.manager.web;

import com.torritix.wifi.manager.adapter.AdapterFactory;
import com.torritix.wifi.manager.business.fault.NMSIPValidateService;
import com.torritix.wifi.manager.business.fault.SyslogReceiver;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.pm.PMCollectManager;
import com.torritix.wifi.manager.business.pm.PMConfigService;
import com.torritix.wifi.manager.business.service.ftp.FtpServer;
import com.torritix.wifi.manager.business.service.license.LicenseControllerManager;
import com.torritix.wifi.manager.business.service.tftp.TFTPServerLauncher;
import com.torritix.wifi.manager.business.sflow.SFlowCache;
import com.torritix.wifi.manager.business.sflow.SFlowReceiver;
import com.torritix.wifi.manager.business.shedule.JobManager;
import com.torritix.wifi.manager.comm.cache.AlertMonitorCache;
import com.torritix.wifi.manager.comm.cache.BaseCache;
import com.torritix.wifi.manager.comm.cache.LoginIpCache;
import com.torritix.wifi.manager.comm.cache.SqlCache;
import com.torritix.wifi.manager.comm.cache.UserSessionCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.dbservice.mib.MibService;
import com.torritix.wifi.manager.dbservice.user.UserCustomeService;
import com.torritix.wifi.manager.mib.tree.Browser;
import com.torritix.wifi.manager.persistent.eo.mib.MibConfig;
import com.torritix.wifi.manager.persistent.eo.mib.MibFile;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpTrapReceiver;
import com.torritix.wifi.manager.utils.FileUploadUtils;
import com.torritix.wifi.manager.utils.server.SystemInfomation;
import com.torritix.wifi.manager.utils.sms.SmsSender;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.Logger;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class StartupServlet extends HttpServlet
{
    protected Logger log = Logger.getLogger(StartupServlet.class);
	private static final long serialVersionUID = 7337583585691866609L;
	@Override
	public void init()
	{
		ServletContext sc = getServletConfig().getServletContext();
		// Spring's WebApplicationContextUtils returns null when no root context is registered in
		// this ServletContext.
		WebApplicationContext w = WebApplicationContextUtils.getWebApplicationContext(sc);
		SpringUtils.setWc(w);
		WiFiConstants.loginSystenStartTime = new Date();
		System.out.println("Check license...");
		
		///check License firstly
		try {
			// Any exception from the license refresh logs the error, waits 20 seconds, then calls
			// System.exit(0), which ends the JVM and the container with it.
			LicenseControllerManager.getInstance().refreshEffectiveLicense();
		} catch (Exception e1) {
			log.error(e1);
			log.error("No license import! Please import license!");
			System.out.println("No license import! Please import license!");
			try {
				System.out.println("System will exit in 20 seconds!");
				Thread.sleep(20000);
			} catch (InterruptedException e) {
				log.error(e);
			}
			System.exit(0);
		}
		
		// A failure here is only logged; startup goes on without the refreshed salt.
		try
		{
			((AdminConfigService) SpringUtils.getBean("adminConfigService")).refreshSettingSalt();
		}
		catch (Throwable ex)
		{
			log.error(ex);
		}
		
		try
		{
			BaseCache propertyCache = (BaseCache) SpringUtils.getBean("propertyCache");
			UserSessionCache userSessionCache = (UserSessionCache) SpringUtils.getBean("userSessionCache");
			LoginIpCache loginIpCache = (LoginIpCache) SpringUtils.getBean("loginIpCache");
			SqlCache sqlCache = (SqlCache) SpringUtils.getBean("sqlCache");
			UserCustomeService userCustomeService = (UserCustomeService) SpringUtils.getBean("userCustomeService");
			
			AlertMonitorCache alertMonitorCache = (AlertMonitorCache) SpringUtils.getBean("alertMonitorCache");
			
			// The caches share one try, so if one refresh throws, the later refreshes and the
			// expire-time load are skipped.
			propertyCache.refreshCache();
			userSessionCache.refreshCache();
			loginIpCache.refreshCache();
			sqlCache.refreshCache();
			alertMonitorCache.refreshCache();
						
			// A null setting leaves the existing WiFiConstants.loginExpireTime in place; the
			// interceptor compares idle minutes against this value.
			Integer expireTime = userCustomeService.getLoginExpireTime();
			if(expireTime != null)
			{
				WiFiConstants.loginExpireTime = expireTime;
			}
			String systemName = SystemInfomation.getSystemName();
			log.info(new StringBuilder("system name:")
							.append(SystemInfomation.getSystemName())
							.append(" bit:")
							.append(SystemInfomation.getSystem32Or64()).toString());

		}
		catch (Throwable e)
		{
			log.error("load Cache failure!");
			log.error(e);
			if(PropertiesUtils.getSystemDebug()){
				e.printStackTrace();
			}
		}
		
		/// start nms ip validated;
		try
		{
			// The returned instance is discarded; the call only creates the singleton during
			// startup.
			NMSIPValidateService.getInstance();
		}
		catch (Throwable ex)
		{
			log.error(ex);
		}

		FtpServer.instance();
		
		try
		{
			// Any exception from the TFTP launcher is swallowed without logging.
			TFTPServerLauncher.getInstance();
		}catch(Exception e){
			
		}
		
		// base adpter load
		AdapterFactory.getInstance();
		//load pm
		PMConfigService.getInstance();
		
		HHNEConnection.getInstance();

		try
		{
			PMCollectManager.getInstance();
		}
		catch (Throwable ex)
		{
			log.error(ex);
		}

		try
		{
			JobManager.getInstance();
		}
		catch (Throwable ex)
		{
			log.error(ex);
		}
		
		try
		{
			SmsSender.refreshSMSSetting();
		}
		catch (Throwable ex)
		{
			log.error(ex);
		}
		
		try
		{
			HHSnmpTrapReceiver.getInstance();
		}
		catch (Throwable ex)
		{
			log.error(ex);
		}
		
		try
		{
			SyslogReceiver.getInstance();
		}
		catch (Throwable ex)
		{
			log.error(ex);
		}
		
		//sflow
		
		try
		{
			 SFlowCache.getInstance();
		}
		catch (Throwable ex)
		{
			log.error(ex);
		}
		try
		{
			SFlowReceiver.getInstance();
		}
		catch (Throwable ex)
		{
			log.error(ex);
		}
		
		//Load MIB files when system startup
		loadAllMibsByGroup();
		
		String s = "";
	}
	
	/**
	 * For each MIB config group, fetches its existing MIB files and loads each one into the
	 * Browser singleton. Nested try blocks per file and per group mean one bad file or group is
	 * logged and skipped while the rest still load. A null group list returns at once, and a group
	 * with a null file list is skipped.
	 */
	private void loadAllMibsByGroup(){
		
		try {
			MibService mibService = (MibService)SpringUtils.getBean("mibService");
			
			List<MibConfig> groups = mibService.findAllMibConfig();
			Long id;
			List<MibFile> files = null;
			Map<String, Object> groupNodeMap = null;
			
			if (groups == null)
				return;
			
			for (MibConfig group : groups) {
				
				try {
					id = group.getId();
					files = mibService.findMibFileForExist(id);
					
					if (files == null)
						continue;
					
					String fileName = null;
					List<Object> objs = new Vector<Object>();
					
					
					for (MibFile file : files) {
						
						Map<String, String> fileMap = new HashMap<String, String>();
						
						try {
							fileName = file.getData();
							// With mibPath "mibs/", group path "Std/" and file data "X.my", this
							// gives "mibs/Std/X.my", and the fallback gives
							// "mibs/Customized/X.my". The fallback path is loaded without checking
							// that it exists, so a load failure there lands in the catch below.
							String mibFile = Browser.mibPath+group.getPath()+fileName;
							// fall back to the customized MIB folder when the group file is missing
							if(!FileUploadUtils.existsFile(mibFile)){
								mibFile = Browser.mibPath+"Customized/"+fileName;
							}
							if(mibFile != null){
								Browser.getInstance().loadMib(mibFile);
							}							
						}
						catch (Exception ex) {
							log.error(ex);
						}
					}
				} catch (Exception m){
					log.error(m);
				} catch (Throwable ex) {
					log.error(ex);
				}
			}
		}
		catch (Exception ex)
		{
			log.error(ex);
		}
	}	
}
