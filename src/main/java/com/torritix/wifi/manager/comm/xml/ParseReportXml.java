/*
 * Parses reportConfig.xml into a two-level map in which each reportType value maps to its
 * deviceType entries, kept in document order and each described by a ReportConfigMo. The getters
 * build the map on first use, and getReportConfigByReportType also rebuilds it whenever debug
 * logging is enabled. For each deviceType, required child elements are read directly and optional
 * ones only when checkElement finds non-empty text. specialFields are expanded with summary
 * columns derived from summaryType and attribute. A missing required element or any parse error
 * ends the load with a WiFiRuntimeException.
 */
package com.torritix.wifi.manager.comm.xml;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.web.mo.report.ReportConfigMo;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.hibernate.tool.hbm2x.StringUtils;

/**
 * Report config xml file
 *
 */
public final class ParseReportXml {

	private static String fileName = "reportConfig.xml";
	private static final Logger log = Logger.getLogger(ParseReportXml.class);
	/**
	 * Cache keyed first by report type, then by device type; null until first loaded.
	 */
	private static Map<String, Map<String, ReportConfigMo>> mapForReport=null;
	

	public ParseReportXml() {
	}

	public static String getReportSql(String reportType,String deviceType) {
		if (mapForReport == null) {
			mapForReport = getAllReportconfigMo();
		}
		// Throws NullPointerException when reportType or deviceType is not configured.
		return mapForReport.get(reportType).get(deviceType).getSqlText();
	}

	
	public static ReportConfigMo getReportConfigMO(String reportType,String deviceType){
		if(mapForReport==null){
			mapForReport=getAllReportconfigMo();
		}
		// Returns null for an unknown deviceType, but an unknown reportType throws
		// NullPointerException.
		return mapForReport.get(reportType).get(deviceType);
	}
	
	
	public static Map<String,ReportConfigMo> getReportConfigByReportType(String reportType){
        // Reloads on each call when the logger is at debug level, unlike the other getters, which
        // load once.
        if(mapForReport==null||log.isDebugEnabled()){
        	mapForReport=getAllReportconfigMo();
        }
        return mapForReport.get(reportType);
    }

