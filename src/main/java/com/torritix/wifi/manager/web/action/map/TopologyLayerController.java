/*
 * Spring MVC controller that serves JSON maps for user-drawn network topology layer views; one URL
 * is dispatched to handlers by the "method" request parameter. getViewData is the core path: it
 * filters nodes by the view's vendor and subnet, gives each node an icon, status, alert color and
 * tooltip, and splits devices by whether a saved position exists. It then builds links from the
 * view's saved paths and from LLDP neighbor records, with generateTriangle adding alert markers
 * and severity to each link. addView, deleteView and saveViewData first check the "topology"
 * permission and register an audit entry that is marked failed on error; the last two also refuse
 * views of another tenant through isOtherTenants. Every handler catches Throwable, logs it and
 * lets ExceptionUtils fill the response map, so "success" is "true" only when the work completed.
 */
package com.torritix.wifi.manager.web.action.map;

import com.torritix.wifi.manager.business.config.ConfigManagement;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.constant.MapConstant;
import com.torritix.wifi.manager.dbservice.alert.CurrentAlertService;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.dbservice.map.LayerService;
import com.torritix.wifi.manager.dbservice.monitor.MonitorService;
import com.torritix.wifi.manager.dbservice.user.UserCustomeService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeInterface;
import com.torritix.wifi.manager.persistent.eo.NodeLLDP;
import com.torritix.wifi.manager.persistent.eo.UserCustome;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.map.LayerDevice;
import com.torritix.wifi.manager.persistent.eo.map.LayerPath;
import com.torritix.wifi.manager.persistent.eo.map.LayerView;
import com.torritix.wifi.manager.utils.JSONUtil;
import com.torritix.wifi.manager.utils.ProtectionUtil;
import com.torritix.wifi.manager.utils.Utility;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.map.LayerDeviceMo;
import com.torritix.wifi.manager.web.mo.map.LayerPathMo;
import com.torritix.wifi.manager.web.mo.map.LayerViewMo;
import com.torritix.wifi.manager.web.session.SessionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.cglib.beans.BeanCopier;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONValue;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/layer.do")
public class TopologyLayerController {
	/**
	 * Loads and stores views, their saved device positions and paths, and also resolves interfaces
	 * and LLDP records by id.
	 */
	@Autowired
	private LayerService layerService;
	@Autowired
	private NodeService nodeService;
	
	@Autowired
	private CurrentAlertService currentAlertservice;
	
	@Autowired
	private MonitorService monitorService;
	
	@Autowired
	private UserCustomeService customService;
	
	/**
	 * Permission name passed to ProtectionUtil.deniedAccess by the three handlers that change
	 * views.
	 */
	private static String POWER = "topology";
	
	/**
	 * Prefixed to a node's status to form the device alarm field, so status "1" gives "-1".
	 */
	private static String pictureSplit = "-";
	
	private Logger log = Logger.getLogger(TopologyLayerController.class);
	
	/**
	 * Get all user-defined view list of logged user
	 * @param request
	 * @return
	 */
	@RequestMapping(params="method=getViewList")
	public @ResponseBody Map<String, Object> getViewList(HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			List<LayerViewMo> returnMos =new ArrayList<LayerViewMo>();
			// The session must hold a logged user; otherwise the dereference throws and the catch
			// reports the error.
			UserInfo userInfo = SessionUtils.getLoginUser(request.getSession());
			List<LayerView> views = layerService.findAllByTenantId(userInfo.getTenantId());
			// BeanCopier without a converter copies same-named, same-typed properties; it is built
			// once and reused for every view in the loop.
			BeanCopier copy = BeanCopier.create(LayerView.class, LayerViewMo.class, false);
			for(int i=0;i<views.size();i++){
				LayerViewMo view = new LayerViewMo();
				copy.copy(views.get(i), view, null);
				returnMos.add(view);
			}
			map.put("success", "true");
			map.put("data", returnMos);
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		
		return map;
	}
	
