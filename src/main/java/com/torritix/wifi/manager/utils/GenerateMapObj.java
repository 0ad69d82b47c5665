/*
 * Turns domain objects into ordered string maps and fills table and form descriptors for the web
 * pages. getTransferObjectByType reads a field config by type, splits its source and target field
 * lists, and getTransferEntity maps each object through getMapObject, which reads each source
 * property by reflection and stores it under the target name at the same position.
 * getConfigResourceHeads builds table heads from a comma list held in properties. getConfigFrom
 * loads a form config and passes every cell to setFormDetail, which formats the value, builds icon
 * HTML and swaps in localized labels.
 */
package com.torritix.wifi.manager.utils;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseFormConfigXml;
import com.torritix.wifi.manager.web.mo.fields.FieldConfigMo;
import com.torritix.wifi.manager.web.mo.fields.TableHeadMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.mo.form.FormGridsMo;
import com.torritix.wifi.manager.web.mo.form.FormMo;
import com.torritix.wifi.manager.web.mo.form.TableFormMo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class GenerateMapObj {

	private static Logger log = Logger.getLogger(ReflectUtils.class);

	public static List<Map<String, Object>> getTransferObjectByType(
			List<?> listObject, String type) {

		FieldConfigMo objectRransferMo = ParseFieldConfigXml
				.getFiedlConfigByType(type);

		// The two comma lists are parallel: source field i is stored under target name i, so
		// "name,mac" with "n,m" gives keys n and m.
		return getTransferEntity(listObject, Arrays.asList(objectRransferMo
				.getAllFields().split(",")), Arrays.asList(objectRransferMo
				.getConvertFields().split(",")), objectRransferMo
				.getSpecialMap());

	}

	public static List<Map<String, Object>> getTransferEntity(
			List<?> listObject, List<String> listProperty,
			List<String> newProperty, Map<String, String> specialKeys) {



		List<Map<String, Object>> listValues = new ArrayList<Map<String, Object>>();

		for (Object obj : listObject) {
			listValues.add(getMapObject(obj, listProperty, newProperty));

		}

		return listValues;
	}

	public static Map<String, Object> getMapObject(Object obj,
			List<String> listProperty, List<String> newProperty) {



		// A LinkedHashMap keeps the keys in config order, which is the column order callers see.
		Map<String, Object> map = new LinkedHashMap<String, Object>();

		int size = listProperty.size();
		// The loop runs over the source list, so the target list needs at least as many entries or
		// get(i) throws IndexOutOfBoundsException; a repeated target name keeps its first position
		// but takes the later value.
		for (int i = 0; i < size; i++) {

			String property = newProperty.get(i);

			String value = ReflectUtils.getStringPropertyValue(obj,
					listProperty.get(i));



			map.put(property, value);
		}

		boolean isDebug = log.isDebugEnabled();
		// The dump string is built only when debug logging is on, so the loop costs nothing
		// otherwise.
		if (isDebug) {
			StringBuffer listStr = new StringBuffer();
			for (String key : map.keySet()) {
				listStr.append(key + "=" + map.get(key) + ",");
			}

			log.debug("property:" + listStr.toString());

		}

		return map;
	}

	public static TableMo getConfigResourceTable(String keyColumns,
			String lanuageConfig) {

		TableMo table = new TableMo("", null,
				getConfigResourceHeads(keyColumns, lanuageConfig));

		table.setPage(null);

		return table;

	}

	public static List<TableHeadMo> getConfigResourceHeads(String keyColumns,
			String lanuageConfig) {

		String columns = PropertiesUtils.getPropertyValue(keyColumns);

		String[] colArrays = columns.split(",");

		List<TableHeadMo> grids = new ArrayList<TableHeadMo>();

		for (String columName : colArrays) {
			String sortType = "pinyin";
			// These four columns hold numbers and sort as "numberLike"; every other column sorts
			// as "pinyin".
			if ("memoryUsed".equals(columName) || "cpuLoad".equals(columName)
					|| "utilization".equals(columName)
					|| "usedPercent".equals(columName)) {
				sortType = "numberLike";
			}

			TableHeadMo head = new TableHeadMo(lanuageConfig, columName,
					sortType);

			grids.add(head);
		}

		return grids;

	}

	public static FormMo getConfigFrom(String contextId, Object obj) {

		FormMo fromMo = ParseFormConfigXml
				.getFiedlConfigByType(contextId);

		List<FormGridsMo> grids = fromMo.getGrids();

		for (FormGridsMo mapTableForm : grids) {
			// getTbody is generic, so the for loop casts each element; a ClassCastException shows
			// the grid holds TableFormMo[] rows, and the catch walks those nested arrays instead.
			try {

				List<TableFormMo> listFroms = mapTableForm.getTbody();

				for (TableFormMo from : listFroms) {

					setFormDetail(obj, from);
				}

			} catch (ClassCastException e) {
				List<TableFormMo[]> listFroms = mapTableForm.getTbody();

				for (TableFormMo[] from : listFroms) {

					for (TableFormMo detail : from) {
						setFormDetail(obj, detail);
					}
				}
			}
		}

		return fromMo;

	}

	private static void setFormDetail(Object obj, TableFormMo from) {

		String oldKey = from.getOldkey();

		String type = from.getType();

		String value = ReflectUtils.getStringPropertyValue(obj, oldKey);

		if ("isClusterController".equals(oldKey)) {
			if (value == null || value.trim().length() == 0) {
				value = "false";
			}
		}
		// The value read is ignored here; the cell always shows the point icon followed by the
		// label for "client.activeSatus" with argument 1.
		if ("sessionStatus".equals(oldKey)) {
			value = ("<img src='default/_themes/images/icons/icon_16x16_point_1.gif' class='xt-table-icon'>" + PropertyCache
					.getPropertyCache().getPropertyLable(
							"client.activeSatus", 1));
		}
		if ("stack".equals(oldKey)) {
			value = ("<img src='default/_themes/images/icons/icon_16x16_stack.png' class='xt-table-icon'>" + PropertyCache
					.getPropertyCache().getPropertyLable("select.yes", value));
		}
		if ("split".equals(type)) {
			value = StringUtils.formatValue(value);
		} else if ("splitKb".equals(type)) {
			value = StringUtils.formatKbSize(value);
		}
		from.setValue(value);
		// The icon is reset on every call and is set again only for the vendor and rssi cells.
		from.setValueIcon(null);
		if (oldKey.equals("vendor")) {
			// The logo file name comes from the value, escaped for the attribute, and onError
			// swaps in the not-found logo when no file matches.
			String imageStr = "<img class='xt-table-icon'  onError='$(this).attr(\"src\", \"res/upload/logo/vendor_Notfound.gif\")' src=' "
					+ "/res/upload/logo/vendor_" + escapeAttribute(value) + ".gif' />";
			from.setValueIcon(imageStr);
		}
		if ("rssi".equals(oldKey)) {
			try {
				// Signal buckets: 20 and up gives 5, 10 to 19 gives 4, 5 to 9 gives 3, 1 to 4
				// gives 2, 0 or less gives 1; e.g. "12" selects signalStrength4, null keeps level
				// 1, and a non-number throws into the catch, which uses level 1.
				int intValue = 1;
				if (value != null) {
					intValue = Integer.valueOf(value);
					if (intValue >= 20) {
						intValue = 5;
					} else if (intValue >= 10) {
						intValue = 4;
					} else if (intValue >= 5) {
						intValue = 3;
					} else if (intValue > 0) {
						intValue = 2;
					} else {
						intValue = 1;
					}
				}
				String imageStr = "<img class='xt-table-icon' src='/default/_themes/images/icons/icon_16x16_signalStrength"
						+ intValue + ".gif" + "' />";
				from.setValueIcon(imageStr);
			} catch (Throwable e) {
				log.error(e);
				String imageStr = "<img class='xt-table-icon' src='/default/_themes/images/icons/icon_16x16_signalStrength1.gif' />";
				from.setValueIcon(imageStr);
			}

		} else {
			// Only non-rssi cells with a non-blank valueLangue take a localized label in place of
			// the raw value.
			String valueLangue = from.getValueLangue();
			if (valueLangue.trim().length() > 0) {
				value = PropertyCache.getPropertyLable(valueLangue, value);
				log.debug("getFrom:" + oldKey + "=" + value);
				from.setValue(value);
			}
		}

		from.setUrlObject(obj);
		// A null or blank value ends as an empty string, overriding whatever was set above.
		if (value == null || value.trim().length() == 0) {
			from.setValue("");
		}
	}

	/**
	 * Replaces the five HTML special characters with entities, e.g. "a&b" becomes "a&amp;b"; null
	 * is returned as null.
	 */
	private static String escapeAttribute(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
