/*
 * Describes one device configuration file as a serializable bean; every field is read and assigned
 * directly by its getter and setter, with no defaults, checks or conversions, so all start null.
 * Fields cover the node and address, the vendor, type, model and version, the stored file names
 * with md5 and size, the promotion marker, the two config texts and audit data kept both as a name
 * and as an id. Nothing here ties these values to each other or to the file's content, so keeping
 * them consistent is up to the code that fills them.
 */
package com.torritix.wifi.manager.persistent.eo.config;

import java.io.Serializable;
import java.util.Date;

/**
 * A device configuration file, backed up from a node or uploaded; promoted marks the file a node is
 * restored from.
 */
public class ConfigFile implements Serializable {

    private Long fileId;
    private String name;
    private String ipAddress;
    /**
     * nodeId and ipAddress are set separately; nothing here keeps them pointing at the same
     * device.
     */
    private Long nodeId;
    private String fileName;
    private String realFileName;
    private String realName;
    private String fileType;
    private String fromType;
    private String vendor;
    private String deviceType;
    private String deviceModel;
    private String version;
    private String description;
    /**
     * A String rather than a Boolean, so the marker is whatever text the saving code writes and
     * must be compared as text; null means it was never set.
     */
    private String promoted;
    private String promotedParam;
    private String passwordType;
    /**
     * generalConfig and wirelessConfig are plain Strings with no length or format check here.
     */
    private String generalConfig;
    private String wirelessConfig;
    /**
     * Stored as given; this class neither computes the digest nor checks it against the file.
     */
    private String md5;
    /**
     * A Long that stays null until set, so code adding up sizes must skip nulls.
     */
    private Long size;
    /**
     * An Integer, matching the tenantId type in AlertType, ImageInfo and GoogleMap.
     */
    private Integer tenantId;
    private String createBy;
    /**
     * The creator is held twice, as createBy text and createId number, and the updater likewise;
     * each setter changes one without the other.
     */
    private Long createId;
    private Date createTime;
    private String updateBy;
    private Long updateId;
    private Date updateTime;

    public ConfigFile() {
    }

    public Long getFileId() {
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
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

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPromoted() {
        return promoted;
    }

    public void setPromoted(String promoted) {
        this.promoted = promoted;
    }

    public String getPromotedParam() {
        return promotedParam;
    }

    public void setPromotedParam(String promotedParam) {
        this.promotedParam = promotedParam;
    }

    public String getPasswordType() {
        return passwordType;
    }

    public void setPasswordType(String passwordType) {
        this.passwordType = passwordType;
    }

    public String getGeneralConfig() {
        return generalConfig;
    }

    public void setGeneralConfig(String generalConfig) {
        this.generalConfig = generalConfig;
    }

    public String getWirelessConfig() {
        return wirelessConfig;
    }

    public void setWirelessConfig(String wirelessConfig) {
        this.wirelessConfig = wirelessConfig;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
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

    /**
     * Keeps the caller's Date object itself, so later changes to that object show here.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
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

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