	/**
	 * Builds a new map on each call. Callers assign it to the cache themselves, so the cache
	 * changes only when a load succeeds.
	 */
	public static synchronized Map<String, Map<String, ReportConfigMo>> getAllReportconfigMo() {
		Map<String, Map<String, ReportConfigMo>> m = new HashMap<String, Map<String, ReportConfigMo>>();
		try {
		    String p=PropertiesUtils.getSystemPath()+"WEB-INF/properties/"+fileName;
        	log.debug("-----------------------------------"+p);
			File file =new File(p);
			Document document = ParseSqlXml.read(file.getPath());
			Element root = document.getRootElement();
			Element element;
			for (Iterator i = root.elementIterator("reportType"); i.hasNext();) {// 如果找到root的reporttype
				element = (Element) i.next();// 遍历将找到的reporttype
				String reporType = element.attributeValue("value");// 获取value属性值遍历将找到的reporttype
				// reporttypevalue值的map
				Map<String, ReportConfigMo> mapDeviceTypeReport = new LinkedHashMap<String, ReportConfigMo>();

				for (Iterator j = element.elementIterator("deviceType"); j.hasNext();) {
					Element elementDeviceType = (Element) j.next();

					String deviceType = elementDeviceType.attributeValue("value");
					// Each of these elements must exist. element() returns null for a missing one,
					// getText then throws, and the whole load fails.
					String tableName = elementDeviceType.element("tableName").getText();
					String fileName = elementDeviceType.element("fileName").getText();
					String dateTime = elementDeviceType.element("dateTime").getText();
					String sqlText = elementDeviceType.element("sqlText").getText();
					String groupSqlText = elementDeviceType.element("groupSqlText").getText();
					String summarySqlText = elementDeviceType.element("summarySqlText").getText();
					String summaryType = elementDeviceType.element("summaryType").getText();
					String sourceType = elementDeviceType.element("sourceType").getText();
					String methodType = elementDeviceType.element("methodType").getText();
					Element specialFields = elementDeviceType.element("specialFields");
					Element specialKeys = elementDeviceType.element("specialKeys");
                    Element specialType = elementDeviceType.element("specialType");
                    ReportConfigMo configMo = new ReportConfigMo(tableName,dateTime,sqlText);
					configMo.setFileName(fileName);
					configMo.setGroupSqlText(groupSqlText);
					configMo.setSummarySqlText(summarySqlText);
					// The full, possibly comma-separated summaryType is stored here before the
					// local variable is narrowed to one code below.
					configMo.setSummaryType(summaryType);
					configMo.setSourceType(sourceType);
					configMo.setMethodType(methodType);
                    if (specialType!=null) {
						configMo.setSpecialType(specialType.getText());
					}
					// 固定字段
					String fixedFields = elementDeviceType.element("fixedFields").getText();
					configMo.setFixedFields(fixedFields);
					// 可选字段
					String activeFields = elementDeviceType.element("activeFields").getText();
					configMo.setActiveFields(activeFields);
					// 具备计算规则的字段
					String attribute = elementDeviceType.element("attribute").getText();
					configMo.setAttribute(attribute);

					if (specialFields!=null) {
						// Expansion happens only when attribute has text; otherwise specialFields
						// and specialKeys are stored as written.
						if(StringUtils.isNotEmpty(attribute)){
							String[] arr = specialFields.getText().split(",");
							// Keys are matched to fields by position. Fields beyond the end of
							// specialKeys get the text "null" as their key.
							String[] value = new String[0];

							if (specialKeys!=null) {
								value = specialKeys.getText().split(",");
							}
							
							String specialStr = ",";
							String specialRowKey = ",";
							// summaryType may list one code per attribute entry, e.g. "0,2" for
							// attribute "t.rx,t.tx".
							String[] summaryTypes = summaryType.split(",");
							summaryType = summaryTypes[0];
							for (int fieldIndex = 0; fieldIndex < arr.length; fieldIndex++) {
								String str = arr[fieldIndex];
								// With several codes, the code used is the one at the index of the
								// attribute entry whose part after the dot equals the field,
								// ignoring case; an entry without a dot is compared whole. If none
								// matches, the previous field's code is kept. summaryTypes needs a
								// code at that index, or the lookup throws.
								if (summaryTypes.length != 1) {
									int k = 0;
									String [] list=configMo.getAttribute().split(",");
									for (String string : list) {
										if(string.substring(string.indexOf(".")+1).equalsIgnoreCase(str)){
											summaryType = summaryTypes[k];
											break;
										}
										k++;
									}
								} else {
									summaryType = summaryTypes[0];
								}
								// Codes 0, 1 and 2 add Avg/Min/Max, Avg, or Total columns before
								// the field itself when the field occurs in attribute as a
								// substring. Any other code appends nothing for this field, and a
								// non-numeric code throws NumberFormatException.
								switch (Integer.parseInt(summaryType)) {
								case 0:
									// 如果attribute中存在该字段
									if (attribute.indexOf(str) >= 0) {
										// Each added column appends the field's key once more, so
										// the field and key lists stay the same length.
										specialStr = specialStr + "," + str + "_Avg";
										specialStr = specialStr + "," + str + "_Min";
										specialStr = specialStr + "," + str + "_Max";
										specialRowKey = specialRowKey + ","
												+ (fieldIndex < value.length ? value[fieldIndex] : null);
										specialRowKey = specialRowKey + ","
												+ (fieldIndex < value.length ? value[fieldIndex] : null);
										specialRowKey = specialRowKey + ","
												+ (fieldIndex < value.length ? value[fieldIndex] : null);
									}
									specialStr = specialStr + "," + str;
									specialRowKey = specialRowKey + "," + (fieldIndex < value.length ? value[fieldIndex] : null);
									break;
								case 1:
									// 如果attribute中存在该字段
									if (attribute.indexOf(str) >= 0) {
										specialStr = specialStr + "," + str + "_Avg";
										specialRowKey = specialRowKey + ","
												+ (fieldIndex < value.length ? value[fieldIndex] : null);
									}
									specialStr = specialStr + "," + str;
									specialRowKey = specialRowKey + "," + (fieldIndex < value.length ? value[fieldIndex] : null);
									break;
								case 2:

									if (attribute.indexOf(str) >= 0) {
										specialStr = specialStr + "," + str + "_Total";
										specialRowKey = specialRowKey + ","
												+ (fieldIndex < value.length ? value[fieldIndex] : null);
									}

									specialStr = specialStr + "," + str;
									specialRowKey = specialRowKey + "," + (fieldIndex < value.length ? value[fieldIndex] : null);
									break;
								}
							}
							// Both strings start with "," and gain a "," before every entry, so
							// substring(1) keeps one leading comma. Example: field "rx", attribute
							// "t.rx", code 1 and key "k1" give fields ",rx_Avg,rx" and keys
							// ",k1,k1".
							configMo.setSpecialFields(specialStr.substring(1));
							configMo.setSpecialKeys(specialRowKey.substring(1));
						}else {
							configMo.setSpecialFields(specialFields.getText());
							if (specialKeys != null) {
								configMo.setSpecialKeys(specialKeys.getText());
							}
						}
                    }
					// defaultFields
					Element defaultFields = elementDeviceType.element("defaultFields");
					if (defaultFields != null) {
						configMo.setDefaultFields(defaultFields.getText());
					}
					// fields	
					String fields = elementDeviceType.element("fields").getText();
					configMo.setFields(fields);
					// field_sort
					String fieldSort = elementDeviceType.element("fieldSort").getText();
					configMo.setFieldSort(fieldSort);
					// devices sort
					String deviceSort = elementDeviceType.element("deviceSort").getText();
					configMo.setDeviceSort(deviceSort);

					Element fieldAsc = elementDeviceType.element("fieldAsc");
					// Optional elements are copied only when present with non-empty text;
					// otherwise the setter is not called.
					if (checkElement(fieldAsc)) {
						configMo.setFieldAsc(fieldAsc.getText());
					}
					Element deviceAsc = elementDeviceType.element("deviceAsc");
					if (checkElement(deviceAsc)) {
						configMo.setDeviceAsc(deviceAsc.getText());
					}

					// groupFields
					Element groupFields = elementDeviceType.element("groupFields");
					if (checkElement(groupFields)) {
						configMo.setGroupFields(groupFields.getText());
					}
					// groupSubFields
					Element subGroupFields = elementDeviceType.element("subGroupFields");
					if (checkElement(subGroupFields)) {
						configMo.setSubGroupFields(subGroupFields.getText());
					}
					// scheduleFields
					Element scheduleFields = elementDeviceType.element("scheduleType");
					if (checkElement(scheduleFields)) {
						configMo.setScheduleType(scheduleFields.getText());
					}
					// subGroupFieldsIdentify
					Element subGroupFieldsIdentify = elementDeviceType.element("subGroupFieldsIdentify");
					if (checkElement(subGroupFieldsIdentify)) {
						configMo.setSubGroupFieldsIdentify(subGroupFieldsIdentify.getText());
					}
					// subGroupFieldsLabel
					Element subGroupFieldsLabel = elementDeviceType.element("subGroupFieldsLabel");
					if (checkElement(subGroupFieldsLabel)) {
						configMo.setSubGroupFieldsLabel(subGroupFieldsLabel.getText());
					}
					// deviceType
					Element deviceTypeSupport = elementDeviceType.element("deviceType");
					if (checkElement(deviceTypeSupport)) {
						configMo.setSupportDeviceType(deviceTypeSupport.getText());
					}

					// supportPeriod
					Element supportPeriod = elementDeviceType.element("supportPeriod");
					if (checkElement(supportPeriod)) {
						configMo.setSupportPeriod(supportPeriod.getText());
					}
					// supportTop
					Element supportTop = elementDeviceType.element("supportTop");
					if (checkElement(supportTop)) {
						configMo.setSupportTop(supportTop.getText());
					}
						
                    // A repeated deviceType value replaces the earlier entry but keeps its
                    // original position in the LinkedHashMap.
                    mapDeviceTypeReport.put(deviceType,configMo);
				}
				// A repeated reportType value replaces the whole device map.
				m.put(reporType, mapDeviceTypeReport);
			}
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
	            e.printStackTrace();
	        }
	        throw new WiFiRuntimeException(ErrorCode.ERROR_XML_ReportConfig206);
		}
		log.debug("----------HashMap------------" + m);
		return m;
	}
	
	
		/**
		 * True only for an element that exists and whose text StringUtils.isNotEmpty accepts.
		 */
		private static boolean checkElement(Element element){
			if (element != null && StringUtils.isNotEmpty(element.getText())) {
				return true;
			}
			return false;
		}
		
	public static void main(String[] args) {
		Map<String, Map<String,ReportConfigMo>> map = getAllReportconfigMo();
		for (String key : map.keySet()) {
			Map<String,ReportConfigMo> mapConfig=map.get(key);
			for (String keyC : mapConfig.keySet()) {
				ReportConfigMo configMO = mapConfig.get(keyC);
				// Prints each report/device pair with its SQL, every "?" replaced by the table
				// name.
				System.out.println(key + ':' + keyC + ":"+configMO.getTableName()+":"+configMO.getSqlText().replace("?", configMO.getTableName()));
			}
		}
	}
}
