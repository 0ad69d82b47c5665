/*
 * Holds one network interface of a node as a serializable bean with no logic beyond getters and
 * setters. The owning node can be set as a NodeInfo object, as a plain nodeId, or both, and the
 * class does not keep the two in step. Speed and MTU each have two independent fields,
 * speed/interfaceSpeed and mtu/interfaceMTU, and writing one leaves its partner unchanged. The
 * administrative status can be reached under two accessor names, which share one field.
 */
package com.torritix.wifi.manager.persistent.eo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class NodeInterface implements Serializable {
	
	private Long interfaceId;  	
	
	/**
	 * Object link to the owning node; nodeId further down is a separate field, so setting this
	 * does not fill it in.
	 */
	private NodeInfo nodeinfo;
	
    private Integer interfaceIndex;  	
    
    private String name;  	
    
    /**
     * Also read and written by getStatus/setStatus, so a value set through either pair shows up in
     * both getters.
     */
    private String adminStatus;  	
    
    private String operationalStatus;

    private String interfaceType;  	
    
    private String description;
    
    
    /**
     * Independent of interfaceSpeed; callers must decide which of the two they fill and read.
     */
    private Long speed;  	
    
    /**
     * Independent of interfaceMTU; nothing copies a value between them.
     */
    private Long mtu;
    
    
    private Date updateTime;  	
	
    //直接存储MAC地址
    private String macAddress;

	private String deviceName;
	
	//设备Node id
	private Long nodeId;
    
    //最大传输单元
    private Long interfaceMTU;
    
    private Long interfaceSpeed;
    
    /**
     * Kept as a String rather than a Date like updateTime, so no parsing or format check happens
     * here.
     */
    private String lastChangeTime;
    
    /**
     * BigDecimal, unlike the Long counters below, so these values are not capped at Long.MAX_VALUE
     * (9223372036854775807).
     */
    private BigDecimal transmittedOctets;
    private BigDecimal receivedOctets;

    /**
     * Error and discard counters stay null until set; no default of zero is applied.
     */
    private Long inboundErrors;
    private Long outboundErrors;
    private Long inboundDiscards;
    private Long outboundDiscards;
    
    /**
     * Leaves every field null, including nodeinfo and interfaceId.
     */
    public NodeInterface(){
    	
    }
    /**
     * The status argument is stored in adminStatus. interfaceId, mtu, macAddress, deviceName,
     * nodeId, interfaceMTU, interfaceSpeed, lastChangeTime and all counters stay null.
     */
    public NodeInterface(NodeInfo nodeinfo,
			Integer interfaceIndex, String name, String status,
			String operationalStatus, String interfaceType, String description,
			Long speed,  Date updateTime) {
		super();
		this.nodeinfo = nodeinfo;
		this.interfaceIndex = interfaceIndex;
		this.name = name;
		this.adminStatus = status;
		this.operationalStatus = operationalStatus;
		this.interfaceType = interfaceType;
		this.description = description;
		this.speed = speed;
		this.updateTime = updateTime;
	}
	public Long getInterfaceId() {
		return interfaceId;
	}
	public void setInterfaceId(Long interfaceId) {
		this.interfaceId = interfaceId;
	}
	public NodeInfo getNodeinfo() {
		return nodeinfo;
	}
	public void setNodeinfo(NodeInfo nodeinfo) {
		this.nodeinfo = nodeinfo;
	}

	public Integer getInterfaceIndex() {
		return interfaceIndex;
	}
	public void setInterfaceIndex(Integer interfaceIndex) {
		this.interfaceIndex = interfaceIndex;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	

	public Long getMtu() {
		return mtu;
	}
	public void setMtu(Long mtu) {
		this.mtu = mtu;
	}
	
	
	public String getAdminStatus() {
		return adminStatus;
	}
	public void setAdminStatus(String adminStatus) {
		this.adminStatus = adminStatus;
	}
	/**
	 * Alias of getAdminStatus: it returns the same adminStatus field.
	 */
	public String getStatus() {
		return adminStatus;
	}
	public void setStatus(String status) {
		this.adminStatus = status;
	}
	public String getOperationalStatus() {
		return operationalStatus;
	}
	public void setOperationalStatus(String operationalStatus) {
		this.operationalStatus = operationalStatus;
	}
	public String getInterfaceType() {
		return interfaceType;
	}
	public void setInterfaceType(String interfaceType) {
		this.interfaceType = interfaceType;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Long getSpeed() {
		return speed;
	}
	public void setSpeed(Long speed) {
		this.speed = speed;
	}
	
	public Date getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	 /**
	  * Returns its own field, not mtu, so the two can differ.
	  */
	 public Long getInterfaceMTU() {
        return interfaceMTU;
    }

    public void setInterfaceMTU(Long interfaceMTU) {
        this.interfaceMTU = interfaceMTU;
    }

    /**
     * Returns its own field, not speed, so the two can differ.
     */
    public Long getInterfaceSpeed() {
        return interfaceSpeed;
    }

    public void setInterfaceSpeed(Long interfaceSpeed) {
        this.interfaceSpeed = interfaceSpeed;
    }
    
    public String getLastChangeTime() {
        return lastChangeTime;
    }

    public void setLastChangeTime(String lastChangeTime) {
        this.lastChangeTime = lastChangeTime;
    }
    public BigDecimal getTransmittedOctets() {
        return transmittedOctets;
    }

    public void setTransmittedOctets(BigDecimal transmittedOctets) {
        this.transmittedOctets = transmittedOctets;
    }
    public BigDecimal getReceivedOctets() {
        return receivedOctets;
    }

    public void setReceivedOctets(BigDecimal receivedOctets) {
        this.receivedOctets = receivedOctets;
    }
    public Long getInboundErrors() {
        return inboundErrors;
    }

    public void setInboundErrors(Long inboundErrors) {
        this.inboundErrors = inboundErrors;
    }
    public Long getOutboundErrors() {
        return outboundErrors;
    }

    public void setOutboundErrors(Long outboundErrors) {
        this.outboundErrors = outboundErrors;
    }
    public Long getInboundDiscards() {
        return inboundDiscards;
    }

    public void setInboundDiscards(Long inboundDiscards) {
        this.inboundDiscards = inboundDiscards;
    }
    public Long getOutboundDiscards() {
        return outboundDiscards;
    }

    public void setOutboundDiscards(Long outboundDiscards) {
        this.outboundDiscards = outboundDiscards;
    }

    public String getMacAddress() {
		return macAddress;
	}
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public Long getNodeId() {
		return nodeId;
	}
	public void setNodeId(Long nodeId) {
		this.nodeId = nodeId;
	}
}
