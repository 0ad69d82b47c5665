/*
 * Spring MVC controller for a MIB browser, with every handler sharing one URL and selected by the
 * method request parameter. It lists MIB groups and files from MibService and loads MIB files
 * through the Browser singleton. It reshapes each parsed MIB into a nested children tree for the
 * client and passes SNMP get, get-next, set and table requests to Browser. It also stores or
 * deletes uploaded MIB files with an audit log entry, and builds a CredentialMo from a node's
 * stored SNMP credential. File paths are built as Browser.mibPath plus the group path plus the
 * file name, falling back to the Customized/ folder when that file is absent. Errors are caught
 * inside each handler and written into the returned map by ExceptionUtils or as a plain message.
 */
package com.torritix.wifi.manager.web.action.mib;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseFormConfigXml;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.dbservice.mib.MibService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.mib.tree.Browser;
import com.torritix.wifi.manager.mib.tree.CredentialMo;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.credential.NodeCredential;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.persistent.eo.mib.MibConfig;
import com.torritix.wifi.manager.persistent.eo.mib.MibFile;
import com.torritix.wifi.manager.utils.FileUploadUtils;
import com.torritix.wifi.manager.utils.ScanUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "data/mib/mib.do")
public class MibController {

	/**
	 * Shared by all handlers; caught errors are logged here, and stack traces are printed only
	 * when the system debug flag is on.
	 */
	private Logger log = Logger.getLogger(MibController.class);
	@Autowired
	private NodeService nodeService;
	@Autowired
	private MibService mibService;
	
	/**
	 * Groups whose name starts with this prefix are folded into one synthetic group with id -1 by
	 * convertMIBGroups, and loadMibsByNetgearGroup expands them again under that id.
	 */
	private static final String NETGEAR_GROUP = "Netgear->";
	

	/**
	 * 打开Mib Browser界面时，调用该函数初始化数据
	 * 
	 * @param fileName
	 * @param groupPath
	 * @param id
	 * @return
	 */
	@RequestMapping(params = "method=getMibNodes")
	@ResponseBody
	public Map<String, Object> initPage(@RequestParam("fileName") String fileName, @RequestParam("groupPath") String groupPath, @RequestParam("id") String id) {
		// success is set to true up front and is overwritten only in the catch blocks, so a normal
		// return always carries true.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			this.mibService.findMibFileById(id);
			// Plain concatenation, so groupPath must end with a separator: groupPath "a/" and
			// fileName "b.mib" give mibPath + "a/b.mib".
			String mibFile = Browser.mibPath +groupPath+ fileName;
			// The check runs on the canonical form, so a fileName or groupPath with ".." segments
			// that resolves outside mibPath is refused. The IllegalArgumentException reaches the
			// generic catch and is returned with success false and its message.
			if (!isInsideMibPath(mibFile)) {
				throw new IllegalArgumentException("Invalid MIB file path");
			}
			if(!FileUploadUtils.existsFile(mibFile)){
				// The fallback name is checked again because fileName on its own can still climb
				// out of the Customized folder.
				mibFile = Browser.mibPath+"Customized/" + fileName;
				if (!isInsideMibPath(mibFile)) {
					throw new IllegalArgumentException("Invalid MIB file path");
				}
			}
			Browser mibBrowser = Browser.getInstance();
			// The parsed map from loadMib is returned as is under "node", unlike the group
			// loaders, which reshape it with changeMIBStruct.
			map.put("node", mibBrowser.loadMib(mibFile));
		} catch (Exception e) {
			// Application exceptions are logged and translated by ExceptionUtils, while any other
			// exception passes its raw message back with success false.
			if (e instanceof WiFiRuntimeException) {
				if (PropertiesUtils.getSystemDebug()) {
					e.printStackTrace();
				}
				this.log.error(e);
				ExceptionUtils.setExceptionMessage(e, map);
			} else {
				map.put("success", false);
				map.put("message", e.getMessage());
			}
		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			this.log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}

