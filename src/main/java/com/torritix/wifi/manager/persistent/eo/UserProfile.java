/*
 * Holds one role as a serializable bean whose fields are read and written only through plain
 * getters and setters, with no checks or conversion; a UserInfo points at one of these through its
 * profile field. Every field is a boxed or reference type, so each starts as null until it is set.
 */
package com.torritix.wifi.manager.persistent.eo;

import java.io.Serializable;
import java.util.Date;

/**
 * A role: the names of the pages a user of this profile may read and may change.
 */
public class UserProfile implements Serializable {

    private Integer profileId;
    private String profileName;
    private String readProfiles;
    private String writeProfiles;
    /**
     * A boxed Boolean, so an unset value stays null, and unboxing it in a condition such as if
     * (p.getIsDefault()) throws NullPointerException.
     */
    private Boolean isDefault;
    private String createBy;
    private Long createId;
    private Date createTime;

    public UserProfile() {
    }

    public Integer getProfileId() {
        return profileId;
    }

    public void setProfileId(Integer profileId) {
        this.profileId = profileId;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getReadProfiles() {
        return readProfiles;
    }

    public void setReadProfiles(String readProfiles) {
        this.readProfiles = readProfiles;
    }

    public String getWriteProfiles() {
        return writeProfiles;
    }

    public void setWriteProfiles(String writeProfiles) {
        this.writeProfiles = writeProfiles;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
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

    /**
     * Returns the same Date object that is held, so changing it through the returned reference
     * also changes this profile.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
