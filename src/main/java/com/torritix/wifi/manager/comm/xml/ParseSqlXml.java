/*
 * Loads named SQL text from XML files and provides the dom4j reading helper that the other
 * configuration parsers share. getAllSqlText lists WEB-INF/sql under the system path and reads
 * every file whose name contains "Sql-" with read. It then collects each sql element's name
 * attribute and value text into one map. read reports parse failures as a checked WiFiException.
 */
package com.torritix.wifi.manager.comm.xml;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class ParseSqlXml {

	private static final Logger log = Logger.getLogger(ParseSqlXml.class);

	public static Map<String, String> getAllSqlText() {
		Map<String, String> m = new HashMap<String, String>();
		try {
			// This path is only logged; the directory actually scanned is built from the system
			// path below.
			String path = ParseSqlXml.class.getResource("").getPath();
			log.debug("-----------------------------------" + path);
			String p = PropertiesUtils.getSystemPath() + "WEB-INF" + "/sql";
			// Turns URL-encoded spaces back into real spaces so the File names the actual
			// directory.
			if(p.contains("%20")){
				p = p.replaceAll("%20", " ");
			}
			log.debug("-----------------------------------" + p);
			File file = new File(p);
			// listFiles returns null when the directory is missing; the loop then throws, and the
			// catch below reports the SQL-config error.
			File[] files = file.listFiles();
			for (File f : files) {
				if (f.getName().indexOf("Sql-") >= 0) {
					log(f);
					Document document = read(f.getPath());
					Element root = getRootElement(document);
					Iterator i = root.elementIterator("sql");
					while (i.hasNext()) {
						Element element = (Element) i.next();
						String curSqlName = element.attributeValue("name");
						log.debug(curSqlName + "=" + element.elementText("value"));
						// A name seen again, in the same or a later file, overwrites the earlier
						// text, and listFiles gives no order, so which file wins is not fixed.
						m.put(curSqlName, element.elementText("value"));
					}
				}
			}
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			throw new WiFiRuntimeException(ErrorCode.ERROR_XML_SqLConfig207);
		}
		log.debug("----------HashMap------------" + m);
		return m;
	}

	public static void log(File f) {
		if (log.isDebugEnabled()) {
			log.debug("getName=" + f.getName());
			log.debug("getAbsolutePath=" + f.getAbsolutePath());
			log.debug("getParent=" + f.getParent());
			log.debug("getPath=" + f.getPath());
		}
	}

	public static Element getRootElement(Document doc) {
		return doc.getRootElement();
	}


	/**
	 * Throws the checked WiFiException with the cache-SQL code when dom4j cannot parse the file.
	 */
	public static Document read(String fileName) throws WiFiException {
		SAXReader reader = new SAXReader();
		try {
			// do not resolve external entities
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException se) {
			log.warn("external entity features not supported by parser");
		}
		Document document = null;
		try {
			document = reader.read(new File(fileName));
		} catch (DocumentException ie) {
			ie.printStackTrace();
			throw new WiFiException(ErrorCode.ERROR_CACHE_SQL_2003);
		}
		return document;
	}

	public static void main(String[] args) {
		Map<String, String> map = getAllSqlText();
		for (String key : map.keySet()) {
			log.info(key + ":" + map.get(key));
		}
	}

}
