/*
 * Handles persistence for ConfigAgentBrconfig entities by forwarding each request to the injected
 * BaseCrudDao. Writes cover a single save, a batch saveOrUpdateAll, single and batch delete, and
 * an update. Reads are a get by Integer id and HQL queries for one property or for all rows. Every
 * method logs at debug level before acting. A RuntimeException is logged as an error and rethrown
 * as the same object, so callers and the log both see it.
 */
package com.torritix.wifi.manager.persistent.dao.adminconfig;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentBrconfig;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigAgentBrconfigDAO
{
    /**
     * Spring supplies this by field injection, and every method depends on it.
     */
    @Autowired
    private BaseCrudDao baseCurdDao;
    
    private static Logger log = Logger.getLogger(ConfigAgentBrconfigDAO.class);
    
    public void save(ConfigAgentBrconfig configAgentBrconfig)
    {
        log.debug("saving ConfigAgentBrconfig instance");
        try
        {
            baseCurdDao.save(configAgentBrconfig);
        }
        catch (RuntimeException re)
        {
            log.error("save failed", re);
            throw re;
        }
    }
    
    /**
     * The debug line calls size() before the try, so a null collection raises a
     * NullPointerException that is never logged as "save failed".
     */
    public void saveAll(Collection<ConfigAgentBrconfig> configAgentFiles)
    {
        log.debug("saving ConfigAgentBrconfig instance:" + configAgentFiles.size());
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
    
    public void delete(ConfigAgentBrconfig configAgentBrconfig)
    {
        log.debug("deleting ConfigAgentBrconfig instance");
        try
        {
            baseCurdDao.delete(configAgentBrconfig);
            log.debug("delete successful");
        }
        catch (RuntimeException re)
        {
            log.error("delete failed", re);
            throw re;
        }
    }
    
    /**
     * As with saveAll, a null argument fails on size() outside the try and bypasses the error log.
     */
    public void deleteAll(Collection<ConfigAgentBrconfig> configAgentFiles)
    {
        log.debug("batch deleting ConfigAgentBrconfig instance:" + configAgentFiles.size());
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
     * get's result is cast to ConfigAgentBrconfig, and a null result passes through the cast, so
     * callers must handle a null return for an unknown id.
     */
    public ConfigAgentBrconfig findById(Integer id)
    {
        log.debug("findById ConfigAgentBrconfig");
        try
        {
            ConfigAgentBrconfig instance = (ConfigAgentBrconfig)baseCurdDao.get(
                ConfigAgentBrconfig.class,
                id);
            return instance;
        }
        catch (RuntimeException re)
        {
            log.error("get failed", re);
            throw re;
        }
    }
    
    /**
     * propertyName is inserted into the HQL string and must be a mapped property of
     * ConfigAgentBrconfig, and value fills the single ?. For instance, ("p", "v") executes "from
     * ConfigAgentBrconfig as model where model.p= ?" with "v" bound.
     */
    @SuppressWarnings("rawtypes")
    public List<ConfigAgentBrconfig> findByProperty(String propertyName, Object value)
    {
        log.debug("finding ConfigAgentBrconfig instance with property: " + propertyName
            + ", value: " + value);
        try
        {
            String queryString = "from ConfigAgentBrconfig as model where model." + propertyName
                + "= ?";
            return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
        }
        catch (RuntimeException re)
        {
            log.error("find by property name failed", re);
            throw re;
        }
    }
    
    /**
     * With no placeholders in the query, an empty parameter array is passed, and every
     * ConfigAgentBrconfig row is requested.
     */
    @SuppressWarnings("rawtypes")
    public List<ConfigAgentBrconfig> findAll()
    {
        log.debug("finding all ConfigAgentBrconfig instances");
        try
        {
            String queryString = "from ConfigAgentBrconfig";
            return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{});
        }
        catch (RuntimeException re)
        {
            log.error("find all failed", re);
            throw re;
        }
    }
    
    /**
     * This uses baseCurdDao.update, not saveOrUpdate, and any RuntimeException is logged as
     * "attach failed" before it is rethrown.
     */
    public void attachDirty(ConfigAgentBrconfig configAgentBrconfig)
    {
        log.debug("attaching dirty ConfigAgentBrconfig instance");
        try
        {
            baseCurdDao.update(configAgentBrconfig);
        }
        catch (RuntimeException re)
        {
            log.error("attach failed", re);
            throw re;
        }
    }
}
