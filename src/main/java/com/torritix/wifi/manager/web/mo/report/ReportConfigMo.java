package com.torritix.wifi.manager.web.mo.report;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.web.mo.PropertyMo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 报表详细配置类MO.
 * 
 */
public class ReportConfigMo {
	/**
	 * 主数据库表名.
	 */
	private String tableName;
	private String fileName;
	/**
	 * 汇总字段.
	 */
	private String attribute;
	/**
	 * 活动字段.
	 */
	private String activeFields;
	/**
	 * 动态查询用的汇总字段SQL.
	 */
	private String summarySqlText;
	/**
	 * 特殊SQL配置KEY.
	 */
	private String specialKeys;
	/**
	 * 特殊SQL配置字段.
	 */
	private String specialFields;
	/**
	 * 数据库时间字段.
	 */
	private String dateTime;
	/**
	 * 默认SQL.
	 */
	private String sqlText;
	/**
	 * 设备组GROUP BY SQL.
	 */
	private String groupSqlText;
	/**
	 * 横向 汇总类型.
	 */
	private String summaryType;
	/**
	 * 固定字段.
	 */
	private String fixedFields;
	/**
	 * 默认字段.
	 */
	private String defaultFields;
	/**
	 * 所有字段.
	 */
	private String fields;
	/**
	 * 设备排序字段.
	 */
	private String deviceSort;
	/**
	 * 横向汇总排序字段.
	 */
	private String fieldSort;
	/**
	 * 横向排序 升序降序.
	 */
	private String fieldAsc = "0";
	/**
	 * 设备行排序 升序降序.
	 */
	private String deviceAsc = "1";
	/**
	 * 分组字段.
	 */
	private String groupFields = "";
	/**
	 * 子分组字段.
	 */
	private String subGroupFields = "";
	/**
	 * 子分组字段英文.
	 */
	private String subGroupFieldsIdentify = "";
	/**
	 * 子分组字段名称.
	 */
	private String subGroupFieldsLabel = "";
	/**
	 * 支持数据间隔数据集.
	 */
	private String supportPeriod = "";
	/**
	 * 支持Top集合.
	 */
	private String supportTop = "";
	/**
	 * SQL文件名.
	 */
	private String sourceType;
	/**
	 * 方法名.
	 */
	private String methodType;
	/**
	 * 支持设备类型.
	 */
	private String supportDeviceType = "";
	/**
	 * 定时类型.
	 */
	private String scheduleType = "1";
	/**
	 * 特殊类型.
	 */
	private String specialType;

	/**
	 * 特殊类型映射.
	 */
	private Map<String, String> specialMap;

	/**
	 * 报表字段 MO.
	 */
	private List<ReportFeildsMo> listAllFields = new ArrayList<ReportFeildsMo>();

	/**
	 * 报表属性字段 MO.
	 */
	private List<ReportAttributeMo> listAttr = new ArrayList<ReportAttributeMo>(
			0);
	/**
	 * 横向汇总方式排序字段 MO.
	 */
	private List<ReportDeviceSortMo> listSort = new ArrayList<ReportDeviceSortMo>(
			0);
	/**
	 * 设备组排序字段 MO.
	 */
	private List<ReportDeviceSortMo> listDeviceSort = new ArrayList<ReportDeviceSortMo>(
			0);

	/**
	 * Fields used by setFields and the sort setters must be set first; see those methods.
	 */
	public ReportConfigMo() {
	}

	/**
	 * 报表构造.
	 * 
	 * @param tableName
	 *            数据库表名
	 * @param dateTime
	 *            时间字段
	 * @param sqlText
	 *            默认SQL
	 */
	public ReportConfigMo(final String tableName, final String dateTime,
			final String sqlText) {
		super();
		this.tableName = tableName;
		this.dateTime = dateTime;
		this.sqlText = sqlText;
	}

	public String getSubGroupFields() {
		return subGroupFields;
	}

	public List<String> getSubGroupFieldsPropertys() {
		List<String> list = new ArrayList<String>();
		if (StringUtils.isNotEmpty(subGroupFields)) {
			for (String str : subGroupFields.split(",")) {
				// Keeps text after the first dot, so "t.col" gives "col"; an item with no dot is
				// kept whole. Duplicates after stripping are dropped.
				String field = str.substring(str.indexOf(".") + 1);
				if (!list.contains(field)) {
					list.add(field);
				}
			}
		}
		return list;
	}

	public void setSubGroupFields(String subGroupFields) {
		this.subGroupFields = subGroupFields;
	}

