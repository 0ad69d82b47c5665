/*
 * Gives the program a Spring component that stores and loads ConfigAgentFile entities, with every
 * operation forwarded to the injected BaseCrudDao. Writes are save, batch saveOrUpdateAll, single
 * and batch delete, and update. Reads are get by Integer id and HQL queries for one property or
 * for all rows. Each method logs at debug level first, then turns a RuntimeException into an error
 * log followed by a rethrow of that same exception.
 */
package com.torritix.wifi.manager.persistent.dao.adminconfig;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentFile;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigAgentFileDAO
{
    /**
     * Spring fills this by field injection, so each method fails on a null field if the object was
     * built with new.
     */
    @Autowired
    private BaseCrudDao baseCurdDao;
    
    private static Logger log = Logger.getLogger(ConfigAgentFileDAO.class);
    
    public void save(ConfigAgentFile configAgentFile)
    {
        log.debug("saving ConfigAgentFile instance");
        try
        {
            baseCurdDao.save(configAgentFile);
        }
        catch (RuntimeException re)
        {
            log.error("save failed", re);
            throw re;
        }
    }
    
    /**
     * Batch saving uses saveOrUpdateAll. Because size() is evaluated before the try, a null
     * collection throws a NullPointerException that skips the error log.
     */
    public void saveAll(Collection<ConfigAgentFile> configAgentFiles)
    {
        log.debug("saving ConfigAgentFile instance:" + configAgentFiles.size());
        try
        {
            baseCurdDao.saveOrUpdateAll(configAgentFiles);
        }
        catch (RuntimeException re)
        {
            log.error("save failed", re);
            throw re;
        }
    }
    
    public void delete(ConfigAgentFile configAgentFile)
    {
        log.debug("deleting ConfigAgentFile instance");
        try
        {
            baseCurdDao.delete(configAgentFile);
            log.debug("delete successful");
        }
        catch (RuntimeException re)
        {
            log.error("delete failed", re);
            throw re;
        }
    }
    
    /**
     * A null argument fails on size() before the try, so the "delete failed" log does not record
     * it.
     */
    public void deleteAll(Collection<ConfigAgentFile> configAgentFiles)
    {
        log.debug("batch deleting ConfigAgentFile instance:" + configAgentFiles.size());
        try
        {
            baseCurdDao.deleteAll(configAgentFiles);
            log.debug("delete successful");
        }
        catch (RuntimeException re)
        {
            log.error("delete failed", re);
            throw re;
        }
    }
    
    /**
     * A null from get survives the cast, so an unknown id returns null rather than throwing here.
     */
    public ConfigAgentFile findById(Integer id)
    {
        log.debug("findById ConfigAgentFile");
        try
        {
            ConfigAgentFile instance = (ConfigAgentFile)baseCurdDao.get(ConfigAgentFile.class, id);
            return instance;
        }
        catch (RuntimeException re)
        {
            log.error("get failed", re);
            throw re;
        }
    }
    
    /**
     * The HQL is assembled from propertyName, which must name a mapped ConfigAgentFile property,
     * and value is bound to the ?. For example, ("p", 2) runs "from ConfigAgentFile as model where
     * model.p= ?" with 2.
     */
    @SuppressWarnings("rawtypes")
    public List<ConfigAgentFile> findByProperty(String propertyName, Object value)
    {
        log.debug("finding ConfigAgentFile instance with property: " + propertyName + ", value: "
            + value);
        try
        {
            String queryString = "from ConfigAgentFile as model where model." + propertyName + "= ?";
            return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
        }
        catch (RuntimeException re)
        {
            log.error("find by property name failed", re);
            throw re;
        }
    }
    
    /**
     * This query has no filter and no parameters, so every ConfigAgentFile row is requested.
     */
    @SuppressWarnings("rawtypes")
    public List<ConfigAgentFile> findAll()
    {
        log.debug("finding all ConfigAgentFile instances");
        try
        {
            String queryString = "from ConfigAgentFile";
            return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{});
        }
        catch (RuntimeException re)
        {
            log.error("find all failed", re);
            throw re;
        }
    }
    
    /**
     * This uses update rather than saveOrUpdate, and failures are logged as "attach failed" and
     * rethrown.
     */
    public void attachDirty(ConfigAgentFile configAgentFile)
    {
        log.debug("attaching dirty ConfigAgentFile instance");
        try
        {
            baseCurdDao.update(configAgentFile);
        }
        catch (RuntimeException re)
        {
            log.error("attach failed", re);
            throw re;
        }
    }
}
