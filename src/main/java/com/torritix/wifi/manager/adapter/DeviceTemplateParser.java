/*
 * Reads adapterConfig.xml afresh on every call into a map from adapterType to an entry holding its
 * display name, description and adapter class name. It finds the file the same way AdaptersParser
 * does but keeps no state. Unlike that parser, it logs and then rethrows any error.
 */
package com.torritix.wifi.manager.adapter;

import com.torritix.wifi.manager.adapter.mo.AdapterConfigMO;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class DeviceTemplateParser {

	private static final Logger log = Logger
			.getLogger(DeviceTemplateParser.class);

	/**
	 * An entry is kept only if it has both displayName and adapterClassName; a later entry with
	 * the same adapterType replaces an earlier one.
	 */
	public static Map<String, AdapterConfigMO> getAllAdapters() throws Exception {
		Map<String, AdapterConfigMO> m = new HashMap<String, AdapterConfigMO>();
		try {
			String path = AdaptersParser.class.getResource("").getPath();
			// e.g. /app/classes/com/torritix/wifi/manager/adapter/ resolves to
			// /app/properties/adapterConfig.xml.
			path = path.substring(0, path
					.indexOf("/classes/com/torritix/wifi/manager/"))
					+ "/properties/" + "adapterConfig.xml";

			if (path.contains("%20")) {
				path = path.replaceAll("%20", " ");
			}

			log.info("AdapterConfig path:" + path);

			File f = new File(path);

			if (!f.exists()) {
				throw new Exception("properties/adapterConfig.xml not exits!!");
			}

			Document document = read(f.getPath());
			Element root = getRootElement(document);
			String adapterType = null;

			Iterator i = root.elementIterator("adapter");
			while (i.hasNext()) {
				Element element = (Element) i.next();
				// A missing adapterType attribute throws here, and the whole call fails instead of
				// skipping the entry.
				adapterType = element.attribute("adapterType").getText();
				if (adapterType == null || adapterType.trim().equals("")) {
					continue;
				} else {
					element.elements();
					AdapterConfigMO mo = null;
					Element child = null;
					mo = new AdapterConfigMO();

					mo.setAdapterType(adapterType);
					child = element.element("displayName");
					if (child != null) {
						mo.setDisplayName(child.getText().trim());
					} else {
						continue;
					}
					child = element.element("desciption");
					if (child != null) {
						mo.setDesciption(child.getText().trim());
					}
					child = element.element("adapterClassName");

					if (child != null) {
						mo.setAdapterClassName(child.getText().trim());
					} else {
						continue;
					}
					if (mo != null) {
						m.put(adapterType, mo);
					}
				}
			}
		} catch (Exception e) {
			log.error(e);
			throw e;
		}
		return m;
	}

	public static Element getRootElement(Document doc) {
		return doc.getRootElement();
	}

	/**
	 * Parses the given XML file without resolving external entities.
	 */
	public static Document read(String fileName) throws Exception {
		// A DocumentException from a malformed file reaches the caller unchanged.
		SAXReader reader = new SAXReader();
		reader.setFeature(
				"http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature(
				"http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature(
				"http://apache.org/xml/features/nonvalidating/load-external-dtd",
				false);
		Document document = null;
		try {
			document = reader.read(new File(fileName));
		} catch (DocumentException ie) {
			throw ie;
		}
		return document;
	}

}
