/*
 * Holds one allowed login address together with the name of the person who added it and when;
 * accessors store and return each field unchanged.
 */
package com.torritix.wifi.manager.persistent.eo.adminconfig;

import java.io.Serializable;
import java.util.Date;

/**
 * An address allowed to log in when the login address check is on.
 */
public class ConfigLoginIP implements Serializable {

    private Long id;
    private String ipAddress;
    private String createBy;
    private Date createTime;

    public ConfigLoginIP() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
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
