/*
 * Describes one storage volume on a node: number, name, level, status, total size and free size,
 * linked to its node by a plain Long nodeId. Accessors store and return values unchanged.
 */
package com.torritix.wifi.manager.persistent.eo;

import java.io.Serializable;

public class NodeStorageVolume implements Serializable {
	
	private Long volumeId;
	private Long nodeId;
	private Integer volumeNumber;
	private String volumeName;
	/**
	 * Free text; no list of allowed values is checked here.
	 */
	private String radioLevel;
	private String volumeStatus;
	/**
	 * Size and free size are not tied together in code: nothing enforces free <= size. Used space
	 * is size minus free, for example 100.0 - 40.0 = 60.0 in the same unit.
	 */
	private Double volumeSize;
	private Double volumeFreeSize;
	
	public Long getVolumeId() {
		return volumeId;
	}
	public void setVolumeId(Long volumeId) {
		this.volumeId = volumeId;
	}
	public Long getNodeId() {
		return nodeId;
	}
	public void setNodeId(Long nodeId) {
		this.nodeId = nodeId;
	}
	public Integer getVolumeNumber() {
		return volumeNumber;
	}
	public void setVolumeNumber(Integer volumeNumber) {
		this.volumeNumber = volumeNumber;
	}
	public String getVolumeName() {
		return volumeName;
	}
	public void setVolumeName(String volumeName) {
		this.volumeName = volumeName;
	}
	public String getRadioLevel() {
		return radioLevel;
	}
	public void setRadioLevel(String radioLevel) {
		this.radioLevel = radioLevel;
	}
	public String getVolumeStatus() {
		return volumeStatus;
	}
	public void setVolumeStatus(String volumeStatus) {
		this.volumeStatus = volumeStatus;
	}
	public Double getVolumeSize() {
		return volumeSize;
	}
	public void setVolumeSize(Double volumeSize) {
		this.volumeSize = volumeSize;
	}
	public Double getVolumeFreeSize() {
		return volumeFreeSize;
	}
	public void setVolumeFreeSize(Double volumeFreeSize) {
		this.volumeFreeSize = volumeFreeSize;
	}
	
}
