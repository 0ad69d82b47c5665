/*
 * Serves the map page's data requests: it returns localized page settings, lists saved maps with
 * alert state and tooltips, loads one map's icons and paths, and saves edits to a map. Requests
 * are routed by the method parameter. Map rows come from GoogleMapService. Alert counts and
 * severity colours come from CurrentAlertService and UserCustomeService, and node data comes from
 * NodeService and HHNEConnection. The device list built by getEquipJson is shared by three
 * responses. It marks each node as added when any saved map already has an icon whose type equals
 * that node's id.
 */
package com.torritix.wifi.manager.web.action.map;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.constant.MapConstant;
import com.torritix.wifi.manager.dbservice.alert.CurrentAlertService;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.dbservice.map.GoogleMapService;
import com.torritix.wifi.manager.dbservice.user.UserCustomeService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.persistent.eo.NodeGroupDtl;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.google.GoogleIcon;
import com.torritix.wifi.manager.persistent.eo.google.GoogleMap;
import com.torritix.wifi.manager.persistent.eo.google.GooglePath;
import com.torritix.wifi.manager.utils.JSONUtil;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.google.GoogleIconMo;
import com.torritix.wifi.manager.web.mo.google.GoogleMapMo;
import com.torritix.wifi.manager.web.mo.google.GooglePathMo;
import com.torritix.wifi.manager.web.mo.map.LeftJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.cglib.beans.BeanCopier;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONValue;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;

@Controller
@RequestMapping("data/google/map.do")
public class GoogleMapController {

	@Autowired
	private GoogleMapService googleMapService;

	@Autowired
	private NodeService 		 nodeService;

	@Autowired
	private CurrentAlertService currentAlertservice;

	protected Logger log = Logger.getLogger(GoogleMapController.class);

	@Autowired
	private UserCustomeService customService;
	
	/**
	 * Put in front of a node's status to form an icon's alarm value, so a status s becomes "-" +
	 * s.
	 */
	private static String pictureSplit = "-";

	/**
	 * Message keys are looked up without arguments, so each JSON setting is whatever text the
	 * message source holds for the current request.
	 */
	@RequestMapping(params = "method=getPage") 
	@ResponseBody
	public HashMap<String, Object> getPage(HttpServletRequest request) throws Exception{
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		map.put("noteJson", SpringUtils.getMessage("flex.google.noteJson", null));
		map.put("catalogJson", SpringUtils.getMessage("flex.google.catalogJson", null));
		map.put("tipJson", SpringUtils.getMessage("flex.google.tipJson", null));
		map.put("typeJson", SpringUtils.getMessage("flex.google.typeJson",null));
		Locale selectLocale = (Locale) request.getSession().getAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME);
		// With no locale in the session this falls back to Locale.CHINESE, whose country is empty,
		// so lang becomes "zh-".
		if (selectLocale == null) 
			selectLocale = Locale.CHINESE;

