/*
 * Holds one set of login details for virtual hosts as a serializable bean: a name, the user name
 * and password, protocol and port, plus tenant and creator. Setters store values as given, and
 * getters return them unchanged, with no checks or conversion.
 */
package com.torritix.wifi.manager.persistent.eo.virtual;

import java.io.Serializable;
import java.util.Date;

/**
 * The login used to reach virtual hosts.
 */
public class VirtualCredential implements Serializable {

    private Long credentialId;
    private String name;
    private String userName;
    /**
     * Returned by getPassword exactly as it was set.
     */
    private String password;
    private String protocol;
    /**
     * Boxed, so null means no port was given; no range is checked.
     */
    private Integer port;
    /**
     * An Integer tenant id, while credentialId is a Long.
     */
    private Integer tenantId;
    private String createBy;
    /**
     * Set by callers; nothing here stamps the time automatically.
     */
    private Date createTime;

    public VirtualCredential() {
    }

    public Long getCredentialId() {
        return credentialId;
    }

    public void setCredentialId(Long credentialId) {
        this.credentialId = credentialId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public Integer getTenantId() {
        return tenantId;
    }

    public void setTenantId(Integer tenantId) {
        this.tenantId = tenantId;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
