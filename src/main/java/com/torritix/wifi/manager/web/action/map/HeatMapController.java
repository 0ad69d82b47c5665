/*
 * Serves the heat-map screens through one Spring MVC URL. It reads and edits a hierarchy: a root,
 * its campuses, their buildings and their floors, with access points and walls placed on each
 * floor. Read handlers load entities through HeatMapService and copy them into view objects with
 * BeanCopier. They add live node state from HHNEConnection and alert counts from
 * CurrentAlertService, coloured with the logged-in user's severity colours. Save handlers first
 * register an audit entry with ContextContainer, then merge posted JSON into the stored children,
 * and mark the entry failed when an exception is caught. Each handler returns a map with a
 * "success" flag and its payload; most of them route caught errors through ExceptionUtils into
 * that same map.
 */
package com.torritix.wifi.manager.web.action.map;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.constant.MapConstant;
import com.torritix.wifi.manager.dbservice.alert.CurrentAlertService;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.dbservice.map.HeatMapService;
import com.torritix.wifi.manager.dbservice.user.UserCustomeService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.persistent.eo.ApRadioInterface;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserCustome;
import com.torritix.wifi.manager.persistent.eo.map.FloorAP;
import com.torritix.wifi.manager.persistent.eo.map.FloorWall;
import com.torritix.wifi.manager.persistent.eo.map.MapBuilding;
import com.torritix.wifi.manager.persistent.eo.map.MapCampus;
import com.torritix.wifi.manager.persistent.eo.map.MapFloor;
import com.torritix.wifi.manager.persistent.eo.map.MapRoot;
import com.torritix.wifi.manager.utils.JSONUtil;
import com.torritix.wifi.manager.utils.ListPageUtils;
import com.torritix.wifi.manager.utils.device.RealTimeRadioChannelThread;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.ApRadioInterfaceMO;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.fields.TableHeadMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.mo.fields.UrlMo;
import com.torritix.wifi.manager.web.mo.map.FloorapMo;
import com.torritix.wifi.manager.web.mo.map.FloorwallMo;
import com.torritix.wifi.manager.web.mo.map.MapAPmo;
import com.torritix.wifi.manager.web.mo.map.MapbuildingMo;
import com.torritix.wifi.manager.web.mo.map.MapcampusMo;
import com.torritix.wifi.manager.web.mo.map.MapfloorItemMo;
import com.torritix.wifi.manager.web.mo.map.MapfloorMo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import net.sf.cglib.beans.BeanCopier;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONValue;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * All handlers share this one path, and Spring picks among them by the "method" request parameter,
 * so each handler needs its own distinct method value.
 */
