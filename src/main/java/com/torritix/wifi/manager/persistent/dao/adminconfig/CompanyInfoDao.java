/*
 * Stores and reads CompanyInfo entities through the injected BaseCrudDao. It offers only three
 * operations: save, fetching every row, and update. Each one logs a RuntimeException as an error
 * and rethrows the same exception.
 */
package com.torritix.wifi.manager.persistent.dao.adminconfig;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.adminconfig.CompanyInfo;

import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CompanyInfoDao
{
    
    /**
     * Spring sets this by field injection, so the methods work only on a container-managed
     * instance.
     */
    @Autowired
    private BaseCrudDao baseCurdDao;
    
    private static final Logger log = LogManager.getLogger(CompanyInfoDao.class);
    
    public void save(CompanyInfo companyInfo)
    {
        log.debug("saving CompanyInfo instance");
        try
        {
            baseCurdDao.save(companyInfo);
        }
        catch (RuntimeException re)
        {
            log.error("save failed", re);
            throw re;
        }
    }
    
    /**
     * The HQL selects every CompanyInfo row with no parameters bound, so the list can be empty but
     * has no filter.
     */
    @SuppressWarnings("rawtypes")
    public List<CompanyInfo> findAll()
    {
        log.debug("finding all CompanyInfo instances");
        try
        {
            String queryString = "from CompanyInfo";
            return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{});
        }
        catch (RuntimeException re)
        {
            log.error("find all failed", re);
            throw re;
        }
    }
    
    /**
     * This calls baseCurdDao.update, not the saveOrUpdate that AuditLogDAO.attachDirty uses.
     */
    public void attachDirty(CompanyInfo companyInfo)
    {
        log.debug("attaching dirty CompanyInfo instance");
        try
        {
            baseCurdDao.update(companyInfo);
        }
        catch (RuntimeException re)
        {
            log.error("attach failed", re);
            throw re;
        }
    }
}
