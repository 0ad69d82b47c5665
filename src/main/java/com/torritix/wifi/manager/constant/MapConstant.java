/*
 * Builds the delimited tooltip strings shown on the campus, building, floor and topology maps, and
 * holds shared map string constants. Each builder appends segments to a StringBuffer, split by
 * "|": a title, a row of column names, a matching row of values and a color pair. In some
 * tooltips, "||" starts a second panel. Labels come from SpringUtils messages and PropertyCache
 * property lists, and the default colors are read from properties once, when the class loads.
 * Aggregate counts come from a HeatMapService or from query rows passed in by the caller, and
 * getDeviceImage keeps a static cache of image names per device type.
 */
package com.torritix.wifi.manager.constant;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.map.HeatMapService;
import com.torritix.wifi.manager.dbservice.user.UserCustomeService;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeInterface;
import com.torritix.wifi.manager.persistent.eo.UserCustome;
import com.torritix.wifi.manager.persistent.eo.map.MapBuilding;
import com.torritix.wifi.manager.persistent.eo.map.MapCampus;
import com.torritix.wifi.manager.persistent.eo.map.MapFloor;
import com.torritix.wifi.manager.web.mo.PropertyMo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

/**
 * Map constants and tooltip builders
 * 
 */
public class MapConstant {

	public static final String	ioc_campusClass				= "campusClass";

	public static final String	ioc_buildingClass			= "buildingClass";

	public static final String	ioc_floorClass				= "floorClass";

	public static final String	ioc_rootClass				= "rootClass";

	/** map layers: 0 1 2 3 */
	public static final String	layer_campus				= "0";

	public static final String	layer_building				= "1";

	public static final String	layer_floor					= "2";

	public static final String	layer_root					= "3";

	/** 0 Actual, 1 planning */
	public static final String	CAMPUS_TYPE_NORMAL			= "0";

	public static final String	CAMPUS_TYPE_PLANNING		= "1";

	/**
	 * Three status icon paths, indexed 0 to 2. The array is public and not final, so any caller
	 * can replace its entries.
	 */
	public static String		statusImage[]				= {"icon/icon_16x16_point_0.gif", "icon/icon_16x16_point_1.gif", "icon/icon_16x16_point_2.gif"};

	/**
	 * Built once at class load by prefixing the property value with "0x", so a property value of
	 * 00FF00 yields 0x00FF00. Every builder below falls back to these three colors.
	 */
	public static final String	dafaultColorUp				= "0x" + PropertiesUtils.getPropertyValue("map.interface.status.up");

	public static final String	dafaultColorDown			= "0x" + PropertiesUtils.getPropertyValue("map.interface.status.down");

	public static final String	dafaultColorUnknown			= "0x" + PropertiesUtils.getPropertyValue("map.interface.status.unknown");

	/**
	 * Vendors for which getDeviceTooltipTopology links a vendor_ logo. The lookup upper-cases the
	 * vendor first, so entries must stay upper case. Arrays.asList returns a fixed-size list, so
	 * add and remove throw.
	 */
	public static final List<String> cacheVendor			= Arrays.asList(new String[]{"3COM", "ARUBA", "BROCADE",
		"CISCO", "DCN", "DELL", "DLINK", "H3C", "HP",
		"HUAWEI", "HW", "IBM", "JUNIPER", "MAIPU", "NETGEAR",
		"UNKNOWN"});

	public static final String	ParamsClientFloor			= "eq_floor_id";

	/**
	 * Maps a device type to its image file name. Only getDeviceImage fills and reads it.
	 */
	private static Map<String, String> mapDeviceImage = new HashMap<String, String>();

