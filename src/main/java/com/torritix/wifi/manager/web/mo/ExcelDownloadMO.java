package com.torritix.wifi.manager.web.mo;

import java.util.List;
import java.util.Map;

/**
 * What an export file is written from (heads, property names, rows) and what the caller gets back:
 * the written file name, or the list of file segments when the records exceed one file.
 */
public class ExcelDownloadMO {
	private String fileName;
	private String sheetName;
	private List<String> listHeads;
	private List<String> listHeadKeys;
	private List<String> listProperty;
	/**
	 * Raw list: each row may be an entity or a map, and is read through the names in listProperty.
	 */
	private List listValues;
	private Map<String, String> specialMap;
	private Integer pageSize;
	/**
	 * Stays null until it is set. The setter takes a primitive long, so once set it can never be
	 * cleared to null.
	 */
	private Long recordSize;
	/**
	 * Filled when the records do not fit in one file; each map describes one written segment.
	 */
	private List<Map<String, Object>> fileList;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getSheetName() {
		return sheetName;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	public List<String> getListHeads() {
		return listHeads;
	}

	public void setListHeads(List<String> listHeads) {
		this.listHeads = listHeads;
	}

	public List<String> getListHeadKeys() {
		return listHeadKeys;
	}

	public void setListHeadKeys(List<String> listHeadKeys) {
		this.listHeadKeys = listHeadKeys;
	}

	public List<String> getListProperty() {
		return listProperty;
	}

	public void setListProperty(List<String> listProperty) {
		this.listProperty = listProperty;
	}

	/**
	 * Entities or column maps, read by property name.
	 */
	public List getListValues() {
		return listValues;
	}

	public void setListValues(List listValues) {
		this.listValues = listValues;
	}

	public Map<String, String> getSpecialMap() {
		return specialMap;
	}

	public void setSpecialMap(Map<String, String> specialMap) {
		this.specialMap = specialMap;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public Long getRecordSize() {
		return recordSize;
	}

	/**
	 * Boxed into the Long field on assignment.
	 */
	public void setRecordSize(long recordSize) {
		this.recordSize = recordSize;
	}

	public List<Map<String, Object>> getFileList() {
		return fileList;
	}

	public void setFileList(List<Map<String, Object>> fileList) {
		this.fileList = fileList;
	}
}
