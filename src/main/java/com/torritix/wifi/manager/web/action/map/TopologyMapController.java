/*
 * Serves a topology map editor through Spring MVC: every handler shares /topology.do and is chosen
 * by the "method" request parameter. getDeviceDetail is the main path. It loads one MapView for
 * the session tenant and builds device icons, site icons, saved paths and LLDP-derived dashed
 * links, with alert counts, severity colours and tooltips for each. Alert, direction-marker and
 * interface-monitor data is fetched once into maps keyed by node id or "nodeId_ifIndex", then
 * passed to MapConstant tooltip builders and to the two generateTriangle overloads. The other
 * handlers return the map tree as nested XML node markup, filter lists and device search results,
 * save an edited map with its children and items, and issue an encrypted token. Each handler
 * catches Throwable inside its try block and reports the error through ExceptionUtils in the
 * returned map rather than throwing.
 */
package com.torritix.wifi.manager.web.action.map;

import com.torritix.wifi.manager.business.config.ConfigManagement;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.constant.MapConstant;
import com.torritix.wifi.manager.dbservice.admin.GroupNodeService;
import com.torritix.wifi.manager.dbservice.alert.CurrentAlertService;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.dbservice.map.LayerService;
import com.torritix.wifi.manager.dbservice.map.MapService;
import com.torritix.wifi.manager.dbservice.monitor.MonitorService;
import com.torritix.wifi.manager.dbservice.user.UserCustomeService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.persistent.eo.NodeGroup;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeInterface;
import com.torritix.wifi.manager.persistent.eo.NodeLLDP;
import com.torritix.wifi.manager.persistent.eo.UserCustome;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.map.MapDevice;
import com.torritix.wifi.manager.persistent.eo.map.MapPath;
import com.torritix.wifi.manager.persistent.eo.map.MapSite;
import com.torritix.wifi.manager.persistent.eo.map.MapView;
import com.torritix.wifi.manager.utils.AESEncryptUtil;
import com.torritix.wifi.manager.utils.JSONUtil;
import com.torritix.wifi.manager.utils.ProtectionUtil;
import com.torritix.wifi.manager.utils.SQLInjectionUtils;
import com.torritix.wifi.manager.utils.SecretConstant;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.map.MapDasheMo;
import com.torritix.wifi.manager.web.mo.map.MapItemMo;
import com.torritix.wifi.manager.web.mo.map.MapPathMo;
import com.torritix.wifi.manager.web.mo.map.MapValueJson;
import com.torritix.wifi.manager.web.session.SessionUtils;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.cglib.beans.BeanCopier;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.hibernate.tool.hbm2x.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Stateless apart from the injected services, so one instance serves all requests; all per-request
 * data lives in local variables and is passed explicitly to the helpers.
 */
@Controller
@RequestMapping("/topology.do")
public class TopologyMapController {

	@Autowired
	private NodeService nodeService;

	@Autowired
	private  GroupNodeService groupService;

	@Autowired
	private LayerService layerService;

	@Autowired
	private MapService topologyService;

	@Autowired
	private MonitorService monitorService;

	@Autowired
	private PropertyCache propertyCache;

	@Autowired
	private CurrentAlertService currentAlertservice;

	@Autowired
	private UserCustomeService customService;

	/**
	 * Permission name handed to ProtectionUtil.deniedAccess by getPopApDimList, getDeviceListByDim
	 * and saveIconAndPathInfo; when access is denied they return ProtectionUtil.DeniedMap before
	 * doing any work.
	 */
	private static String POWER = "topology";
	private String statusDownImage = "icon/icon_16x16_point_down.gif";
	private String statusUpImage = "icon/icon_16x16_point_up.gif";

	private Logger log = Logger.getLogger(TopologyMapController.class);

