/*
 * Loads adapterConfig.xml when the lazily created shared instance is built. It produces an ordered
 * list of adapter entries and a map of device models grouped by vendor and device type.
 * AdapterFactory reads the list and forwards model queries here. init fills both collections in
 * place, so calling it again appends duplicates.
 */
package com.torritix.wifi.manager.adapter;

import com.torritix.wifi.manager.adapter.mo.AdapterConfigMO;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.hibernate.tool.hbm2x.StringUtils;

public class AdaptersParser {

	private static final Logger log = Logger.getLogger(AdaptersParser.class);

	static AdaptersParser instance = null;

	List<AdapterConfigMO> adapters = new Vector<AdapterConfigMO>();

	/**
	 * Key is the upper-cased vendor, a colon and the device type as written; value is a list of
	 * model name strings.
	 */
	Map<String, List> deviceModels = new HashMap<String, List>();

	public static AdaptersParser getInstance() {
		if (instance == null) {
			instance = new AdaptersParser();
		}
		return instance;
	}

	public AdaptersParser() {
		init();
	}

	public void init() {
		try {
			String path = AdaptersParser.class.getResource("").getPath();
			// Cuts the class's own resource path at the package root under classes and appends the
			// properties file, e.g. /app/classes/com/torritix/wifi/manager/adapter/ becomes
			// /app/properties/adapterConfig.xml. A path without that segment makes substring
			// throw, which the catch logs.
			path = path.substring(0, path
					.indexOf("/classes/com/torritix/wifi/manager/"))
					+ "/properties/" + "adapterConfig.xml";

			// Resource URLs encode spaces as %20, which File would not find.
			if (path.contains("%20")) {
				path = path.replaceAll("%20", " ");
			}

			log.info("AdapterConfig path:" + path);

			File f = new File(path);

			if (!f.exists()) {
				throw new Exception(
						"properties/adapterConfig.xml file does not exits!!");
			}

			Document document = read(f.getPath());
			Element root = getRootElement(document);
			String adapterType = null;

			Iterator i = root.elementIterator("adapter");
			while (i.hasNext()) {
				Element element = (Element) i.next();
				adapterType = element.attribute("adapterType").getText();
				// Entries with a blank adapterType are skipped; a missing attribute makes
				// attribute return null and the call throws, ending the parse.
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
					}
					child = element.element("desciption");
					if (child != null) {
						mo.setDesciption(child.getText().trim());
					}
					child = element.element("adapterClassName");

					// Only entries with adapterClassName are kept; the other fields stay null when
					// their element is absent.
					if (child != null) {
						mo.setAdapterClassName(child.getText().trim());

						child = element.element("sysOID");
						if (child != null) {
							mo.setSysOID(child.getText().trim());
						}

						child = element.element("deviceType");
						if (child != null) {
							mo.setDeviceType(child.getText().trim());
						}

						child = element.element("deviceModel");
						if (child != null) {
							mo.setDeviceModel(child.getText().trim());
						}
						child = element.element("vendor");
						if (child != null) {
							mo.setVendor(child.getText().trim());
						}
						child = element.element("discoverAllow");
						if (child != null) {
							mo.setDiscoverAllow(child.getText().trim());
						}

						adapters.add(mo);

						// Example: vendor abc, deviceType AP and deviceModel X1,X2 add X1 and X2
						// to key ABC:AP. Models are split on commas but not trimmed, and a missing
						// deviceModel makes the split throw, stopping the parse after this entry
						// was already added.
						if (!StringUtils.isEmpty(mo.getVendor())
								&& !StringUtils.isEmpty(mo.getDeviceType())) {
							if (deviceModels.get(mo.getVendor().toUpperCase()
									+ ":" + mo.getDeviceType()) == null) {
								deviceModels.put(mo.getVendor().toUpperCase()
										+ ":" + mo.getDeviceType(),
										new Vector<String>());
							}
							String[] models = mo.getDeviceModel().split(",");
							for (String model : models) {
								deviceModels.get(
										mo.getVendor().toUpperCase() + ":"
												+ mo.getDeviceType()).add(model);
							}
						}

					}

				}
			}
		} catch (Exception e) {
			// Entries read before a failure stay loaded; the stack trace is printed only in system
			// debug mode.
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
		}
	}

	public List<AdapterConfigMO> getAllAdapters() {
		return adapters;
	}

	public List<AdapterConfigMO> getDeviceModels(String vendor, String deviceType) {
		// Only the vendor is case-folded, so deviceType must match exactly; returns null for an
		// unknown pair.
		return deviceModels.get(vendor.toUpperCase() + ":" + deviceType);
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
