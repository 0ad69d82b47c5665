/*
 * A serializable record for one virtual host: identity and address, type, status codes, CPU and
 * memory sizes, tenant, creation data, product name and version. It also holds a set of its
 * virtual machines and two forms of credential, an object reference and a string. getStatusStr
 * turns the numeric status into a label through PropertyCache; every other member only stores or
 * returns a field.
 */
package com.torritix.wifi.manager.persistent.eo.virtual;

import com.torritix.wifi.manager.comm.cache.PropertyCache;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class VirtualHost implements Serializable {

    private Long hostId;
    /**
     * Credential object; it is a separate field from the credentials string below, and nothing
     * here keeps the two in step.
     */
    private VirtualCredential virtualCredential;
    private String name;
    private String ipAddress;
    private String hostType;
    private Short status;
    private Short pollingStatus;
    private Integer cpuNum;
    private Integer tenantId;
    private Double memorySize;
    private String createBy;
    private Date createTime;
    private String productionName;
    private String productionVersion;
    /**
     * Starts empty so a host built with the no-argument constructor returns an empty set rather
     * than null.
     */
    private Set<VirtualMachine> virtualMachines = new HashSet<VirtualMachine>(0);
    private String credentials;

    public VirtualHost() {
    }

    /**
     * Stores the given set itself, so a null argument replaces the empty default. hostId,
     * tenantId, the creation fields, the product fields and credentials are left null.
     */
    public VirtualHost(VirtualCredential virtualCredential, String name, String ipAddress, String hostType,
            Short status, Short pollingStatus, Integer cpuNum, Double memorySize, Set<VirtualMachine> virtualMachines) {
        this.virtualCredential = virtualCredential;
        this.name = name;
        this.ipAddress = ipAddress;
        this.hostType = hostType;
        this.status = status;
        this.pollingStatus = pollingStatus;
        this.cpuNum = cpuNum;
        this.memorySize = memorySize;
        this.virtualMachines = virtualMachines;
    }

    public Long getHostId() {
        return this.hostId;
    }

    public void setHostId(Long hostId) {
        this.hostId = hostId;
    }

    public VirtualCredential getVirtualCredential() {
        return this.virtualCredential;
    }

    public void setVirtualCredential(VirtualCredential virtualCredential) {
        this.virtualCredential = virtualCredential;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getHostType() {
        return this.hostType;
    }

    public void setHostType(String hostType) {
        this.hostType = hostType;
    }

    public Short getStatus() {
        return this.status;
    }

    public String getStatusStr() {
        // Looks up the label for the current status code under the "virtual.hostStatus" group; the
        // Short is passed as is, so a null status reaches the lookup unchanged.
        return PropertyCache.getPropertyLable("virtual.hostStatus", status);
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public Short getPollingStatus() {
        return this.pollingStatus;
    }

    public void setPollingStatus(Short pollingStatus) {
        this.pollingStatus = pollingStatus;
    }

    public Integer getCpuNum() {
        return this.cpuNum;
    }

    public void setCpuNum(Integer cpuNum) {
        this.cpuNum = cpuNum;
    }

    public Integer getTenantId() {
        return tenantId;
    }

    public void setTenantId(Integer tenantId) {
        this.tenantId = tenantId;
    }

    public Double getMemorySize() {
        return this.memorySize;
    }

    public void setMemorySize(Double memorySize) {
        this.memorySize = memorySize;
    }

    /**
     * Returns the host's own set, not a copy, so changes through it affect this host.
     */
    public Set<VirtualMachine> getVirtualMachines() {
        return this.virtualMachines;
    }

    public void setVirtualMachines(Set<VirtualMachine> virtualMachines) {
        this.virtualMachines = virtualMachines;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    /**
     * java.util.Date is mutable and the same object is returned, so changing it through the getter
     * changes this host's value too.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getProductionName() {
        return productionName;
    }

    public void setProductionName(String productionName) {
        this.productionName = productionName;
    }

    public String getProductionVersion() {
        return productionVersion;
    }

    public void setProductionVersion(String productionVersion) {
        this.productionVersion = productionVersion;
    }

    public String getCredentials() {
        return credentials;
    }

    public void setCredentials(String credentials) {
        this.credentials = credentials;
    }
}
