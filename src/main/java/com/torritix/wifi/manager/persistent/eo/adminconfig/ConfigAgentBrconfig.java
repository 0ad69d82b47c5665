/*
 * Holds, for each agent and tenant, the server address, account, directory and retention count for
 * backup copies, together with who created the entry and when. Accessors only store or return
 * their field, so the encrypted password passes through unchanged and count gets no range check
 * here.
 */
package com.torritix.wifi.manager.persistent.eo.adminconfig;

import java.io.Serializable;
import java.util.Date;

/**
 * The CIFS share the system backups are copied to, and how many are kept; the password is kept
 * encrypted.
 */
public class ConfigAgentBrconfig implements Serializable {

    private Integer agentId;
    private Integer tenantId;
    private String serverIp;
    private String suserName;
    private String spassword;
    private String directoryPath;
    /**
     * A boxed Integer that stays null until set; unboxing a null count, for example in a
     * comparison with the number of existing backups, throws NullPointerException.
     */
    private Integer count;
    private String createBy;
    /**
     * createId is a Long, the same type as the userId of UserInfo, while createBy is a separate
     * string; this class does not keep the two in step.
     */
    private Long createId;
    private Date createTime;

    public ConfigAgentBrconfig() {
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

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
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