	/**
	 * Get the detail device and path data for layer view for logged user
	 * @param mo
	 * @param request
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@RequestMapping(params="method=getViewData")
	public @ResponseBody Map<String, Object> getViewData(LayerViewMo mo, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		
		try {
			// An unknown id gives no view, and the first view.getVendor() call then throws, which
			// the catch turns into an error response.
			LayerView view = layerService.findById(mo.getId());
			List<NodeInfo> nodes = null;
			List<LayerDeviceMo> mosNew =new ArrayList<LayerDeviceMo>();
			List<LayerDeviceMo> mosOld =new ArrayList<LayerDeviceMo>();
			List<LayerPathMo> paths =new ArrayList<LayerPathMo>();
			StringBuffer nodeBuf = new StringBuffer();
			// These three parallel lists form one criterion each (property, operator, value); with
			// no vendor on the view they stay empty and no vendor filter is passed.
			List<String> propertys = new ArrayList<String>();
			List<String> signeds = new ArrayList<String>();
			List<Object> values = new ArrayList<Object>();
			if(StringUtils.isNotEmpty(view.getVendor())){
				propertys.add("vendor");
				signeds.add("=");
				values.add(view.getVendor());
			}
			nodes = nodeService.getNodesByProperty(propertys,signeds,values);
			List<LayerDevice> tableDevices = this.layerService.findAllLayerDeviceByViewId(view.getId());
			// Saved positions indexed by device id; if an id repeats, the first record is kept.
			Map<String,LayerDevice> locationMap =new  HashMap<String,LayerDevice>();
			for (LayerDevice layerDevice : tableDevices) {
				if(!locationMap.containsKey(layerDevice.getId())){
					locationMap.put(layerDevice.getId(), layerDevice);
				}
			}
			UserCustome userCustome = customService.getUserCustomerByLoginUser();
			
			if(nodes!=null){
				List<Long> nodeIds = new ArrayList<Long>();
				for (NodeInfo nodeinfo : nodes) {
					nodeIds.add(nodeinfo.getNodeId());
				}
				
				// Alert counts, per-interface alert lists and interface monitor data are fetched
				// once for all nodes; the last two are keyed "nodeId_interfaceIndex", as the
				// lookups below build them.
				Map<String,List<Object[]>> alertMap = currentAlertservice.getCurrentAlertCount(nodeIds);
				Map<String, List<Map<String, Object>>> triangleMap = currentAlertservice.getCurrentAlertListForTopology(nodeIds);
				Map<String, Map<String, Object>> monitorMap = monitorService.getInterfaceMonitorForTopology(nodeIds);
				// Holds every fetched node id, including nodes skipped below for missing IP or
				// subnet mismatch; index always equals i.
				Long[] nodesResync = new Long[nodes.size()];
				int index=0;
				for(int i=0;i<nodes.size();i++){
					NodeInfo node = nodes.get(i);
					nodesResync[index] = node.getNodeId();
					index++;
					// A node without an IP address is never drawn and never enters nodeBuf, so its
					// LLDP links are not loaded either.
					if(StringUtils.isEmpty(node.getIpAddress())){
						continue;
					}
					//check whether the node is included an subnet of drawing view
					if(!StringUtils.isEmpty(view.getSubnet()) && node.getIpAddress() != null && !StringUtils.isEmpty(node.getIpAddress())){
						if(!Utility.isInIPRange(node.getIpAddress(), view.getSubnet().replace("-", "/"))){
							continue;
						}
					}
					// Collects drawn node ids with a leading comma, e.g. ",5,9"; substring(1)
					// later strips it to "5,9".
					nodeBuf.append(",").append(node.getNodeId());
					String source = "";
					// Icon lookup: the property whose value equals the device type supplies a file
					// name as its label; for vendor "unknown", "_unknown" goes before the
					// extension, so "switch.png" becomes "switch_unknown.png". Without a match the
					// icon stays empty.
					List<PropertyMo> listProperty = PropertyCache.getPropertyCache().getProperty("device.deviceType.image");
					for (PropertyMo _property : listProperty) {
						if(_property.getValue().equals(node.getDeviceType())){
							String sub = _property.getLabel().substring(0, _property.getLabel().lastIndexOf("."));
							String format = _property.getLabel().substring(_property.getLabel().lastIndexOf("."));
							if(node.getVendor().equalsIgnoreCase("unknown")){
								source = sub +  "_unknown" +format;
							}else{
								source = sub + format;
							}
							break;
						}
					}
					LayerDeviceMo deviceMo = new LayerDeviceMo(String.valueOf(node.getNodeId())
							,node.getName(), node.getIpAddress(), source, "");
					deviceMo.setAlarm(pictureSplit + node.getStatus());
					// The status is parsed as an int and used as an index into statusImage; a
					// non-numeric or out-of-range status throws and fails the whole request.
					deviceMo.setGridSource(MapConstant.statusImage[Integer.parseInt(node.getStatus())]);
					List<Object[]> list = alertMap.get(node.getNodeId().toString());
					// Only the first row is read: element 0 is the alert count and element 1 the
					// severity whose user color, first character dropped, gets a "0x" prefix.
					if(list!=null && list.size()>0){
						Object[] alertsCount = list.get(0);
						deviceMo.setStatus(alertsCount[0].toString());
						deviceMo.setColor("0x" + customService.getUserSeverityColors(userCustome,alertsCount[1].toString()).substring(1));
					}
					List<Object[]> details = null;
					// Only device type "1" gets the extra per-device counts shown in its tooltip.
					if(node.getDeviceType().equalsIgnoreCase("1")){
						details = nodeService.getNodeCountForDevice(node.getNodeId());
					}
					String mainTip = MapConstant.getDeviceTooltipTopology(node,deviceMo.getColor(),details);
					String alarmTip = MapConstant.getDeviceAlarmTooltip(node.getName(),deviceMo.getColor(),list,customService,userCustome);
					// The client splits the two tooltips on "|||".
					deviceMo.setTooltip(mainTip+"|||"+alarmTip);
					// Devices with a saved position go to "sight" with their coordinates; the rest
					// go to "device" so the client can place them.
					LayerDevice locationDevice = locationMap.get(node.getNodeId().toString());
					if(locationDevice!=null){
						deviceMo.setXmove(String.valueOf(locationDevice.getXmove()));
						deviceMo.setYmove(String.valueOf(locationDevice.getYmove()));
						mosOld.add(deviceMo);
					}else{
						mosNew.add(deviceMo);
					}
				}
				// LLDP resync is requested for every fetched node once the device loop ends,
				// before LLDP records are read further down.
				if(nodesResync.length>0){
					ConfigManagement.resyncNodeLLDP(nodesResync);
				}
				// A saved path holds comma-separated interface ids in aid and zid, paired by
				// position: aid "11,12" with zid "21,22" describes links 11–21 and 12–22.
				List<LayerPath> tablePaths = layerService.findAllLayerPathByViewId(view.getId());
				// Caches interface lookups, null results included, so each interface id reaches
				// layerService once per request.
				Map<Long, NodeInterface> interfacesList = new HashMap<Long, NodeInterface>();
				if(tablePaths!=null && tablePaths.size()!=0){
					for (int i = 0; i < tablePaths.size(); i++) {
						LayerPath path = tablePaths.get(i);
						LayerPathMo pathMo = new LayerPathMo();
						BeanCopier copy = BeanCopier.create(LayerPath.class, LayerPathMo.class, false);
						copy.copy(path, pathMo, null);
						// Every path starts in the up color; down is set whenever an end node or
						// interface is down, while unknown only replaces up, so one down link
						// keeps the path down.
						pathMo.setColor(MapConstant.dafaultColorUp);
						pathMo.setType("line");
						List<String> aids = Arrays.asList(pathMo.getAid().split(","));
						List<String> zids = Arrays.asList(pathMo.getZid().split(","));
						for (int ix = 0; ix < aids.size(); ix++) {
							NodeInterface source = null;
							if(interfacesList.containsKey(Long.parseLong(aids.get(ix)))){
								source = interfacesList.get(Long.parseLong(aids.get(ix)));
							}else{
								source = layerService.findInterfaceById(Long.parseLong(aids.get(ix)));
								interfacesList.put(Long.parseLong(aids.get(ix)), source);
							}
							NodeInterface target = null;
							if(interfacesList.containsKey(Long.parseLong(zids.get(ix)))){
								target = interfacesList.get(Long.parseLong(zids.get(ix)));
							}else{
								target = layerService.findInterfaceById(Long.parseLong(zids.get(ix)));
								interfacesList.put(Long.parseLong(zids.get(ix)), target);
							}
							// A link whose interface cannot be found adds neither tooltip nor
							// triangles.
							if(source==null || target==null){
								continue;
							}
							// Node status "0" counts as down; if a node record is missing, the
							// path is marked down and this link is skipped.
							if(source.getNodeinfo()==null || target.getNodeinfo()==null || source.getNodeinfo().getStatus().equalsIgnoreCase("0") || target.getNodeinfo().getStatus().equalsIgnoreCase("0")){
								pathMo.setColor(MapConstant.dafaultColorDown);
								if(source.getNodeinfo()==null || target.getNodeinfo()==null){
									continue;
								}
							}
							else if(!source.getOperationalStatus().equalsIgnoreCase("Up") || !target.getOperationalStatus().equalsIgnoreCase("Up")){
								// Reached only when both nodes are present and not down: an
								// interface that is explicitly Down makes the path down, and any
								// other non-Up state gives unknown.
								if(source.getOperationalStatus().equalsIgnoreCase("Down") || target.getOperationalStatus().equalsIgnoreCase("Down")){
									pathMo.setColor(MapConstant.dafaultColorDown);
								}else if(pathMo.getColor().equalsIgnoreCase(MapConstant.dafaultColorUp)){
									pathMo.setColor(MapConstant.dafaultColorUnknown);
								}
							}
							// The argument order of the link tooltip follows a comparison of the
							// path's source and target ids, and the monitor data comes from the
							// interface passed first; several links are joined with "||".
							if(Long.parseLong(pathMo.getSource())>=Long.parseLong(pathMo.getTarget())){
								pathMo.setTooltip((pathMo.getTooltip() == null?"":pathMo.getTooltip() + "||")
									+MapConstant.getLinkTooltip(source, target, null, null, monitorMap.get(
											source.getNodeinfo().getNodeId()+"_"+source.getInterfaceIndex()),triangleMap, customService));
							}
							else{
								pathMo.setTooltip((pathMo.getTooltip() == null?"":pathMo.getTooltip() + "||")
									+MapConstant.getLinkTooltip(target, source, null, null, monitorMap.get(
											target.getNodeinfo().getNodeId()+"_"+target.getInterfaceIndex()),triangleMap, customService));
							}
							// Called once per interface pair, so triangles and severity add up
							// across all links of the same path.
							generateTriangle(pathMo, source, target,triangleMap);
						}
						// A path is returned only if at least one link produced a tooltip, so a
						// path whose links were all skipped is dropped.
						if(pathMo.getTooltip()!=null && !pathMo.getTooltip().equalsIgnoreCase("")){
							String tooltip =  pathMo.getTooltip();
							if(tooltip!=null){
								// replaceAll treats the up color as a regex and repaints those
								// parts of the tooltip in the path's final color; the "_0x_"
								// marker then becomes "0x".
								tooltip = tooltip.replaceAll(MapConstant.dafaultColorUp, pathMo.getColor());
								tooltip = tooltip.replaceAll("_0x_", "0x");
								pathMo.setTooltip(tooltip);
							}
							// A triangle color is set only when a severity below 10 has been
							// recorded; -1 means none was.
							if(pathMo.getSeverity()!=-1 && pathMo.getSeverity()<10){
								pathMo.setTcolor("0x" + customService.getUserSeverityColors(userCustome,String.valueOf(pathMo.getSeverity())).substring(1));
							}
							paths.add(pathMo);
						}
					}
					
				}
					
				
				if(nodeBuf.length()!=0){
					// LLDP records are loaded for the drawn nodes only, by their comma-separated
					// ids such as "5,9".
					List<NodeLLDP> tableLLDPs = layerService.findByNode(nodeBuf.substring(1));
					Map<String, LayerPathMo> lldpMap = new HashMap<String, LayerPathMo>();
					if(tableLLDPs!=null && tableLLDPs.size()!=0){
						for (int i = 0; i < tableLLDPs.size(); i++) {
							NodeLLDP lldp = tableLLDPs.get(i);
							// A record is ignored when either end lacks a node or either node has
							// status "2".
							if(lldp.getaInterface().getNodeinfo()==null || lldp.getzInterface().getNodeinfo()==null || lldp.getaInterface().getNodeinfo().getStatus().equalsIgnoreCase("2")
									|| lldp.getzInterface().getNodeinfo().getStatus().equalsIgnoreCase("2") ){
								continue;
							}
							LayerPathMo pathMo = null;
							// Links are merged per unordered node pair: a record 9→5 finds an
							// existing "5-9" entry through the reversed key and is added to it.
							String key = lldp.getaNodeId()+"-"+lldp.getzNodeId();
							if(lldpMap.containsKey(lldp.getaNodeId()+"-"+lldp.getzNodeId())){
								pathMo = lldpMap.get(lldp.getaNodeId()+"-"+lldp.getzNodeId());
							}
							else if(lldpMap.containsKey(lldp.getzNodeId()+"-"+lldp.getaNodeId())){
								key = lldp.getzNodeId()+"-"+lldp.getaNodeId();
								pathMo = lldpMap.get(lldp.getzNodeId()+"-"+lldp.getaNodeId());
							}
							if(pathMo==null){
								// The first record for a pair creates a dashed path carrying this
								// record's interfaces and speed.
								pathMo = new LayerPathMo(lldp.getId().toString(), lldp.getaInterface().getNodeinfo().getNodeId().toString(),
										lldp.getzInterface().getNodeinfo().getNodeId().toString(), lldp.getaInterface().getInterfaceId().toString(),
										lldp.getzInterface().getInterfaceId().toString(), lldp.getSpeed().toString(), "dash");
								if(lldp.getaInterface().getNodeinfo().getNodeId() >= lldp.getzInterface().getNodeinfo().getNodeId()){
									pathMo.setTooltip(MapConstant.getLinkTooltip(lldp.getaInterface(),lldp.getzInterface(),lldp.getSpeed().toString()+"Mbps",null,
											monitorMap.get(lldp.getaInterface().getNodeinfo().getNodeId()+"_"+lldp.getaInterface().getInterfaceIndex()),triangleMap, customService));
								}else{
									pathMo.setTooltip(MapConstant.getLinkTooltip(lldp.getzInterface(),lldp.getaInterface(),lldp.getSpeed().toString()+"Mbps", null,
											monitorMap.get(lldp.getzInterface().getNodeinfo().getNodeId()+"_"+lldp.getzInterface().getInterfaceIndex()),triangleMap,customService));
								}
							}else{
								// Keeps aid on the path's source side: when the record's a-node is
								// the path's target, its interfaces are appended in swapped order.
								if(pathMo.getSource().equalsIgnoreCase(lldp.getaNodeId().toString())){
									pathMo.setAid(pathMo.getAid()+","+lldp.getaInterface().getInterfaceId());
									pathMo.setZid(pathMo.getZid()+","+lldp.getzInterface().getInterfaceId());
								}else if(pathMo.getTarget().equalsIgnoreCase(lldp.getaNodeId().toString())){
									pathMo.setAid(pathMo.getAid()+","+lldp.getzInterface().getInterfaceId());
									pathMo.setZid(pathMo.getZid()+","+lldp.getaInterface().getInterfaceId());
								}
								// Speeds build up as a list, e.g. "100,1000" for two parallel
								// links.
								pathMo.setSpeed(pathMo.getSpeed() + "," + lldp.getSpeed());
								// Each tooltip segment passes the interface of the higher node id
								// first and shows the speed in Mbps, following the same rule as
								// the new-path branch.
								if(lldp.getaInterface().getNodeinfo().getNodeId() >= lldp.getzInterface().getNodeinfo().getNodeId()){
									pathMo.setTooltip(pathMo.getTooltip()+"||"+MapConstant.getLinkTooltip(lldp.getaInterface(),lldp.getzInterface(),lldp.getSpeed().toString()+"Mbps",null,
											monitorMap.get(lldp.getaInterface().getNodeinfo().getNodeId()+"_"+lldp.getaInterface().getInterfaceIndex()),triangleMap,customService));
								}else{
									pathMo.setTooltip(pathMo.getTooltip()+"||"+MapConstant.getLinkTooltip(lldp.getzInterface(),lldp.getaInterface(),lldp.getSpeed().toString()+"Mbps", null,
											monitorMap.get(lldp.getzInterface().getNodeinfo().getNodeId()+"_"+lldp.getzInterface().getInterfaceIndex()),triangleMap,customService));
								}
							}
							generateTriangle(pathMo, lldp.getaInterface(), lldp.getzInterface(),triangleMap);
							if(pathMo.getSeverity()!=-1 && pathMo.getSeverity()<10){
								pathMo.setTcolor("0x" + customService.getUserSeverityColors(userCustome,String.valueOf(pathMo.getSeverity())).substring(1));
							}
							// A path is kept only once it has a tooltip; if it is never stored,
							// the next record for the same pair starts a new one.
							if(pathMo.getTooltip()!=null && !pathMo.getTooltip().equalsIgnoreCase("")){
								lldpMap.put(key, pathMo);
							}
						}
						// LLDP links follow the saved paths; their order follows the HashMap and
						// is not fixed.
						paths.addAll(lldpMap.values());
					}
				}
			
			}
			
			// Positioned devices go back as "sight", unplaced ones as "device", and links from
			// both sources as "path".
			map.put("success", "true");
			map.put("device", mosNew);
			map.put("sight", mosOld);
			map.put("path", paths);
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	/**
	 * A view belongs to another tenant when the user has a tenant and the view's differs; a user
	 * without one sees every tenant's views, as findAllByTenantId lists them.
	 */
	private static boolean isOtherTenants(LayerView view, HttpServletRequest request) {
		// The session must hold a logged user; a null view never counts as another tenant's, so
		// callers go on with it.
		Integer tenantId = SessionUtils.getLoginUser(request.getSession()).getTenantId();
		return view!=null && tenantId!=null && !tenantId.equals(view.getTenantId());
	}