	/**
	 * get device tooltip
	 * 
	 * @param node
	 *            NodeInfo
	 * @param color
	 *            value
	 * @param clients
	 *            Integer
	 * @return
	 */
	public static String getDeviceTooltip(NodeInfo node, String color, Integer clients) {
		// Produces a name/IP title, a header row, a matching value row and a color pair, for
		// example "ap1/<ip>|<stats>,<type>,<vendor>,<client>|<status label>,<type
		// label>,<vendor>,12|c,c" when 12 clients are passed.
		StringBuffer tooltips = new StringBuffer("");
		tooltips.append(node.getName() + "/" + node.getIpAddress());
		tooltips.append("|" + SpringUtils.getMessage("wifi.map.show.stats", null) + "," + SpringUtils.getMessage("wifi.map.show.deviceType", null) + ","
				+ SpringUtils.getMessage("wifi.map.show.vendor", null));
		// A null client count drops both the header column and its value, so the two rows keep the
		// same width.
		if (clients != null)
			tooltips.append("," + SpringUtils.getMessage("wifi.map.show.client", null));
		tooltips.append("|" + PropertyCache.getPropertyLable("device.status", node.getStatus()) + "," + PropertyCache.getPropertyLable("device.deviceType.all", node.getDeviceType()) + ","
				+ node.getVendor());
		if (clients != null)
			tooltips.append("," + clients);

		// An empty or null color falls back to the configured up color. The chosen color is
		// written twice, as a pair.
		if (StringUtils.isEmpty(color))
			tooltips.append("|" + dafaultColorUp + "," + dafaultColorUp);
		else
			tooltips.append("|" + color + "," + color);
		return tooltips.toString();
	}

	/**
	 * get device tooltip for heat map
	 * 
	 * @param node
	 *            NodeInfo
	 * @param color
	 *            value
	 * @param list
	 *            List<Map<String, Object>>
	 * @return
	 */
	public static String getDeviceTooltipHeatMap(NodeInfo node, String color, List<Map<String, Object>> list) {
		String step = "  ";
		String split = "---";
		StringBuffer tooltips = new StringBuffer("");
		// Two panels separated by "||". The device panel shows IP, status, vendor and radio, and
		// the client panel shows client totals per protocol.
		tooltips.append(" ").append(node.getName() + split + step + SpringUtils.getMessage("wifi.map.show.title.top", null));
		tooltips.append("|" + step + step + SpringUtils.getMessage("wifi.map.show.ip", null) + "," + step + step + SpringUtils.getMessage("wifi.map.show.stats", null) + "," + step + step
				+ SpringUtils.getMessage("wifi.map.show.vendor", null) + "," + step + step + SpringUtils.getMessage("wifi.map.show.radio", null));
		tooltips.append("|" + node.getIpAddress() + "," + PropertyCache.getPropertyLable("device.status", node.getStatus()) + "," + node.getVendor());
		// The radio label is looked up by interface count only when there are one or two radio
		// interfaces. Any other count, including zero, shows the unknown label.
		if (node.getApradiointerfaces().size() == 1 || node.getApradiointerfaces().size() == 2)
			tooltips.append("," + PropertyCache.getPropertyLable("wifi.ap.radio", node.getApradiointerfaces().size()));
		else
			tooltips.append("," + PropertyCache.getPropertyLable("global.type.unknown", null));

		if (StringUtils.isEmpty(color))
			tooltips.append("|" + dafaultColorUp + "," + dafaultColorUp);
		else
			tooltips.append("|" + color + "," + color);

		// This segment holds three empty fields and then an icon path. Status "0" picks the off
		// icon and any other status the on icon; a null status throws.
		tooltips.append("|").append(",,,").append("../../../../default/_themes/images/icons/");
		if (node.getStatus().equalsIgnoreCase("0"))
			tooltips.append("icon_16x16_off.gif");
		else
			tooltips.append("icon_16x16_on.gif");

		tooltips.append("||");
		tooltips.append(" ").append(node.getName() + split + step + SpringUtils.getMessage("wifi.map.show.client", null));
		int clients = 0;
		StringBuffer protocolLable = new StringBuffer("");
		StringBuffer protocolValue = new StringBuffer("");
		// Sums clientCount across the rows. Rows with a null or blank count are skipped, and a
		// non-numeric count makes Integer.parseInt throw NumberFormatException. Example: rows (a,
		// 3) and (n, 5) give clients 8, protocol labels a and n, and values ",3,5".
		for (Map<String, Object> map : list) {
			Object count = map.get("clientCount");
			if (count != null && StringUtils.isNotEmpty(count.toString().trim())) {
				int sub = Integer.parseInt(count.toString().trim());
				clients = clients + sub;
				protocolLable.append("," + step + step + map.get("protocol"));
				protocolValue.append("," + sub);
			}
		}
		// When the total is zero, the per-protocol columns are dropped, even if rows with count 0
		// added labels. The header and value rows then both hold the single client column.
		if (clients != 0) {
			tooltips.append("|" + step + step + SpringUtils.getMessage("wifi.map.show.client", null));
			tooltips.append(protocolLable.toString());
		} else
			tooltips.append("|" + step + step + SpringUtils.getMessage("wifi.map.show.client", null));
		// The value row mirrors the header. With the example above it is "|8,3,5"; with no clients
		// it is just "|0".
		if (clients != 0) {
			tooltips.append("|" + clients);
			tooltips.append(protocolValue.toString());
		} else
			tooltips.append("|" + clients);

		if (StringUtils.isEmpty(color))
			tooltips.append("|" + dafaultColorUp + "," + dafaultColorUp);
		else
			tooltips.append("|" + color + "," + color);

		return tooltips.toString();
	}

