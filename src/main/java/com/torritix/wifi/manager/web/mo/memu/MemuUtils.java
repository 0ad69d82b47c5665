/*
 * Static helpers for the web layer: they build menu child nodes from comma-separated lists and
 * keep a process-wide map of default parameters keyed by id. They also read monitor-detail
 * properties from the property cache and the properties file and turn them into option maps for
 * the view.
 */
package com.torritix.wifi.manager.web.mo.memu;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.web.mo.PropertyMo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemuUtils {
	/*
	 * 导航栏
	 */
	private static List<MemuMo> navigate = null;
	private static Map<String, Map<String, Object>> defaultParam = null;
	public static String KeyOfMenu = "menu";

	/**
	 * Returns null both before any parameter has been stored and when the id is unknown.
	 */
	public static Map<String, Object> getDefaultParamById(String id) {
		if (defaultParam == null) {
			return null;
		}
		return defaultParam.get(id);
	}

	public static void putDefaultParamBo(String id, Map<String, Object> map) {
		if (defaultParam == null) {
			defaultParam = new HashMap<String, Map<String, Object>>();
		}
		defaultParam.put(id, map);
	}

	/**
	 * Each comma-separated item becomes one node under "menu." plus key, so key "nav" with datas
	 * "a,b" yields nodes whose text keys are "menu.nav.a" and "menu.nav.b".
	 */
	public static List<MemuMo> getChildrens(String key, String datas) {
		List<MemuMo> memus = new ArrayList<MemuMo>();
		for (String child : datas.split(",")) {
			memus.add(new MemuMo(child, KeyOfMenu + "." + key));
		}
		return memus;
	}

	public static List<PropertyMo> getMonitorDetail(String type)
			throws WiFiException {
		List<PropertyMo> listProperty = PropertyCache.getPropertyCache()
				.getProperty("monitor.detail." + type);
		return listProperty;
	}

	public static List<Map<String, Object>> getMonitorDetailOption()
			throws WiFiException {
		List<PropertyMo> listProperty = PropertyCache.getChildProperty(
				"monitor.detail.options", null);
		String datas = PropertiesUtils
				.getPropertyValue("monitor.detail.options.type");
		// 每个选项按顺序对应一个以"|"分隔的类型值
		String[] dataAll = datas.split("\\|");
		List<Map<String, Object>> listOptions = new ArrayList<Map<String, Object>>();
		Map<String, Object> mapO = new LinkedHashMap<String, Object>();
		int i = 0;
		for (PropertyMo prom : listProperty) {
			mapO = new LinkedHashMap<String, Object>();
			mapO.put("value", prom.getValue());
			mapO.put("label", prom.getLabel());
			// The i-th option takes the i-th "|" segment, so the type string needs at least as
			// many segments as there are options, or an ArrayIndexOutOfBoundsException is thrown.
			mapO.put("data", dataAll[i++]);
			listOptions.add(mapO);
		}
		return listOptions;
	}
}
