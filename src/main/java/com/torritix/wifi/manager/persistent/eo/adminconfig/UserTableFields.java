/*
 * Records, for each user and table name, the chosen columns as one string, plus the time the
 * choice was made; accessors store and return each field unchanged.
 */
package com.torritix.wifi.manager.persistent.eo.adminconfig;

import java.io.Serializable;
import java.util.Date;

/**
 * The columns a user chose to show in one table of the console.
 */
public class UserTableFields implements Serializable {

    private Integer id;
    private Long userId;
    private String tableName;
    /**
     * A single string rather than a list; this class never parses it, so splitting it into column
     * names is left to the code that reads it.
     */
    private String defaultFields;
    private Date createTime;

    public UserTableFields() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getDefaultFields() {
        return defaultFields;
    }

    public void setDefaultFields(String defaultFields) {
        this.defaultFields = defaultFields;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