	/**
	 * get campus tooltip for heat map
	 * 
	 * @param campus
	 *            MapCampus
	 * @param color
	 *            value
	 * @return
	 */
	public static String getCampusTooltipHeatMap(MapCampus campus, String color, HeatMapService wirelessMapService) throws WiFiException {
		String step = "  ";
		String split = "---";
		StringBuffer tooltips = new StringBuffer("");
		// The first panel shows how many buildings the campus has, and the second shows the
		// wireless summary over all its floors.
		tooltips.append(" ").append(campus.getLabel() + split + step + SpringUtils.getMessage("wifi.map.show.root.title.top", null));
		tooltips.append("|" + step + step + SpringUtils.getMessage("wifi.map.show.region", null));
		tooltips.append("|" + campus.getMapbuildings().size());
		if (StringUtils.isEmpty(color))
			tooltips.append("|" + dafaultColorUp + "," + dafaultColorUp);
		else
			tooltips.append("|" + color + "," + color);

		tooltips.append("||");
		tooltips.append(" ").append(campus.getLabel() + split + step + SpringUtils.getMessage("wifi.map.show.wire.title.top", null));
		// Header columns are the total, then each AP status label from the last property entry to
		// the first, then clients.
		List<PropertyMo> statusSeverity = PropertyCache.getPropertyCache().getProperty("device.statusAp");
		tooltips.append("|" + step + step + SpringUtils.getMessage("wifi.map.show.total.cus", new Object[]{"AP"}));
		for (int index = statusSeverity.size() - 1; index >= 0; index--) {
			PropertyMo mo = statusSeverity.get(index);
			tooltips.append("," + step + step + mo.getLabel());
		}
		tooltips.append("," + step + step + SpringUtils.getMessage("wifi.map.show.client", null));
		int totalAp = 0;
		int upAp = 0;
		int clients = 0;
		List<Integer> floorIds = new ArrayList<Integer>();
		// Counts AP entries on every floor of every building. A floor with a null AP collection
		// adds nothing to the total, but its id is still collected for the service queries.
		for (MapBuilding building : campus.getMapbuildings()) {
			for (MapFloor floor : building.getMapfloors()) {
				if (floor.getFlooraps() != null)
					totalAp = totalAp + floor.getFlooraps().size();
				floorIds.add(floor.getId());
			}
		}
		// The service queries run only when at least one floor exists; otherwise up APs and
		// clients stay 0. Both queries receive the same floor ids.
		if (floorIds.size() > 0) {
			clients = wirelessMapService.getTotalClientsForFloor(floorIds.toArray());
			upAp = wirelessMapService.getTotalUpApForFloor(floorIds.toArray());
		}

		// The value row is total, up, total minus up, and clients. Example: floors with 4, 2 and 0
		// APs give a total of 6; if the service reports 5 up, the row is "|6,5,1,<clients>".
		tooltips.append("|" + totalAp + "," + upAp + "," + (totalAp - upAp) + "," + clients);
		if (StringUtils.isEmpty(color))
			tooltips.append("|" + dafaultColorUp + "," + dafaultColorUp);
		else
			tooltips.append("|" + color + "," + color);

		return tooltips.toString();
	}

