/*
 * Loads WEB-INF/properties/backupMappingConfig.xml through ParseSqlXml.read and dom4j into a
 * two-level map: modal id maps to rowflag, which maps to the list of PropertyMo items, with both
 * keys lowercased. getBackupMappingConfigByModal caches that map statically, rebuilds it on every
 * call while system debug is on, and falls back to the default modal. Any read or structure error
 * becomes a WiFiRuntimeException carrying the backup mapping error code.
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
 * 以XML的方式解析备份Backup映射文件
 * 
 * */

public class ParseBackupMappingConfigXml {
	private static String fileName = "backupMappingConfig.xml";

	// *******************HashMap 保持数据
	private static String Config_Modal = "modal";
	private static String Config_Map_Items = "mapitems";
	private static String Config_Rowflag = "rowflag";
	private static String Config_Map_Item = "mapitem";
	private static String Config_Label = "label";
	private static String Config_Value = "value";
	private static String Config_Type = "type";
	private static String Config_Param = "param";
	private static String Config_Id = "id";
	private static String Config_Default = "DEFAULT";
	
	
	private static final Logger log = Logger.getLogger(ParseBackupMappingConfigXml.class);

	// 备份映射配置信息
	private static Map<String, Map<String, List<PropertyMo>>> backupMappingConfig = null;

	public static Map<String, List<PropertyMo>> getBackupMappingConfigByModal(String modal) {
		if (backupMappingConfig == null || PropertiesUtils.getSystemDebug()) {
			backupMappingConfig = getAllBackupMappingConfigMo();
		}
		// modal must not be null, and matching ignores case, so "AP" finds id "ap".
		if (backupMappingConfig.containsKey(modal.toLowerCase())) {
			return backupMappingConfig.get(modal.toLowerCase());
		}
		// If the file has no "default" modal, this returns null.
		return backupMappingConfig.get(Config_Default.toLowerCase());
	}
	

	// * 以map 的方式获取数据
	@SuppressWarnings("unchecked")
	public static synchronized Map<String, Map<String, List<PropertyMo>>> getAllBackupMappingConfigMo() {
		// The map is built fresh and returned only on success, so a failed reload leaves the
		// cached map as it was.
		Map<String, Map<String, List<PropertyMo>>> map = new HashMap<String, Map<String, List<PropertyMo>>>();
		try {
			String p = PropertiesUtils.getSystemPath() + "WEB-INF/properties/"+ fileName;
  			log.debug("-----------------------------------"+p);
			File file = new File(p);
			Document document = ParseSqlXml.read(file.getPath());
			
			// get the root element
			Element root = document.getRootElement();
			Iterator i = root.elementIterator(Config_Modal);
			while (i.hasNext()) {
				Element elementI = (Element) i.next();
				String iId = elementI.attributeValue(Config_Id);
				
				Map<String, List<PropertyMo>> submap = new HashMap<String, List<PropertyMo>>();
				Iterator j = elementI.elementIterator(Config_Map_Items);
				while (j.hasNext()) {
					Element elementJ = (Element) j.next();
					
					String jLabel=elementJ.attributeValue(Config_Label); 
					// Only the first rowflag child is read; its text keys the item list and is
					// stored as each item's config. A mapitems element without rowflag makes
					// next() throw, which ends in the exception below.
					Element elementJ_row=(Element) elementJ.elementIterator(Config_Rowflag).next();
					String rowFlag=elementJ_row.getText();
					List<PropertyMo>  list= new ArrayList<PropertyMo>();
					Iterator k = elementJ.elementIterator(Config_Map_Item);
					while (k.hasNext()) {
						Element elementK = (Element) k.next();
						String labelItem = elementK.attributeValue(Config_Label);
						String valueItem = elementK.attributeValue(Config_Value);
						String typeItem = elementK.attributeValue(Config_Type);
						String paramItem = elementK.attributeValue(Config_Param);
						PropertyMo mo = new PropertyMo(valueItem, labelItem);
						mo.setType(typeItem);
						mo.setParam(paramItem);
						mo.setConfig(rowFlag);
						list.add(mo);
					}
					// A repeated rowflag within one modal replaces the earlier list, just as a
					// repeated modal id replaces the earlier submap.
					submap.put(rowFlag.toLowerCase(),list);
				}
				map.put(iId.toLowerCase(), submap);
			}

			return map;
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			// The cause is printed only in debug mode; the thrown exception carries just the error
			// code.
			throw new WiFiRuntimeException(ErrorCode.ERROR_XML_Backup_MappingConfig210, new Object[0]);
		}
	}

	// ********************** END HashMap****************//
	
	public static void main(String[] str) {
		// Prints every modal, rowflag and value:label pair, as a manual check of the file.
		Map<String, Map<String, List<PropertyMo>>> map = getAllBackupMappingConfigMo();
		for (String key : map.keySet()) {
			Map<String, List<PropertyMo>> submap = map.get(key);
			System.out.println(key);
			for (String subkey : submap.keySet()) {
				List<PropertyMo> list = submap.get(subkey);
				System.out.println(subkey);
				for(PropertyMo propertyMo:list){
					 System.out.println(propertyMo.getValue()+":"+propertyMo.getLabel());
				}
			}
		}
	}
}
