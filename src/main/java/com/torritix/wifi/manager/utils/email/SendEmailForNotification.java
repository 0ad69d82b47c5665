/*
 * Builds and sends alarm and alarm-cleared notices for a CurrentAlert, by email and by SMS. The
 * email paths get server settings from getCommEmailInfo, which reads the agent email config
 * through the cached AdminConfigService and decrypts the password. They then add a subject and an
 * HTML body from getEmailContent and send it through SimpleMailSender. The SMS paths first check
 * that an SMS agent config exists, then build plain text from getSMSContent and pass it to
 * SmsSender. The alarm variants stamp the alert's own time, while the clear variants stamp the
 * current time.
 */
package com.torritix.wifi.manager.utils.email;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentEmail;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentSMS;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigSystem;
import com.torritix.wifi.manager.persistent.eo.alert.CurrentAlert;
import com.torritix.wifi.manager.utils.AESSaltEncryptUtil;
import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.utils.SecretConstant;
import com.torritix.wifi.manager.utils.sms.SmsSender;
import com.torritix.wifi.manager.utils.sms.SmsSenderInfo;
import com.torritix.wifi.manager.web.ContextContainer;

import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SendEmailForNotification {

    private static Logger log = Logger.getLogger(SendEmailForNotification.class);

    /**
     * Fetched from Spring on first use by getAdminService and shared by the email and SMS paths.
     */
    private static AdminConfigService adminConfigService = null;

    /**
     * get AdminConfigService
     *
     * @return
     */
    private static AdminConfigService getAdminService() {
        // Only the first call reaches the Spring context; the bean is kept for all later calls.
        if (adminConfigService == null) {
            adminConfigService = (AdminConfigService) SpringUtils.getBean("adminConfigService");
        }
        return adminConfigService;
    }

    /**
     *
     * @Description: get the relative information for the alert mail server.
     * @return MailSenderInfo
     */
    public static MailSenderInfo getCommEmailInfo() {
        MailSenderInfo mailInfo = new MailSenderInfo();
        ConfigAgentEmail configEmail = getAdminService().getUserSystemAgentEmail();
        ConfigSystem config = getAdminService().getUserConfigSystem();

        // A blank address or password means no mail server is set up, so Email_Server_NotConfig is
        // thrown and no send is tried.
        if (StringUtils.isBlank(configEmail.getEmailAddress()) || StringUtils.isBlank(configEmail.getEmailPassword())) {
            throw new WiFiRuntimeException(ErrorCode.Email_Server_NotConfig);
        } else {
            mailInfo.setMailServerHost(configEmail.getEmailServer());
            mailInfo.setMailServerPort(configEmail.getEmailPort());
            mailInfo.setValidate(configEmail.getAuthenEnable());
            mailInfo.setSslEnable(configEmail.getSslEnable());
            mailInfo.setUserName(configEmail.getEmailAddress());
            // The password is stored encrypted and is decrypted with the server key and the salt
            // from the system config, so both config reads must succeed first.
            mailInfo.setPassword(AESSaltEncryptUtil.decrypt(configEmail.getEmailPassword(), SecretConstant.AESServerKey, config.getSalt()));
            // The sender is the account's own address, the same one used to log in.
            mailInfo.setFromAddress(configEmail.getEmailAddress());
            return mailInfo;
        }
    }

    /**
     * send device alert email notification
     *
     * @Description: send device alert email notification
     * @param currentAlert
     * @return boolean
     * @throws Throwable
     */
    public static boolean sendNotificationMail(String mailto, CurrentAlert currentAlert) throws Throwable {

        // Throws before any content is built when the mail server is not configured.
        MailSenderInfo mailInfo = getCommEmailInfo();

        mailInfo.setToAddress(mailto);
        // set subject
        String alertTime = DateUtils.getStringTimeByPattern(currentAlert.getAlertTime(), DateUtils.DATE_TYPE_YYYY_MM_DD_HHMISS);
        mailInfo.setSubject(" Alarm Notification : " + currentAlert.getAlertName() + " " + alertTime);
        // Email content
        mailInfo.setContent(getEmailContent(currentAlert) + "Alarm Time :" + alertTime);
        // Email send success
        boolean success = SimpleMailSender.sendTextMail(mailInfo);
        log.info("send Email for Notificaton : " + success + ",mailto:" + mailto + ",alertId:" + currentAlert.getAlertId());
        return success;
    }

    /**
     * send device clear alert email notification
     *
     * @Description: send device clear alert email notification
     * @param currentAlert
     * @return boolean
     * @throws Throwable
     */
    public static boolean clearNotificationMail(String mailto, CurrentAlert currentAlert) throws Throwable {

        MailSenderInfo mailInfo = getCommEmailInfo();
        mailInfo.setToAddress(mailto);

        // The current moment of sending is used as the clear time, not any time stored on the
        // alert.
        String clearTime = DateUtils.getStringTimeByPattern(new Date(), DateUtils.DATE_TYPE_YYYY_MM_DD_HHMISS);
        mailInfo.setSubject(" Alarm is Cleared : " + currentAlert.getAlertName() + " " + clearTime);
        // Email content
        mailInfo.setContent(getEmailContent(currentAlert) + "Clear Time :" + clearTime);
        // Email send success
        boolean success = SimpleMailSender.sendTextMail(mailInfo);
        log.info("send Email for Notificaton: " + success + ",mailto:" + mailto + ",alertId:" + currentAlert.getAlertId());
        return success;
    }

    /**
     * get email content.
     *
     * @param currentAlert
     * @return
     */
    private static String getEmailContent(CurrentAlert currentAlert) {
        // The session locale is set to en_US before the severity label is fetched.
        ContextContainer.setSessionlocal(new Locale("en", "US"));
        String severity = PropertyCache.getPropertyLable("alert.severity", currentAlert.getSeverity());
        // Each alert field is HTML-escaped because the body is sent as HTML; the severity label
        // from the property cache is added unescaped.
        StringBuffer content = new StringBuffer("Alarm Name : " + StringEscapeUtils.escapeHtml(currentAlert.getAlertName()));
        content.append(" <br>");
        content.append("Device Name : " + StringEscapeUtils.escapeHtml(currentAlert.getDeviceName()));
        content.append(" <br>");
        content.append("Device IP : " + StringEscapeUtils.escapeHtml(currentAlert.getIpAddress()));
        content.append(" <br>");
        content.append("Alarm Source : " + StringEscapeUtils.escapeHtml(currentAlert.getObjectName()));
        content.append(" <br>");
        // A null or empty trap OID prints as an empty value rather than being escaped, and the row
        // itself is always present, unlike in the SMS text.
        content.append("Notification OID: " + (StringUtils.isEmpty(currentAlert.getTrapTypeOid()) ? "" : StringEscapeUtils.escapeHtml(currentAlert.getTrapTypeOid())));
        content.append(" <br>");
        content.append("Severity : " + severity);
        content.append(" <br>");
        return content.toString();
    }

    /**
     * send device alert sms notification
     *
     * @Description: send device alert sms notification
     * @param currentAlert
     * @return boolean
     * @throws Throwable
     */
    public static boolean sendNotificationSMS(String smsto, CurrentAlert currentAlert) throws Throwable {
        // A missing SMS agent config makes the call return false without building or sending
        // anything.
        ConfigAgentSMS smsConfig = getAdminService().getUserSystemAgentSMS();
        if (smsConfig == null) {
            return false;
        }
        // SmsSenderInfo takes only a recipient and text, so the heading and alarm time are written
        // into the text itself.
        String alertTime = DateUtils.getStringTimeByPattern(currentAlert.getAlertTime(), DateUtils.DATE_TYPE_YYYY_MM_DD_HHMISS);

        StringBuffer content = new StringBuffer();
        content.append("(Alarm Notification)" + "\n");
        content.append(getSMSContent(currentAlert) + " Alarm Time :" + alertTime);

        SmsSenderInfo sms = new SmsSenderInfo(smsto, content.toString());
        // The sender returns an int status; every value other than SMS_FAILD is mapped to true
        // below.
        int success = SmsSender.sendTextSmsByType(sms);
        log.info("send Email for Notificaton : " + success + ",smsto:" + smsto + ",alertId:" + currentAlert.getAlertId());
        if (success != SmsSender.SMS_FAILD) {
            return true;
        }

        return false;
    }

    /**
     * send device clear alert sms notification
     *
     * @Description: send device clear alert sms notification
     * @param currentAlert
     * @return boolean
     * @throws Throwable
     */
    public static boolean clearNotificationSMS(String smsto, CurrentAlert currentAlert) throws Throwable {
        ConfigAgentSMS smsConfig = getAdminService().getUserSystemAgentSMS();
        if (smsConfig == null) {
            return false;
        }
        // As with the clear email, the current time is used as the clear time.
        String clearTime = DateUtils.getStringTimeByPattern(new Date(), DateUtils.DATE_TYPE_YYYY_MM_DD_HHMISS);
        StringBuffer content = new StringBuffer();
        content.append("(Alarm is Cleared)" + "\n");
        // getSMSContent ends with a comma and newline, so the clear time starts its own line.
        content.append(getSMSContent(currentAlert) + "Clear Time : " + clearTime);

        SmsSenderInfo sms = new SmsSenderInfo(smsto, content.toString());
        int success = SmsSender.sendTextSmsByType(sms);
        log.info("send Email for Notificaton: " + success + ",smsto:" + smsto + ",alertId:" + currentAlert.getAlertId());
        if (success != SmsSender.SMS_FAILD) {
            return true;
        }

        return false;
    }

    /**
     * get sms content.
     *
     * @param currentAlert
     * @return
     */
    private static String getSMSContent(CurrentAlert currentAlert) {
        ContextContainer.setSessionlocal(new Locale("en", "US"));
        String severity = PropertyCache.getPropertyLable("alert.severity", currentAlert.getSeverity());
        // No HTML escaping is applied here, unlike getEmailContent; each field ends with a comma
        // and newline.
        StringBuffer content = new StringBuffer("Alarm Name : " + currentAlert.getAlertName());
        content.append("," + "\n");
        content.append("Device Name : " + currentAlert.getDeviceName());
        content.append("," + "\n");
        content.append("Device IP : " + currentAlert.getIpAddress());
        content.append("," + "\n");
        // The alarm source and trap OID rows are left out when empty, while name, device, IP and
        // severity are always present.
        if (StringUtils.isNotEmpty(currentAlert.getObjectName())) {
            content.append("Alarm Source : " + currentAlert.getObjectName());
            content.append("," + "\n");
        }
        if (StringUtils.isNotEmpty(currentAlert.getTrapTypeOid())) {
            content.append("Notification OID: " + currentAlert.getTrapTypeOid());
            content.append("," + "\n");
        }
        content.append("Severity : " + severity);
        content.append("," + "\n");
        return content.toString();
    }
}
