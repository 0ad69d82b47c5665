/*
 * Builds the inputs for monitoring charts: time-axis labels for the selected period, y-field and
 * title lists expanded by summary type, localized choice lists, random sample series, and the set
 * of device interfaces to plot. getChartDtates dispatches on the period code to the last-hour,
 * last-24-hours or last-days builders, which all step back from "now" and return labels oldest
 * first. getChartyFields and getChartyTitles walk the comma-separated fields alongside a parallel
 * summary-type list, so their outputs stay position-aligned. getInterfaceIds picks interfaces,
 * fills in real-time traffic counters and writes the selection back into the request map. The only
 * shared state is a lazily filled colour cache.
 */
package com.torritix.wifi.manager.web.mo.chart;

import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.business.pm.RealTimePMService;
import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.persistent.eo.NodeInterface;
import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.web.mo.PropertyMo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.RandomUtils;
import org.hibernate.tool.hbm2x.StringUtils;

/**
 * 图形数据服务
 */
public class ChartUtils {
	 /**
	  * Period code 1 means the last hour and 2 the last 24 hours. Any other value is passed on as
	  * a day range, where 3 yields 7 days, 4 yields 30 days and anything else an empty list.
	  */
	 public static List<String> getChartDtates(Boolean isTraffic, int chartTime,int chartInterval) {
		    List<String> listDates = new ArrayList<String>();
			if (chartTime==1) {
				listDates = getLastHourChartDates(chartInterval, isTraffic);
			} else if (chartTime==2) {
				listDates = getLast24HChartDates(chartInterval, isTraffic);
			} else {
				listDates = getLastDaysChartDates(chartTime, isTraffic);
			}
			return listDates;
		}

		/**
		 * get Next Hour DataList,Format DATE_TYPE_MMDDYYYYHHMISS
		 * 
		 * @param chartInterval
		 * @param isTraffic
		 *            is traffic or translate type
		 * @return
		 */
		public static List<String> getLastHourChartDates(Integer chartInterval,
				Boolean isTraffic) {
			List<String> listDates = new ArrayList<String>();
			Date currentDate = new Date();
			// Intervals below one minute-hour (1..59) become minute slots covering one hour.
			// Intervals of 60 and 120 give a single point. Any other interval returns the empty
			// list.
			if (chartInterval < 60) {
				return getDatesByMinuteStart(chartInterval, isTraffic, 1);
			} else if (chartInterval == 60) {
				// Formatting with the hour pattern and appending ":00:00" truncates "now" to the
				// top of the hour.
				String basicTime = DateUtils.getStringTimeByPattern(currentDate,
						DateUtils.DATE_TYPE_MMDDYYYYHH);
				String satrtTime = basicTime + ":00:00";
				listDates.add(satrtTime);
				return listDates;

			} else if (chartInterval == 120) {
				String currentHour = DateUtils.getStringTimeByPattern(
						currentDate, DateUtils.DATE_TYPE_HOUR);
				int intHour = Integer.valueOf(currentHour);

				// For 120-minute buckets the point is the current even hour. At 15:xx the odd
				// branch re-parses 15:00:00 and steps back one hour to 14:00:00.
				if (intHour % 2 == 0) {
					String basicTime = DateUtils.getStringTimeByPattern(
							currentDate, DateUtils.DATE_TYPE_MMDDYYYYHH);
					String satrtTime = basicTime + ":00:00";
					listDates.add(satrtTime);
				} else {
					String basicTime = DateUtils.getStringTimeByPattern(
							currentDate, DateUtils.DATE_TYPE_MMDDYYYYHH);
					String satrtTime = basicTime + ":00:00";
					listDates.add(DateUtils.getStringTimeByPattern(DateUtils
							.getNextHour(DateUtils.getTimeByPattern(satrtTime,
									DateUtils.DATE_TYPE_MMDDYYYYHHMISS), -1),
							DateUtils.DATE_TYPE_MMDDYYYYHHMISS));
				}
				return listDates;
			}
			return listDates;

		}

