/*
 * Gives the rest of the program a Spring component for reading and writing AuditLog records
 * through the shared BaseCrudDao. Every public method except getPageAuditLogs follows one pattern:
 * it writes a debug line, delegates to baseCurdDao, and on a RuntimeException logs it as an error
 * and rethrows the same exception. Queries are HQL strings over the AuditLog entity, with values
 * bound as positional parameters. The only state is the injected baseCurdDao and a class-wide
 * logger, so nothing carries over from one call to the next.
 */
package com.torritix.wifi.manager.persistent.dao.admin;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.admin.AuditLog;
import com.torritix.wifi.manager.web.page.Result;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AuditLogDAO
{
    
    /**
     * Spring fills this by field injection, so it is null on an instance created with new, and
     * every method would then fail with a NullPointerException.
     */
    @Autowired
    private BaseCrudDao baseCurdDao;
    
    private static final Logger log = Logger.getLogger(AuditLogDAO.class);
    
    /**
     * These property-name strings are for passing as propertyName to findByProperty; for example,
     * USER_ID makes the query compare model.userId.
     */
    public static final String USER_ID = "userId";
    
    public static final String USER_NAME = "userName";
    
    public static final String CATEGORY = "category";
    
    public static final String OPERATION = "operation";
    
    public static final String TARGET = "target";
    
    public static final String STATUS = "status";
    
    public static final String DESCRIPTION = "description";
    
    public void save(AuditLog auditLog)
    {
        log.debug("saving AuditLog instance");
        try
        {
            baseCurdDao.save(auditLog);
        }
        catch (RuntimeException re)
        {
            log.error("save failed", re);
            throw re;
        }
    }
    
    /**
     * The size() call runs before the try, so a null collection throws a NullPointerException that
     * never reaches the catch or its error log.
     */
    public void saveAll(Collection<AuditLog> auditLogs)
    {
        log.debug("saving AuditLog instance:" + auditLogs.size());
        try
        {
            baseCurdDao.saveOrUpdateAll(auditLogs);
        }
        catch (RuntimeException re)
        {
            log.error("save failed", re);
            throw re;
        }
    }
    
    public void delete(AuditLog auditLog)
    {
        log.debug("deleting AuditLog instance");
        try
        {
            baseCurdDao.delete(auditLog);
            log.debug("delete successful");
        }
        catch (RuntimeException re)
        {
            log.error("delete failed", re);
            throw re;
        }
    }
    
    /**
     * As in saveAll, a null argument fails on size() before the try and is not logged as a delete
     * failure.
     */
    public void deleteAll(Collection<AuditLog> auditLogs)
    {
        log.debug("batch deleting AuditLog instance:" + auditLogs.size());
        try
        {
            baseCurdDao.deleteAll(auditLogs);
            log.debug("delete successful");
        }
        catch (RuntimeException re)
        {
            log.error("delete failed", re);
            throw re;
        }
    }
    
    /**
     * A null from baseCurdDao.get stays null through the cast, so a missing id is returned as null
     * unless get itself throws.
     */
    public AuditLog findById(Long id)
    {
        log.debug("findById AuditLog");
        try
        {
            AuditLog instance = (AuditLog)baseCurdDao.get(AuditLog.class, id);
            return instance;
        }
        catch (RuntimeException re)
        {
            log.error("get failed", re);
            throw re;
        }
    }
    
    /**
     * propertyName is joined into the query text, so it must name a mapped AuditLog property,
     * while value is bound to the single ?. For example, (USER_NAME, "x") gives "from AuditLog as
     * model where model.userName= ?" with "x" bound.
     */
    @SuppressWarnings("rawtypes")
    public List<AuditLog> findByProperty(String propertyName, Object value)
    {
        log.debug("finding AuditLog instance with property: " + propertyName + ", value: "
            + value);
        try
        {
            String queryString = "from AuditLog as model where model." + propertyName + "= ?";
            return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
        }
        catch (RuntimeException re)
        {
            log.error("find by property name failed", re);
            throw re;
        }
    }
    
    @SuppressWarnings("rawtypes")
    public List<AuditLog> findAll()
    {
        log.debug("finding all AuditLog instances");
        try
        {
            String queryString = "from AuditLog";
            // The empty array binds no parameters, because this query has no placeholders.
            return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{});
        }
        catch (RuntimeException re)
        {
            log.error("find all failed", re);
            throw re;
        }
    }
    
    /**
     * This calls saveOrUpdate rather than save or update, and a failure is logged as "attach
     * failed" before being rethrown.
     */
    public void attachDirty(AuditLog auditLog)
    {
        log.debug("attaching dirty AuditLog instance");
        try
        {
            baseCurdDao.saveOrUpdate(auditLog);
        }
        catch (RuntimeException re)
        {
            log.error("attach failed", re);
            throw re;
        }
    }
    
    /**
     * This method has no try/catch and no logging, so a failure reaches the caller unlogged. The
     * where 1=1 clause matches every row, so the page is drawn from all audit logs, within
     * whatever limits getPageListBySql applies.
     */
    public Result getPageAuditLogs()
    {
        String sql = "from AuditLog where 1=1 ";
        return baseCurdDao.getPageListBySql(sql, new Object[]{});
    }
    
}
