/*
 * Reads fileSupportConfig.xml into a map from "vendor_deviceType" keys to sorted lists of model
 * entries and answers four kinds of lookup over it. Those lookups are the models for a vendor and
 * device type, the model entry matching a name, the device types of a vendor and the distinct
 * vendors. Every public lookup reloads the shared static map first when it is null or system debug
 * is on. When the system.config.company property is set, the device-type and vendor lists only
 * include that vendor. Parse failures are rethrown as WiFiRuntimeException with the file-support
 * error code.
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

public class ParseFileSupportConfigXml {

    private static String fileName = "fileSupportConfig.xml";
    /**
     * Element names of the nesting vendor > deviceType > modal. The three names below are
     * attribute names read on each modal element.
     */
    private static String Config_Vendor = "vendor";
    private static String Config_Device_Type = "deviceType";
    private static String Config_Modal = "modal";

    private static String Config_Label = "label";
    private static String Config_Value = "value";
    private static String Config_Format = "format";

    private static final Logger log = Logger.getLogger(ParseReportXml.class);
    /**
     * Keys are built as vendorId + "_" + deviceTypeId. Lookups split them on "_" and use only the
     * first two parts, so ids containing "_" are read wrongly; for example the key v1_ap_x reads
     * as vendor v1 and device type ap.
     */
    private static Map<String, List<PropertyMo>> fileSupportConfig = null;

    /**
     * Returns null when the pair is absent; for example vendor "v1" and deviceType "ap" look up
     * the key "v1_ap", and the comparison is case-sensitive.
     */
    public static List<PropertyMo> getFileConfigByType(String vendor, String deviceType) {
        if (fileSupportConfig == null || PropertiesUtils.getSystemDebug()) {
            fileSupportConfig = getAllFilesConfigMo();
        }
        return fileSupportConfig.get(vendor + "_" + deviceType);
    }

    /**
     * 通过 MODEL 获取 DEVICETYPE
     */
    public static PropertyMo getDeviceConfigById(String model) {
        // Scans every vendor and device type list and returns the first model whose value equals
        // the given name, ignoring case, or null if none matches. Keys are visited in HashMap
        // order, so when one model name appears under several keys it is not fixed which entry is
        // returned.
        if (fileSupportConfig == null || PropertiesUtils.getSystemDebug()) {
            fileSupportConfig = getAllFilesConfigMo();
        }
        List<PropertyMo> list = new ArrayList<PropertyMo>();

        if (fileSupportConfig != null) {
            for (String key : fileSupportConfig.keySet()) {
                String[] ids = key.split("_");
                List<PropertyMo> listByDetail = getFileConfigByType(ids[0], ids[1]);
                for (PropertyMo propertyMo : listByDetail) {
                    if (propertyMo.getValue().equalsIgnoreCase(model)) {
                        return propertyMo;
                    }
                }
            }
        }
        return null;
    }


    /**
     * 通过 VERDOR 获取 DEVICETYPE
     */
    public static List<PropertyMo> getDeviceTypeByFileConfig(String vendor) {
        // Each result has the device type id as its value and a label from PropertyCache under
        // device.deviceType. When the company property is set, only keys of that vendor count,
        // further narrowed by the vendor argument if it is non-empty. Without the property, the
        // vendor argument alone filters, and an empty one returns every device type. A type id
        // shared by several vendors then appears once per vendor. The order follows HashMap
        // iteration.
        if (fileSupportConfig == null || PropertiesUtils.getSystemDebug()) {
            fileSupportConfig = getAllFilesConfigMo();
        }
        List<PropertyMo> list = new ArrayList<PropertyMo>();

        if (fileSupportConfig != null) {
            for (String key : fileSupportConfig.keySet()) {
                String[] ids = key.split("_");
                // The company property is read again for every key, and both comparisons ignore
                // case.
                String vendorProp = PropertiesUtils.getPropertyValue("system.config.company");
                if (StringUtils.isNotEmpty(vendorProp)) {
                    if (vendorProp.equalsIgnoreCase(ids[0])) {
                        if (StringUtils.isNotEmpty(vendor)) {
                            if (vendor.equalsIgnoreCase(ids[0])) {
                                String label = PropertyCache.getPropertyCache().getPropertyLable("device.deviceType", ids[1]);
                                PropertyMo mo = new PropertyMo(ids[1], label);
                                list.add(mo);
                            }
                        } else {
                            String label = PropertyCache.getPropertyCache().getPropertyLable("device.deviceType", ids[1]);
                            PropertyMo mo = new PropertyMo(ids[1], label);
                            list.add(mo);
                        }
                    }
                } else {
                    if (StringUtils.isNotEmpty(vendor)) {
                        if (vendor.equalsIgnoreCase(ids[0])) {
                            String label = PropertyCache.getPropertyCache().getPropertyLable("device.deviceType", ids[1]);
                            PropertyMo mo = new PropertyMo(ids[1], label);
                            list.add(mo);
                        }
                    } else {
                        String label = PropertyCache.getPropertyCache().getPropertyLable("device.deviceType", ids[1]);
                        PropertyMo mo = new PropertyMo(ids[1], label);
                        list.add(mo);
                    }
                }
            }
        }
        return list;
    }


    /**
     * 获取配置文件中的VENDOR信息
     */
    public static List<PropertyMo> getVendorByFileConfig() {
        if (fileSupportConfig == null || PropertiesUtils.getSystemDebug()) {
            fileSupportConfig = getAllFilesConfigMo();
        }
        List<PropertyMo> list = new ArrayList<PropertyMo>();
        List<String> keys = new ArrayList<String>();
        if (fileSupportConfig != null) {
            for (String key : fileSupportConfig.keySet()) {
                String[] ids = key.split("_");
                String vendor = PropertiesUtils.getPropertyValue("system.config.company");
                if (StringUtils.isNotEmpty(vendor)) {
                    if (vendor.equalsIgnoreCase(ids[0])) {
                        if (!keys.contains(ids[0])) {
                            PropertyMo mo = new PropertyMo(ids[0], ids[0].toUpperCase());
                            list.add(mo);
                            keys.add(ids[0]);
                        }
                    }
                } else {
                    if (!keys.contains(ids[0])) {
                        PropertyMo mo = new PropertyMo(ids[0], ids[0].toUpperCase());
                        list.add(mo);
                        keys.add(ids[0]);
                    }
                }

            }
        }
        return list;
    }


    /**
     * Builds a fresh map on each call. A deviceType with no modal children is stored with an empty
     * list, and a repeated vendor and device type pair replaces the earlier list.
     */
    public static synchronized Map<String, List<PropertyMo>> getAllFilesConfigMo() {
        Map<String, List<PropertyMo>> m = new HashMap<String, List<PropertyMo>>();
        try {
            String p = PropertiesUtils.getSystemPath() + "WEB-INF/properties/" + fileName;
            log.debug("-----------------------------------" + p);
            File file = new File(p);
            Document document = ParseSqlXml.read(file.getPath());
            Element root = document.getRootElement();
            for (Iterator i = root.elementIterator(Config_Vendor); i.hasNext(); ) {
                Element elementI = (Element) i.next();
                String iId = elementI.attributeValue("id");
                for (Iterator j = elementI.elementIterator(Config_Device_Type); j.hasNext(); ) {
                    Element elementJ = (Element) j.next();
                    String jId = elementJ.attributeValue("id");
                    List<PropertyMo> list = new ArrayList<PropertyMo>();
                    for (Iterator k = elementJ.elementIterator(Config_Modal); k.hasNext(); ) {
                        Element elementK = (Element) k.next();
                        String label = elementK.attributeValue(Config_Label);
                        // Both the value and the label come from the label attribute, so
                        // getDeviceConfigById matches on the label text. The modal's value
                        // attribute is kept as param, and a missing format becomes an empty type.
                        String value = label;
                        PropertyMo mo = new PropertyMo(value, label);
                        mo.setParam(elementK.attributeValue(Config_Value));
                        String format = elementK.attributeValue(Config_Format);
                        if (StringUtils.isNotEmpty(format)) {
                            mo.setType(format);
                        } else {
                            mo.setType("");
                        }
                        mo.setParam(elementK.attributeValue(Config_Value));
                        list.add(mo);
                    }
                    // Sorts each model list by its value, which is the label text, before it is
                    // stored.
                    ListPageUtils.sortList("value", list);
                    m.put(iId + "_" + jId, list);
                }
            }
        } catch (Exception e) {
            if (PropertiesUtils.getSystemDebug()) {
                e.printStackTrace();
            }
            throw new WiFiRuntimeException(ErrorCode.ERROR_XML_File_SupportConfig212);
        }
        log.debug("----------HashMap------------" + m);
        return m;
    }


    /**
     * Prints label:value for every model. Since value is a copy of label, each line shows the same
     * text twice.
     */
    public static void main(String[] args) {
        Map<String, List<PropertyMo>> map = ParseFileSupportConfigXml.getAllFilesConfigMo();
        for (String key : map.keySet()) {
            List<PropertyMo> list = map.get(key);
            for (PropertyMo propertyMo : list) {
                System.out.println(propertyMo.getLabel() + ":" + propertyMo.getValue());
            }
        }
    }
}
