/*
 * Provides the JAXB binding for one mibType element with a group, a path and child entries, and
 * exposes them as a label/value pair. The label is the group used as a message key and localized
 * through SpringUtils; the value is the path.
 */
package com.torritix.wifi.manager.comm.xml;

import com.torritix.wifi.manager.comm.spring.SpringUtils;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mibType", propOrder = { "group", "path", "children"})
public class MibConfigObject {
	
	@XmlElement(required = false)
	private String group;
	
	@XmlElement(required = false)
	private String path;

	@XmlElement(required = false)
	private List<MibFileObject> children;
	
	// A null or blank group gives an empty label, and an unknown key comes back as the key itself.
	public String getLabel(){
		return SpringUtils.getMessage(this.group, null);
	}
	
	
	public String getValue() {
		return path;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public List<MibFileObject> getChildren() {
		return children;
	}

	public void setChildren(List<MibFileObject> children) {
		this.children = children;
	}

}