@Controller
@RequestMapping(value="data/heat/heatMap.do")
public class HeatMapController{
	/**
	 * Source of every map-hierarchy read and write below, from tree building through floor detail
	 * saves and home-page coverage rows.
	 */
	@Autowired
	private HeatMapService wirelessMapService;
	@Autowired
	private NodeService nodeService;
	/**
	 * Returns alert rows for one AP or a list of APs; the code reads only the first row, taking
	 * element 0 as the alert count and element 1 as a severity key.
	 */
	@Autowired
	private CurrentAlertService currentAlertservice;
	/**
	 * Resolves the logged-in user's customisation and turns a severity key into that user's colour
	 * string, which the handlers convert to a 0x-prefixed form.
	 */
	@Autowired
	private UserCustomeService customService;
	/**
	 * Column name that getHomeFloors turns into a link to monitorHeatmap carrying the defaultId
	 * parameter.
	 */
	private static String linkHeatMapParams="floorName";
	private Logger log = Logger.getLogger(HeatMapController.class);
	/**
	 * Builds the navigation tree as one XML string of nested node elements: root, then campuses,
	 * buildings and floors, with floors written as self-closed leaves. Only the first MapRoot
	 * returned is used; an empty list throws inside the try, and the failure is reported through
	 * ExceptionUtils instead of an "xml" entry.
	 */
	@RequestMapping(params="method=getRightTree")
	@ResponseBody
	public Map<String, Object> getRightTreeNetwork(ModelMap model) {
		Map<String, Object> map = new HashMap<String, Object>();
		try{ 
			List<MapRoot> listMapRoot= wirelessMapService.getAllMapRoot();
			MapRoot root = listMapRoot.get(0);			
			// An empty root label falls back to the localized message flex.wifi.barleftRoot, and
			// an empty path becomes an empty attribute. Labels are XML-escaped here, while icon,
			// path, id and layer are concatenated as they are.
			StringBuffer nodes = new StringBuffer("<node label=\""+StringEscapeUtils.escapeXml(StringUtils.isNotEmpty(root.getLabel())?root.getLabel():SpringUtils.getMessage("flex.wifi.barleftRoot", null))+"\" path=\""+(StringUtils.isNotEmpty(root.getPath())?root.getPath():"")+"\" icon=\""+ root.getIcon() +"\" id=\""+root.getId()+"\" layer=\""+root.getLayer()+"\">");
			for (MapCampus capert : root.getMapcampuss()) {
				  nodes.append("<node label=\""+StringEscapeUtils.escapeXml(capert.getLabel())+"\" icon=\""+capert.getIcon()+"\" id=\""+capert.getId()+"\" path=\""+capert.getPath()+"\" layer=\""+capert.getLayer()+"\">");
				  for (MapBuilding mapBuilding : capert.getMapbuildings()) {
					  nodes.append("<node label=\""+StringEscapeUtils.escapeXml(mapBuilding.getLabel())+"\" icon=\""+mapBuilding.getIcon()+"\" id=\""+mapBuilding.getId()+"\" path=\""+mapBuilding.getPath()+"\" layer=\""+mapBuilding.getLayer()+"\">");							  
					  for (MapFloor floor : mapBuilding.getMapfloors()) {
						 nodes.append("<node label=\""+StringEscapeUtils.escapeXml(floor.getLabel())+"\" icon=\""+floor.getIcon()+"\" id=\""+floor.getId()+"\" path=\""+floor.getPath()+"\" layer=\""+floor.getLayer()+"\"/>");							 
					  }
					  // Each closing tag matches the opening tag appended one level up; dropping
					  // or moving one makes the resulting XML unbalanced.
					  nodes.append("</node>");
				  }
				 nodes.append("</node>");
				}
			nodes.append("</node>");
			map.put("success","true");
			map.put("xml", nodes.toString());  
		}catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	/**
	 * Returns one view object per campus that getAllMapCampus("0") yields, each with alert status,
	 * colour and a two-part tooltip. The id argument is not used for the query and is only echoed
	 * back as nodes.id, so the client can match the answer to its request.
	 */
	@RequestMapping(params="method=getCampuss")
	@ResponseBody
	public Map<String, Object> getCampuss(@RequestParam("id")Integer id,ModelMap model) {
		Map<String, Object> map = new HashMap<String, Object>();
		try{ 
			UserCustome userCustome=customService.getUserCustomerByLoginUser();
			log.info("method=getCampuss");
			List<MapcampusMo> listCampusMo=new ArrayList<MapcampusMo>();
			// One copier is created per request and reused for every campus; only properties with
			// matching names and types are copied.
			BeanCopier copy2 = BeanCopier.create(MapCampus.class, MapcampusMo.class, false);
			for (MapCampus mapCampus : wirelessMapService.getAllMapCampus("0")) {
				MapcampusMo campusMo=new MapcampusMo();
				copy2.copy(mapCampus, campusMo, null);			
				List<Object[]> list=new ArrayList<Object[]>();
				List<Long> macList=new ArrayList<Long>();
				// Walks every floor of every building so the campus alert figure covers all APs
				// placed anywhere under it.
				for (MapBuilding building : mapCampus.getMapbuildings()) {
					for (MapFloor floor : building.getMapfloors()) {
						for (FloorAP ap :floor.getFlooraps()) {
							if (!macList.contains(ap.getMacAddress())) {
								macList.add(ap.getApId());
							}
						}
					}
				}
				// The alert query runs only when at least one AP id was gathered; otherwise list
				// stays empty, and status and scolor keep whatever the copier set.
				if (macList.size()!=0) {
					list = currentAlertservice.getApAlertCount(macList);
				}
				if(list.size()>0){
					Object[] alertsCount=list.get(0);			
					campusMo.setStatus(alertsCount[0].toString());
					// The user colour loses its first character and gains "0x". For example, a
					// returned value "#FF8800" becomes "0xFF8800".
					campusMo.setScolor("0x"+customService.getUserSeverityColors(userCustome,alertsCount[1].toString()).substring(1));
				}
				
				// Both tooltip builders receive the colour as it stands, so an empty alert list
				// passes along the copied scolor value.
				String mainTip=MapConstant.getCampusTooltipHeatMap(mapCampus, campusMo.getScolor(),wirelessMapService);
				String alarmTip=MapConstant.getDeviceAlarmTooltip(mapCampus.getLabel(),campusMo.getScolor(),list,customService,userCustome);
				campusMo.setTooltip(mainTip + "|||" + alarmTip);
				listCampusMo.add(campusMo);
			}
			// Raw maps are used for the payload: "id" echoes the request, and "items" holds the
			// converted campuses.
			Map temp=new HashMap();
			temp.put("id", id);
			temp.put("items", listCampusMo);
			map.put("success","true");
			map.put("nodes", temp);  
		}catch(Exception e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}  
		return map;
	}
	
	/**
	 * Same flow as getCampuss one level down: buildings of the campus with this id, each with
	 * alert status and colour summed over the APs on all of its floors, plus a tooltip.
	 */
	@RequestMapping(params="method=getBuilding")
	@ResponseBody
	public Map<String, Object> getBuilding(@RequestParam("id")Integer id,ModelMap model) {
		Map<String, Object> map = new HashMap<String, Object>();
		try{ 
			UserCustome userCustome=customService.getUserCustomerByLoginUser();
			log.info("method=getBuilding:"+id);
			List<MapbuildingMo> listBuildingMo= new ArrayList<MapbuildingMo>();
			BeanCopier copy2 = BeanCopier.create(MapBuilding.class, MapbuildingMo.class, false);
			for (MapBuilding mapBuilding : wirelessMapService.getMapBuildingsByCarpetId(id)) {
				MapbuildingMo buildingMo=new MapbuildingMo();
				copy2.copy(mapBuilding, buildingMo, null);
				List<Object[]> list=new ArrayList<Object[]>();
				List<Long> macList=new ArrayList<Long>();
				for (MapFloor floor : mapBuilding.getMapfloors()) {
					for (FloorAP ap :floor.getFlooraps()) {
						if (!macList.contains(ap.getMacAddress())) {
							macList.add(ap.getApId());
						}
					}
				}
				// Skips the alert service when the building has no placed APs, leaving the
				// building without a status.
				if (macList.size()!=0) {
					list = currentAlertservice.getApAlertCount(macList);					
				}
				
				if(list.size()>0){					
					Object[] alertsCount=list.get(0);				
					buildingMo.setStatus(alertsCount[0].toString());
					buildingMo.setScolor("0x"+customService.getUserSeverityColors(userCustome,alertsCount[1].toString()).substring(1));
				}
				
				String mainTip=MapConstant.getBuildingTooltipHeatMap(mapBuilding, buildingMo.getScolor(),wirelessMapService);
				String alarmTip=MapConstant.getDeviceAlarmTooltip(mapBuilding.getLabel(),buildingMo.getScolor(),list,customService,userCustome);
				buildingMo.setTooltip(mainTip + "|||" + alarmTip);
				listBuildingMo.add(buildingMo);
			}
			Map temp=new HashMap();
			temp.put("id", id);
			temp.put("items", listBuildingMo);
			map.put("success","true");
			map.put("nodes", temp);  
		}catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}  
		return map;
	}
	
