/*
 * Serves an admin screen for bulk-deleting four kinds of stored data: Event, TrapAlert, Syslog and
 * AuditLog. clearAlertUrl returns a descriptor list that is built once and cached in a field, so
 * every later request shares it. That list gives each kind its filter conditions. clearData takes
 * a tableName, maps it to an audit operation key and rejects any other name. It then registers the
 * audit entry, runs the delete through adminConfigService and reports the deleted count, or
 * reports the error.
 */
package com.torritix.wifi.manager.web.action.admin;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.admin.ClearDataMo;
import com.torritix.wifi.manager.web.mo.admin.DataCondition;
import com.torritix.wifi.manager.web.page.PageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("data/admin/clearData.do")
public class ClearDataController {
	
	@Autowired
	private AdminConfigService adminConfigService;
	/**
	 * Null until the first getClearDatas call, then reused unchanged for the life of this
	 * controller instance.
	 */
	private List<ClearDataMo> listClearDatas=null;
	
	private Logger log=Logger.getLogger(ClearDataController.class);
	
	/**
	 * Builds four entries with ids 1 to 4. Their names are exactly the tableName values that
	 * clearData accepts, so a change here must be matched there.
	 */
	private List<ClearDataMo> getClearDatas(){
		if(listClearDatas==null){
			List<ClearDataMo> datas=new ArrayList<>();
			ClearDataMo singleData;
			List<DataCondition> listTemp;
			// Event offers four conditions: name, device name or IP, and a from/to time range.
			singleData=new ClearDataMo(1, "Event", "", "2");
			listTemp=new ArrayList<>();
			listTemp.add(new DataCondition("alert", "f_eq_alertName", "alertName", "", ""));
			listTemp.add(new DataCondition("alert", "f_eq_sourceName_or_ipAddress", "deviceNameIp", "", ""));
			listTemp.add(new DataCondition("alert", "f_date_gr_alertTime", "timeFrom", "", ""));
			listTemp.add(new DataCondition("alert", "f_date_le_alertTime", "timeTo", "", ""));
			singleData.setListCondition(listTemp);
			datas.add(singleData);
			// TrapAlert and Syslog each offer a source IP condition plus a from/to time range.
			singleData=new ClearDataMo(2, "TrapAlert", "", "2");
			listTemp=new ArrayList<>();
			listTemp.add(new DataCondition("alertTrap", "f_eq_sourceIp", "sourceIp", "", ""));
			listTemp.add(new DataCondition("alert", "f_date_gr_receiveTime", "timeFrom", "", ""));
			listTemp.add(new DataCondition("alert", "f_date_le_receiveTime", "timeTo", "", ""));
			singleData.setListCondition(listTemp);
			datas.add(singleData);
			singleData=new ClearDataMo(3, "Syslog", "", "2");
			listTemp=new ArrayList<>();
			listTemp.add(new DataCondition("syslog", "f_eq_sourceIp", "sourceIp", "", ""));
			listTemp.add(new DataCondition("alert", "f_date_gr_receiveTime", "timeFrom", "", ""));
			listTemp.add(new DataCondition("alert", "f_date_le_receiveTime", "timeTo", "", ""));
			singleData.setListCondition(listTemp);
			datas.add(singleData);
			// AuditLog offers only the from/to time range.
			singleData=new ClearDataMo(4, "AuditLog", "", "2");
			listTemp=new ArrayList<>();
			listTemp.add(new DataCondition("alert", "f_date_gr_operationTime", "timeFrom", "", ""));
			listTemp.add(new DataCondition("alert", "f_date_le_operationTime", "timeTo", "", ""));
			singleData.setListCondition(listTemp);
			datas.add(singleData);
			// The field is assigned only after the whole list is built, so a reader never sees a
			// partly filled list.
			listClearDatas=datas;
		}
		return listClearDatas;
	}
	
	@RequestMapping(params="method=clearAlertUrl")
	@ResponseBody
	public Map<String,Object> clearAlertUrl(HttpServletRequest request){
		Map<String,Object> map=new HashMap<>();
		// This local has the same name as the field and holds the same cached list.
		List<ClearDataMo> listClearDatas=getClearDatas();
		map.put("list", listClearDatas);
		map.put("success", true);
		return map;
	}
	
	@RequestMapping(params="method=clearData")
	@ResponseBody
	public Map<String,Object> clearData(HttpServletRequest request){
		Map<String,Object> map=new HashMap<>();
		String tableName=request.getParameter("tableName");
		PageUtil.setLimit(request);
		// Created with a placeholder operation key. Each accepted tableName below replaces it with
		// its own key.
		AuditLogMo auditLog=  new AuditLogMo(AuditLogConstant.CategoryAdministrator,"{admin.editMonitor}","");
		if("Event".equals(tableName)){
			auditLog.setOperation("{alert.clearEvent}");
		}else if("TrapAlert".equals(tableName)){
			auditLog.setOperation("{alert.clearTrap}");
		}else if("Syslog".equals(tableName)){
			auditLog.setOperation("{alert.clearSyslog}");
		}else if("AuditLog".equals(tableName)){
			auditLog.setOperation("{admin.deleteAuditLogByMan}");
		}else{
			map.put("success", false);
			map.put("message", SpringUtils.getMessage("operation.success", null));
			return map;
		}
		try{
			// The audit entry is registered before the delete. If the delete fails, the catch
			// marks this same object as failed and stores the error message.
			ContextContainer.addAuditLog(auditLog);
			int size=adminConfigService.deleteDataByHql(tableName);
			map.put("success", true);
			// The count is passed as the message argument. For example, 25 deleted rows appends
			// the delete-count text formatted with 25.
			map.put("message", SpringUtils.getMessage("operation.success", null)+SpringUtils.getMessage("system.delete.count", new Object[]{Integer.valueOf(size)}));
		}catch(Throwable ex){
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}
}
