/*
 * Records audit entries and pages through them via AuditLogDAO. addAuditLog builds an AuditLog
 * stamped with the current time. When a user is given, the entry also carries that user's name,
 * id, login IP and MAC; without one the name is System and those fields stay unset. The entry is
 * written in its own new transaction, and any save failure is logged and swallowed, so a failed
 * audit write does not reach the caller.
 */
package com.torritix.wifi.manager.dbservice.admin;

import com.torritix.wifi.manager.persistent.dao.admin.AuditLogDAO;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.admin.AuditLog;
import com.torritix.wifi.manager.web.page.Result;

import java.util.Date;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class, RuntimeException.class })
public class AuditlogService {

    @Autowired
    private AuditLogDAO auditLogDao;

    private static final Logger log = Logger.getLogger(AuditlogService.class);

    public Result getPageAuditLogs() {
        return auditLogDao.getPageAuditLogs();
    }

    // REQUIRES_NEW suspends any caller transaction, so this entry commits or rolls back on its
    // own, apart from the caller's work.
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void addAuditLog(UserInfo user, String category, String operation, String target,
            Short status, String description) {
        AuditLog auditLog = new AuditLog();
        auditLog.setCategory(category);
        auditLog.setOperation(operation);
        auditLog.setTarget(target);
        auditLog.setOperationTime(new Date());
        auditLog.setDescription(description);
        if (user == null) { // no user given, log as the system
            auditLog.setUserName("System");
        } else {
            auditLog.setUserName(user.getUserName());
            auditLog.setUserId(user.getUserId());
            auditLog.setLoginIp(user.getLoginIp());
            auditLog.setLoginMac(user.getLoginMac());
        }
        auditLog.setStatus(status);
        try {
            auditLogDao.save(auditLog);
        } catch (Throwable e) {
            log.error(e.getMessage());
        }
    }
}
