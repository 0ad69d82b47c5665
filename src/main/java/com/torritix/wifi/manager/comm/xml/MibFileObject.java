package com.torritix.wifi.manager.comm.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One MIB file of a "mibType" group (a "children" element), bound field by field from XML: the
 * file's name in "text" and its path in "data".
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mibFile", propOrder = { "text", "data"})
public class MibFileObject {

	// Both elements are optional, so either field is null when its element is absent from the
	// file.
	@XmlElement(required = false)
	private String text;

	@XmlElement(required = false)
	private String data;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