		map.put("lang", selectLocale.getLanguage() + "-" + selectLocale.getCountry());
		map.put("equipJson", this.getEquipJson());
		return map;
	}
	
	@RequestMapping(params = "method=getView") 
	@ResponseBody
	public List<GoogleMapMo> getLeve2Page(HttpServletRequest request) throws Exception {

		List<GoogleMapMo> listGoogleMapMo = new ArrayList<GoogleMapMo>();

		// The false flag means properties are copied by matching name and type, with no converter.
		BeanCopier copy1 = BeanCopier.create(GoogleMap.class, GoogleMapMo.class, false);
		List<GoogleMap> listGoogleMap = this.googleMapService.getAllGoogleMap();

		for (GoogleMap googleMap : listGoogleMap) {
			GoogleMapMo mo = new GoogleMapMo();
			copy1.copy(googleMap, mo, null);
			List<Object[]> list = this.currentAlertservice.getCurrentAlertCountForGoogle(mo.getId());
			// The first row of the alert count query holds the count at index 0 and a severity at
			// index 1. Maps with no row keep the copied status and colour.
			if (list.size() > 0) {
				Object[] alertsCount = (Object[]) list.get(0);
				mo.setStatus(alertsCount[0].toString());
				// The severity colour loses its first character and gains a 0x prefix, so a value
				// such as #ff0000 becomes 0xff0000.
				mo.setScolor("0x" + this.customService.getUserSeverityColors(alertsCount[1].toString()).substring(1));
			}

			List<Object[]> listCount = this.nodeService.getNodeCountForGoogle(mo.getId());
			mo.setTooltip(MapConstant.getMapTooltip(mo.getLabel(),listCount,mo.getScolor()));

			listGoogleMapMo.add(mo);
		}

		return listGoogleMapMo;
	}

	
	@RequestMapping(params = "method=saveGoogleMap") 
	@ResponseBody
	public Map<String,Object> saveGoogleMap(@RequestParam("mapId") String mapId, @RequestParam("pathItems") String pathItems, 
			  @RequestParam("iconItems") String iconItems,  @RequestParam("views") String views, HttpServletRequest request) throws Exception{
		
		// The audit entry is registered before any work is done, so a failure caught below updates
		// the same entry instead of adding a second one.
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryTopology, "{topology.saveGoogleMap}", "");	
		ContextContainer.addAuditLog(auditLog);
		
		Map<String,Object> map = new HashMap<String, Object>();
		try {
			List<GoogleMap> listGoogleMaps =  new ArrayList<GoogleMap>(0);
			// Inputs shorter than five characters are not parsed and count as an empty list. The
			// same rule applies to icons and paths below.
			if (views.length() >= 5)
			{
				Object obj = JSONValue.parse(views);
				listGoogleMaps = JSONUtil.getObjectFromJsonArray((JSONArray)obj, GoogleMap.class); 
			}
			
			GoogleMap currentMap = this.googleMapService.getGoogleMapById(mapId);
			GoogleMap newGoogle = null;
			// The entry in views whose id equals mapId supplies the new position. When no entry
			// matches, newGoogle stays null and the map is deleted further down.
			for (GoogleMap googleMap : listGoogleMaps) 
			{
				if (googleMap.getId().equals(mapId))
				{
					newGoogle = googleMap;
					break;
				}
			}
			boolean isAdd = false;
			if (currentMap == null)
			{
				// If no stored map exists, the submitted map itself becomes the one to insert.
				currentMap = newGoogle;
				isAdd = true;
			}
			else if (newGoogle != null)
			{
				currentMap.setLatitude(newGoogle.getLatitude());
				currentMap.setZoom(newGoogle.getZoom());
				currentMap.setLongitude(newGoogle.getLongitude());
			}
			
			List<GoogleIcon> googleIcons =  new ArrayList<GoogleIcon>(0);
			if (iconItems.length() >= 5)
			{
				Object obj = JSONValue.parse(iconItems);
				googleIcons = JSONUtil.getObjectFromJsonArray((JSONArray)obj, GoogleIcon.class); 
			}
			
			// Icons and paths are attached to currentMap before the add, update or delete call, so
			// every item points to the map being saved.
			for (GoogleIcon googleIcon : googleIcons) 
			{
				googleIcon.setGoogleMap(currentMap);
			}
			
			List<GooglePath> googlePaths  =  new ArrayList<GooglePath>(0);
			if (pathItems.length() >= 5)
			{ 
				Object obj = JSONValue.parse(pathItems);
				googlePaths = JSONUtil.getObjectFromJsonArray((JSONArray)obj, GooglePath.class); 
			}
			
			for (GooglePath googlePath : googlePaths) 
			{
				googlePath.setGoogleMap(currentMap);
			}
			
			if (newGoogle == null)
			{
				this.googleMapService.deleteGoogleMap(currentMap);
			}
			else if (isAdd)
			{
				// A new map gets its icons and paths as sets before it is inserted. An existing
				// map instead passes the lists to updateGoogleMap alongside it.
				currentMap.setGoogleIcons(new HashSet<GoogleIcon>(googleIcons));
				currentMap.setGooglePaths(new HashSet<GooglePath>(googlePaths));
				this.googleMapService.addGoogleMap(currentMap);
			}
			else
			{
				this.googleMapService.updateGoogleMap(currentMap, googleIcons, googlePaths);
			}
			map.put("success", true);
		} 
		catch (Exception ex) {
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
		}

		return map;
	}
	
	@RequestMapping(params = "method=getDetails") 
	@ResponseBody
	public Map<String,Object> getDetails(@RequestParam("mapId") String mapId) throws Exception {

		GoogleMap googleMap = this.googleMapService.getGoogleMapById(mapId);
		// An unknown mapId yields an empty map with no mapId key.
		if (googleMap == null)
		{
			Map<String,Object> map = new HashMap<String, Object>();
			return map;
		}

		Map<String,Object> map = new HashMap<String, Object>();
		map.put("mapId", mapId);
		List<GoogleIconMo> listGoogleIcon = new ArrayList<GoogleIconMo>();
		BeanCopier copy1=BeanCopier.create(GoogleIcon.class,GoogleIconMo.class,false);
		for (GoogleIcon googleIcon : googleMap.getGoogleIcons()) 
		{
			GoogleIconMo mo = new GoogleIconMo();
			copy1.copy(googleIcon, mo, null);
			
			// The icon type holds a node id as text, so a non-numeric type makes Long.valueOf
			// throw.
			NodeInfo node = HHNEConnection.getInstance().getNode(Long.valueOf(googleIcon.getType()));
			// Only icons dragged from the left device list whose node still exists get alarm,
			// alert status, colour and tooltip. Other icons keep just their copied fields.
			if ("left".equals(googleIcon.getFrom()) && node != null)
			{
				mo.setAlarm(GoogleMapController.pictureSplit + node.getStatus());
				List<Object[]> list = this.currentAlertservice.getCurrentAlertCount(node.getNodeId(), null, null, null);
				if (list.size() > 0) {
					Object[] alertsCount = (Object[]) list.get(0);
					mo.setStatus(alertsCount[0].toString());
					mo.setScolor("0x" + this.customService.getUserSeverityColors(alertsCount[1].toString()).substring(1));
				}				
				List<Object[]> details = null;
				// Node counts are fetched only for device type "1". For any other type the tooltip
				// is built with null details.
				if(node.getDeviceType().equalsIgnoreCase("1")){
					 details = this.nodeService.getNodeCountForDevice(node.getNodeId());
				}
				mo.setTooltip(MapConstant.getDeviceTooltipTopology(node,mo.getScolor(),details));
			}
			
			listGoogleIcon.add(mo);
		}

		List<GooglePathMo> listGooglePath = new ArrayList<GooglePathMo>();
		BeanCopier copy2=BeanCopier.create(GooglePath.class,GooglePathMo.class,false);
		for (GooglePath googlePath : googleMap.getGooglePaths()) 
		{
			GooglePathMo mo = new GooglePathMo();
			copy2.copy(googlePath, mo, null);
			listGooglePath.add(mo);
		}

		map.put("iconItems", listGoogleIcon);
		map.put("pathItems", listGooglePath);
		map.put("apList", getEquipJson());
		List<Object[]> list = this.currentAlertservice.getCurrentAlertCountForGoogle(mapId);
		if (list.size() > 0) {
			Object[] alertsCount = (Object[]) list.get(0);
			map.put("status", alertsCount[0].toString());
			map.put("scolor", "0x" + this.customService.getUserSeverityColors(alertsCount[1].toString()).substring(1));
		}
		
		List<Object[]> listCount = this.nodeService.getNodeCountForGoogle(mapId);
		// scolor is present only if the map-level alert query returned a row. Otherwise the
		// tooltip gets null.
		map.put("tooltip", MapConstant.getMapTooltip(googleMap.getLabel(),listCount,map.get("scolor") == null?null:map.get("scolor").toString()));
		return map;
	}
	
	@RequestMapping(params = "method=getEquipJson")
	@ResponseBody 
	public Map<String,Object> getEquips() throws Exception
	{
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("apList", getEquipJson());
		
		return map;
	}

	@SuppressWarnings("unchecked")
	private List<LeftJson> getEquipJson(){
		
		List<LeftJson> leftJsons = new ArrayList<LeftJson>();
		
		try{
			// Collects the type of every icon on every saved map. A node counts as added when its
			// id string appears here.
			List<String> existApList = new ArrayList<String>();
			List<GoogleMap> maps = this.googleMapService.getAllGoogleMap();
			for (GoogleMap p : maps) 
			{
				for (GoogleIcon icon : p.getGoogleIcons()) 
				{
					existApList.add(icon.getType());
				}
			}

			List<NodeInfo> listNodes = this.nodeService.getWithoutAP();
			for (NodeInfo node : listNodes) {

				String ty = node.getDeviceType();
				String image = MapConstant.getDeviceImage(ty,node.getVendor());
				
				// Empty vendor, location or device type is shown as the localized unknown text.
				// The device type label comes from the device.deviceType.all property group.
				LeftJson leftJson = new LeftJson(node.getName(), node.getNodeId(),image,image,
						StringUtils.isEmpty(node.getVendor()) ? SpringUtils.getMessage("global.type.unknown", null): node.getVendor(),
						StringUtils.isEmpty(node.getLocation()) ? SpringUtils.getMessage("global.type.unknown", null): node.getLocation(),
						StringUtils.isEmpty(node.getDeviceType()) ? SpringUtils.getMessage("global.type.unknown", null): PropertyCache.getPropertyLable("device.deviceType.all",node.getDeviceType()));
				
				if (node.getNodegroupdtls()!=null&&node.getNodegroupdtls().size() != 0)
				{
					// Only the first group from the node's group set is used, lower-cased, as the
					// catalog.
					NodeGroupDtl dtl = node.getNodegroupdtls().iterator().next();
					leftJson.setCatalog4(dtl.getNodegroup().getGroupName().toLowerCase());
				}
				else
				{
					leftJson.setCatalog4(SpringUtils.getMessage("global.type.unknown", null));
				}
				
				if (existApList.contains(node.getNodeId().toString()))
				{
					leftJson.setAdded(true);
				}
				else
				{
					leftJson.setAdded(false);
				}
				
				leftJsons.add(leftJson);
			}
		}catch (Exception e) {
			leftJsons.clear();
		}
		
		return leftJsons;
	}
	
}