		public static List<String> getLast24HChartDates(Integer chartInterval,
				Boolean isTraffic) {
			List<String> listDates = new ArrayList<String>();
			Date currentDate = new Date();
			if (chartInterval < 60) {
				return getDatesByMinuteStart(chartInterval, isTraffic, 24);
			} else if (chartInterval == 60) {
				String basicTime = DateUtils.getStringTimeByPattern(currentDate,
						DateUtils.DATE_TYPE_MMDDYYYYHH);
				String satrtTime = basicTime + ":00:00";
				Date startTimeD = DateUtils.getTimeByPattern(satrtTime,
						DateUtils.DATE_TYPE_MMDDYYYYHHMISS);
				// Traffic charts get one extra, older point. At 14:20 with isTraffic this gives 25
				// labels, from 14:00 the previous day to 14:00 today. Without it there are 24
				// labels, starting at 15:00 the previous day.
				int size = 24 + (isTraffic ? 1 : 0);
				// Counting i down from size-1 to 0 makes the list ascend in time and end at the
				// current hour.
				for (int i = size - 1; i >= 0; i--) {
					listDates.add(DateUtils.getStringTimeByPattern(DateUtils
							.getNextHour(startTimeD, -i),
							DateUtils.DATE_TYPE_MMDDYYYYHHMISS));
				}

				return listDates;
			} else if (chartInterval == 120) {
				String basicTime = DateUtils.getStringTimeByPattern(currentDate,
						DateUtils.DATE_TYPE_MMDDYYYY);

				String currentHour = DateUtils.getStringTimeByPattern(
						currentDate, DateUtils.DATE_TYPE_HOUR);
				int intHour = Integer.valueOf(currentHour);
				// An odd hour is rounded down to the even hour, so 15:xx starts from 14:00.
				if (intHour % 2 != 0) {
					intHour = intHour - 1;
				}
				// The hour is zero-padded by hand because it was rebuilt from an int. For example,
				// 8 becomes " 08:00:00".
				String satrtTime = intHour >= 10 ? basicTime + " " + intHour
						+ ":00:00" : basicTime + " 0" + intHour + ":00:00";
				Date startTimeD = DateUtils.getTimeByPattern(satrtTime,
						DateUtils.DATE_TYPE_MMDDYYYYHHMISS);

				// There are 12 two-hour buckets for 24 hours, or 13 for traffic charts. Each step
				// moves back -i*2 hours from the even start hour.
				int size = 12 + (isTraffic ? 1 : 0);
				for (int i = size - 1; i >= 0; i--) {
					listDates.add(DateUtils.getStringTimeByPattern(DateUtils
							.getNextHour(startTimeD, -i * 2),
							DateUtils.DATE_TYPE_MMDDYYYYHHMISS));
				}
				return listDates;
			}
			return listDates;
		}

		public static List<String> getLastDaysChartDates(Integer chartTime,
				Boolean isTraffic) {
			List<String> listDates = new ArrayList<String>();
			Date currentDate = new Date();
			// End of the current day
			String basicTime = DateUtils.getStringTimeByPattern(currentDate,
					DateUtils.DATE_TYPE_MMDDYYYY)
					+ " 23:59:00";
			// The anchor is today at 23:59:00, and every label is that time of a past day. Today
			// itself is never included, because i stops at 1.
			Date startTimeD = DateUtils.getTimeByPattern(basicTime,
					DateUtils.DATE_TYPE_MMDDYYYYHHMISS);

			if (3 == chartTime.intValue()) {
				int size = 7;
				// For code 3 the list is 7 labels, from 23:59 seven days ago up to 23:59
				// yesterday, oldest first.
				for (int i = size; i >= 1; i--) {
					listDates.add(DateUtils.getStringTimeByPattern(DateUtils
							.getNextDay(startTimeD, -i),
							DateUtils.DATE_TYPE_MMDDYYYYHHMISS));
				}

				return listDates;
			} else if (4 == chartTime.intValue()) {
				int size = 30;
				// Start fill 30 day
				for (int i = size; i >= 1; i--) {
					listDates.add(DateUtils.getStringTimeByPattern(DateUtils
							.getNextDay(startTimeD, -i),
							DateUtils.DATE_TYPE_MMDDYYYYHHMISS));
				}
			}
			return listDates;
		}

