package com.torritix.wifi.manager.utils;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.ConvertUtilsBean;
import org.apache.commons.beanutils.PropertyUtils;
import org.json.simple.JSONArray;

/**
 * Turns JSON posted by the map pages into beans.
 */
public class JSONUtil {

	/** Blank or unreadable values become null (0/false for primitives) instead of failing. */
	private static final ConvertUtilsBean converter = new ConvertUtilsBean();
	static {
		converter.register(false, true, 0);
	}

	/**
	 * One bean of the given class per JSON object. Each key fills the writable property of the same
	 * name whose type is a plain value (text, number, boolean); json-simple's Long, Double and
	 * String values are converted to the property type. Other keys are left out.
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> getObjectFromJsonArray(JSONArray array, Class<T> clazz) throws Exception {
		List<T> list = new ArrayList<T>();
		if (array == null) {
			return list;
		}
		for (Object item : array) {
			// clazz needs an accessible no-argument constructor, or newInstance throws.
			T bean = clazz.newInstance();
			// Each element must be a Map, as a parsed JSON object is; anything else throws
			// ClassCastException.
			for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) item).entrySet()) {
				PropertyDescriptor pd = PropertyUtils.getPropertyDescriptor(bean, String.valueOf(entry.getKey()));
				if (pd == null || pd.getWriteMethod() == null || converter.lookup(pd.getPropertyType()) == null) {
					continue;
				}
				Object value = entry.getValue();
				if (value != null) {
					// Values pass through their text form, so the Long 5 becomes int 5 and the
					// String "12" becomes Integer 12.
					value = converter.convert(value.toString(), pd.getPropertyType());
				}
				// A null value is not set on a primitive property, which keeps the bean's own
				// default.
				if (value != null || !pd.getPropertyType().isPrimitive()) {
					PropertyUtils.setSimpleProperty(bean, pd.getName(), value);
				}
			}
			list.add(bean);
		}
		return list;
	}
}