	/**
	 * Collects the lowest alert severity and markers for the link a–z from per-interface alert
	 * lists keyed "nodeId_interfaceIndex". An alert whose type has "_in" after position 0 on a's
	 * interface marks a's node, and "_out" marks z's node; z's alerts are treated the same way
	 * with the roles swapped. For example, if a is node 5 with an alert {severity 2, type "x_in"},
	 * the result is triangle ["5"] with severity 2. Both interfaces need node info, and the
	 * callers skip links where it is missing.
	 */
	private void generateTriangle(LayerPathMo pathMoDash, NodeInterface ainter, NodeInterface zinter, Map<String, List<Map<String, Object>>> map){
		if(pathMoDash.getTriangle() != null){
			// On later calls for the same path, new markers are added only while the existing list
			// has fewer than two entries; once it has two, neither triangles nor severity change.
			if(pathMoDash.getTriangle().size() < 2){
				int severity = pathMoDash.getSeverity();
				List<String> triangles = new ArrayList<String>();
				List<Map<String, Object>> lista = map.get(ainter.getNodeinfo().getNodeId()+"_"+ainter.getInterfaceIndex());
				if(lista != null){
					for (Map<String, Object> mapa : lista) {
						int tempSeverity = Integer.parseInt(mapa.get("severity").toString());
						String tempType = mapa.get("type").toString();
						// A lower number is the stronger severity, so the minimum across both
						// interfaces' alerts is kept.
						severity = Math.min(severity, tempSeverity);
						// The two-marker limit is checked before each alert, so markers stop being
						// collected once two are held.
						if(triangles.size()<2){
							if(tempType.indexOf("_in")>0 && !triangles.contains(ainter.getNodeinfo().getNodeId().toString())){
								triangles.add(ainter.getNodeinfo().getNodeId().toString());
							}
							if(tempType.indexOf("_out")>0 && !triangles.contains(zinter.getNodeinfo().getNodeId().toString())){
								triangles.add(zinter.getNodeinfo().getNodeId().toString());					
							}
						}
					}
				}
				List<Map<String, Object>> listz = map.get(zinter.getNodeinfo().getNodeId()+"_"+zinter.getInterfaceIndex());
				if(listz != null){
					for (Map<String, Object> mapz : listz) {
						int tempSeverity = Integer.parseInt(mapz.get("severity").toString());
						String tempType = mapz.get("type").toString();
						severity = Math.min(severity, tempSeverity);
						if(triangles.size()<2){
							if(tempType.indexOf("_in")>0 && !triangles.contains(zinter.getNodeinfo().getNodeId().toString())){
								triangles.add(zinter.getNodeinfo().getNodeId().toString());
							}
							if(tempType.indexOf("_out")>0 && !triangles.contains(ainter.getNodeinfo().getNodeId().toString())){
								triangles.add(ainter.getNodeinfo().getNodeId().toString());
							}
						}
					}
				}
				// New markers are appended to the ones found on earlier calls, and the severity
				// can only go down.
				pathMoDash.getTriangle().addAll(triangles);
				pathMoDash.setSeverity(severity);
			}
			
		}else{
			// 100 marks "no alert seen"; it is stored only if some alert lowers it.
			int severity = 100;
			List<String> triangles = new ArrayList<String>();
			List<Map<String, Object>> lista = map.get(ainter.getNodeinfo().getNodeId()+"_"+ainter.getInterfaceIndex());
			if(lista != null){
				for (Map<String, Object> mapa : lista) {
					int tempSeverity = Integer.parseInt(mapa.get("severity").toString());
					String tempType = mapa.get("type").toString();
					severity = Math.min(severity, tempSeverity);
					if(triangles.size()<2){
						if(tempType.indexOf("_in")>0 && !triangles.contains(ainter.getNodeinfo().getNodeId().toString())){
							triangles.add(ainter.getNodeinfo().getNodeId().toString());
						}
						if(tempType.indexOf("_out")>0 && !triangles.contains(zinter.getNodeinfo().getNodeId().toString())){
							triangles.add(zinter.getNodeinfo().getNodeId().toString());					
						}
					}
				}
			}
			List<Map<String, Object>> listz = map.get(zinter.getNodeinfo().getNodeId()+"_"+zinter.getInterfaceIndex());
			if(listz != null){
				for (Map<String, Object> mapz : listz) {
					int tempSeverity = Integer.parseInt(mapz.get("severity").toString());
					String tempType = mapz.get("type").toString();
					severity = Math.min(severity, tempSeverity);
					if(triangles.size()<2){
						if(tempType.indexOf("_in")>0 && !triangles.contains(zinter.getNodeinfo().getNodeId().toString())){
							triangles.add(zinter.getNodeinfo().getNodeId().toString());
						}
						if(tempType.indexOf("_out")>0 && !triangles.contains(ainter.getNodeinfo().getNodeId().toString())){
							triangles.add(ainter.getNodeinfo().getNodeId().toString());
						}
					}
				}
			}
			
			// With no markers the triangle list stays null, so the next call for this path takes
			// this branch again.
			if(triangles.size()!=0){
				pathMoDash.setTriangle(triangles);
			}
			if(severity!=100){
				pathMoDash.setSeverity(severity);
			}
		}
	}
	