		public static List<String> getDatesByMinuteStart(Integer chartInterval,
				Boolean isTraffic, Integer bascSize) {
			List<String> listDates = new ArrayList<String>();
			Date currentDate = new Date();
			String basicTime = DateUtils.getStringTimeByPattern(currentDate,
					DateUtils.DATE_TYPE_MMDDYYYYHH);

			String currentMiniues = DateUtils.getStringTimeByPattern(
					currentDate, DateUtils.DATE_TYPE_Minutes);
			// chartInterval must be between 1 and 59 here. Zero would make the modulo and the
			// division below fail.
			int intM = Integer.valueOf(currentMiniues);

			// measure start point
			while (intM % chartInterval != 0) {
				intM--;
			}
			// Calc set size by interval
			int size = bascSize * (60 / chartInterval);

			String startTime = String.valueOf(intM);

			// Pads single-digit minutes so that "hour:minute" parses with the minute pattern, for
			// example "5" becomes "05".
			startTime = startTime.length() == 1 ? "0" + startTime : startTime;
			Date startDate = DateUtils.getTimeByPattern(basicTime + ":"
					+ startTime, DateUtils.DATE_TYPE_MMDDYYYYHHMI);

			// calc initlize time
			for (int i = size - 1; i >= 0; i--) {
				listDates.add(DateUtils.getStringTimeByPattern(DateUtils
						.getNextMinutes(startDate, -chartInterval * i),
						DateUtils.DATE_TYPE_MMDDYYYYHHMISS));
			}

			return listDates;
		}
	public static String getPieUrl(String key) {
		// Looks up the URL under the key "pie.chart.url." followed by the given key.
		return PropertiesUtils.getPropertyValue("pie.chart.url." + key);
	}
	/**
	 * Filled on first use and never rebuilt, so a later change to the colour property is not
	 * picked up.
	 */
	private static Map<String, List<ChartColorMo>> chartDefaultColors = null;
	public static Map<String, List<ChartColorMo>> getChartDefaultColors() {
		if (chartDefaultColors == null) {
			chartDefaultColors = new HashMap<String, List<ChartColorMo>>();
			List<ChartColorMo> listColors = new ArrayList<ChartColorMo>();
			String colors = PropertiesUtils.getPropertyValue(
					PropertiesUtils.FileResource,
					PropertiesUtils.KeyChartDefaultColors, false);
			// Each comma-separated hex colour is upper-cased and prefixed with "0x", so "ff00aa"
			// becomes "0xFF00AA". That value is used for both arguments of ChartColorMo.
			for (String color : colors.split(",")) {
				String color16 = "0x" + color.toUpperCase();
				ChartColorMo colorMo = new ChartColorMo(color16, color16);
				listColors.add(colorMo);
			}
			// The whole list is stored under the single key "items".
			chartDefaultColors.put("items", listColors);
		}
		return chartDefaultColors;
	}
	/**
	 * summaryc report for day
	 * 
	 * @param chartTime
	 * @return
	 */
	public static boolean isSummaryDate(int chartTime) {
		boolean is = false;
		// Only the day-range periods (3 = 7 days, 4 = 30 days) use summarized data. All other
		// codes use raw fields.
		switch (chartTime) {
		case 3:
		case 4:
			is = true;
			break;
		default:
			break;
		}
		return is;
	}

