/*
 * Reads WEB-INF/properties/monitoChartConfig.xml into MonitorChartMo objects keyed by chartName,
 * one per monitorChart element, with each field taken from the child element of the same name. The
 * map is cached statically and rebuilt on every lookup while system debug is on. Any read failure
 * becomes a WiFiRuntimeException with the chart error code, and the cause is printed only in debug
 * mode.
 */
package com.torritix.wifi.manager.comm.xml;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.web.mo.chart.MonitorChartMo;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 以XML的方式解析映射文件
 * 
 * */

public class ParseChartConfigXml {
	private static String fileName = "monitoChartConfig.xml";
	
    private static final Logger log = Logger.getLogger(ParseReportXml.class);
	
	//图表的HashMap 保持数据
	private static Map<String, MonitorChartMo> mapMonitorChart = null;

	public static MonitorChartMo getChartConfigByName(String chartName) {
		if (mapMonitorChart == null|| PropertiesUtils.getSystemDebug()) {
			mapMonitorChart = getAllChartConfigMo();
		}
		// Returns null for a name not in the file.
		return mapMonitorChart.get(chartName);
	}
	
	//* 以map 的方式获取数据
	@SuppressWarnings("unchecked")
	private static synchronized Map<String, MonitorChartMo> getAllChartConfigMo() {
		Map<String, MonitorChartMo> m = new HashMap<String, MonitorChartMo>();
		try {
			String p=PropertiesUtils.getSystemPath()+"WEB-INF/properties/"+ fileName;
  			log.debug("-----------------------------------"+p);
			File file = new File(p); 
			Document document = ParseSqlXml.read(file.getPath());
			
			// get the root element
			Element root = document.getRootElement();
			Iterator i = root.elementIterator("monitorChart");
			while (i.hasNext()) {
				Element element = (Element) i.next();
				// elementText gives null for a missing child, so absent settings reach
				// MonitorChartMo as null.
				String chartId=element.elementText("chartId");
				String chartName = element.elementText("chartName");
				String monitorId = element.elementText("monitorId");
				String monitorClass =element.elementText("monitorClass");
				String monitorMethod = element.elementText("monitorMethod");
				String type = element.elementText("type");
				String defaultType = element.elementText("defaultType");
				String defaultTime = element.elementText("defaultTime");
				String chartTypes = element.elementText("chartTypes");
				String chartTimes = element.elementText("chartTimes");
				String dataModel = element.elementText("dataModel");
				String yTotal = element.elementText("yTotal");
				String yFields = element.elementText("yFields");
				String xField = element.elementText("xField");
				String summaryType = element.elementText("summaryType");
				String tableName = element.elementText("tableName");
				String sql = element.elementText("sql");
				String params = element.elementText("params");
				// The constructor takes params before sql, which is the reverse of the read order
				// above.
				MonitorChartMo chartMo = new MonitorChartMo(chartId, chartName, monitorId, monitorClass, monitorMethod, type, defaultType, defaultTime, chartTypes, chartTimes, dataModel, yTotal,yFields,xField,summaryType, tableName,params,sql);
				// Entries are keyed by chartName, not chartId, so a repeated name keeps only the
				// last element.
				m.put(chartName, chartMo);
			}
		} catch (Exception e) {
			if(PropertiesUtils.getSystemDebug()){
			   e.printStackTrace();
			}
			throw new WiFiRuntimeException(ErrorCode.ERROR_XML_ChartConfig200, new Object[0]);
		}
		log.debug("----------HashMap------------"+m);
		return m;
	}
	
	public static void main(String[] str){
		// Looks up one chart by name and prints its name and times, as a manual check of the file.
		MonitorChartMo  monitorChart= getChartConfigByName("chartACmemory");
		System.out.println(monitorChart.getChartName()+":"+monitorChart.getChartTimes());
		
	}
}
