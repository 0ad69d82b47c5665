/*
 * Wraps one properties file on disk and reloads it on a timer. The constructor loads the file
 * right away. After that, each getProperties call reloads it when the caller forces a reload, or
 * when more than the configured number of seconds has passed since the last successful load.
 * getString goes through that same check, then passes the raw value through
 * StringUtils.converCodeToUTF8.
 */
package com.torritix.wifi.manager.comm.properties;

import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.utils.StringUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class MyPropertiesUtils {
	private static Logger log = Logger.getLogger(MyPropertiesUtils.class);
	private Properties myProperties = null;
	private String fileName;
	/** Time refresh properties */
	private int refreshInterval = -1;
	/** Last refresh time stamp **/
	private long refreshTimestamp;

	public MyPropertiesUtils(String fileName, int refreshInterval) {
		this.refreshInterval = refreshInterval;
		this.fileName = fileName;
		this.getProperties(false);
		this.refreshTimestamp = System.currentTimeMillis();
	}

	private void refreshProperties() {
		InputStream in = null;
		try {
			log.debug("refresh properties:" + fileName);
			in = new FileInputStream(fileName);
			// load writes into the same Properties object each time, so entries no longer in the
			// file stay from earlier loads; the timestamp moves only after a load succeeds.
			myProperties.load(in);
			refreshTimestamp = System.currentTimeMillis();
		} catch (FileNotFoundException e) {
			throw new WiFiRuntimeException(ErrorCode.Error_Propertie_Nofind);
		} catch (Throwable e) {
			throw new WiFiRuntimeException(ErrorCode.Error_Properties_Parser);
		} finally {
			if (in != null) {
				IOUtils.closeQuietly(in);
			}
		}
	}

	// refresh
	public Properties getProperties(boolean fresh) {
		if (myProperties == null) {
			myProperties = new Properties();
			refreshProperties();
		} else if (fresh) {
			refreshProperties();
		} else {
			if (refreshInterval >= 0) {
				Long thisTimestamp = System.currentTimeMillis();
				// The interval is multiplied into milliseconds: with 1000, a reload happens once
				// more than 1,000,000 ms have passed since the last load.
				if ((thisTimestamp - refreshTimestamp) > refreshInterval * 1000) {
					refreshProperties();
				}
			}
		}
		return myProperties;
	}

	public String getString(String key) {
		return StringUtils.converCodeToUTF8((getProperties(false).getProperty(key)));
	}

	public String getString(String key, boolean refresh) {
		return StringUtils.converCodeToUTF8((getProperties(refresh).getProperty(key)));
	}
}
