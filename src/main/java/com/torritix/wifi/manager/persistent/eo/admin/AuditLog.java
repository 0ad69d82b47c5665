/*
 * Carries one audit entry as a serializable bean: who acted (userId, userName), what was done
 * (category, operation, target, status, description), from where (loginIp, loginMac) and when
 * (operationTime). The identity and address fields have the same names as the matching fields of
 * UserInfo, and every accessor only stores or returns its field with no validation.
 */
package com.torritix.wifi.manager.persistent.eo.admin;

import java.io.Serializable;
import java.util.Date;

/**
 * One operation a user (or the system) did, kept for the audit log page.
 */
public class AuditLog implements Serializable {

    private Long logId;
    private Long userId;
    private String userName;
    private String category;
    private String operation;
    private String target;
    /**
     * A Short rather than an Integer, so a literal must be cast, as in setStatus((short) 1);
     * passing a plain int literal such as setStatus(1) does not compile.
     */
    private Short status;
    private String description;
    private String loginIp;
    private String loginMac;
    private Date operationTime;

    /**
     * Leaves every field null, including logId, which stays unset until a value is assigned.
     */
    public AuditLog() {
    }

    public Long getLogId() {
        return logId;
    }

    public void setLogId(Long logId) {
        this.logId = logId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public String getLoginMac() {
        return loginMac;
    }

    public void setLoginMac(String loginMac) {
        this.loginMac = loginMac;
    }

    public Date getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(Date operationTime) {
        this.operationTime = operationTime;
    }
}