	/**
	 * get building tooltip for heat map
	 * 
	 * @param building
	 *            MapBuilding
	 * @param color
	 *            value
	 * @return
	 */
	public static String getBuildingTooltipHeatMap(MapBuilding building, String color, HeatMapService wirelessMapService) throws WiFiException {
		String step = "  ";
		String split = "---";
		StringBuffer tooltips = new StringBuffer("");
		// Same layout as the campus tooltip, one level down: the first panel counts floors instead
		// of buildings.
		tooltips.append(" ").append(building.getLabel() + split + step + SpringUtils.getMessage("wifi.map.show.region.title.top", null));
		tooltips.append("|" + step + step + SpringUtils.getMessage("wifi.map.show.floor", null));
		tooltips.append("|" + building.getMapfloors().size());
		if (StringUtils.isEmpty(color))
			tooltips.append("|" + dafaultColorUp + "," + dafaultColorUp);
		else
			tooltips.append("|" + color + "," + color);

		tooltips.append("||");
		tooltips.append(" ").append(building.getLabel() + split + step + SpringUtils.getMessage("wifi.map.show.wire.title.top", null));
		List<PropertyMo> statusSeverity = PropertyCache.getPropertyCache().getProperty("device.statusAp");
		tooltips.append("|" + step + step + SpringUtils.getMessage("wifi.map.show.total.cus", new Object[]{"AP"}));
		for (int index = statusSeverity.size() - 1; index >= 0; index--) {
			PropertyMo mo = statusSeverity.get(index);
			tooltips.append("," + step + step + mo.getLabel());
		}
		tooltips.append("," + step + step + SpringUtils.getMessage("wifi.map.show.client", null));
		int totalAp = 0;
		int upAp = 0;
		int clients = 0;
		List<Integer> floorIds = new ArrayList<Integer>();
		// Only this building's floors are summed. A null AP collection still contributes its floor
		// id.
		for (MapFloor floor : building.getMapfloors()) {
			if (floor.getFlooraps() != null)
				totalAp = totalAp + floor.getFlooraps().size();
			floorIds.add(floor.getId());
		}
		if (floorIds.size() > 0) {
			clients = wirelessMapService.getTotalClientsForFloor(floorIds.toArray());
			upAp = wirelessMapService.getTotalUpApForFloor(floorIds.toArray());
		}

		// Down APs are derived as total minus up, exactly as in the campus tooltip.
		tooltips.append("|" + totalAp + "," + upAp + "," + (totalAp - upAp) + "," + clients);
		if (StringUtils.isEmpty(color))
			tooltips.append("|" + dafaultColorUp + "," + dafaultColorUp);
		else
			tooltips.append("|" + color + "," + color);

		return tooltips.toString();
	}

