/*
 * Reads, writes and deletes monitoring rows through MonitorDao, and reshapes query results into
 * chart data. Dashboard methods get a monitor's table name and sampling interval from
 * PMConfigService and build the expected time points with ChartUtils. They then query the DAO and
 * pivot the rows into one map per time point, keyed by node, by node plus group value, or by a
 * node_interface string. History charts first set fields on the caller's ChartConditionMo, which
 * the DAO then reads, and they format each updtime with getDateType. Client, summary, purge and
 * today-statistic methods mostly pass straight to the DAO, some building query parameters first.
 */
package com.torritix.wifi.manager.dbservice.monitor;

import com.torritix.wifi.manager.business.pm.PMConfigMO;
import com.torritix.wifi.manager.business.pm.PMConfigService;
import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.persistent.dao.monitor.MonitorConfigDao;
import com.torritix.wifi.manager.persistent.dao.monitor.MonitorDao;
import com.torritix.wifi.manager.persistent.eo.pm.MonitorConfig;
import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.chart.ChartConditionMo;
import com.torritix.wifi.manager.web.mo.chart.ChartUtils;
import com.torritix.wifi.manager.web.mo.chart.MonitorChartMo;
import com.torritix.wifi.manager.web.mo.top10.Top10ConfigMo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 绩效服务
 * 
 */
@Service
@Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = { Exception.class, RuntimeException.class })
public class MonitorService {

	// Spring injects both DAOs, and the database work in this service goes through them.
	@Autowired
	private MonitorDao monitorDao;
	// Supplies the list of monitor tables that deleteAllMonitorDataByNode walks.
	@Autowired
	private MonitorConfigDao monitorConfigDao;

	// insertMonitorInfos and getDateType report problems here instead of throwing.
	private static final Logger log = Logger.getLogger(MonitorService.class);
	
	/**
	 * 按日期列删除绩效数据
	 * @param tableName
	 * @param dateColums
	 * @param insertDate
	 */
	public int deleteMonitorData(String tableName,String dateColums,Date insertDate){
		// Returns the row count reported by the DAO. Because of the class-level REQUIRES_NEW
		// setting, a call through the Spring proxy commits in its own transaction even when the
		// caller already has one open.
		return monitorDao.deleteMonitorInfo(tableName,dateColums, insertDate);
	}
	
	/**
	 * 根据node删除绩效数据
	 * 
	 * @param tableName
	 * @param nodeId
	 */
	public void deleteMonitorDataByNode(String tableName, Long nodeId) {
		monitorDao.deleteMonitorDataByNode(tableName, nodeId);
	}
	
	//根据node删除所有表的监控数据，包括汇总数据
	public void deleteAllMonitorDataByNode(Long nodeId) {
		// Each configured table has a companion table with a _sum suffix, e.g. wn_traffic and
		// wn_traffic_sum, so both are cleared for every config. When called through the proxy, all
		// these deletes share one transaction and roll back together on an exception.
		List<MonitorConfig> configs = monitorConfigDao.findAll();
		for (MonitorConfig config : configs) {
			String tableName = config.getTableName();
			monitorDao.deleteMonitorDataByNode(tableName, nodeId);
			monitorDao.deleteMonitorDataByNode(tableName+"_sum", nodeId);
		}
	}
	
	/**
	 * 根据node/wlanIndex/interfaceIndex删除绩效数据
	 * @param tableName
	 * @param property
	 * @param value
	 */
	public void deleteMonitorDataByProperty(String tableName,String property,Object value) {
		monitorDao.deleteMonitorDataByProperty(tableName, property, value);
	}

	/**
	 * 根据node删除表中数据
	 * 
	 * @param tableName
	 * @param nodeId
	 */
	public void deleteMonitorTableByNode(String tableName, Long nodeId) {
		monitorDao.deleteMonitorDataByNode(tableName, nodeId);
	}

	/**
	 * 获取mysql链接数
	 * 
	 * @return
	 */
	public int getMysqlConnectCount() {
		return monitorDao.getMysqlConnectCount();
	}

	/**
	 * 插入绩效数据
	 * 
	 * @param tableName
	 * @param mapParamters
	 */
	public void insertMonitorInfo(String tableName,
			Map<String, Object> mapParamters,Long nodeId,String sourceId,Date date) {
		monitorDao.insertMonitorInfo(tableName, mapParamters,nodeId, sourceId,date);
	}
	
	/**
	 * 保存traffic 历史数据
	 * @param tableName
	 * @param mapParamters
	 * @param nodeId
	 */
	public void insertDataInfo(String tableName,
			Map<String, Object> mapParamters,Long nodeId) {
		monitorDao.insertDataInfo(tableName, mapParamters,nodeId);
	}
	
