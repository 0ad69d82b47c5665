/*
 * Provides data access for ConfigAgentEmail entities by delegating every operation to the injected
 * BaseCrudDao. It handles single and batch writes and deletes, lookup by Integer id, HQL queries
 * by one property or for all rows, and an update. All of these methods write a debug line, then
 * catch any RuntimeException, log it as an error and rethrow it unchanged. The public string
 * constants are property names meant for findByProperty, which pastes them into the HQL where
 * clause.
 */
package com.torritix.wifi.manager.persistent.dao.adminconfig;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentEmail;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigAgentEmailDAO
{
    /**
     * Spring injects this field, so every method here needs a container-created instance.
     */
    @Autowired
    private BaseCrudDao baseCurdDao;
    
    private static Logger log = Logger.getLogger(ConfigAgentEmailDAO.class);
    
    /**
     * Passing TENANT_ID with a value to findByProperty builds "where model.tenantId= ?" with that
     * value bound.
     */
    public static final String TENANT_ID = "tenantId";
    
    public static final String EMAIL_SERVER = "emailServer";
    
    /**
     * Like the other constants, this string is a property name for queries, not stored data.
     */
    public static final String EMAIL_ADDRESS = "emailAddress";
    
    public static final String EMAIL_PASSWORD = "emailPassword";
    
    public static final String CREATE_BY = "createBy";
    
    public static final String CREATE_ID = "createId";
    
    public void save(ConfigAgentEmail configAgentEmail)
    {
        log.debug("saving ConfigAgentEmail instance");
        try
        {
            baseCurdDao.save(configAgentEmail);
        }
        catch (RuntimeException re)
        {
            log.error("save failed", re);
            throw re;
        }
    }
    
    /**
     * saveOrUpdateAll receives the whole collection in one call. The size() in the debug message
     * runs before the try, so a null argument fails unlogged.
     */
    public void saveAll(Collection<ConfigAgentEmail> configAgentEmails)
    {
        log.debug("saving ConfigAgentEmail instance:" + configAgentEmails.size());
        try
        {
            baseCurdDao.saveOrUpdateAll(configAgentEmails);
        }
        catch (RuntimeException re)
        {
            log.error("save failed", re);
            throw re;
        }
    }
    
    public void delete(ConfigAgentEmail configAgentEmail)
    {
        log.debug("deleting ConfigAgentEmail instance");
        try
        {
            baseCurdDao.delete(configAgentEmail);
            log.debug("delete successful");
        }
        catch (RuntimeException re)
        {
            log.error("delete failed", re);
            throw re;
        }
    }
    
    /**
     * A null collection throws on size() before the try, so no "delete failed" entry is written.
     */
    public void deleteAll(Collection<ConfigAgentEmail> configAgentEmails)
    {
        log.debug("batch deleting ConfigAgentEmail instance:" + configAgentEmails.size());
        try
        {
            baseCurdDao.deleteAll(configAgentEmails);
            log.debug("delete successful");
        }
        catch (RuntimeException re)
        {
            log.error("delete failed", re);
            throw re;
        }
    }
    
    /**
     * If get returns null for an unknown id, the cast keeps null, and that is what the caller
     * receives.
     */
    public ConfigAgentEmail findById(Integer id)
    {
        log.debug("findById ConfigAgentEmail");
        try
        {
            ConfigAgentEmail instance = (ConfigAgentEmail)baseCurdDao.get(ConfigAgentEmail.class, id);
            return instance;
        }
        catch (RuntimeException re)
        {
            log.error("get failed", re);
            throw re;
        }
    }
    
    /**
     * propertyName is pasted into the HQL, so it must be a mapped ConfigAgentEmail property such
     * as EMAIL_ADDRESS, and value is bound to the one ?. For example, (EMAIL_SERVER, "s") queries
     * "where model.emailServer= ?" with "s".
     */
    @SuppressWarnings("rawtypes")
    public List<ConfigAgentEmail> findByProperty(String propertyName, Object value)
    {
        log.debug("finding ConfigAgentEmail instance with property: " + propertyName + ", value: "
            + value);
        try
        {
            String queryString = "from ConfigAgentEmail as model where model." + propertyName + "= ?";
            return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
        }
        catch (RuntimeException re)
        {
            log.error("find by property name failed", re);
            throw re;
        }
    }
    
    /**
     * The query has no placeholders, so the empty array binds nothing and the whole table is
     * requested.
     */
    @SuppressWarnings("rawtypes")
    public List<ConfigAgentEmail> findAll()
    {
        log.debug("finding all ConfigAgentEmail instances");
        try
        {
            String queryString = "from ConfigAgentEmail";
            return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{});
        }
        catch (RuntimeException re)
        {
            log.error("find all failed", re);
            throw re;
        }
    }
    
    /**
     * This delegates to update instead of saveOrUpdate, and a RuntimeException is logged as
     * "attach failed" and rethrown as the same object.
     */
    public void attachDirty(ConfigAgentEmail configAgentEmail)
    {
        log.debug("attaching dirty ConfigAgentEmail instance");
        try
        {
            baseCurdDao.update(configAgentEmail);
        }
        catch (RuntimeException re)
        {
            log.error("attach failed", re);
            throw re;
        }
    }
}
