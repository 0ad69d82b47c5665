/*
 * Reads promoteMappingConfig.xml into a map from each modal id, lowercased, to its item entries as
 * PropertyMo value/label pairs. getPromoteMappingConfigByModal loads the map lazily and reloads it
 * on every call while system debug is on. It answers lookups case-insensitively, falling back to
 * the default modal.
 */
package com.torritix.wifi.manager.comm.xml;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.web.mo.PropertyMo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

public class ParsePromoteMappingConfigXml {
	private static String fileName = "promoteMappingConfig.xml";
	private static String Config_Modal = "modal";
	private static String Config_Map_Item="item";
	private static String Config_Label="label";
	private static String Config_Value="value";
	private static String Config_Id="id";
	private static String Config_Default="DEFAULT";
	private static final Logger log = Logger.getLogger(ParsePromoteMappingConfigXml.class);
	/**
	 * Replaced only after a complete successful parse, so a failed reload keeps the previous map.
	 */
	private static Map<String, List<PropertyMo>> promoteMappingConfig = null;

	/**
	 * get the mapping config by the modal.
	 * @param modal the modal name; falls back to the default modal when unknown
	 * @return the property list of this modal
	 */
	public static List<PropertyMo> getPromoteMappingConfigByModal(String modal){
		if(promoteMappingConfig==null || PropertiesUtils.getSystemDebug()){
			promoteMappingConfig=getAllPromoteMappingConfigMo();
		}
		// modal must not be null. Example: "Guest" matches a modal with id "guest". An unknown
		// name returns the "default" list, or null if the file has no such modal.
		if(promoteMappingConfig.containsKey(modal.toLowerCase())){
			return promoteMappingConfig.get(modal.toLowerCase());
		}
		return promoteMappingConfig.get(Config_Default.toLowerCase());
	}

	public static synchronized Map<String, List<PropertyMo>> getAllPromoteMappingConfigMo() {
		Map<String, List<PropertyMo>> map = new HashMap<String, List<PropertyMo>>();
		try {
			String p = PropertiesUtils.getSystemPath() + "WEB-INF/properties/" + fileName;
			log.debug("-----------------------------------" + p);
			File file = new File(p);
			Document document = ParseSqlXml.read(file.getPath());
			Element root = document.getRootElement();
			for (Iterator iterator = root.elementIterator(Config_Modal); iterator.hasNext();) {
				Element elementI = (Element) iterator.next();
				String iId=elementI.attributeValue(Config_Id);
				List<PropertyMo> list=new ArrayList<PropertyMo>();
				// Items keep document order; an item missing label or value passes null for that
				// attribute to PropertyMo.
				for (Iterator iteratork = elementI.elementIterator(Config_Map_Item); iteratork.hasNext();) {
					Element elementK = (Element) iteratork.next();
					String labelItem=elementK.attributeValue(Config_Label);
					String valueItem=elementK.attributeValue(Config_Value);
					PropertyMo mo=new PropertyMo(valueItem,labelItem);
					list.add(mo);
				}
				// A modal without an id throws here and is reported as WiFiRuntimeException; with
				// duplicate ids the last one wins.
				map.put(iId.toLowerCase(), list);
			}
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			throw new WiFiRuntimeException(ErrorCode.ERROR_XML_Backup_MappingConfig210);
		}
		return map;
	}

	public static void main(String[] args) {
		Map<String, List<PropertyMo>> map = getAllPromoteMappingConfigMo();
		for (String key : map.keySet()) {
			List<PropertyMo> list = map.get(key);
			System.out.println(key);
			for (PropertyMo mo : list) {
				System.out.println(mo.getValue() + ":" + mo.getLabel());
			}
		}
	}
}