	/**
	 * @return summarySqlText.
	 */
	public String getSummarySqlText() {
		return summarySqlText;
	}

	/**
	 * @param summarySqlText
	 *            summarySqlText to set String.
	 */
	public void setSummarySqlText(String summarySqlText) {
		this.summarySqlText = summarySqlText;
	}

	/**
	 * @return specialFields.
	 */
	public String getSpecialFields() {
		return specialFields;
	}

	/**
	 * @param specialFields
	 *            specialFields to set String.
	 */
	public void setSpecialFields(String specialFields) {
		this.specialFields = specialFields;
	}

	/**
	 * @return specialKeys.
	 */
	public String getSpecialKeys() {
		return specialKeys;
	}

	/**
	 * @param specialKeys
	 *            specialKeys to set String.
	 */
	public void setSpecialKeys(String specialKeys) {
		this.specialKeys = specialKeys;
	}

	/**
	 * @return specialType.
	 */
	public String getSpecialType() {
		return specialType;
	}

	/**
	 * @param specialType
	 *            specialType to set String.
	 */
	public void setSpecialType(String specialType) {
		this.specialType = specialType;
	}

	/**
	 * sql方法名取得.
	 * 
	 * @return String
	 */
	public String getMethodType() {
		return methodType;
	}

	/**
	 * sql方法名设置.
	 * 
	 * @param methodType
	 *            String
	 */
	public void setMethodType(String methodType) {
		this.methodType = methodType;
	}

	/**
	 * sql文件名取得.
	 * 
	 * @return String
	 */
	public String getSourceType() {
		return sourceType;
	}

	/**
	 * sql文件名设置.
	 * 
	 * @param sourceType
	 *            String
	 */
	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * 数据库表名取得.
	 * 
	 * @return String
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * 数据库表名设置.
	 * 
	 * @param tableName
	 *            String
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * 数据库时间字段取得.
	 * 
	 * @return String
	 */
	public String getDateTime() {
		return dateTime;
	}

