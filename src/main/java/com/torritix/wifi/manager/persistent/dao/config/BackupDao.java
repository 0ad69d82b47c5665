/*
 * Reads and writes BackupProfile records, and deletes BackupTarget records, through the injected
 * BaseCrudDao, which runs every HQL query here. save, attachDirty, the three delete methods,
 * findById and findByProperty log a RuntimeException from the store and rethrow it unchanged, so
 * callers still see the failure. findByIds and getBackupProfileByJobId build parameterised HQL and
 * pass the values in placeholder order. getBackupNodeByBackupId resolves a profile's targets into
 * NodeInfo rows.
 */
package com.torritix.wifi.manager.persistent.dao.config;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.config.BackupProfile;
import com.torritix.wifi.manager.persistent.eo.config.BackupTarget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BackupDao
{
    private static Logger log = Logger.getLogger(BackupDao.class);
    
    @Autowired
    private BaseCrudDao baseCurdDao;

    
    public void save(BackupProfile backupProfile) {
        log.debug("saving BackupProfile instance");
        try {
            this.baseCurdDao.save(backupProfile);
        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }

    /**
     * Goes through saveOrUpdate rather than save, leaving the insert-or-update choice to
     * BaseCrudDao.
     */
    public void attachDirty(BackupProfile backupProfile) {
        log.debug("attaching dirty BackupProfile instance");
        try {
            this.baseCurdDao.saveOrUpdate(backupProfile);
        } catch (RuntimeException re) {
            log.error("attach failed", re);
            throw re;
        }
    }

    public BackupProfile findById(Long id) {
        log.debug("findById BackupProfile");
        try {
            BackupProfile instance = (BackupProfile) this.baseCurdDao.get(
                    BackupProfile.class, id);
            return instance;
        } catch (RuntimeException re) {
            log.error("get failed", re);
            throw re;
        }
    }
    
    /**
     * Takes a comma-separated id list. A blank list returns an empty list without querying, and
     * blank tokens are skipped. A non-numeric token makes Long.valueOf throw
     * NumberFormatException.
     */
    public List<BackupProfile> findByIds(String ids) {
        log.debug("get BackupProfile By Ids:" + ids);
        if(StringUtils.isBlank(ids)){
        	return new ArrayList<BackupProfile>(0);
        }
        StringBuffer sql = new StringBuffer(
				"from BackupProfile e where 1=1 and e.backupId in(");
        List<Long> paras = new ArrayList<Long>();
        // Each kept token appends "?," and its Long value, so placeholders and parameters stay
        // aligned one to one.
        for(String id:ids.split(",")){
        	if(!StringUtils.isBlank(id)){
        		sql.append("?,");
        		paras.add(Long.valueOf(id));
        	}
        }
        
        // Cutting the last character drops the trailing comma before ")" closes the list; for
        // example "3,,7" gives in(?,?) with parameters [3, 7].
        String toString = sql.substring(0, sql.length()-1);
        return this.baseCurdDao.getListWidthoutWebLimit(toString+")", paras.toArray());
    }

    public void delete(BackupProfile backupProfile) {
        log.debug("deleting BackupProfile instance");
        try {
            this.baseCurdDao.delete(backupProfile);
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }

    public void deleteAll(Collection<BackupProfile> backupProfiles) {
        log.debug("batch deleting BackupProfile instance:" + backupProfiles.size());
        try {
            this.baseCurdDao.deleteAll(backupProfiles);
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }
    public void deleteAllTargets(Collection<BackupTarget> backupTargets) {
        log.debug("batch deleting BackupTarget instance:" + backupTargets.size());
        try {
            this.baseCurdDao.deleteAll(backupTargets);
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }

    /**
     * propertyName is pasted into the HQL text and must name a BackupProfile property; only value
     * is bound as a parameter.
     */
    public List<BackupProfile> findByProperty(String propertyName, Object value) {
        log.debug("finding BackupProfile instance with property: " + propertyName + ", value: " + value);
        try {
            String queryString = "from BackupProfile as model where model."
                    + propertyName + "= ?";
            return this.baseCurdDao.getListWidthoutWebLimit(queryString,value);
        } catch (RuntimeException re) {
            log.error("find by property name failed", re);
            throw re;
        }
    }
    
	/**
	 * A node matches when a BackupTarget of this profile names it directly (device-id condition
	 * type, conditionId equal to nodeId), or names a node group that NodeGroupDtl links it to
	 * (group condition type, conditionId equal to groupId). Because both tests are exists
	 * subqueries, each node comes back once even if it matches both ways.
	 */
	public List<NodeInfo> getBackupNodeByBackupId(Long backupId) {
        String sql = " from NodeInfo e where"
                + " ( exists (select 1 from BackupTarget e1  where e1.backupProfile.backupId=? and e1.conditionType=? and e1.conditionId=e.nodeId)"
                + " or exists(select 1 from BackupTarget e1,NodeGroupDtl e2  where e1.backupProfile.backupId=? and e1.conditionType=? and e1.conditionId=e2.nodegroup.groupId and e2.nodeinfo.nodeId=e.nodeId))";
		// The four values follow placeholder order: backupId and the device-id type for the first
		// subquery, then backupId and the group type for the second.
		return this.baseCurdDao.getListWidthoutWebLimit(sql, new Object[]{
				backupId,JobConstants.JobTarget_Condition_DeviceIDs,
				backupId,JobConstants.JobTarget_Condition_DeviceGroup
		});
	}

	public List<NodeInfo> getBackUpDevice(Long credentialId) {
		return null;
	}

    /**
     * Returns null for a null id or when nothing matches. The subquery takes the templateId of the
     * config-backup job with this jobId, and if several profiles come back the first is returned.
     */
    public BackupProfile getBackupProfileByJobId(Long id) {
        log.debug("get BackupProfile By jobId:" + id);
        if(id==null){
        	return null;
        }
        StringBuffer sql = new StringBuffer(
				"from BackupProfile e where 1=1 and e.backupId in(select templateId from JobTable where jobId = ? and businessType = ?)");
        List params = new ArrayList();
    	params.add(id);
    	params.add(JobConstants.JOB_BUSINESS_CONFIG_BACKUP);
        List<BackupProfile> list = this.baseCurdDao.getListWidthoutWebLimit(sql.toString(), params.toArray());
        if(list.size()>0){
        	return list.get(0);
        }else{
        	return null;
        }
    }
}
