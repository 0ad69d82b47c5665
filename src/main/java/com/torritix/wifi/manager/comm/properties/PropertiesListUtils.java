/*
 * Parses every key of res_list.properties, found under the web application's classes folder, into
 * a list of PropertyMo entries, each with at most one level of children. Each call builds a new
 * MyPropertiesUtils with timed reload off, so the file is read again on every call. A key whose
 * value fails to parse is logged and left out of the returned map, while the other keys are still
 * returned.
 */
package com.torritix.wifi.manager.comm.properties;

import com.torritix.wifi.manager.web.mo.PropertyMo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

public class PropertiesListUtils {
	private static Logger log = Logger.getLogger(PropertiesListUtils.class);

	/**
	 * Base name of the file read, without the .properties extension.
	 */
	public static String FileResource = "res_list";

	/**
	 * synchronized makes concurrent callers run the parse one at a time; the result is a new
	 * HashMap keyed by the property keys.
	 */
	public synchronized static Map<String, List<PropertyMo>> getAllPropertyList() {
		Map<String, List<PropertyMo>> mapProperty = new HashMap<>();
		MyPropertiesUtils myProperties = new MyPropertiesUtils(
				PropertiesUtils.getSystemPath() + "WEB-INF/classes/" + FileResource + ".properties", -1);
		Properties messages = myProperties.getProperties(false);
		Set<Object> keys = messages.keySet();
		for (Object myKey : keys) {
			String key = myKey.toString();
			try {
				String values = messages.getProperty(key.toString());
				List<PropertyMo> listProperty = new ArrayList<>();
				String config = key;

				// "config&values" overrides the config name of the entries
				if (values.indexOf("&") >= 1) {
					String splitVa[] = values.split("&");
					config = splitVa[0];
					values = splitVa[1];
				}

				for (String value : values.split(",")) {
					PropertyMo mo = new PropertyMo();
					mo.setConfig(config);
					List<PropertyMo> children = null;
					// Example: values "theme&red,blue=light|dark" give entry red without children
					// and entry blue with children light and dark, whose config is theme.blue.
					if (value.indexOf("=") > 0) {
						String[] vaChild = value.split("=");
						value = vaChild[0];
						children = new ArrayList<>();
						log.debug("getAllPropertyListvalue:" + value + ",values:" + vaChild[1]);
						for (String child : vaChild[1].split("\\|")) {
							PropertyMo cd = new PropertyMo();
							cd.setValue(child);
							cd.setConfig(config + "." + value);
							log.debug("getAllPropertyListvalue:" + value + ",values:" + child);
							children.add(cd);
						}
					}
					mo.setValue(value);
					mo.setChildren(children);
					listProperty.add(mo);
				}
				mapProperty.put(key, listProperty);
			} catch (Throwable ex) {
				// Any failure, such as "x=" with nothing after the '=' leaving vaChild[1] out of
				// range, drops only this key; the stack trace is printed only when system.debug is
				// true.
				log.error("获取List:" + key + "失败");
				if (PropertiesUtils.getSystemDebug()) {
					ex.printStackTrace();
				}
			}
		}
		return mapProperty;
	}
}
