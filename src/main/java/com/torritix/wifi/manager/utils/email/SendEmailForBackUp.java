/*
 * Sends a configuration-backup result email. The system's agent email settings are read through a
 * lazily fetched AdminConfigService and turned into a MailSenderInfo. The method then adds the
 * recipient, a subject with the profile name and start time, and an HTML body of status and device
 * counts, and hands the result to SimpleMailSender. getCommEmailInfo runs first, so an
 * unconfigured mail server throws before any content is built.
 */
package com.torritix.wifi.manager.utils.email;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentEmail;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigSystem;
import com.torritix.wifi.manager.utils.AESSaltEncryptUtil;
import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.utils.SecretConstant;
import com.torritix.wifi.manager.web.ContextContainer;

import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SendEmailForBackUp {
	
	private static Logger log = Logger.getLogger(SendEmailForBackUp.class);
	
	/**
	 * Stays null until getAdminService first runs; the bean fetched then is reused by every later
	 * call.
	 */
	private static AdminConfigService adminConfigService = null;
	
	/**
	 * get AdminConfigService
	 * @return
	 */
	private static AdminConfigService getAdminService(){
		// Only the first call reaches the Spring context; later calls return the stored reference.
		if (adminConfigService == null){
            adminConfigService = (AdminConfigService) SpringUtils.getBean("adminConfigService") ; 
        }
		return adminConfigService;
	}

	/**
	 * 
	* @Description: get the relative information for the alert mail server.
	* @return MailSenderInfo  
	 */
	public static MailSenderInfo getCommEmailInfo(){
		MailSenderInfo mailInfo = new MailSenderInfo();
		ConfigAgentEmail configEmail = getAdminService().getUserSystemAgentEmail();
		ConfigSystem config = getAdminService().getUserConfigSystem();
		
		// Address and password are both required; a blank value in either raises
		// Email_Server_NotConfig, so callers never get a half-filled MailSenderInfo.
		if (StringUtils.isBlank(configEmail.getEmailAddress()) || StringUtils.isBlank(configEmail.getEmailPassword())){
			throw new WiFiRuntimeException(ErrorCode.Email_Server_NotConfig);
		}else{
			mailInfo.setMailServerHost(configEmail.getEmailServer());
			mailInfo.setMailServerPort(configEmail.getEmailPort());
			mailInfo.setValidate(configEmail.getAuthenEnable());
			mailInfo.setSslEnable(configEmail.getSslEnable());
			mailInfo.setUserName(configEmail.getEmailAddress());
			// The stored password is decrypted with the server key and the salt from the system
			// configuration, so both config reads above must succeed first.
			mailInfo.setPassword(AESSaltEncryptUtil.decrypt(configEmail.getEmailPassword(), SecretConstant.AESServerKey, config.getSalt()));
			mailInfo.setFromAddress(configEmail.getEmailAddress());
			return mailInfo;
		}
	}
	
	/**
	 * send config backup email notification
	* @Description: send config backup email notification
	* @return boolean  
	* @throws Throwable
	 */
	public static boolean sendBackUpMail(String mailto,Date startTime,Date endTime,String name,int total,int success,int fail) throws Throwable{
		MailSenderInfo mailInfo = getCommEmailInfo();
		
		mailInfo.setToAddress(mailto);
		String sTime = DateUtils.getStringTimeByPattern(startTime, DateUtils.DATE_TYPE_YYYY_MM_DD_HHMISS);
		String eTime = DateUtils.getStringTimeByPattern(endTime, DateUtils.DATE_TYPE_YYYY_MM_DD_HHMISS);
		//set subject
		mailInfo.setSubject(" Config Backup Notification : "+ name +" "+sTime);
		
		// The session locale is set to en_US before the status label is looked up below.
		ContextContainer.setSessionlocal(new Locale("en", "US"));
		
		// The profile name is HTML-escaped because SimpleMailSender sends the content as an HTML
		// body; the subject keeps the raw name.
		StringBuffer content = new StringBuffer("Backup Profile Name : "+StringEscapeUtils.escapeHtml(name));
		content.append(" <br>");
		
		content.append("Task Status : ");
		// The status label key is chosen from the counts: no failures gives 1, failures with no
		// successes gives 2, otherwise 3. For example, success 7 and fail 3 gives 3, and fail 0
		// gives 1 even when success is also 0.
		if (fail == 0){
			content.append(PropertyCache.getPropertyCache().getPropertyLable("job.status", 1));
		}else if (success == 0){
			content.append(PropertyCache.getPropertyCache().getPropertyLable("job.status",2));
		}else {
			content.append(PropertyCache.getPropertyCache().getPropertyLable("job.status",3));
		}
		content.append(" <br>");
		
		content.append("Total Devices: " + total);
		content.append(" <br>");
		
		content.append("Succeeded Devices: " + success);
		content.append(" <br>");
		
		content.append("Failed Devices : " + fail);
		content.append(" <br>");
		
		content.append("Start Time : "+sTime);
		content.append(" <br>");
		
		content.append("End Time : "+eTime);
		content.append(" <br>");
		
		mailInfo.setContent(content.toString());
		//Email send successBool
		boolean successBool = SimpleMailSender.sendTextMail(mailInfo);
		log.info("send Email for Notificaton : "+success+",mailto:"+mailto+",name:"+name);
		return successBool;
	}
}