	/**
	 * Summary field
	 * 
	 * @param yFeilds
	 * @param chartTime
	 *            days
	 * @return
	 * @throws WiFiException
	 */
	public static List<String> getChartyFields(String yFeilds, int chartTime,
			String summaryType) throws WiFiException {
		// Outside summary periods the raw comma-split fields are returned unchanged.
		boolean isSum = isSummaryDate(chartTime);
		if (isSum) {
			String[] summaryTypes = summaryType.split(",");
			// i walks summaryTypes in parallel with fields. Fields past the end of summaryTypes
			// get no child properties and are kept as they are.
			int i = 0;
			int size = summaryTypes.length;

			List<String> listFeilds = new ArrayList<String>();
			String[] fields = yFeilds.split(",");
			for (String field : fields) {
				List<PropertyMo> propertys = null;
				if (i < size) {
					// Summary type 3 drops the field entirely. i is still advanced, so the next
					// field stays paired with the next type.
					if (3 == Integer.valueOf(summaryTypes[i])) {
						i++;
						continue;
					}
					propertys = PropertyCache.getChildProperty(
							"chart.summaryType." + summaryTypes[i], null);
				}
				if (propertys != null && propertys.size() > 0) {
					String filedAs = field;
					// A field written as "column alias" is split so that each suffix is appended
					// to both parts. For example, "cpu c" with a child value "_max" yields
					// "cpu_max c_max". A field without an alias yields "cpu_max cpu_max".
					if (field.trim().indexOf(" ") > 0) {
						String[] newFileds = field.split(" ");
						field = newFileds[0];
						filedAs = newFileds[1];
					}
					// One output entry per child property, so a type with two children turns one
					// field into two.
					for (PropertyMo prop : propertys) {
						String newField = field + prop.getValue();
						listFeilds.add(newField + " " + filedAs
								+ prop.getValue());
					}

				} else {
					listFeilds.add(field);
				}
				i++;
			}
			return listFeilds;
		}
		return getDefaultChartyFields(yFeilds);

	}

	/**
	 * Get default chart fields
	 * 
	 * @param yFeilds
	 * @return
	 */
	public static List<String> getDefaultChartyFields(String yFeilds) {
		String[] fields = yFeilds.split(",");
		// The returned list is fixed-size and backed by the split array, so callers cannot add to
		// or remove from it.
		return Arrays.asList(fields);
	}

	/**
	 * 
	 * @param yFeilds
	 * @param chartTime
	 * @param summaryType
	 *            Chart Summary type MAX,MIN type
	 * @param monitorId
	 * @return
	 * @throws WiFiException
	 */
	public static List<String> getChartyTitles(String yFeilds, int chartTime,
			String summaryType, String monitorId) throws WiFiException {
		boolean isSum = isSummaryDate(chartTime);
		if (isSum) {
			List<String> listFeilds = new ArrayList<String>();
			String[] fields = yFeilds.split(",");
			// SummaryType like 0,1,2
			String[] summaryTypes = summaryType.split(",");
			int i = 0;
			int size = summaryTypes.length;
			// Fields is filted like Min,Max,Avg,Var,now
			for (String field : fields) {

				List<PropertyMo> propertys = null;
				if (i < size) {
					// Must skip the same entries as getChartyFields, so that titles line up
					// one-to-one with the expanded fields.
					if (3 == Integer.valueOf(summaryTypes[i])) {
						i++;
						continue;
					}
					propertys = PropertyCache.getChildProperty(
							"chart.summaryType." + summaryTypes[i], null);
				}
				// If (is Max/Min/Avg )
				// summaryTypes[i] value is Max min avg, summaryTypes not have
				// field
				// Add to listFeilds
				if (propertys != null && propertys.size() > 0
						&& !(2 == Integer.valueOf(summaryTypes[i]))) { // Not now
					// need add Min (Max)
					if (field.trim().indexOf(" ") > 0) {
						// Titles are looked up by the alias, the text after the space, under
						// "heads.monitor.<monitorId>.<alias>". The child's label is appended in
						// parentheses, once per child property.
						field = field.split(" ")[1];
						for (PropertyMo prop : propertys) {
							listFeilds.add(SpringUtils.getMessage(
									"heads.monitor." + monitorId + "." + field,
									null)
									+ "(" + prop.getLabel() + ")");
						}
					} else {
						for (PropertyMo prop : propertys) {
							listFeilds.add(SpringUtils.getMessage(
									"heads.monitor." + monitorId + "." + field,
									null)
									+ "(" + prop.getLabel() + ")");
						}
					}

				} else {
					// Plain title for the field
					if (field.trim().indexOf(" ") > 0) {
						// For a plain title, an aliased field still resolves by its alias.
						field = field.split(" ")[1];
					}
					listFeilds.add(SpringUtils.getMessage(
							"heads.monitor." + monitorId + "." + field, null));
				}
				// Advances in step with fields, for the same alignment reason as the skip branch
				// above.
				i++;
			}
			return listFeilds;
		}
		// For orignal methodType
		return getDefaultChartyTitles(yFeilds, monitorId);

	}

