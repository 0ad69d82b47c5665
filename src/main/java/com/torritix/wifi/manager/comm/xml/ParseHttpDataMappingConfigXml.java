/*
 * Loads httpDataMappingConfig.xml from WEB-INF/properties under the system path into a two-level
 * map. The outer key is the lowercased modal id and the inner key is the lowercased business id.
 * Each inner value is a list of PropertyMo built from item elements, with their mapitem elements
 * as children. The three lookup methods share one static cache. They fill it on first use and
 * rebuild it on every call while system debug is on. A modal that is not found falls back to the
 * entry whose id is "default".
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

/**
 * 解析 httpDataMappingConfig.xml
 */
public class ParseHttpDataMappingConfigXml {
	public static String HTML_TYPE_RADIO = "radio";
	public static String HTML_TYPE_TEXT = "text";
	public static String HTML_TYPE_SELECT = "select";
	public static String HTML_TYPE_CHECKBOX = "checkbox";
	public static String HTML_TYPE_IP = "ip";

	private static String fileName = "httpDataMappingConfig.xml";
	/**
	 * Element and attribute names read from the XML. Config_Default serves two roles: it is the
	 * fallback modal key in the lookups, and it is the item attribute that holds a default value.
	 */
	private static String Config_Modal = "modal";
	private static String Config_Business = "business";
	private static String Config_Item = "item";
	private static String Config_Map_Item = "mapitem";
	private static String Config_Label = "label";
	private static String Config_Value = "value";
	private static String Config_Index = "index";
	private static String Config_Default = "default";
	private static String Config_CmpId = "cmpId";
	private static String Config_Id = "id";
	private static String Config_Name = "name";
	private static String Config_Type = "type";

	private static final Logger log = Logger.getLogger(ParseHttpDataMappingConfigXml.class);

	// modal:[business:[]]
	private static Map<String, Map<String, List<PropertyMo>>> httpDataMappingConfig = null;

	/**
	 * @param modal
	 */
	public static Map<String, List<PropertyMo>> getBackupMappingConfigByModal(String modal) {
		// While debug is on, the file is parsed again on every call, so edits take effect without
		// a restart. Otherwise the first parsed map is reused.
		if (httpDataMappingConfig == null || PropertiesUtils.getSystemDebug()) {
			httpDataMappingConfig = getAllHttpDataMappingConfigMo();
		}
		// Keys are stored lowercased, so a modal of "ABC" matches an id of "abc". A null modal
		// throws NullPointerException here.
		if (httpDataMappingConfig.containsKey(modal.toLowerCase())) {
			// 如果匹配到modal
			return httpDataMappingConfig.get(modal.toLowerCase());
		} else {
			// Returns null when neither the modal nor a "default" modal exists.
			return httpDataMappingConfig.get(Config_Default.toLowerCase());
		}
	}

	/**
	 * 
	 * @param modal
	 * @param business
	 */
	public static List<PropertyMo> getBackupMappingConfigByModalAndBusiness(String modal, String business) {
		// Uses the same cache refresh rule as getBackupMappingConfigByModal.
		if (httpDataMappingConfig == null || PropertiesUtils.getSystemDebug()) {
			httpDataMappingConfig = getAllHttpDataMappingConfigMo();
		}

		Map<String, List<PropertyMo>> map = null;

		// 如果匹配到modal
		if (httpDataMappingConfig.containsKey(modal.toLowerCase())) {
			map = httpDataMappingConfig.get(modal.toLowerCase());
		} else {
			map = httpDataMappingConfig.get(Config_Default.toLowerCase());
		}

		// The map is null only when neither the requested modal nor "default" is configured.
		if (map == null) {
			return null;
		}
		// Returns null when the business is not configured under the chosen modal.
		return map.get(business.toLowerCase());
	}

	/**
	 * @param modal
	 * @param businesss
	 */
	public static String getExtendsStringByModalAndBusiness(String modal, String businesss) {
		if (httpDataMappingConfig == null || PropertiesUtils.getSystemDebug()) {
			httpDataMappingConfig = getAllHttpDataMappingConfigMo();
		}
		
		// Collects item values from every listed business into one comma-separated string.
		StringBuilder keys=new StringBuilder();
		
		// Names are split on commas without trimming, so " lan" looks up " lan". For example,
		// "wan,lan" with wan items a,b and lan item c yields "a,b,c". Duplicate values are kept.
		for(String business:businesss.split(",")){
			Map<String, List<PropertyMo>> map = null;
			if (httpDataMappingConfig.containsKey(modal.toLowerCase())) {
				map = httpDataMappingConfig.get(modal.toLowerCase());
			} else {
				map = httpDataMappingConfig.get(Config_Default.toLowerCase());
			}
			
			// A business missing from the config is skipped silently rather than failing.
			if (map != null) {
				List<PropertyMo> list = map.get(business.toLowerCase());
				if (list != null) {
					for (PropertyMo propertyMo : list) {
						keys.append(",").append(propertyMo.getValue());
					}
				}
			}
		}
		
		// Every value was appended with a leading comma, so the first character is dropped. If
		// nothing matched, the result is "".
		return keys.length()==0?"":keys.toString().substring(1);
	}

