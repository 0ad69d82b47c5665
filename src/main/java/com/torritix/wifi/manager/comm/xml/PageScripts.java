/*
 * Serves as the JAXB root mapped to a PageScripts element: each pageJS child element is
 * unmarshalled into a PageJSObject and kept in document order in the pageJS list, which the getter
 * returns directly.
 */
package com.torritix.wifi.manager.comm.xml;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "pageJS"})

@XmlRootElement(name = "PageScripts")
public class PageScripts implements Serializable {

	@XmlElement(name = "pageJS", required = true)
	private List<PageJSObject> pageJS;

	public List<PageJSObject> getPageJS() {
		return pageJS;
	}

	public void setPageJS(List<PageJSObject> pageJS) {
		this.pageJS = pageJS;
	}

	
}