	/**
	 * Get default chart title by ,
	 * 
	 * @param yFeilds
	 *            fields
	 * @param monitorId
	 * @return
	 */
	public static List<String> getDefaultChartyTitles(String yFeilds,
			String monitorId) {
		List<String> listFeilds = new ArrayList<String>();
		String[] fields = yFeilds.split(",");

		for (String value : fields) {
			// Use the alias when the field is written as "name alias"
			if (value.trim().indexOf(" ") > 0) {
				value = value.split(" ")[1];
			}
			String title = null;
			// Titles for client_session omit the monitor id from the message key, as
			// "heads.monitor.<field>".
			if (monitorId.equals("client_session")) {
				title = SpringUtils.getMessage("heads.monitor." + value, null);
			} else {
				title = SpringUtils.getMessage("heads.monitor." + monitorId
						+ "." + value, null);
			}
			listFeilds.add(title);
		}
		return listFeilds;
	}

	/**
	 * 
	 * @param yFields
	 *            like feilds,feilds
	 * @return
	 */
	public static List<String> getChangeYfeilds(List<String> yFields) {
		// Only the first element decides whether the list uses "column alias" form, and the list
		// must not be empty. When it does, every entry is reduced to its alias, so each entry must
		// then contain a space.
		if (yFields.get(0).trim().indexOf(" ") > 0) {
			List<String> newFields = new ArrayList<String>();
			for (String field : yFields) {
				String[] fileds = field.split(" ");
				newFields.add(fileds[1]);
			}
			return newFields;
		}
		return yFields;
	}

	/**
	 * for Astring times return times
	 * 
	 * @param chartTimes
	 * @return
	 */
	public static List<PropertyMo> getChartTimeMos(String chartTimes,
			boolean is2Hours) {
		List<PropertyMo> listChartTimes = new ArrayList<PropertyMo>();
		String[] times = chartTimes.split(",");

		for (String value : times) {
			// When is2Hours is set, period code 1 (last hour) is left out. Values must be numeric
			// or Integer.valueOf throws.
			if (!is2Hours || Integer.valueOf(value) != 1) {
				// Each option pairs the raw code with its localized label from
				// "chart.time.<code>".
				PropertyMo p = new PropertyMo(value, SpringUtils.getMessage(
						"chart.time." + value, null));
				listChartTimes.add(p);
			}

		}
		return listChartTimes;
	}
	/**
	 * for Astring times return times
	 * 
	 * @param chartTypes
	 * @return
	 */
	public static List<PropertyMo> getChartTypeMos(String chartTypes) {
		List<PropertyMo> listChartTypes = new ArrayList<PropertyMo>();
		String[] types = chartTypes.split(",");

		for (String value : types) {
			// Each option pairs the raw type with its localized label from "chart.type.<type>".
			PropertyMo p = new PropertyMo(value, SpringUtils.getMessage(
					"chart.type." + value, null));
			listChartTypes.add(p);
		}
		return listChartTypes;
	}

