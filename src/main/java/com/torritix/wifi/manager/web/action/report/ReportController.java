/*
 * Serves the report pages of a Spring MVC web app, where every handler sits behind data/report.do
 * and is picked by the method request parameter. Each handler fills a fresh HashMap with a success
 * flag and its payload. It catches any Throwable, logs it and passes it with the map to
 * ExceptionUtils.setExceptionMessage, so callers always get a map back rather than an error page.
 * Labels, periods and field layouts come from PropertyCache, ParseReportXml and PropertiesUtils,
 * while stored reports, jobs and nodes come from the injected services. Paging, node-group and
 * node-list filters go into ContextContainer before the service calls that take no such arguments,
 * so those calls must come after the setters. The private helpers getReportHead and getReportBody
 * turn field configs and row maps into header and body grids with matching column order.
 */
package com.torritix.wifi.manager.web.action.report;

import com.torritix.wifi.manager.business.pm.PMConfigMO;
import com.torritix.wifi.manager.business.pm.PMConfigService;
import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseReportXml;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.constant.ReportConstant;
import com.torritix.wifi.manager.dbservice.admin.GroupNodeService;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.dbservice.file.ExcelFileDownService;
import com.torritix.wifi.manager.dbservice.job.JobService;
import com.torritix.wifi.manager.dbservice.report.ReportService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.persistent.eo.NodeGroup;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;
import com.torritix.wifi.manager.persistent.eo.report.ReportHistory;
import com.torritix.wifi.manager.persistent.eo.report.ReportProfile;
import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.fields.TableHeadMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.mo.report.ReportConfigMo;
import com.torritix.wifi.manager.web.mo.report.ReportDeviceSortMo;
import com.torritix.wifi.manager.web.mo.report.ReportFeildsMo;
import com.torritix.wifi.manager.web.mo.report.ReportSetingMo;
import com.torritix.wifi.manager.web.page.Page;
import com.torritix.wifi.manager.web.page.PageUtil;
import com.torritix.wifi.manager.web.page.Result;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.sf.cglib.beans.BeanCopier;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("data/report.do")
public class ReportController {
    /**
     * Spring injects the services below, and the controller keeps no per-request fields of its
     * own; the page and node filters reach services through static ContextContainer calls instead.
     */
    @Autowired
    private ReportService reportService;

    @Autowired
    private GroupNodeService groupNodeService;

    @Autowired
    private ExcelFileDownService excelFiledownService;
    
    @Autowired
    private NodeService nodeService;
    
    @Autowired
    private JobService jobService;


    private final Logger log = Logger.getLogger(ReportController.class);

    @RequestMapping(params = "method=getTable")
	@ResponseBody
	public Map<String, Object> getTable(HttpServletRequest request)
			throws Exception {
		
		// Returns the default table layout that ParseFieldConfigXml gives for type code "35";
		// success is put before the parse, so a parse failure leaves the map for ExceptionUtils to
		// complete.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("success", true);
			TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("35");
			map.put("table", tableMo);
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}

