/*
 * Manages alert notification profiles and sends mail and SMS messages when an alert is raised or
 * cleared. Saving and updating a profile reject a profile name already used by another row, and
 * stamp audit fields from the session user in ContextContainer. When selectedAlert is 0, they also
 * keep the NotifyAlertType link rows in step with the chosen alert types. Execution asks the DAO
 * for the recipient rows of an alert and sends one message per comma-separated address, logging
 * failures instead of throwing. Each public call runs in a Spring transaction that is rolled back
 * on exceptions.
 */
package com.torritix.wifi.manager.dbservice.alert;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.dao.alert.AlertTypeDAO;
import com.torritix.wifi.manager.persistent.dao.alert.NotificationDAO;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.alert.AlertType;
import com.torritix.wifi.manager.persistent.eo.alert.CurrentAlert;
import com.torritix.wifi.manager.persistent.eo.alert.Notification;
import com.torritix.wifi.manager.persistent.eo.alert.NotifyAlertType;
import com.torritix.wifi.manager.utils.email.SendEmailForNotification;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.page.Result;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Notification Email service
 *
 */
@Service
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class, RuntimeException.class })
public class NotificationService {

    /** notificationDao variable*/
    @Autowired
    private NotificationDAO notificationDao;
    
    // Turns a profile's alert-type id string into AlertType entities for the link rows.
    @Autowired
    private AlertTypeDAO alertTypeDao;

    /** log variable*/
    private static final Logger log = Logger.getLogger(NotificationService.class);
    
    public Result getPageNotification() {
        return notificationDao.getPageNotification();
    }
    
    public Notification getNotificationById(Long profileId) {
        return notificationDao.findById(profileId);
    }

    // Despite the name, returns the AlertType entities linked to the profile, not their ids.
    public List<AlertType> getNotificationAlertTypesId(Long profileId) {
        return notificationDao.getNotifyAlertTypeByNotifyId(profileId);
        
    }

    // Requires a session user. Any existing row with the same profile name rejects the save with
    // Alert_Notify_Name_Exists before anything is written.
    public void saveNotification(Notification notification) {
        UserInfo user = ContextContainer.getSessionUserInfo();
        
        List<Notification> notifications = notificationDao.findByProperty("profileName", notification.getProfileName());
        if (notifications.size() > 0) {
            throw new WiFiRuntimeException(ErrorCode.Alert_Notify_Name_Exists, notification.getProfileName());
        }
        notification.setTenantId(user.getTenantId());
        notification.setCreateBy(user.getUserName());
        notification.setCreateTime(new Date());
        notification.setCreateId(user.getUserId());
        
        List<AlertType> alertTypes = null;
        // selectedAlert must be set. With 1, alertTypes stays null and no link rows are written,
        // since the profile then covers every alert type.
        if (0 == notification.getSelectedAlert().shortValue()) { //0: certain alert types, 1: all alert type 
            if (StringUtils.isEmpty(notification.getAlertTypeSimple())) {
                throw new WiFiRuntimeException(ErrorCode.Alert_Notify_NotSelectAlert);
            }
            
            alertTypes = alertTypeDao.findByIds(notification.getAlertTypeSimple());
        }

        // The notification is saved before its links are built, so each NotifyAlertType refers to
        // the stored profile.
        notificationDao.save(notification);
        if (null != alertTypes) {
            Set<NotifyAlertType> notifyAlerts = new HashSet<NotifyAlertType>();
            for (AlertType alertType : alertTypes) {
                NotifyAlertType notifyAlert = new NotifyAlertType();
                notifyAlert.setNotification(notification);
                notifyAlert.setAlertType(alertType);
                notifyAlerts.add(notifyAlert);
            }
            notificationDao.saveAllNotifyAlertTypes(notifyAlerts);
        }
        
    }

    // Only profiles that are currently disabled get enabled and receive new update audit fields.
    // Profiles that are already enabled keep their old audit data but are still passed to saveAll.
    public void enableNotification(String profileIds) {
        List<Notification> listAlertType = null;
        listAlertType = notificationDao.findByIds(profileIds);
        UserInfo user = ContextContainer.getSessionUserInfo();
        String userName = user.getUserName();
        Long updateId = user.getUserId();
        for (Notification notification : listAlertType) {
            if (!notification.getEnable()) {
                notification.setEnable(Boolean.TRUE);
                notification.setUpdateBy(userName);
                notification.setUpdateTime(new Date());
                notification.setUpdateId(updateId);
            }
        }
        notificationDao.saveAll(listAlertType);
    }
    
