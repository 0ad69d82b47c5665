/*
 * Groups widget models under one id, type and name. The full constructor keeps the passed map as
 * configs and exposes its values as children. getLabel localizes the group name under the
 * "page.home.group." prefix.
 */
package com.torritix.wifi.manager.web.mo.home;

import com.torritix.wifi.manager.comm.spring.SpringUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

public class WidgetGroupMo implements Serializable{
	private String groupId;
	private String groupType;
	private String groupName;
	
	private Collection<WidgetMo> children = null;
	private Map<String, WidgetMo> configs = null;
	
	/**
	 * Leaves configs and children null. No setter exists for children, so it stays null on this
	 * path even after setConfigs.
	 */
	public WidgetGroupMo(){}
	
	public WidgetGroupMo(String groupId, String groupType, String groupName, Map<String, WidgetMo> configs){
		this.groupId = groupId;
		this.groupType = groupType;
		this.groupName = groupName;
		this.configs = configs;
		
		// children is the map's values() view, so by the Map contract later changes to that same
		// map appear here. A null map throws NullPointerException, and a later setConfigs does not
		// refresh children.
		this.children = configs.values();
	}
	
	public String getLabel(){
		return SpringUtils.getMessage("page.home.group."+groupName, null);
	}
	
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupType() {
		return groupType;
	}
	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public Map<String, WidgetMo> getConfigs() {
		return configs;
	}
	public void setConfigs(Map<String, WidgetMo> configs) {
		this.configs = configs;
	}

	public Collection<WidgetMo> getChildren() {
		return children;
	}
}
