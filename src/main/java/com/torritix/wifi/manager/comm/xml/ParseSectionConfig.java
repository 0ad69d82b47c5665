/*
 * Supplies SectionMo objects keyed by config string and caches them in a static map.
 * getSectionByConfig builds each one on demand with the fixed adapter "CD". initSections instead
 * reads sections, each with its own adapter, from sectionConfig.xml through ParseSqlXml.read, and
 * only main here calls it.
 */
package com.torritix.wifi.manager.comm.xml;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.web.mo.home.SectionInfoMo;
import com.torritix.wifi.manager.web.mo.home.SectionMo;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

public class ParseSectionConfig {
	private static String fileName = "sectionConfig.xml";
	private static final Logger log = Logger.getLogger(ParseSectionConfig.class);
	/**
	 * Cache shared by all callers; it stays null until the first lookup.
	 */
	private static Map<String, SectionMo> mapSections = null;

	public static SectionMo getSectionByConfig(String config) {
		// In system debug mode the cache is replaced by an empty map on every call, so each lookup
		// builds a fresh SectionMo.
		if (mapSections == null || PropertiesUtils.getSystemDebug()) {
			mapSections = new HashMap<String, SectionMo>();
		}
		SectionMo section = mapSections.get(config);
		if (section == null) {
			String adapter = "CD";
			section = new SectionMo(config, adapter);
			section.setInfo(new SectionInfoMo(config));
			mapSections.put(config, section);
		}
		return section;
	}

	private static Map<String, SectionMo> initSections() {
		Map<String, SectionMo> mapSection = new HashMap<String, SectionMo>();
		try {
			String p = PropertiesUtils.getSystemPath() + "WEB-INF/properties/" + fileName;
			log.debug("-----------------------------------" + p);
			File file = new File(p);
			Document document = ParseSqlXml.read(file.getPath());
			Element root = document.getRootElement();
			Iterator i = root.elementIterator("section");
			while (i.hasNext()) {
				Element element = (Element) i.next();
				// A section missing its config or adapter child makes element(...) return null;
				// the exception that follows is caught below and rethrown.
				String config = element.element("config").getText();
				String adapter = element.element("adapter").getText();
				SectionMo mo = new SectionMo(config, adapter);
				mo.setInfo(new SectionInfoMo(config));
				// A later section with the same config replaces the earlier one.
				mapSection.put(config, mo);
			}
			return mapSection;
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			throw new WiFiRuntimeException(ErrorCode.ERROR_XML_PageConfig203);
		}
	}

	public static void main(String[] args) {
		Map<String, SectionMo> mapSection = initSections();
		for (String key : mapSection.keySet()) {
			System.out.println(key);
		}
	}
}