	/**
	 * Lists the floors of one building with per-floor counters, and nests each placed AP under its
	 * floor as an item coloured by live device status.
	 */
	@RequestMapping(params="method=getFloors")
	@ResponseBody
	public Map getFloors(@RequestParam("id") Integer id,ModelMap model) {
		Map<String, Object> map = new HashMap<String, Object>();
		try{
			log.info("method=getFloors:"+id);
		    List<MapfloorMo> listFloorMo=new ArrayList<MapfloorMo>();
		    BeanCopier copy2 = BeanCopier.create(MapFloor.class, MapfloorMo.class, false);
			// If the id matches no building, the next line's call fails and the error is returned
			// through ExceptionUtils.
			MapBuilding mapBuilding=wirelessMapService.getMapBuildingById(id);
			Set<MapFloor> mapFloors=mapBuilding.getMapfloors();
				for(MapFloor floor: mapFloors){
				MapfloorMo floorMo=new MapfloorMo();
				Integer floorId=floor.getId();
				copy2.copy(floor, floorMo, null);
				// The AP total counts placement records on the floor. The down figure is that
				// total minus the service's up count; for example, 12 placed APs with 9 up give
				// anRadios 3.
				int totalAps=floor.getFlooraps().size();
				floorMo.setTotalAps(totalAps);
				int downAps = totalAps - wirelessMapService.getTotalUpApForFloor(new Integer[]{floorId}).intValue();  
			    floorMo.setAnRadios(downAps);
				int totalAlarms=wirelessMapService.getTotalAlarmsForFloor(floorId);
				floorMo.setCriticalRadioAlarms(totalAlarms);
				int totalClient=wirelessMapService.getTotalClientsForFloor(new Integer[]{floorId});
				floorMo.setAnClients(totalClient);
				listFloorMo.add(floorMo);
				for (FloorAP ap: floor.getFlooraps()) {
					 MapfloorItemMo mo=new MapfloorItemMo();
					 BeanCopier copy3 = BeanCopier.create(FloorAP.class, MapfloorItemMo.class, false);
					 copy3.copy(ap, mo, null);
					 // An AP unknown to HHNEConnection keeps the colour copied from the placement
					 // record; a known one gets the colour configured under "pie.device.status."
					 // plus its status.
					 NodeInfo node=HHNEConnection.getInstance().getNode(ap.getApId());
					 if (node!=null) {
						 mo.setColor(PropertiesUtils.getPropertyValue("pie.device.status." + node.getStatus()));
					 }
					 floorMo.getItems().add(mo);
					}
			}
		    Map temp = new HashMap();
		    temp.put("id", id);
		    temp.put("items", listFloorMo);
		    map.put("success", "true");
		    map.put("nodes", temp);  
		}catch(Throwable e){
			if(PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}  
		return map;
	}
	
	/**
	 * Returns the full detail of one floor for drawing: its walls, its placed APs with live data,
	 * scale and unit.
	 */
	@RequestMapping(params="method=getFloorsDtl")
	@ResponseBody
	public Map getFloorsDtl(@RequestParam("id") Integer id,ModelMap model) {
		Map<String, Object> map = new HashMap<String, Object>();
		try{
			UserCustome userCustome=customService.getUserCustomerByLoginUser();
			log.info("method=getFloorsDtl:"+id);
			MapFloor mapfloor=wirelessMapService.getMapFloorById(id);
			
			// Walls are copied field by field with no further lookups.
			BeanCopier copy2 = BeanCopier.create(FloorWall.class, FloorwallMo.class, false);
			List<FloorwallMo> lstFloorWalls=new ArrayList<FloorwallMo>();
			for (FloorWall wall: mapfloor.getFloorwalls()) {
				FloorwallMo wallmo=new FloorwallMo();
				copy2.copy(wall, wallmo, null);
				lstFloorWalls.add(wallmo);
			}
			
			BeanCopier copy1 = BeanCopier.create(FloorAP.class, FloorapMo.class, false);
			List<FloorapMo> lstFloorAPs=new ArrayList<FloorapMo>();
			for (FloorAP ap: mapfloor.getFlooraps()) {
				FloorapMo apmo=new FloorapMo();
				copy1.copy(ap, apmo, null);
				// Defaults ensure an AP that the node cache does not know still reaches the
				// client, with empty status and colour and flag "0".
				apmo.setScolor("");
				apmo.setStatus("");
				apmo.setFlag("0");
				// The copied apId is used to fetch the live node. When the node is found, its
				// status becomes both the colour lookup key and the flag.
				NodeInfo node=HHNEConnection.getInstance().getNode(apmo.getApId());
				if (node!=null) {
					apmo.setColor(PropertiesUtils.getPropertyValue("pie.device.status." + node.getStatus()));
					apmo.setFlag(node.getStatus());
					List<Object[]> list = new ArrayList<Object[]>();
					// Alert counts are fetched per node here, unlike the list query used for
					// campuses and buildings.
					list = currentAlertservice.getApAlertCount(node.getNodeId());
					if (list.size() > 0) {
						Object[] alertsCount = list.get(0);					
						apmo.setStatus(alertsCount[0].toString());
						apmo.setScolor("0x"	+ customService.getUserSeverityColors(userCustome,alertsCount[1].toString()).substring(1));
					}
					 
					String mainTip=MapConstant.getDeviceTooltipHeatMap(node, apmo.getScolor(),wirelessMapService.getAPClientsCountByProtocol(node.getNodeId()));
					String alarmTip=MapConstant.getDeviceAlarmTooltip(node.getName(),apmo.getScolor(),list,customService,userCustome);
					apmo.setTooltip(mainTip + "|||" + alarmTip);
					// MAC, name and IP from the live node overwrite the values copied from the
					// placement record.
					apmo.setMacAddress(node.getMacAddress());
					apmo.setApName(node.getName());
					apmo.setIpAddress(node.getIpAddress());
					Iterator<ApRadioInterface> iter=node.getApradiointerfaces().iterator();
					while (iter.hasNext()) {
						ApRadioInterfaceMO type=new ApRadioInterfaceMO();
						ApRadioInterface mode= iter.next();
						BeanCopier copy3 = BeanCopier.create(ApRadioInterface.class, ApRadioInterfaceMO.class, false);
						copy3.copy(mode,type, null); 
						// Each radio's mode is turned into a display label through the
						// wifi.map.radio property group; callers compare these labels with "2.4G"
						// and "5G".
						String radio=PropertyCache.getPropertyLable("wifi.map.radio", mode.getMode());
						type.setType(radio);
						apmo.getApradiointerfaces().add(type);
					}					 								
				}					
				lstFloorAPs.add(apmo);
			}
			
			Map temp = new HashMap();
			temp.put("id", id);
			temp.put("scale", mapfloor.getScale());
			temp.put("unit", mapfloor.getUnit());
			temp.put("aps",  lstFloorAPs);
			temp.put("walls",lstFloorWalls);
		    map.put("nodes", temp);
		    map.put("success", "true");
		}catch(Throwable e){
			if(PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}  
		return map;
	}
	
	/**
	 * Saves the root node bound from request parameters. Layer and icon are forced to 3 and
	 * "rootClass" whatever the client sent; campuses use layer 0, buildings 1 and floors 2.
	 */
	@RequestMapping(params="method=saveMapcarpet")
	@ResponseBody
	public Map<String, Object> saveMapcarpet(MapRoot maproot,HttpServletRequest request){
		Map<String, Object> map=new HashMap<String,Object>();
		// The audit entry is registered before the try, so it exists whether the save succeeds or
		// fails, and its status is set in each branch.
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryTopology, "{heatmap.saveRoot}:" + maproot.getLabel(), "");
		ContextContainer.addAuditLog(auditLog); 
		try{
			log.info("method=saveMapcarpet:"+maproot.getLabel()+":"+maproot.getIcon());
			maproot.setLayer(Short.valueOf("3"));
			maproot.setIcon("rootClass");
			wirelessMapService.saveOrUpdateMapRoot(maproot);
			map.put("success", "true");	
			auditLog.setStatus(AuditLogConstant.StatusSuccess);
			auditLog.setDescription("");
		}catch(Throwable e){			
			if(PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);	
			ExceptionUtils.setExceptionMessage(e,map);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
		}
		return map;
	}
	
	/**
	 * Merges the posted campus array into the campuses of root "id": matched campuses keep their
	 * stored data but take the new X and Y, unmatched stored ones are deleted, and unmatched
	 * posted ones are added as new.
	 */
	@RequestMapping(params="method=saveCampuss")
	@ResponseBody
	public Map saveCampuss(HttpServletRequest request){		
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryTopology, "{heatmap.saveCampus}", "");
		ContextContainer.addAuditLog(auditLog); 
		Map<String, Object> map = new HashMap<String, Object>();
		try{
			log.info("method=saveCampuss:"+request.getParameter("id"));
			Integer id=Integer.parseInt(request.getParameter("id"));
			MapRoot maproot=wirelessMapService.getMapRootById(id);
			String json=request.getParameter("items");
			// An items value under five characters, such as "[]", is treated as "no campuses": the
			// whole set is cleared and saved.
			if (json.length()<5) {
				maproot.getMapcampuss().clear();
				wirelessMapService.saveMapCampuss(maproot,maproot.getMapcampuss());
			}else {
				Object obj=JSONValue.parse(json);
				List<MapCampus> mapCampuss=JSONUtil.getObjectFromJsonArray((JSONArray) obj, MapCampus.class);
				List<MapCampus> needDeleteCampuss=new ArrayList<MapCampus>();
				
				Set<MapCampus> oldCampuss=maproot.getMapcampuss();
				// Example: stored ids {1,2,3} and posted ids {2,3,null}. Campus 1 goes to the
				// delete list, 2 and 3 get new coordinates, and the null-id entry stays in the
				// posted list as new.
				for (MapCampus oldCampus : oldCampuss) {
					boolean isExists=false;
					MapCampus existsCampus=null;
					for (MapCampus campus : mapCampuss) {
						if (oldCampus.getId().equals(campus.getId())) {
							isExists=true;
							oldCampus.setX(campus.getX());
							oldCampus.setY(campus.getY());	
							existsCampus=campus;
							break;
						}
					}
					if (!isExists) {						
						needDeleteCampuss.add(oldCampus);
					}else {
						// Removing the matched entry from the posted list after the inner loop has
						// ended leaves only the new campuses in that list.
						mapCampuss.remove(existsCampus);
					}
				}
				// Deletions are applied after the loop, because removing from the set while
				// iterating it with for-each would throw ConcurrentModificationException.
				oldCampuss.removeAll(needDeleteCampuss);				
				
				// New campuses get their parent, icon, layer 0, creation and update times and type
				// "0" before being joined to the set.
				for (MapCampus campus : mapCampuss) {	
					log.info("method=saveCampus:"+campus.getLabel());
					campus.setRoot(maproot);				
					campus.setIcon("campusClass");
					campus.setLayer(Short.valueOf("0"));
					campus.setCreateTime(new Date());
					campus.setUpdateTime(new Date());
					campus.setType("0");
				}				
				
				oldCampuss.addAll(mapCampuss);
				// The root gets a fresh HashSet holding kept and new campuses; the service
				// receives the delete list separately.
				maproot.setMapcampuss(new HashSet<MapCampus>(oldCampuss));
				log.info("needDeleteCampus:"+needDeleteCampuss.size());
				wirelessMapService.saveMapCampuss(maproot,needDeleteCampuss);
			}			
			map.put("success", "true");
		}catch(Exception e){
			if(PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
			ExceptionUtils.setExceptionMessage(e,map);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
		}
		return map;
	}
	
	/**
	 * Same merge as saveCampuss, for the buildings of campus "id". New buildings get the campus
	 * link, icon "buildingClass" and layer 1, but no timestamps.
	 */
	@RequestMapping(params="method=saveBuilding")
	@ResponseBody
	public Map saveBuilding(HttpServletRequest request){		
		Map<String, Object> map = new HashMap<String, Object>();
		try{
			// Here the audit entry is created inside the try and marked successful at once; the
			// catch replaces it if anything fails.
			AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryTopology, "{heatmap.saveBuilding}", "");
			ContextContainer.addAuditLog(auditLog); 
			auditLog.setStatus(AuditLogConstant.StatusSuccess);
			auditLog.setDescription("");
			log.info("method=saveBuilding:"+request.getParameter("id"));
			Integer id=Integer.parseInt(request.getParameter("id"));
			MapCampus mapcampus=wirelessMapService.getMapCampusById(id);
			String json=request.getParameter("items");
			// Under five characters clears every building of the campus, as in saveCampuss.
			if (json.length()<5) {
				mapcampus.getMapbuildings().clear();
				wirelessMapService.saveMapBuildings(mapcampus,mapcampus.getMapbuildings());
			}else {
				Object obj=JSONValue.parse(json);
				List<MapBuilding> mapBuildings=JSONUtil.getObjectFromJsonArray((JSONArray) obj, MapBuilding.class);
				List<MapBuilding> needDeleteBuildings=new ArrayList<MapBuilding>();
				Set<MapBuilding> oldBuildings=mapcampus.getMapbuildings();
				
				for (MapBuilding oldBuilding : oldBuildings) {
					boolean isExists=false;
					MapBuilding existsBuilding=null;
					for (MapBuilding building : mapBuildings) {
						if (oldBuilding.getId().equals(building.getId())) {
							isExists=true;
							oldBuilding.setX(building.getX());
							oldBuilding.setY(building.getY());	
							existsBuilding=building;
							break;
						}
					}
					if (!isExists) {						
						needDeleteBuildings.add(oldBuilding);
					}else {
						mapBuildings.remove(existsBuilding);
					}
				}
				oldBuildings.removeAll(needDeleteBuildings);
				
				// Only the posted entries left after the matching loop are treated as new
				// buildings.
				for (MapBuilding building : mapBuildings) {	
					log.info("method=saveBuilding:"+building.getLabel());
					building.setMapcampus(mapcampus);				
					building.setIcon("buildingClass");
					building.setLayer(Short.valueOf("1"));
				}
				oldBuildings.addAll(mapBuildings);				
				mapcampus.setMapbuildings(new HashSet<MapBuilding>(oldBuildings));
				log.info("needDeleteBuildings:"+needDeleteBuildings.size());
				wirelessMapService.saveMapBuildings(mapcampus,needDeleteBuildings);
			}			
			map.put("success", "true");
		}catch(Exception e){
			if(PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			// Failure is written straight into the response as success "false" plus the exception
			// message, without ExceptionUtils.
			map.put("success", "false");
			map.put("message", e.getMessage());	
			// Clears every audit entry held in the context for this request and registers a single
			// "Update Building" entry marked failed.
			ContextContainer.getAuditLog().clear();
			AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryTopology, "Update Building", "");
			ContextContainer.addAuditLog(auditLog); 
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
		}
		return map;
	}
	
