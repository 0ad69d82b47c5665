/*
 * Serves the JSON setup data that a browser front end asks for when it opens a page, one handler
 * per page. Each handler builds a fresh map, marks it successful and fills it from several
 * sources: table, form and section layouts from the XML config parsers, localized message strings,
 * cached properties, and per-user data from the injected services. Spring then serializes the
 * returned map. Most handlers catch any Throwable, log it and hand the exception and the same map
 * to ExceptionUtils, so the caller still gets a map back. Handlers share no state beyond the
 * injected services and the logger.
 */
package com.torritix.wifi.manager.web.action;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseFormConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.dbservice.admin.CompanyMenuService;
import com.torritix.wifi.manager.dbservice.alert.CurrentAlertService;
import com.torritix.wifi.manager.dbservice.file.ExcelFileDownService;
import com.torritix.wifi.manager.dbservice.job.WorkProcessService;
import com.torritix.wifi.manager.dbservice.map.HeatMapService;
import com.torritix.wifi.manager.dbservice.map.MapService;
import com.torritix.wifi.manager.dbservice.user.UserCustomeService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigSystem;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.utils.PageParameterUtils;
import com.torritix.wifi.manager.utils.StepUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.SystemModelVersionMo;
import com.torritix.wifi.manager.web.mo.fields.PageMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.mo.home.WidgetMo;
import com.torritix.wifi.manager.web.mo.memu.MemuMo;
import com.torritix.wifi.manager.web.page.Page;
import com.torritix.wifi.manager.web.page.PageUtil;
import com.torritix.wifi.manager.web.page.Result;
import com.torritix.wifi.manager.web.session.SessionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Every handler sits on the one path /data/getPage.do, and Spring picks the handler by the value
 * of the "method" request parameter named in each mapping.
 */
@Controller
@RequestMapping(value = { "/data/getPage.do" })
public class UserPageController {
	
	private Logger log = Logger.getLogger(UserPageController.class);
	
	@Autowired
	private UserCustomeService userCustomeService;

	@Autowired
	private CurrentAlertService currentAlertservice;
	// Used only by getTopologyMapPage, where it is looked up with the logged-in user's tenant id.
	@Autowired
	private MapService topologyService;
	// Used only by getWifiPage to list the campus and floor pictures already stored.
	@Autowired
	private HeatMapService wirelessMapService;
	@Autowired
	private CompanyMenuService companyMenuService;
	// Despite the type name, this is the source of rows for every getPageList request, selected by
	// type.
	@Autowired
	private ExcelFileDownService fieldsService;
	@Autowired
	private WorkProcessService workProcessService;
	// Used only by getNetflowManagePage to resync source settings.
	@Autowired
	private AdminConfigService adminConfigService;
	
