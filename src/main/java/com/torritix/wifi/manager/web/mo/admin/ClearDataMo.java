/*
 * Parameters for one data-clearing entry: an index, a table name, an audit type, a SQL type and an
 * optional list of conditions. Its description text comes from a message lookup keyed by the table
 * name.
 */
package com.torritix.wifi.manager.web.mo.admin;

import com.torritix.wifi.manager.comm.spring.SpringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 清理数据，参数
 */
public class ClearDataMo {
	private Integer indexV;
	private String tableName;
	private String auditType;
	private String sqlType;
	private List<DataCondition> listCondition = null;

	public ClearDataMo() {
	}

	/**
	 * The int index is boxed into indexV. listCondition stays null until setListCondition runs.
	 */
	public ClearDataMo(int index, String tableName, String auditType, String sqlType) {

		this.indexV = index;
		this.tableName = tableName;
		this.auditType = auditType;
		this.sqlType = sqlType;
	}

	public Integer getIndexV() {
		return indexV;
	}

	public void setIndexV(Integer indexV) {
		this.indexV = indexV;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getAuditType() {
		return auditType;
	}

	public void setAuditType(String auditType) {
		this.auditType = auditType;
	}

	public String getSqlType() {
		return sqlType;
	}

	public void setSqlType(String sqlType) {
		this.sqlType = sqlType;
	}

	public List<DataCondition> getListCondition() {
		// While the list is null, each call returns a new empty list that is not stored, so items
		// added to it are lost; call setListCondition to keep conditions.
		if (listCondition == null)
			return new ArrayList<>();
		return listCondition;
	}

	public void setListCondition(List<DataCondition> listCondition) {
		this.listCondition = listCondition;
	}

	public String getDescription() {
		// The key is "heads.clearData." plus tableName, so table "x" looks up "heads.clearData.x".
		// A null tableName gives "heads.clearData.null".
		return SpringUtils.getMessage("heads.clearData." + tableName, null);
	}

}