	/**
	 * get device tooltip for topology
	 * 
	 * @param node
	 *            NodeInfo
	 * @param color
	 *            value
	 * @param listCount
	 *            List<Object[]>
	 * @return
	 */
	public static String getDeviceTooltipTopology(NodeInfo node, String color, List<Object[]> listCount) throws WiFiException {
		String step = "  ";
		// Only device types "1" and "2" keep the two-space indent on header names; other types get
		// no indent.
		if (!node.getDeviceType().equalsIgnoreCase("1") && !node.getDeviceType().equalsIgnoreCase("2"))
			step = "";
		String split = "---";
		StringBuffer tooltips = new StringBuffer("");
		tooltips.append(" ").append(SpringUtils.getMessage("wifi.map.show.node.name", null) + node.getName() + split);
		tooltips.append("|").append(
				step + step + SpringUtils.getMessage("wifi.map.show.ip", null) + "," + step + step + SpringUtils.getMessage("wifi.map.show.stats", null) + "," + step + step
						+ SpringUtils.getMessage("wifi.map.show.deviceType", null) + "," + step + step + SpringUtils.getMessage("wifi.map.show.vendor", null));

		tooltips.append("|").append(
				node.getIpAddress() + "," + PropertyCache.getPropertyLable("device.status", node.getStatus()) + "," + PropertyCache.getPropertyLable("device.deviceType.sample", node.getDeviceType())
						+ "," + node.getVendor());

		// Status "1" picks the up color, "0" the down color, and anything else, including null,
		// the unknown color.
		if ("1".equals(node.getStatus()))
			tooltips.append("|" + dafaultColorUp + "," + dafaultColorUp);
		else if ("0".equals(node.getStatus()))
			tooltips.append("|" + dafaultColorDown + "," + dafaultColorDown);
		else
			tooltips.append("|" + dafaultColorUnknown + "," + dafaultColorUnknown);

		// append status color, device icon and vendor logo
		tooltips.append("|").append(",,,");
		// After the three empty fields come the status color, a device icon named after the device
		// type, and a vendor logo.
		if ("1".equals(node.getStatus()))
			tooltips.append(dafaultColorUp);
		else if ("0".equals(node.getStatus()))
			tooltips.append(dafaultColorDown);
		else
			tooltips.append(dafaultColorUnknown);

		tooltips.append(",").append("../../../../default/_themes/images/icons/icon_16x16_device_").append(node.getDeviceType()).append(".png");

		// The vendor is matched upper-cased but inserted into the logo path as given, so vendor
		// "Cisco" links vendor_Cisco.gif. A vendor outside cacheVendor links the not-found logo,
		// and a null vendor throws.
		if (cacheVendor.contains(node.getVendor().toUpperCase()))
			tooltips.append(",").append("../../../../res/upload/logo/vendor_").append(node.getVendor()).append(".gif");
		else
			tooltips.append(",").append("../../../../res/upload/logo/vendor_Notfound.gif");

		if (node.getDeviceType().equalsIgnoreCase("1")) {
			// APs Layout
			int totalNumber = 0;
			tooltips.append("||").append(" ").append(SpringUtils.getMessage("wifi.map.show.node.name", null) + node.getName() + split + step + SpringUtils.getMessage("wifi.map.show.ap", new Object[]{"AP"}));
			List<PropertyMo> statusSeverity = PropertyCache.getPropertyCache().getProperty("device.statusAp");
			StringBuffer statusBuf = new StringBuffer();
			StringBuffer numberBuf = new StringBuffer();
			// Walks the AP status list from last to first. Each status takes the count from the
			// first listCount row whose second element equals the status value, ignoring case, or
			// 0 if none matches. Example: statuses "0","1" and rows [3,"1"], [2,"0"] give 3 then
			// 2, so the value row is "|5,3,2".
			for (int index = statusSeverity.size() - 1; index >= 0; index--) {
				PropertyMo mo = statusSeverity.get(index);
				statusBuf.append("," + step + step + mo.getLabel());
				String num = "0";
				if (listCount != null) {
					for (int i = 0; i < listCount.size(); i++) {
						if (mo.getValue().equalsIgnoreCase(listCount.get(i)[1].toString())) {
							num = listCount.get(i)[0].toString();
							// Only matched counts add to the total, so statuses missing from
							// listCount contribute 0.
							totalNumber = totalNumber + Integer.parseInt(num);
							break;
						}
					}
				}
				numberBuf.append("," + num);
			}

			tooltips.append("|" + step + step + SpringUtils.getMessage("wifi.map.show.totalAp", null) + statusBuf.toString());
			tooltips.append("|" + totalNumber + numberBuf.toString());
		}

		if (node.getDeviceType().equalsIgnoreCase("2")) {
			// Controller Layout
			tooltips.append("||").append(" ").append(SpringUtils.getMessage("wifi.map.show.node.name", null) + node.getName() + split + step + SpringUtils.getMessage("wifi.map.show.ap.info", new Object[]{SpringUtils.getMessage("wifi.map.show.controller", null)}));
			// The controller panel shows the parent node's name and address, so a type "2" node
			// needs a non-null parent.
			NodeInfo wc = node.getParent();
			tooltips.append("|" + step + step + SpringUtils.getMessage("wifi.map.show.ap.wc.name", null) + "," + step + step
					+ SpringUtils.getMessage("wifi.map.show.ap.wc.ip", null));
			tooltips.append("|" + wc.getName() + "," + wc.getIpAddress());
		}

		// The closing color pair repeats the same status-to-color choice as the first pair.
		if ("1".equals(node.getStatus()))
			tooltips.append("|" + dafaultColorUp + "," + dafaultColorUp);
		else if ("0".equals(node.getStatus()))
			tooltips.append("|" + dafaultColorDown + "," + dafaultColorDown);
		else
			tooltips.append("|" + dafaultColorUnknown + "," + dafaultColorUnknown);

		return tooltips.toString();
	}

