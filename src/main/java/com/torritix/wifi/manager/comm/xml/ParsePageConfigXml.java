/*
 * Parses pageConfig.xml into two insertion-ordered maps keyed by groupType. One holds the
 * WidgetGroupMo list for each type, each group mapping configValue to its WidgetMo. The other
 * holds the widgets flagged isDefault. getAllFieldsConfigMo builds both maps locally and assigns
 * them to the statics only after the parse succeeds. A failed parse therefore leaves the earlier
 * maps in place. getAllConfigs and getDefaultConfigs reload while debug is on, but
 * getPageConfigByGroupAndValue loads only when the map is null.
 */
package com.torritix.wifi.manager.comm.xml;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.web.mo.home.SectionInfoMo;
import com.torritix.wifi.manager.web.mo.home.WidgetGroupMo;
import com.torritix.wifi.manager.web.mo.home.WidgetMo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

public class ParsePageConfigXml {
	private static String  fileName="pageConfig.xml";
	private static final Logger log = Logger.getLogger(ParsePageConfigXml.class);
	
	/**
	 * Maps groupType to its groups in file order.
	 */
	private static Map<String,List<WidgetGroupMo>> mapForPagesConfig=null;
	/**
	 * Maps groupType to its default widgets, merged across groups of that type.
	 */
	private static Map<String,List<WidgetMo>> mapDefaultConfig=null;
	
	/**
	 * @param groupType 首页分类
	 * @param configValue 需要显示的任务，
	 */
	public static WidgetMo getPageConfigByGroupAndValue(String groupType, String configValue){
		if(mapForPagesConfig==null){
			getAllFieldsConfigMo();
		}
		// Returns the widget from the first group, in file order, of the matching type that
		// contains configValue, or null if none does.
		for(String key:mapForPagesConfig.keySet()){
			if(key.equals(groupType)){
				List<WidgetGroupMo> listGroupMo= mapForPagesConfig.get(key);
				for(WidgetGroupMo group:listGroupMo){
					Map<String,WidgetMo> config=group.getConfigs();
					if(config.containsKey(configValue)){
						return config.get(configValue);
					}
				}
			}
		}
		return null;
	}

	/**
	 * @param groupType 首页分类
	 */
	public static List<WidgetGroupMo> getAllConfigs(String groupType){
		if(mapForPagesConfig==null||PropertiesUtils.getSystemDebug()){
			getAllFieldsConfigMo();
		}
		return mapForPagesConfig.get(groupType);
	}
	
	/**
	 * 获取默认显示的widget
	 * @param groupType
	 */
	public static List<WidgetMo> getDefaultConfigs(String groupType){
		// Both maps are assigned in the same method, so checking one of them is enough to trigger
		// a load.
		if(mapDefaultConfig==null||PropertiesUtils.getSystemDebug()){
			getAllFieldsConfigMo();
		}
		return mapDefaultConfig.get(groupType);
	}
	
	/**
	 * 
	 * 解析配置文件
	 */
	public synchronized static void getAllFieldsConfigMo(){
		Map<String,List<WidgetGroupMo>> m=new LinkedHashMap<String,List<WidgetGroupMo>>();
		Map<String,List<WidgetMo>> defalutConfigs=new LinkedHashMap<String,List<WidgetMo>>();
		try {
       		String p=PropertiesUtils.getSystemPath() +"WEB-INF/properties/" +fileName;
			log.debug("-----------------------------------"+p);
			File file=new File(p);
			Document document=ParseSqlXml.read(file.getPath());
			Element root = document.getRootElement();
			// The groupId, groupType, groupName and items children are required. A missing one
			// throws here, and the catch turns it into the page-config error.
			for (Iterator i = root.elementIterator("homeGroup"); i.hasNext();) {
				Element element = (Element) i.next();
				String groupId=element.element("groupId").getText();
				String groupType=element.element("groupType").getText();
				
				String groupName=element.element("groupName").getText();
				Element items=element.element("items");
				
				//默认选中项
				Map<String,WidgetMo> mapItems=new LinkedHashMap<String,WidgetMo>();
				List<WidgetMo> listDefaluts=new ArrayList<WidgetMo>();
		     	for (Iterator itemE=items.elementIterator("homeConfig"); itemE.hasNext();) {
		     		Element item=(Element) itemE.next();
		     		String configValue=item.element("configValue").getText();
		     		String url = item.element("url").getText();
		     		String module = item.element("module").getText();
		     		String data = item.element("data").getText();
		     		String isDefault=item.element("isDefault").getText();
		     		// tpl is optional and stays null when absent.
		     		String tpl = item.element("tpl") == null? null : item.element("tpl").getText();

		     		// "true" in any case gives true, and any other text gives false. For example,
		     		// "TRUE" is true and "yes" is false.
		     		Boolean defaultV=Boolean.valueOf(isDefault);
		     		WidgetMo fieldConfig=new WidgetMo(configValue,url ,module,data,defaultV);
		     		fieldConfig.setInfo(new SectionInfoMo(configValue));
		     		// A repeated configValue keeps only the last widget in mapItems, but each
		     		// flagged copy is still added to the defaults list.
		     		mapItems.put(configValue, fieldConfig);
		     		if(defaultV){
		     			listDefaluts.add(fieldConfig);
		     		}
		     		// The tpl is set after the widget has been stored; this works because the maps
		     		// hold the same object.
		     		fieldConfig.setTpl(tpl);
		     		log.debug("values:"+defaultV+":groupName:"+groupType+":"+configValue);
		     	}
				
		     	
		     	WidgetGroupMo groupMo=new WidgetGroupMo(groupId,groupType,groupName,mapItems); 
		     	// Groups that share a groupType are appended to one list.
		     	if(m.containsKey(groupType)){
		     		m.get(groupType).add(groupMo);
		     	}else{
		     		List<WidgetGroupMo> homeG=new ArrayList<WidgetGroupMo>();
		     		homeG.add(groupMo);
		     		m.put(groupType, homeG);
		     	}
		     	
		     	//Default
		     	if(defalutConfigs.containsKey(groupType)){
		     		// The defaults of groups that share a groupType are concatenated.
		     		defalutConfigs.get(groupType).addAll(listDefaluts);
		     	}else{
		     		defalutConfigs.put(groupType, listDefaluts);
		     	}
		     	log.debug("----------HashMap------------"+groupType);
			}
		} catch (Exception e) {
			if(PropertiesUtils.getSystemDebug()){
				e.printStackTrace();
			}
			throw new WiFiRuntimeException(ErrorCode.ERROR_XML_PageConfig203);
		}
		log.debug("----------HashMap------------"+m);
		// The two assignments are separate, so a reader can briefly see a new default map
		// alongside the old page map.
		mapDefaultConfig=defalutConfigs;
		mapForPagesConfig=m;
	}
	
	public static void main(String[] args) {
		// Parses the file once, only to exercise the loader.
		getAllFieldsConfigMo();
	}

}