	/**
	 * 数据库时间字段设置.
	 * 
	 * @param dateTime
	 *            String
	 */
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;

	}

	/**
	 * 默认SQL取得.
	 * 
	 * @return String
	 */
	public String getSqlText() {
		return sqlText;
	}

	/**
	 * 默认SQL设置.
	 * 
	 * @param sqlText
	 *            String
	 */
	public void setSqlText(String sqlText) {
		this.sqlText = sqlText;

	}

	/**
	 * 汇总类型 获取.
	 * 
	 * @return String
	 */
	public String getSummaryType() {
		// Null reads as "0", matching what the setter stores for blank input.
		if (null == summaryType) {
			return "0";
		}
		return summaryType;
	}

	/**
	 * 汇总类型 设置.
	 * 
	 * @param summaryType
	 *            String
	 */
	public void setSummaryType(String summaryType) {
		if (null == summaryType || summaryType.trim().length() == 0) {
			this.summaryType = "0";
		} else {
			this.summaryType = summaryType;
		}
	}

	/**
	 * 活动字段 获取.
	 * 
	 * @return String
	 */
	public String getActiveFields() {
		return activeFields;
	}

	/**
	 * 活动字段 设置.
	 * 
	 * @param activeFields
	 *            String
	 */
	public void setActiveFields(String activeFields) {
		this.activeFields = activeFields;
	}

	/**
	 * 汇总字段 获取.
	 * 
	 * @return String
	 */
	public String getAttribute() {
		return attribute;
	}

	/**
	 * 汇总字段 获取 MO.
	 * 
	 * @return List
	 */
	public List<ReportAttributeMo> getAttributeMo() {
		return listAttr;
	}

	/**
	 * 汇总字段 设置.
	 * 
	 * @param attribute
	 *            String
	 */
	public void setAttribute(String attribute) {
		this.attribute = attribute;
		// 拆分属性
		if (attribute == null || attribute.trim().length() == 0) {
			return;
		}
		listAttr = new ArrayList<ReportAttributeMo>();
		for (String feild : attribute.split(",")) {
			ReportAttributeMo mo = new ReportAttributeMo();
			mo.setAttributeId(feild);
			listAttr.add(mo);
		}

	}

	/**
	 * 所有字段 获取.
	 * 
	 * @return String
	 */
	public String getFields() {
		return fields;
	}

	/**
	 * 所有字段 获取 MO.
	 * 
	 * @return List
	 */
	public List<ReportFeildsMo> getFieldsMO() {
		return listAllFields;
	}

	/**
	 * 所有字段 设置.
	 * 
	 * @param fields
	 *            String
	 */
	public void setFields(String fields) {
		this.fields = fields;
		// 拆分字段

		listAllFields = new ArrayList<ReportFeildsMo>();
		// fixedFields, attribute and activeFields must already be non-null, or the matching check
		// below throws; only defaultFields is null-checked. A null fields also throws.
		for (String feild : fields.split(",")) {
			ReportFeildsMo mo = new ReportFeildsMo();
			// 获取物理字
			feild = feild.trim();
			mo.setDetailsId(feild);
			// 固定字段
			if (fixedFields.indexOf(feild) >= 0) {
				mo.setIsFixed(true);
			}
			// 默认字段
			if (defaultFields != null && defaultFields.indexOf(feild) >= 0) {
				mo.setIsDefault(true);
			}
			// 汇总字段
			if (attribute.indexOf(feild) >= 0) {
				mo.setIsSummaryField(true);
			}
			// 活动字段
			if (activeFields.indexOf(feild) >= 0) {
				mo.setIsActiveField(true);
			}

			listAllFields.add(mo);
		}

	}

	/**
	 * 固定字段 获取.
	 * 
	 * @return String
	 */
	public String getFixedFields() {
		return fixedFields;
	}

	public List<String> getFixedFieldsArray() {
		// A null fixedFields throws; an empty one gives a single empty item.
		return Arrays.asList(fixedFields.split(","));
	}

	/**
	 * 固定字段 设置.
	 * 
	 * @param fixedFields
	 *            String
	 */
	public void setFixedFields(String fixedFields) {
		this.fixedFields = fixedFields;
	}

	/**
	 * 横向汇总方式排序字段 获取.
	 * 
	 * @return String
	 */
	public String getFieldSort() {
		return fieldSort;
	}

	/**
	 * 横向汇总方式排序字段 获取.
	 * 
	 * @return List
	 */
	public List<ReportDeviceSortMo> getFieldSortMO() {
		return listSort;
	}

	/**
	 * 横向汇总方式排序字段 设置.
	 * 
	 * @param fieldSort
	 *            String
	 */
	public void setFieldSort(String fieldSort) {

		this.fieldSort = fieldSort;
		// 拆分属性
		if (fieldSort == null || fieldSort.trim().length() == 0) {
			return;
		}
		listSort = new ArrayList<ReportDeviceSortMo>();
		for (String feild : fieldSort.split(",")) {
			ReportDeviceSortMo mo = new ReportDeviceSortMo();
			mo.setSortId(feild);

			// 汇总字段
			if (attribute.indexOf(feild) >= 0) {
				mo.setIsSummaryField(true);
			}
			// 活动字段
			if (activeFields.indexOf(feild) >= 0) {
				mo.setIsActiveField(true);
			}
			listSort.add(mo);
		}
	}

	/**
	 * 设备组列排序字段 获取.
	 * 
	 * @return String
	 */
	public String getDeviceSort() {
		return deviceSort;
	}

	/**
	 * 设备组列排序字段 获取.
	 * 
	 * @return List
	 */
	public List<ReportDeviceSortMo> getDeviceSortMO() {
		return listDeviceSort;
	}

	/**
	 * 设备组列排序字段 设置.
	 * 
	 * @param deviceSort
	 *            String
	 */
	public void setDeviceSort(String deviceSort) {
		this.deviceSort = deviceSort;
		// 拆分属性
		if (deviceSort == null || deviceSort.trim().length() == 0) {
			return;
		}
		listDeviceSort = new ArrayList<ReportDeviceSortMo>();
		for (String feild : deviceSort.split(",")) {
			ReportDeviceSortMo mo = new ReportDeviceSortMo();
			mo.setSortId(feild);
			if (attribute.indexOf(feild) >= 0) {
				mo.setIsSummaryField(true);
			}
			if (activeFields.indexOf(feild) >= 0) {
				mo.setIsActiveField(true);
			}
			listDeviceSort.add(mo);
		}
	}

	/**
	 * 设备组GROUP BY SQL 获取.
	 * 
	 * @return String
	 */
	public String getGroupSqlText() {
		return groupSqlText;
	}

	/**
	 * 设备组GROUP BY SQL 设置.
	 * 
	 * @param groupSqlText
	 *            String
	 */
	public void setGroupSqlText(String groupSqlText) {
		this.groupSqlText = groupSqlText;
	}

	/**
	 * 默认字段 获取.
	 * 
	 * @return String
	 */
	public String getDefaultFields() {
		return defaultFields;
	}

	/**
	 * 默认字段 设置.
	 * 
	 * @param defaultFields
	 *            String
	 */
	public void setDefaultFields(String defaultFields) {
		this.defaultFields = defaultFields;
	}

	/**
	 * 横向排序 升序降序 获取.
	 * 
	 * @return String
	 */
	public String getFieldAsc() {
		return fieldAsc;
	}

	/**
	 * 横向排序 升序降序 设置.
	 * 
	 * @param fieldAsc
	 *            String
	 */
	public void setFieldAsc(String fieldAsc) {
		this.fieldAsc = fieldAsc;
	}

	/**
	 * 设备行排序 升序降序 获取.
	 * 
	 * @return String
	 */
	public String getDeviceAsc() {
		return deviceAsc;
	}

	/**
	 * 设备行排序 升序降序 设置.
	 * 
	 * @param deviceAsc
	 *            String
	 */
	public void setDeviceAsc(String deviceAsc) {
		this.deviceAsc = deviceAsc;
	}

	/**
	 * 分组字段 获取.
	 * 
	 * @return String
	 */
	public String getGroupFields() {
		return groupFields;
	}

	/**
	 * 分组字段 设置.
	 * 
	 * @param groupFields
	 *            String
	 */
	public void setGroupFields(String groupFields) {
		this.groupFields = groupFields;
	}

	/**
	 * 支持数据间隔数据集 获取.
	 * 
	 * @return String
	 */
	public String getSupportPeriod() {
		return supportPeriod;
	}

	/**
	 * 支持数据间隔数据集 设置.
	 * 
	 * @param supportPeriod
	 *            String
	 */
	public void setSupportPeriod(String supportPeriod) {
		this.supportPeriod = supportPeriod;
	}

	/**
	 * 支持Top数据集 获取.
	 * 
	 * @return String
	 */
	public String getSupportTop() {
		return supportTop;
	}

	/**
	 * 支持Top数据集 设置.
	 * 
	 * @param supportTop
	 *            String
	 */
	public void setSupportTop(String supportTop) {
		this.supportTop = supportTop;
	}

	/**
	 * 文件名称 获取.
	 * 
	 * @return String
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * 文件名称 设置.
	 * 
	 * @param fileName
	 *            String
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * 获取 子分组字段英文.
	 * 
	 * @return String subGroupFieldsIdentify
	 */
	public String getSubGroupFieldsIdentify() {
		return subGroupFieldsIdentify;
	}

	/**
	 * 设置 子分组字段英文.
	 * 
	 * @param subGroupFieldsIdentify
	 *            String
	 */
	public void setSubGroupFieldsIdentify(String subGroupFieldsIdentify) {
		this.subGroupFieldsIdentify = subGroupFieldsIdentify;
	}

	/**
	 * 获取 子分组字段名称.
	 * 
	 * @return String subGroupFieldsLabel
	 */
	public String getSubGroupFieldsLabel() {
		return subGroupFieldsLabel;
	}

	/**
	 * 设置 子分组字段名称.
	 * 
	 * @param subGroupFieldsLabel
	 *            String
	 */
	public void setSubGroupFieldsLabel(String subGroupFieldsLabel) {
		this.subGroupFieldsLabel = subGroupFieldsLabel;
	}

	/**
	 * Pairs periods and tops by position, stopping at the shorter list; e.g. 3 periods and 2 tops
	 * yield 2 entries. Either empty gives an empty list.
	 */
	public List<PropertyMo> getPeriodTypeList() {
		List<PropertyMo> list = new ArrayList<PropertyMo>();
		if (StringUtils.isNotEmpty(supportPeriod)
				&& StringUtils.isNotEmpty(supportTop)) {
			String[] periods = supportPeriod.split(",");
			String[] tops = supportTop.split(",");
			for (int i = 0; i < periods.length && i < tops.length; i++) {
				PropertyMo mo = new PropertyMo();
				mo.setValue(periods[i]);
				mo.setLabel(SpringUtils.getMessage("report.period."
						+ periods[i], null));
				mo.setParam(tops[i]);
				list.add(mo);
			}
		}
		return list;
	}

	public String getSupportDeviceType() {
		return supportDeviceType;
	}

	public void setSupportDeviceType(String supportDeviceType) {
		this.supportDeviceType = supportDeviceType;
	}

	public String getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(String scheduleType) {
		this.scheduleType = scheduleType;
	}

}