	/**
	 * get link tooltip
	 * 
	 * @param aInterface
	 *            NodeInterface
	 * @param zInterface
	 *            NodeInterface
	 * @param speed
	 *            String
	 * @param color
	 *            String
	 * 
	 * @return
	 */
	public static String getLinkTooltip(NodeInterface aInterface, NodeInterface zInterface, String speed, String color) throws WiFiException {
		// Plain link tooltip: passes more as false and null for the monitor, alarm and
		// custom-setting inputs, so no traffic columns appear.
		return getLinkTooltip(false, aInterface, zInterface, speed, color, null, null, null);
	}

	/**
	 * get link tooltip for topology
	 * 
	 * @param aInterface
	 *            NodeInterface
	 * @param zInterface
	 *            NodeInterface
	 * @param speed
	 *            String
	 * @param color
	 *            String
	 * 
	 * @return
	 */
	public static String getLinkTooltip(NodeInterface aInterface, NodeInterface zInterface, String speed, String color, Map<String, Object> monitorMap,
			Map<String, List<Map<String, Object>>> alarmMap, UserCustomeService customService) throws WiFiException {
		// Topology variant: passes more as true, so traffic and loss columns are added and filled
		// from monitorMap.
		return getLinkTooltip(true, aInterface, zInterface, speed, color, monitorMap, alarmMap, customService);
	}

	/**
	 * get link tooltip
	 * 
	 * @param more
	 *            Boolean
	 * @param aInterface
	 *            NodeInterface
	 * @param zInterface
	 *            NodeInterface
	 * @param speed
	 * @param color
	 *            String
	 * @return
	 */
	public static String getLinkTooltip(Boolean more, NodeInterface aInterface, NodeInterface zInterface, String speed, String color, Map<String, Object> monitorMap,
			Map<String, List<Map<String, Object>>> alarmMap, UserCustomeService customService) throws WiFiException {
		String step = "  ";
		// step is reset to empty, so the link header names carry no indent.
		step = "";
		String split = "-";
		String split2 = "---";
		Map<String, Object> map = monitorMap;
		StringBuffer tooltips = new StringBuffer("");
		// The title joins the A and Z node names with "-" and ends with "---".
		tooltips.append(" ").append(
				SpringUtils.getMessage("wifi.map.show.link.name", null) + aInterface.getNodeinfo().getName() + split + zInterface.getNodeinfo().getName() + split2);
		tooltips.append("|").append(step + step + SpringUtils.getMessage("layer.show.a", null) + "," + step + step + SpringUtils.getMessage("layer.show.z", null));
		// A null speed omits both the speed header and its value, keeping the rows aligned.
		if (speed != null)
			tooltips.append("," + step + step + SpringUtils.getMessage("layer.show.speed", null));
		if (more) {
			tooltips.append("," + step + step + SpringUtils.getMessage("layer.show.rx", null));
			tooltips.append("," + step + step + SpringUtils.getMessage("layer.show.tx", null));
			tooltips.append("," + step + step + SpringUtils.getMessage("layer.show.rx.loss", null));
			tooltips.append("," + step + step + SpringUtils.getMessage("layer.show.tx.loss", null));
		}
		tooltips.append("|").append(aInterface.getName() + "," + zInterface.getName());
		if (speed != null)
			tooltips.append("," + speed);

		if (more) {
			// All four keys must be present in monitorMap, because toString is called on each
			// value, and each value gets a "%" suffix. Without a map, every column shows "-".
			if (map != null) {
				tooltips.append("," + map.get("interface_used_in").toString() + "%");
				tooltips.append("," + map.get("interface_used_out").toString() + "%");
				tooltips.append("," + map.get("packets_loss_in").toString() + "%");
				tooltips.append("," + map.get("packets_loss_out").toString() + "%");
			} else {
				tooltips.append(",-");
				tooltips.append(",-");
				tooltips.append(",-");
				tooltips.append(",-");
			}
		}

		if (StringUtils.isEmpty(color))
			tooltips.append("|" + dafaultColorUp + "," + dafaultColorUp);
		else
			tooltips.append("|" + color + "," + color);

		// append status icon and color
		tooltips.append("|,");
		// After "|," come the A and Z interface colors chosen by operational status: "Up" or
		// "Down", ignoring case, else unknown. A null status throws. Example: A up and Z down give
		// "|,,<up>,<down>,".
		if (aInterface.getOperationalStatus().equalsIgnoreCase("Up"))
			tooltips.append("," + dafaultColorUp);
		else if (aInterface.getOperationalStatus().equalsIgnoreCase("Down"))
			tooltips.append("," + dafaultColorDown);
		else
			tooltips.append("," + dafaultColorUnknown);

		if (zInterface.getOperationalStatus().equalsIgnoreCase("Up"))
			tooltips.append("," + dafaultColorUp);
		else if (zInterface.getOperationalStatus().equalsIgnoreCase("Down"))
			tooltips.append("," + dafaultColorDown);
		else
			tooltips.append("," + dafaultColorUnknown);

		// The trailing comma closes the field list after the Z color.
		tooltips.append(",");

		return tooltips.toString();
	}

