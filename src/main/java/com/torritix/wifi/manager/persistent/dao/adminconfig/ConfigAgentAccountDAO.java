/*
 * Provides data access for ConfigAgentAccount entities. Every call is passed to the injected
 * BaseCrudDao: save, batch saveOrUpdateAll, delete, batch delete, get by Integer id, HQL lookups
 * by one property or for all rows, and update. Each method brackets its delegation in the same
 * way: a debug message first, then on any RuntimeException an error message and a rethrow of that
 * same exception. Checked exceptions are not caught. No state is kept besides the injected DAO and
 * the static logger.
 */
package com.torritix.wifi.manager.persistent.dao.adminconfig;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentAccount;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigAgentAccountDAO
{
    
    /**
     * Spring injects this field, so calling a method on an instance created outside the container
     * meets a null here.
     */
    @Autowired
    private BaseCrudDao baseCurdDao;
    
    /**
     * The logger is static, so all instances share it, and every debug and error line in this
     * class goes through it.
     */
    private static Logger log = Logger.getLogger(ConfigAgentAccountDAO.class);
    
    public void save(ConfigAgentAccount soapuser)
    {
        log.debug("saving ConfigAgentAccount instance");
        try
        {
            baseCurdDao.save(soapuser);
        }
        catch (RuntimeException re)
        {
            log.error("save failed", re);
            throw re;
        }
    }
    
    /**
     * The collection goes to saveOrUpdateAll as one call. Reading size() before the try means a
     * null argument throws outside the logged block.
     */
    public void saveAll(Collection<ConfigAgentAccount> soapusers)
    {
        log.debug("saving ConfigAgentAccount instance:" + soapusers.size());
        try
        {
            baseCurdDao.saveOrUpdateAll(soapusers);
        }
        catch (RuntimeException re)
        {
            log.error("save failed", re);
            throw re;
        }
    }
    
    public void delete(ConfigAgentAccount soapuser)
    {
        log.debug("deleting ConfigAgentAccount instance");
        try
        {
            baseCurdDao.delete(soapuser);
            log.debug("delete successful");
        }
        catch (RuntimeException re)
        {
            log.error("delete failed", re);
            throw re;
        }
    }
    
    /**
     * A null collection throws on size() before the try, so the "delete failed" log is skipped for
     * that case.
     */
    public void deleteAll(Collection<ConfigAgentAccount> soapusers)
    {
        log.debug("batch deleting ConfigAgentAccount instance:" + soapusers.size());
        try
        {
            baseCurdDao.deleteAll(soapusers);
            log.debug("delete successful");
        }
        catch (RuntimeException re)
        {
            log.error("delete failed", re);
            throw re;
        }
    }
    
    /**
     * The cast accepts null, so when get finds no row and returns null, this method returns null
     * too.
     */
    public ConfigAgentAccount findById(Integer id)
    {
        log.debug("findById ConfigAgentAccount");
        try
        {
            ConfigAgentAccount instance = (ConfigAgentAccount)baseCurdDao.get(
                ConfigAgentAccount.class,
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
     * The property name is spliced into the HQL and must be a mapped ConfigAgentAccount property.
     * The value is bound to the ?, so ("p", 5) runs "from ConfigAgentAccount as model where
     * model.p= ?" with 5.
     */
    @SuppressWarnings("rawtypes")
    public List<ConfigAgentAccount> findByProperty(String propertyName, Object value)
    {
        log.debug("finding ConfigAgentAccount instance with property: " + propertyName + ", value: "
            + value);
        try
        {
            String queryString = "from ConfigAgentAccount as model where model." + propertyName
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
     * The query has no parameters, which is why an empty Object array is passed.
     */
    @SuppressWarnings("rawtypes")
    public List<ConfigAgentAccount> findAll()
    {
        log.debug("finding all ConfigAgentAccount instances");
        try
        {
            String queryString = "from ConfigAgentAccount";
            return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{});
        }
        catch (RuntimeException re)
        {
            log.error("find all failed", re);
            throw re;
        }
    }
    
    /**
     * This delegates to update rather than saveOrUpdate, and a failure is logged as "attach
     * failed" and then rethrown unchanged.
     */
    public void attachDirty(ConfigAgentAccount soapuser)
    {
        log.debug("attaching dirty ConfigAgentAccount instance");
        try
        {
            baseCurdDao.update(soapuser);
        }
        catch (RuntimeException re)
        {
            log.error("attach failed", re);
            throw re;
        }
    }
}