	/**
	 * Get all device vendor list
	 * @param request
	 * @return
	 */
	@RequestMapping(params="method=getVendorList")
	public @ResponseBody Map<String, Object> getVendorList(HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			List<Map<String,String>> returnMos = new ArrayList<Map<String,String>>();
			
			// Each vendor becomes a value/label pair for a selection list, the same string used
			// for both.
			List<String> vendors = nodeService.getAllDeviceVendor();
			for (int i = 0; i < vendors.size(); i++) {
				String vendor = vendors.get(i);
				Map<String,String> temp = new HashMap<String,String>();
				temp.put("value", vendor);
				temp.put("label", vendor);
				returnMos.add(temp);
			}
			map.put("success", "true");
			map.put("data", returnMos);
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	
	@RequestMapping(params="method=getInterfaceData")
	public @ResponseBody Map<String, Object> getInterfaceData(@RequestParam(value = "source") String sourceId,@RequestParam(value = "target") String targetId, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// The node comes from the shared HHNEConnection instance by its numeric id; a
			// non-numeric id throws NumberFormatException, which the catch reports.
			NodeInfo source = HHNEConnection.getInstance().getNode(Long.parseLong(sourceId));
			if(source!=null && source.getNodeinterfaces()!=null && source.getNodeinterfaces().size()!=0){
				List<Map<String,String>> sourceInter = new ArrayList<Map<String,String>>();
				Iterator<NodeInterface> sourceIter = source.getNodeinterfaces().iterator();
				while(sourceIter.hasNext()){
					NodeInterface inter = sourceIter.next();
					Map<String,String> temp = new HashMap<String,String>();
					temp.put("value", inter.getInterfaceId().toString());
					temp.put("label", inter.getName());
					// Interface colors follow the link rules: Up, Down, and unknown for any other
					// state.
					if(inter.getOperationalStatus().equalsIgnoreCase("Up")){
						temp.put("color", MapConstant.dafaultColorUp);
					}else if(inter.getOperationalStatus().equalsIgnoreCase("Down")){
						temp.put("color", MapConstant.dafaultColorDown);
					}else{
						temp.put("color", MapConstant.dafaultColorUnknown);
					}
					sourceInter.add(temp);
				}
				// The key is sent as "a_inferface", with this spelling; it is left out when the
				// node is missing or has no interfaces, and "success" is still "true".
				map.put("a_inferface", sourceInter);
			}
			NodeInfo target = HHNEConnection.getInstance().getNode(Long.parseLong(targetId));
			if(target!=null && target.getNodeinterfaces()!=null && target.getNodeinterfaces().size()!=0){
				List<Map<String,String>> targetInter = new ArrayList<Map<String,String>>();
				Iterator<NodeInterface> targetIter = target.getNodeinterfaces().iterator();
				while(targetIter.hasNext()){
					NodeInterface inter = targetIter.next();
					Map<String,String> temp = new HashMap<String,String>();
					temp.put("value", inter.getInterfaceId().toString());
					temp.put("label", inter.getName());
					if(inter.getOperationalStatus().equalsIgnoreCase("Up")){
						temp.put("color", MapConstant.dafaultColorUp);
					}else if(inter.getOperationalStatus().equalsIgnoreCase("Down")){
						temp.put("color", MapConstant.dafaultColorDown);
					}else{
						temp.put("color", MapConstant.dafaultColorUnknown);
					}
					targetInter.add(temp);
				}
				// Same spelling and absence rules as the source side, under "z_inferface".
				map.put("z_inferface", targetInter);
			}
			
			map.put("success", "true");
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	/**
	 * Add a new layer view
	 * @param mo
	 * @param request
	 * @return
	 */
	@RequestMapping(params="method=addView")
	public @ResponseBody Map<String, Object> addView(LayerViewMo mo, HttpServletRequest request) {
		// A denied request returns before the audit entry is created, so it is not audited.
		if(ProtectionUtil.deniedAccess(ContextContainer.getSessionUserProfile(), POWER)){
			return ProtectionUtil.DeniedMap;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryTopology, "{topology.addLayerView}: " + mo.getName(), "");
		ContextContainer.addAuditLog(auditLog);
		
		try {
			// Set first so the early "maxCount" return also reports success, with the flag telling
			// the client that nothing was saved.
			map.put("success", "true");
			//count the nodes that fall in the subnet
			List<NodeInfo> nodes = null;
			List<String> propertys = new ArrayList<String>();
			List<String> signeds = new ArrayList<String>();
			List<Object> values = new ArrayList<Object>();
			if(StringUtils.isNotEmpty(mo.getVendor())){
				propertys.add("vendor");
				signeds.add("=");
				values.add(mo.getVendor());
			}
			nodes = nodeService.getNodesByProperty(propertys,signeds,values);
			int count=0;
			if(nodes!=null){
				for(int i=0;i<nodes.size();i++){
					NodeInfo node = nodes.get(i);
					// Unlike getViewData, nodes without an IP count here, since only nodes with an
					// IP are tested against the subnet.
					if(!StringUtils.isEmpty(mo.getSubnet()) && !StringUtils.isEmpty(node.getIpAddress())){
						if(!Utility.isInIPRange(node.getIpAddress(), mo.getSubnet().replace("-", "/"))){
							continue;
						}
					}
					count++;
					// The 101st matching node stops the count and the view is not saved.
					if(count>100){
						map.put("flag", "maxCount");
						return map;
					}
				}
			}
			UserInfo userInfo = SessionUtils.getLoginUser(request.getSession());
			BeanCopier copy = BeanCopier.create(LayerViewMo.class, LayerView.class, false);
			LayerView view = new LayerView();
			copy.copy(mo, view, null);
			// The tenant always comes from the session user, never from the request.
			view.setTenantId(userInfo.getTenantId());
			this.layerService.save(view);
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
		}
		return map;
	}
	
	/**
	 * Delete given layer view
	 * @param mo
	 * @param request
	 * @return
	 */
	@RequestMapping(params="method=deleteView")
	public @ResponseBody Map<String, Object> deleteView(LayerViewMo mo, HttpServletRequest request) {
		if(ProtectionUtil.deniedAccess(ContextContainer.getSessionUserProfile(), POWER)){
			return ProtectionUtil.DeniedMap;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryTopology, "{topology.delLayerView}", "");
		ContextContainer.addAuditLog(auditLog);
		
		try {
			LayerView view = this.layerService.findById(mo.getId());
			// A view of another tenant is refused with a failed audit entry; the view name is
			// added to the audit entry only when the view exists.
			if(isOtherTenants(view, request)){
				auditLog.setStatus(AuditLogConstant.StatusFailure);
				return ProtectionUtil.DeniedMap;
			}
			if(view!=null){
				auditLog.setOperation("{topology.delLayerView}: " + view.getName());
			}
			this.layerService.delete(view);
			map.put("success", "true");
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
		}
		return map;
	}
	

	/**
	 * Save the update of a given view data
	 * @param request
	 * @return
	 */
	@RequestMapping(params="method=saveViewData")
	public @ResponseBody Map<String, Object> saveViewData(HttpServletRequest request) {
		if(ProtectionUtil.deniedAccess(ContextContainer.getSessionUserProfile(), POWER)){
			return ProtectionUtil.DeniedMap;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryTopology, "{topology.updateLayerData}", "");
		ContextContainer.addAuditLog(auditLog);
			 
		try {
			// Raw parameters are used; label, icon, layout and edge replace the view's values only
			// when they are non-empty.
			String viewId = request.getParameter("id");
			String viewLabel = request.getParameter("label");
			String viewIcon = request.getParameter("icon");
			String viewLayout = request.getParameter("layout");
			String viewEdge = request.getParameter("edge");
			
			LayerView view = this.layerService.findById(viewId);
			if(isOtherTenants(view, request)){
				auditLog.setStatus(AuditLogConstant.StatusFailure);
				return ProtectionUtil.DeniedMap;
			}
			if(view!=null){
				auditLog.setOperation("{topology.updateLayerData}: "+ view.getName());
				
				if(viewLabel!=null && StringUtils.isNotEmpty(viewLabel)){
					view.setLabel(viewLabel);
				}
				if(viewIcon!=null && StringUtils.isNotEmpty(viewIcon)){
					view.setIcon(viewIcon);
				}
				if(viewLayout!=null && StringUtils.isNotEmpty(viewLayout)){
					view.setLayout(viewLayout);
				}
				if(viewEdge!=null && StringUtils.isNotEmpty(viewEdge)){
					view.setEdge(viewEdge);
				}
			}
			
			String items = request.getParameter("items");
			String locations = request.getParameter("locations");
			// "items" must parse to a JSON array of paths and "locations" to a JSON array of
			// device positions; anything else fails the casts below and is caught.
			Object obj = JSONValue.parse(items);
			Object objLocation = JSONValue.parse(locations);
			List<LayerPathMo> pathItems = JSONUtil.getObjectFromJsonArray((JSONArray) obj,LayerPathMo.class); 
			List<LayerDeviceMo> deviceItems = JSONUtil.getObjectFromJsonArray((JSONArray) objLocation,LayerDeviceMo.class); 
			
			List<LayerPath> viewPaths = new ArrayList<LayerPath>();
			BeanCopier copyPath = BeanCopier.create(LayerPathMo.class, LayerPath.class, false);
			for (LayerPathMo layerPathMo : pathItems) {
				LayerPath path = new LayerPath();
				copyPath.copy(layerPathMo, path, null);
				// Every path and device is tagged with the requested view id, whatever the JSON
				// carried.
				path.setViewid(viewId);
				viewPaths.add(path);
			}
			
			List<LayerDevice> viewDevices = new ArrayList<LayerDevice>();
			BeanCopier copyDevice = BeanCopier.create(LayerDeviceMo.class, LayerDevice.class, false);
			for (LayerDeviceMo layerDeviceMo : deviceItems) {
				LayerDevice device = new LayerDevice();
				copyDevice.copy(layerDeviceMo, device, null);
				// Coordinates arrive as strings and are parsed to double; a non-numeric value
				// throws and aborts the save.
				device.setXmove(Double.parseDouble(layerDeviceMo.getXmove()));
				device.setYmove(Double.parseDouble(layerDeviceMo.getYmove()));
				device.setViewid(viewId);
				viewDevices.add(device);
			}
			
			// The view with its edited fields and the full new lists of paths and device positions
			// go to updatePathByView in a single call.
			layerService.updatePathByView(view,viewPaths,viewDevices);

			map.put("success", "true");
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
		}
		return map;
	}
	
}