	/**
	 * Builds and returns a fresh map on each call, and callers store it in the cache. Because the
	 * method is synchronized, only one parse runs at a time.
	 */
	public synchronized static Map<String, Map<String, List<PropertyMo>>> getAllHttpDataMappingConfigMo() {
		Map<String, Map<String, List<PropertyMo>>> map = new HashMap<String, Map<String, List<PropertyMo>>>();
		try {
			// The system path is concatenated directly, so it must end with a separator.
			String p = PropertiesUtils.getSystemPath() + "WEB-INF/properties/" + fileName;
			log.debug("-----------------------------------" + p);
			File file = new File(p);
			Document document = ParseSqlXml.read(file.getPath());
			Element root = document.getRootElement();

			for (Iterator i = root.elementIterator(Config_Modal); i.hasNext();) {
				Element elementI = (Element) i.next();
				String iId = elementI.attributeValue(Config_Id);
				Map<String, List<PropertyMo>> submap = new HashMap<String, List<PropertyMo>>();

				for (Iterator j = elementI.elementIterator(Config_Business); j.hasNext();) {
					Element elementJ = (Element) j.next();
					String businessId = elementJ.attributeValue(Config_Id);

					// Takes the first item of the business. A business element with no item makes
					// next() throw, and the catch below turns that into the mapping-config error.
					Element elementJ_item = (Element) elementJ.elementIterator(Config_Item).next();

					List<PropertyMo> list = new ArrayList<PropertyMo>();
					for (Iterator k = elementJ.elementIterator(Config_Item); k.hasNext();) {
						Element elementK = (Element) k.next();
						String labelItem = elementK.attributeValue(Config_Label);
						String valueItem = elementK.attributeValue(Config_Value);
						// A missing label becomes "". The value is passed as found and may be
						// null.
						PropertyMo mo = new PropertyMo(valueItem, labelItem == null ? "" : labelItem);

						// Optional attributes are copied only when present; otherwise PropertyMo
						// keeps its own defaults.
						if (elementK.attributeValue(Config_Index) != null) {
							mo.setIndex(elementK.attributeValue(Config_Index));
						}
						if (elementK.attributeValue(Config_Default) != null) {
							mo.setDefaultValue(elementK.attributeValue(Config_Default));
						}
						if (elementK.attributeValue(Config_CmpId) != null) {
							mo.setCmpId(elementK.attributeValue(Config_CmpId));
						}
						if(elementK.attributeValue(Config_Name)!=null){
							mo.setName(elementK.attributeValue(Config_Name));
						}
						if(elementK.attributeValue(Config_Type)!=null){
							mo.setType(elementK.attributeValue(Config_Type));
						}

						List<PropertyMo> children = new ArrayList<PropertyMo>();
						// The label of a mapitem is not defaulted to "", so it stays null when
						// absent.
						for (Iterator l = elementK.elementIterator(Config_Map_Item); l.hasNext();) {
							Element elementL = (Element) l.next();
							String labelItemL = elementL.attributeValue(Config_Label);
							String valueItemL = elementL.attributeValue(Config_Value);
							PropertyMo moL = new PropertyMo(valueItemL, labelItemL);
							children.add(moL);
						}
						// Children are always set, to an empty list if there are none, so callers
						// such as main can iterate without a null check.
						mo.setChildren(children);
						
						list.add(mo);
					}

					// A missing id attribute throws here and is caught below. A repeated business
					// id replaces the earlier list.
					submap.put(businessId.toLowerCase(), list);
				}

				// A repeated modal id replaces the earlier entry.
				map.put(iId.toLowerCase(), submap);
			}
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			throw new WiFiRuntimeException(ErrorCode.ERROR_XML_httpData_MappingConfig211);
		}
		return map;
	}

	// 测试
	public static void main(String[] args) {
		// Prints the parsed tree, indenting modal, business, item and mapitem in turn.
		Map<String, Map<String, List<PropertyMo>>> map = getAllHttpDataMappingConfigMo();
		for (String key : map.keySet()) {
			Map<String, List<PropertyMo>> submap = map.get(key);
			System.out.println(key);
			for (String subkey : submap.keySet()) {
				List<PropertyMo> list = submap.get(subkey);
				System.out.println("---" + subkey);
				for (PropertyMo propertyMo : list) {
					System.out.println("------" + propertyMo.getValue() + ":" + propertyMo.getLabel());
					for(PropertyMo propertyChild:propertyMo.getChildren()){
						System.out.println("---------" + propertyChild.getValue() + ":" + propertyChild.getLabel());
					}
				}
			}
		}
	}

}