	/**
	 * Merges the posted floor array into the floors of building "id". Matched floors are fully
	 * overwritten from the posted data, then their structural fields are reset.
	 */
	@RequestMapping(params="method=saveFloors")
	@ResponseBody
	public Map<String, Object> saveFloors(HttpServletRequest request){
		Map<String, Object> map = new HashMap<String, Object>();
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryTopology, "{heatmap.saveFloor}", "");
		ContextContainer.addAuditLog(auditLog); 
		try{
			log.info("method=saveFloors:"+request.getParameter("id"));
			Integer id=Integer.parseInt(request.getParameter("id"));
			MapBuilding mapbuilding=wirelessMapService.getMapBuildingById(id);
			String json=request.getParameter("items");
			// The test is reversed compared with the campus and building saves: an items string of
			// exactly five characters takes the delete branch here, whereas those methods would
			// parse it.
			if (json.length()>5) {
				Object obj=JSONValue.parse(json);
				List<MapFloor> mapFloors=JSONUtil.getObjectFromJsonArray((JSONArray) obj, MapFloor.class);
				Set<MapFloor> oldMapFloors=mapbuilding.getMapfloors();
				List<MapFloor> neddDeleteMapFloors=new ArrayList<MapFloor>();
				
				// A same-class copier copies every property the posted floor has, null values
				// included, onto the stored floor.
				BeanCopier copy2 = BeanCopier.create(MapFloor.class, MapFloor.class, false);
				for (MapFloor oldFloors : oldMapFloors) {
					boolean isExists=false;
					MapFloor existsfloors=null;
					for (MapFloor floors : mapFloors) {
						if(floors.getId().equals(oldFloors.getId())){
							isExists=true;
							existsfloors=floors;	
							// The lines after this copy restore the building link, icon and layer,
							// and rebuild path and label from the posted url and floorName.
							copy2.copy(floors, oldFloors, null);						
							oldFloors.setMapbuilding(mapbuilding);				
							oldFloors.setIcon("floorClass");
							oldFloors.setLayer(Short.valueOf("2"));
							oldFloors.setPath(floors.getUrl());
							oldFloors.setLabel(floors.getFloorName());
							break;
						}
					}
					if(!isExists){
						neddDeleteMapFloors.add(oldFloors);
					}else{
						mapFloors.remove(existsfloors);
					}
				}
				// Stored floors missing from the post are dropped from the set and also passed to
				// the service as the delete list.
				oldMapFloors.removeAll(neddDeleteMapFloors);
				
				for (MapFloor floor : mapFloors) {
					log.info("method=saveFloors"+floor.getLabel());
					floor.setMapbuilding(mapbuilding);			
					floor.setIcon("floorClass");
					floor.setPath(floor.getUrl());
					floor.setLayer(Short.valueOf("2"));
					floor.setLabel(floor.getFloorName());
				}
				oldMapFloors.addAll(mapFloors);
				wirelessMapService.saveMapFloors(oldMapFloors,neddDeleteMapFloors);
			}else {
				// A short items string deletes all floors of the building through a dedicated
				// service call.
				wirelessMapService.deleteMapFloorByBuildingId(mapbuilding,id);
			}			
			map.put("success", "true");
		}catch(Exception e){
			if(PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			log.error(e);
			ExceptionUtils.setExceptionMessage(e,map);
		}
		return map;
	}
	