		return map;
	}
    
    @RequestMapping(params = "method=getPage")
	@ResponseBody
	public Map<String, Object> getPage(Page page,
			HttpServletRequest request)
			throws Exception {
    	Map<String, Object> map = new HashMap<String, Object>();
    	try{
    		// Both setters run before getPageReportProfiles, because that call takes no paging
    		// arguments and can only see the request limits and the bound Page through this shared
    		// context.
    		PageUtil.setLimit(request);  
			ContextContainer.setPage(page);
			
			Result result = this.reportService.getPageReportProfiles();
			map.put("success", true);            // 赋值给map
			// Rows are converted with the same type code "35" that getTable uses, so the list and
			// the table layout come from the same field configuration.
			map.put("list",GenerateMapObj.getTransferObjectByType(result.getContent(), "35"));
			map.put("page", result.getPage());                                    // 分页信息
		}catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		
		return map;
	}
    
    @RequestMapping(params = "method=getJob")
	@ResponseBody
	public Map<String, Object> getJob(@RequestParam("jobId") String jobId,
			HttpServletRequest request)
			throws Exception {
    	Map<String, Object> map = new HashMap<String, Object>();
    	try{ 
			// A non-numeric jobId makes Long.parseLong throw NumberFormatException, which lands in
			// the catch block like any other failure.
			JobTable job = jobService.getJob(Long.parseLong(jobId));
			// The target collection is set to null on the loaded job before it is put in the
			// response, so the returned data carries the job without its targets.
			job.setJobTargets(null);
			map.put("success", Boolean.TRUE);
			map.put("data",job);
		}catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		
		return map;
	}
   
    @RequestMapping(params = "method=remove")
	@ResponseBody
	public Map<String, Object> remove(@RequestParam("id") String id, 
			HttpServletRequest request)
			throws Exception {
    	
    	Map<String, Object> map = new HashMap<String, Object>();
    	
    	try{
    		// If findById returns null, report.getTitle() throws NullPointerException and the
    		// catch block records a failure entry without a title.
    		ReportProfile report = this.reportService.findById(Long.parseLong(id));
    		
    		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryReport, "{report.removeReport}:"+report.getTitle(), "");
    		
    		// The audit entry is added before the delete and gets its status only after the delete
    		// returns; if deleteReportByIds throws, this entry keeps no status and the catch block
    		// adds a second entry marked as failure.
    		ContextContainer.addAuditLog(auditLog);
    		this.reportService.deleteReportByIds(id);
			
			
			// 赋值给map
			map.put("success", true);
			map.put("message",SpringUtils.getMessage("operation.success", null));
			
			auditLog.setStatus(AuditLogConstant.StatusSuccess);
			auditLog.setDescription("");
    	}catch(Throwable e){
    		log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
			
			// The failure entry carries no title because the report may not have loaded; the
			// exception message becomes its description.
			AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryReport, "{report.removeReport}", "");
    		
    		ContextContainer.addAuditLog(auditLog);
    		
    		auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
    	}
    	
    	return map;
    }
    
    @RequestMapping(params = "method=getReportLable")
	@ResponseBody
	public Map<String, Object> getReportLable(@RequestParam("catagory") String catagory,@RequestParam("reportType") String reportType, HttpServletRequest request)
			throws Exception {
    	
    	Map<String, Object> map = new HashMap<String, Object>();
    	
    	try{
    		
    		map.put("success", true);
    		
    		// Finds the type under report.type.<catagory> whose value equals reportType ignoring
    		// case, and sends {category label + "-" + type label, description}, where the
    		// description key is config.value.desc; category label "A" and type label "B" give
    		// "A-B". If no type matches, no data entry is written.
    		String catagoryLabel=PropertyCache.getPropertyLable("report.category", catagory);
    		List<PropertyMo> listTypes=PropertyCache.getPropertyCache().getProperty("report.type."+catagory);
    		for(PropertyMo propertyMo : listTypes){
    			if(propertyMo.getValue().equalsIgnoreCase(reportType)){
    				String desc = SpringUtils.getMessage(propertyMo.getConfig()+"."+propertyMo.getValue()+".desc", null);
    				map.put("data", new String[]{catagoryLabel+"-"+propertyMo.getLabel(),desc});
    				break;
    			}
    		}
    		
    		// Wrapping reportType in commas and searching a comma-framed list matches whole codes
    		// only: "5" is not found in the first list because ",5," never occurs there, though
    		// ",52," does, but it is found in ",23,5,". Codes in the first list get
    		// report.period.2, those in the second report.period.1, and all others
    		// report.period.3.
    		if(",52,51,35,34,33,6,3,4,31,".indexOf(","+reportType+",")>=0){
    			map.put("period", PropertyCache.getChildProperty("report.period.2", null));
				// These early returns leave inside the try and hand back the same map as the final
				// return.
				return map;
        	}
        	if(",23,5,".indexOf(","+reportType+",")>=0){
        		map.put("period", PropertyCache.getChildProperty("report.period.1", null));
        		return map;
        	}
        	
        	map.put("period", PropertyCache.getChildProperty("report.period.3", null));
               
			return map;
		}catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		
		return map;
	}
    
    @RequestMapping(params = "method=getPeriodData")
	@ResponseBody
	public Map<String, Object> getPeriodData(@RequestParam("reportType") String reportType, HttpServletRequest request)
			throws Exception {
    	
    	Map<String, Object> map = new HashMap<String, Object>();
    	
    	try{
    		
    		// Chooses periods with the same two code lists as getReportLable but sends no labels;
    		// both methods must keep identical lists to offer the same periods for a type.
    		log.debug("getPeriod:"+reportType);
    		map.put("success", true);
    		if(",52,51,35,34,33,6,3,4,31,".indexOf(","+reportType+",")>=0){
    			map.put("period", PropertyCache.getChildProperty("report.period.2", null));
        	}
        	else if(",23,5,".indexOf(","+reportType+",")>=0){
        		map.put("period", PropertyCache.getChildProperty("report.period.1", null));
        	}else{
        		map.put("period", PropertyCache.getChildProperty("report.period.3", null));
            }
               
			
		}catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		
		return map;
	}
    
    
    @RequestMapping(params = "method=getReportById")
   	@ResponseBody
   	public Map<String, Object> getReportById(Long id, HttpServletRequest request)
   			throws Exception {
       	
       	// id is bound without @RequestParam; if no report is found, success is still true but no
       	// data entry is sent.
       	Map<String, Object> mapReport = new HashMap<String, Object>();
       	try {
			ReportProfile report = this.reportService.findById(id);
			
			mapReport.put("success", Boolean.TRUE);
			
			// The session user is read only for date formatting, so a missing user fails only when
			// a start or end time is present.
			UserInfo userInfo = ContextContainer.getSessionUserInfo();
			if(report!=null){
				ReportSetingMo reportSetting = new ReportSetingMo();
				
				// BeanCopier without a converter copies only properties whose types line up, so
				// the times are then written by hand as strings in the user's date-time style and
				// reportId as its String.valueOf form.
				BeanCopier copy = BeanCopier.create(ReportProfile.class, ReportSetingMo.class, false);
			    copy.copy(report, reportSetting, null);
			    
			    if(report.getStartTime()!=null){
			    	reportSetting.setStartTime(DateUtils.getStringTimeByPattern(report.getStartTime(), userInfo.getDateTimeStyle()));
			    }
			    if(report.getEndTime()!=null){
			    	reportSetting.setEndTime(DateUtils.getStringTimeByPattern(report.getEndTime(), userInfo.getDateTimeStyle()));
			    }
			    reportSetting.setReportId(String.valueOf(report.getReportId()));
			    
			    mapReport.put("data",reportSetting);
			}
			
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, mapReport);
		}

		return mapReport;
	}
    
    
    @RequestMapping(params = "method=getReportDataById")
   	@ResponseBody
   	public Map<String, Object> getReportDataById(@RequestParam("id") Long id, HttpServletRequest request)
   			throws Exception {
       	
       	Map<String, Object> mapReport = new HashMap<String, Object>();
       	try {
    		// The preview file is chosen in the order HTML, PDF, Excel; if the history holds none
    		// of them, fileName stays "" and the check below tests the system path itself.
    		ReportHistory history = this.reportService.getReportHistory(id);
			mapReport.put("success", Boolean.TRUE);
			String fileName = "";
			// 如果有htm 作为历史的预览
			if (StringUtils.isNotEmpty(history.getHtmlPath())) {
				fileName = history.getHtmlPath();
			} 
			// 如果pdf格式的作为历史的预览
			else if (StringUtils.isNotEmpty(history.getPdfPath())) {
				fileName = history.getPdfPath();
			} 
			// 如果有Excel格式的作为历史的预览
			else if (StringUtils.isNotEmpty(history.getXlsPath())) {
				fileName = history.getXlsPath();
			}
			// The stored path is appended to the system path with no separator added, so one of
			// the two must supply it.
			String filePath = PropertiesUtils.getSystemPath()+ fileName;
			File fileDir = new File(filePath);
			// On success the relative fileName, not the absolute path, is sent back as
			// openForward.
			if(fileDir.exists()){
				mapReport.put("openForward", fileName);
			}else{
				log.error("filePath:"+filePath);
				String noFile = fileName;
				// Only the part after the last slash is named in the error message:
				// "report/x/a.pdf" gives "a.pdf", while "/a.pdf" stays unchanged because
				// lastIndexOf must be above 0.
				if(noFile.lastIndexOf("/")>0){
					noFile = noFile.substring(noFile.lastIndexOf("/")+1);
				}
				mapReport.put("success", Boolean.FALSE);
				mapReport.put("message",SpringUtils.getMessage("global.notfind.report.file", new Object[]{noFile}));
			}
			
			
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, mapReport);
		}

		return mapReport;
	}
    
  //获取header列
   	@RequestMapping(params= "method=getReportCatalog")
	@ResponseBody
   	public Map<String,Object> getReportCatalog(HttpServletRequest request){
   		Map<String,Object> map=new HashMap<String, Object>();
   		try{
   			// Each category PropertyMo gets its description from the message key
   			// config.value.desc, written into the objects the cache returns.
   			List<PropertyMo> propertys=PropertyCache.getPropertyCache().getProperty("report.category");
   			
   			for(PropertyMo pm:propertys){
   				pm.setDescription(SpringUtils.getMessage(pm.getConfig()+"."+pm.getValue()+".desc", null));
   			}
   			
   			List<TableHeadMo> grids = GenerateMapObj.getConfigResourceHeads("columns.report", "report");
	   		// The first head column is grouped by "label"; an empty head configuration makes
	   		// get(0) throw, which ends in the catch block.
	   		grids.get(0).setGroup("label");
	   		String columns=PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource, "columns.report", false);
	   		
			// The column list comes from the columns.report property, and the category list
			// becomes the table body.
			TableMo tableMo=new TableMo("",columns,grids);
			tableMo.setTbody(propertys);
			
			map.put("table", tableMo);
			map.put("success", true);
			
		}catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
	    return map;	
	}
      	 //获取报表分类下的报表类型
   	@RequestMapping(params= "method=getReportType")
	@ResponseBody
   	public Map<String,Object> getReportType(@RequestParam("key")String key,
			@RequestParam("value") String groupName){
   	    Map<String,Object> map=new HashMap<String, Object>();
   		try{
   			 // Finds the category value whose label equals groupName ignoring case; the loop does
   			 // not stop, so the last match wins, and with no match the lookup key becomes
   			 // "report.type.null".
   			 String datalogId=null;
   			List<PropertyMo> groups=PropertyCache.getPropertyCache().getProperty("report.category");
   			for(PropertyMo pm:groups){
   				if(pm.getLabel().equalsIgnoreCase(groupName)){
   					datalogId=pm.getValue();
   				}
   			}
   			List<PropertyMo> propertys=PropertyCache.getPropertyCache().getProperty("report.type."+datalogId);
   			
   			for(PropertyMo pm:propertys){
   				pm.setDescription(SpringUtils.getMessage(pm.getConfig()+"."+pm.getValue()+".desc", null));
   			}
   			map.put("list", propertys);
   			map.put("success", true);
		}catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
   				
   			
    	return map;	
   	}
    
    //生成报表步骤1:获取配置信息
   	@RequestMapping(params = "method=getConfig")
   	@ResponseBody
   	public Map<String, Object> getConfig(HttpServletRequest request) throws Exception {
       	
       	Map<String, Object> map = new HashMap<String, Object>();
       	
       	try{
       		
       		String reportType=request.getParameter("reportType");
       		String nodeIds = request.getParameter("nodeIds");
       		String preiod = request.getParameter("preiod");
       		log.debug("getConfig:"+reportType);
       		//从配置文件中获取配置 根据报表类型去获取对应的配置文件的信息
       		Map<String,ReportConfigMo> mapReportConfig = ParseReportXml.getReportConfigByReportType(reportType);
       		List<PropertyMo> deviceTypes = new ArrayList<PropertyMo>();
       		for(String deviceType : mapReportConfig.keySet()){
       			PropertyMo p = new PropertyMo();
       			p.setValue(deviceType);
       			// "-1" is labelled with the "all" message; any other type is looked up under
       			// device.deviceType.
       			if(!deviceType.equalsIgnoreCase("-1"))
       			    p.setLabel(PropertyCache.getPropertyLable("device.deviceType", deviceType));
       			else
       				p.setLabel(SpringUtils.getMessage("global.const.all", null));
       			// A type whose label comes back equal to its own value, such as "7" labelled "7",
       			// is left out of the options.
       			if(p.getValue().equalsIgnoreCase(p.getLabel())){
       				continue;
       			}
       			deviceTypes.add(p);
       		}
       		
       		map.put("success", true);
       		
       		Map<String, Object> mapDevices = new HashMap<String, Object>();
       		// groupType lists the node groups from getGroupMaps, and equip names the endpoint from
       		// which the page loads its device list.
       		mapDevices.put("groupType", getGroupMaps());
       		mapDevices.put("deviceType", deviceTypes);
       		mapDevices.put("equip", "data/device/device.do?method=getJSONdevice");
       		
       		// Top-N choices are offered only when ReportService.idSummaryReport says the period is
       		// a summary period.
       		if (ReportService.idSummaryReport(preiod)) {
       			List<PropertyMo> list= PropertiesUtils.getPropertyValueList("report.top");
       	       	mapDevices.put("deviceTop",list);
       		} 
       		
       		
       		map.put("devices", mapDevices);
       		
       		// Node names are sent only when nodeIds holds specific ids rather than being empty or
       		// "all", in the order getNodeByIds returns them.
       		if(StringUtils.isNotEmpty(nodeIds)&&!nodeIds.equalsIgnoreCase("all")){
	       		List<NodeInfo> nodes=nodeService.getNodeByIds(nodeIds);
	       		if(nodes!=null&&!(nodes.size()==0)){
	       			List<String> labels = new ArrayList<String>();
	       			for(NodeInfo nodeInfo : nodes){
	       				labels.add(nodeInfo.getName());
	       			}
	       			map.put("data", labels);
	       		}
       		}
       		
		}catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}

		return map;
	}
    
    //生成报表步骤1:获取配置信息
   	@RequestMapping(params = "method=getConfigFields")
   	@ResponseBody
   	public Map<String, Object> getConfigFields(HttpServletRequest request) throws Exception {
       	
       	Map<String, Object> map = new HashMap<String, Object>();
       	
       	try{
       		
       		  String reportType=request.getParameter("reportType");
       		  String deviceType =request.getParameter("deviceType");
       		  String equip = request.getParameter("equip");
       		  request.getParameter("category");
       		  String filterType = request.getParameter("filterType");
       		  
       		  String deviceGroup = request.getParameter("deviceGroup");
       		  
       		  String periodType = request.getParameter("period");
       		  
       		  //获取配置信息
       		  ReportConfigMo reportconfigMo = ParseReportXml.getReportConfigMO(reportType,deviceType);
       		  
       		  boolean bool = ReportService.idSummaryReport(periodType);
       		  
       		  
       		  //全量导出的话要校验
       		  if (filterType.equalsIgnoreCase("1")) {

       			// 获取最大的设备限制的数量
      				String limitRaw = PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource, PropertiesUtils.KeyReportDownloadDeviceLimitForRaw, false);
      				String limitSummary = PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource, PropertiesUtils.KeyReportDownloadDeviceLimitForSummary, false);

      				//选择设备的情况下
      				if (!StringUtils.isEmpty(equip) && !"all".equalsIgnoreCase(equip)) {

      					// The chosen ids are counted by splitting on commas; with limitSummary
      					// "50" on a summary period, 60 ids fail with message arguments {"50", 60}.
      					String[] equips = equip.split(",");
      					if (bool) {
      						if (equips.length > Integer.parseInt(limitSummary)) {
      							map.put("success", Boolean.FALSE);
      							map.put("message",SpringUtils.getMessage("report.operate.more", new Object[] {limitSummary, equips.length}));
      							return map;
      						}
      						// 小于某个阀值提示超过多少数量不能下载 not summary
      					} else {
      						if (equips.length > Integer.parseInt(limitRaw)) {
      							map.put("success", Boolean.FALSE);
      							map.put("message",SpringUtils.getMessage("report.operate.more", new Object[] {limitRaw, equips.length}));
      							return map;
      						}
      					}
      					// 未选择设备的情况
      				} else {

      					// The group and node-list filters go into ContextContainer before
      					// getCountNode, because that call takes only deviceType; a non-numeric
      					// deviceGroup makes Integer.valueOf throw.
      					if(!StringUtils.isEmpty(deviceGroup))
      					  ContextContainer.setNodeGroupId(Integer.valueOf(deviceGroup));
      					
      					// In this branch equip is empty or "all", so the node-list filter is
      					// cleared.
      					if(!StringUtils.isEmpty(equip)&&!equip.equalsIgnoreCase("all")){
      						ContextContainer.setNodeListId(equip);
      					}else{
      						ContextContainer.clearNodeListId();
	     		       	}
      					// The counted nodes are checked against the summary or raw limit in the
      					// same way as the explicit id list.
      					int count = nodeService.getCountNode(deviceType);
      					if (bool) {
      						if (count > Integer.parseInt(limitSummary)) {
      							map.put("success", Boolean.FALSE);
      							map.put("message", SpringUtils.getMessage("report.operate.more", new Object[] {limitSummary, count}));
      							return map;
      						}
      					} else {
      						if (count > Integer.parseInt(limitRaw)) {
      							map.put("success", Boolean.FALSE);
      							map.put("message", SpringUtils.getMessage("report.operate.more", new Object[] {limitRaw, count}));
      							return map;
      						}
      					}
      				}

      			}
       		  
       		  
       		  
       		  map.put("success", true);
       		  map.put("attributeAsc", reportconfigMo.getFieldAsc()); 
       		  map.put("deviceAsc", reportconfigMo.getDeviceAsc());
       		  
       		  //指定设备的时候还需要返回设备排序字段
       		  if (filterType.equalsIgnoreCase("1")) {
       			map.put("devices", reportconfigMo.getDeviceSortMO());
       		  }
       		  
       		  List<ReportFeildsMo> returnFields = new ArrayList<ReportFeildsMo>();
       		  
       		  // For summary periods with a configured time key, fields whose detailsId contains it
       		  // move to the front; add(0) reverses their order, so A, T1, B, T2 becomes T2, T1, A,
       		  // B.
       		  for(ReportFeildsMo reportFeildsMo : reportconfigMo.getFieldsMO()){
       			if(reportconfigMo.getDateTime()!=null && bool){
       				if(reportFeildsMo.getDetailsId().indexOf(reportconfigMo.getDateTime())>=0){
           				returnFields.add(0,reportFeildsMo);
           			}else{
           				returnFields.add(reportFeildsMo);
           			}
       			}else{
       				returnFields.add(reportFeildsMo);
       			}
       		  }
       		  
       		  map.put("fields", returnFields);
       		  
       		  
           	  // With no PM config for the report table, no collection-interval rule applies and
           	  // only filterType decides the sort options.
           	  PMConfigMO pmCofig = PMConfigService.getInstance().getPMConfig(reportconfigMo.getTableName()); 
          	  if(pmCofig == null){
          		if (filterType.equalsIgnoreCase("0")) {
       		    	// filterType "0" drops every sort option whose sortId contains the time key;
       		    	// any other value keeps them all.
       		    	List<ReportDeviceSortMo> list = new ArrayList<ReportDeviceSortMo>();
       		    	//不包含时间
       		    	for(ReportDeviceSortMo mo : reportconfigMo.getFieldSortMO()){
       		    		if(reportconfigMo.getDateTime()==null || mo.getSortId().indexOf(reportconfigMo.getDateTime())<0){
       		    			list.add(mo);
       		    		}
       		    	}
       		    	map.put("attribute",list);
       		    }else{
       		    	map.put("attribute",reportconfigMo.getFieldSortMO());
          		}
          	   }else{
              	
          		// The interval is parsed from the PM config string, and a non-numeric value throws
          		// into the catch block.
          		int interval = Integer.valueOf(pmCofig.getInterval());
           	    //详细报表在这些周期且采集间隔小于30时只能按时间排序
       		   if ((reportType.equalsIgnoreCase("1") || reportType.equalsIgnoreCase("2"))
         				&& (periodType.equalsIgnoreCase("2")
         				|| periodType.equalsIgnoreCase("3")
         				|| periodType.equalsIgnoreCase("6")
         				|| periodType.equalsIgnoreCase("9")
         				) && interval < 30 && filterType.equalsIgnoreCase("1")) {
       		    	for(ReportDeviceSortMo mo : reportconfigMo.getFieldSortMO()){
       		    		if(reportconfigMo.getDateTime()!=null && mo.getSortId().indexOf(reportconfigMo.getDateTime())>=0){
       		    			// The single time sort option is sent as a one-element array, and the
       		    			// method returns at once.
       		    			map.put("attribute",new Object[]{mo});
           		    		return map; 
       		    		}
       		    	}
       		   }else{
       			   if (filterType.equalsIgnoreCase("0")) {
          		    	List<ReportDeviceSortMo> list = new ArrayList<ReportDeviceSortMo>();
          		    	//不包含时间
          		    	for(ReportDeviceSortMo mo : reportconfigMo.getFieldSortMO()){
          		    		if(reportconfigMo.getDateTime()==null || mo.getSortId().indexOf(reportconfigMo.getDateTime())<0){
          		    			list.add(mo);
          		    		}
          		    	}
          		    	map.put("attribute",list);
          		    }else{
          		    	map.put("attribute",reportconfigMo.getFieldSortMO());
          		     }
       		   }
          	 }
      }catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}

		return map;
	}
    public  List<Map<String, Object>> getGroupMaps(){
 		// Builds the group options with an "all" entry of value "" first, then one entry per group
 		// that has details; groups with an empty detail list are skipped.
 		List<NodeGroup> listNodeGroup=groupNodeService.getAllNodeGroups();
 		List<Map<String, Object>> groupTypes=new ArrayList<Map<String, Object>>();
 		Map<String, Object> mapGroup=new HashMap<String, Object>();
 		mapGroup.put("value", "");
 		mapGroup.put("label", SpringUtils.getMessage("global.const.all", null));
 		groupTypes.add(mapGroup);
 		
 		for (NodeGroup nodeGroup : listNodeGroup) {
 			if((nodeGroup.getNodegroupdtls().size()==0)){
										continue;
							}
 			mapGroup=new HashMap<String, Object>();
			mapGroup.put("value", nodeGroup.getGroupId());
			mapGroup.put("label", nodeGroup.getGroupName());
			groupTypes.add(mapGroup);
 			
 		}
 	    return groupTypes;
 		
 	}
    
    /**
     * Builds one header cell per plain field, and for summary fields when isSummary is set:
     * summaryType 1 gives _Avg; 2 gives _Avg, _Max and _Min for client special fields and _Total
     * otherwise; any other value gives all three, so label "Rx" with type 3 becomes Rx_Avg,
     * Rx_Max, Rx_Min.
     */
    private Map<String,Object> getReportHead(List<ReportFeildsMo> listConfigFields,Boolean isSummary,int summaryType, String attributes){
    	Map<String, Object> mapThead = new HashMap<String, Object>();
		List<Map<String,String>> theads = new ArrayList<Map<String, String>>();
		
		Map<String, String> head;
		for(ReportFeildsMo configField : listConfigFields){
			log.debug("getReportHead:"+isSummary+":"+configField.getColumnName());
			
			head=null;
			//统计而且是Y轴的字段才需要做聚合操作
			if(isSummary&&configField.getIsSummaryField()){
				if(1==summaryType){
					head = new HashMap<String, String>();
					head.put("text", configField.getLabel()+"_Avg");
					theads.add(head);
				}else if(2==summaryType){
					if(ReportConstant.getClientSpecialFields().contains(configField.getDetailsId())){
						head = new HashMap<String, String>();
						head.put("text", configField.getLabel()+"_Avg");
						theads.add(head);
						head = new HashMap<String, String>();
						head.put("text", configField.getLabel()+"_Max");
						theads.add(head);
						head = new HashMap<String, String>();
						head.put("text", configField.getLabel()+"_Min");
						theads.add(head);
					}else{
						head = new HashMap<String, String>();
						head.put("text", configField.getLabel()+"_Total");
						theads.add(head);
					}
				}else{
					head = new HashMap<String, String>();
					head.put("text", configField.getLabel()+"_Avg");
					theads.add(head);
					head = new HashMap<String, String>();
					head.put("text", configField.getLabel()+"_Max");
					theads.add(head);
					head = new HashMap<String, String>();
					head.put("text", configField.getLabel()+"_Min");
					theads.add(head);
				}
			}else{
				head = new HashMap<String, String>();
				//如果是Y轴的key值要换成label值
				head.put("text", configField.getLabel());
				theads.add(head);
			}
			
		}
		mapThead.put("grids", theads);
		
		return mapThead;
    	
    }
    
    /**
     * Produces one grids entry per data row in the same column order as getReportHead, so body
     * cells line up with the headers. Aggregate cells are read from columnName plus the same
     * suffix and call toString, so a missing aggregate key throws NullPointerException.
     */
    private List<Map<String, Object>> getReportBody(List<ReportFeildsMo> listConfigFields,List<Map<String, Object>> datas,Boolean isSummary,int summaryType, String attributes){
    	
    	List<Map<String, Object>> listdatas = new ArrayList<Map<String, Object>>();
    	Map<String, String>  body = null;
    	// The session user is read before any row is handled, so a missing user fails even when no
    	// date column is present.
    	UserInfo user = ContextContainer.getSessionUserInfo();
    	String dateType = user.getDateStyle();
    	for(Map<String, Object> mapData : datas){
    		
    		Map<String, Object> mapThead = new HashMap<String, Object>();
    		List<Map<String,String>> theads = new ArrayList<Map<String, String>>();
    		for(ReportFeildsMo configField : listConfigFields){
    			body = null;
    			String colunmeName = configField.getColumnName();
    			if(isSummary&&configField.getIsSummaryField()){
    				if(1==summaryType){
	    				body = new HashMap<String, String>();
	    				body.put("text",mapData.get(colunmeName+"_Avg").toString());
	    				theads.add(body);
    				}else if(2==summaryType){
	    				body = new HashMap<String, String>();
	    				if(ReportConstant.getClientSpecialFields().contains(configField.getDetailsId()))
	    				{
	    					body = new HashMap<String, String>();
		    				body.put("text",mapData.get(colunmeName+"_Avg").toString());
		    				theads.add(body);
		    				body = new HashMap<String, String>();
		    				body.put("text",mapData.get(colunmeName+"_Max").toString());
		    				theads.add(body);
		    				body = new HashMap<String, String>();
		    				body.put("text",mapData.get(colunmeName+"_Min").toString());
		    				theads.add(body);
	    				}else{
	    					body.put("text",mapData.get(colunmeName+"_Total").toString());
	    					theads.add(body);
	    				}
    				}else{
	    				body = new HashMap<String, String>();
	    				body.put("text",mapData.get(colunmeName+"_Avg").toString());
	    				theads.add(body);
	    				body = new HashMap<String, String>();
	    				body.put("text",mapData.get(colunmeName+"_Max").toString());
	    				theads.add(body);
	    				body = new HashMap<String, String>();
	    				body.put("text",mapData.get(colunmeName+"_Min").toString());
	    				theads.add(body);
    				}
    			}
    			else{
	    			body = new HashMap<String, String>();
	    			// In summary reports the updtime column must hold a Date, which is formatted
	    			// in the user's date style; other plain values become "" when null.
	    			if(isSummary&&"updtime".equals(colunmeName)){
	    				body.put("text", DateUtils.getStringTimeByPattern((Date)mapData.get(colunmeName), dateType));
	    			}else{
	    				Object value = mapData.get(configField.getColumnName());
	    				body.put("text", value==null?"":value.toString());
	    			}
	    			theads.add(body);
    			}
    		}
    		mapThead.put("grids", theads);
    		listdatas.add(mapThead);
    	}
    	return listdatas;
    }
    
}
