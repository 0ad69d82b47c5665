/*
 * Manages monitor configuration: MonitorConfig rows, the MonitorParameter rows tied to them by
 * configId, and MonitorDevice rows that attach single devices or device groups to a config.
 * Lookups usually start from a monitorId and reach parameters or devices through configId in
 * exists subqueries. Enable and disable turn a comma-separated id string into one bulk HQL update
 * with an IN list. The earlier methods log and rethrow a RuntimeException; from
 * getMonitorParamsByMonitorId onward, calls go straight to BaseCrudDao with no logging or catch.
 */
package com.torritix.wifi.manager.persistent.dao.monitor;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.pm.MonitorConfig;
import com.torritix.wifi.manager.persistent.eo.pm.MonitorDevice;
import com.torritix.wifi.manager.persistent.eo.pm.MonitorParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MonitorConfigDao {
	
	@Autowired
	private BaseCrudDao baseCurdDao;
	
	private static final Logger log = Logger.getLogger(MonitorConfigDao.class);
	
    public void save(MonitorConfig config) {
        log.debug("saving MonitorConfig instance");
        try {
            baseCurdDao.save(config);
        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }
    
    /**
     * Unlike save, this goes through saveOrUpdate.
     */
    public void attachDirty(MonitorConfig config) {
        log.debug("saving MonitorConfig instance");
        try {
            baseCurdDao.saveOrUpdate(config);
        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }
    
    public MonitorConfig findByMonitorId(String monitorId) {
    	// Reuses findByProperty on "monitorId" and keeps only the first match, or null when none;
    	// the query has no ordering, so with duplicates which one comes first is not fixed.
    	List<MonitorConfig> list = findByProperty("monitorId", monitorId);
    	if(list.size()>0){
    		return list.get(0);
    	}
    	return null;
    }
    
    public MonitorConfig findByMonitorTable(String monitorTable) {
    	// The monitorTable argument is matched against the tableName property.
    	List<MonitorConfig> list = findByProperty("tableName", monitorTable);
    	if(list.size()>0){
    		return list.get(0);
    	}
    	return null;
    }
    
    /**
     * Takes a Long directly, so unlike the MIB DAOs no string parsing happens here.
     */
    public MonitorConfig findById(Long id) {
        log.debug("findById MonitorConfig");
        try {
        	MonitorConfig instance = (MonitorConfig) baseCurdDao.get(
                    MonitorConfig.class, id);
            return instance;
        } catch (RuntimeException re) {
            log.error("get failed", re);
            throw re;
        }
    }
    
    public List<MonitorConfig> findAll() {
        log.debug("finding all MonitorConfig instances");
        try {
            String queryString = "from MonitorConfig";
            return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[0]);
        } catch (RuntimeException re) {
            log.error("find all failed", re);
            throw re;
        }
    }
    
    public List<MonitorConfig> findByProperty(String propertyName, Object value) {
        log.debug("finding MonitorConfig instance with property: " + propertyName
                + ", value: " + value);
        try {
            // propertyName is placed into the HQL text as-is and must be a mapped MonitorConfig
            // property; only value is bound.
            String queryString = "from MonitorConfig as model where model."
                    + propertyName + "= ?";
            return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
        } catch (RuntimeException re) {
            log.error("find by property name failed", re);
            throw re;
        }
    }
    
    public void saveAllParams(Collection<MonitorParameter> params) {
        // params.size() runs before the try, so a null collection fails here without the error log
        // below.
        log.debug("saving MonitorParameter instance:"+params.size());
        try {
            baseCurdDao.saveOrUpdateAll(params);
        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }
    
    public List<MonitorParameter> findMonitorParasByProperty(String propertyName, Object value) {
        log.debug("finding MonitorConfig instance with property: " + propertyName
                + ", value: " + value);
        try {
            String queryString = "from MonitorParameter as model where model."
                    + propertyName + "= ?";
            return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
        } catch (RuntimeException re) {
            log.error("find by property name failed", re);
            throw re;
        }
    }
    
    public MonitorParameter findMonitorParamInfo(String monitorId, String paramName) {
        try {
            // The parameters {paramName, monitorId} follow placeholder order; the exists subquery
            // links the parameter to the config through configId. An empty result yields null,
            // otherwise the first match.
            String sql = "from MonitorParameter as e where e.parameterName=? and exists(select 1 from MonitorConfig e1 where e1.monitorId=? and e1.configId=e.configId)";
            List<MonitorParameter> parameters = baseCurdDao.getListWidthoutWebLimit(sql, new Object[]{paramName,monitorId});
            if(parameters.size()<=0) return null;
            return parameters.get(0);
        } catch (RuntimeException re) {
            log.error("find by property name failed", re);
            throw re;
        }
    }
    
    public List<MonitorParameter> getMonitorParamsByMonitorId(String monitorId) {
    	// Only parameters with thresholdEnable true are returned, for the config found by
    	// monitorId.
    	String sql = " from MonitorParameter e where exists (select 1 from MonitorConfig t where t.monitorId=? and t.configId=e.configId) and e.thresholdEnable = true";
    	return baseCurdDao.getListWidthoutWebLimit(sql, new Object[]{monitorId});
    }
    
    public void enableConfigs(String monitorIds) {
        StringBuffer sql = new StringBuffer("update MonitorConfig e set e.enable=? where e.monitorId in(");
        List<Object> paras = new ArrayList<Object>();
        // The first bound value fills "enable=?"; each id added later fills one IN placeholder.
        paras.add(true);
        // Blank entries are skipped, and the rest are bound without trimming. For example "a, ,b"
        // appends "?," twice, giving params [true, "a", "b"].
        for(String monitorId : monitorIds.split(",")) {
        	if(StringUtils.isBlank(monitorId)) continue;
        	sql.append("?,");
        	paras.add(monitorId);
        }
        // Removes the final character, the trailing comma, before ")" closes the list, so
        // "in(?,?," becomes "in(?,?)".
        String toString = sql.substring(0, sql.length()-1);
        baseCurdDao.updateByHql(toString+")", paras.toArray());
    }
    
    public void disableConfigs(String monitorIds) {
    	StringBuffer sql = new StringBuffer("update MonitorConfig e set e.enable=? where e.monitorId in(");
        List<Object> paras = new ArrayList<Object>();
        // Same construction as enableConfigs, but binds false to the enable value.
        paras.add(false);
        for(String monitorId : monitorIds.split(",")) {
        	if(StringUtils.isBlank(monitorId)) continue;
        	sql.append("?,");
        	paras.add(monitorId);
        }
        String toString = sql.substring(0, sql.length()-1);
        baseCurdDao.updateByHql(toString+")", paras.toArray());
    }
    
    public List<MonitorDevice> getMonitorDeviceByConfigId(Long configId) {
    	String sql = " from MonitorDevice e where e.configId=?";
    	return baseCurdDao.getListWidthoutWebLimit(sql, new Object[]{configId});
    }
    
    public List<NodeInfo> getDevicesByConfigId(Long configId) {
    	// A node matches if a device-ID condition of this config names its nodeId directly, or if
    	// a group condition names a group that contains it through NodeGroupDtl.
    	String sql = " from NodeInfo e where "+
    	"exists( select 1 from MonitorDevice t where t.conditionType=? and t.configId=? and t.conditionId=e.nodeId ) "+
    	"or exists ( select 1 from MonitorDevice t1,NodeGroupDtl t2 where t1.conditionType=? and t1.configId=? and t1.conditionId=t2.nodegroup.groupId and t2.nodeinfo.nodeId = e.nodeId)";
    	// The four values follow placeholder order: device-ID condition type, configId,
    	// device-group condition type, configId.
    	return baseCurdDao.getListWidthoutWebLimit(sql, new Object[]{JobConstants.JobTarget_Condition_DeviceIDs,configId,JobConstants.JobTarget_Condition_DeviceGroup,configId});
    }
    
    public void deleteAllDevices(Collection<MonitorDevice> devices) {
    	// No logging or catch; any exception reaches the caller directly.
    	baseCurdDao.deleteAll(devices);
    }
    
    public void saveAllDevices(Collection<MonitorDevice> devices) {
    	// Goes through saveOrUpdateAll, with no logging or catch.
    	baseCurdDao.saveOrUpdateAll(devices);
    }
}
