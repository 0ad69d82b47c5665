/*
 * Serves as the JAXB root for a MibConfigs document: each mibType child element is unmarshalled
 * into a MibConfigObject and kept in document order in the mibType list, which the getter hands
 * out directly.
 */
package com.torritix.wifi.manager.comm.xml;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "mibType"})

@XmlRootElement(name = "MibConfigs")

public class MibConfigAll {
	
	@XmlElement(required = false)
	private List<MibConfigObject> mibType;

	public List<MibConfigObject> getMibType() {
		return mibType;
	}

	public void setMibType(List<MibConfigObject> mibType) {
		this.mibType = mibType;
	}
	
}
