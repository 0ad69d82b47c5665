/*
 * Holds one node of a path. The only constructor supplies the label, path and tooltip, while
 * nodeId, nodeScolor and nodeStatus are set afterwards. nodeScolor and nodeStatus start as empty
 * strings and nodeId starts null. A node built without calling setters therefore reports "" for
 * both and null for its id.
 */
package com.torritix.wifi.manager.web.mo.map;

public class PathJson {

	private String nodeId;
	private String nodeLabel;
	private String nodePath;
	private String nodeTooltip;
	private String nodeScolor = "";
	private String nodeStatus = "";

	/**
	 * There is no no-argument constructor, so every instance needs all three values when it is
	 * created. Null arguments are stored as they are.
	 */
	public PathJson(String _nodeLabel, String _nodePath, String _nodeTooltip) {
		nodeLabel = _nodeLabel;
		nodePath = _nodePath;
		nodeTooltip = _nodeTooltip;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeLabel() {
		return nodeLabel;
	}

	public void setNodeLabel(String nodeLabel) {
		this.nodeLabel = nodeLabel;
	}

	public String getNodePath() {
		return nodePath;
	}

	public void setNodePath(String nodePath) {
		this.nodePath = nodePath;
	}

	public String getNodeTooltip() {
		return nodeTooltip;
	}

	public void setNodeTooltip(String nodeTooltip) {
		this.nodeTooltip = nodeTooltip;
	}

	public String getNodeScolor() {
		return nodeScolor;
	}

	public void setNodeScolor(String nodeScolor) {
		this.nodeScolor = nodeScolor;
	}

	public String getNodeStatus() {
		return nodeStatus;
	}

	public void setNodeStatus(String nodeStatus) {
		this.nodeStatus = nodeStatus;
	}

}
