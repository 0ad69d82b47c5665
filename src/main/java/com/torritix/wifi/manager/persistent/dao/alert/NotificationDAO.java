/*
 * Reads and writes Notification profiles and their NotifyAlertType links through the shared
 * BaseCrudDao, and finds the mail and SMS targets that should receive a given alert. Most methods
 * log at debug level, make one call on baseCurdDao and, on a RuntimeException, log it and rethrow
 * it unchanged. Lookups by profile id go through HQL, while getNotificationForExecute sends plain
 * SQL over JDBC against the group, link and alert type tables. getNotifyAlertTypeByNotifyId builds
 * on getNotifyAlertByNotifyId, so both return the same link rows.
 */
package com.torritix.wifi.manager.persistent.dao.alert;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.alert.AlertType;
import com.torritix.wifi.manager.persistent.eo.alert.CurrentAlert;
import com.torritix.wifi.manager.persistent.eo.alert.Notification;
import com.torritix.wifi.manager.persistent.eo.alert.NotifyAlertType;
import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NotificationDAO {
	@Autowired
	private BaseCrudDao baseCurdDao;
	private static final Logger	log	= Logger.getLogger( NotificationDAO.class);

	/**
	 * Property names for findByProperty, which pastes the name into the query text and binds only
	 * the value.
	 */
	public static final String PROFILE_NAME = "profileName";
	public static final String TENANT_ID = "tenantId";
	public static final String SCHEDULED = "scheduled";
	public static final String ENABLE = "enable";
	public static final String CREATE_BY = "createBy";

	public void save(Notification notification) {
		log.debug("saving Notification instance");
		try {
			baseCurdDao.save(notification);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	  public void saveAll(Collection<Notification> notifications) {
	    	// size() runs before the try, so a null collection throws NullPointerException without
	    	// reaching the error log.
	    	log.debug("saving Notification instance:"+notifications.size());
		    try {
				baseCurdDao.saveOrUpdateAll(notifications);
		    } catch (RuntimeException re) {
			    log.error("save failed", re);
				throw re;
			}
	    }
	  
	  
	  public void saveAllNotifyAlertTypes(Collection<NotifyAlertType> newAlertTypes) {
		    	log.debug("saving Notification instance:"+newAlertTypes.size());
			    try {
					baseCurdDao.saveOrUpdateAll(newAlertTypes);
			    } catch (RuntimeException re) {
				    log.error("save failed", re);
					throw re;
				}
		    }
	  
	  public void removeAllNotifyAlertTypes(Collection<NotifyAlertType> nofityTypes) {
	    	log.debug("saving Notification instance:"+nofityTypes.size());
		    try {
				baseCurdDao.deleteAll(nofityTypes);
		    } catch (RuntimeException re) {
			    log.error("save failed", re);
				throw re;
			}
	    }
	  
		public List<NotifyAlertType> getNotifyAlertByNotifyId(Long profileId) {
			try {
		    	// The match goes through the notification association, so the argument is the
		    	// owning profile's profileId and not a NotifyAlertType key.
		    	String sql=" from NotifyAlertType e where e.notification.profileId=?";
				return baseCurdDao.getListWidthoutWebLimit(sql, new Object[]{profileId});
			} catch (RuntimeException re) {
				log.error("save failed", re);
				throw re;
			}
		}

		public List<AlertType> getNotifyAlertTypeByNotifyId(Long profileId) {
			try {
				List<NotifyAlertType> notifyAlerts = getNotifyAlertByNotifyId(profileId);
				List<AlertType> alertTypes=new ArrayList<AlertType>();
				// Gives one AlertType per link row, in query order; duplicates are kept, and no
				// links give an empty list.
				for(NotifyAlertType notifyAlert:notifyAlerts)
				{
					alertTypes.add(notifyAlert.getAlertType());
				}
				return alertTypes;
			} catch (RuntimeException re) {
				log.error("save failed", re);
				throw re;
			}
		}
	
	public void delete(Notification notification) {
		log.debug("deleting Notification instance");
		try {
			baseCurdDao.delete(notification);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	public void deleteAll(Collection<Notification> notifications) {
    	log.debug("batch deleting Notification instance:"+notifications.size());
	    try {
			baseCurdDao.deleteAll(notifications);
			log.debug("delete successful");
	    } catch (RuntimeException re) {
		    log.error("delete failed", re);
			throw re;
		}
    }

	public Notification findById(Long id) {
			log.debug("findById Notification");
			try {
				Notification instance=(Notification)baseCurdDao.get(Notification.class, id);
				return instance;
			} catch (RuntimeException re) {
				log.error("get failed", re);
				throw re;
			}
	}

	public List<Notification> findByIds(String profileIds) {
		log.debug("findByIds Notifications:"+profileIds);
		// Null or blank input returns an empty list without a query.
		if(StringUtils.isBlank(profileIds)){
			return new ArrayList<Notification>(0);
		}
		StringBuffer sql=new StringBuffer("from Notification e where 1=1 and e.profileId in(");
		List<Long> paras=new ArrayList<Long>();
		// Example: "3,,7" skips the empty token and appends "?," twice with params [3, 7]; a token
		// such as " 7" is not blank and is not trimmed, so Long.valueOf throws
		// NumberFormatException, which is not caught here.
		for(String alertId:profileIds.split(",")){
			if(!StringUtils.isBlank(alertId)){
				sql.append("?,");
				paras.add(Long.valueOf(alertId));
			}
		}
		// Cuts the comma left by the last "?," so that adding ")" gives "in(?,?)".
		String toString = sql.substring(0, sql.length()-1);
		return baseCurdDao.getListWidthoutWebLimit(toString+")", paras.toArray());
	}
	
	public List<Notification> findByProperty(String propertyName, Object value) {
		log.debug("finding Notification instance with property: " + propertyName + ", value: "+ value);
		try {
			String queryString = "from Notification as model where model." +  propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	
	public List<Notification> findAll() {
		log.debug("finding all Notification instances");
		try {
			String queryString = "from Notification";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{});
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	
	public void attachDirty(Notification notification) {
		log.debug("attaching dirty Notification instance");
		try {
			baseCurdDao.update(notification);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}
	
	
	
	/**
	 * Returns mailTo and smsTo for each enabled profile that covers the alert's time, node and
	 * type, one map per row from getObjectsByJdbcSql. The five values in params must stay in the
	 * same order as the five placeholders in the text.
	 */
	public List<Map<String, Object>> getNotificationForExecute(CurrentAlert currentAlert) {
		List<Object> params=new ArrayList<Object>();
		StringBuffer str = new StringBuffer();
		str.append("select t.mailTo,t.smsTo  from Notification t where");
		// 当前通知profile可用时间
		str.append(" (t.alertTimeRange = 0 or (t.alertTimeRange = 1 and ?  between t.alertTimeFrom and t.alertTimeTo ))");
		// The alert time is formatted with DATE_TYPE_HOURMM and compared as a string by BETWEEN,
		// so alertTimeFrom and alertTimeTo must be stored in the same format.
		String dateRange = DateUtils.getStringTimeByPattern(currentAlert.getAlertTime(),
				DateUtils.DATE_TYPE_HOURMM);
		params.add(dateRange);
		
		// 特定组和设备
		str.append(" and (t.groupId is NULL or(exists (select 1 from nodegroupdtl e1 where e1.groupId = t.groupId and e1.nodeId = ?))) ");
		// A profile with a null groupId matches any node; otherwise nodegroupdtl must list the
		// alert's node under that group.
		params.add(currentAlert.getNodeId());
		
		// 特定Type
		str.append(" and ((t.selectedAlert =0 and exists (select 1 from notify_alerttype e where e.profileId = t.profileId and e.alertTypeId=? )) or ");
		// selectedAlert 0 needs the alert type in the profile's notify_alerttype rows;
		// selectedAlert 1 needs alertSeverity at or above the type's severity, so a profile at 3
		// matches a type at 2 but not one at 4.
		str.append(" (t.selectedAlert =1 and EXISTS (select 1 from alert_type aa1 where  aa1.alertTypeId=? and t.alertSeverity >= aa1.severity)))");
		
		// profile可用
		str.append("  and t.enable = ?  ");
		// Bound twice because each type branch has its own placeholder; the 1 after them fills the
		// enable placeholder and must stay last.
		Long alertTypeId = currentAlert.getAlertType().getAlertTypeId();
		params.add(alertTypeId);
		params.add(alertTypeId);
		params.add(1);

		return baseCurdDao.getObjectsByJdbcSql(str.toString(),params.toArray());
	}

	/**
	 * Passes an unfiltered Notification query to getPageListBySql, which builds the returned
	 * Result.
	 */
	public Result getPageNotification() {
		String sql="from Notification where 1=1 ";
		return baseCurdDao.getPageListBySql(sql, new Object[]{});
	}

}
