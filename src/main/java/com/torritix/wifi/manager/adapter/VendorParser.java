/*
 * Loads vendorConfig.xml when the lazily created shared instance is built, into a map from vendor
 * name to that vendor's sysOID list. It answers which vendor a device sysOID belongs to using
 * AdapterFactory.containSysOID. The constructor logs load errors, leaving the map empty or partly
 * filled.
 */
package com.torritix.wifi.manager.adapter;

import com.torritix.wifi.manager.adapter.mo.VendorConfigMO;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class VendorParser {

	private static final Logger log = Logger.getLogger(VendorParser.class);

	static VendorParser instance = null;

	/**
	 * Keyed by the name attribute as written; a repeated name keeps the last entry.
	 */
	Map<String, VendorConfigMO> vendors = new HashMap<String, VendorConfigMO>();

	public static VendorParser getInstance() {
		if (instance == null) {
			instance = new VendorParser();
		}
		return instance;
	}

	/**
	 * Failures are caught here, so getInstance always returns an instance even without a readable
	 * file.
	 */
	public VendorParser() {
		try {
			init();
		} catch (Exception e) {
			log.error(e);
		}
	}

	public void init() throws Exception {
		try {
			String path = VendorParser.class.getResource("").getPath();
			// e.g. /app/classes/com/torritix/wifi/manager/adapter/ resolves to
			// /app/properties/vendorConfig.xml.
			path = path.substring(0, path
					.indexOf("/classes/com/torritix/wifi/manager/"))
					+ "/properties/" + "vendorConfig.xml";

			if (path.contains("%20")) {
				path = path.replaceAll("%20", " ");
			}
			log.info("VendorConfig path:" + path);

			File f = new File(path);

			if (!f.exists()) {
				throw new Exception("properties/vendorConfig.xml not exits!!");
			}

			Document document = read(f.getPath());
			Element root = getRootElement(document);
			String vendorOID = null;
			String vendorName = null;

			Iterator i = root.elementIterator("vendor");
			while (i.hasNext()) {
				Element element = (Element) i.next();
				vendorName = element.attribute("name").getText();
				if (vendorName == null || vendorName.trim().equals("")) {
					continue;
				} else {
					element.elements();
					VendorConfigMO mo = null;
					Element child = null;
					mo = new VendorConfigMO();

					mo.setVendorName(vendorName);
					// A vendor without sysOID is still stored, but its null OID list never matches
					// in getVendorName.
					child = element.element("sysOID");
					if (child != null) {
						mo.setVendorOID(child.getText().trim());
					}
					if (mo != null) {
						vendors.put(vendorName, mo);
					}

				}
			}
		} catch (Exception e) {
			log.error(e);
			throw e;
		}
	}

	/**
	 * For given Device SysOID, find the vendor name
	 */
	public String getVendorName(String sysOID) {
		String vendorName = null;
		if (vendors != null && vendors.size() > 0) {
			// HashMap iteration order is unspecified, so when several vendors' lists match, which
			// name is returned is not fixed. Returns null when none match, when sysOID is null, or
			// when nothing was loaded.
			for (VendorConfigMO mo : vendors.values()) {
				if (AdapterFactory.containSysOID(sysOID, mo.getVendorOID()))
					return mo.getVendorName();
			}// end for
		}
		return vendorName;
	}

	public static Element getRootElement(Document doc) {
		return doc.getRootElement();
	}

	/**
	 * Parses the given XML file without resolving external entities.
	 */
	public static Document read(String fileName) throws Exception {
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
