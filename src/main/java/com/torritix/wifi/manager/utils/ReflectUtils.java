package com.torritix.wifi.manager.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

/**
 * Reads bean properties by name for grids, forms and reports.
 */
public class ReflectUtils {
	private static Logger log = Logger.getLogger(ReflectUtils.class);

	/**
	 * The value of a property of an entity, row bean or Map ("a.b" reads nested beans) as text.
	 * Dates are written "yyyy-MM-dd HH:mm:ss", as the report models cut the day from the first 10
	 * characters. A missing property or a null value gives null.
	 */
	public static String getStringPropertyValue(Object bean, String property) {
		if (bean == null || property == null) {
			return null;
		}
		try {
			Object value = PropertyUtils.getProperty(bean, property);
			if (value == null) {
				return null;
			}
			if (value instanceof Date) {
				// A new formatter on each call, as SimpleDateFormat is not thread-safe; it uses
				// the default time zone.
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
			}
			return value.toString();
		} catch (Exception e) {
			log.debug("no property " + property + " on " + bean.getClass().getName());
			return null;
		}
	}
}
