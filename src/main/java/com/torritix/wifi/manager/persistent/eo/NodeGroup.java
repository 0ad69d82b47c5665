/*
 * Plain serializable holder for a node group: identity and name, a type that decides between an
 * explicit member list and the filter fields, a stored device count, the member detail set, and
 * who created and last changed the group and when. Every member is a bare getter or setter, so
 * nothing here ties type, filters, members and count together.
 */
package com.torritix.wifi.manager.persistent.eo;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A named group of nodes, either listed one by one (groupType 1) or matched by the filter fields.
 */
public class NodeGroup implements Serializable {

    private Long groupId;
    private String groupName;
    private Integer groupType;
    /**
     * Stored as given; nothing in this class recounts it from nodegroupdtls, so the two can differ
     * if only one is updated.
     */
    private Integer deviceCount;
    private String description;
    /**
     * The five filter fields are plain strings held for a group that is not a listed one; the
     * class neither parses nor applies them, and any may be null.
     */
    private String filterVendor;
    private String filterDeviceType;
    private String filterModel;
    private String filterLocation;
    private String filterContact;
    /**
     * Comma-separated node ids picked in the form for a static group; not stored.
     */
    private String selectNodeId;
    /**
     * Starts as an empty set, so getNodegroupdtls returns an empty set, not null, for a new group
     * until setNodegroupdtls replaces it.
     */
    private Set<NodeGroupDtl> nodegroupdtls = new HashSet<NodeGroupDtl>(0);
    /**
     * The creator is kept twice, by name and by id; the update fields below follow the same
     * pattern.
     */
    private String createBy;
    private Long createId;
    private Date createTime;
    private String updateBy;
    private Long updateId;
    private Date updateTime;

    public NodeGroup() {
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Integer getGroupType() {
        return groupType;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
    }

    public Integer getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(Integer deviceCount) {
        this.deviceCount = deviceCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFilterVendor() {
        return filterVendor;
    }

    public void setFilterVendor(String filterVendor) {
        this.filterVendor = filterVendor;
    }

    public String getFilterDeviceType() {
        return filterDeviceType;
    }

    public void setFilterDeviceType(String filterDeviceType) {
        this.filterDeviceType = filterDeviceType;
    }

    public String getFilterModel() {
        return filterModel;
    }

    public void setFilterModel(String filterModel) {
        this.filterModel = filterModel;
    }

    public String getFilterLocation() {
        return filterLocation;
    }

    public void setFilterLocation(String filterLocation) {
        this.filterLocation = filterLocation;
    }

    public String getFilterContact() {
        return filterContact;
    }

    public void setFilterContact(String filterContact) {
        this.filterContact = filterContact;
    }

    public String getSelectNodeId() {
        return selectNodeId;
    }

    public void setSelectNodeId(String selectNodeId) {
        this.selectNodeId = selectNodeId;
    }

    public Set<NodeGroupDtl> getNodegroupdtls() {
        return nodegroupdtls;
    }

    /**
     * Replaces the set reference itself rather than copying entries, and accepts null, after which
     * getNodegroupdtls returns null.
     */
    public void setNodegroupdtls(Set<NodeGroupDtl> nodegroupdtls) {
        this.nodegroupdtls = nodegroupdtls;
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

    /**
     * Like every setter here it checks nothing, so updateTime may be set earlier than createTime.
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
