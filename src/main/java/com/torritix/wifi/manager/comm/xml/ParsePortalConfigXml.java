/*
 * Loads portalConfig.xml into a shared map from each top-level portalGroup id to a ProtalSettingMo
 * tree. getDefaultConfigs fills the map on first use and, while system debug is on, reloads it on
 * every call. transToNode copies one group's cols, caption, description, icon and list children,
 * and transToObject adds the nested groups as its body.
 */
package com.torritix.wifi.manager.comm.xml;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.web.mo.admin.ProtalSettingMo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.json.simple.JSONObject;

public class ParsePortalConfigXml {
	
	private static String fileName="portalConfig.xml";
	private static String BODYCOLS="cols";
	private static String PORTALGROUP="portalGroup";
	private static String CAPTION="caption";
	private static String DESCRIPTION="description";
	private static String ICON="icon";
	public static String BODY="body";
	private static String LIST="list";
	private static final Logger log=Logger.getLogger(ParseReportXml.class);
	/**
	 * Shared cache. getAllFieldsConfigMo replaces it with a new empty map before parsing, so after
	 * a failed load it stays non-null and is rebuilt only when debug is on.
	 */
	public static Map<String, Object> mapDefaultConfig=null;

	/**
	 * Get XML Configuration by gropType
	 * if result is LIST, map.group it's a list;if result is a map.body it's a map object; else only map
	 */
	public static Object getDefaultConfigs(String groupType){
		if(mapDefaultConfig==null || PropertiesUtils.getSystemDebug()){
			getAllFieldsConfigMo();
		}
		// Returns null when no group has this id.
		return mapDefaultConfig.get(groupType);
	}
	
	public static synchronized void getAllFieldsConfigMo(){
		mapDefaultConfig=new HashMap<String,Object>();
		try {
			String p=PropertiesUtils.getSystemPath()+"WEB-INF/properties/"+fileName;
			log.debug("-----------------------------------"+p);
			File file =new File(p);
			Document document = ParseSqlXml.read(file.getPath());
			Element root = document.getRootElement();
			for (Iterator<Element> iterator = root.elementIterator(PORTALGROUP); iterator.hasNext();) {
				Element item = iterator.next();
				ProtalSettingMo map = transToObject(item);
				// A later group with the same id replaces the earlier one.
				mapDefaultConfig.put(item.attributeValue("id"), map);
			}
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
	            e.printStackTrace();
	        }
	        throw new WiFiRuntimeException(ErrorCode.ERROR_XML_AdminSetConfig205);
		}
	}
	
	/**
	 * The nested-group loop body runs at most once because the inner while drains the iterator.
	 * Each child is built recursively. The first child without a body becomes the single body and
	 * the method returns at once; otherwise all children end up in a list body. Example: a leaf
	 * child B gives body B, while children C and D that both have nested groups give body [C, D].
	 */
	private static ProtalSettingMo transToObject(Element element){
		ProtalSettingMo map = transToNode(element);
		for (Iterator<Element> iterator = element.elementIterator(PORTALGROUP); iterator.hasNext();) {
			List<ProtalSettingMo> list = new ArrayList<ProtalSettingMo>();
			while (iterator.hasNext()) {
				Element item = iterator.next();
				ProtalSettingMo ret =transToObject(item);
				
				if (ret.getBody() == null) {
					map.setBody(ret);
					return map; 
				}else{
					list.add(ret);
				}
				
			}
			map.setBody(list);
		}
		return map;
	}

	private static ProtalSettingMo transToNode(Element element) {
		ProtalSettingMo map = new ProtalSettingMo();
		Element cols = element.element(BODYCOLS);
		if (cols != null) {
			// A non-numeric cols value throws NumberFormatException, which the loader turns into a
			// WiFiRuntimeException.
			map.setCols(Integer.parseInt(cols.getText()));
		}
		// CAPTION
		Element caption = element.element(CAPTION);
		if (caption != null) {
			map.setCaptionConfig(caption.getText());
		}
		Element description = element.element(DESCRIPTION);
		if (description != null) {
			map.setConfig(description.getText());
		}
		// ICON
		Element icon = element.element(ICON);
		if (icon != null) {
			map.setIcon(icon.getText());
		}
		// LIST
		Element list = element.element(LIST);
		if (list != null) {
			try {
				if (list != null) {
					// The list text is a key into PropertyCache. If the lookup throws
					// WiFiRuntimeException, list is left unset and loading continues.
					map.setList(PropertyCache.getPropertyCache().getProperty(list.getText()));
				}
			} catch (WiFiRuntimeException e) {
				if (PropertiesUtils.getSystemDebug()) {
					e.printStackTrace();
				}
			}
		}
		return map;
	}

	public static void main(String[] args) {
		getAllFieldsConfigMo();
		log.debug(JSONObject.toJSONString(mapDefaultConfig));
	}
}
