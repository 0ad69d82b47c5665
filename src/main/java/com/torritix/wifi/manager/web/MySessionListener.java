/*
 * Watches session attributes and acts only when the "USER" attribute is removed. It then records a
 * logout audit entry for that user and drops the user's entry from the user session cache. Every
 * other attribute event is only logged at debug level, and the session create and destroy
 * callbacks do nothing. Both services are fetched from Spring on first use and kept in fields.
 */
package com.torritix.wifi.manager.web;

import com.torritix.wifi.manager.comm.cache.UserSessionCache;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.admin.AuditlogService;
import com.torritix.wifi.manager.persistent.eo.UserInfo;

import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;

public class MySessionListener implements HttpSessionListener, HttpSessionAttributeListener
{
	protected Logger log = Logger.getLogger(MySessionListener.class);

	private UserSessionCache userSessionCache;
	
	private AuditlogService auditLogService;

	/**
	 * The Spring bean is looked up on first use and cached in the field.
	 */
	private UserSessionCache getUserSessionCache() 
	{
		if (userSessionCache == null) 
		{
			userSessionCache =  (UserSessionCache) SpringUtils.getBean("userSessionCache");
		}
		return userSessionCache;
	}
	
	private AuditlogService getAuditLogService() 
	{
		if (auditLogService == null) 
		{
			auditLogService =  (AuditlogService) SpringUtils.getBean("auditlogService");
		}
		return auditLogService;
	}

	@Override
	public void sessionCreated(HttpSessionEvent event)
	{
		
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent event)
	{
		
	} 

	@Override
	public void attributeAdded(HttpSessionBindingEvent event)
	{
		String sessionAttribute = event.getName();
		log.debug("attributeAdded:" + sessionAttribute);
	}

	@Override
	public void attributeRemoved(HttpSessionBindingEvent event)
	{
		String sessionAttribute = event.getName();
		log.debug("attributeRemoved:" + sessionAttribute);

		if ("USER".equals(sessionAttribute))
		{
			// getValue returns the value that was just removed, so the user is still available
			// here.
			UserInfo userInfo = (UserInfo) event.getValue();
			if(userInfo != null){
				try {
					// A failing audit write is only logged; the cache removal below sits outside
					// the try, so it runs either way.
					getAuditLogService().addAuditLog(userInfo, "10", "{user.loginOut}",  "NMS System"
							,AuditLogConstant.StatusSuccess, null);
				} catch (Throwable ex) {
					log.error(ex);
				}
				// The cache entry is keyed by the session id stored in UserInfo, not by the id of
				// the event's session.
				getUserSessionCache().removeUserSession(userInfo.getSessionId());
			}
			
		}
	}

	@Override
	public void attributeReplaced(HttpSessionBindingEvent event)
	{
		log.debug("attributeReplaced:" + event.getName());
	}
}