		return map;
	}

	/**
	 * Both sides are canonicalized before comparing, which resolves "." , ".." and links. The
	 * separator is appended to the base so that a sibling such as base "/m" and target "/m2/x"
	 * does not pass a bare prefix test, while "/m/x" and "/m" itself do. An IOException from
	 * canonicalization propagates to the caller's catch.
	 */
	private static boolean isInsideMibPath(String path) throws IOException {
		String base = new File(Browser.mibPath).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	@RequestMapping(params = "method=loadMibsByGroup")
	@ResponseBody
	public Map<String, Object> loadMibsByGroup(@RequestParam("id") String id) {
	    // "-1" is the id convertMIBGroups gives the merged prefix group, so it is expanded from
	    // all matching groups instead of looked up. Any other non-numeric id makes Long.valueOf
	    // throw, which is reported with success false.
	    if(id.equals("-1")){
	        return loadMibsByNetgearGroup();
	    }
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			List<MibFile> files = this.mibService.findMibFileForExist(Long.valueOf(id));
			MibConfig mibConfig=this.mibService.findMibConfigById(id);
			String fileName = null, mibFile = null;
			// The list is put into the map before it is filled, so files added before a failure
			// are still returned.
			List<Map> nodes = new Vector<Map>();
			map.put("children", nodes);
			for (MibFile file : files) {
				Map<String, Object> nodeMap = new HashMap<String, Object>();
				// Each file has its own try, so a file that fails to load is logged and skipped
				// while the rest of the group is still listed.
				try {
					fileName = file.getData();
					// Same lookup order as initPage: the group's own folder first, then
					// Customized/.
					mibFile = Browser.mibPath +mibConfig.getPath()+  fileName;
					if(!FileUploadUtils.existsFile(mibFile)){
						mibFile = Browser.mibPath+"Customized/" + fileName;
					}
					if (mibFile != null) {
						nodeMap.put("text", file.getText());
						nodeMap.put("buildin", file.getBuildin());
						nodeMap.put("id", file.getId());
						nodeMap.put("parentid", file.getParentId());
						nodeMap.put("uniqueId", file.getUniqueId());
						// changeMIBStruct turns the flat parse result into a one-element list
						// rooted at the file's root OID, with parentid set to the file's parent
						// group id.
						nodeMap.put("children", changeMIBStruct(Browser.getInstance().loadMib(mibFile), file.getParentId()));
						nodes.add(nodeMap);
					}
				} catch (Exception ex) {
					this.log.error(ex);
				}
			}

		} catch (Exception e) {
			if (e instanceof WiFiRuntimeException) {
				if (PropertiesUtils.getSystemDebug()) {
					e.printStackTrace();
				}
				this.log.error(e);
				ExceptionUtils.setExceptionMessage(e, map);
			} else {
				map.put("success", false);
				map.put("message", e.getMessage());
			}
		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			this.log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}

		return map;
	}
	
	/**
	 * Builds a two-level tree: one node per prefixed group, each holding its files in the same
	 * form that loadMibsByGroup returns. Groups without the prefix are skipped.
	 */
	Map<String, Object> loadMibsByNetgearGroup() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		List<Map> nodes = new Vector<Map>();
		map.put("children", nodes);
		try {
			List<MibConfig> groups = this.mibService.findAllMibConfig();
			List<MibFile> files = null;
			String fileName = null, mibFile = null;
			Map<String, Object> groupNodeMap = null;
			if (groups != null) {
				for (MibConfig group : groups) {
					
					if (!group.getGroup().startsWith(NETGEAR_GROUP))
					{
					    continue;
					}
					
					groupNodeMap = new HashMap<String, Object>();
					// The display text is the group name with the prefix cut off by its length.
					groupNodeMap.put("text", group.getGroup().substring(NETGEAR_GROUP.length()));
					// Group nodes get a fresh random id on every call, so these ids are not stable
					// between requests; "-1" links them to the merged root entry.
					groupNodeMap.put("id", UUID.randomUUID().toString());
					groupNodeMap.put("parentid", "-1"); 
					nodes.add(groupNodeMap);
					
					List<Map> groupChilden = new Vector<Map>();
					groupNodeMap.put("children", groupChilden);
					
					files = this.mibService.findMibFileForExist(group.getId());
					for (MibFile file : files) {
						Map<String, Object> nodeMap = new HashMap<String, Object>();
						try {
							fileName = file.getData();
							mibFile = Browser.mibPath + group.getPath() + fileName;
							if (!FileUploadUtils.existsFile(mibFile)) {
								mibFile = Browser.mibPath + "Customized/" + fileName;
							}
							if (mibFile != null) {
								nodeMap.put("text", file.getText());
								nodeMap.put("buildin", file.getBuildin());
								nodeMap.put("id", file.getId());
								nodeMap.put("parentid", file.getParentId());
								nodeMap.put("uniqueId", file.getUniqueId());
								nodeMap.put("children", changeMIBStruct(Browser.getInstance().loadMib(mibFile), file.getParentId()));
								// Files attach to their group node's list; per-file failures are
								// logged and skipped as in loadMibsByGroup.
								groupChilden.add(nodeMap);
							}
						} catch (Exception ex) {
							this.log.error(ex);
						}
					}

				}
			}

		} catch (Exception e) {
			if (e instanceof WiFiRuntimeException) {
				if (PropertiesUtils.getSystemDebug()) {
					e.printStackTrace();
				}
				this.log.error(e);
				ExceptionUtils.setExceptionMessage(e, map);
			} else {
				map.put("success", false);
				map.put("message", e.getMessage());
			}
		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			this.log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}

		return map;
	}

	@RequestMapping(params = "method=getMIbGroup")
	@ResponseBody
	public Map<String, Object> getMIbGroup() {
		// Lists every group unmerged as value/label pairs, with the id as a string and the group
		// name as the label, unlike getMibFiles, which merges prefixed groups.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			List<MibConfig> configs = this.mibService.findAllMibConfig();
			List<PropertyMo> mos = new ArrayList<PropertyMo>();
			for (MibConfig config : configs) {
				PropertyMo mo = new PropertyMo();
				mo.setValue(config.getId().toString());
				mo.setLabel(config.getGroup());
				mos.add(mo);
			}
			map.put("list", mos);
		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			this.log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}

		return map;
	}

	/**
	 * 执行SNMP的GetMibObject
	 * 
	 * @param credential
	 * @return
	 */

	@RequestMapping(params = "method=getMibScalarValue")
	@ResponseBody
	public Map<String, Object> getMibScalarValue(CredentialMo credential) {
		// The empty map is kept only for the error path. On success it is replaced by the map from
		// Browser, so any success flag comes from performGet.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			Browser mibBrowser = Browser.getInstance();
			// Same call as snmpGet; both request types run an SNMP get with the credential and
			// target taken from the bound CredentialMo.
			map = mibBrowser.performGet(credential);
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			this.log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}

		return map;
	}
	
	/**
	 * 执行SNMP的Get操作
	 * 
	 * @param credential
	 * @return
	 */

	@RequestMapping(params = "method=snmpGet")
	@ResponseBody
	public Map<String, Object> snmpGet(CredentialMo credential) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			Browser mibBrowser = Browser.getInstance();
			// If performGet throws, the message is written into the original empty map, which then
			// holds no success entry unless ExceptionUtils adds one.
			map = mibBrowser.performGet(credential);
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			this.log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}

		return map;
	}

	/**
	 * 执行SNMP的Get_Next操作
	 * 
	 * @param credential
	 * @return
	 */

	@RequestMapping(params = "method=snmpGetNext")
	@ResponseBody
	public Map<String, Object> snmpGetNext(CredentialMo credential) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			Browser mibBrowser = Browser.getInstance();
			// Follows the same replace-or-fill map pattern as snmpGet, calling the get-next
			// operation.
			map = mibBrowser.performGetNext(credential);
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			this.log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}

		return map;
	}

	/**
	 * 执行SNMP的Set操作
	 * 
	 * @param credential
	 * @return
	 */

	@RequestMapping(params = "method=snmpSet")
	@ResponseBody
	public Map<String, Object> snmpSet(CredentialMo credential) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			Browser mibBrowser = Browser.getInstance();
			// The values to write travel inside the same bound CredentialMo as the target and
			// credentials.
			map = mibBrowser.performSet(credential);
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			this.log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}

		return map;
	}

	/**
	 * 执行SNMP的表格View操作
	 * 
	 * @param credential
	 * @return
	 */

	@RequestMapping(params = "method=getMibTableValue")
	@ResponseBody
	public Map<String, Object> getMibTableValue(CredentialMo credential) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			Browser mibBrowser = Browser.getInstance();
			// The table view result comes from Browser in full; this handler adds nothing to it.
			map = mibBrowser.performGetTable(credential);
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			this.log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}

		return map;
	}
	
	/**
	 * init upload panel
	 * @return
	 */
	@RequestMapping(params="method=getMibFiles")
	@ResponseBody
	public  Map<String, Object> getMibFiles(){
		// Returns the merged group list together with the form layout and table layout read from
		// the XML configs keyed "mibUploadForm" and "mibUploadList".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			List<MibConfig> mibFiles=mibService.findAllMibConfig();
			map.put("files", convertMIBGroups(mibFiles));
			map.put("form",  ParseFormConfigXml.getFiedlConfigByType("mibUploadForm"));
			map.put("mibTable",  ParseFieldConfigXml.getDefaultTableByType("mibUploadList"));
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			this.log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	
	/**
	 * add new mib
	 * @param mibType
	 * @param vendor
	 * @param groupId
	 * @param name
	 * @param realName
	 * @return
	 */
	@RequestMapping(params = "method=addMibFile")
	@ResponseBody
	public Map<String, Object> addMibFile( @RequestParam("mibType")String mibType,@RequestParam("vendor")String vendor,@RequestParam("groupId") String groupId,@RequestParam("autoname")String name,@RequestParam("realName")String realName) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The audit entry is registered before any work and is marked failed with the exception
		// message in the catch, so every call is audited.
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryInventor, "{mib.addFile}","");
		ContextContainer.addAuditLog(auditLog);
		map.put("success", true);
		try {
			String groupName="";
			// Both raw comma lists are scanned before they are split, and a rejection aborts with
			// SYSTEM_SCAN_DENY.
			if (!ScanUtils.validationScan(name) || !ScanUtils.validationScan(realName)) {
				throw new WiFiRuntimeException(ErrorCode.SYSTEM_SCAN_DENY, new Object[0]);	
			}
				// autoname and realName are parallel lists: entry i of autoname is the display
				// text and entry i of realName is the stored file name. realNames drives the
				// loops, so autonames needs at least as many entries, or the index lookup throws
				// and the call fails.
				String[] autonames=name.split(",");
				String[] realNames=realName.split(",");
			// Any mibType other than "0" creates a new group named vendor under Customized/ and
			// fails with MIB_GROUP_NAME_EXISTED if that name is taken. "0" adds to the existing
			// group groupId instead.
			if(!mibType.equalsIgnoreCase("0")){
				MibConfig config=mibService.findMibConfigByProperty("group", vendor);		
				groupName=vendor;
					if(config!=null){
						throw new WiFiRuntimeException(ErrorCode.MIB_GROUP_NAME_EXISTED, null);
					}
				MibConfig configNew = new MibConfig();
				configNew.setGroup(vendor);
				configNew.setPath("Customized/");
				// The loop below reads configNew.getId(), so the group is saved before any file.
				mibService.saveMibConfig(configNew);
 				for(int i=0;i<realNames.length;i++){
 					// A file with the same display name in the group has its data replaced rather
 					// than stored twice.
 					MibFile existFile=mibService.findMibFileForExist(configNew.getId(),autonames[i]);
 					if(existFile!=null){
 						mibService.updateMibFile(existFile, realNames[i]);
 					}else{
 						mibService.saveMibFile(configNew, autonames[i], realNames[i]);
 					}					
				}
				
				
			}else{

				MibConfig config=mibService.findMibConfigById(groupId);
				if(config!=null){
					// groupName is kept so the reload step below can find the group again by name
					// in both branches.
					groupName=config.getGroup();
					for(int i=0;i<realNames.length;i++){
						MibFile existFile=mibService.findMibFileForExist(config.getId(),autonames[i]);
	 					if(existFile!=null){
	 						mibService.updateMibFile(existFile, realNames[i]);
	 					}else{
							MibFile file = new MibFile();
							file.setData(realNames[i]);
							file.setText(autonames[i]);
							file.setParentId(config.getId());
							mibService.saveMibFile(file);
	 					}
					}
				}
			}

			// The success message is set before the reload, and reload failures for single files
			// are only logged, so they do not turn the result into a failure.
			map.put("message",SpringUtils.getMessage("operation.success",null));
			// Looked up by name to get the group's id and path whichever branch ran.
			MibConfig config=mibService.findMibConfigByProperty("group", groupName);

			for(int i=0;i<realNames.length;i++){
				MibFile file = this.mibService.findMibFileForExist(config.getId(),autonames[i]);
				if(i==0){
					// Only the first file's record is returned under "data".
					map.put("data", file);
				}
				 
				if (file != null) {
					try {
						String fileName = file.getData();
						// No Customized/ fallback here; for a newly created group the path is
						// Customized/ in any case.
						String mibFile = Browser.mibPath +config.getPath()+  fileName;
						Browser.getInstance().forceLoadMib(mibFile);
					}catch(Exception ex){
						this.log.error(ex);
					}
				}
			}
		     

			
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			this.log.error(e);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	
	@RequestMapping(params="method=delMibFile")
	@ResponseBody
	public  Map<String, Object> delMibFile(HttpServletRequest request){
		Map<String, Object> map = new HashMap<String, Object>();
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryInventor, "{mib.delFile}","");
		ContextContainer.addAuditLog(auditLog);
		map.put("success", true);
		try {
			// The id is read from the raw request rather than a bound parameter.
			String id=request.getParameter("id");
			MibFile file = this.mibService.findMibFileById(id);
			if (!ScanUtils.validationScan(file.getData())) {
				throw new WiFiRuntimeException(ErrorCode.SYSTEM_SCAN_DENY, new Object[0]);	
			}
			// Built-in files, where buildin is "1", are refused with MIB_BUILDIN_DEL before
			// anything is removed.
			if(file.getBuildin().equalsIgnoreCase("1")){
				//System mib can not delete
				throw new WiFiRuntimeException(ErrorCode.MIB_BUILDIN_DEL, null);
			}
				if(file!=null){
					// parentId is taken before the delete, because the group lookup comes after
					// it.
					String  parentId=file.getParentId().toString();
						mibService.delMibFile(file);
						if(file.getBuildin().equalsIgnoreCase("0")){
							MibConfig config=mibService.findMibConfigById(parentId);
							// A non-built-in file's group is removed only when its children list
							// is empty at this point, so deleting the last uploaded file also
							// removes its group.
							if(config!=null&&config.getChildren().size()<=0){
								mibService.delMibConfig(config);
							}
						    
						}
				}
			map.put("message",SpringUtils.getMessage("operation.success",null));
			
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			this.log.error(e);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	
	@RequestMapping(params="method=getSnmpCredential")
	@ResponseBody
	public  Map<String, Object> getSnmpCredential(@RequestParam("nodeId") Long nodeId){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		// For a null or non-positive nodeId, only success true is returned, with no credential.
		if (nodeId != null && nodeId > 0) {
			try {
				NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
				Set<NodeCredential> credentials = node.getNodeCredentials(); 

				// Only the first credential whose system credential is SNMP is converted, and the
				// break stops the loop. If credentials exist but none is SNMP, no credentialData
				// is returned.
				for (NodeCredential nodeCredential : credentials) {
					SystemCredential systemCredential = nodeCredential.getSystemCredential();

					if (!systemCredential.isSNMPCredential()) {
						continue;
					}

					CredentialMo credentialData = new CredentialMo();
					credentialData.setVersion(systemCredential.getProtocol());
					credentialData.setIpAddress(node.getIpAddress());
					credentialData.setPort(systemCredential.getPort());

					// Protocol 3 copies the username and then, by security level, "1" adds
					// authentication only and "2" adds authentication and privacy. Any other level
					// sends the username alone. Other protocols send read and write communities.
					if (systemCredential.getProtocol() == 3) {
						credentialData.setUsername(systemCredential.getSnmpUsername());
						String securityLevel = systemCredential.getSecurityLevel();
						if ( securityLevel.equals("1")) {
							// The stored protocol codes are parsed as integers, so a non-numeric
							// value throws and is returned as an error.
							credentialData.setAuthenProtocol(Integer.parseInt(systemCredential.getAuthenProtocol()));
							credentialData.setAuthenPwd(systemCredential.getAuthenPwd());
						} else if (securityLevel.equals("2")) {
							credentialData.setAuthenProtocol(Integer.parseInt(systemCredential.getAuthenProtocol()));
							credentialData.setPrivacyType(Integer.parseInt(systemCredential.getPrivacyProtocol()));
							credentialData.setPrivacyPwd(systemCredential.getPrivacyPwd());
							credentialData.setAuthenPwd(systemCredential.getAuthenPwd());
						}

					} else {
						credentialData.setReadCommunit(systemCredential.getReadCommunit());
						credentialData.setWriteCommunit(systemCredential.getWriteCommunit());
					}

					map.put("credentialData", credentialData);
					break;
				}
				
				// A node with no credentials still gets a CredentialMo carrying only its IP
				// address, so the client can fill in the rest.
				if (credentials == null || credentials.size() == 0) {
					CredentialMo credentialData = new CredentialMo();
					credentialData.setIpAddress(node.getIpAddress());
					map.put("credentialData", credentialData);
				}
				

				
			} catch (Exception e) {
				if (PropertiesUtils.getSystemDebug()) {
					e.printStackTrace();
				}
				this.log.error(e);
				ExceptionUtils.setExceptionMessage(e, map);
			}
		}
		return map;
	}

	/**
	 * OID树相关
	 * @param wholeNode
	 * @param parentID
	 * @return
	 */

	private List<Map> changeMIBStruct(HashMap wholeNode, Long parentID) {
		// wholeNode is a flat map in which "root" names the root OID and every other key is an OID
		// mapped to a node whose "data" holds its attributes and a "children" list of child OIDs.
		// Entries are removed as they are placed, so the map passed in is consumed. The result is
		// a one-element list, and that element is an empty map when the root is missing.
		Map node = new HashMap();
		if (wholeNode != null) {
			String rootOID = (String) wholeNode.remove("root");
			if (rootOID != null) {
				Map rootNode = (Map) wholeNode.remove(rootOID);
				if (rootNode != null) {
					node = rootNode;
					node.put("oid", rootOID);
					if (node.get("id") == null) {
						node.put("id", UUID.randomUUID().toString());
					}
					if (parentID != null) {
						node.put("parentid", parentID);
					}

					Map nodeData = (Map) node.remove("data");
					if (nodeData != null) {
						List<String> children = (List<String>) nodeData.remove("children");
						// The attributes in data are lifted onto the node itself. The root is
						// always given iconType "0", without the checks getChild applies.
						node.putAll(nodeData);

						node.put("iconType", "0");

						if (children != null && children.size() > 0) {
							List<Map> newChildren = new Vector<Map>();

							Map childMap = new HashMap();
							for (String child : children) {
								// Because getChild removes each OID it places, an OID listed under
								// two parents appears only under the first one reached, and a
								// cycle cannot recurse forever.
								if (wholeNode.containsKey(child)) {
									childMap = getChild(child, node, wholeNode);
									if (childMap != null && childMap.size() > 0) {
										newChildren.add(childMap);
									}
								}
							}

							node.put("children", newChildren);

						} else {
							node.put("children", new Vector<Map>());
						}

					}
				}
			}
		}

		Vector nodes = new Vector<Map>();
		nodes.add(node);
		return nodes;
	}

	/**
	 * Recursively builds the same shape as the root for one OID, linking it through its parent's
	 * id, which may be a random UUID. It then picks iconType in order: "1" if syntax contains
	 * SEQUENCE OF, else "2" for a bracketed index, else "0" if it has children, else "3" for
	 * read-write or read-create access, else "4". It returns null when the OID is no longer in
	 * wholeNode.
	 */
	private Map getChild(String nodeOID, Map parentNode, HashMap wholeNode) {
		Map node = null;
		if (wholeNode != null) {
			node = (Map) wholeNode.remove(nodeOID);
			Object access = null;
			Object syntax = null;
			Object index = null;
			Object type = null;
			String iconType = null;
			if (node != null) {
				node.put("oid", nodeOID);
				if (node.get("id") == null) {
					node.put("id", UUID.randomUUID().toString());
				}

				if (parentNode != null) {
					node.put("parentid", parentNode.get("id"));
				}

				Map nodeData = (Map) node.remove("data");
				if (nodeData != null) {
					List<String> children = (List<String>) nodeData.remove("children");
					node.putAll(nodeData);
					if (children != null && children.size() > 0) {
						List<Map> newChildren = new Vector<Map>();
						Map childMap = new HashMap();

						for (String child : children) {
							if (wholeNode.containsKey(child)) {
								childMap = getChild(child, node, wholeNode);
								newChildren.add(childMap);
							}
						}

						node.put("children", newChildren);
					} else {
						node.put("children", new Vector<Map>());
					}

					syntax = node.get("syntax");
					if (syntax != null) {
						if (syntax.toString().indexOf("SEQUENCE OF") > -1) {
							iconType = "1";
						}
					}

					if (nodeOID.equalsIgnoreCase("1.3.6.1.2.1.2.2.1")) {
						String s = "";
					}

					index = node.get("index");
					if (iconType == null && index != null) {
						// An index counts as a row entry only when its trimmed text is over 3
						// characters and holds both brackets: "[ifIndex]" gives "2", but "[]" does
						// not.
						if (index.toString().trim().length() > 3 && index.toString().indexOf("[") > -1 && index.toString().indexOf("]") > -1) {
							iconType = "2";
						}
					}

					if (iconType == null) {
						if (children != null && children.size() >= 1) {
							iconType = "0";
						} else {
							access = node.get("access");
							// Empty or missing access falls to "4", the same as read-only.
							if (access != null && !access.toString().equals("")) {
								if (access.toString().equalsIgnoreCase("read-create") || access.toString().equalsIgnoreCase("read-write")) {
									iconType = "3";
								} else {
									iconType = "4";
								}
							} else {
								iconType = "4";
							}
						}
					}

					if (iconType == null) {
						type = node.get("type");
						if (type != null) {
							if (type.toString().equals("5")) {
								iconType = "5";
							}
						}
					}
				}

				// Reached with null only when the node had no data map, which leaves it as a plain
				// folder icon.
				if (iconType == null) {
					iconType = "0";
				}

				node.put("iconType", iconType);
			}
		}

		return node;
	}
	
	/**
	 *  RFC group placed first, all Netgear groups merged into a single entry
	 * @param groups
	 * @return
	 */
	private static List<MibConfig> convertMIBGroups(List<MibConfig> groups) {
		List<MibConfig> newGroups = new Vector<MibConfig>();
		MibConfig netgearGroup = null;
		
		if (groups != null) {
			for (MibConfig group : groups) {
				if (group.getGroup().equalsIgnoreCase("RFC Standard MIBs")) {
					newGroups.add(0, group);
				} else if ( group.getGroup().startsWith(NETGEAR_GROUP)){
				    if (netgearGroup == null)
				    {
				        netgearGroup = new MibConfig();
				        netgearGroup.setBuildin("1");
				        // The id -1 is the value loadMibsByGroup recognizes to expand the merged
				        // group.
				        netgearGroup.setId(new Long(-1));
				        netgearGroup.setGroup("Netgear Private MIBs");
				        newGroups.add(netgearGroup);
				    }
				} else {
					newGroups.add(group);
				}
			}
		}

		return newGroups;
	}
}
