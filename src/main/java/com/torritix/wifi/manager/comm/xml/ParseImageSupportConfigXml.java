/*
 * Loads imageSupportConfig.xml into a map keyed "vendorId_deviceTypeId". Each value is a sorted
 * list of PropertyMo built from that device type's modal elements. Each entry's value and label
 * are the modal label, and its param is the modal value attribute. The lookups share a static
 * cache that is filled on first use and refilled on every call while debug is on. Vendor and
 * device type lists are derived by splitting the keys at "_". getDeviceFamilyById finds an entry
 * by label, and checkDeviceModelByFamily tests a model against that entry's comma-separated param.
 */
package com.torritix.wifi.manager.comm.xml;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.utils.ListPageUtils;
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
import org.hibernate.tool.hbm2x.StringUtils;

/**
 * 解析 imageSupportConfig.xml
 *
 */
public class ParseImageSupportConfigXml {
	private static String  fileName="imageSupportConfig.xml";
	private static String Config_Vendor="vendor";
	private static String Config_Device_Type="deviceType";
	private static String Config_Modal="modal";
	private static String Config_Label="label";
	private static String Config_Value="value";
	
	private static final Logger log = Logger.getLogger(ParseReportXml.class);
	/**
	 * Maps "vendor_deviceType" to its entries. It stays null until the first lookup.
	 */
	private static  Map<String, List<PropertyMo>> imageSupportConfig=null;
	
	
	/**
	 * 通过devicefamily 获取设备型号 
	 * @param family
	 */
	public static PropertyMo getDeviceFamilyById(String family){
		if(imageSupportConfig==null||PropertiesUtils.getSystemDebug()){
			imageSupportConfig=getAllImagesConfigMo();
		}
		List<PropertyMo> list=new ArrayList<PropertyMo>();
		if(imageSupportConfig!=null){
			for(String key:imageSupportConfig.keySet()){
				// ids[0] is the vendor and ids[1] is the device type. An id that itself contains
				// "_" would shift the parts.
				String [] ids=key.split("_");
				List<PropertyMo> listByDetail=getImageConfigByType(ids[0],ids[1]);
				for(PropertyMo propertyMo:listByDetail){
					// The first case-insensitive match wins. Key order comes from a HashMap, so if
					// several device types list the same family, which one matches is unspecified.
					if(propertyMo.getValue().toLowerCase().equalsIgnoreCase(family.toLowerCase())){
						return propertyMo;
					}
				}
			}
		}
		return null;
	}
	
	
		/**
		 * 检测传参是否在以逗号分割的字符串内
		 * @param family
		 * @param model
		 */
		public static boolean checkDeviceModelByFamily(String family,String model){
			PropertyMo propertyMo=getDeviceFamilyById(family);
			if(propertyMo!=null){
				// Wrapping both sides in commas forces whole-token matching. For param "A1,A2",
				// ",a1,a2," contains ",a2,", so the result is true, while model "A" gives false. A
				// space after a comma in param would prevent a match.
				if((","+propertyMo.getParam()+",").toLowerCase().indexOf(","+model.toLowerCase()+",")>=0){
					return true;
				}else{
					return false;
				}
			}
			return false;
		}
		
		/**
		 * 获取配置文件中的设备型号
		 * @param vendor
		 * @param deviceType
		 */
		public static List<PropertyMo> getImageConfigByType(String vendor,String deviceType) {
			if(imageSupportConfig==null||PropertiesUtils.getSystemDebug()){
				imageSupportConfig=getAllImagesConfigMo();
			}
			// Returns null for a vendor and device type pair that is not configured.
			return imageSupportConfig.get(vendor+"_"+deviceType);
		}
		