	/**
	 * Saves a floor's scale, unit, walls and AP placements in one service call. The audit entry
	 * starts as successful and is switched to failure in the catch.
	 */
	@RequestMapping(params="method=saveFloorDtl")
	@ResponseBody
	public Map<String, Object> saveFloorDtl(HttpServletRequest request){
		Map<String, Object> map = new HashMap<String, Object>();
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryTopology, "{heatmap.saveFloorDtl}", "");
		ContextContainer.addAuditLog(auditLog); 
		auditLog.setStatus(AuditLogConstant.StatusSuccess);
		try{			
			log.info("method=saveFloorDtl,id:"+request.getParameter("id"));
			log.info("method=saveFloorDtl,scale:"+request.getParameter("scale"));
			Integer id=Integer.parseInt(request.getParameter("id"));
			MapFloor mapfloor=wirelessMapService.getMapFloorById(id);
			// Scale and unit change only when a non-blank value is sent. A non-numeric scale
			// throws NumberFormatException, which is reported as a failure.
			if (!StringUtils.isBlank(request.getParameter("scale"))) {
				mapfloor.setScale(Double.valueOf(request.getParameter("scale")));	
			}
			if (!StringUtils.isBlank(request.getParameter("unit"))) {
				mapfloor.setUnit(request.getParameter("unit"));
			}
			
			
			String walls=request.getParameter("walls");
			log.info("walls:"+request.getParameter("walls"));
			
			List<FloorWall> floorwalls=new ArrayList<FloorWall>();
			// The literal "{}" means no walls; any other value must parse to a JSON array, or the
			// cast fails and the save is reported as failed.
			if (!"{}".equals(walls)) {
				Object objwalls=JSONValue.parse(walls);
				floorwalls=JSONUtil.getObjectFromJsonArray((JSONArray) objwalls, FloorWall.class);				
			}			
			
			String aps=request.getParameter("aps");
			log.info("aps:"+request.getParameter("aps"));
			
			List<FloorAP> flooraps=new ArrayList<FloorAP>();
			if (!"{}".equals(aps)) {
				Object objaps=JSONValue.parse(aps);
				flooraps=JSONUtil.getObjectFromJsonArray((JSONArray) objaps, FloorAP.class);
			}
			
			// Floor, APs and walls go to the service together, so the floor's detail is saved by
			// one call.
			wirelessMapService.saveMapFloorAndDtl(mapfloor,flooraps,floorwalls);			
			
			map.put("success", "true");
		}catch(Exception e){
			if(PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
			ExceptionUtils.setExceptionMessage(e,map);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
		}
		return map;
	}
	