	// Home-page shell: banner, navigation menus, task links, notification and work tables,
	// per-device version tabs and two forms, all in one response.
	@RequestMapping(params = "method=default")
	@ResponseBody
	public Map<String, Object> getDefaultTpls(){
		
		Map<String, Object> map = new HashMap<String, Object>();
		try{
			map.put("success", true);
			
			map.put("banner", userCustomeService.getSystemBannerImage());
			
			/**
			 * Navigate not found menu id 
			 */
			List<MemuMo> listMenus = companyMenuService.getMenusByDefaultCompany();
			// A null menu list means no default company, so the method returns early with success
			// false and a localized message; the banner is already in the map but nothing after
			// this point is. An empty list is not treated as a failure.
			if(listMenus == null){
				map.put("success", false);
				map.put("message", SpringUtils.getMessage("global.error.company.no", (Object[])null));
				return map;
			}
			map.put("navigate", listMenus);
			
			/**
			 * Task Requirement
			 */
			List<PropertyMo> tasks = PropertyCache.getPropertyCache().getProperty("task.navigation");
			map.put("tasks", tasks);
			

			/**
			 * My Notification
			 */
			TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("myNotifications");
			tableMo.setPage(new PageMo(PageMo.oneStep10));
			map.put("myNotifications", tableMo);
			
			/**
			 * System Version
			 */
			Map<String, Object> stepVersion = StepUtils.getStepMap("step.systemVersion");
			
			@SuppressWarnings("unchecked")
			List<Object> contents = (List<Object>)stepVersion.get("contents");
			// The same property supplies a comma-separated device list, and the iterator is walked
			// in step with contents. With "a,b" and two content entries, the first tab's table
			// gets a's versions and the second gets b's. More content entries than names makes
			// next() throw, which the catch turns into the error response.
			Iterator<String> tabls = Arrays.asList(PropertiesUtils.getPropertyValue("step.systemVersion").split(",")).iterator();
			for(Object content : contents){
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> detail = (List<Map<String, Object>>)content;
				// Each content entry is a list of maps whose first map holds the TableMo under
				// "options". setTbody fills that table in place, so the rows are inside
				// stepVersion when it is put into the response below.
				TableMo verTable = (TableMo)detail.get(0).get("options");
				String device = tabls.next();
				@SuppressWarnings("unchecked")
				List<SystemModelVersionMo> versions = PropertiesUtils.getSystemVerions(device);
				verTable.setTbody(versions);
			}
			map.put("stepVersion", stepVersion);
			
			map.put("workFile", ParseFieldConfigXml.getDefaultTableByType("resultListFileProcessing"));
			map.put("workDetail", ParseFieldConfigXml.getDefaultTableByType("workDetail"));

			TableMo discoverResult = ParseFieldConfigXml.getDefaultTableByType("discoverResult");
			discoverResult.setPage(new PageMo(PageMo.oneStep10));
			map.put("workDiscover", discoverResult);
			
			/**
			 * Note detail form fields
			 */
			map.put("notifyDetailForm", ParseFormConfigXml.getFiedlConfigByType("notifyDetailForm"));
			
			/**
			 * User Password Change Form
			 */
			map.put("userPasswordForm", ParseFormConfigXml.getFiedlConfigByType("userPassword"));
		} catch(Throwable e){
			// Throwable rather than Exception, so errors such as a failed cast above also end up
			// in the response map instead of escaping the controller.
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	// Network monitoring page: alert status counts for the header and the logged-in user's network
	// home widget list.
	@RequestMapping(params = "method=moniNetwork")
	@ResponseBody
	public Map<String, Object> getMoniNetwork(){
		Map<String, Object> map = new HashMap<String, Object>();
		try{
			map.put("success", true);
			/**
			 * Headers Status Count Data
			 */
			map.put("summary", currentAlertservice.getCountTotal());
			/**
			 * Body List
			 */
			map.put("list", userCustomeService.getNetHomeConfigByLoginUser());
		} catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		
		return map;
	}
	
	// Search-host page: two sections, the search and result forms, and the result table layout,
	// all read from config by fixed keys.
	@RequestMapping(params = "method=monitSearch")
	@ResponseBody
	public Map<String, Object> monitSearch(HttpServletRequest request){
		Map<String, Object> map = new HashMap<String, Object>();
		// Set before the try, so the flag is already true when the catch hands the map to
		// ExceptionUtils.
		map.put("success", true);
		try {
			/**
			 * Search Form Section
			 */
			map.put("section", ParseSectionConfig.getSectionByConfig("searchHost"));
			
			/**
			 * Result Section
			 */
			map.put("sectionResult", ParseSectionConfig.getSectionByConfig("searchHostResult"));
			
			/**
			 * Search Form
			 */
			map.put("searchHostForm", ParseFormConfigXml.getFiedlConfigByType("searchHostForm"));
			/**
			 * Result Form
			 */
			map.put("searchHostFormResult", ParseFormConfigXml.getFiedlConfigByType("searchHostFormResult"));
			
			/**
			 * Search Host Table
			 */
			map.put("searchHostTable", ParseFieldConfigXml.getDefaultTableByType("searchHost"));

			
		} catch (Throwable e) {
			log.error(e);
			// The stack trace is printed to the console only when the system debug property is on;
			// the log line is written either way.
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	// Returns only the logged-in user's top-10 widget configuration.
	@RequestMapping(params = "method=monitorTop10")
	@ResponseBody
	public Map<String, Object> getMoniTop10Page(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try{
			map.put("list", userCustomeService.getNetTop10ConfigByLoginUser());
		} catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	// Netflow management page. This handler has no try/catch, so any exception goes to Spring's
	// own error handling instead of becoming a map with an error message.
	@RequestMapping(params = "method=netflowManage")
	@ResponseBody
	public Map<String, Object> getNetflowManagePage(HttpServletRequest request){
		Map<String, Object> map = new HashMap<String, Object>();
		List<WidgetMo> listConfigs = new ArrayList<WidgetMo>();
		WidgetMo config = new WidgetMo();
		config.setConfigValue("deviceTree");
		config.setModule("tree/treeTipCheck");
		// The tree widget loads its data from this traffic URL, which the front end requests
		// separately.
		config.setData("data/traffic/manageSource.do?method=getTop");
		config.setInfo(ParseSectionConfig.getSectionByConfig("netflowManage").getInfo());
		listConfigs.add(config);
		TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("excludeInterface");
		map.put("table", tableMo);
		TableMo tableResultMo = ParseFieldConfigXml.getDefaultTableByType("sFlowSettingResult");
		map.put("ResultTable", tableResultMo);
		
		map.put("success", true);
		map.put("list", listConfigs);
		String resync = request.getParameter("resync");
		// A missing or empty "resync" parameter, or "1" in any case, triggers resyncSourceSetting;
		// any other value such as "0" skips it. The resync runs after the response map is fully
		// built, so a failure here leaves that map unreturned.
		if(StringUtils.isEmpty(resync) || resync.equalsIgnoreCase("1")){
			adminConfigService.resyncSourceSetting();
		}
		return map;
	}
	
	// Wireless monitoring home: only the logged-in user's wireless home widget list.
	@RequestMapping(params = "method=monNetwork")
	@ResponseBody
	public Map<String, Object> getMonitorHomePage(){
		Map<String, Object> map = new HashMap<String, Object>();
		try{
			map.put("success", true);
			/**
			 * Body List
			 */
			map.put("list", userCustomeService.getWirelessHomeConfigByLoginUser());
		} catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	// Alert header for the monitoring home. It adds the user's severity sounds and colors to the
	// alert counts, plus the sound switch, the enabled severity level and the count of unknown
	// work items.
	@RequestMapping(params = "method=monitorHomeAlert")
	@ResponseBody
	public Map<String, Object> getMonitorHomeAlertPage(){
		Map<String, Object> map = new HashMap<String, Object>();
		try{
			map.put("success", true);
			/**
			 * Headers Status Count Data
			 */
			Map<String, Object> alertGroups = currentAlertservice.getCountTotal();
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> listConfigs = (List<Map<String, Object>>)alertGroups.get("list");
			List<Map<String, Object>> serverityConfigs = userCustomeService.getUserSeverityColors();
			// take sound path and color from the first matching severity config
			for(Map<String, Object> severityValue : listConfigs){
				Object serverity = severityValue.get("value");
				for (Map<String, Object> sounds : serverityConfigs) {
					// Matching uses equals, so values must have the same type as well as content:
					// an Integer 3 does not match a String "3". A severity with no matching config
					// gets no path or color keys.
					if (sounds.get("value").equals(serverity)) {
						severityValue.put("path",sounds.get("path"));
						severityValue.put("color",sounds.get("color"));
						break;
					}
				}
			}
			ConfigSystem configSystem = userCustomeService.getUserConfigSystem();
			// With no ConfigSystem for the user, "level" is still present in the summary but holds
			// null.
			alertGroups.put("level", configSystem == null ? null : configSystem.getSeverityEnable());
			map.put("sound", userCustomeService.getUserSoundEnable());
			map.put("summary", alertGroups);
			
			// The user name comes from the session user held by ContextContainer, not from a
			// request parameter.
			String userName = ContextContainer.getSessionUserInfo().getUserName();
			map.put("notifyCount", workProcessService.getCountUnKnown(userName));
			map.put("title", SpringUtils.getMessage("monitorHome.alert.msg", (Object[])null));
			
		} catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	
	// Returns the table layout and section config for a page type named by the caller.
	@RequestMapping(params = "method=getPageInit")
	@ResponseBody
	public Map<String, Object> getPageInit(@RequestParam("type")String type, HttpServletRequest request){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			// Only the text before the first comma is used: "acList,extra" becomes "acList". The
			// check is greater than zero, so a type starting with a comma, such as ",acList", is
			// used unchanged.
			if(type.indexOf(",") > 0 ){
				type = type.substring(0, type.indexOf(","));
			}
			TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType(type);
			map.put("table", tableMo);
			map.put("section", ParseSectionConfig.getSectionByConfig(type));
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	// Returns one page of rows for a type, converted to transfer objects, plus the page info from
	// the service result. Spring binds the Page argument from request parameters.
	@RequestMapping(params = "method=getPageList")
	@ResponseBody
	public Map<String, Object> getPageList(@RequestParam("type")String type, Page page, HttpServletRequest request){
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// The request limit and the bound Page are stored before the query, since
			// getPageExportFields itself receives only the type.
			PageUtil.setLimit(request);
			ContextContainer.setPage(page);
			if(type.indexOf(",") > 0 ){
				type = type.substring(0, type.indexOf(","));
			}
			
			// Only acList requests get parameter validation. It runs before the query, so anything
			// it throws skips the fetch.
			if(type.equalsIgnoreCase("acList")){
				PageParameterUtils.validateParameters(request, type);
			}
			Result result = fieldsService.getPageExportFields(type);
			// Unlike most handlers, success is set only after the query returns. A failure before
			// this point leaves the flag to whatever ExceptionUtils writes.
			map.put("success", true);
			
			// GenerateMapObj converts the raw rows by the same trimmed type that chose the query,
			// so the rows match the columns getPageInit returned for that type.
			map.put("list", GenerateMapObj.getTransferObjectByType(result.getContent(), type));
			map.put("page", result.getPage());
			
		} catch (Throwable e) {
			log.error(e);
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
		
	}
	
	// Topology editor page: section config, display JSON strings from messages, refresh intervals,
	// forms, the device table, device icons, and a list of default background pictures.
	@RequestMapping(params = "method=topologyManager")
	@ResponseBody
	public Map<String, Object> getTopologyMapPage(HttpServletRequest request){
		HashMap<String, Object> map = new HashMap<String, Object>();
		try{
			map.put("success", true);
			map.put("section", ParseSectionConfig.getSectionByConfig("topologyManager"));
			map.put("edgeJson", SpringUtils.getMessage("flex.topology.edgeJson", (Object[])null));
			map.put("noteJson", SpringUtils.getMessage("flex.topology.noteJson", (Object[])null));
			map.put("tipJson", SpringUtils.getMessage("flex.topology.tipJson", (Object[])null));
			List<PropertyMo> intervals = PropertyCache.getPropertyCache().getProperty("map.realtime.intervals");
			map.put("internalJson", intervals);
			UserInfo userInfo = SessionUtils.getLoginUser(request.getSession());
			topologyService.findPicListBytenantId(userInfo.getTenantId());
			List<Object> picList =new ArrayList<Object>();
			String picLable = PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource, "map.default.list.topology.key",false);
			String picIcon = PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource, "map.default.list.topology.icon",false);
			// Labels and icons are paired by position. "Core,Edge" with "core.png,edge.png" gives
			// two entries, {label: Core, value: core.png} and {label: Edge, value: edge.png}. The
			// loop runs over the labels, so an icon list with fewer entries throws an index error,
			// which ends in the catch.
			String[] labels = picLable.split(",");
			String[] icons = picIcon.split(",");
			List<String> dim = new ArrayList<String>();
			for(int i = 0; i < labels.length; i++){
										
				HashMap<String,String> temp = new HashMap<String, String>();
				temp.put("label", labels[i]);
				temp.put("value", icons[i]);
				dim.add(icons[i]);
				picList.add(temp);
			}
			
			map.put("topologyMapForm", ParseFormConfigXml.getFiedlConfigByType("topologyMapForm"));
			map.put("topologyLinkForm", ParseFormConfigXml.getFiedlConfigByType("topologyInterface"));
			map.put("linkStyleForm", ParseFormConfigXml.getFiedlConfigByType("linkStyle"));
			map.put("topologyDevices", ParseFieldConfigXml.getDefaultTableByType("deviceTopology"));
			map.put("imageIconList",PropertyCache.getPropertyCache().getProperty("device.deviceType.image"));
			map.put("popPathJson", picList);
		} catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	// Topology layer page: only static config, with display JSON strings under flex.layer keys,
	// intervals and three forms.
	@RequestMapping(params = "method=topologyLayer")
	@ResponseBody
	public Map<String, Object> getTopologyLayerPage(HttpServletRequest request){
		HashMap<String, Object> map = new HashMap<String, Object>();
		try{
			map.put("success", true);
			map.put("section", ParseSectionConfig.getSectionByConfig("topologyLayer"));
			map.put("layoutJson", SpringUtils.getMessage("flex.layer.layoutJson", (Object[])null));
			map.put("labelsJson", SpringUtils.getMessage("flex.layer.labelsJson", (Object[])null));
			map.put("iconJson", SpringUtils.getMessage("flex.layer.iconJson", (Object[])null));
			map.put("edgeJson", SpringUtils.getMessage("flex.layer.edgeJson", (Object[])null));
			map.put("tipJson", SpringUtils.getMessage("flex.layer.tipJson", (Object[])null));
			map.put("noteJson", SpringUtils.getMessage("flex.layer.noteJson", (Object[])null));
			List<PropertyMo> intervals = PropertyCache.getPropertyCache().getProperty("map.realtime.intervals");
			map.put("internalJson", intervals);
			map.put("topologyLinkForm", ParseFormConfigXml.getFiedlConfigByType("topologyInterface"));
			map.put("linkStyleForm", ParseFormConfigXml.getFiedlConfigByType("linkStyleLayer"));
			map.put("addViewForm", ParseFormConfigXml.getFiedlConfigByType("addTopologyLayer"));
			
		} catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	// Heat-map page. It hand-builds two JSON array strings of picture choices, for regions and
	// floors, then adds display JSON strings from messages.
	@RequestMapping(params = "method=monitorHeatmap")
	@ResponseBody
	public Map<String, Object> getWifiPage(HttpServletRequest request){
		HashMap<String, Object> map = new HashMap<String, Object>();
		try{
			map.put("success", true);
			List<String> campuss = wirelessMapService.getAllMapCampusPic("0");
			new ArrayList<Object>();
			String picLable = PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource, "map.default.list.wifiCampus.key",false);
			String picIcon = PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource, "map.default.list.wifiCampus.icon",false);
			String[] labels = picLable.split(",");
			String[] icons = picIcon.split(",");
			// Default campus pictures are written first, then each stored campus picture that is
			// not already a default icon, with the picture name as both label and value. Defaults
			// "Main" with "main.png" plus stored pictures "main.png" and "east.png" give [{Main,
			// main.png}, {east.png, east.png}].
			StringBuffer bufRegion = new StringBuffer("[");
			List<String> dimRegion = new ArrayList<String>();
			for(int i = 0; i < labels.length; i++){
				dimRegion.add(icons[i]);
				if(i==0)
					bufRegion.append("{\"label\": \"" + labels[i] + "\", \"value\":\"" + icons[i]+"\"}");
				else
					bufRegion.append("," +"{\"label\": \"" + labels[i] + "\", \"value\":\"" + icons[i]+"\"}");
			}
			for(int j = 0; j < campuss.size(); j++){
				String picture = campuss.get(j);
				if(!dimRegion.contains(picture)){
					// Prefixed with a comma because the default entries always come before stored
					// pictures in the string.
					bufRegion.append("," +"{\"label\": \"" + picture + "\", \"value\":\"" + picture+"\"}");
				}
			}
			
			bufRegion.append("]");
			map.put("popRegionJson", bufRegion);
			
			// Same scheme as the regions: default floor pictures first, then stored floor pictures
			// not already among the default icons.
			List<String> floors = wirelessMapService.getAllMapFloorPic(); 
			picLable = PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource, "map.default.list.wifiFloor.key",false);
			picIcon = PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource, "map.default.list.wifiFloor.icon",false);
			labels = picLable.split(",");
			icons = picIcon.split(",");
			StringBuffer bufFloor = new StringBuffer("[");
			List<String> dimFloor = new ArrayList<String>();
			for(int i = 0; i < labels.length; i++){
				dimFloor.add(icons[i]);
				if(i==0)
					bufFloor.append("{\"label\": \"" + labels[i] + "\", \"value\":\"" + icons[i]+"\"}");
				else
					bufFloor.append("," +"{\"label\": \"" + labels[i] + "\", \"value\":\"" + icons[i]+"\"}");
			}
			for(int j = 0; j < floors.size(); j++){
				String picture = floors.get(j);
				if(!dimFloor.contains(picture)){
					bufFloor.append("," +"{\"label\": \"" + picture + "\", \"value\":\"" + picture+"\"}");
				}
			}
			bufFloor.append("]");
			map.put("popFloorJson", bufFloor);

			map.put("labelsJson", SpringUtils.getMessage("flex.wifi.labelsJson", (Object[])null));
			map.put("wallJson", SpringUtils.getMessage("flex.wifi.wallJson", (Object[])null));
			map.put("areaJson", SpringUtils.getMessage("flex.wifi.areaJson", (Object[])null));
			map.put("popScaleJson", SpringUtils.getMessage("flex.wifi.popScaleJson", (Object[])null));
			map.put("catalogJson", SpringUtils.getMessage("flex.wifi.catalogJson", (Object[])null));
			map.put("bandJson", SpringUtils.getMessage("flex.wifi.bandJson", (Object[])null));
			map.put("propJson", SpringUtils.getMessage("flex.wifi.propJson", (Object[])null));
			map.put("tipJson", SpringUtils.getMessage("flex.wifi.tipJson", (Object[])null));
			map.put("noteJson", SpringUtils.getMessage("flex.wifi.noteJson", (Object[])null));
			
			// defaultId is echoed back only when the request carries it; otherwise the key is
			// absent.
			if(request.getParameter("defaultId") != null){
				map.put("defaultId", request.getParameter("defaultId") );
			}
		} catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
		
	}
	
	
	// GET or POST requests to the path that match no method parameter reach these two handlers and
	// get only the success flag.
	@RequestMapping(method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> allGetMethod(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", Boolean.TRUE);
		return map;
		
	}
	
	@RequestMapping(method = RequestMethod.POST)
	@ResponseBody
	public Map<String, Object> userInfo(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", Boolean.TRUE);
		return map;
		
	}
	
	// One widget pointing the information form module at the user info endpoint. Like the netflow
	// handler it has no try/catch, though nothing here calls a service.
	@RequestMapping(params = "method=userInfo_basic")
	@ResponseBody
	public Map<String, Object> userInfo_basic(){
		List<WidgetMo> listConfig = new ArrayList<WidgetMo>();
		WidgetMo config = new WidgetMo();
		config.setConfigValue("userGeneral");
		config.setModule("form/infomation");
		config.setData("data/user/info.do?method=getBasic");
		listConfig.add(config);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", Boolean.TRUE);
		map.put("list", listConfig);
		return map;
		
	}
	
}
