/*
 * Links one node id to one interface index as a pair of Long values with pass-through accessors.
 */
package com.torritix.wifi.manager.persistent.eo.adminconfig;

import java.io.Serializable;

/**
 * A node interface chosen as a traffic source; interfaceId holds the interface index.
 */
public class ConfigAgentSource implements Serializable {

    private Long id;
    private Long nodeId;
    private Long interfaceId;

    public ConfigAgentSource() {
    }

    /**
     * Sets the pair and leaves id null, so new ConfigAgentSource(5L, 2L) has nodeId 5, interfaceId
     * 2 and no id. Both parameters are Long, so swapped arguments still compile.
     */
    public ConfigAgentSource(Long nodeId, Long interfaceId) {
        this.nodeId = nodeId;
        this.interfaceId = interfaceId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Long getInterfaceId() {
        return interfaceId;
    }

    public void setInterfaceId(Long interfaceId) {
        this.interfaceId = interfaceId;
    }
}
