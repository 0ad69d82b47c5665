/*
 * Serves the admin node group screen as JSON: page layout, adding, editing and deleting groups,
 * and listing the nodes in a group. Handlers catch Throwable, log it and report it through
 * ExceptionUtils in the returned map. Add, edit and delete register an AuditLogMo with
 * ContextContainer and mark it failed when the service call throws.
 */
package com.torritix.wifi.manager.web.action.admin;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseFormConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.admin.GroupNodeService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.persistent.eo.NodeGroup;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("data/admin/groupNode.do")
public class GroupNodeController {

	@Autowired
	private GroupNodeService groupNodeService;

	private Logger log=Logger.getLogger(GroupNodeController.class);
	
	/**
	 * The dynamic and static forms are each returned twice, under both an edit key and a view key,
	 * and the deiviceSimple table is returned under two keys.
	 */
	@RequestMapping(params = "method=initPage")
	@ResponseBody
	public Map<String, Object> initPage(){
		Map<String,Object> map=new HashMap<String,Object>();
		
		try{
			
			map.put("success", true);
			
			TableMo tableMo =  ParseFieldConfigXml.getDefaultTableByType("monitorGroup");
			map.put("table", tableMo);
			map.put("section", ParseSectionConfig.getSectionByConfig("monitorGroup"));
			
			
			map.put("dynamicForm",ParseFormConfigXml.getFiedlConfigByType("adminGroupFilterFrom"));
			map.put("staticForm",ParseFormConfigXml.getFiedlConfigByType("adminGroupFrom"));
			
			map.put("dynamicViewForm",ParseFormConfigXml.getFiedlConfigByType("adminGroupFilterFrom"));
			map.put("staticViewForm",ParseFormConfigXml.getFiedlConfigByType("adminGroupFrom"));
			map.put("selectDeviceIds",ParseFieldConfigXml.getDefaultTableByType("selectDeviceIds"));
			TableMo deiviceSimple =ParseFieldConfigXml.getDefaultTableByType("deiviceSimple");
			map.put("deiviceSimple",deiviceSimple);
			map.put("deiviceDynamicSimple",deiviceSimple);
			map.put("groupTypes", PropertyCache.getPropertyCache().getProperty("device.groupType"));
			
			// Runs on every page load, after the layout has been gathered. If it throws, the
			// layout keys already in the map are returned together with the error.
			groupNodeService.updateDymaticGroupByNodeUpdate();
		}catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}	
		
		return map;
	}
	
	@RequestMapping(params = "method=add")
	@ResponseBody
	public Map<String,Object> addGroupDevice(NodeGroup nodeGroup,HttpServletRequest request){

		Map<String,Object> map=new HashMap<String,Object>();
		map.put("success", true);
		AuditLogMo auditLog=new AuditLogMo(AuditLogConstant.CategoryAdministrator,"{admin.addGroupNode}: "+nodeGroup.getGroupName(),"");
		ContextContainer.addAuditLog(auditLog);
		try{
			groupNodeService.saveNodeGroup(nodeGroup);
			map.put("message", SpringUtils.getMessage("operation.success",null));
		}catch(Throwable e){
			
			// Only this handler prints the stack trace in debug mode; edit and delete just log.
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}		
		

		return map;
	}
	
	@RequestMapping(params = "method=edit")
	@ResponseBody
	public Map<String,Object> edit(NodeGroup nodeGroup,HttpServletRequest request){

		Map<String,Object> map=new HashMap<String,Object>();
		map.put("success", true);
		
	
		AuditLogMo auditLog=new AuditLogMo(AuditLogConstant.CategoryAdministrator,"{admin.editGroupNode}: "+nodeGroup.getGroupName(),"");
		ContextContainer.addAuditLog(auditLog);
		
		try{
			groupNodeService.updateNodeGroup(nodeGroup);
			map.put("message",SpringUtils.getMessage("operation.success",null));
		}catch(Throwable e){
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		
		
		
		return map;
	}
	
	/**
	 * groupId may hold several comma-separated ids, passed whole to deleteGroupByGroupIds.
	 */
	@RequestMapping(params = "method=delete")
	@ResponseBody
	public Map<String,Object> deleteGroup(@RequestParam(value="groupId") String groupIds){
		log.info("method=delete:"+groupIds);
		Map<String,Object> map=new HashMap<String,Object>();
		
		AuditLogMo auditLog=new AuditLogMo(AuditLogConstant.CategoryAdministrator,"{admin.deleteGroupNode}","");

		// This lookup and the audit registration run before the try block. An unparseable single
		// id, or a failing lookup, therefore escapes the handler instead of being reported in the
		// map, and no audit entry is added. As in DiscoverController, a comma after the first
		// character selects the multi-group label.
		if(groupIds.indexOf(",")>0){
			auditLog.setOperation("{admin.deleteGroupNode}:Multi Groups");
		}else{
			auditLog.setOperation("{admin.deleteGroupNode}:"+groupNodeService.getNodeGroupById(Long.valueOf(groupIds)).getGroupName());
		}
		ContextContainer.addAuditLog(auditLog);
		try{
			groupNodeService.deleteGroupByGroupIds(groupIds);

			// "success" is put only after the deletion returns, so a failed delete carries only
			// what ExceptionUtils sets.
			map.put("success", true);
			map.put("message",SpringUtils.getMessage("operation.success",null));
		}catch(Throwable e){
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
				
		return map;
	}
	
	@RequestMapping(params = "method=detail")
	@ResponseBody
	public Map<String,Object> getDetailList(@RequestParam("groupId") Long groupId,HttpServletRequest request){
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("success", true);
		
		try{
			
			List<NodeInfo> list=groupNodeService.getNodesByGroupId(groupId);
			// The node entities are converted by GenerateMapObj.getTransferObjectByType with the
			// type key "241" rather than returned directly.
			map.put("list", GenerateMapObj.getTransferObjectByType(list, "241"));
		}catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	
}