	/**
	 * Lists every floor as an id with a "Campus > Building > Floor" label, for example "North > B2
	 * > Level 1". There is no try here, so an exception reaches Spring instead of the response
	 * map.
	 */
	@RequestMapping(params="method=getFloorJSON")
	@ResponseBody
	public Map<String, Object> getFloorJSON(HttpServletRequest request) {
		List<MapFloor> listFloors=wirelessMapService.getAllMapFloor();
		List<PropertyMo> listPm = new ArrayList<PropertyMo>();
		for(MapFloor mapFloor : listFloors) {
			PropertyMo pm = new PropertyMo(mapFloor.getId().toString(), mapFloor.getMapbuilding().getMapcampus().getLabel()+" > " + mapFloor.getMapbuilding().getLabel() + " > " + mapFloor.getLabel());
			listPm.add(pm);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// "success" is a Boolean here, while several other handlers store the string "true".
		map.put("success", true);
		map.put("list", listPm);
		return map;
	}
	
	/**
	 * Returns the buildings of a campus or the floors of a building as value/label pairs.
	 * 
	 * @param request
	 * @return
	 */
	@RequestMapping(params="method=getFloorByStep")
	@ResponseBody
	public Map<String, Object> getFloorByStep(HttpServletRequest request) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("success", true);
			List<Object> listReturn = new ArrayList<Object>();
			// The campus filter takes precedence when both parameters are sent; with neither, the
			// list stays empty and success is still true.
			if (request.getParameter("f_eq_mapbuilding_mapcampus_id") != null) {
				List<MapBuilding> buildings = wirelessMapService.getMapBuildingsByCarpetId(Integer.valueOf(request.getParameter("f_eq_mapbuilding_mapcampus_id").toString()));
				for (MapBuilding building: buildings) {
					Map<String, Object> temp = new HashMap<String, Object>();
					temp.put("value",building.getId());
					temp.put("label",building.getLabel());
					listReturn.add(temp);
				}
			} else if (request.getParameter("f_eq_mapbuilding_id") != null) {
				List<MapFloor> floors = wirelessMapService.getMapFloorByBuildingId(Integer.valueOf(request.getParameter("f_eq_mapbuilding_id").toString()));
				for (MapFloor floor : floors) {
					Map<String, Object> temp = new HashMap<String, Object>();
					temp.put("value", floor.getId());
					temp.put("label", floor.getLabel());
					listReturn.add(temp);
				}
			}
			map.put("list", listReturn);
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	/**
	 * 	Home page table of the ten AP coverage areas with the most clients.
	 * @param request
	 * @return
	 */
	@RequestMapping(params="method=homeFloors")
	@ResponseBody
	public Map<String, Object> getHomeFloors(HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			List<TableHeadMo> grids=new ArrayList<TableHeadMo>();
			// The column list comes from a comma-separated property; each name becomes one table
			// header.
			String columns = PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource, PropertiesUtils.KeyHeatMapHomeColumns, false);
			for (String columName:columns.split(",")) {
				String sortBy="number";
				// floorName sorts by pinyin and every other column sorts numerically.
				if("floorName".equals(columName)){
					sortBy="pinyin";
				}
				TableHeadMo head=new TableHeadMo("heatmap",columName,sortBy);									
				if(linkHeatMapParams.equals(columName)){
					UrlMo url=new UrlMo();
					url.setUrl("monitorHeatmap");
					url.setParams("defaultId");
					head.setUrl(url);
				}
				grids.add(head);
			}
			
			TableMo table=new TableMo("",null,grids);
			map.put("table", table);			
			List listMap = wirelessMapService.getAPcoverageAreas();
			// Rows are sorted by clientCount in descending order, so the first rows have the most
			// clients.
			ListPageUtils.sortReversedList("clientCount", listMap);
			List listShow=null;
			// Only the first ten rows are kept; for example, 14 areas yield rows 0 to 9, and 10 or
			// fewer are passed through unchanged.
			if (listMap.size()>10) {
				listShow=new ArrayList();
				for (int i = 0; i < 10; i++) {
					listShow.add(listMap.get(i));
				}
			}else {
				listShow=listMap;
			}						
			table.setTbody(listShow);
			map.put("success", true);
		} catch (Throwable e) {
			if(PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		} 
		return map;
	}
	