	public void insertDataInfo(String tableName,
			List<Map<String, Object>> mapParamters,Long nodeId) {
		// Inserts the maps one at a time through the single-map overload, and an empty list does
		// nothing. The inner call is a plain this-call, so it joins this method's transaction
		// instead of opening another.
		for (Map<String, Object> map : mapParamters) {
			insertDataInfo(tableName, map, nodeId);
		}
	}
	
	/**
	 * 批量插入绩效数据
	 * 
	 * @param tableName
	 * @param mapParamters
	 */
	public void insertMonitorInfos(List<String> tableName,
			List<Map<String, Object>> mapParamters,List<Long> nodeId,List<String> sourceId,List<Date> date) {
		// The five lists are parallel, so index i of each describes one row, and the size of
		// tableName decides how many rows are tried.
		int i =0;	
		for(i=0;i<tableName.size();i++){
			// A failure on one row, including an index past the end of a shorter list, is logged
			// and the loop moves on instead of aborting the batch.
			try{
			monitorDao.insertMonitorInfo(tableName.get(i), mapParamters.get(i),nodeId.get(i), sourceId.get(i),date.get(i));
			}catch (Exception e) {
				log.error(e);
			}
		}
	}

	/**
	 * 获取视图
	 * （设备绩效数据以nodeId作为key）
	 * @param monitorId
	 * @param paramName
	 * @param chartTime
	 * @param nodes
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public List<Map<String, Object>> getDeviceDashboardData(String monitorId, String paramName, int chartTime, List<Long> nodes, int summaryType) {
		PMConfigMO pmCofig = PMConfigService.getInstance().getPMConfig(monitorId);
		// The table name decides the layout. Tables whose rows are also split by a second field
		// (wlan index, SSID or source) go to the grouped variant, which keys cells by node and
		// that field.
		String tableName = pmCofig.getTableName();
		/* 这些表的数据是按照nodeId和其他字段分组的  */
		if("wn_traffic".equals(tableName) || "wn_ssid".equals(tableName) || "disk_temperature".equals(tableName) || "nas_fan_speed".equals(tableName) || "nas_temperature".equals(tableName)  ){
			return getDeviceSsidOrRadioDashboardData(pmCofig, paramName, chartTime, nodes, summaryType);
		}
		// The interval is stored as a string and parsed here, so a non-numeric value throws
		// NumberFormatException. A summaryType of 2 asks ChartUtils for the summary set of time
		// points.
		int interval = Integer.valueOf(pmCofig.getInterval());
		List<String> listDates = ChartUtils.getChartDtates(2 == summaryType, chartTime, interval);
		// 从数据库中获取到相应的值
		List<Map<String, Object>> listValues = monitorDao.getDeviceDashboardData(nodes, listDates, tableName, paramName, chartTime, summaryType);
		// With no rows at all, the empty DAO list is returned as is, so callers get no time points
		// rather than a grid of nulls.
		if(listValues.size() == 0){
			return listValues;
		}
		
