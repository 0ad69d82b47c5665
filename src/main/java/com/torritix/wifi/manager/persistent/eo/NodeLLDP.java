/*
 * Records a link between two interfaces, named end a and end z, with a node id for each end, a
 * link speed and an update time. The node ids are stored on their own and are not read from the
 * interfaces.
 */
package com.torritix.wifi.manager.persistent.eo;

import java.io.Serializable;
import java.util.Date;

public class NodeLLDP implements Serializable {
	private Long id;
	private NodeInterface aInterface;
	private NodeInterface zInterface;
	/**
	 * Explicit null here matches the default value, so these ids stay null until a setter runs.
	 */
	private Long  aNodeId = null;
	private Long  zNodeId = null;
	/**
	 * The link's own speed, separate from the speed held by either NodeInterface.
	 */
	private Long speed;
	private Date updateTime;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public NodeInterface getaInterface() {
		return aInterface;
	}
	public void setaInterface(NodeInterface aInterface) {
		this.aInterface = aInterface;
	}
	public NodeInterface getzInterface() {
		return zInterface;
	}
	public void setzInterface(NodeInterface zInterface) {
		this.zInterface = zInterface;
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
	public Long getzNodeId() {
		return zNodeId;
	}
	public void setzNodeId(Long zNodeId) {
		this.zNodeId = zNodeId;
	}
	public Long getaNodeId() {
		return aNodeId;
	}
	public void setaNodeId(Long aNodeId) {
		this.aNodeId = aNodeId;
	}
}