    // Mirror of enableNotification: only enabled profiles change and get update audit fields.
    public void disableNotification(String profileIds) {
        List<Notification> listAlertType = null;
        listAlertType = notificationDao.findByIds(profileIds);       
        UserInfo user = ContextContainer.getSessionUserInfo();
        String userName = user.getUserName();
        Long updateId = user.getUserId();
        
        for (Notification notification : listAlertType) {
            if (notification.getEnable()) {
                notification.setEnable(Boolean.FALSE);
                notification.setUpdateBy(userName);
                notification.setUpdateTime(new Date());
                notification.setUpdateId(updateId);
            }
        }        
        notificationDao.saveAll(listAlertType);
    }
    
    // Detects a name clash by profile id. A row with the same name and the same id is the stored
    // profile, and any other row with that name throws. If the profile is being renamed to an
    // unused name, no row matches, so the stored profile is loaded by id below.
    public void updateNotification(Notification notification) {
        List<Notification> notifications = notificationDao.findByProperty("profileName", notification.getProfileName());
        Notification oldNotification = null;
        for (Notification notify : notifications) {
            // longValue() is compared because == on two Long objects would compare references, not
            // values.
            if (notify.getProfileId().longValue() == notification.getProfileId().longValue()) {
                oldNotification = notify;
            } else {
                throw new WiFiRuntimeException(ErrorCode.Alert_Notify_Name_Exists, notification.getProfileName());
            }
        }
        
        if (oldNotification == null) {
            oldNotification = getNotificationById(notification.getProfileId());
        }
        
        // Deal with new AlertTypes=============================================================================
        List<NotifyAlertType> nofityTypes = notificationDao.getNotifyAlertByNotifyId(notification.getProfileId());
        if (0 == notification.getSelectedAlert().shortValue()) { //0: certain alert types, 1: all alert type (This logic is after check alertTypeIds!)
            if (StringUtils.isEmpty(notification.getAlertTypeSimple())) {
                throw new WiFiRuntimeException(ErrorCode.Alert_Notify_NotSelectAlert);
            }
            
            List<AlertType> alertTypes = alertTypeDao.findByIds(notification.getAlertTypeSimple());
            
            // 原有Alerts=======================================================================================
            Set<NotifyAlertType> newAlertTypes = new HashSet<NotifyAlertType>();   // 新添加的列表
            // Diff of the selected types against the existing links. Example: existing links to
            // types 1, 2, 3 and selected types 2, 3, 4; type 4 gets a new link, and 2 and 3 are
            // taken out of nofityTypes, so only the link to 1 is deleted below.
            for (AlertType alertType : alertTypes) {
                NotifyAlertType existsAlert = null;
                for (NotifyAlertType notifyAlert : nofityTypes) {
                    if (notifyAlert.getAlertType().getAlertTypeId() == alertType.getAlertTypeId()) {
                        existsAlert = notifyAlert;
                        break;
                    }
                }
                
                if (null == existsAlert) {
                    NotifyAlertType notifyAlert = new NotifyAlertType();
                    notifyAlert.setNotification(notification);
                    notifyAlert.setAlertType(alertType);               
                    newAlertTypes.add(notifyAlert);
                } else {
                    nofityTypes.remove(existsAlert);    // 剩下的表示所有要remove掉的对象！
                }
            }
            // 原有Alerts=======================================================================================结束
            notificationDao.saveAllNotifyAlertTypes(newAlertTypes);   //添加新的nofityAlertType 到数据库 包括关联的Alerttypes
            notificationDao.removeAllNotifyAlertTypes(nofityTypes);   //删除表示要从数据库删除的nofityAlertType
            
        } else {  // 表示选择了这个Notification对应所有的Alerts，删除原有nofityAlertType接口
            // When all alert types are selected, every link row of the profile is removed.
            notificationDao.removeAllNotifyAlertTypes(nofityTypes);
        }
        // Deal with new AlertTypes=============================================================================
        
        UserInfo user = ContextContainer.getSessionUserInfo();
        try {
            // Creation fields, the tenant and the id are copied from the stored row onto the incoming object.
            // The full property copy that follows then keeps them, and creation data from the
            // client is not trusted.
            notification.setCreateBy(oldNotification.getCreateBy());
            notification.setCreateTime(oldNotification.getCreateTime());
            notification.setCreateId(oldNotification.getCreateId());
            notification.setTenantId(oldNotification.getTenantId());
            notification.setProfileId(oldNotification.getProfileId());
            // Spring copies every readable property of the incoming object onto the stored entity,
            // so the audit and id values set just above are what end up on it.
            BeanUtils.copyProperties(notification, oldNotification);
        } catch (Throwable ex) {
            if (PropertiesUtils.getSystemDebug()) {
                ex.printStackTrace();
            }
            // Any copy failure becomes ERROR_REFLECT_103, with the stack trace printed only in
            // system debug mode. The exception also rolls back the link changes made above.
            throw new WiFiRuntimeException(ErrorCode.ERROR_REFLECT_103);
        }
        // Update audit fields are set after the property copy; setting them before would let the
        // copy overwrite them with the client's values.
        oldNotification.setUpdateBy(user.getUserName());
        oldNotification.setUpdateTime(new Date());
        oldNotification.setUpdateId(user.getUserId());
        notificationDao.attachDirty(oldNotification);

    }
    
