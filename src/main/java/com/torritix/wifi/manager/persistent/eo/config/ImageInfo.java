/*
 * Describes one firmware image as a serializable bean; each getter and setter reads or assigns its
 * field directly and every field is null after the no-arg constructor. Its file fields match those
 * of ConfigFile by name and type, yet it keeps no updateBy, so the last updater is known only by
 * updateId.
 */
package com.torritix.wifi.manager.persistent.eo.config;

import java.io.Serializable;
import java.util.Date;

/**
 * A firmware image uploaded for a device type.
 */
public class ImageInfo implements Serializable {

    private Long imageId;
    private String fileName;
    private String realFileName;
    private String realName;
    private String vendor;
    private String deviceType;
    private String deviceModel;
    private String version;
    /**
     * A Long that stays null until set; nothing here compares it to the stored file's real length.
     */
    private Long size;
    /**
     * Held as given text; this class neither computes the digest nor checks its format or case.
     */
    private String md5;
    private String description;
    /**
     * tenantId is an Integer while createId and updateId are Longs, so the two kinds of id cannot
     * be mixed without conversion.
     */
    private Integer tenantId;
    private String createBy;
    /**
     * createBy and createId are set independently, so one can be filled while the other is null.
     */
    private Long createId;
    private Date createTime;
    private Long updateId;
    private Date updateTime;

    public ImageInfo() {
    }

    public Long getImageId() {
        return imageId;
    }

    public void setImageId(Long imageId) {
        this.imageId = imageId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getRealFileName() {
        return realFileName;
    }

    public void setRealFileName(String realFileName) {
        this.realFileName = realFileName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public Long getUpdateId() {
        return updateId;
    }

    public void setUpdateId(Long updateId) {
        this.updateId = updateId;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * Keeps the caller's Date object itself rather than a copy.
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
