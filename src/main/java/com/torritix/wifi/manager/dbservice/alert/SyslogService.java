/*
 * Transactional pass-through to SyslogDAO for paging, saving and deleting syslog records. Each
 * call runs in a Spring transaction rolled back on exceptions.
 */
package com.torritix.wifi.manager.dbservice.alert;

import com.torritix.wifi.manager.persistent.dao.alert.SyslogDAO;
import com.torritix.wifi.manager.persistent.eo.alert.Syslog;
import com.torritix.wifi.manager.web.page.Result;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * SyslogService
 *
 */
@Service
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class, RuntimeException.class })
public class SyslogService {
    /** syslogDao variable*/
    @Autowired
    private SyslogDAO syslogDao;

    public Result getPageSyslog() {
        return syslogDao.getPageSyslog();
    }

    public void saveSyslog(Syslog syslog) {
        syslogDao.save(syslog);   
    }    
    
    // Loads the entities for the id string first and deletes only those, so ids with no row have
    // no effect.
    public void clearSyslogs(String syslogIds) {
        List<Syslog> listAlerts = syslogDao.getSyslogByIds(syslogIds);
        
        syslogDao.deleteAll(listAlerts);
    }
    
    // Deletes every syslog row through the DAO without loading the entities.
    public void clearSyslogsAll() {       
        syslogDao.clearAll();
    }
}
