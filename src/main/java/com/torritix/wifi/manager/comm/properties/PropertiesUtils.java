/*
 * Gives static access to settings held in resource.properties and jdbc.properties under
 * WEB-INF/classes of the application root, which getSystemPath finds from this class's own
 * location on disk. Each file gets one shared MyPropertiesUtils, created on first use, that
 * reloads on a timer. Most helpers build a key from a fixed prefix plus an argument, read its
 * value, and split comma lists into objects or maps. language.properties is loaded once into a
 * separate cache and is not reloaded afterwards.
 */
package com.torritix.wifi.manager.comm.properties;

import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.utils.StringUtils;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.SystemModelVersionMo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class PropertiesUtils {
	private static Logger log = Logger.getLogger(PropertiesUtils.class);
	/**
	 * Replaced with a new map on every getLocaleDateStyle call.
	 */
	public static Map<String, Map<String, String>> mapLocaleDate = null;
	/**
	 * Computed once and then reused for every path this class builds.
	 */
	private static String systemPath = null;
	private static MyPropertiesUtils myProperties = null;
	private static MyPropertiesUtils myJDBCProperties = null;
	/**
	 * Passed to MyPropertiesUtils as seconds, so 1000 means about 16.7 minutes between timed
	 * reloads.
	 */
	private static int refreshInteval = 1000;

	/**
	 * Expects "v1=label1,v2=label2", which gives two objects. An item without '=' makes ps[1] out
	 * of range, and that error, or a missing key, ends up as a WiFiRuntimeException with the
	 * parser code.
	 */
	public static List<PropertyMo> getPropertyValueList(String key) {
		try {
			String str = getPropertyValue(key);
			String[] arr = str.split(",");
			List<PropertyMo> mos = new ArrayList<PropertyMo>();
			for (String item : arr) {
				String[] ps = item.split("=");
				PropertyMo mo = new PropertyMo();
				mo.setValue(ps[0]);
				mo.setLabel(ps[1]);
				mos.add(mo);
			}
			return mos;
		} catch (Exception e) {
			log.error("getPropertyValue Error:" + e.getMessage());
			throw new WiFiRuntimeException(ErrorCode.Error_Properties_Parser);
		}
	}

	public static String getPropertyValue(String key) {
		return getPropertyValue(FileResource, key, true);
	}

	public static String getJDBCPropertyValue(String key) {
		return getJDBCPropertyValue(FileJDBCResource, key, true);
	}

	/**
	 * A missing key means false; Boolean.valueOf returns true only for "true" in any letter case.
	 */
	public static Boolean getSystemDebug() {
		String debugFlag = getPropertyValue(KeySystemDebug);
		if (debugFlag == null) {
			return false;
		} else {
			return Boolean.valueOf(debugFlag);
		}

	}

	/**
	 * Creates the shared reader for resource.properties on first call; getString with false
	 * reloads only after the timed interval has passed.
	 */
	public static String getPropertyValue(String fileName, String key, boolean refresh) {
		if (myProperties == null) {
			myProperties = new MyPropertiesUtils(
					getSystemPath() + "WEB-INF/classes/" + FileResource + ".properties", refreshInteval);
		}
		return myProperties.getString(key, false);
	}

	/**
	 * Same lazy setup as getPropertyValue, but for jdbc.properties and its own reader.
	 */
	public static String getJDBCPropertyValue(String fileName, String key, boolean refresh) {
		if (myJDBCProperties == null) {

			myJDBCProperties = new MyPropertiesUtils(
					getSystemPath() + "WEB-INF/classes/" + FileJDBCResource + ".properties", refreshInteval);
		}
		return myJDBCProperties.getString(key, false);
	}

	public static String getMonitorDetailNameByDeviceType(String deviceType, String supportType) {
		// No separator is added between the two arguments: "AP" and "2" give key
		// "monitor.detail.deviceType.AP2".
		return getPropertyValue("monitor.detail.deviceType." + deviceType + supportType);
	}

	/**
	 * Returns 5 when the key is missing, and also when the value cannot be parsed, such as "5 "
	 * with a trailing space, which is logged.
	 */
	public static int getJobAfterCurrentMinitues() {
		try {
			String value = getPropertyValue(KeyJobExecuteAfterTime);
			if (value == null) {
				return 5;
			} else {
				return Integer.valueOf(value);

			}
		} catch (Throwable e) {
			log.error(e);
			return 5;
		}
	}

	public static String getSystemPath() {
		if (systemPath == null) {
			// Takes everything before "/WEB-INF/classes/com/torritix/wifi/manager" in this class's
			// location and adds a separator; if that text is absent, indexOf gives -1 and
			// substring throws.
			String path = PropertiesUtils.class.getResource("").getPath();
			String p = path.substring(0, path.indexOf("/WEB-INF/classes/com/torritix/wifi/manager"))
					+ File.separator;
			// Only "%20" is turned back into a space; other percent escapes remain in the path.
			// Example: ".../app/WEB-INF/classes/com/torritix/wifi/manager/comm/properties/" gives
			// ".../app" plus the separator.
			if (p.contains("%20")) {
				p = p.replaceAll("%20", " ");
			}
			systemPath = p;
		}
		return systemPath;
	}

	/**
	 * Joins the application root with the relative path configured under upload.path.<type>.
	 */
	public static String getUploadPath(String type, boolean refresh) {

		String filePath = getUploadResourcePath(type, refresh);

		return getSystemPath() + filePath;
	}

	public static String getUploadResourcePath(String type, boolean refresh) {
		return getPropertyValue("upload.path." + type);
	}

	public static String getUploadPathClearWEBINFO(String type, boolean refresh) {
		String filePath = getPropertyValue("upload.path." + type);
		// Cuts the first 12 characters, the length of "WEB-INF/ftp/", without checking that
		// prefix, so "WEB-INF/ftp/img/" gives "img/" and a shorter value throws.
		return filePath.substring("WEB-INF/ftp/".length());
	}

	public static String getUploadSubByDeviceType(String deviceType, boolean refresh) {
		return getPropertyValue("update.path.deviceType." + deviceType);
	}

	/**
	 * Reads three comma lists in parallel by index, so locales "en_US,zh_CN" pair with the first
	 * and second date styles. Lookup uses language plus "_" plus country, and null comes back for
	 * a locale not listed.
	 */
	public static Map<String, String> getLocaleDateStyle(Locale locale) {
		mapLocaleDate = new HashMap<>();
		String localsVaue = getPropertyValue(KeyDemoLocalValue);
		String dateStyle = getPropertyValue(KeyLocaleDateStyle);
		String datetimeStyle = getPropertyValue(KeyLocaleDateTimeStyle);
		String[] locals = localsVaue.split(",");
		String[] dateStyles = dateStyle.split(",");
		String[] datetimeStyles = datetimeStyle.split(",");
		for (int i = 0; i < locals.length; i++) {
			Map<String, String> map = new HashMap<>();
			map.put(MapPropertyDate, dateStyles[i]);
			map.put(MapPropertyDateTime, datetimeStyles[i]);
			mapLocaleDate.put(locals[i], map);
			log.debug("Locales:" + locals[i] + ":" + dateStyles[i] + ":" + datetimeStyles[i]);
		}
		return mapLocaleDate.get(locale.getLanguage() + "_" + locale.getCountry());

	}

	public static String getDeviceStatusColor(String status, boolean refresh) {
		// The status is appended to the "pie.device.status." prefix.
		return getPropertyValue(KeyPieDeviceStatus + status);

	}

	public static Boolean isSuperUserName(String userName, boolean refresh) {
		String sessionUsers = getPropertyValue(KeySuperUserName);
		if (sessionUsers != null) {
			// Matching is exact and case-sensitive with no trimming, so the list "admin, root"
			// holds " root" and not "root"; a missing key gives false.
			String[] userNames = sessionUsers.split(",");
			List<String> listUserNames = Arrays.asList(userNames);
			if (listUserNames.contains(userName)) {
				return true;
			}
		}

		return false;

	}

	/**
	 * Filled once by whichever language getter runs first, then shared by both.
	 */
	private static Properties propLanguages = null;

	public static String getSystemLanguage() {
		try {
			if (propLanguages == null) {
				propLanguages = new Properties();
				// Reads language.properties from WEB-INF/messages; any failure is logged and an
				// empty string is returned.
				InputStream in = new FileInputStream(getSystemPath() + "WEB-INF/messages/language.properties");
				propLanguages.load(in);
				IOUtils.closeQuietly(in);
			}
			return StringUtils.converCodeToUTF8(propLanguages.getProperty("system.language"));
		} catch (Throwable e) {
			log.error(e);
			return "";
		}
	}

	public static String getSystemLanguageLabel() {
		try {
			if (propLanguages == null) {
				propLanguages = new Properties();
				InputStream in = new FileInputStream(getSystemPath() + "WEB-INF/messages/language.properties");
				propLanguages.load(in);
				IOUtils.closeQuietly(in);
			}
			return StringUtils.converCodeToUTF8(propLanguages.getProperty("system.language.label"));
		} catch (Throwable e) {
			log.error(e);
			return "";
		}
	}

	public static List<SystemModelVersionMo> getSystemVerions(String type) {
		try {
			// Expects "model|version" items: "m1|v1,m2" gives (m1, v1) and (m2, ""), since an item
			// that does not split into exactly two parts gets an empty version.
			String systeVersion = getPropertyValue("system.model.versions." + type);
			List<SystemModelVersionMo> listValues = new ArrayList<>();
			for (String modeVersion : systeVersion.split(",")) {
				String[] modeAndVersion = modeVersion.split("\\|");
				SystemModelVersionMo vers = new SystemModelVersionMo(modeAndVersion[0],
						(modeAndVersion.length == 2 ? modeAndVersion[1] : ""));
				listValues.add(vers);
			}

			if (listValues.size() > 0) {
				// Sorts by device model ignoring case; any failure earlier in the method makes it
				// return null.
				Collections.sort(listValues, new Comparator<SystemModelVersionMo>() {

					@Override
					public int compare(SystemModelVersionMo source, SystemModelVersionMo target) {
						return source.getDeviceModel().compareToIgnoreCase(target.getDeviceModel());
					}
				});
			}
			return listValues;
		} catch (Throwable e) {
			log.error(e);
			return null;
		}
	}

	/**
	 * Base names of the two files, without the .properties extension.
	 */
	public static String FileResource = "resource";
	public static String FileJDBCResource = "jdbc";
	//Demo page
	private static String KeyDemoLocalValue = "demo.local.value";
	private static String KeyLocaleDateStyle = "demo.local.dateStyle";
	public static String MapPropertyDate = "dateStyle";
	public static String MapPropertyDateTime = "dateTimeStyle";
	private static String KeyLocaleDateTimeStyle = "demo.local.dateTimeStyle";
	public static String KeyDemoLocalLabel = "demo.local.label";
	public static String KeyNeedTenant = "need.tenant";
	public static String KeyUploadImagePath = "upload.path.image";
	/**
	 * A prefix: getDeviceStatusColor appends the status to it.
	 */
	public static String KeyPieDeviceStatus = "pie.device.status.";

	public static String KeyChartDefaultColors = "chart.default.colors";

	public static String KeySuperUserName = "user.super.username";
	public static String KeyDownloadTempPath = "file.download.temp.path";
	public static String KeyDownloadTempLimit = "file.download.temp.limit";
	public static String KeyDownloadFileSize = "file.download.file.size";
	//用于限制在线生成的文件大小
	public static String KeyReportDownloadTempLimit = "report.download.temp.limit";
	//直接下载的原始数据设备数量限制
	public static String KeyReportDownloadDeviceLimitForRaw = "report.download.device.limitForRaw";
	//直接下载的汇总数据设备数量限制
	public static String KeyReportDownloadDeviceLimitForSummary = "report.download.device.limitForSummary";

	//用户自定义css样式
	public static String KeyUserCustomCssStyle = "user.customize.css.style";
	public static String KeyUserCustomCssStyleKey = "user.customize.css.style.key";
	//Home Alert表格显示字段
	public static String KeyAlertHomeColumns = "columns.home.alert";

	public static String KeyAlertDeviceColumns = "columns.home.alertDevice";

	public static String KeyHeatMapHomeColumns = "columns.home.heatmap";

	//config push upload
	public static String KeyCofigUploadColumns = "columns.configFileUpload";
	//client roam columns
	public static String KeyClientRoamColumns = "columns.clientRoam";
	//用户自定义Logo
	public static String KeyUserCustomeLogoImage = "user.customize.logImage";

	public static String KeyUserCustomeBannerImage = "user.customize.bannerImage";

	public static String KeyUserCustomeSeverityColor = "user.customize.severityColor";

	public static String KeyUserCustomeSoundEnable = "user.customize.soundEnable";

	//Topology Properties

	public static String KeyTopologyMapId = "topology.map.id";
	public static String KeyTopologyMapIcon = "topology.map.icon";
	public static String KeyTopologyMapName = "topology.map.name";
	public static String KeyTopologyMapPath = "topology.map.path";

	/**
	 * Read by getJobAfterCurrentMinitues, which falls back to 5.
	 */
	public static String KeyJobExecuteAfterTime = "job.execute2.aftertime";

	public static String KeySystemProfile = "system.profileActions";

	public static String KeySystemCompany = "system.company";

	public static String KeySystemProfileMehtod = "system.profileMehtods";

	public static String KeyNethomeWidgets = "portal.nethome.widgets";

	public static String KeyNettop10Widgets = "portal.nettop10.widgets";

	public static String KeyWirelessHomeWidgets = "portal.wireless.home.widgets";

	public static String KeyWirelessTop10Widgets = "portal.wireless.top10.widgets";

	/**
	 * Read by getSystemDebug; PropertiesListUtils uses that result to decide whether to print
	 * stack traces.
	 */
	public static String KeySystemDebug = "system.debug";

}