    /**
     * Clear Alert Notifycation
     * @param currentAlerts
     */
    public void clearAlertNotification(List<CurrentAlert> currentAlerts) {
        // Sends the "cleared" variant for each alert in list order; an empty list sends nothing.
        for (CurrentAlert currentAlert : currentAlerts) {
            exccuteNotification(currentAlert, true);
        }
    }

    /**
     * Sends the mail and SMS notifications configured for the alert;
     * isClear selects the "alert cleared" variant.
     * @param currentAlert
     * @param isClear
     */
    public void exccuteNotification(CurrentAlert currentAlert, boolean isClear) {        
        // Each map is one matching notification, read through its "mailTo" and "smsTo" entries,
        // each a comma-separated recipient string.
        List<Map<String, Object>> listNotifies = notificationDao.getNotificationForExecute(currentAlert);
        log.debug("exccuteNotification size:" + listNotifies.size());
        
        for (Map<String, Object> notification : listNotifies) {
            Object mailTo = notification.get("mailTo");
            if (null != mailTo
                    && !StringUtils.isEmpty(mailTo.toString())) {
                // Example: "a@x,,b@x" splits into "a@x", "" and "b@x". The empty piece is skipped,
                // and the others are trimmed before sending.
                for (String strMail : mailTo.toString().split(",")) {
                    // The try is per recipient, so one failing address is logged and the remaining
                    // recipients and notifications are still served. Throwable is caught, so send
                    // errors never reach the transaction.
                    try {
    					if (!StringUtils.isEmpty(strMail)) {
    					    if (isClear) {
    					        SendEmailForNotification.clearNotificationMail(
    					                strMail.trim(), currentAlert);
    					    } else {
    					        SendEmailForNotification.sendNotificationMail(
    					                strMail.trim(), currentAlert);
    					    }
    					}
    				} catch (Throwable e) {
    					log.error(e);
    					log.error("send email error!" + isClear + " mail:" + strMail + ":" + currentAlert.getAlertName());
    				}
                }                
            }
            
            Object smsTo = notification.get("smsTo");
            if (null != smsTo
                    && !StringUtils.isEmpty(smsTo.toString())) {
                // Same per-recipient handling as mail; each SMS target is passed on exactly as
                // split.
                for (String strSMS : smsTo.toString().split(",")) {
                    try {
    					if (!StringUtils.isEmpty(strSMS)) {
    					    if (isClear) {
    					        SendEmailForNotification.clearNotificationSMS(
    					                strSMS.toString(), currentAlert);
    					    } else {
    					        SendEmailForNotification.sendNotificationSMS(
    					                strSMS.toString(), currentAlert);
    					    }
    					}
    				} catch (Throwable e) {
    					log.error(e);
    					log.error("send sms error!" + isClear + " sms:" + strSMS.toString() + ":" + currentAlert.getAlertName());
    				}
                }                
            }
        }        
    }
    
    // Link rows of each profile are removed before the profiles they reference are deleted.
    public void deleteNotification(String profileIds) {
        List<Notification> notifications = notificationDao.findByIds(profileIds);
        for (Notification noti : notifications) {
            List<NotifyAlertType> nofityTypes = notificationDao.getNotifyAlertByNotifyId(noti.getProfileId());
            notificationDao.removeAllNotifyAlertTypes(nofityTypes);
        }
        notificationDao.deleteAll(notifications);
    }
}
