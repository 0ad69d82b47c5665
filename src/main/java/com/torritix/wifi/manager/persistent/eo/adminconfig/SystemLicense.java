/*
 * Holds one licence: its name, key and secret, the maximum count it allows, its registered and
 * built-in flags, its end time, and who created and last updated it and when. Accessors store and
 * return each field unchanged, so nothing here checks endTime against the clock or maxCount
 * against any count.
 */
package com.torritix.wifi.manager.persistent.eo.adminconfig;

import java.io.Serializable;
import java.util.Date;

/**
 * A licence registered with the licence server; register is 1 once it is registered and isDefault
 * is 1 for the built-in one.
 */
public class SystemLicense implements Serializable {

    private Long id;
    private String name;
    private String key;
    private String secret;
    private Integer maxCount;
    /**
     * register and isDefault are Integers, unlike the Boolean isDefault of UserProfile, so a check
     * must compare with 1. For example, Integer.valueOf(1).equals(getRegister()) also gives false
     * for null instead of throwing.
     */
    private Integer register;
    private Integer isDefault;
    /**
     * Date objects are held by reference, so each getter returns the same instance its setter
     * received.
     */
    private Date endTime;
    private String createBy;
    private Date createTime;
    private String updateBy;
    private Date updateTime;

    /**
     * Leaves every field null, including both flags.
     */
    public SystemLicense() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }

    public Integer getRegister() {
        return register;
    }

    public void setRegister(Integer register) {
        this.register = register;
    }

    public Integer getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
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

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
