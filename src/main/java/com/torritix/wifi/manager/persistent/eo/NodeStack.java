package com.torritix.wifi.manager.persistent.eo;

import java.io.Serializable;

/**
 * One member unit of a stacked switch, found by its serial number or MAC address.
 */
public class NodeStack implements Serializable {

    private Long stackId;
    private Long nodeId;
    private String serialNum;
    private String macAddress;
    /**
     * Boxed, so it can stay null when never set; toDataString then prints it as the word null.
     */
    private Integer master;

    public NodeStack() {
    }

    public Long getStackId() {
        return stackId;
    }

    public void setStackId(Long stackId) {
        this.stackId = stackId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public Integer getMaster() {
        return master;
    }

    public void setMaster(Integer master) {
        this.master = master;
    }

    /**
     * One-line summary of the stack member for the log, in the manner of NodeInfo.toDataString.
     */
    public String toDataString() {
        // String concatenation turns any unset field into the text null instead of throwing.
        // stackId is not part of this summary.
        return "[nodeId=" + nodeId + "] [serialNum=" + serialNum + "] [macAddress=" + macAddress
                + "] [master=" + master + "]";
    }
}