	/**
	 * For build a demo field
	 * 
	 * @param dateType
	 * @param randomValue
	 * @param randomValue2
	 * @param fields
	 * @return
	 */
	public static Object getListChartDataMo(int dateType, int randomValue,
			int randomValue2, List<String> fields) {
		List<Map<String, Object>> list24Hours = new ArrayList<Map<String, Object>>();
		int in = 0;
		int out = 0;
		boolean isLs = false;
		// A negative randomValue requests negative sample data. Both bounds are made positive for
		// RandomUtils.nextInt, and each drawn pair is negated afterwards. Both bounds must end up
		// positive, or nextInt throws.
		if (randomValue < 0) {
			isLs = true;
			randomValue = -randomValue;
			randomValue2 = -randomValue2;
		}
		Date date = new Date();

		// Type 1 builds 60 per-minute points ending at the current minute, type 2 builds 24 hourly
		// points, type 3 builds 7 daily points and type 4 builds 30. Any other type returns a
		// single map rather than a list.
		if (1 == dateType) {
			for (int i = 1; i <= 60; i++) {
				in = RandomUtils.nextInt(randomValue);
				out = RandomUtils.nextInt(randomValue2);
				if (isLs) {
					in = -in;
					out = -out;
				}
				Map<String, Object> chart = new HashMap<String, Object>();
				for (String field : fields) {
					// Every field gets the same value, the integer average of the two draws. For
					// example, in=40 and out=90 gives 65.
					chart.put(field, (out + in) / 2);
				}
				// i - 60 runs from -59 to 0, so the timestamps end at "now" and ascend.
				chart.put(
						"updtime",
						DateUtils.getStringTimeByPattern(
								DateUtils.getNextMinutes(date, i - 60),
								DateUtils.DATE_TYPE_HOURMM));
				list24Hours.add(chart);
			}

		} else if (2 == dateType) {
			for (int i = 1; i <= 24; i++) {

				in = RandomUtils.nextInt(randomValue);
				out = RandomUtils.nextInt(randomValue2);

				if (isLs) {
					in = -in;
					out = -out;
				}
				Map<String, Object> chart = new HashMap<String, Object>();
				for (String field : fields) {
					chart.put(field, (out + in) / 2);
				}
				chart.put("updtime",
						DateUtils.getStringTimeByPattern(
								DateUtils.getNextHour(date, i - 24),
								DateUtils.DATE_TYPE_HOURMM));
				list24Hours.add(chart);
			}

		} else if (4 == dateType) {
			for (int i = 1; i <= 30; i++) {
				in = RandomUtils.nextInt(randomValue);
				out = RandomUtils.nextInt(randomValue2);
				if (isLs) {
					in = -in;
					out = -out;
				}
				Map<String, Object> chart = new HashMap<String, Object>();
				for (String field : fields) {
					// For day ranges, fields containing "_min" after their first character get the
					// lower draw and "_max" fields the higher bound draw. This matches the
					// suffixes produced by getChartyFields. Other fields get the average.
					if (field.indexOf("_min") > 0) {
						chart.put(field, in);
					} else if (field.indexOf("_max") > 0) {
						chart.put(field, out);
					} else {
						chart.put(field, (out + in) / 2);
					}

				}
				chart.put("updtime",
						DateUtils.getStringForNextDay(date,
								DateUtils.DATE_TYPE_MMDD, i - 30));
				list24Hours.add(chart);
			}

		} else if (3 == dateType) {
			for (int i = 1; i <= 7; i++) {
				in = RandomUtils.nextInt(randomValue);
				out = RandomUtils.nextInt(randomValue2);
				if (isLs) {
					in = -in;
					out = -out;
				}
				Map<String, Object> chart = new HashMap<String, Object>();
				for (String field : fields) {
					if (field.indexOf("_min") > 0) {
						chart.put(field, in);
					} else if (field.indexOf("_max") > 0) {
						chart.put(field, out);
					} else {
						chart.put(field, (out + in) / 2);
					}
				}
				chart.put("updtime",
						DateUtils.getStringForNextDay(date,
								DateUtils.DATE_TYPE_MMDD, i - 7));
				list24Hours.add(chart);
			}
		} else {
			Map<String, Object> chart = new HashMap<String, Object>();
			in = RandomUtils.nextInt(randomValue);
			out = RandomUtils.nextInt(randomValue2);
			if (isLs) {
				in = -in;
				out = -out;
			}
			for (String field : fields) {
				chart.put(field, (out + in) / 2);
			}
			// Returned as a bare map, which is why the method's return type is Object.
			return chart;
		}
		return list24Hours;
	}