		// The display length is the character count of the chosen pattern. For chartTime 1 the
		// default yyyy/MM/dd HH:mm is used, which is 16 characters, so updtime keeps the first 16
		// characters of each time-point string. Periods 3 and 4 use the day pattern's length.
		int dateTimeSize = getDateType(chartTime).length();
		List<Map<String, Object>> newDateList = new ArrayList<Map<String, Object>>();
		// Pivots the rows into one map per time point, holding updtime plus one entry per
		// requested node id as a string key. For nodes [5, 7] and two time points this yields two
		// maps such as {updtime, "5": 12, "7": null}.
		for( String date : listDates ){
			Map<String, Object> changeValue = new HashMap<String, Object>();
			changeValue.put("updtime", date.subSequence(0, dateTimeSize));
			for( Long nodeId :  nodes){
				Map<String, Object> existDateValue = null;
				for( Map<String, Object> mapValue : listValues){
					// A row matches when its Date, formatted with the MMDDYYYYHHMISS pattern,
					// equals the time-point string exactly, so ChartUtils must emit points in that
					// same format. The DAO must return updtime as a Date and nodeId as a Long, or
					// the casts fail.
					Date valueDate = (Date)mapValue.get("updtime");
					String changeDate = DateUtils.getStringTimeByPattern(valueDate, DateUtils.DATE_TYPE_MMDDYYYYHHMISS);
					Long valueNode = (Long)mapValue.get("nodeId");
					Boolean isSameNode = (valueNode.longValue() == nodeId.longValue() ? true:false);
					
					// The first matching row wins, and later rows for the same node and time stay
					// in the list unused.
					if(changeDate.equals(date) && isSameNode){
						existDateValue = mapValue;
						break;
					}
					
				}
				if( existDateValue != null){
					// 删掉已经放到map中用过的值，为了提高后面遍历的效率
					listValues.remove(existDateValue);
					
					/*
					 * 汇总数据按汇总类型的字段后缀取值
					 */
					if(3 == chartTime || 4 == chartTime){
						// For summary periods (chartTime 3 or 4), the value is in a column named
						// paramName plus a suffix read from the chart.summaryType.<summaryType>
						// properties. Each property writes the same node key, so the last
						// property's column is what remains, and continue skips the plain
						// paramName lookup. With no such properties, the plain column is used.
						List<PropertyMo> propertys = PropertyCache.getChildProperty("chart.summaryType."+summaryType,null);
						if(propertys != null && propertys.size() > 0){
							for( PropertyMo prop : propertys){
								changeValue.put(nodeId.toString(), existDateValue.get(paramName+prop.getValue()));
							}
							continue;
						}
					}
					
					changeValue.put(nodeId.toString(), existDateValue.get(paramName));
					
				}else{
					// A node with no row at this time still gets a key with null, so every map of
					// the result has the same set of keys.
					changeValue.put(nodeId.toString(), null);
				}
			}
			newDateList.add(changeValue);
		}
		return newDateList;
	}
	
	@Transactional(propagation = Propagation.REQUIRED)
	public  List<Map<String, Object>> getDeviceSsidOrRadioDashboardData(PMConfigMO pmCofig, String paramName, int chartTime, List<Long> nodes, int summaryType){
		// otherKey names the second grouping column and stays empty for tables other than the five
		// handled below.
		String otherKey = "";
		int interval = Integer.valueOf(pmCofig.getInterval());
		String tableName = pmCofig.getTableName();
		// The time-point and interval rules match getDeviceDashboardData, but the DAO returns
		// several rows per node and time, one for each group value.
		List<String> listDates = ChartUtils.getChartDtates(2 == summaryType, chartTime, interval);
		// 从数据库中获取到相应的值
		List<Map<String, Object>> listValues = monitorDao.getRadioOrSssidDashboardData(nodes, listDates, tableName, paramName, chartTime, summaryType);
		if( listValues.size() == 0){
			return listValues;
		}
		
		/***********************重新构造界面所需要的数据***********************/
		
		if("wn_traffic".equals(tableName)){
			otherKey = "wlanIndex";
		}else if("wn_ssid".equals(tableName)){
			otherKey = "ssid";
		}else if("disk_temperature".equals(tableName) || "nas_fan_speed".equals(tableName) || "nas_temperature".equals(tableName) ){
			otherKey = "source";
		}
		
		int dateTimeSize = getDateType(chartTime).length();
		List<Map<String, Object>> newDateList = new ArrayList<Map<String, Object>>();
		// Builds one map per time point. Unlike the ungrouped version, every row for the node and
		// time is collected, not just the first, and each row becomes its own nodeId_groupValue
		// key. For example, node 5 with wlanIndex 1 and 2 gives the keys 5_1 and 5_2.
		for( String date : listDates ){

			Map<String, Object> changeValue = new HashMap<String,Object>();
			changeValue.put("updtime", date.substring(0, dateTimeSize));
			// 根据时间点，获取该时间点所有设备的值
			for(Long nodeId : nodes){
				// 根据时间和nodeId，获取该时间点，该设备所有的属性值
				List<Map<String,Object>> thisDeviceData = new ArrayList<Map<String,Object>>();
				for(Map<String,Object> mapValue : listValues){
					Date valueDate = (Date)mapValue.get("updtime");
					String changeDate = DateUtils.getStringTimeByPattern(valueDate, DateUtils.DATE_TYPE_MMDDYYYYHHMISS);
					Long valueNode = (Long)mapValue.get("nodeId");
					
					// Matching uses the same MMDDYYYYHHMISS string comparison and Long nodeId cast
					// as the ungrouped method.
					if( changeDate.equals(date) && valueNode.longValue() == nodeId.longValue()){
						thisDeviceData.add(mapValue);
					}
					
				}
				// 该时间点该设备没有数据则置为null
				if(thisDeviceData.size() > 0){
					// 删掉已经放到map中用过的值，为了提高后面遍历的效率
					listValues.removeAll(thisDeviceData);
					
					// 汇总数据按汇总类型的字段后缀取值
					if(3 == chartTime || 4 == chartTime){
						// Summary periods read the suffixed column for each chart.summaryType
						// property. Every pass writes the same nodeId_group keys, so the last
						// property's column is kept, and continue skips the plain-column pass.
						List<PropertyMo> propertys = PropertyCache.getChildProperty("chart.summaryType."+summaryType,null);
						if(propertys != null && propertys.size() > 0){
							for( PropertyMo prop : propertys){
								this.getNormalDashboardData(paramName+prop.getValue(), otherKey, dateTimeSize, changeValue, date, nodeId, thisDeviceData);
							}
							continue;
						}
					}
					this.getNormalDashboardData(paramName, otherKey, dateTimeSize, changeValue, date, nodeId, thisDeviceData);
				}else{
					// When the node has no rows here, only the bare node id key gets null, not the
					// nodeId_group keys, so the key set can differ between time points.
					changeValue.put(nodeId.toString(), null);
				}
			}
			newDateList.add(changeValue);
		}
		return newDateList;
		
	}
	// Writes one cell per collected row into the shared row map. The group value is joined by
	// string concatenation, so a null group value becomes the text null, e.g. 5_null. Rows with
	// the same group value overwrite one another.
	private void getNormalDashboardData(String paramName,String otherKey,int dateTimeSize,Map<String, Object> changeValue,String date,Long nodeId,List<Map<String, Object>> thisDeviceData){
		//通过“设备Id_分组字段值”作为key存入到map中
		for( Map<String,Object> deviceData : thisDeviceData){
			String myKey = nodeId.toString()+"_"+deviceData.get(otherKey);
			changeValue.put(myKey, deviceData.get(paramName));
		}
	}
	
	/**
	 * 获取接口视图数据
	 * （接口绩效数据以 nodeId_interface_index作为key）
	 * @param monitorId
	 * @param paramName
	 * @param chartTime
	 * @param nodeInterfaceIds
	 * @return
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public List<Map<String, Object>> getInterfaceDashboardData(
			String monitorId, String paramName, int chartTime,
			List<String> nodeInterfaceIds,int summaryType) {
		// Interface ids arrive already joined as nodeId_interfaceIndex strings, e.g. 12_3, and
		// also serve as the keys of the result cells.
		PMConfigMO pmCofig = PMConfigService.getInstance().getPMConfig(monitorId);
		int interval = Integer.valueOf(pmCofig.getInterval());
		String tableName = pmCofig.getTableName();
		List<String> listDates = ChartUtils.getChartDtates(2 == summaryType, chartTime, interval);
		List<Map<String, Object>> listValues = monitorDao.getInterfaceDashboardData(nodeInterfaceIds, listDates, tableName, paramName, chartTime, summaryType);
		log.debug("get inteerface size:"+listValues.size());
		if(listValues.size() == 0){
			return listValues;
		}
		
		int dateTimeSize = getDateType(chartTime).length();
		List<Map<String, Object>> newDateList = new ArrayList<Map<String, Object>>();
		for( String date : listDates ){
			Map<String, Object> changeValue = new HashMap<String, Object>();
			changeValue.put("updtime", date.subSequence(0, dateTimeSize));
			for( String nodeInterface : nodeInterfaceIds){
				Map<String, Object> existDateValue = null;
				for( Map<String, Object> mapValue : listValues){
					Date valueDate = (Date)mapValue.get("updtime");
					String changeDate = DateUtils.getStringTimeByPattern(valueDate, DateUtils.DATE_TYPE_MMDDYYYYHHMISS);
				
					// nodeId and interface_index are read through toString, so their numeric type
					// does not matter, but a row missing either column throws
					// NullPointerException.
					String nodeId = mapValue.get("nodeId").toString();
					String interfaceIndex = mapValue.get("interface_index").toString();
					
					Boolean isSameNode = nodeInterface.equals(nodeId+"_"+interfaceIndex);
					
					if(changeDate.equals(date) && isSameNode ){
						existDateValue = mapValue;
						break;
					}
					
				}
				
				if( existDateValue != null){
					// 删掉已经放到map中用过的值，为了提高后面遍历的效率
					listValues.remove(existDateValue);
					
					/*
					 * 汇总数据按汇总类型的字段后缀取值
					 */
					if(3 == chartTime || 4 == chartTime){
						// Summary periods again read the suffixed column for each
						// chart.summaryType property, keep the value written last, and then skip
						// the plain column.
						List<PropertyMo> propertys = PropertyCache.getChildProperty("chart.summaryType."+summaryType,null);
						if(propertys != null && propertys.size() > 0){
							for( PropertyMo prop : propertys){
								if(summaryType==0&&prop.getValue()=="_avg"){
									changeValue.put(nodeInterface, existDateValue.get(paramName+prop.getValue()));	
								}else{
									changeValue.put(nodeInterface, existDateValue.get(paramName+prop.getValue()));
								}
								
							}
							continue;
						}
					}
					
					changeValue.put(nodeInterface, existDateValue.get(paramName));
				}else{
					// An interface with no row at this time gets null under its id.
					changeValue.put(nodeInterface, null);
				}
			}
			newDateList.add(changeValue);
		}
		return newDateList;
	}

	/**
	 * 获取历史数据
	 * 
	 * @param chartCondition
	 * @param chartCofig
	 * @return
	 * @throws WiFiException
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map<String, Object> getChartHistoryData(ChartConditionMo chartCondition, MonitorChartMo chartCofig) throws WiFiException {
		// Fills in parts of chartCondition before any query, so the DAO sees the interval, traffic
		// flag and time points set here. The caller's object is modified.
		String type = chartCofig.getType();
		// 获取图表分类时间
		int chartTime = Integer.valueOf(chartCondition.getChartTime());
		
		// 配置的检索周期间隔
		if( chartCondition.getMonitorInterval() == null){
			PMConfigMO pmCofig = PMConfigService.getInstance().getPMConfig(chartCofig.getMonitorId());
			// Only when the caller gave no interval is it taken from the PM config and parsed from
			// its string form.
			chartCondition.setMonitorInterval(Integer.valueOf(pmCofig.getInterval()));
		}
		// The traffic flag is set when either the chart type or its monitor method is traffic. It
		// is never cleared here, so a flag that is already true stays true.
		if ("traffic".equals(type) || "traffic".equals(chartCofig.getMonitorMethod()) ) {
			chartCondition.setIsTraffic(true);
		}

		// 需要显示的时间点
		chartCondition.setListDates(ChartUtils.getChartDtates(false, chartTime,chartCondition.getMonitorInterval()));

		// SSID的数据处理
		if ("ssid".equals(type)) {
			// SSID charts are assembled in this class, and all other types come straight from the
			// DAO. In both cases the values list is then rewritten in place so that each updtime
			// Date becomes a display string for chartTime. getSSIDChartDatas is called on this, so
			// it runs inside this method's transaction.
			Map<String, Object> map = getSSIDChartDatas(chartCondition, chartCofig);
			List<Map<String, Object>> listValues = (List<Map<String, Object>>) map.get("values");
			map.put("values", getMonitoryDateChange(listValues, chartTime));
			return map;
		} else {
			// 从数据库获取
			Map<String, Object> map = monitorDao.getDeviceChartDatas(chartCondition, chartCofig);
			List<Map<String, Object>> listValues = (List<Map<String, Object>>) map.get("values");
			map.put("values",getMonitoryDateChange(listValues, chartTime));
			return map;
					
		}
	}
	
	/**
	 * 流量特殊处理
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public List<Map<String, Object>> getTrafficChartDatas(List<Map<String, Object>> listValues,Integer period) throws WiFiException {
		/* 通过周期获取需要转换的时间格式 */
		String dateType = getDateType(period);
				
		// Turns running counters into per-interval amounts by subtracting each row from the one
		// before it. The first row only seeds lastValue, so n input rows give n-1 outputs, and an
		// empty or single-row list gives an empty result.
		List<Map<String, Object>> changeValues = new ArrayList<Map<String, Object>>();
		Map<String, Object> lastValue = null;
		for (Map<String, Object> mapValue : listValues) {
			if (lastValue != null) {
				Object monitDate = mapValue.get("updtime");
				Map<String,Object> changeValue = new HashMap<String, Object>();
				for( String key : mapValue.keySet() ){
					// updtime is formatted with the pattern that getDateType returns for this
					// period.
					if("updtime".equals(key)){
						// 标准化日期显示格式
						String changeStr = DateUtils.getStringTimeByPattern(
								(Date) monitDate, dateType);
						changeValue.put("updtime", changeStr);
					}else{
						/* 通过与前一条数据的差值计算流量 */
						if(mapValue.get(key) != null && lastValue.get(key) != null){
							// Values are parsed from their text as whole numbers, e.g. 1500 minus
							// 1000 gives 500, and a decimal string throws NumberFormatException. A
							// key that is null in either row is left out of the output map.
							Long trafficValue = new Long(mapValue.get(key).toString()) - new Long(lastValue.get(key).toString());
							// A drop, e.g. 900 after 1000, gives a negative difference, which is
							// stored as null instead of a negative amount.
							if(trafficValue >= 0){
								changeValue.put(key, trafficValue);
							}else {
								changeValue.put(key, null);
							}
						}
					}
				}
				changeValues.add(changeValue);
			}
			lastValue = mapValue;
		}
		
		return changeValues;
	}

	/**
	 * 处理SSID数据
	 * 
	 * @param chartCondition
	 * @param chartCofig
	 * @return
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Map<String, Object> getSSIDChartDatas(ChartConditionMo chartCondition, MonitorChartMo chartCofig) throws WiFiException {
		// Builds a time-by-SSID table with one map per distinct updtime and one entry per SSID, or
		// per SSID and summary suffix. It also builds the matching yField and yTitle lists for the
		// chart.
		Integer chartTime = Integer.valueOf(chartCondition.getChartTime());
		List<String> listyFeilds = null;
		
		String summaryType =chartCofig.getSummaryType();
		listyFeilds = ChartUtils.getChartyFields(chartCofig.getyFields(), chartTime, summaryType);
		
		List<PropertyMo> propertys = null;
		boolean isSummary = ChartUtils.isSummaryDate(chartTime);
		// Suffixed summary columns are used only for summary periods whose first comma-separated
		// summaryType is 0, and the suffixes then come from the chart.summaryType.1 properties.
		// summaryType must be non-null and its first part numeric.
		if (isSummary && 0 ==  Integer.valueOf(summaryType.split(",")[0])) {
			propertys = PropertyCache.getChildProperty("chart.summaryType.1", null);
		}
		List<Map<String, Object>> list = monitorDao.getApChartMonitorForSSID(chartCondition, chartCofig);
		List<Map<String, Object>> listValues = new ArrayList<Map<String, Object>>();
		List<String> yFields = new ArrayList<String>();
		List<String> yTitles = new ArrayList<String>();
		Date thisTime = null;
		Map<String, Object> timeValue = null;
		// Each row's updtime is compared only with the previous row's, so the DAO must return the
		// rows ordered by time. A time that appears again after a different one starts a second
		// map.
		for (Map<String, Object> perSsid : list) {
			/* 按照所有的时间点 */
			if (thisTime == null) {
				thisTime = (Date) perSsid.get("updtime");
				timeValue = new HashMap<String, Object>();
				timeValue.put("updtime", thisTime);
				listValues.add(timeValue);
			} else if (!thisTime.equals((Date) perSsid.get("updtime"))){
				thisTime = (Date) perSsid.get("updtime");
				timeValue = new HashMap<String, Object>();
				timeValue.put("updtime", thisTime);
				listValues.add(timeValue);
			}
			
			String ssid = (String) perSsid.get("ssid");
			
			// yFields holds each key once, in first-seen order, and yTitles stays index-aligned
			// with it. In summary mode, several yFields share the same SSID title.
			if(propertys != null){
				for (PropertyMo proerty : propertys) {
					String newKey = ssid+proerty.getValue();
					if(!yFields.contains(newKey)){
						yFields.add(ssid+proerty.getValue());
						yTitles.add(ssid);
					}
				}
			}else{
				if(!yFields.contains(ssid)){
					yFields.add(ssid);
					yTitles.add(ssid);
				}
			}
			
			// This looks up the SSID name as a key of the database row, not of timeValue. When the
			// row has no such key, the SSID's entry in timeValue is reset to 0.0 before this row's
			// fields are added.
			if(perSsid.get(ssid) == null){
				//仅作为初始化
				timeValue.put(ssid, 0.0);
			}
			
			for ( String field : listyFeilds) {
				//字段含空格时取空格后的字段名
				if(field.indexOf(" ")>0){
					field = field.split(" ")[1];
					if(perSsid.get(field) == null){
						continue;
					}
					if (propertys != null) {
						
						for (PropertyMo proerty : propertys) {
							// In summary mode, the field's value is stored under ssid plus each
							// suffix the field name ends with, replacing rather than adding.
							if(field.endsWith(proerty.getValue())){
								timeValue.put(ssid + proerty.getValue(), Double.valueOf(perSsid.get(field).toString()));
							}
						}
					} else {
						// Otherwise every non-null field is added to the SSID's running total,
						// e.g. rx 3 and tx 4 give 7.0.
						timeValue.put(ssid, Double.valueOf(perSsid.get(field).toString())+Double.valueOf(timeValue.get(ssid).toString()));
					}
					continue;
				}
				// Null fields are skipped in both branches, so they neither add to nor overwrite
				// anything.
				if(perSsid.get(field) == null){
					continue;
				}
				if (propertys != null) {
					for (PropertyMo proerty : propertys) {
						if(field.endsWith(proerty.getValue())){
							timeValue.put(ssid + proerty.getValue(), Double.valueOf(perSsid.get(field).toString()));
						}
					}
				} else {
					timeValue.put(ssid, Double.valueOf(perSsid.get(field).toString())+Double.valueOf(timeValue.get(ssid).toString()));
				}
			}
		}

		Map<String, Object> map = new HashMap<String, Object>();
		// The DAO's changeChartDatas post-processes the grouped rows against chartCondition and
		// the collected yFields before they are returned.
		map.put("values", monitorDao.changeChartDatas(listValues, chartCondition,yFields,false));
		map.put("yField", yFields);
		map.put("yTitle", yTitles);
		return map;
	}

	@Transactional(propagation = Propagation.REQUIRED)
	public List<Map<String, Object>> getTop10Info(Top10ConfigMo top10config,Map<String, Object> params) {
		return monitorDao.getTop10Info(top10config,params);
	}
	
	/**
	 * 获取真正的时间显示
	 * @param values
	 * @param chartPeriod
	 * @return
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	private List<Map<String, Object>> getMonitoryDateChange(List<Map<String, Object>> values,Integer chartPeriod){
		// Overwrites updtime in each map in place and returns the same list, leaving maps without
		// updtime unchanged. Since it is called from within the class, its annotation does not
		// open a separate transaction.
		String dateType = getDateType(chartPeriod);
		
		for( Map<String, Object> map : values){
			if(map.containsKey("updtime")){
				Date monitDate = (Date) map.get("updtime");
				String changeStr = DateUtils.getStringTimeByPattern(monitDate, dateType);
				map.put("updtime", changeStr);
			}
		}
		return values;
	}
	
	/**
	 * 通过chartPeriod获取时间格式
	 * @param periodInt
	 * @return
	 */
	private String getDateType(Integer periodInt) {
		String dateString = null;
		// Switching on the Integer unboxes it, so a null period throws NullPointerException. Only
		// 3 and 4 are listed, and every other period logs an error and uses the minute-level
		// default.
		switch (periodInt) {
		case 3:
		case 4:
			dateString = DateUtils.DATE_TYPE_YYYY_MM_DD;
			break;
		default:
			log.error("charPeriod:" + periodInt + " is not conrrect!");
			dateString = "yyyy/MM/dd HH:mm";
		}
		return dateString;
	}

	public void insertMonitorSum(StringBuffer strSql, Date curDate, Date startDate, Date endDate) {
		// The caller supplies the SQL text, and this method only forwards it with the time window.
		monitorDao.insertMonitorSum(strSql, curDate, startDate, endDate);
	}
	
	public void purgeMonitorData(StringBuffer strSql, Date startDate) {
		monitorDao.purgeMonitorData(strSql, startDate);
	}

	public void updateNetworkClients(List<Map> newDatas) {
		monitorDao.updateNetworkClients(newDatas);
	}

	public void updateActiveClient(String tableName, Map<String,Object> mapParamters,Long nodeId, String sourceId, Date date) {
		monitorDao.updateHisClientSession(tableName, mapParamters, nodeId, sourceId, date);
	}
	
	public void deleteHisClientSession(String tableName,Long nodeId){
		monitorDao.deleteHisClientSession(tableName, nodeId);
	}
	
	public void deleteClientSession(String tableName,Map<String,Object> mapParamters){
		monitorDao.deleteClientSession(tableName, mapParamters);
	}
	
	public List<Map<String, Object>> getActiveClientSessions(){
		return monitorDao.getActiveClientSessions();
	}
	
	public List<Map<String, Object>> getDataByJdbcSql(String sql,Object[] params){
		return monitorDao.getObjectsByJdbcSql(sql, params);
	}
	
	public Map<String,Object> getMonitorLasted(String monitorTable,String[] fields,Map<String,Object> properties){
		return monitorDao.getMonitorLasted(monitorTable, fields, properties);
	}
	
	/**
	 * 获取设备当天CPU使用率
	 * @param nodeId
	 * @return
	 */
	public Integer getDeviceTodayCpu(Long nodeId){
		// Parameters are bound in order, the node id first and then today's midnight from
		// setTodayParams, to match the named query.
		List<Object> params = new ArrayList<Object>();
		params.add(nodeId);
		setTodayParams(params);
		List<Map<String, Object>> listObject = 
				monitorDao.getMonitorBySqlName("SQL_Monitor_001", params.toArray());
		// Only the first row is read. No row, or a null cpu_used, gives null, and the value's text
		// must be a whole number or Integer.valueOf throws.
		if(listObject.size() > 0 ) {
			Map<String, Object> mapObject = listObject.get(0);
			if( mapObject.get("cpu_used") != null ){
				return Integer.valueOf(mapObject.get("cpu_used").toString());
			}
		}
		return null;
	}
	
	/**
	 * 获取设备当天内存使用率
	 * @param nodeId
	 * @return
	 */
	public Integer getDeviceTodayMemory(Long nodeId){
		List<Object> params = new ArrayList<Object>();
		params.add(nodeId);
		setTodayParams(params);
		
		List<Map<String, Object>> listObject = 
				monitorDao.getMonitorBySqlName("SQL_Monitor_002", params.toArray());
		if(listObject.size() > 0 ) {
			Map<String, Object> mapObject = listObject.get(0);
			if( mapObject.get("memory_used") != null ){
				return Integer.valueOf(mapObject.get("memory_used").toString());
			}
		}
		return null;
	}

	/**
	 * 刷新client数据
	 * @param nodeId
	 * @param listClients
	 */
	public void refreshDeviceClient(Long nodeId, List<Map> listClients) {
		// Replaces the node's client snapshot by deleting all of its client_temp rows, then
		// inserting each client with one shared timestamp. An empty list just clears the node.
		// Through the Spring proxy, the delete and the inserts commit or roll back together.
		Date date = new Date();
		monitorDao.deleteMonitorDataByNodeId("client_temp", nodeId);
		for( Map client : listClients ){
			monitorDao.insertMonitorInfoByNodeId("client_temp", client, nodeId,null,date);
		}
	}

	public void deleteClientTemp(Long nodeId) {
		monitorDao.deleteMonitorDataByNodeId("client_temp", nodeId);
	}
	
	// 添加当天零点作为查询参数
	private void setTodayParams(List<Object> params) {
		// Formatting now with a date-only pattern and parsing the text back drops the time of day.
		String time = DateUtils.getStringTimeByPattern(new Date(), DateUtils.DATE_TYPE_MMDDYYYY);
		params.add(DateUtils.getTimeByPattern(time, DateUtils.DATE_TYPE_MMDDYYYY));
	}
	
	/**
	 * 获取服务器当天监控值（cpu或其他）
	 * @param type
	 * @return
	 */
	public Integer getServerTodayMonitor(String type){
		
		List<Object> params = new ArrayList<Object>();
		setTodayParams(params);
		
		List<Map<String, Object>> listObject = null;
		// Only today's midnight is bound here, with no node, and any type other than cpu selects
		// SQL_Monitor_005.
		if( "cpu".equals(type) ){
			listObject = monitorDao.getMonitorBySqlName("SQL_Monitor_006", params.toArray());
		}else{
			listObject = monitorDao.getMonitorBySqlName("SQL_Monitor_005", params.toArray());
		}
		if(listObject != null && listObject.size() > 0 ) {
			Map<String, Object> mapObject = listObject.get(0);
			// The value is taken from the first key the row's key set yields, so the query is
			// expected to return a single column.
			String key = mapObject.keySet().iterator().next();
			if( mapObject.get(key) != null ){
				return Integer.valueOf(mapObject.get(key).toString());
			}
		}
		return null;
	}
	
	/**
	 * 获取设备平均响应时间
	 * @param nodeId
	 * @return
	 */
	public Integer getDeviceTodayResponse(Long nodeId){
		List<Object> params = new ArrayList<Object>();
		params.add(nodeId);
		// Builds the same midnight value as setTodayParams, but inline.
		String time = DateUtils.getStringTimeByPattern(new Date(), DateUtils.DATE_TYPE_MMDDYYYY);
		params.add(DateUtils.getTimeByPattern(time, DateUtils.DATE_TYPE_MMDDYYYY));
		
		List<Map<String, Object>> listObject = 
				monitorDao.getMonitorBySqlName("SQL_Monitor_004", params.toArray());
		if( listObject.size() > 0 ){
			Map<String, Object> mapObject = listObject.get(0);
			if( mapObject.get("avg_res_time") != null ){
				return Integer.valueOf(mapObject.get("avg_res_time").toString());
			}
		}
		return null;
	}
	
	/**
	 * 获取设备丢包率
	 * @param nodeId
	 * @return
	 */
	public Integer getDeviceTodayPackageLoss(Long nodeId){
		List<Object> params = new ArrayList<Object>();
		params.add(nodeId);
		String time = DateUtils.getStringTimeByPattern(new Date(), DateUtils.DATE_TYPE_MMDDYYYY);
		params.add(DateUtils.getTimeByPattern(time, DateUtils.DATE_TYPE_MMDDYYYY));
		
		List<Map<String, Object>> listObject = 
				monitorDao.getMonitorBySqlName("SQL_Monitor_003", params.toArray());
		if( listObject.size() > 0 ){
			Map<String, Object> mapObject = listObject.get(0);
			if( mapObject.get("packet_loss") != null ){
				return Integer.valueOf(mapObject.get("packet_loss").toString());
			}
		}
		return null;
	}

	/**
	 * 统一通过UTMSQL获取
	 * @param nodeId
	 * @param type
	 * @return
	 */
	public Map<String, Object> getMonitorValuesByUtmSql(Long nodeId,
			String type) {
		// The node id is bound twice, once for each of two placeholders. The query name is built
		// from type, e.g. a type of 007 gives SQL_Monitor_007, and the first row or null is
		// returned.
		List<Object> params = new ArrayList<Object>();
		params.add(nodeId);
		params.add(nodeId);
		List<Map<String, Object>> listObject = 
				monitorDao.getMonitorBySqlName("SQL_Monitor_"+type, params.toArray());
		if( listObject.size() > 0 ){
			return listObject.get(0);
		}
		return null;
	}

	public Map<String, Map<String, Object>> getInterfaceMonitorForTopology(
			List<Long> nodeIds) {
		List<Map<String, Object>> list = monitorDao.getInterfaceMonitorForTopology(nodeIds);
		Map<String,Map<String,Object>> map = new HashMap<String, Map<String,Object>>();
		for (Map<String, Object> objects : list) {
			// Rows are keyed as nodeId_iIndex, e.g. 4_2, and a repeated pair keeps the later row.
			map.put(objects.get("nodeId").toString()+"_"
					+objects.get("iIndex").toString(), objects);
		}
		return map;
	}

}