	@RequestMapping(params="method=getApList")
	@ResponseBody
	public Map<String, Object> getApList(HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			String listApKeys=request.getParameter("listAp");
			List<String> currentViewList = new ArrayList<String>();
			// listAp is a comma-separated list of node ids; when it is empty or missing, nothing
			// is excluded.
			if (StringUtils.isNotEmpty(listApKeys)) {
				currentViewList.addAll(Arrays.asList(listApKeys.split(",")));
			}
			List<Long> existApList = new ArrayList<Long>();// apId
			List<FloorAP> aps =wirelessMapService.getAllfloorAP();// APs already placed on floors
			for (FloorAP ap : aps) {
				if(currentViewList.contains(ap.getApId())){
					existApList.add(ap.getApId());
					currentViewList.remove(ap.getApId().toString());				
				}
			}	
			// Every id still in currentViewList is parsed to Long and added to the exclusion list;
			// a non-numeric id throws, and the error is reported.
			for (String tempId : currentViewList) {
				existApList.add(Long.parseLong(tempId));
			}
			
			List<MapAPmo> listAps = new ArrayList<MapAPmo>();
			
			//Get params from UI
			String name = request.getParameter("name");			
			String apIp = request.getParameter("apIp");
			String acIp = request.getParameter("acIp");
			String location = request.getParameter("localtion");	
			// The device-type filter "2,6" is passed as the fifth search criterion, after name, AP
			// IP, AC IP and location.
			String type="2,6";
			
			List<NodeInfo> listAp = nodeService.getNodesByHeatMapSearch(new String[]{name,apIp,acIp,location,type});
			int totalRadioCount=0;
			for (NodeInfo ap : listAp) {				
				// Nodes without any radio interface are skipped entirely.
				if(ap.getApradiointerfaces().size()==0){
					continue;
				}
				MapAPmo mapAp = new MapAPmo();
				mapAp.setId(ap.getNodeId());
				mapAp.setApId(ap.getNodeId());
				// Device type "6" gets the "fatapClass" icon; the other types keep the icon the
				// view object starts with.
				if (ap.getDeviceType().equalsIgnoreCase("6")) {
					mapAp.setIcon("fatapClass");
				}
				// Name, vendor, location and AC IP are set only when non-empty, so blank values
				// leave the view object's defaults.
				if(org.hibernate.tool.hbm2x.StringUtils.isNotEmpty(ap.getName()))
					mapAp.setLabel(ap.getName());
				if(org.hibernate.tool.hbm2x.StringUtils.isNotEmpty(ap.getVendor()))
					mapAp.setVendor(ap.getVendor());
				mapAp.setIpAddress(ap.getIpAddress());
				mapAp.setMacAddress(ap.getMacAddress());
				if(org.hibernate.tool.hbm2x.StringUtils.isNotEmpty(ap.getLocation()))
					mapAp.setLocation(ap.getLocation());
				if(org.hibernate.tool.hbm2x.StringUtils.isNotEmpty(ap.getName()))
					mapAp.setApName(ap.getName());
				if(ap.getParent()!=null && org.hibernate.tool.hbm2x.StringUtils.isNotEmpty(ap.getParent().getIpAddress()))
					mapAp.setAcIp(ap.getParent().getIpAddress());			
				// Channels are reset to empty strings; live channels are fetched separately
				// through getLabelForAp.
				mapAp.setChannel("");
				mapAp.setChannel24G("");
				mapAp.setChannel5G("");
				Iterator<ApRadioInterface> iter=ap.getApradiointerfaces().iterator();
				while (iter.hasNext()) {
					totalRadioCount++;
					ApRadioInterfaceMO mo=new ApRadioInterfaceMO();
					ApRadioInterface mode=iter.next();
					BeanCopier copy3 = BeanCopier.create(ApRadioInterface.class, ApRadioInterfaceMO.class, false);
					copy3.copy(mode, mo, null); 
					String radio=PropertyCache.getPropertyLable("wifi.map.radio", mode.getMode());
					mo.setType(radio);
					mapAp.getApradiointerfaces().add(mo);					
				}
				// Exclusion is checked only after the view object is built, so excluded APs are
				// still fully converted but never added to the result.
				if(existApList.contains(ap.getNodeId())){
					continue;
				}
				listAps.add(mapAp);			   
			}
			
			map.put("success", true);
			map.put("nodes", listAps);
		} catch (Throwable e) {
			if(PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);			
			ExceptionUtils.setExceptionMessage(e, map);
		} 		
		return map;
	}
	
	/**
	 * Builds a label per AP id in listAp: client counts per band when field is "client", otherwise
	 * live radio channels. heatmap "false" shows both bands, and any other value shows only the
	 * requested band.
	 */
	@RequestMapping(params="method=getLabelForAp")
	@ResponseBody
	public Map<String, Object> getLabelForAp(HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			List<Map<String,String>> retMap=new ArrayList<Map<String,String>>();
			String listApKeys=request.getParameter("listAp");
			String field=request.getParameter("field");
			String band=request.getParameter("band");
			String heatmap=request.getParameter("heatmap");
			int i=0;
			List<String> arrs=Arrays.asList(listApKeys.split(","));
			// Any other field value, not only a channel field, takes the real-time channel branch.
			if(field.equalsIgnoreCase("client")) {
				for (i = 0; i < arrs.size(); i++) {
					List<Object[]> clientDetail=new ArrayList<Object[]>();
					clientDetail = wirelessMapService.getRadioClientsForFloor(Long.parseLong(arrs.get(i)));
					HashMap<String, Integer> mapClient = new HashMap<String, Integer>();
					for (int n = 0; n < clientDetail.size(); n++) {
						Object[] clientsCount=clientDetail.get(n);
						// Each client row is [radio mode, count]. Counts are summed per band
						// label; for example, rows (2.4G,3), (2.4G,2) and (5G,4) give 2.4G=5 and
						// 5G=4.
						String radio=PropertyCache.getPropertyLable("wifi.map.radio", clientsCount[0].toString());
						if(mapClient.get(radio)==null){
							mapClient.put(radio, Integer.valueOf(clientsCount[1].toString()));
						}else{
							mapClient.put(radio, new Integer(Integer.parseInt(mapClient.get(radio).toString())+Integer.parseInt(clientsCount[1].toString())));
						}
					}			
					//client count for 2.4G
					String G24="";					
					// A band with no clients shows as "0(2.4G)" or "0(5G)", so both parts always
					// have a value in this branch.
					if(mapClient.get("2.4G")!=null){
						G24 = mapClient.get("2.4G") + "(2.4G)";
					}else{
						G24="0(2.4G)";
					}
									
					//client count for 5G
					String G5="";					
					if(mapClient.get("5G")!=null){
						G5 = mapClient.get("5G") + "(5G)";
					}else{
						G5="0(5G)";
					}
					
					Map<String,String> temp = new HashMap<String,String>();
					 // With heatmap "false" the label is "5(2.4G),4(5G)". Otherwise a band of
					 // "2.4G" selects the 2.4G part, and any other band selects the 5G part.
					 if(heatmap.equalsIgnoreCase("false")) {
						 temp.put("id", arrs.get(i));
						 temp.put("label", G24+","+G5);
					 } else {
						 if(band.equalsIgnoreCase("2.4G")) {
							 temp.put("id", arrs.get(i));
							 temp.put("label", G24);
						 } else {
							 temp.put("id", arrs.get(i));
							 temp.put("label", G5);
						 }
					 }
						 
					 retMap.add(temp);
				 }			 
			} else {
				 // Channel requests go through RealTimeRadioChannelThread; its channel map is read
				 // later with keys of the form nodeId_band.
				 RealTimeRadioChannelThread realChannel = new RealTimeRadioChannelThread();
				 NodeInfo ap = null;
				 int totalRadioCount = 0;
				 Set<String> radioKeys = new HashSet<String>();
				 for (i = 0; i < arrs.size(); i++) {
				 // Each id is resolved through HHNEConnection; an id that resolves to no node
				 // makes the next line throw, and the error goes to the response.
				 ap = HHNEConnection.getInstance().getNode(Long.parseLong(arrs.get(i)));
					  if(ap.getApradiointerfaces().size()!=0){
						  Iterator<ApRadioInterface> iter = ap.getApradiointerfaces().iterator();
						  while (iter.hasNext()) {
							  ApRadioInterface mode = iter.next();
							  String radio = PropertyCache.getPropertyLable("wifi.map.radio", mode.getMode());
							  // The set keeps one task per node and band label, so two radios
							  // reporting the same band are queried once, and totalRadioCount
							  // counts distinct keys.
							  if (radioKeys.add(ap.getNodeId() + "_" + radio)) {
								  totalRadioCount++;
								  realChannel.putNewTask(ap.getNodeId(), radio, String.valueOf(mode.getRadioIndex()));
							  }
						  }        
					  }
				  }
				  // wait until every radio has reported its channel
				  while (realChannel.getChannelMap().size() != totalRadioCount){
					  // Polls every 100 ms; the loop ends only when the channel map holds exactly
					  // as many entries as tasks were queued.
					  try {
						  Thread.sleep(100);
					  } catch (InterruptedException e) {
						  log.error(e);
					  }
				  }
				  for (i = 0; i < arrs.size(); i++) {
					  // Looks up the keys "<id>_2.4G" and "<id>_5G"; a band without a reported
					  // channel leaves its part empty.
					  String realCh24G=realChannel.getChannelMap().get(arrs.get(i)+ "_2.4G");
					  String realCh5G=realChannel.getChannelMap().get(arrs.get(i)+ "_5G");						  
					  
					  String G24="";					
					  if(realCh24G!=null){
							G24 = realCh24G + "(2.4G)";
					  }
									
					  String G5="";					
					  if(realCh5G!=null){
							G5 = realCh5G + "(5G)";
					  }						  
					 
					  Map<String,String> temp = new HashMap<String,String>();
					  if(heatmap.equalsIgnoreCase("false")) {
						  StringBuffer tempBuf = new StringBuffer();
						  // Each present part is appended after a comma, and substring(1) later
						  // removes the first comma; for example, ",36(5G)" becomes "36(5G)".
						  if(StringUtils.isNotEmpty(G24)) {
							  tempBuf.append(",").append(G24);
						  }
						  if(StringUtils.isNotEmpty(G5)) {
							  tempBuf.append(",").append(G5);
						  }
						   
						if(tempBuf.length()>0) {   
						   temp.put("id", arrs.get(i));
						   temp.put("label", tempBuf.toString().substring(1));
						}
					   } else {
						  // In heatmap mode, only the requested band with a known channel fills
						  // the entry.
						  if(band.equalsIgnoreCase("2.4G") && !G24.equalsIgnoreCase("")) {
							   temp.put("id", arrs.get(i));
							   temp.put("label", G24);
						  }
						  if(band.equalsIgnoreCase("5G") && !G5.equalsIgnoreCase("")) {
							   temp.put("id", arrs.get(i));
							   temp.put("label", G5);
						  }
					  }
					  // Entries with no channel data are still added as empty maps, so the result
					  // keeps one entry per requested id.
					  retMap.add(temp); 
				  }
			 }
			 map.put("success", true);
			 map.put("nodes", retMap);			
		  } catch (Throwable e) {
			if(PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);			
			// Failures are reported directly as success false and the exception message, without
			// ExceptionUtils.
			map.put("success", false);
			map.put("message", e.getMessage());
		  } 		
		  return map;
	 }
}