	/**
	 * 
	 * @param deviceInterfaces
	 *            device interfaces
	 * @param map
	 *            requestMap
	 * @param defaultInterfaces
	 *            ,
	 * @return
	 */
	public static String getInterfaceIds(
			Collection<NodeInterface> deviceInterfaces,
			Map<String, Object> map, String defaultInterfaces) {
		String selectInterfaces = null;

		int i = 0;

		List<NodeInterface> selectDevices = new ArrayList<NodeInterface>();

		List<String> defaultIndex = new ArrayList<String>();
		boolean haveDefault = false;
		// A non-empty default list takes over the selection completely. It is also returned
		// verbatim, even if some of its indexes match no interface.
		if (!StringUtils.isEmpty(defaultInterfaces)) {
			defaultIndex = Arrays.asList(defaultInterfaces.split(","));
			haveDefault = true;
			selectInterfaces = defaultInterfaces;
		}
		for (NodeInterface nodeInterface : deviceInterfaces) {
			// Interface indexes are compared as strings against the split default list. Default
			// matches are not limited to 10.
			if (haveDefault
					&& defaultIndex.contains(nodeInterface.getInterfaceIndex()
							.toString())) {
				// Build Feild by interface
				try {

					// Counters are fetched only when the owning node's status is "1". The outgoing
					// and incoming octet values are rounded to 2 decimals, half up.
					if ("1".equals(nodeInterface.getNodeinfo().getStatus())) {
						// Read real-time traffic counters
						Map<String, Object> interIndex = new HashMap<String, Object>();
						interIndex.put(
								PMCollectCMD.INTERFACE_INDEX,
								nodeInterface.getInterfaceIndex()
										.intValue());

						Map value = RealTimePMService.getRealTimePM(
								nodeInterface.getNodeinfo().getNodeId(),
								"device_interface", null, interIndex);

						nodeInterface
								.setTransmittedOctets(new BigDecimal(value.get(
										"out_ocets").toString()).setScale(2,
										BigDecimal.ROUND_HALF_UP));
						nodeInterface.setReceivedOctets(new BigDecimal(value
								.get("in_ocets").toString()).setScale(2,
								BigDecimal.ROUND_HALF_UP));
					}
				} catch (Throwable ex) {
					// counters are optional; keep the interface without them
				}

				selectDevices.add(nodeInterface);
				continue;
			}
			// Once defaults exist, non-matching interfaces are ignored. Without defaults, only
			// interfaces whose operational status is "Up" qualify.
			if (haveDefault
					|| !"Up".equals(nodeInterface.getOperationalStatus())) {
				continue;
			}
			// Without defaults, at most the first 10 qualifying interfaces are taken, in
			// collection order.
			if (i >= 10) {
				break;
			}
			// Builds the comma-separated index list that is returned and stored in the map.
			if (selectInterfaces == null) {
				selectInterfaces = nodeInterface.getInterfaceIndex()
						.toString();
			} else {
				selectInterfaces = selectInterfaces + ","
						+ nodeInterface.getInterfaceIndex();
			}
			try {

				if ("1".equals(nodeInterface.getNodeinfo().getStatus())) {
					// Read real-time traffic counters
					Map<String, Object> interIndex = new HashMap<String, Object>();
					interIndex.put(PMCollectCMD.INTERFACE_INDEX,
							nodeInterface.getInterfaceIndex().intValue());

					Map value = RealTimePMService.getRealTimePM(nodeInterface
							.getNodeinfo().getNodeId(), "device_interface",
							null, interIndex);
					nodeInterface.setTransmittedOctets(new BigDecimal(value
							.get("out_ocets").toString()).setScale(2,
							BigDecimal.ROUND_HALF_UP));
					nodeInterface.setReceivedOctets(new BigDecimal(value.get(
							"in_ocets").toString()).setScale(2,
							BigDecimal.ROUND_HALF_UP));
				}
			} catch (Throwable ex) {
				// counters are optional; keep the interface without them
			}

			selectDevices.add(nodeInterface);
			i++;
		}
		// Runs only when no defaults were given and no interface was "Up". It then takes the first
		// 10 interfaces regardless of status.
		if (selectInterfaces == null) { // Not device interface
			i = 0;
			for (NodeInterface nodeInterface : deviceInterfaces) {
				if (i >= 10) {
					break;
				}
				if (selectInterfaces == null) {
					selectInterfaces = nodeInterface.getInterfaceIndex()
							.toString();
				} else {
					selectInterfaces = selectInterfaces + ","
							+ nodeInterface.getInterfaceIndex();
				}
				try {
					if ("1".equals(nodeInterface.getNodeinfo().getStatus())) {
						// Read real-time traffic counters
						Map<String, Object> interIndex = new HashMap<String, Object>();
						interIndex.put(
								PMCollectCMD.INTERFACE_INDEX,
								nodeInterface.getInterfaceIndex()
										.intValue());

						Map value = RealTimePMService.getRealTimePM(
								nodeInterface.getNodeinfo().getNodeId(),
								"device_interface", null, interIndex);

						nodeInterface
								.setTransmittedOctets(new BigDecimal(value.get(
										"out_ocets").toString()).setScale(2,
										BigDecimal.ROUND_HALF_UP));
						nodeInterface.setReceivedOctets(new BigDecimal(value
								.get("in_ocets").toString()).setScale(2,
								BigDecimal.ROUND_HALF_UP));
					}
				} catch (Throwable ex) {
					// counters are optional; keep the interface without them
				}

				selectDevices.add(nodeInterface);
				i++;
			}
		}
		// Results go back through the request map as well as the return value. The selection may
		// still be null when deviceInterfaces is empty.
		map.put("selectInterfaces", selectInterfaces);
		map.put("nodeInterfaces", selectDevices);
		return selectInterfaces;
	}

