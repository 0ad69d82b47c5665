/*
 * Holds the configuration of one TOP list, such as its SQL, table, shown fields, format map and
 * URL map, and turns it into table column headers. The constructor and setters fill the fields.
 * getListHeads then reads showFields, type, urlType, formatMaps and urlMaps to build one
 * TableHeadMo per shown field. The header list is cached in listHeads and reused, except in debug
 * mode as reported by PropertiesUtils, where it is rebuilt on every call so that later setter
 * changes show up. The map getters and the params getter return empty values instead of null.
 */
package com.torritix.wifi.manager.web.mo.top10;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.web.mo.fields.TableHeadMo;
import com.torritix.wifi.manager.web.mo.fields.UrlMo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Top10ConfigMo {
	private String topId;// 参数中的field
	private String topName;// TOP名称
	private String showFields; // 显示的SQL字段名
	private String type; // TOP类型: client(客户端), service(服务端)
	private String urlType; // 打开url类型：page(新的页面), showTools(使用“showTools”),onclick(使用html的“onclick”)
	private Map<String,UrlMo> urlMaps; // 跳转的URL，格式：（url_title1,URL1;url_title2,URL2;...）
	private Map<String,String> formatMaps; // 以后Format的处理，如显示百分比，单位转换等
	private String orderBy;
	private String params; // 其他参数
	private String tableName; // 统计的表格名称
	private String sql; // SQL语句（要改成预编译的方式）
	private List<TableHeadMo> listHeads = null;
	
	public Top10ConfigMo() {
	}
	
	/**
	 * urlType is not a constructor argument and stays null until setUrlType is called;
	 * getListHeads treats null like any value other than onclick.
	 */
	public Top10ConfigMo(String topId,String topName,String type,String showFields,Map<String,UrlMo> urlMaps,Map<String,String> formatMaps,String orderBy
			,String params,String tableName,String sql) {
		this.topId=topId;
		this.type=type;
		this.topName=topName;
		this.showFields =showFields;
		this.urlMaps=urlMaps;
		this.formatMaps=formatMaps;
		this.orderBy=orderBy;
		this.params=params;
		this.tableName=tableName;
		this.sql=sql;
	}

	public String getTopId() {
		return topId;
	}
	public void setTopId(String topId) {
		this.topId = topId;
	}
	public String getTopName() {
		return topName;
	}
	public void setTopName(String topName) {
		this.topName = topName;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getShowFields() {
		return showFields;
	}
	public void setShowFields(String showFields) {
		this.showFields = showFields;
	}

	/**
	 * @return the urlType
	 */
	public String getUrlType() {
		return urlType;
	}

	/**
	 * @param urlType the urlType to set
	 */
	public void setUrlType(String urlType) {
		this.urlType = urlType;
	}

	/**
	 * A null map yields a fresh empty HashMap on each call, so entries put into that result are
	 * not kept.
	 */
	public Map<String,UrlMo> getUrlMaps() {
		if (urlMaps==null){
			return new HashMap<String,UrlMo>();
		}else{
			return urlMaps;
		}
	}

	public void setUrlMaps(Map<String,UrlMo> urlMaps) {
		this.urlMaps = urlMaps;
	}

	public Map<String,String> getFormatMaps() {
		if (formatMaps==null){
			return new HashMap<String,String>();
		}else{
			return formatMaps;
		}
	}

	public void setFormatMaps(Map<String,String> formatMaps) {
		this.formatMaps = formatMaps;
	}

	public String getOrderBy() {
		return orderBy;
	}
	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}
	/**
	 * A null params value is returned as an empty string.
	 */
	public String getParams() {
		if(params==null){
			return "";
		}else{
			return params;
		}
	}
	public void setParams(String params) {
		this.params = params;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getSql() {
		return sql;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}

	/**
	 * @return the listHeads
	 */
	public List<TableHeadMo> getListHeads() {
		// showFields must be non-null here. It is split on commas in order, so
		// "deviceName,cpu_used" gives two headers in that order.
		if(listHeads==null||PropertiesUtils.getSystemDebug()){
			listHeads=new ArrayList<TableHeadMo>();
			String[] fields=showFields.split(",");
			for (int i=0,size=fields.length;i<size;i++){
				String sortType="pinyin";
				String field=fields[i];
				
				// Each header starts with pinyin sorting; a field that has a format entry switches
				// to numberLike sorting.
				TableHeadMo head = new TableHeadMo("monitor",field,sortType);
				// A hit in getFormatMaps means formatMaps itself is non-null, so the next line
				// reads it directly.
				if (getFormatMaps().containsKey(field)){
					head.setFormat(formatMaps.get(field));
					head.setSort("numberLike");
				}
				// There is no URL for deviceName on client-type lists and none at all when urlType
				// is onclick; otherwise a field with an urlMaps entry gets its UrlMo.
				if (!("client".equals(type)&&"deviceName".equals(field))&&!"onclick".equals(urlType)&&getUrlMaps().containsKey(field)){
					head.setUrl(urlMaps.get(field));
				}
				// The chain is checked in order and the first match wins; fields matching none
				// keep the default width. For example, cpu_used ends with used and gets 120, while
				// interface_name is caught first and gets 85.
				if ("interface_name".equals(field)){
					head.setFixedwidth(85);
				}else if (field.endsWith("used")){
					head.setFixedwidth(120);
				}else if ("deviceType".equals(field)){
					head.setFixedwidth(130);
				}else if ("client_count".equals(field)){
					head.setFixedwidth(80);
				}else if ("tx_bytes".equals(field)||"rx_bytes".equals(field)){
					head.setFixedwidth(130);
				}else if ("out_simp_ocets".equals(field)||"in_simp_ocets".equals(field)||"totalKb".equals(field)){
					head.setFixedwidth(70);
				}else if ("wlanIndex".equals(field)){
					head.setFixedwidth(50);
				}else if ("out_ocets".equals(field)||"in_ocets".equals(field)||"out_discards".equals(field)||"in_discards".equals(field)){
					head.setFixedwidth(120);
				}else if ("interface_index".equals(field)||"interfaceIndex".equals(field)){
					head.setFixedwidth(30);
				}
				listHeads.add(head);
			}
		}
		return listHeads;
	}

}
