/*
 * Holds, for each agent and tenant, the gateway account id (corpid) and password (pwd) together
 * with the creation record; accessors store and return each field unchanged.
 */
package com.torritix.wifi.manager.persistent.eo.adminconfig;

import java.io.Serializable;
import java.util.Date;

/**
 * The SMS gateway account the notifications are sent through; the password is kept encrypted.
 */
public class ConfigAgentSMS implements Serializable {

    private Integer agentId;
    private Integer tenantId;
    private String corpid;
    /**
     * setPwd stores the string it is given as it is, so any encryption happens before that call
     * and any decryption after getPwd.
     */
    private String pwd;
    private String createBy;
    private Long createId;
    /**
     * The Date is held by reference, so the getter returns the same object the setter received.
     */
    private Date createTime;

    /**
     * Leaves every field null; agentId and tenantId have no default.
     */
    public ConfigAgentSMS() {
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

    public String getCorpid() {
        return corpid;
    }

    public void setCorpid(String corpid) {
        this.corpid = corpid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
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