	/**
	 * Groups are separated by "|" and listed in the same order as utmKeyTitles. The five groups
	 * pair one-to-one with the five titles, and each title covers the comma-separated counters in
	 * its group.
	 */
	public static String[] utmKeys = ("httpMalware,httpsMalware,ftpMalware,smtpMalware,pop3Malware,imapMalware|httpMalwareQuarantine,httpsMalwareQuarantine,ftpMalwareQuarantined,smtpMalwareQuarantine,pop3MalwareQuarantine,imapMalwareQuarantine|smtpSpamQuarantine|httpUrlBlocked,httpsUrlBlocked|httpBlocked,httpsBlocked,ftpBlocked,smtpBlocked,pop3Blocked,imapBlocked")
			.split("\\|");
	public static String[] utmKeyTitles = ("utmViruesDetected,utmViruesQuarantined,utmSpamQuarantined,utmBlockUrls,utmBlockFiles")
			.split(",");
	/**
	 * A plain comma-separated list, not split into groups like the arrays above.
	 */
	public static String utmTableKeys = "mediaBlocked,imBlocked,p2pBlocked";

	/**
	 * The three "|" groups pair by position with the three entries of utmTrafficTitles.
	 */
	public static String[] utmTrafficKeys = ("httpScanned,httpsScanned,ftpScanned,smtpScanned,pop3Scanned,imapScanned|smtpSpam,pop3Spam|httpActiveConnections,httpsActiveConnections,ftpActiveConnections,pop3ActiveConnections,smtpActiveConnections,imapActiveConnections")
			.split("\\|");
	public static String[] utmTrafficTitles = ("utmScanned,utmpSpam,utmActiveConnections")
			.split(",");
}
