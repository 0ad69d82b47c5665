/*
 * Describes one virtual machine as a serializable bean: virtualHost points to the VirtualHost
 * object it runs on, and the remaining fields hold its name, operating system, image, CPU count,
 * memory size, power state and description. Setters store values as given, with no checks.
 */
package com.torritix.wifi.manager.persistent.eo.virtual;

import java.io.Serializable;

/**
 * A virtual machine running on a VirtualHost.
 */
public class VirtualMachine implements Serializable {

    private Long machineId;
    /**
     * Serializing a machine also serializes this host object, so a non-null VirtualHost here must
     * itself be serializable.
     */
    private VirtualHost virtualHost;
    private String name;
    private String osName;
    private String iosImage;
    /**
     * Boxed, so null means the CPU count is unknown; no lower bound is checked.
     */
    private Integer cpuNumber;
    /**
     * A Double, so fractional sizes are allowed; this class fixes no unit.
     */
    private Double memorySize;
    /**
     * Kept as text; no set of allowed states is defined here.
     */
    private String powerStatus;
    private String description;

    public VirtualMachine() {
    }

    public Long getMachineId() {
        return machineId;
    }

    public void setMachineId(Long machineId) {
        this.machineId = machineId;
    }

    public VirtualHost getVirtualHost() {
        return virtualHost;
    }

    public void setVirtualHost(VirtualHost virtualHost) {
        this.virtualHost = virtualHost;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getIosImage() {
        return iosImage;
    }

    public void setIosImage(String iosImage) {
        this.iosImage = iosImage;
    }

    public Integer getCpuNumber() {
        return cpuNumber;
    }

    public void setCpuNumber(Integer cpuNumber) {
        this.cpuNumber = cpuNumber;
    }

    public Double getMemorySize() {
        return memorySize;
    }

    public void setMemorySize(Double memorySize) {
        this.memorySize = memorySize;
    }

    public String getPowerStatus() {
        return powerStatus;
    }

    public void setPowerStatus(String powerStatus) {
        this.powerStatus = powerStatus;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
