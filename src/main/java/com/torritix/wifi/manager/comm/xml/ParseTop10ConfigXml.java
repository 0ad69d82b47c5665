/*
 * Loads top-10 display configurations from top10Config.xml under WEB-INF/properties and serves
 * them by name. getTop10ConfigByName fills a static cache through getAllTop10ConfigMo, which reads
 * the file with ParseSqlXml.read and turns each top10 element into a Top10ConfigMo. Before each
 * object is built, getUrlMaps and getFormatMaps split the delimited url and format fields into
 * maps.
 */
package com.torritix.wifi.manager.comm.xml;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.web.mo.fields.UrlMo;
import com.torritix.wifi.manager.web.mo.top10.Top10ConfigMo;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;

public class ParseTop10ConfigXml {
	private static String fileName = "top10Config.xml";
	private static final Logger log = Logger.getLogger(ParseReportXml.class);
	/**
	 * Cache keyed by topName; it stays null until the first lookup.
	 */
	private static Map<String, Top10ConfigMo> mapTop10Config = null;

	public static Top10ConfigMo getTop10ConfigByName(String top10Name) {
		// Debug mode rereads the file on every lookup, so changes to it are picked up; an unknown
		// name returns null.
		if (mapTop10Config == null || PropertiesUtils.getSystemDebug()) {
			mapTop10Config = getAllTop10ConfigMo();
		}
		return mapTop10Config.get(top10Name);
	}

	synchronized private static Map<String, Top10ConfigMo> getAllTop10ConfigMo() {
		Map<String, Top10ConfigMo> m = new HashMap<String, Top10ConfigMo>();
		try {
			String p = PropertiesUtils.getSystemPath() + "WEB-INF/properties/" + fileName;
			log.debug("-----------------------------------" + p);
			File file = new File(p);
			Document document = ParseSqlXml.read(file.getPath());
			Element root = document.getRootElement();
			Iterator i = root.elementIterator("top10");
			while (i.hasNext()) {
				Element element = (Element) i.next();
				// elementText returns null for a missing child, so absent optional fields reach
				// the helpers and the constructor as null.
				String topId = element.elementText("topId");
				String topName = element.elementText("topName");
				String type = element.elementText("type");
				String showFields = element.elementText("showFields");
				String formatFields = element.elementText("formatFields");
				String formatType = element.elementText("formatType");
				String urls = element.elementText("urls");
				String urlKey = element.elementText("urlKey");
				String urlLabel = element.elementText("urlLabel");
				String orderBy = element.elementText("orderBy");
				String params = element.elementText("params");
				String tableName = element.elementText("tableName");
				String sql = element.elementText("sql");
				// Defaults to "href" only when the urlType element is absent; an empty element
				// yields an empty string.
				String urlType = element.element("urlType") == null ? "href"
						: element.elementText("urlType");
				Map<String, UrlMo> urlMaps = getUrlMaps(urls, urlKey, urlLabel);
				Map<String, String> formatMaps = getFormatMaps(formatFields,
						formatType);

				Top10ConfigMo top10Mo = new Top10ConfigMo(topId, topName, type,
						showFields, urlMaps, formatMaps, orderBy, params,
						tableName, sql);
				top10Mo.setUrlType(urlType);
				// Keyed by topName, not topId; a repeated topName keeps the last element read.
				m.put(topName, top10Mo);
			}
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			throw new WiFiRuntimeException(ErrorCode.ERROR_XML_Top10Config208);
		}
		log.debug("----------HashMap------------" + m);
		return m;
	}

	private static Map<String, String> getFormatMaps(String formatFields,
			String formatType) {
		// Blank or missing formatFields gives an empty map; otherwise formatType must be non-null
		// for the split below.
		if (formatFields == null || formatFields.trim().length() == 0) {
			return new HashMap<String, String>();
		}
		Map<String, String> urlMaps = new HashMap<String, String>();
		String[] labels = formatFields.split(",");
		String[] types = formatType.split(",");
		int size = labels.length;
		// Index of the last type; labels beyond it map to "". Example: formatFields "a,b,c" with
		// formatType "x,y" gives typeSize 1, so a maps to x, b to y and c to "".
		int typeSize = types.length -1;
		for (int i = 0; i < size; i++) {
			if(typeSize < i){
				
				urlMaps.put(labels[i], "");
			}else{
				urlMaps.put(labels[i], types[i]);
			}
		}
		return urlMaps;
	}

	private static Map<String, UrlMo> getUrlMaps(String urls, String urlKey,
			String urlLabel) {
		// Blank urlLabel gives an empty map. Otherwise urls and urlKey need at least as many
		// entries as urlLabel, since index i is read from all three arrays.
		if (urlLabel == null || urlLabel.trim().length() == 0) {
			return new HashMap<String, UrlMo>();
		}
		Map<String, UrlMo> urlMaps = new HashMap<String, UrlMo>();
		String[] labels = urlLabel.split(",");
		// Keys split on "|" while labels and urls split on commas: labels "A,B", keys "id|name"
		// and urls "u1,u2" give A mapped to UrlMo(u1, id) and B to UrlMo(u2, name).
		String[] keys = urlKey.split("\\|");
		String[] ahref = urls.split(",");
		int size = labels.length;
		for (int i = 0; i < size; i++) {
			UrlMo url = new UrlMo(ahref[i], keys[i]);
			urlMaps.put(labels[i], url);
		}
		return urlMaps;
	}

	public static void main(String[] args) {
		Map<String, Top10ConfigMo> map = getAllTop10ConfigMo();
		for (String key : map.keySet()) {
			System.out.println(key + ":" + map.get(key).getOrderBy());
		}

	}

}
