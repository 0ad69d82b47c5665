/*
 * Holds, for each agent and tenant, the mail server host and port, the sender address and
 * password, whether authentication and SSL are on, and the creation record. testAddress travels on
 * the same object for the settings form, beside the configuration fields. Accessors only store or
 * return their field.
 */
package com.torritix.wifi.manager.persistent.eo.adminconfig;

import java.io.Serializable;
import java.util.Date;

/**
 * The mail server the notifications and reports are sent through; the password is kept encrypted.
 */
public class ConfigAgentEmail implements Serializable {

    private Integer agentId;
    private Integer tenantId;
    private String emailServer;
    /**
     * The port is a string, so a value such as 587 must be parsed into a number before a
     * connection is opened; text that is not a number is not rejected here.
     */
    private String emailPort;
    private String emailAddress;
    private String emailPassword;
    /**
     * Both flags are boxed Booleans, so null is a third state besides true and false, and unboxing
     * it in a condition throws NullPointerException.
     */
    private Boolean authenEnable;
    private Boolean sslEnable;
    /**
     * Address a test mail goes to from the settings page; not stored.
     */
    private String testAddress;
    private String createBy;
    private Long createId;
    /**
     * Stored and returned as the same Date object, with no copy made in either direction.
     */
    private Date createTime;

    /**
     * Leaves every field null, so both flags start out neither on nor off.
     */
    public ConfigAgentEmail() {
    }

    public Integer getAgentId() {
        return agentId;
    }

    public void setAgentId(Integer agentId) {
        this.agentId = agentId;
    }

    public Integer getTenantId() {
        return tenantId;
    }

    public void setTenantId(Integer tenantId) {
        this.tenantId = tenantId;
    }

    public String getEmailServer() {
        return emailServer;
    }

    public void setEmailServer(String emailServer) {
        this.emailServer = emailServer;
    }

    public String getEmailPort() {
        return emailPort;
    }

    public void setEmailPort(String emailPort) {
        this.emailPort = emailPort;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getEmailPassword() {
        return emailPassword;
    }

    public void setEmailPassword(String emailPassword) {
        this.emailPassword = emailPassword;
    }

    public Boolean getAuthenEnable() {
        return authenEnable;
    }

    public void setAuthenEnable(Boolean authenEnable) {
        this.authenEnable = authenEnable;
    }

    public Boolean getSslEnable() {
        return sslEnable;
    }

    public void setSslEnable(Boolean sslEnable) {
        this.sslEnable = sslEnable;
    }

    public String getTestAddress() {
        return testAddress;
    }

    public void setTestAddress(String testAddress) {
        this.testAddress = testAddress;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public Long getCreateId() {
        return createId;
    }

    public void setCreateId(Long createId) {
        this.createId = createId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
