/*
 * Serializable holder for a tenant's contact details, type, security policy, linked node group and
 * audit fields, made of bare getters and setters with no checks or defaults.
 */
package com.torritix.wifi.manager.persistent.eo;

import java.io.Serializable;
import java.util.Date;

/**
 * A customer of a shared installation, with the node group that holds its devices.
 */
public class Tenant implements Serializable {

    /**
     * The key is an Integer, while NodeGroup keys on a Long groupId.
     */
    private Integer tenantId;
    private String tenantName;
    private String contact;
    private String email;
    private String phone;
    /**
     * Two free-text address lines; neither is required or validated here.
     */
    private String address1;
    private String address2;
    /**
     * securityPolicy and tenantType are kept as free strings; no set of values is enforced by this
     * class.
     */
    private String securityPolicy;
    private String tenantType;
    /**
     * Holds a reference to the NodeGroup object itself rather than a group id; it is null until
     * setNodegroup is called.
     */
    private NodeGroup nodegroup;
    /**
     * Audit fields pair a user name with a user id for both creation and last update; none are
     * filled in automatically.
     */
    private String createBy;
    private Long createId;
    private Date createTime;
    private String updateBy;
    private Long updateId;
    private Date updateTime;

    /**
     * The no-argument constructor leaves every field null, including nodegroup.
     */
    public Tenant() {
    }

    public Integer getTenantId() {
        return tenantId;
    }

    public void setTenantId(Integer tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getSecurityPolicy() {
        return securityPolicy;
    }

    public void setSecurityPolicy(String securityPolicy) {
        this.securityPolicy = securityPolicy;
    }

    public String getTenantType() {
        return tenantType;
    }

    public void setTenantType(String tenantType) {
        this.tenantType = tenantType;
    }

    public NodeGroup getNodegroup() {
        return nodegroup;
    }

    /**
     * Stores the given reference, so later changes to that NodeGroup are seen through this tenant;
     * null is accepted.
     */
    public void setNodegroup(NodeGroup nodegroup) {
        this.nodegroup = nodegroup;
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
     * updateTime is set only by callers; nothing here refreshes it when the other setters run.
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