	/**
	 * get map tooltip for topology
	 * 
	 * @param label
	 *            String
	 * @param listCount
	 *            List<Object[]>

	 * @return
	 */
	public static String getMapTooltip(String label, List<Object[]> listCount, String color) throws WiFiException {
		String step = "  ";
		// step ends up empty here as well, so header names have no indent.
		step = "";
		String split = "---";
		int totalNumber = 0;
		StringBuffer tooltips = new StringBuffer("");
		tooltips.append(" ").append(SpringUtils.getMessage("wifi.map.show.map.name", null) + label + split);

		// Counts are matched per status from "device.map.status", last entry first, using the same
		// rule as the AP layout in getDeviceTooltipTopology.
		List<PropertyMo> statusSeverity = PropertyCache.getPropertyCache().getProperty("device.map.status");
		StringBuffer statusBuf = new StringBuffer();
		StringBuffer numberBuf = new StringBuffer();
		for (int index = statusSeverity.size() - 1; index >= 0; index--) {
			PropertyMo mo = statusSeverity.get(index);
			statusBuf.append("," + step + step + mo.getLabel());
			String num = "0";
			if (listCount != null) {
				for (int i = 0; i < listCount.size(); i++) {
					if (mo.getValue().equalsIgnoreCase(listCount.get(i)[1].toString())) {
						num = listCount.get(i)[0].toString();
						totalNumber = totalNumber + Integer.parseInt(num);
						break;
					}
				}
			}
			numberBuf.append("," + num);
		}

		tooltips.append("|" + step + step + SpringUtils.getMessage("wifi.map.show.total", null) + statusBuf.toString());
		tooltips.append("|" + totalNumber + numberBuf.toString());
		// The closing color pair is always the default up color.
		tooltips.append("|" + dafaultColorUp + "," + dafaultColorUp);

		return tooltips.toString();
	}