		/**
		 * 获取配置文件中的设备类型
		 * @param vendor
		 */
		public static List<PropertyMo> getDeviceTypeByImageConfig(String vendor){
			if(imageSupportConfig==null||PropertiesUtils.getSystemDebug()){
				imageSupportConfig=getAllImagesConfigMo();
			}
			List<PropertyMo> list=new ArrayList<PropertyMo>();
			if(imageSupportConfig!=null){
				for(String key:imageSupportConfig.keySet()){
					String [] ids=key.split("_");
					// A null or empty vendor returns every device type, once per vendor that has
					// it. Otherwise only that vendor's types are returned, matched
					// case-insensitively. Labels come from PropertyCache under
					// "device.deviceType".
					if(StringUtils.isNotEmpty(vendor)){
						if(vendor.equalsIgnoreCase(ids[0])){
							String label = PropertyCache.getPropertyCache().getPropertyLable("device.deviceType", ids[1]);
							PropertyMo mo=new PropertyMo(ids[1],label);
							list.add(mo);
						}
					}else{	
						String label = PropertyCache.getPropertyCache().getPropertyLable("device.deviceType", ids[1]);
						PropertyMo mo=new PropertyMo(ids[1],label);
						list.add(mo);
					}
				}
			}
			return  list;
		}
		
		/**
		 * 获取配置文件中的设备厂商
		 */
		public static List<PropertyMo> getVendorByImageConfig(){
			if(imageSupportConfig==null||PropertiesUtils.getSystemDebug()){
				imageSupportConfig=getAllImagesConfigMo();
			}
			List<PropertyMo> list=new ArrayList<PropertyMo>();
			List<String> keys=new ArrayList<String>();
			if(imageSupportConfig!=null){
				for(String key:imageSupportConfig.keySet()){
					String [] ids=key.split("_");
					
					// The keys list removes duplicate vendors. Each vendor id is used as both
					// value and label, in HashMap key order.
					if(!keys.contains(ids[0])){
						PropertyMo mo=new PropertyMo(ids[0],ids[0]);
						list.add(mo);
						keys.add(ids[0]);
					}
				}
			}
			return  list;
		}
		

		
		/**
		 * 
		 * 解析配置文件
		 */
		public synchronized static Map<String, List<PropertyMo>> getAllImagesConfigMo(){
			Map<String, List<PropertyMo>> m=new HashMap<String, List<PropertyMo>>();
			try {
	       		String p=PropertiesUtils.getSystemPath() +"WEB-INF/properties/" +fileName;
				log.debug("-----------------------------------"+p);
				File file=new File(p);
				Document document=ParseSqlXml.read(file.getPath());
				Element root = document.getRootElement();

				for (Iterator i = root.elementIterator(Config_Vendor); i.hasNext();) {
					Element elementI = (Element) i.next();
					String iId=elementI.attributeValue("id");
					for (Iterator j = elementI.elementIterator(Config_Device_Type); j.hasNext();) {
						Element elementJ = (Element) j.next();
						String jId=elementJ.attributeValue("id");
						List<PropertyMo> list=new ArrayList<PropertyMo>();
						for (Iterator k = elementJ.elementIterator(Config_Modal); k.hasNext();) {
							Element elementK = (Element) k.next();
							String label=elementK.attributeValue(Config_Label);
							// Value is set to the label so that getDeviceFamilyById matches on the
							// label text. The value attribute goes to param, which
							// checkDeviceModelByFamily reads as a comma-separated model list.
							String param=label;
							PropertyMo mo=new PropertyMo(param,label);
							mo.setParam(elementK.attributeValue(Config_Value));
							list.add(mo);
						}
						// Sorts through ListPageUtils on the "value" property, which here holds
						// the label.
						ListPageUtils.sortList("value", list);
						// A repeated vendor and device type pair replaces the earlier list.
						m.put(iId+"_"+jId, list);
					}
				}
			} catch (Exception e) {
				// Any parse failure becomes the image-support error. The stack trace is printed
				// only in debug.
				if(PropertiesUtils.getSystemDebug()){
					e.printStackTrace();
				}
				throw new WiFiRuntimeException(ErrorCode.ERROR_XML_Image_SupportConfig209);
			}
			log.debug("----------HashMap------------"+m);
			return m;
		}
		
		//测试
		public static void main(String[] args) {
			// Prints each entry, then runs a sample family and model check.
			Map<String, List<PropertyMo>> map=getAllImagesConfigMo();
			for (String key : map.keySet()) {
				List<PropertyMo> list=map.get(key);
				for (PropertyMo propertyMo : list) {
					System.out.println(propertyMo.getLabel()+":"+propertyMo.getValue());
				}
			}
			
			System.out.println(checkDeviceModelByFamily("GSM7228PS/252PS/328Sv2/352Sv2", "GSM7252P"));
		}
}
