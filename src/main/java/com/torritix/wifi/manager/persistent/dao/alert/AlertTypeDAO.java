/*
 * Persists, deletes and looks up AlertType entities by passing HQL text and positional parameters
 * to the injected BaseCrudDao. Parameters are bound in the order their placeholders appear, so
 * queries that add clauses on the fly append values in that same order. Many methods log a
 * RuntimeException and rethrow it unchanged, so callers still see the original failure. deleteAll
 * clears CurrentAlert, HistoryAlert and Event rows for each type before deleting the types.
 */
package com.torritix.wifi.manager.persistent.dao.alert;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.alert.AlertType;
import com.torritix.wifi.manager.web.page.Result;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AlertTypeDAO
{
    @Autowired
    private BaseCrudDao baseCurdDao;

    private static final Logger log = Logger.getLogger(AlertTypeDAO.class);


    /**
     * Plain property-name strings; findByProperty concatenates its propertyName into HQL, so these
     * are the values to pass there.
     */
    public static final String ALERT_TYPE = "alertType";
    public static final String SourceId = "sourceId";
    public static final String ALERT_NAME = "alertName";
    public static final String ALERT_DESC ="alertDesc";
    public static final String CATAGORY = "catagory";
    public static final String SEVERITY = "severity";
    public static final String NOTIFICATION_ID = "notificationId";
    public static final String CREATE_BY = "createBy";
    public static final String TENANT_ID = "tenantId";
    public static final String UPDATE_BY = "updateBy";


    public void save(AlertType alertType) {
        log.debug("saving AlertType instance");
        try {
            baseCurdDao.save(alertType);

        }
        catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }

    /**
     * Always matches on alertType and sourceId; threshold joins the match only when it is non-null
     * and at least 0.01. For example, a threshold of 5.0 appends "and e.threshold=?" and binds 5.0
     * third, while null or 0.0 lets any threshold match.
     */
    public List<AlertType> isExistsAlertType(AlertType alertType) {
        Integer type=alertType.getAlertType();
        String sourceId=alertType.getSourceId();
        List<Object> listObject=new ArrayList<Object>();
        listObject.add(type);
        listObject.add(sourceId);
        Double threshold= alertType.getThreshold();
        String sql="from AlertType e where e.alertType =? and e.sourceId =? ";
        if((threshold!=null)&&(threshold.doubleValue()>=0.01)){
            sql+=" and e.threshold=? ";
            listObject.add(threshold);
        }
        return baseCurdDao.getListWidthoutWebLimit(sql,listObject.toArray());
    }

    public void saveAll(Collection<AlertType> alertTypes) {
        log.debug("saving AlertType instance:" + alertTypes.size());
        try {
            baseCurdDao.saveOrUpdateAll(alertTypes);
        }
        catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }
    public void delete(AlertType alertType) {
        log.debug("deleting AlertType instance");
        try {
            baseCurdDao.delete(alertType);
            log.debug("delete successful");
        }
        catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }


    /**
     * Dependent rows are removed by bulk HQL deletes before the types are deleted, so no
     * CurrentAlert, HistoryAlert or Event row is left pointing at a deleted type. All statements
     * run in one try block, so a failure partway through is logged and rethrown after earlier
     * deletes have already been issued.
     */
    public void deleteAll(Collection<AlertType> alertTypes) {
        log.debug("batch deleting AlertType instance:" + alertTypes.size());
        try {
            for(AlertType alertType : alertTypes) {
                Long alertTypeId=alertType.getAlertTypeId();
                String deleteCurrentAlert="delete from CurrentAlert e where e.alertType.alertTypeId=?";
                baseCurdDao.updateByHql(deleteCurrentAlert, new Object[]{alertTypeId});
                String deletehisAlert="delete from HistoryAlert e where e.alertType.alertTypeId=?";
                baseCurdDao.updateByHql(deletehisAlert, new Object[]{alertTypeId});
                String deleteEvent="delete from Event e where e.alertType.alertTypeId=?";
                baseCurdDao.updateByHql(deleteEvent, new Object[]{alertTypeId});

            }

            baseCurdDao.deleteAll(alertTypes);
            log.debug("delete successful");
        }
        catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }

    public AlertType findById(java.lang.Long id) {
        log.debug("findById AlertType");
        try {
            AlertType instance = (AlertType) baseCurdDao.get(AlertType.class, id);
            return instance;
        }
        catch (RuntimeException re) {
            log.error("get failed", re);
            throw re;
        }

    }

    /**
     * Blank input returns an empty list without querying. Otherwise, for "3,,7", the empty token
     * is skipped, two placeholders give "in(?,?," and the substring drops the trailing comma
     * before ")" is added, binding [3, 7]. A token with surrounding spaces or letters makes
     * Long.valueOf throw NumberFormatException.
     */
    public List<AlertType> findByIds(String alertTypeIds) {
        log.debug("findById alertTypeIds:" + alertTypeIds);
        if(StringUtils.isBlank(alertTypeIds)){
            return new ArrayList<AlertType>(0);
        }
        StringBuffer sql=new StringBuffer("from AlertType e where 1=1 and e.alertTypeId in(");
        List<Long> paras=new ArrayList<Long>();
        for(String alertId : alertTypeIds.split(",")){
            if(!StringUtils.isBlank(alertId)){
                sql.append("?,");
                paras.add(Long.valueOf(alertId));
            }
        }
        String toString = sql.substring(0,sql.length()-1);
        return baseCurdDao.getListWidthoutWebLimit(toString+")", paras.toArray());
    }


    /**
     * Find all AlertType entities with a specific property value.
     *
     * @param propertyName
     *            the name of the AlertType property to query
     * @param value
     *            the property value to match
     * @return List<AlertType> found by query
     */
    public List<AlertType> findByProperty(String propertyName, Object value) {
        // Only value is bound as a parameter; propertyName becomes part of the HQL text, so it has
        // to name a real AlertType property or the query fails.
        log.debug("finding AlertType instance with property: " + propertyName
                + ", value: " + value);
        try {
            final String queryString = "from AlertType as model where model."
                    + propertyName + "= ? ";
            return  baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
        }
        catch (RuntimeException re) {
            log.error("find by property name failed", re);
            throw re;
        }
    }


    /**
     * With isBigThreahold equal to 1, returns enabled types whose threshold is at least the given
     * value, highest first. For 80, thresholds 95 and 80 match in that order. Any other value
     * selects thresholds at most the given value, lowest first. The bound values are sourceId,
     * isBigThreahold, true for enable, then threahold.
     */
    public List<AlertType> findForAlertGeneral(String sourceId,int isBigThreahold, Long threahold) {
        log.debug("findForAlertGeneral: " + sourceId + ", sourceId: " + sourceId);
        try {
            StringBuffer sql=new StringBuffer( "from AlertType where sourceId= ?  and bigThreshold = ? and enable=? ");
            if(1==isBigThreahold){
                sql.append(" and threshold>=? order by threshold desc");
            }else{
                sql.append(" and threshold<=? order by threshold ");
            }

            return  baseCurdDao.getListWidthoutWebLimit(sql.toString(), new Object[]{sourceId,isBigThreahold,true,threahold});
        }
        catch (RuntimeException re) {
            log.error("find by property name failed", re);
            throw re;
        }
    }


    public List<AlertType> findAll() {
        log.debug("finding all AlertType instances");
        try {
            // Ordering by sourceId, then thresholdType, then threshold keeps each source's
            // settings together and sorted.
            String queryString = "from AlertType e order by e.sourceId, e.thresholdType,e.threshold";
            return baseCurdDao.getListWidthoutWebLimit(queryString,new Object[0]);
        }
        catch (RuntimeException re) {
            log.error("find all failed", re);
            throw re;
        }
    }




    public void attachDirty(AlertType alertType) {
        log.debug("attaching dirty AlertType instance");
        try {
            // Hands the instance to BaseCrudDao.update without a lookup first.
            baseCurdDao.update(alertType);
        }
        catch (RuntimeException re) {
            log.error("attach failed", re);
            throw re;
        }
    }

    /**
     * A null monitorId throws NullPointerException at indexOf, since the equals check is false. An
     * id with a dot after its first character picks the second branch, and one starting with a dot
     * falls through to the grouped branch.
     */
    public List<AlertType> findByMonitorId(String monitorId) {
        if("device_status".equals(monitorId)){//设备状态监测
            String sql="select e from AlertType e where e.sourceId =?";
            return baseCurdDao.getListWidthoutWebLimit(sql,new Object[]{"node_down"});
        }else if(monitorId.indexOf(".")>0){
            //自定义树节点的任务，没有自定义上面的参数监测和分组监测，因为自定义的树节点，是对指标的扩展
            String sql="select e from AlertType e where exists( select 1 from MonitorParameter m where e.sourceId =?)";
            // The subquery refers to e only through sourceId. Rows therefore match when sourceId
            // equals monitorId and at least one MonitorParameter row exists.
            return baseCurdDao.getListWidthoutWebLimit(sql,new Object[]{monitorId});
        }else{//自定义树节点的监测参数分组
            String sql="select e from AlertType e where exists( select 1 from MonitorParameter m where CONCAT(m.monitorID,'.',m.parameterName)=e.sourceId and m.monitorID=?)";
            // Matches types whose sourceId is "monitorID.parameterName" for a parameter of this
            // monitor. For example, "m1" finds sourceId "m1.cpu" when m1 has a cpu parameter.
            return baseCurdDao.getListWidthoutWebLimit(sql,new Object[]{monitorId});
        }
    }


    public Result getPageAlertTypes() {
        String sql="from AlertType where 1=1 ";
        // Unlike the other lookups, this goes through getPageListBySql and returns a Result rather
        // than a list.
        return baseCurdDao.getPageListBySql(sql, new Object[0]);
    }

    /**
     * 判断告警设定是否被使用
     * @param alertTypeId
     * @return
     */
    public boolean existsAlertType(Long alertTypeId) {
        String sql="select count(*) from NotifyAlertType e where e.alertType.alertTypeId=?";
        List list = baseCurdDao.getListWidthoutWebLimit(sql,new Object[]{alertTypeId});
        // The count query yields one row, and its first element is the count. Parsing it through
        // toString works whether the count comes back as Integer or Long. A count of 2 returns
        // true, and 0 returns false.
        Object count = list.iterator().next();
        if(count!=null&&Integer.valueOf(count.toString())>0){
            return true;
        }
        return false;
    }
}
