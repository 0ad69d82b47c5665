/*
 * Transactional pass-through to TrapAlertDAO for paging, saving and deleting trap alerts. Each
 * call runs in a Spring transaction rolled back on exceptions.
 */
package com.torritix.wifi.manager.dbservice.alert;

import com.torritix.wifi.manager.persistent.dao.alert.TrapAlertDAO;
import com.torritix.wifi.manager.persistent.eo.alert.TrapAlert;
import com.torritix.wifi.manager.web.page.Result;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * TrapService
 *
 */
@Service
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class, RuntimeException.class })
public class TrapService {
    
    /** trapDao variable*/
    @Autowired
    private TrapAlertDAO trapDao;

    public Result getPageTrapAlert() {
        return trapDao.getPageTrapAlert();
    }

    public void saveTrapAlert(TrapAlert trapAlert) {
        trapDao.save(trapAlert);
    }

    // Loads the entities for the id string and deletes only those found; unknown ids are ignored.
    public void clearTrapAlerts(String trapIds) {
        List<TrapAlert> listAlerts = trapDao.getTrapAlertByIds(trapIds);
        trapDao.deleteAll(listAlerts);
    }
    
    // Removes all trap alerts through the DAO in one call, without loading them.
    public void clearTrapAll() {
        trapDao.clearAll();
    }
}
