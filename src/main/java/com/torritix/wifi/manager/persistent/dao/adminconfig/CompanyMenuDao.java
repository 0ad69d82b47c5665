/*
 * Wraps BaseCrudDao with operations typed to CompanyMenu: single and batch save and delete, lookup
 * by Integer id, by one property or across all rows, and an update. Each method writes a debug
 * line and delegates. On a RuntimeException it logs an error and rethrows the original exception,
 * so callers see the failure unchanged. Nothing is cached, and each call goes straight to
 * baseCurdDao.
 */
package com.torritix.wifi.manager.persistent.dao.adminconfig;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.adminconfig.CompanyMenu;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CompanyMenuDao
{
    
    /**
     * Spring injects this field, and it is the only path every method here uses to reach
     * persistence.
     */
    @Autowired
    private BaseCrudDao baseCurdDao;
    
    private static final Logger log = LogManager.getLogger(CompanyMenuDao.class);
    
    public void save(CompanyMenu companyMenu)
    {
        log.debug("saving CompanyMenu instance");
        try
        {
            baseCurdDao.save(companyMenu);
        }
        catch (RuntimeException re)
        {
            log.error("save failed", re);
            throw re;
        }
    }
    
    /**
     * Batch writes go through saveOrUpdateAll rather than save. The size() in the debug line runs
     * before the try, so a null collection fails with an unlogged NullPointerException.
     */
    public void saveAll(Collection<CompanyMenu> companyMenus)
    {
        log.debug("saving CompanyMenu instance:" + companyMenus.size());
        try
        {
            baseCurdDao.saveOrUpdateAll(companyMenus);
        }
        catch (RuntimeException re)
        {
            log.error("save failed", re);
            throw re;
        }
    }
    
    public void delete(CompanyMenu companyMenu)
    {
        log.debug("deleting CompanyMenu instance");
        try
        {
            baseCurdDao.delete(companyMenu);
            log.debug("delete successful");
        }
        catch (RuntimeException re)
        {
            log.error("delete failed", re);
            throw re;
        }
    }
    
    /**
     * A null collection fails on size() before the try, so it is not logged as "delete failed".
     */
    public void deleteAll(Collection<CompanyMenu> companyMenus)
    {
        log.debug("batch deleting CompanyMenu instance:" + companyMenus.size());
        try
        {
            baseCurdDao.deleteAll(companyMenus);
            log.debug("delete successful");
        }
        catch (RuntimeException re)
        {
            log.error("delete failed", re);
            throw re;
        }
    }
    
    /**
     * Casting a null result yields null, so a missing id comes back as null unless baseCurdDao.get
     * throws.
     */
    public CompanyMenu findById(Integer id)
    {
        log.debug("findById CompanyMenu");
        try
        {
            CompanyMenu instance = (CompanyMenu)baseCurdDao.get(CompanyMenu.class, id);
            return instance;
        }
        catch (RuntimeException re)
        {
            log.error("get failed", re);
            throw re;
        }
    }
    
    /**
     * propertyName becomes part of the HQL text and value is the one bound parameter. For example,
     * ("p", 3) yields "from CompanyMenu as model where model.p= ?" with 3 bound, so an unmapped
     * name fails inside baseCurdDao and is logged here.
     */
    @SuppressWarnings("rawtypes")
    public List<CompanyMenu> findByProperty(String propertyName, Object value)
    {
        log.debug("finding CompanyMenu instance with property: " + propertyName + ", value: "
            + value);
        try
        {
            String queryString = "from CompanyMenu as model where model." + propertyName + "= ?";
            return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
        }
        catch (RuntimeException re)
        {
            log.error("find by property name failed", re);
            throw re;
        }
    }
    
    /**
     * No placeholders means the empty argument array, and the result is every CompanyMenu row.
     */
    @SuppressWarnings("rawtypes")
    public List<CompanyMenu> findAll()
    {
        log.debug("finding all CompanyMenu instances");
        try
        {
            String queryString = "from CompanyMenu";
            return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{});
        }
        catch (RuntimeException re)
        {
            log.error("find all failed", re);
            throw re;
        }
    }
    
    /**
     * This calls update rather than saveOrUpdate, and a RuntimeException is logged as "attach
     * failed" and rethrown.
     */
    public void attachDirty(CompanyMenu companyMenu)
    {
        log.debug("attaching dirty CompanyMenu instance");
        try
        {
            baseCurdDao.update(companyMenu);
        }
        catch (RuntimeException re)
        {
            log.error("attach failed", re);
            throw re;
        }
    }
}
