/*
 * Describes one physical disk in a node's storage: identifiers, serial and model, ATA error count,
 * capacity, interface, state and temperature. It points to its node only through a plain Long
 * nodeId, not a NodeInfo object as NodeInterface and NodeSsid do. It is a serializable bean with
 * plain accessors and no checks on any value.
 */
package com.torritix.wifi.manager.persistent.eo;

import java.io.Serializable;

public class NodeStorageDisk implements Serializable {
	
	private Long storageId;
	/**
	 * Plain id of the owning node; no object reference is kept, so loading the node is left to the
	 * caller.
	 */
	private Long nodeId;
	/**
	 * diskNumber and diskId are kept side by side and neither is derived from the other.
	 */
	private Integer diskNumber;
	private String diskId;
	private String diskSlotName;
	private String diskSerial;
	private String diskModel;
	/**
	 * Long wrapper, so null means no count was set, which differs from zero.
	 */
	private Long ataError;
	/**
	 * A Double with no unit fixed by this class; producers and readers must agree on the unit.
	 */
	private Double diskCapacity;
	private String diskInterface;
	private String diskState;
	/**
	 * An Integer, so only whole degrees fit; a reading such as 41.6 must be rounded before it is
	 * stored.
	 */
	private Integer diskTemperature;
	
	public Long getStorageId() {
		return storageId;
	}
	public void setStorageId(Long storageId) {
		this.storageId = storageId;
	}
	public Long getNodeId() {
		return nodeId;
	}
	public void setNodeId(Long nodeId) {
		this.nodeId = nodeId;
	}
	public Integer getDiskNumber() {
		return diskNumber;
	}
	public void setDiskNumber(Integer diskNumber) {
		this.diskNumber = diskNumber;
	}
	public String getDiskId() {
		return diskId;
	}
	public void setDiskId(String diskId) {
		this.diskId = diskId;
	}
	public String getDiskSlotName() {
		return diskSlotName;
	}
	public void setDiskSlotName(String diskSlotName) {
		this.diskSlotName = diskSlotName;
	}
	public String getDiskSerial() {
		return diskSerial;
	}
	public void setDiskSerial(String diskSerial) {
		this.diskSerial = diskSerial;
	}
	public String getDiskModel() {
		return diskModel;
	}
	public void setDiskModel(String diskModel) {
		this.diskModel = diskModel;
	}
	public Long getAtaError() {
		return ataError;
	}
	public void setAtaError(Long ataError) {
		this.ataError = ataError;
	}
	public Double getDiskCapacity() {
		return diskCapacity;
	}
	public void setDiskCapacity(Double diskCapacity) {
		this.diskCapacity = diskCapacity;
	}
	public String getDiskInterface() {
		return diskInterface;
	}
	public void setDiskInterface(String diskInterface) {
		this.diskInterface = diskInterface;
	}
	public String getDiskState() {
		return diskState;
	}
	public void setDiskState(String diskState) {
		this.diskState = diskState;
	}
	public Integer getDiskTemperature() {
		return diskTemperature;
	}
	public void setDiskTemperature(Integer diskTemperature) {
		this.diskTemperature = diskTemperature;
	}
	
}
