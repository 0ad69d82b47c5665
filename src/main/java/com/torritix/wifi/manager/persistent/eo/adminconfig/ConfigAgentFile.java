/*
 * Holds, for each agent and tenant, the share server address, account, password and directory for
 * configuration copies, an enable flag, and the creation record. Accessors only store or return
 * their field, with no conversion.
 */
package com.torritix.wifi.manager.persistent.eo.adminconfig;

import java.io.Serializable;
import java.util.Date;

/**
 * The CIFS share configuration files are copied to when enable is not 0; the password is kept
 * encrypted.
 */
public class ConfigAgentFile implements Serializable {

    /**
     * Has the same shape as ConfigAgentBrconfig except that the retention count is replaced by the
     * enable flag; agentId and tenantId start as null.
     */
    private Integer agentId;
    private Integer tenantId;
    private String serverIp;
    private String suserName;
    private String spassword;
    private String directoryPath;
    /**
     * An Integer, not a Boolean, so any non-zero value counts as enabled and 1 and 2 both turn
     * copying on; unboxing a null value to compare it with 0 throws NullPointerException.
     */
    private Integer enable;
    private String createBy;
    private Long createId;
    private Date createTime;

    public ConfigAgentFile() {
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

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getSuserName() {
        return suserName;
    }

    public void setSuserName(String suserName) {
        this.suserName = suserName;
    }

    public String getSpassword() {
        return spassword;
    }

    public void setSpassword(String spassword) {
        this.spassword = spassword;
    }

    public String getDirectoryPath() {
        return directoryPath;
    }

    public void setDirectoryPath(String directoryPath) {
        this.directoryPath = directoryPath;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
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
