/*
 * Holds one backup profile as a serializable bean whose getters and setters read and assign fields
 * directly. The only field with a starting value is backupTargets, an empty set, so a new profile
 * can have targets added through getBackupTargets().add without first calling a setter. Whether
 * mail is sent is recorded by sendEmail and mailTo, but this class does not act on either.
 */
package com.torritix.wifi.manager.persistent.eo.config;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A configuration backup profile: the devices to back up (backupTargets) and where the result is
 * mailed.
 */
public class BackupProfile implements Serializable {

    private Long backupId;
    private String name;
    private String description;
    private String fileName;
    private String version;
    /**
     * A Boolean with no default, so it reads as null, not false, until set.
     */
    private Boolean sendEmail;
    private String mailTo;
    /**
     * Membership in this HashSet relies on BackupTarget's equals and hashCode; a target whose
     * hashed fields change after it is added may no longer be found or removed.
     */
    private Set<BackupTarget> backupTargets = new HashSet<BackupTarget>(0);
    private String createBy;
    private Date createTime;
    private String updateBy;
    private Date updateTime;

    public BackupProfile() {
    }

    public Long getBackupId() {
        return backupId;
    }

    public void setBackupId(Long backupId) {
        this.backupId = backupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Boolean getSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(Boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    public String getMailTo() {
        return mailTo;
    }

    public void setMailTo(String mailTo) {
        this.mailTo = mailTo;
    }

    public Set<BackupTarget> getBackupTargets() {
        return backupTargets;
    }

    /**
     * Stores the given set itself, not a copy, and accepts null, after which getBackupTargets
     * returns null.
     */
    public void setBackupTargets(Set<BackupTarget> backupTargets) {
        this.backupTargets = backupTargets;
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