	/**
	 * Returns {"success":"true","nodes":MapValueJson} for the map whose id is the "id" parameter.
	 * If no view matches that id for the session tenant, nodes carries only the map id and no
	 * items.
	 */
	@RequestMapping(params = "method=getDeviceDetail")
	@ResponseBody
	public Map<String, Object> getDeviceDetail(HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// Collects node ids, each prefixed by a comma; the leading comma is dropped with
			// substring(1) before the list is handed to layerService.findByNode.
			StringBuffer nodeBuf=new StringBuffer();
			String id = request.getParameter("id");
			UserInfo userInfo = SessionUtils.getLoginUser(request.getSession());
			// The lookup is scoped by the session user's tenant id, so another tenant's map id
			// yields null and an empty result.
			MapView ViewMap = topologyService.getTopologyMapByTenantId(id,
					userInfo.getTenantId());
			MapValueJson valueJson = new MapValueJson();
			valueJson.setMapId(id);

			// Per-user customisation, passed to every getUserSeverityColors call so severity
			// colours follow the logged-in user's settings.
			UserCustome userCustome = customService.getUserCustomerByLoginUser();
			if (ViewMap != null) {
				valueJson.setEdge(ViewMap.getEdge());
				// MapDevice ids are strings; a non-numeric id makes Long.valueOf throw, and the
				// outer catch turns that into an error response.
				List<Long> nodeIdsAlarm = new ArrayList<Long>();
				for (MapDevice mapDevice : ViewMap.getMapdevices()) {
					nodeIdsAlarm.add(Long.valueOf(mapDevice.getId()));
					nodeBuf.append(",").append(mapDevice.getId());
				}
				// alertMap is read by node id string, and its first row is read as [alert count,
				// severity]. triangleMap and monitorMap are read by "nodeId_ifIndex", and the
				// triangleMap entries carry "severity" and "type" keys used by generateTriangle.
				Map<String, List<Object[]>> alertMap = currentAlertservice
						.getCurrentAlertCount(nodeIdsAlarm);
				Map<String, List<Map<String, Object>>> triangleMap = currentAlertservice
						.getCurrentAlertListForTopology(nodeIdsAlarm);
				Map<String, Map<String, Object>> monitorMap = monitorService
						.getInterfaceMonitorForTopology(nodeIdsAlarm);
				BeanCopier nodeCopy = BeanCopier.create(MapDevice.class,
						MapItemMo.class, false);
				List<MapItemMo> iconItems = new ArrayList<MapItemMo>();
				int index = 0;
				// Sized to the device count and filled one slot per device in the loop below,
				// whether or not the node is found, so every map device is passed to the LLDP
				// resync.
				Long nodesResync[] = new Long[ViewMap.getMapdevices().size()];
				for (MapDevice mapDevice : ViewMap.getMapdevices()) {
					nodesResync[index] = Long.parseLong(mapDevice.getId());
					index++;
					MapItemMo item = new MapItemMo(mapDevice.getId(),
							mapDevice.getLongitude(), mapDevice.getLatitude());
					item.setFrom("left");
					item.setScolor("");
					item.setStatus("");
					item.setAlarm("");
					Long nodeId = Long.valueOf(item.getId());
					// Devices the connection singleton does not know are skipped entirely, because
					// the item is added to iconItems only inside this branch.
					NodeInfo node = HHNEConnection.getInstance().getNode(
							nodeId);
					if (node != null) {
					nodeBuf.append(",").append(node.getNodeId());
					item.setName(node.getName());
					// The node status string becomes both the alarm token ("-" plus the status)
					// and an index into MapConstant.statusImage. A non-numeric or out-of-range
					// status throws and aborts the whole response.
					item.setAlarm(pictureSplit + node.getStatus());
					item.setGridSource(MapConstant.statusImage[Integer
							.parseInt(node.getStatus())]);
					item.setIp(node.getIpAddress());

					// Chooses the icon by matching the node's device type against the property
					// values, then splitting the label at its last dot. For example, a label
					// "router.png" with vendor "unknown" gives "router_unknown.png"; any other
					// vendor gives "router.png". If no property matches, the source stays "".
					List<PropertyMo> listProperty = PropertyCache
							.getPropertyCache().getProperty(
									"device.deviceType.image");
					String source = "";
					for (PropertyMo _property : listProperty) {
						if (!_property.getValue().equals(node.getDeviceType()))
							continue;

						String sub = _property.getLabel().substring(
								0,
								_property.getLabel().lastIndexOf("."));
						String format = _property.getLabel().substring(
								_property.getLabel().lastIndexOf("."));

						if (node.getVendor().equalsIgnoreCase("unknown"))
							source = sub + "_unknown" + format;
						else
							source = sub + format;
						break;
					}

					item.setSource(source);

					// With alerts present, the first row's count becomes the status. Its severity
					// is mapped to the user's colour, and the first character of that colour is
					// replaced with "0x", so a value such as #FF0000 becomes 0xFF0000.
					List<Object[]> list = alertMap.get(nodeId.toString());
					if (list != null && list.size() > 0) {
						Object[] alertsCount = list.get(0);
						item.setStatus(alertsCount[0].toString());
						item.setScolor("0x"
								+ customService.getUserSeverityColors(userCustome,
										alertsCount[1].toString()).substring(1));
					}
					List<Object[]> details = null;
					// Only device type "1" gets the extra node counts; all other types pass null
					// details to the tooltip builder.
					if (node.getDeviceType().equalsIgnoreCase("1"))
						details = nodeService.getNodeCountForDevice(node
								.getNodeId());
					String mainTip = MapConstant.getDeviceTooltipTopology(
							node, item.getScolor(), details);
					String alarmTip = MapConstant.getDeviceAlarmTooltip(
							node.getName(), item.getScolor(), list, customService,userCustome);
					// The client splits the tooltip on "|||" into the main tip and the alarm tip.
					item.setTooltip(mainTip + "|||" + alarmTip);
					item.setIp(node.getIpAddress());
					iconItems.add(item);
				}
				}
					// Asks ConfigManagement to refresh LLDP data for every device on the map; the
					// length check avoids a call for a map with no devices.
					if (nodesResync.length > 0) {
						ConfigManagement.resyncNodeLLDP(nodesResync);
					}

				BeanCopier copy1 = BeanCopier.create(MapPath.class,
						MapPathMo.class, false);
				List<MapPathMo> pathItems = new ArrayList<MapPathMo>();
				// Each saved path stores comma-separated interface ids in aid and zid, paired by
				// position. The zid list must be at least as long as the aid list, or the get(i)
				// below throws.
				for (MapPath mapPath : ViewMap.getMappaths()) {
					MapPathMo pathMo = new MapPathMo();
					copy1.copy(mapPath, pathMo, null);
					// The path starts with the Up colour and can only be downgraded. Down is
					// sticky, because later pairs never restore Up, and Unknown is applied only
					// while the colour is still Up.
					pathMo.setColor(MapConstant.dafaultColorUp);
					List<String> aids = Arrays.asList(pathMo.getAid().split(
							","));
					List<String> zids = Arrays.asList(pathMo.getZid().split(
							","));
					for (int i = 0; i < aids.size(); i++) {
						NodeInterface source = layerService
								.findInterfaceById(Long.parseLong(aids
										.get(i)));
						NodeInterface target = layerService
								.findInterfaceById(Long.parseLong(zids
										.get(i)));
						// Interface pairs that can't be resolved add nothing. A path whose pairs
						// all fail ends with no tooltip and is dropped by the check after the
						// loop.
						if (source == null || target == null)
							continue;
						// A missing node or a node status of "0" on either end marks the link down
						// before interface states are even looked at.
						if (source.getNodeinfo() == null
								|| target.getNodeinfo() == null
								|| (source.getNodeinfo().getStatus()
										.equalsIgnoreCase("0"))
								|| (target.getNodeinfo().getStatus()
										.equalsIgnoreCase("0"))) { // DOWN
							pathMo.setColor(MapConstant.dafaultColorDown);
						} else if (!source.getOperationalStatus()
								.equalsIgnoreCase("Up")
								|| !target.getOperationalStatus()
										.equalsIgnoreCase("Up")) {
							if (source.getOperationalStatus()
									.equalsIgnoreCase("Down")
									|| target.getOperationalStatus()
											.equalsIgnoreCase("Down"))
								pathMo.setColor(MapConstant.dafaultColorDown);
							else {// Unknown
								if (pathMo
										.getColor()
										.equalsIgnoreCase(
												MapConstant.dafaultColorUp))
									pathMo.setColor(MapConstant.dafaultColorUnknown);
							}
						}
						// The tooltip is oriented by comparing the numeric source and target ids,
						// so the interface on the higher-id side is passed first. Tooltips for
						// several interface pairs are joined with "||".
						if (Long.parseLong(pathMo.getSource()) >= Long
								.parseLong(pathMo.getTarget())) {
							pathMo.setTooltip((pathMo.getTooltip() == null ? ""
									: pathMo.getTooltip() + "||")
									+ MapConstant.getLinkTooltip(
											source, target, null, null,
											monitorMap.get(source.getNodeinfo()
													.getNodeId()
													+ "_"
													+ source.getInterfaceIndex()),triangleMap,customService));
						} else {
							pathMo.setTooltip((pathMo.getTooltip() == null ? ""
									: pathMo.getTooltip() + "||")
									+ MapConstant.getLinkTooltip(
											target, source, null, null,
											monitorMap.get(target.getNodeinfo()
													.getNodeId()
													+ "_"
													+ target.getInterfaceIndex()),triangleMap,customService));
						}
						// Merges this pair's interface alerts into the path's triangle markers and
						// lowest severity.
						generateTriangle(pathMo, source, target, triangleMap);
					}
					// Only paths with a non-empty tooltip reach pathItems, which means at least
					// one interface pair was resolved.
					if (pathMo.getTooltip() != null
							&& !pathMo.getTooltip().equalsIgnoreCase("")) {
						String tooltip = pathMo.getTooltip();
						if (tooltip != null) {
							// replaceAll treats the Up colour as a regular expression. Here it
							// recolours tooltip fragments to the path's final colour, and the
							// "_0x_" placeholders are then turned into "0x".
							tooltip = tooltip.replaceAll(
									MapConstant.dafaultColorUp,
									pathMo.getColor());
							tooltip = tooltip.replaceAll("_0x_", "0x");
							pathMo.setTooltip(tooltip);
						}
						// A severity other than -1 and below 10 gives the path a triangle colour.
						// generateTriangle never lowers severity below the smallest alert severity
						// it finds, and it leaves severity untouched when no alert exists.
						if (pathMo.getSeverity() != -1
								&& pathMo.getSeverity() < 10)
							pathMo.setTcolor("0x"
								+ customService.getUserSeverityColors(userCustome,
										String.valueOf(pathMo.getSeverity()))
										.substring(1));
						pathItems.add(pathMo);
					}
				}
				valueJson.setPathItems(pathItems);

				// Each site is a child map shown as an icon. Its tooltip totals alerts and node
				// counts over the devices of that map and all its descendants, collected by
				// calculateCount.
				for (MapSite mapSite : ViewMap.getMapsites()) {
					MapItemMo item = new MapItemMo(mapSite.getId(),
							mapSite.getLongitude(), mapSite.getLatitude());
					item.setFrom("right");
					item.setScolor("");
					item.setStatus("");
					item.setAlarm("");

					// calculateCount dereferences the returned view, so a site whose map is not
					// found for this tenant makes the request fail through the catch.
					MapView iconMap = topologyService
							.getTopologyMapByTenantId(mapSite.getId(), userInfo.getTenantId());
					List<Long> nodeIds = new ArrayList<Long>();
					calculateCount(iconMap, nodeIds);
					if (nodeIds != null && nodeIds.size() > 0) {
						// Only the first row of the aggregated alert count is used: its count
						// becomes the status and its severity becomes the colour, as for devices.
						List<Object[]> list = currentAlertservice
								.getCurrentAlertCountForTopology(nodeIds);
						if (list.size() > 0) {
							Object[] alertsCount = list.get(0);
							item.setStatus(alertsCount[0].toString());
							item.setScolor("0x"
									+ customService.getUserSeverityColors(userCustome,
											alertsCount[1].toString()).substring(
											1));
						}
						List<Object[]> listCount = nodeService
								.getNodeCountForTopology(nodeIds);
						String mainTip = MapConstant.getMapTooltip(
								iconMap.getLabel(), listCount, item.getScolor());
						String alarmTip = MapConstant.getDeviceAlarmTooltip(
								iconMap.getLabel(), item.getScolor(), list, customService,userCustome);
						item.setTooltip(mainTip + "|||" + alarmTip);
					} else {
						// A site map with no devices anywhere below it gets a label-only tooltip
						// with no colour.
						item.setTooltip(MapConstant.getMapTooltip(
								iconMap.getLabel(), null, null));
					}
					iconItems.add(item);
				}
				valueJson.setIconItems(iconItems);
					// Dashed links come from discovered LLDP neighbour rows for the nodes on this
					// map, not from saved paths.
					List<MapDasheMo> dasheItems = new ArrayList<MapDasheMo>();
					
					if(nodeBuf.length()!=0){
						List<NodeLLDP> tableLLDPs = layerService.findByNode(nodeBuf.substring(1));
						Map<String, MapDasheMo> lldpMap = new HashMap<String, MapDasheMo>();
						if (tableLLDPs != null && tableLLDPs.size() != 0) {
							for (int i = 0; i < tableLLDPs.size(); i++) {
								NodeLLDP lldp = tableLLDPs.get(i);
								// Rows whose interface has no node, or whose node status is "2" on
								// either side, are ignored.
								if (lldp.getaInterface().getNodeinfo() == null
										|| lldp.getzInterface().getNodeinfo() == null
										|| (lldp.getaInterface().getNodeinfo()
												.getStatus()
												.equalsIgnoreCase("2"))
										|| (lldp.getzInterface().getNodeinfo()
												.getStatus()
												.equalsIgnoreCase("2"))) {
									continue;
								}
								MapDasheMo pathMoDash = null;
								// Rows for the same node pair in either direction share one
								// MapDasheMo. For example, if row 5→7 arrives first under key
								// "5-7", a later row 7→5 finds "5-7" and reuses that key and
								// object.
								String key = lldp.getaNodeId() + "-"
										+ lldp.getzNodeId();
								if (lldpMap.containsKey(lldp.getaNodeId() + "-"
										+ lldp.getzNodeId())) {
									pathMoDash = lldpMap.get(lldp.getaNodeId()
											+ "-" + lldp.getzNodeId());
								} else if (lldpMap.containsKey(lldp.getzNodeId()
										+ "-" + lldp.getaNodeId())) {
									key = lldp.getzNodeId() + "-"
											+ lldp.getaNodeId();
									pathMoDash = lldpMap.get(lldp.getzNodeId()
											+ "-" + lldp.getaNodeId());
								}
								if (pathMoDash == null) {
									// A new dash is created from the row's id, both node ids, both
									// interface ids and its speed (given twice). Its first tooltip
									// puts the higher node id's interface first and adds the speed
									// in Mbps.
									pathMoDash = new MapDasheMo(lldp.getId()
											.toString(), lldp.getaInterface()
											.getNodeinfo().getNodeId()
											.toString(), lldp.getzInterface()
											.getNodeinfo().getNodeId()
											.toString(), lldp.getaInterface()
											.getInterfaceId().toString(), lldp
											.getzInterface().getInterfaceId()
											.toString(), lldp.getSpeed()
											.toString(), lldp.getSpeed()
											.toString());
									if (lldp.getaInterface().getNodeinfo()
											.getNodeId() >= lldp.getzInterface()
											.getNodeinfo().getNodeId()) {
										pathMoDash.setTooltip(MapConstant
												.getLinkTooltip(lldp
														.getaInterface(), lldp
														.getzInterface(), lldp
														.getSpeed().toString()
														+ "Mbps", null,
														monitorMap.get(lldp
																.getaInterface()
																.getNodeinfo()
																.getNodeId()
																+ "_"
																+ lldp.getaInterface()
																		.getInterfaceIndex()),triangleMap,customService));
									} else
										pathMoDash
												.setTooltip(MapConstant
														.getLinkTooltip(lldp
																.getzInterface(),
																lldp.getaInterface(),
																lldp.getSpeed()
																		.toString()
																		+ "Mbps",
																null,
																monitorMap
																		.get(lldp
																				.getzInterface()
																				.getNodeinfo()
																				.getNodeId()
																				+ "_"
																				+ lldp.getzInterface()
																						.getInterfaceIndex()),triangleMap,customService));
								} else {
									// On an existing dash, the new interface ids are appended in
									// the dash's own orientation. If the row's A node is the dash
									// source, A and Z are appended as they are; if it is the
									// target, they are swapped so that aid stays on the source
									// side. Speeds and tooltips are always appended with "," and
									// "||".
									if (pathMoDash.getSource()
											.equalsIgnoreCase(
													lldp.getaNodeId()
															.toString())) {
										pathMoDash.setAid(pathMoDash.getAid()
												+ ","
												+ lldp.getaInterface()
														.getInterfaceId());
										pathMoDash
												.setZid(pathMoDash.getZid()
														+ ","
														+ lldp.getzInterface()
																.getInterfaceId());
									} else if (pathMoDash
											.getTarget()
											.equalsIgnoreCase(
													lldp.getaNodeId()
															.toString())) {
										pathMoDash.setAid(pathMoDash.getAid()
												+ ","
												+ lldp.getzInterface()
														.getInterfaceId());
										pathMoDash
												.setZid(pathMoDash.getZid()
														+ ","
														+ lldp.getaInterface()
																.getInterfaceId());
									}
									pathMoDash.setSpeed(pathMoDash.getSpeed()
											+ "," + lldp.getSpeed());
									if (lldp.getaInterface().getNodeinfo()
											.getNodeId() >= lldp.getzInterface()
											.getNodeinfo().getNodeId()) {
										pathMoDash.setTooltip(pathMoDash
												.getTooltip()
												+ "||"
												+ MapConstant.getLinkTooltip(
														lldp.getaInterface(),
														lldp.getzInterface(),
														lldp.getSpeed()
																.toString()
																+ "Mbps",
														null,
														monitorMap
																.get(lldp.getaInterface()
																		.getNodeinfo()
																		.getNodeId()
																		+ "_"
																		+ lldp.getaInterface()
																				.getInterfaceIndex()),triangleMap,customService));
									} else {
										pathMoDash.setTooltip(pathMoDash
												.getTooltip()
												+ "||"
												+ MapConstant.getLinkTooltip(
														lldp.getzInterface(),
														lldp.getaInterface(),
														lldp.getSpeed()
																.toString()
																+ "Mbps",
														null,
														monitorMap
																.get(lldp.getzInterface()
																		.getNodeinfo()
																		.getNodeId()
																		+ "_"
																		+ lldp.getzInterface()
																				.getInterfaceIndex()),triangleMap,customService));
									}
								}
								// Runs for both new and merged dashes, so direction markers and
								// the lowest severity accumulate across all rows of the pair.
								generateTriangle(pathMoDash, lldp.getaInterface(), lldp.getzInterface(), triangleMap);
								pathMoDash.setTooltip(pathMoDash.getTooltip()
										.replaceAll("_0x_", "0x"));
								// Unlike saved paths, a dash puts its severity colour into the
								// line colour itself.
								if (pathMoDash.getSeverity() != -1
										&& pathMoDash.getSeverity() < 10)
									pathMoDash.setColor("0x"
									+ customService.getUserSeverityColors(userCustome,
											String.valueOf(pathMoDash.getSeverity()))
											.substring(1));

								// A dash enters lldpMap only once it has a tooltip. Re-putting a
								// merged dash under its existing key just replaces it with the
								// same object.
								if (pathMoDash.getTooltip() != null
										&& !pathMoDash.getTooltip()
												.equalsIgnoreCase("")) {
									lldpMap.put(key, pathMoDash);

								}
							}
							// Values are copied only after all rows are processed, so every merged
							// dash appears once.
							dasheItems.addAll(lldpMap.values());
						}
						}
						// Set whenever the view exists, possibly as an empty list when there are
						// no nodes or LLDP rows.
						valueJson.setDacheItems(dasheItems);
			}
			// success is stored as the string "true" here, and it is written only after all
			// building has finished.
			map.put("success", "true");
			map.put("nodes", valueJson);
		} catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}


	/**
	 * Collects alerts from both interfaces of a dashed link (keys "nodeId_ifIndex"). On the A
	 * interface, a type containing "_in" after its first character marks the A node and "_out"
	 * marks the Z node; on the Z interface the roles swap. At most two distinct node ids are kept,
	 * and severity is the minimum over all entries. Example: an A-side entry {severity 3, type
	 * "x_in"} and a Z-side entry {severity 5, type "y_out"} both mark the A node, giving [aNode]
	 * and severity 3.
	 */
	private void generateTriangle(MapDasheMo pathMoDash,
			NodeInterface ainter, NodeInterface zinter,
			Map<String, List<Map<String, Object>>> map) {

		// On later calls for the same link, the existing severity is the starting minimum and new
		// markers are appended. Once two markers exist, the whole update, including severity, is
		// skipped.
		if (pathMoDash.getTriangle() != null) {
			if (pathMoDash.getTriangle().size() < 2) {
				int severity = pathMoDash.getSeverity();
				List<String> triangles = new ArrayList<String>();
				List<Map<String, Object>> lista = map.get(ainter.getNodeinfo()
						.getNodeId()
						+ "_" + ainter.getInterfaceIndex());
				if (lista != null) {
					for (Map<String, Object> mapa : lista) {
						int tempSeverity = Integer.parseInt(mapa
								.get("severity").toString());
						String tempType = mapa.get("type").toString();
						severity = Math.min(severity, tempSeverity);
						// The marker cap is checked per entry, but the severity minimum still
						// covers every entry in the list.
						if (triangles.size() < 2) {
							if (tempType.indexOf("_in") > 0) {
								if (!triangles.contains(ainter.getNodeinfo()
										.getNodeId().toString())) {
									triangles.add(ainter.getNodeinfo()
											.getNodeId().toString());
								}
							}
							if (tempType.indexOf("_out") > 0) {
								if (!triangles.contains(zinter.getNodeinfo()
										.getNodeId().toString())) {
									triangles.add(zinter.getNodeinfo()
											.getNodeId().toString());
								}
							}
						}
					}
				}
				List<Map<String, Object>> listz = map.get(zinter.getNodeinfo()
						.getNodeId()
						+ "_" + zinter.getInterfaceIndex());
				if (listz != null) {
					for (Map<String, Object> mapz : listz) {
						int tempSeverity = Integer.parseInt(mapz
								.get("severity").toString());
						String tempType = mapz.get("type").toString();
						severity = Math.min(severity, tempSeverity);
						if (triangles.size() < 2) {
							if (tempType.indexOf("_in") > 0) {
								if (!triangles.contains(zinter.getNodeinfo()
										.getNodeId().toString())) {
									triangles.add(zinter.getNodeinfo()
											.getNodeId().toString());
								}
							}
							if (tempType.indexOf("_out") > 0) {
								if (!triangles.contains(ainter.getNodeinfo()
										.getNodeId().toString())) {
									triangles.add(ainter.getNodeinfo()
											.getNodeId().toString());
								}
							}
						}
					}
				}
				pathMoDash.getTriangle().addAll(triangles);
				pathMoDash.setSeverity(severity);
			}
		} else {
			// 100 acts as a "no alert seen" sentinel, so severity is written only when at least
			// one alert exists and a previously set value is never overwritten with 100.
			int severity = 100;
			List<String> triangles = new ArrayList<String>();
			List<Map<String, Object>> lista = map.get(ainter.getNodeinfo()
					.getNodeId()
					+ "_" + ainter.getInterfaceIndex());
			if (lista != null) {
				for (Map<String, Object> mapa : lista) {
					int tempSeverity = Integer.parseInt(mapa.get("severity")
							.toString());
					String tempType = mapa.get("type").toString();
					severity = Math.min(severity, tempSeverity);
					if (triangles.size() < 2) {
						if (tempType.indexOf("_in") > 0) {
							if (!triangles.contains(ainter.getNodeinfo()
									.getNodeId().toString())) {
								triangles.add(ainter.getNodeinfo().getNodeId()
										.toString());
							}
						}
						if (tempType.indexOf("_out") > 0) {
							if (!triangles.contains(zinter.getNodeinfo()
									.getNodeId().toString())) {
								triangles.add(zinter.getNodeinfo().getNodeId()
										.toString());
							}
						}
					}
				}
			}
			List<Map<String, Object>> listz = map.get(zinter.getNodeinfo()
					.getNodeId()
					+ "_" + zinter.getInterfaceIndex());
			if (listz != null) {
				for (Map<String, Object> mapz : listz) {
					int tempSeverity = Integer.parseInt(mapz.get("severity")
							.toString());
					String tempType = mapz.get("type").toString();
					severity = Math.min(severity, tempSeverity);
					if (triangles.size() < 2) {
						if (tempType.indexOf("_in") > 0) {
							if (!triangles.contains(zinter.getNodeinfo()
									.getNodeId().toString())) {
								triangles.add(zinter.getNodeinfo().getNodeId()
										.toString());
							}
						}
						if (tempType.indexOf("_out") > 0) {
							if (!triangles.contains(ainter.getNodeinfo()
									.getNodeId().toString())) {
								triangles.add(ainter.getNodeinfo().getNodeId()
										.toString());
							}
						}
					}
				}
			}
			// The triangle list stays null when nothing matched, so the next call for this link
			// again takes the first-call branch.
			if (triangles.size() != 0) {
				pathMoDash.setTriangle(triangles);
			}
			if (severity != 100) {
				pathMoDash.setSeverity(severity);
			}
		}
	}


	/**
	 * Same merge as the MapDasheMo overload, applied to a saved path across each of its interface
	 * pairs: A-side "_in" and Z-side "_out" mark the A node, the opposite cases mark the Z node,
	 * at most two distinct markers are kept, and severity is the minimum seen. The caller uses
	 * severity to set the path's triangle colour.
	 */
	private void generateTriangle(MapPathMo pathMoPath,
			NodeInterface ainter, NodeInterface zinter,
			Map<String, List<Map<String, Object>>> map) {
		if (pathMoPath.getTriangle() != null) {
			if (pathMoPath.getTriangle().size() < 2) {
				int severity = pathMoPath.getSeverity();
				List<String> triangles = new ArrayList<String>();
				List<Map<String, Object>> lista = map.get(ainter.getNodeinfo()
						.getNodeId()
						+ "_" + ainter.getInterfaceIndex());
				if (lista != null) {
					for (Map<String, Object> mapa : lista) {
						int tempSeverity = Integer.parseInt(mapa
								.get("severity").toString());
						String tempType = mapa.get("type").toString();
						severity = Math.min(severity, tempSeverity);
						if (triangles.size() < 2) {
							if (tempType.indexOf("_in") > 0) {
								if (!triangles.contains(ainter.getNodeinfo()
										.getNodeId().toString())) {
									triangles.add(ainter.getNodeinfo()
											.getNodeId().toString());
								}
							}
							if (tempType.indexOf("_out") > 0) {
								if (!triangles.contains(zinter.getNodeinfo()
										.getNodeId().toString())) {
									triangles.add(zinter.getNodeinfo()
											.getNodeId().toString());
								}
							}
						}
					}
				}
				List<Map<String, Object>> listz = map.get(zinter.getNodeinfo()
						.getNodeId()
						+ "_" + zinter.getInterfaceIndex());
				if (listz != null) {
					for (Map<String, Object> mapz : listz) {
						int tempSeverity = Integer.parseInt(mapz
								.get("severity").toString());
						String tempType = mapz.get("type").toString();
						severity = Math.min(severity, tempSeverity);
						if (triangles.size() < 2) {
							if (tempType.indexOf("_in") > 0) {
								if (!triangles.contains(zinter.getNodeinfo()
										.getNodeId().toString())) {
									triangles.add(zinter.getNodeinfo()
											.getNodeId().toString());
								}
							}
							if (tempType.indexOf("_out") > 0) {
								if (!triangles.contains(ainter.getNodeinfo()
										.getNodeId().toString())) {
									triangles.add(ainter.getNodeinfo()
											.getNodeId().toString());
								}
							}
						}
					}
				}
				pathMoPath.getTriangle().addAll(triangles);
				pathMoPath.setSeverity(severity);
			}
		} else {
			// First call for this path. Starting at 100 means severity stays unset when neither
			// interface has alerts.
			int severity = 100;
			List<String> triangles = new ArrayList<String>();
			List<Map<String, Object>> lista = map.get(ainter.getNodeinfo()
					.getNodeId()
					+ "_" + ainter.getInterfaceIndex());
			if (lista != null) {
				for (Map<String, Object> mapa : lista) {
					int tempSeverity = Integer.parseInt(mapa.get("severity")
							.toString());
					String tempType = mapa.get("type").toString();
					severity = Math.min(severity, tempSeverity);
					if (triangles.size() < 2) {
						if (tempType.indexOf("_in") > 0) {
							if (!triangles.contains(ainter.getNodeinfo()
									.getNodeId().toString())) {
								triangles.add(ainter.getNodeinfo().getNodeId()
										.toString());
							}
						}
						if (tempType.indexOf("_out") > 0) {
							if (!triangles.contains(zinter.getNodeinfo()
									.getNodeId().toString())) {
								triangles.add(zinter.getNodeinfo().getNodeId()
										.toString());
							}
						}
					}
				}
			}
			List<Map<String, Object>> listz = map.get(zinter.getNodeinfo()
					.getNodeId()
					+ "_" + zinter.getInterfaceIndex());
			if (listz != null) {
				for (Map<String, Object> mapz : listz) {
					int tempSeverity = Integer.parseInt(mapz.get("severity")
							.toString());
					String tempType = mapz.get("type").toString();
					severity = Math.min(severity, tempSeverity);
					if (triangles.size() < 2) {
						if (tempType.indexOf("_in") > 0) {
							if (!triangles.contains(zinter.getNodeinfo()
									.getNodeId().toString())) {
								triangles.add(zinter.getNodeinfo().getNodeId()
										.toString());
							}
						}
						if (tempType.indexOf("_out") > 0) {
							if (!triangles.contains(ainter.getNodeinfo()
									.getNodeId().toString())) {
								triangles.add(ainter.getNodeinfo().getNodeId()
										.toString());
							}
						}
					}
				}
			}
			if (triangles.size() != 0) {
				pathMoPath.setTriangle(triangles);
			}
			if (severity != 100) {
				pathMoPath.setSeverity(severity);
			}
		}
	}


	/**
	 * Builds the map tree as XML-like node markup. Each tenant root map (no parent) becomes a node
	 * element with escaped label, id, icon and path attributes, and children are nested
	 * recursively by getChildNodes.
	 */
	@RequestMapping(params = "method=getRightTree")
	@ResponseBody
	public Map<String, Object> getRightTree(HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			UserInfo userInfo = SessionUtils.getLoginUser(request.getSession());
			List<MapView> listMaps = topologyService.findParentNullByTenantId(userInfo.getTenantId());

			StringBuffer nodes = new StringBuffer("");
			for (MapView view : listMaps) {
				nodes.append("<node label=\"").append(StringEscapeUtils.escapeXml(view.getLabel()))
						.append("\" id=\"").append(StringEscapeUtils.escapeXml(view.getId()))
						.append("\" icon=\"").append(StringEscapeUtils.escapeXml(view.getIcon()))
						.append("\" path=\"").append(StringEscapeUtils.escapeXml(view.getPath()))
						.append("\">");
				getChildNodes(view, nodes);
				nodes.append("</node>");
			}
			map.put("success", "true");
			// With no root maps, one default node is returned, built from the resource properties
			// for the topology map name, id, icon and path. These values are inserted without XML
			// escaping.
			if (nodes.length() == 0) {
				map.put("nodes", "<node label=\""
						+ PropertiesUtils.getPropertyValue(
								PropertiesUtils.FileResource,
								PropertiesUtils.KeyTopologyMapName, false)
						+ "\" id=\""
						+ PropertiesUtils.getPropertyValue(
								PropertiesUtils.FileResource,
								PropertiesUtils.KeyTopologyMapId, false)
						+ "\" icon=\""
						+ PropertiesUtils.getPropertyValue(
								PropertiesUtils.FileResource,
								PropertiesUtils.KeyTopologyMapIcon, false)
						+ "\" path=\""
						+ PropertiesUtils.getPropertyValue(
								PropertiesUtils.FileResource,
								PropertiesUtils.KeyTopologyMapPath, false)
						+ "\"></node>");
			} else
				map.put("nodes", nodes.toString());
		} catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	/**
	 * Returns the three filter lists for the device picker: vendor, type and group. Each list is
	 * headed by an "all" entry with an empty value, which the search handler treats as no filter.
	 */
	@RequestMapping(params = "method=getPopApDimList")
	@ResponseBody
	public Map<String, Object> getPopApDimList(HttpServletRequest request) {
		if (ProtectionUtil.deniedAccess(
				ContextContainer.getSessionUserProfile(), POWER)) {
			return ProtectionUtil.DeniedMap;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		try{
			map.put("success", "true");
			List<Map<String, String>> returnVendorMos = new ArrayList<Map<String, String>>();
			List<String> vendors = nodeService.getAllDeviceVendor();
			Map<String, String> all = new HashMap<String, String>();
			all.put("value", "");
			all.put("label", SpringUtils
					.getMessage("group.groupName.all", null));
			returnVendorMos.add(all);
			for (int i = 0; i < vendors.size(); i++) {
				String vendor = vendors.get(i);
				Map<String, String> temp = new HashMap<String, String>();
				temp.put("value", vendor);
				temp.put("label", vendor);
				returnVendorMos.add(temp);
			}
			map.put("vendor", returnVendorMos);

			List<PropertyMo> deviceTypes = new ArrayList<PropertyMo>();
			// The "all" device type is a PropertyMo with an empty value and the same message key
			// as the other "all" entries, placed before the cached device.deviceType.map
			// properties.
			PropertyMo mo = new PropertyMo("");

			mo.setConfig("group.groupName.all");
			deviceTypes.add(mo);
			deviceTypes.addAll(propertyCache
					.getProperty("device.deviceType.map"));
			map.put("type", deviceTypes);

			List<Map<String, String>> returnGroupMos = new ArrayList<Map<String, String>>();
			List<NodeGroup> groups = groupService.getAllNodeGroups();
			Map<String, String> temp = new HashMap<String, String>();
			temp.put("value", "");
			temp.put("label", SpringUtils
					.getMessage("group.groupName.all", null));
			returnGroupMos.add(temp);
			for (int i = 0; i < groups.size(); i++) {
				NodeGroup group = groups.get(i);
				temp = new HashMap<String, String>();
				temp.put("value", group.getGroupId().toString());
				temp.put("label", group.getGroupName());
				returnGroupMos.add(temp);
			}
			map.put("group", returnGroupMos);
		} catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}

		return map;
	}

	/**
	 * Searches devices for the picker using the viewId, vendor, localtion, type, group and exclude
	 * parameters. It returns one flat map per node with its status image, type label and device
	 * icon.
	 */
	@RequestMapping(params = "method=getDeviceListByDim")
	@ResponseBody
	public Map<String, Object> getDeviceListByDim(HttpServletRequest request) {
		if (ProtectionUtil.deniedAccess(
				ContextContainer.getSessionUserProfile(), POWER)) {
			return ProtectionUtil.DeniedMap;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		try {
			List<Map<String, String>> returnMos = new ArrayList<Map<String, String>>();
			String viewId = request.getParameter("viewId");
			String vendor = request.getParameter("vendor");
			String type = request.getParameter("type");
			String groupParam = request.getParameter("group");
			String localtion = request.getParameter("localtion");
			String exclude = request.getParameter("exclude");

			Long group = null;
			// An empty group means no group filter; a non-numeric group throws
			// NumberFormatException and ends in the catch.
			if (StringUtils.isNotEmpty(groupParam)) {
				group = Long.parseLong(groupParam);
			}
			map.put("success", "true");
			// exclude is checked by SQLInjectionUtils before it reaches the node query; a rejected
			// value is expected to throw into the catch.
			if (StringUtils.isNotEmpty(exclude))
				SQLInjectionUtils.validateAllCommandSqlInjection(exclude);
			List<NodeInfo> nodes = nodeService.getNodesByTopologyMapSearch(viewId, vendor,
					localtion, type, group, exclude);

			for (int i = 0; i < nodes.size(); i++) {
				NodeInfo node = nodes.get(i);
				Map<String, String> temp = new HashMap<String, String>();
				temp.put("id", node.getNodeId().toString());
				temp.put("status", node.getStatus());
				// The status string indexes MapConstant.statusImage, so it must be a valid numeric
				// index or the whole response fails.
				temp.put("gridSource", MapConstant
						.statusImage[Integer.parseInt(node.getStatus())]);
				temp.put("name", node.getName());
				temp.put("ipAddress", node.getIpAddress());
				temp.put("macAddress", node.getMacAddress());
				temp.put("vendor", node.getVendor());
				temp.put("location", node.getLocation());
				// save device type to map
				temp.put("type", PropertyCache.getPropertyLable("device.deviceType", node.getDeviceType()));
				temp.put("model", node.getDeviceModel());
				temp.put("time", node.getLastestStart());
				temp.put("icon", MapConstant.getDeviceImage(
						node.getDeviceType(), node.getVendor()));
				returnMos.add(temp);
			}
			map.put("data", returnMos);
		} catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}

		return map;
	}

	/**
	 * Saves an edited map: child maps from the mapinfo XML, device and site icons from the
	 * iconItems JSON, and paths from the pathItems JSON. It then updates the existing view, or
	 * creates the default root map when the id matches the configured one.
	 */
	@RequestMapping(params = "method=saveMap")
	@ResponseBody
	public Map<String, Object> saveIconAndPathInfo(HttpServletRequest request) {
		if (ProtectionUtil.deniedAccess(
				ContextContainer.getSessionUserProfile(), POWER)) {
			return ProtectionUtil.DeniedMap;
		}
		String mapId = request.getParameter("mapId");
		String edge = request.getParameter("edge");
		String mapinfo = request.getParameter("mapinfo");
		Map<String, Object> map = new HashMap<String, Object>();
		// success is a Boolean here, unlike the string "true" used by the other handlers, and it
		// starts as true until a branch below clears it.
		map.put("success", true);

		// add log
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryTopology,
				"{topology.saveTopologyMap}", "");
		// The audit entry is registered before any work is done, so it is recorded even on
		// failure. The catch marks it failed and stores the exception message.
		ContextContainer.addAuditLog(auditLog);

		try {
			UserInfo userInfo = SessionUtils.getLoginUser(request.getSession());

			// create map
			List<MapView> listChildMap = new ArrayList<MapView>();
			// A mapinfo of one character or less is treated as "no child maps".
			if (mapinfo != null && mapinfo.length() > 1) {
				listChildMap = getMapInfoFromXml(mapinfo, userInfo, edge);
			}

			// create device and site
			String jsonIcon = request.getParameter("iconItems");
			List<MapDevice> deviceItems = new ArrayList<MapDevice>();
			List<MapSite> siteItems = new ArrayList<MapSite>();
			// A JSON string shorter than 5 characters, such as "[]", counts as empty. A missing
			// parameter is null and throws NullPointerException into the catch.
			if (jsonIcon.length() >= 5) {
				Object obj = JSONValue.parse(jsonIcon);
				JSONArray deviceArray = new JSONArray();
				JSONArray siteArray = new JSONArray();
				for (Object object : ((JSONArray) obj).toArray()) {
					JSONObject jsonObject = (JSONObject) object;
					// Items marked "left" become devices and anything else becomes sites, matching
					// the "left"/"right" values getDeviceDetail writes. An item without "from"
					// throws NullPointerException.
					if (jsonObject.get("from").equals("left"))
						deviceArray.add(object);
					else
						siteArray.add(object);

				}
				deviceItems = JSONUtil.getObjectFromJsonArray(deviceArray,
						MapDevice.class);
				siteItems = JSONUtil.getObjectFromJsonArray(siteArray,
						MapSite.class);
			}

			// create path
			String jsonPath = request.getParameter("pathItems");
			List<MapPath> pathItems = new ArrayList<MapPath>();
			if (jsonPath.length() >= 5) {
				Object obj = JSONValue.parse(jsonPath);
				pathItems = JSONUtil.getObjectFromJsonArray((JSONArray) obj,
						MapPath.class);
			}

			// get map info
			MapView mapView = topologyService.getTopologyMapByTenantId(mapId, userInfo.getTenantId());
			// For an existing view, every child map, path, device and site is pointed back to it
			// before updateTopologyMap receives the full replacement sets.
			if (mapView != null) {
				auditLog.setOperation("{topology.saveTopologyMap}"
						+ ": " + mapView.getLabel());
				mapView.setUpdateName(userInfo.getUserName());
				mapView.setUpdateTime(new Date());
				if (StringUtils.isNotEmpty(edge)) {
					mapView.setEdge(edge);
				}
				for(MapView childMap : listChildMap){
					childMap.setParent(mapView);
				}
				for(MapPath path : pathItems){
					path.setMapView(mapView);
				}
				for(MapDevice device : deviceItems){
					device.setMapView(mapView);
				}
				for(MapSite site : siteItems){
					site.setMapView(mapView);
				}
				// save map info
				topologyService.updateTopologyMap(mapView, listChildMap, deviceItems, siteItems, pathItems,
						userInfo.getTenantId());
			}
			else if (mapId
					.equalsIgnoreCase(PropertiesUtils.getPropertyValue(
							PropertiesUtils.FileResource,
							PropertiesUtils.KeyTopologyMapId, false))) {
				// The configured default map id is accepted even when no row exists yet; the root
				// is created from resource properties, with the posted children and items as its
				// collections.
				mapView = new MapView();
				mapView.setLabel(PropertiesUtils.getPropertyValue(
						PropertiesUtils.FileResource,
						PropertiesUtils.KeyTopologyMapName, false));
				auditLog.setOperation("{topology.saveTopologyMap}"
						+ ": " + mapView.getLabel());
				mapView.setId(mapId);
				mapView.setIcon(PropertiesUtils.getPropertyValue(
						PropertiesUtils.FileResource,
						PropertiesUtils.KeyTopologyMapIcon, false));
				mapView.setPath(PropertiesUtils.getPropertyValue(
						PropertiesUtils.FileResource,
						PropertiesUtils.KeyTopologyMapPath, false));

				mapView.setTenantId(userInfo.getTenantId());
				mapView.setUpdateName(userInfo.getUserName());
				mapView.setCreateName(userInfo.getUserName());
				mapView.setChildren(new HashSet<MapView>(listChildMap));
				mapView.setMapdevices(new HashSet<MapDevice>(deviceItems));
				mapView.setMapsites(new HashSet<MapSite>(siteItems));
				mapView.setMappaths(new HashSet<MapPath>(pathItems));
				if (StringUtils.isNotEmpty(edge)) {
					mapView.setEdge(edge);
				}
				topologyService.saveTopologyMap(mapView);
			}
			else {
				// Any other unknown map id is reported as a failure without saving.
				map.put("success", false);
				map.put("message", SpringUtils.getMessage(
						"topology.map.data", null));
			}
		} catch (Throwable ex) {
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);

			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
		}
		return map;
	}

	/**
	 * Parses a fragment made only of sibling node elements into unsaved MapView objects for the
	 * user's tenant. Only top-level node elements are read; nested elements are ignored.
	 */
	private List<MapView> getMapInfoFromXml(String mapInfoStr,
			UserInfo userInfo, String edge) throws Exception {
		log.info("mapInfoStr:" + mapInfoStr);
		// Closes a trailing element that arrived without its end. For example, <node label="A"
		// id="7 becomes <node label="A" id="7"/>.
		if (!mapInfoStr.endsWith(">")) {
			mapInfoStr += "\"/>";
		}
		log.info("mapInfoStr:" + mapInfoStr);
		SAXReader builder = new SAXReader();
		// External entities and external DTD loading are turned off, so the posted text is parsed
		// only as the inline fragment.
		builder.setFeature(
				"http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature(
				"http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature(
				"http://apache.org/xml/features/nonvalidating/load-external-dtd",
				false);
		// The fragment is wrapped in a root element because it may contain several top-level node
		// elements, which a document can't have on its own.
		Reader rd = new StringReader(
				"<?xml version='1.0' encoding='UTF-8'?><root>" + mapInfoStr
						+ "</root>");
		Document doc = builder.read(rd);
		Element root = doc.getRootElement();
		List<MapView> listTopologyMap = new ArrayList<MapView>();
		for (Iterator i = root.elementIterator("node"); i.hasNext();) {
			Element element = (Element) i.next();
			String label = element.attributeValue("label");
			String id = element.attributeValue("id");
			String path = element.attributeValue("path");
			String icon = element.attributeValue("icon");
			MapView map = new MapView();
			map.setLabel(label);
			map.setIcon(icon);
			map.setPath(path);
			map.setId(id);
			map.setCreateName(userInfo.getUserName());
			map.setTenantId(userInfo.getTenantId());
			listTopologyMap.add(map);
		}
		return listTopologyMap;
	}

	/**
	 * Depth-first writer used by getRightTree. Each child is opened, its descendants are written,
	 * and then it is closed, so the nesting of the markup mirrors the map hierarchy. getChildren
	 * must not be null.
	 */
	private void getChildNodes(MapView map, StringBuffer nodes) {
		if (map.getChildren().size() == 0)
			return;
		for (MapView topologyMap : map.getChildren()) {
			nodes.append("<node label=\"").append(StringEscapeUtils.escapeXml(topologyMap.getLabel()))
					.append("\" id=\"").append(StringEscapeUtils.escapeXml(topologyMap.getId()))
					.append("\" icon=\"").append(StringEscapeUtils.escapeXml(topologyMap.getIcon()))
					.append("\" path=\"").append(StringEscapeUtils.escapeXml(topologyMap.getPath()))
					.append("\">");
			getChildNodes(topologyMap, nodes);
			nodes.append("</node>");
		}
	}

	/**
	 * Prefix placed before the node status in a device item's alarm value, so status "1" becomes
	 * "-1".
	 */
	private static String pictureSplit = "-";

	/**
	 * Appends the device ids of this map and, recursively, of all its child maps into the caller's
	 * list. A device placed on several of these maps is added once per map.
	 */
	private void calculateCount(MapView map, List<Long> nodeIds) {
		if (map.getMapdevices() != null && map.getMapdevices().size() != 0) {
			Iterator<MapDevice> icons = map.getMapdevices().iterator();
			while (icons.hasNext()) {
				nodeIds.add(Long.valueOf(icons.next().getId()));
			}
		}
		if (map.getChildren() != null && map.getChildren().size() != 0) {
			Iterator<MapView> maps = map.getChildren().iterator();
			while (maps.hasNext()) {
				calculateCount(maps.next(), nodeIds);
			}
		}
	}

	/**
	 * Returns the session user's name joined by "_" to the current time in milliseconds,
	 * AES-encrypted with the server key. For example, user admin at 1000 ms encrypts "admin_1000",
	 * so each call yields a different token.
	 */
	@RequestMapping(params = "method=getAccessToken")
	@ResponseBody
	public Map<String, Object> getAccessToken(HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		try{
			map.put("success", "true");
			UserInfo user = ContextContainer.getSessionUserInfo();

			String key = AESEncryptUtil.getEncryptString(user.getUserName()
					+ "_" + Calendar.getInstance().getTimeInMillis(), SecretConstant.AESServerKey);
			map.put("data", key);
		}catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
}
