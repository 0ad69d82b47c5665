/*
 * Provides JSON endpoints for managing system credentials and linking them to device nodes. The
 * init handlers return UI layout (tables, steps, sections) read from configuration. The list
 * handlers put paging into ContextContainer before calling CredentialService, then convert
 * entities with GenerateMapObj. Add and edit first decrypt the passwords sent by the UI, then
 * save; add, edit and delete are each audited. Every handler starts its map with success set to
 * true. On failure it logs the error and lets ExceptionUtils.setExceptionMessage add the error
 * details.
 */
package com.torritix.wifi.manager.web.action.admin;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.credential.CredentialService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.utils.AESUIUtil;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.utils.StepUtils;
import com.torritix.wifi.manager.utils.device.DeleteNodeInfoThread;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.page.Page;
import com.torritix.wifi.manager.web.page.PageUtil;
import com.torritix.wifi.manager.web.page.Result;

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
@RequestMapping("data/admin/credential.do")
public class CredentialController {
	/**
	 * Does all credential reads and writes; the handlers here only wrap its calls.
	 */
	@Autowired
	private CredentialService credentialService;
	private Logger log=Logger.getLogger(CredentialController.class);
	
	@RequestMapping(params="method=initPage")
	@ResponseBody
	public Map<String, Object> initPage(){
		Map<String, Object> map=new HashMap<String,Object>();
		try{
			// Whether the DeleteNodeInfoThread singleton is alive is only printed; it does not
			// change the response.
			Boolean flag=DeleteNodeInfoThread.getInstance().isAlive();
			System.out.println("DeleteNodeInfoThread:"+flag);
			// success is put before the lookups. If one of them throws, the map may already hold
			// some entries when the error details are added.
			map.put("success", true);
			TableMo tableMo=ParseFieldConfigXml.getDefaultTableByType("credential");
			map.put("table", tableMo);
			map.put("step", StepUtils.getStepMap("step.credential"));
			map.put("section", ParseSectionConfig.getSectionByConfig("credential"));
			// The "deiviceSimple" key and type string are used exactly as written, so they must
			// match the configuration and the client.
			map.put("deiviceSimple", ParseFieldConfigXml.getDefaultTableByType("deiviceSimple"));
		}catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	@RequestMapping(params="method=initDeviceCredential")
	@ResponseBody
	public Map<String, Object> initDeviceCredential(){
		Map<String, Object> map=new HashMap<String,Object>();
		try{
			map.put("success", true);
			TableMo tableMo=ParseFieldConfigXml.getDefaultTableByType("credential");
			map.put("table", tableMo);
			map.put("step", StepUtils.getStepMap("step.credential"));
			map.put("selectCredential", ParseFieldConfigXml.getDefaultTableByType("queryCredential"));
			map.put("section", ParseSectionConfig.getSectionByConfig("deviceCredential"));
		}catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	@RequestMapping(params="method=pageDeviceCredential")
	@ResponseBody
	public Map<String, Object> pageDeviceCredential(@RequestParam("nodeId") Long nodeId,Page page,HttpServletRequest request){
		Map<String, Object> map=new HashMap<String,Object>();
		map.put("success", true);
		try{
			// Paging is set up first. The service call below receives only nodeId, so this
			// request's page reaches it through ContextContainer.
			PageUtil.setLimit(request);
			ContextContainer.setPage(page);
			Result result=credentialService.getPageNoeCredentail(nodeId);
			// Entities are converted with the "credential" mapping rather than returned directly.
			map.put("list", GenerateMapObj.getTransferObjectByType(result.getContent(), "credential"));
			map.put("page", result.getPage());
		}catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		
		return map;
	}
	
	@RequestMapping(params="method=addDeviceCredential")
	@ResponseBody
	public Map<String, Object> addDeviceCredential(@RequestParam("nodeId") Long nodeId,@RequestParam("ids") String credentialIds){
		Map<String, Object> map=new HashMap<String,Object>();
		map.put("success", true);
		try{
			credentialService.modifyNodeCredentials(nodeId, credentialIds);
		}catch(Throwable e){
			// The stack trace is printed only in system debug mode; the error is logged either
			// way.
			if(PropertiesUtils.getSystemDebug()){
				e.printStackTrace();
			}
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		
		return map;
	}
	
	@RequestMapping(params="method=removeDeviceCredential")
	@ResponseBody
	public Map<String, Object> removeDeviceCredential(@RequestParam("nodeId") Long nodeId,@RequestParam("ids") String credentialIds){
		Map<String, Object> map=new HashMap<String,Object>();
		map.put("success", true);
		try{
			// Mirrors addDeviceCredential, with the same ids string format going to the remove
			// call.
			credentialService.removeNodeCredentials(nodeId, credentialIds);
		}catch(Throwable e){
			if(PropertiesUtils.getSystemDebug()){
				e.printStackTrace();
			}
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	@RequestMapping(params="method=getPage")
	@ResponseBody
	public Map<String, Object> getPage(Page page,HttpServletRequest request){
		// Unlike pageDeviceCredential, paging is set outside the try. An exception here propagates
		// instead of being put into the map.
		PageUtil.setLimit(request);
		ContextContainer.setPage(page);
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("success", true);
		try{
			// This service call takes no arguments, so paging comes only from the page set on
			// ContextContainer above.
			Result result=credentialService.getPageSnmpCredentail();
			map.put("page", result.getPage());
			map.put("list", GenerateMapObj.getTransferObjectByType(result.getContent(), "credential"));
		}catch(Throwable e){
			if(PropertiesUtils.getSystemDebug()){
				e.printStackTrace();
			}
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
		
	}
	
		@RequestMapping(params="method=add")
		@ResponseBody
		public Map<String,Object> addSNMPCredential(SystemCredential snmpCredential,HttpServletRequest request){
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("success", true);
			// The operation text joins the key and the credential name. For example, the name
			// "core" gives "{admin.addSNMPCredentaion}:core". The entry is registered before the
			// try, so every attempt is audited.
			AuditLogMo auditLog=  new AuditLogMo(AuditLogConstant.CategoryAdministrator,"{admin.addSNMPCredentaion}"+":"+snmpCredential.getName(),null);
			ContextContainer.addAuditLog(auditLog);
			try{
				// Decrypting before the save means the service receives plain values. A decryption
				// error skips the save and is reported as a failure.
				decryptCredential(snmpCredential);
				credentialService.addSystemCredential(snmpCredential);
				map.put("message", SpringUtils.getMessage("operation.success", null));
			}catch(Throwable ex){
				auditLog.setStatus(AuditLogConstant.StatusFailure);
				auditLog.setDescription(ex.getMessage());
				if(PropertiesUtils.getSystemDebug()){
					ex.printStackTrace();
				}
				log.error(ex);
				ExceptionUtils.setExceptionMessage(ex, map);
			}
			return map;
		}
		
		@RequestMapping(params="method=edit")
		@ResponseBody
		public Map<String,Object> editSNMPCredential(SystemCredential snmpCredential,HttpServletRequest request){
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("success", true);
			// Audited like add, but with the edit key and the same name suffix.
			AuditLogMo auditLog=  new AuditLogMo(AuditLogConstant.CategoryAdministrator,"{admin.editSNMPCredentaion}"+":"+snmpCredential.getName(),null);
			ContextContainer.addAuditLog(auditLog);
			try{
				decryptCredential(snmpCredential);
				credentialService.updateSystemCredential(snmpCredential);
				map.put("message", SpringUtils.getMessage("operation.success", null));
			}catch(Throwable ex){
				if(PropertiesUtils.getSystemDebug()){
					ex.printStackTrace();
				}
				auditLog.setStatus(AuditLogConstant.StatusFailure);
				auditLog.setDescription(ex.getMessage());
				log.error(ex);
				ExceptionUtils.setExceptionMessage(ex, map);
			}
			return map;
		}
		
		@RequestMapping(params="method=delete")
		@ResponseBody
		public Map<String,Object> deleteSNMPCredential(@RequestParam("ids") String credentialIds,HttpServletRequest request){
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("success", true);
			// Only the operation key is recorded here; the deleted ids are not part of the audit
			// text.
			AuditLogMo auditLog=  new AuditLogMo(AuditLogConstant.CategoryAdministrator,"{admin.delSNMPCredentaion}","");
			ContextContainer.addAuditLog(auditLog);
			try{
				credentialService.deleteSnmpCredentialById(credentialIds);
				map.put("message", SpringUtils.getMessage("operation.success", null));
			}catch(Throwable ex){
				if(PropertiesUtils.getSystemDebug()){
					ex.printStackTrace();
				}
				auditLog.setStatus(AuditLogConstant.StatusFailure);
				auditLog.setDescription(ex.getMessage());
				log.error(ex);
				ExceptionUtils.setExceptionMessage(ex, map);
			}
			return map;
		}
		
		@RequestMapping(params="method=getDevices")
		@ResponseBody
		public Map<String,Object> getDevices(@RequestParam("credentialId") Long credentialId,HttpServletRequest request){
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("success", true);
			try{
				List<NodeInfo> nodes=credentialService.getCredentialDevice(credentialId);
				map.put("list", GenerateMapObj.getTransferObjectByType(nodes, "deviceList"));
			}catch(Throwable e){
				log.error(e);
				ExceptionUtils.setExceptionMessage(e, map);
			}
			return map;
			
		}
		
		@RequestMapping(params="method=getDefaults")
		@ResponseBody
		public Map<String,Object> getDefaults(){
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("success", true);
			try{
				// Returns the default credentials in the same "credential" format as the paged
				// list.
				List<SystemCredential> credentials=credentialService.getDefaultCredentials();
				map.put("list", GenerateMapObj.getTransferObjectByType(credentials, "credential"));
			}catch(Throwable e){
				log.error(e);
				ExceptionUtils.setExceptionMessage(e, map);
			}
			return map;
			
		}
		
		/**
		 * Replaces the encrypted passwords sent by the UI with their decrypted values.
		 * @param snmpCredential
		 * @throws Exception 
		 */
		private void decryptCredential(SystemCredential snmpCredential) throws Exception{
			// Each of the four password fields is overwritten in place, so the caller's object
			// holds the decrypted values afterwards. An exception on any field leaves the fields
			// before it already replaced.
			snmpCredential.setAuthenPwd(AESUIUtil.getDecryptPassword(snmpCredential.getAuthenPwd()));
			snmpCredential.setPrivacyPwd(AESUIUtil.getDecryptPassword(snmpCredential.getPrivacyPwd()));
			snmpCredential.setPassword(AESUIUtil.getDecryptPassword(snmpCredential.getPassword()));
			snmpCredential.setPasswordEnable(AESUIUtil.getDecryptPassword(snmpCredential.getPasswordEnable()));
		}
		
}