	/**
	 * get device alarm tooltip for topology
	 * 
	 * @param label
	 *            String
	 * @param color
	 *            String
	 * @param listCount
	 *            List<Object[]>
	 * @param customeService
	 *            UserCustomeService
	 * @param userCustome
	 *            UserCustome
	 * @return
	 */
	@SuppressWarnings("unused")
	public static String getDeviceAlarmTooltip(String label, String color, List<Object[]> listCount, UserCustomeService customeService, UserCustome userCustome) throws WiFiException {
		// Builds one panel listing each alert severity label with its count and a total, followed
		// by the user's per-severity colors.
		List<PropertyMo> alertSeverity = PropertyCache.getPropertyCache().getProperty("alert.severity.range");
		StringBuffer tooltips = new StringBuffer("");
		tooltips.append(" ").append(SpringUtils.getMessage("topo.map.show.alarm.title", null));

		int totalNumber = 0;
		StringBuffer statusBuf = new StringBuffer();
		StringBuffer numberBuf = new StringBuffer();
		StringBuffer colorBuf = new StringBuffer();
		Map<String, String> mapSeverityColor = new HashMap<String, String>();
		// Severity value "4" is skipped, so it contributes no label, color or count.
		for (PropertyMo mo : alertSeverity) {
			if (mo.getValue().equalsIgnoreCase("4"))
				continue;
			statusBuf.append("," + mo.getLabel());
			// A user color has its first character dropped and "0x" prepended, so "#AA3300"
			// becomes "0xAA3300". A severity without a color adds nothing to colorBuf, so the
			// color list can be shorter than the label list.
			String _color = customeService.getUserSeverityColors(userCustome, mo.getValue());
			if (StringUtils.isNotEmpty(_color) && !mo.getValue().equalsIgnoreCase("4")) {
				colorBuf.append(",0x").append(_color.substring(1));
			}
			String num = "0";
			if (listCount != null) {
				for (int i = 0; i < listCount.size(); i++) {
					// Rows are [count, severity]. The first matching row supplies the count, which
					// is also added to the total.
					if (mo.getValue().equalsIgnoreCase(listCount.get(i)[1].toString())) {
						num = listCount.get(i)[0].toString();
						totalNumber = totalNumber + Integer.parseInt(num);
						break;
					}
				}
			}
			numberBuf.append("," + num);
		}
		// The total column is appended last, so both buffers are non-empty and start with a comma;
		// substring(1) then strips that leading comma.
		statusBuf.append("," + SpringUtils.getMessage("topo.map.show.total", null));
		numberBuf.append("," + totalNumber);

		tooltips.append("|" + statusBuf.toString().substring(1));
		tooltips.append("|" + numberBuf.toString().substring(1));

		// The color pair follows "|,,", and the per-severity colors are appended to the end of
		// that same segment.
		if (StringUtils.isEmpty(color))
			tooltips.append("|,," + dafaultColorUp + "," + dafaultColorUp);
		else
			tooltips.append("|,," + color + "," + color);

		tooltips.append(colorBuf.toString());
		return tooltips.toString();
	}

	/**
	 * get device image
	 * 
	 * @param deviceType
	 * @return
	 */
	public static String getDeviceImage(String deviceType, String vendor) throws WiFiException {

		// A cache hit returns the first name computed for that device type, whatever vendor is
		// passed now.
		if (mapDeviceImage.containsKey(deviceType))
			return mapDeviceImage.get(deviceType);

		List<PropertyMo> listProperty = PropertyCache.getPropertyCache().getProperty("device.deviceType.image");
		String pictureImage = "";
		for (PropertyMo property : listProperty) {
			// Every label is split at its last dot before the value check, even labels that do not
			// match. A label without a dot therefore throws StringIndexOutOfBoundsException.
			String sub = property.getLabel().substring(0, property.getLabel().lastIndexOf("."));
			String format = property.getLabel().substring(property.getLabel().lastIndexOf("."));
			if (property.getValue().equals(deviceType)) {
				// An empty, null or "unknown" vendor inserts "_unknown" before the extension, so
				// "router.png" becomes "router_unknown.png".
				if (!StringUtils.isEmpty(vendor) && !vendor.equalsIgnoreCase("unknown"))
					pictureImage = sub + format;
				else
					pictureImage = sub + "_unknown" + format;
				mapDeviceImage.put(deviceType, pictureImage);
				break;
			}
		}

		// With no matching device type, the method returns an empty string and caches nothing, so
		// the property list is scanned again on the next call.
		return pictureImage;
	}

}
