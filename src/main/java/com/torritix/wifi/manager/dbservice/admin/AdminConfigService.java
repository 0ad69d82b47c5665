package com.torritix.wifi.manager.dbservice.admin;

import com.torritix.wifi.manager.business.config.ConfigManagement;
import com.torritix.wifi.manager.business.fault.SflowSettingValidateService;
import com.torritix.wifi.manager.business.fileProcess.FileProcessingHandler;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.pm.RealTimePMService;
import com.torritix.wifi.manager.business.service.license.LicenseControllerManager;
import com.torritix.wifi.manager.business.sflow.SFlowCache;
import com.torritix.wifi.manager.business.shedule.bkrs.NMS300Handle;
import com.torritix.wifi.manager.comm.cache.LoginIpCache;
import com.torritix.wifi.manager.comm.cache.UserSessionCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.dao.NodeInfoDAO;
import com.torritix.wifi.manager.persistent.dao.adminconfig.ConfigAgentAccountDAO;
import com.torritix.wifi.manager.persistent.dao.adminconfig.ConfigAgentBrconfigDAO;
import com.torritix.wifi.manager.persistent.dao.adminconfig.ConfigAgentEmailDAO;
import com.torritix.wifi.manager.persistent.dao.adminconfig.ConfigAgentFileDAO;
import com.torritix.wifi.manager.persistent.dao.adminconfig.ConfigAgentSMSDAO;
import com.torritix.wifi.manager.persistent.dao.adminconfig.ConfigAgentSourceDAO;
import com.torritix.wifi.manager.persistent.dao.adminconfig.ConfigAgentTrafficDAO;
import com.torritix.wifi.manager.persistent.dao.adminconfig.ConfigDataRetentionDAO;
import com.torritix.wifi.manager.persistent.dao.adminconfig.ConfigLoginIpDao;
import com.torritix.wifi.manager.persistent.dao.adminconfig.ConfigSystemDao;
import com.torritix.wifi.manager.persistent.dao.adminconfig.MapPictureDao;
import com.torritix.wifi.manager.persistent.dao.adminconfig.SystemFileDao;
import com.torritix.wifi.manager.persistent.dao.adminconfig.SystemLicenseDao;
import com.torritix.wifi.manager.persistent.dao.credential.SystemCredentialDAO;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeInterface;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.adminconfig.CompanyInfo;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentAccount;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentBrconfig;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentEmail;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentFile;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentSMS;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentSource;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentTraffic;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigDataRetention;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigLoginIP;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigSystem;
import com.torritix.wifi.manager.persistent.eo.adminconfig.MapPicture;
import com.torritix.wifi.manager.persistent.eo.adminconfig.SystemFile;
import com.torritix.wifi.manager.persistent.eo.adminconfig.SystemLicense;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.soap.business.CustomerSearchCommand;
import com.torritix.wifi.manager.soap.business.GetProductsCommand;
import com.torritix.wifi.manager.soap.mo.CommonSoapBean;
import com.torritix.wifi.manager.soap.mo.SoapRegistration;
import com.torritix.wifi.manager.utils.AESEncryptUtil;
import com.torritix.wifi.manager.utils.AESSaltEncryptUtil;
import com.torritix.wifi.manager.utils.ConnectionUtils;
import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.utils.JCIFS.JCIFSBrUtils;
import com.torritix.wifi.manager.utils.JCIFS.JCIFSFileUtils;
import com.torritix.wifi.manager.utils.KeystoreUtils;
import com.torritix.wifi.manager.utils.RequestUtils;
import com.torritix.wifi.manager.utils.SecretConstant;
import com.torritix.wifi.manager.utils.sms.SmsSender;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.admin.SflowInterConfigMo;
import com.torritix.wifi.manager.web.mo.admin.SflowRealMo;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Admin Config Manager Service
 */
@Service
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class, RuntimeException.class })
public class AdminConfigService {

	/** companyInfoService define*/
	@Autowired
	private CompanyInfoService companyInfoService;/** agentSMSDao define*/
	
	@Autowired
	private ConfigAgentSMSDAO agentSMSDao;/** agentTrafficDao define*/
	
	@Autowired
	private ConfigAgentTrafficDAO agentTrafficDao;/** agentEmailDao define*/
	
	@Autowired
	private ConfigAgentEmailDAO agentEmailDao;/** agentAccountDao define*/
	
	@Autowired
	private ConfigAgentAccountDAO agentAccountDao;/** configDataRetentionDao define*/

	@Autowired
	private ConfigDataRetentionDAO configDataRetentionDao;/** mapPictureDao define*/
	
	@Autowired
	private MapPictureDao mapPictureDao;/** configLoginIpDao define*/
	
	@Autowired
	private ConfigLoginIpDao configLoginIpDao;/** logIpCache define*/
	
	// Holds the authorized login IPs in memory; addLogIp and clearLogIps update it alongside the
	// table, and addLogIp checks it for duplicates instead of querying the DB.
	@Autowired
	private LoginIpCache logIpCache;/** userSessionCache define*/
	
	// Used only by clearLogIps, to end sessions that came from an IP that was just removed.
	@Autowired
	private UserSessionCache userSessionCache;/** configSystemDao define*/
	
	@Autowired
	private ConfigSystemDao configSystemDao;/** systemFileDao define*/
	
	@Autowired
	private SystemFileDao systemFileDao;/** systemLicenseDao define*/
	
	@Autowired
	private SystemLicenseDao systemLicenseDao;/** nodeInfoDao define*/
	
	@Autowired
	private NodeInfoDAO nodeInfoDao;/** agentSourceDao define*/
	
	@Autowired
	private ConfigAgentSourceDAO agentSourceDao;/** agentFileDao define*/
	
	@Autowired
	private ConfigAgentFileDAO agentFileDao;	/** agentBrconfigDao define*/
	
	@Autowired
	private ConfigAgentBrconfigDAO agentBrconfigDao;	/** systemCredentialDao define*/
	
	@Autowired
	private SystemCredentialDAO systemCredentialDao;
	private static final Logger log = Logger.getLogger(AdminConfigService.class);
	
	/**
	 * Save system file to DB
	 * @param systemFile object
	 */
	public void addSysteFile(SystemFile systemFile){
		systemFileDao.save(systemFile);
	}
	
	/**
	 * Delete system file by name and type
	 * @param realName
	 * @param type
	 */
	public void deleteSystemFileByNameAndType(String realName,String type){
		systemFileDao.deleteByNameAndType(realName, type);
	}
	
	/**
	 * Get system file by type from DB
	 * @param fileType
	 * @return System file list
	 */
	public List<SystemFile> getSysteFileByType(String fileType){
		return systemFileDao.findByProperty("fileType", fileType);
	}
	
	/**
	 * Delete table data by JDBC
	 * @param tableName table name
	 */
	public void deleteDataByJDBC(String tableName) {
		configSystemDao.deleteDataByJDBC(tableName);
	}
	
	/**
	 * Delete table data by HQL
	 * @param tableName table name
	 * @return
	 */
	public int deleteDataByHql(String tableName) {
		return configSystemDao.deleteDataByHql(tableName);
	}
	
	/**
	 * Get user system agent email from DB
	 * @return
	 */
	public ConfigAgentEmail getUserSystemAgentEmail(){
		// Only the first row is used. When the table is empty, a new unsaved object with
		// authentication enabled is returned, so callers never get null here;
		// updateConfigAgentEmail therefore checks getAgentId, not null, to choose between update
		// and insert.
		List<ConfigAgentEmail>  listAgentEmails=agentEmailDao.findAll();
		if(listAgentEmails.size()>0){
			return listAgentEmails.get(0);
		}else{
			ConfigAgentEmail agentEmail=new ConfigAgentEmail();
			agentEmail.setAuthenEnable(true);
			return agentEmail;
		}
	}
	
	/**
	 * Get user system agent Account from DB
	 * @return ConfigAgentAccount object
	 */
	public ConfigAgentAccount getNetgearAcount(){
		// Returns the first stored account row, or null when there is none; unlike the email
		// getter, no default object is built.
		List<ConfigAgentAccount>  listAgents=agentAccountDao.findAll();
		if(listAgents.size()>0){
			return listAgents.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * Add Config agent email to DB
	 * @param agentEmail
	 */
	public void addConfigAgentEmail(ConfigAgentEmail agentEmail){
		// Requires a logged-in session user, because its name, id and tenant are copied without a
		// null check.
		UserInfo user=ContextContainer.getSessionUserInfo();
		agentEmail.setCreateBy(user.getUserName());
		agentEmail.setCreateId(user.getUserId());
		agentEmail.setCreateTime(new Date());
		agentEmail.setTenantId(user.getTenantId());
		this.agentEmailDao.save(agentEmail);
	}
	
	/**
	 * Update the agent email to DB
	 * @param agentEmail
	 */
	public void updateConfigAgentEmail(ConfigAgentEmail agentEmail){
		ConfigAgentEmail oldAgent= this.getUserSystemAgentEmail();
		// A default object from the getter has no agentId, so it takes the insert path with the
		// caller's object rather than the default one.
		if(oldAgent!=null&&oldAgent.getAgentId()!=null){
			oldAgent.setEmailAddress(agentEmail.getEmailAddress());
			oldAgent.setEmailPassword(agentEmail.getEmailPassword());
			oldAgent.setEmailServer(agentEmail.getEmailServer());
			oldAgent.setEmailPort(agentEmail.getEmailPort());
			oldAgent.setAuthenEnable(agentEmail.getAuthenEnable());
			oldAgent.setSslEnable(agentEmail.getSslEnable());
			// Only the connection and security fields are copied, so the stored row keeps its
			// creation audit fields and id.
			this.agentEmailDao.attachDirty(oldAgent);
		}else{
			this.addConfigAgentEmail(agentEmail);
		}
		
	}
	
	/**
	 * Get products by soap service, get the device registration information from the registration service
	 * @param ips IP address of switch device
	 * @throws Throwable
	 */
	public void updateDeviceRegistration(List<String> ips) throws Throwable{
		// Updates the registration state of known nodes from the products that the registration
		// service lists for the stored account, in two passes over the nodes.
		ConfigAgentAccount oldAgent=this.getNetgearAcount();
		try{
			this.getUserConfigSystem();
				CommonSoapBean soapbean= GetProductsCommand.getInstance().execute(oldAgent);
				
		        // All nodes are loaded before the first pass; the second pass uses this snapshot
		        // to reset nodes that the service did not confirm.
		        List<NodeInfo>  listAll= nodeInfoDao.findAll();
				List<String> registerList = new ArrayList<String>();
		        for(Object obj:soapbean.getBeans()){
		        	SoapRegistration product=(SoapRegistration)obj;
		        	
					// Products are matched to nodes by serial number, and only the first matching
					// node is updated.
					List<NodeInfo>  list= this.nodeInfoDao.findByProperty("serialNumber", product.getSerialNumber());
		        	if(list.size()>0){
		        		NodeInfo node=list.get(0);
		        		// A non-empty ips list limits the update to nodes at those addresses; a
		        		// null or empty list means every node is considered.
		        		if(ips!=null&&ips.size()>0&&!ips.contains(node.getIpAddress())){
		        			continue;
		        		}
		        		// Records the serials confirmed in this run, so the second pass does not
		        		// reset them.
		        		registerList.add(product.getSerialNumber());
		        		// State 1 marks a node confirmed by the service; the second pass moves
		        		// unconfirmed nodes from 1 to 2.
		        		node.setRegister(1);
		        		node.setRegisterTime(product.getPurchaseDate());
		        		node.setCountry(product.getCountryPurchased());
		        		this.nodeInfoDao.attachDirty(node);
		        		// Copies the same values onto the cached node in HHNEConnection, so the
		        		// in-memory view matches the DB without a reload.
		        		NodeInfo nodeCache=HHNEConnection.getInstance().getNode(node.getNodeId());
		        		if(nodeCache!=null){
		        			nodeCache.setRegister(node.getRegister());
		        			nodeCache.setRegisterTime(node.getRegisterTime());
		        			nodeCache.setCountry(node.getCountry());
		        		}
		        	}
		        }
		        for(NodeInfo node:listAll){
	        		// A node without a serial number can never match a product, so if it is in
	        		// state 1 it is reset regardless of the ips filter.
	        		if(StringUtils.isEmpty(node.getSerialNumber())){
		        		if(node.getRegister()==1){
		        			node.setRegister(2);
		        			node.setRegisterTime(null);
		        			node.setCountry(null);
		        			this.nodeInfoDao.attachDirty(node);
		        			NodeInfo nodeCache=HHNEConnection.getInstance().getNode(node.getNodeId());
		        			if(nodeCache!=null){
			        			nodeCache.setRegister(2);
			        			nodeCache.setRegisterTime(null);
			        			nodeCache.setCountry(null);
			        		}
		        		}
	        		}else{
	        			if((ips!=null&&ips.size()>0&&!ips.contains(node.getIpAddress()))
	        					||registerList.contains(node.getSerialNumber())){
		        			continue;
		        		}
  		        		// Only state 1 is changed; nodes in any other state are left alone.
  		        		if(node.getRegister()==1){
		        			node.setRegister(2);
		        			node.setRegisterTime(null);
		        			node.setCountry(null);
		        			this.nodeInfoDao.attachDirty(node);
		        			NodeInfo nodeCache=HHNEConnection.getInstance().getNode(node.getNodeId());
		        			if(nodeCache!=null){
			        			nodeCache.setRegister(2);
			        			nodeCache.setRegisterTime(null);
			        			nodeCache.setCountry(null);
			        		}
		        		}
	        		}
	        	}
		}catch(Throwable ex){
			// Rethrown unchanged so it reaches the caller and the transaction rules roll back the
			// node updates; cache changes already made stay.
			throw ex;
		}
	}
	
	/**
	 * Get customer from the registration service
	 * @param account user name
	 * @param pwd user password
	 * @return
	 * @throws Throwable
	 */
	public ConfigAgentAccount updateConfigAgentAccount(String account,String pwd) throws Throwable{
		// Looks up the customer on the registration service and stores the result as the single
		// account row.
		ConfigAgentAccount oldAgent=this.getNetgearAcount();
		try{
			
			// The password is encrypted with the server key and the current
			// AESSaltEncryptUtil.SALT_SERVER before it is sent, so refreshSettingSalt must already
			// have set that salt.
			CommonSoapBean soapbean= CustomerSearchCommand.getInstance().execute(account, 
					AESSaltEncryptUtil.encrypt(pwd, SecretConstant.AESServerKey,AESSaltEncryptUtil.SALT_SERVER));
			// With no stored account, the bean returned by the service is saved as it is;
			// otherwise its fields are copied onto the existing row so that row's id is kept.
			if(oldAgent==null){
				oldAgent=(ConfigAgentAccount) soapbean.getBean();
				this.agentAccountDao.save(oldAgent);
			}else{
				ConfigAgentAccount newUser=(ConfigAgentAccount) soapbean.getBean();
				oldAgent.setCustomerID(newUser.getCustomerID());
				oldAgent.setEmail(newUser.getEmail());
				oldAgent.setFirstName(newUser.getFirstName());
				oldAgent.setLastName(newUser.getLastName());
				oldAgent.setPhone(newUser.getPhone());
				oldAgent.setPassword(newUser.getPassword());
				oldAgent.setCountry(newUser.getCountry());
				this.agentAccountDao.attachDirty(oldAgent);
			}
			return oldAgent;
		}catch(Throwable ex){
			throw ex;
		}
	}
	
	/**
	 * Get data retention from DB
	 * @return ConfigDataRetention object
	 */
	public ConfigDataRetention getUserSystemDataRetention(){
		// Returns the first row, or a new unsaved object when the table is empty, so
		// updateConfigDataRetention always has an object to fill.
		List<ConfigDataRetention>  listRetentions=configDataRetentionDao.findAll();
		if(listRetentions.size()>0){
			return listRetentions.get(0);
		}else{
			return new ConfigDataRetention();
		}
	}
	
	/**
	 * Add data retention to DB
	 * @param dataRetention
	 */
	public void addConfigDataRetention(ConfigDataRetention dataRetention){
		UserInfo user=ContextContainer.getSessionUserInfo();
		dataRetention.setCreateBy(user.getUserName());
		dataRetention.setCreateId(user.getUserId());
		dataRetention.setTenantId(user.getTenantId());
		dataRetention.setCreateTime(new Date());
		configDataRetentionDao.save(dataRetention);
	}
	
	/**
	 * Update data retention to DB
	 * @param dataRetention
	 */
	public void updateConfigDataRetention(ConfigDataRetention dataRetention){
		ConfigDataRetention oldRetention= this.getUserSystemDataRetention();
		oldRetention.setCurrentAlert(dataRetention.getCurrentAlert());
		oldRetention.setHistoryAlert(dataRetention.getHistoryAlert());
		oldRetention.setAuditlog(dataRetention.getAuditlog());
		oldRetention.setConAndImg(dataRetention.getConAndImg());
		oldRetention.setJobSummary(dataRetention.getJobSummary());
		oldRetention.setRawPerformance(dataRetention.getRawPerformance());
		oldRetention.setSumaryPerformance(dataRetention.getSumaryPerformance());
		oldRetention.setReport(dataRetention.getReport());
		oldRetention.setSyslog(dataRetention.getSyslog());
		oldRetention.setTrafficAnalyzer(dataRetention.getTrafficAnalyzer());
		oldRetention.setTrap(dataRetention.getTrap());
		oldRetention.setImageInfo(dataRetention.getImageInfo());
		UserInfo user = ContextContainer.getSessionUserInfo();
		// When no row exists yet, the object from the getter has no createId, so creation audit
		// fields are set instead of update fields.
		if(oldRetention.getCreateId()==null){
			oldRetention.setCreateBy(user.getUserName());
			oldRetention.setCreateId(user.getUserId());
			oldRetention.setTenantId(user.getTenantId());
			oldRetention.setCreateTime(new Date());
		}else{
			oldRetention.setUpdateBy(user.getUserName());
			oldRetention.setUpdateId(user.getUserId());
			oldRetention.setUpdateTime(new Date());
		}
		configDataRetentionDao.attachDirty(oldRetention);
		// Copies the stored row's id back onto the caller's object, so the caller can tell which
		// row holds the settings.
		dataRetention.setRetentionId(oldRetention.getRetentionId());
	}
	
	/**
	 * Get the map picture from DB
	 * @param pictureType Picture type
	 * @return MapPicture list
	 */
	public List<MapPicture> getAllMapPictureByType(String pictureType){
		return mapPictureDao.findByProperty("pictureType", pictureType);
	}
	
	// Returns every authorized login IP row from the DB, not from the cache.
	public List<ConfigLoginIP> getAllLogIps(){
		return configLoginIpDao.findAll();
	}
	
	/**
	 * Add login IP address to DB
	 * @param ipAddress the IP address want add
	 * @return
	 * @throws WiFiException
	 */
	public boolean addLogIp(String ipAddress) throws WiFiException{
		// Duplicates are found through the cache, so the cache must be loaded and kept in step
		// with the table. A duplicate queues an error message for the page and returns false
		// without saving.
		if(logIpCache.containsIp(ipAddress)){
			ContextContainer.addErrorMsg(SpringUtils.getMessage("global.add.loginip.error",new Object[]{ipAddress}));
			return false;
		}
		UserInfo user=ContextContainer.getSessionUserInfo();
		ConfigLoginIP configLogin=new ConfigLoginIP();
		configLogin.setIpAddress(ipAddress);
		configLogin.setCreateBy(user.getUserName());
		configLogin.setCreateTime(new Date());
		configLoginIpDao.save(configLogin);
		// The cache is updated after the save, so later duplicate checks see the new IP.
		logIpCache.addLogipObject(configLogin);
		return true;
	}
	
	
	/**
	 * Delete the IP address from DB
	 * @param loginIps the IP Ids
	 */
	public void clearLogIps(String loginIps){
		// loginIps is a comma-separated list of row ids. Each id is handled on its own, so with
		// "1,x,3" the non-numeric x fails inside the try, is logged and marked failed, and ids 1
		// and 3 are still deleted.
		for(String cofigIp:loginIps.split(",")){
			// The audit entry is added before the attempt; on failure the same entry object gets
			// the failure status and the exception message.
			AuditLogMo auditLog=new AuditLogMo(AuditLogConstant.CategoryUser, "{user.loginIpDel}:"+cofigIp, null);
			ContextContainer.addAuditLog(auditLog);
			try{
				ConfigLoginIP configLogin=configLoginIpDao.findById(Long.valueOf(cofigIp));
				String  ipAddress= configLogin.getIpAddress();
				// The IP is dropped from the cache and its sessions are ended before the row is
				// deleted, so no new session can match the removed IP.
				logIpCache.deleteLogip(ipAddress);
				this.userSessionCache.removeUserByIp(ipAddress);
				configLoginIpDao.delete(configLogin);
			}catch(Throwable ex){
				log.error(ex);
				auditLog.setStatus(AuditLogConstant.StatusFailure);
				auditLog.setDescription(ex.getMessage());
			}
			
		}
	}
	
	/**
	 * Get the authorized IP addresses from DB
	 * @return Result
	 */
	public Result  getPageLoginIps(){
		return configLoginIpDao.getPageLoginIps();
	}
	
	/**
	 * Delete the license
	 * @param ids the license Ids
	 * @param deleteIds the license keys to unregister on the license server, with a leading separator
	 */
	public void deleteLicenseByIds (String ids,String deleteIds){
		// deleteIds starts with a separator that substring(1) strips, so ",K1,K2" sends "K1,K2";
		// an empty deleteIds skips the server call, and only the local rows are deleted.
		if(deleteIds.toString().length()>0){
			// Each value is encrypted on its own, and the environment value is this machine's MAC
			// address.
			String param = "key=" + AESEncryptUtil.getEncryptString(deleteIds.substring(1))+"&environment="+AESEncryptUtil.getEncryptString(RequestUtils.getLocalMACAddress());
			String locationURL = PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource,"license.location", false);
			// A failed unregister throws WiFiRuntimeException, so the local rows are not deleted
			// and the totals are not recalculated.
			this.licenseIdentification(locationURL+"/LicenseServer/license.lis?method=unRegisterLicense", param);
		}
		systemLicenseDao.deleteByIds(ids);	
		// Recalculates the total allowance after the rows are gone.
		refreshEffectiveLicense();
	}
	
	/**
	 * Get the key from DB
	 * @param key
	 * @return true if the key is in DB
	 */
	public boolean checkUsedKey(String key){
		// True when at least one stored license has this key; a null result counts as not used.
		List<SystemLicense> list=systemLicenseDao.findByKey(key);
		if(list!=null&&list.size()>0){
			return true;
		}
		return false;
	}
	
	/**
	 * Get the license object by license id
	 * @param id license Id
	 * @return SystemLicense object
	 */
	public SystemLicense getLicenseById(String id){
		// A non-numeric id throws NumberFormatException from Long.parseLong.
		return systemLicenseDao.findById(Long.parseLong(id));
	}
	
	/**
	 * Get all of the license from DB
	 * @return SystemLicense list
	 */
	public List<SystemLicense> findAllLicenses(){
		return systemLicenseDao.findAll();
	}
	
	/**
	 * Update  the license from DB
	 * @param license SystemLicense object
	 */
	public void updateLicense (SystemLicense license){
		// The update fields go onto the argument, but the row written back is the one loaded by
		// key, whose secret is recomputed from its own fields.
		UserInfo user=ContextContainer.getSessionUserInfo();
		license.setUpdateBy(user.getUserName());
		license.setUpdateTime(new Date());
		List<SystemLicense> list= systemLicenseDao.findByKey(license.getKey());
		if(list.size()>0){
			SystemLicense license_db=list.get(0);
			// The secret is the encrypted target string of the license. refreshEffectiveLicense
			// counts a license only when this matches, so any change to fields that feed
			// getAESTargetString needs the secret recomputed.
			String secret=AESEncryptUtil.getEncryptString(SecretConstant.getAESTargetString(license_db),SecretConstant.AESServerKey);
			license_db.setSecret(secret);
			systemLicenseDao.attachDirty(license_db);
		}
	}
	
	/**
	 * Save license key and company information to DB
	 * @param keys the license keys
	 * @param info company  information
	 * @return 
	 */
	public int saveLicense(String keys,CompanyInfo info){
		// Registers each comma-separated key with the license server and saves new keys locally.
		// Returns the number of new licenses plus the keys already stored.
		UserInfo user=ContextContainer.getSessionUserInfo();
		List<SystemLicense> licenses=new ArrayList<SystemLicense>();
		int connErrorCount=0;
		int alreadyCount=0;
		// Splitting an empty string gives one empty key, which is still sent to the server.
		for(String key:keys.split(",")){
			String param = "key=" + AESEncryptUtil.getEncryptString(key)+"&environment="+AESEncryptUtil.getEncryptString(RequestUtils.getLocalMACAddress())
					+ "&name=" +AESEncryptUtil.getEncryptString(info.getName())
					+ "&address=" +AESEncryptUtil.getEncryptString(StringUtils.isEmpty(info.getAddress()) ? "" : info.getAddress())
					+ "&phone=" +AESEncryptUtil.getEncryptString(StringUtils.isEmpty(info.getPhone()) ? "" : info.getPhone())
					+ "&city=" +AESEncryptUtil.getEncryptString(StringUtils.isEmpty(info.getCity()) ? "" : info.getCity())
					+ "&country=" +AESEncryptUtil.getEncryptString(StringUtils.isEmpty(info.getCountry()) ? "" : info.getCountry())
					+ "&postalCode=" +AESEncryptUtil.getEncryptString(StringUtils.isEmpty(info.getPostalCode()) ? "" : info.getPostalCode())
					+ "&email=" +AESEncryptUtil.getEncryptString(info.getEmail());
			
			String locationURL = PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource, "license.location",false);
			JSONObject data=null;
			try{
				// The key is registered with the server before the local duplicate check, so a key
				// already stored is still sent and then counted in alreadyCount.
				data=this.licenseIdentification(locationURL+"/LicenseServer/license.lis?method=registerLicense", param);
				if(!this.checkUsedKey(key)){
					// A successful reply without data saves nothing, and that key is not counted
					// in the result.
					if(data!=null){
						SystemLicense license=new SystemLicense();
						license.setCreateBy(user.getUserName());
						license.setCreateTime(new Date());
						license.setName("NMS300 License "+DateUtils.getStringTimeByPattern(new Date(), DateUtils.DATE_TYPE_YYYY_MM_DD_HHMISS_NOSPLIT));
						license.setKey(key);
						// The allowance comes from the server's maxCount field; a missing field or
						// non-numeric text throws here and is not caught by this loop.
						license.setMaxCount(Integer.parseInt(data.get("maxCount").toString()));
						license.setRegister(1);
						licenses.add(license);
					}
				}else{
					alreadyCount++;
				}
			}catch(WiFiRuntimeException e){
				// Network errors are counted. LICENSE_ALREADY_USABLE aborts the whole call only
				// when a single key was given; other error codes skip that key silently.
				if(e.getErrorCode()==ErrorCode.LICENSE_NETWORK_ERROR){
					connErrorCount++;
				}else if(e.getErrorCode()==ErrorCode.LICENSE_ALREADY_USABLE){
					if(keys.split(",").length==1){
						throw new WiFiRuntimeException(ErrorCode.LICENSE_ALREADY_USABLE, new Object[0]);
					}
				}
			}
		}
		// Throws only when every key failed on the network. With "A,B" both failing, 2 equals 2
		// and it throws; if A succeeds, the call returns 1.
		if(keys.split(",").length==connErrorCount){
			throw new WiFiRuntimeException(ErrorCode.LICENSE_NETWORK_ERROR, new Object[0]);
		}
		if(licenses.size()>0){
			// The secret is computed only after saveAll, so any value set by saving is present
			// when getAESTargetString reads the license.
			systemLicenseDao.saveAll(licenses);
			for(SystemLicense systemLicense:licenses){
				String secret=AESEncryptUtil.getEncryptString(SecretConstant.getAESTargetString(systemLicense),SecretConstant.AESServerKey);
				systemLicense.setSecret(secret);
				systemLicenseDao.attachDirty(systemLicense);
			}
			this.refreshEffectiveLicense();
		}
		// Company info is updated whenever the loop finishes without throwing, even if no license
		// was saved.
		companyInfoService.updateCompanyInfo(info);
		// For example, keys "A,B,C" with A new, B already stored and C failing on the network
		// return 1 + 1 = 2.
		return licenses.size()+alreadyCount;
	}
	
	/**
	 * This method is used for refresh Effective License
	 * @return SystemLicense object
	 */
	public SystemLicense refreshEffectiveLicense(){
		// Adds up maxCount over the licenses returned by the DAO whose stored secret still matches
		// a freshly computed one, and keeps the earliest end time. For example, valid rows with 50
		// and 100 and end times t1 before t2 give 150 and t1; a row with a wrong secret adds
		// nothing.
		List<SystemLicense> licenses=systemLicenseDao.refreshEffectiveLicense();
		SystemLicense license=new SystemLicense();
		license.setMaxCount(0);
		for(SystemLicense systemLicense:licenses){
			String secret=AESEncryptUtil.getEncryptString(SecretConstant.getAESTargetString(systemLicense),SecretConstant.AESServerKey);
			if(secret.equalsIgnoreCase(systemLicense.getSecret())){
				license.setMaxCount(license.getMaxCount()+systemLicense.getMaxCount());
				// A null end time is replaced by the next non-null one, so the result is null only
				// when no valid license has an end time.
				if(license.getEndTime()==null){
					license.setEndTime(systemLicense.getEndTime());
				}else if(systemLicense.getEndTime()!=null&&systemLicense.getEndTime().before(license.getEndTime())){
					license.setEndTime(systemLicense.getEndTime());
				}
			}
		}
		try{
			// The computed license is returned whether or not the controller accepts it.
			LicenseControllerManager.getInstance().setLicenseInfo(license);
		}catch(Exception e){
			
		}
		return license;
	}
	
	
	/**
	 * This method is used for license identification
	 * @param url the URL of license server
	 * @param param the params of license Identification
	 * @return JSONObject object
	 * @throws WiFiRuntimeException
	 */
	private JSONObject licenseIdentification(String url,String param)throws WiFiRuntimeException{
		// Posts param to url, decrypts the reply and parses it as JSON; a false success flag
		// becomes a WiFiRuntimeException carrying the server's msgCode as its error code.
		JSONObject returnBo=null;
		try{
			String content= ConnectionUtils.getResponseData(url, param);
			content = AESEncryptUtil.getDecryptString(content);
			JSONObject obj=(JSONObject) JSONValue.parse(content);
			if(!obj.get("success").toString().equalsIgnoreCase("true")){
				String errorCode=obj.get("msgCode").toString(); 
				throw new WiFiRuntimeException(Integer.parseInt(errorCode), new Object[0]);
			}
			Object data= obj.get("data");
			// The data field is itself JSON text; an absent, empty or literal "null" value makes
			// the method return null.
			if(data!=null&&StringUtils.isNotEmpty(data.toString())&&!data.toString().equalsIgnoreCase("null")){
				returnBo=(JSONObject)JSONValue.parse(data.toString());
			}
		}catch(WiFiRuntimeException e){
			// Rethrown first so that server error codes are not turned into network errors by the
			// catch-all below.
			throw e;
		}catch(Throwable e){
			// Every other failure becomes LICENSE_NETWORK_ERROR, including I/O, decryption,
			// parsing, missing fields and a non-numeric msgCode.
			throw new WiFiRuntimeException(ErrorCode.LICENSE_NETWORK_ERROR, new Object[0]);
		}
		return returnBo;
	}
	
	/**
	 * Get user system agent SMS from DB
	 * @return
	 */
	public ConfigAgentSMS getUserSystemAgentSMS(){
		// Returns the first SMS row, or null when there is none.
		List<ConfigAgentSMS>  listAgentSMSs=agentSMSDao.findAll();
		if(listAgentSMSs.size()>0){
			return listAgentSMSs.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * Add the agent SMS to DB
	 * @param agentSMS
	 */
	public void addConfigAgentSMS(ConfigAgentSMS agentSMS){
		UserInfo user=ContextContainer.getSessionUserInfo();
		agentSMS.setCreateBy(user.getUserName());
		agentSMS.setCreateId(user.getUserId());
		agentSMS.setCreateTime(new Date());
		agentSMS.setTenantId(user.getTenantId());
		this.agentSMSDao.save(agentSMS);
		// Reloads the sender's settings so the new agent is used without a restart.
		SmsSender.refreshSMSSetting();
	}
	
	/**
	 * Update the agent SMS to DB
	 * @param agentSMS
	 */
	public void updateConfigAgentSMS(ConfigAgentSMS agentSMS){
		ConfigAgentSMS oldAgent= this.getUserSystemAgentSMS();
		if(oldAgent!=null&&oldAgent.getAgentId()!=null){
			oldAgent.setCorpid(agentSMS.getCorpid());
			oldAgent.setPwd(agentSMS.getPwd());
			this.agentSMSDao.attachDirty(oldAgent);
		}else{
			// The add path already refreshes the sender, so the refresh below runs a second time
			// on insert.
			this.addConfigAgentSMS(agentSMS);
		}
		SmsSender.refreshSMSSetting();
	}
	
	/**
	 * Get  user system agent traffic from DB
	 * @return ConfigAgentTraffic object
	 */
	public ConfigAgentTraffic getUserSystemAgentTraffic(){
		List<ConfigAgentTraffic>  listAgentTraffics=agentTrafficDao.findAll();
		if(listAgentTraffics.size()>0){
			return listAgentTraffics.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * Add the Agent traffic to DB
	 * @param agentTraffic ConfigAgentTraffic object
	 */
	public void addConfigAgentTraffic(ConfigAgentTraffic agentTraffic){
		// Saves the traffic settings, refreshes SFlowCache, then pushes every stored sFlow source
		// to the devices with no removals.
		UserInfo user=ContextContainer.getSessionUserInfo();
		agentTraffic.setCreateBy(user.getUserName());
		agentTraffic.setCreateId(user.getUserId());
		agentTraffic.setCreateTime(new Date());
		agentTraffic.setTenantId(user.getTenantId());
		this.agentTrafficDao.save(agentTraffic);
		SFlowCache.getInstance().refreshConfigAgentTraffic();
		// Groups the stored sources by node: sources (1,10), (1,11), (2,5) become {1: [10, 11], 2:
		// [5]}.
		Map<Long, List<ConfigAgentSource>> addInterface  = new HashMap<Long, List<ConfigAgentSource>>();
		
		List<ConfigAgentSource> source = this.findAllSources();
		for (ConfigAgentSource entry : source){
			if(!addInterface.containsKey(entry.getNodeId())) {
				addInterface.put(entry.getNodeId(), new ArrayList<ConfigAgentSource>());
			}
			addInterface.get(entry.getNodeId()).add(entry);
		}
		
		ConfigManagement.enableSflowSource(addInterface,null);
	}
	
	/**
	 * Update the agent traffic to DB
	 * @param agentTraffic
	 */
	public void updateConfigAgentTraffic(ConfigAgentTraffic agentTraffic){
		ConfigAgentTraffic oldAgent= this.getUserSystemAgentTraffic();
		if(oldAgent!=null&&oldAgent.getAgentId()!=null){
			oldAgent.setDayType(agentTraffic.getDayType());
			oldAgent.setHeaderSize(agentTraffic.getHeaderSize());
			oldAgent.setSampleRate(agentTraffic.getSampleRate());
			oldAgent.setTrafficIp(agentTraffic.getTrafficIp());
			oldAgent.setTrafficPort(agentTraffic.getTrafficPort());
			this.agentTrafficDao.attachDirty(oldAgent);
		}else{
			// The add path already refreshes the cache and pushes the sources, so the steps below
			// repeat them on insert.
			this.addConfigAgentTraffic(agentTraffic);
		}
		SFlowCache.getInstance().refreshConfigAgentTraffic();
		Map<Long, List<ConfigAgentSource>> addInterface  = new HashMap<Long, List<ConfigAgentSource>>();
		List<ConfigAgentSource> source = this.findAllSources();
		for (ConfigAgentSource entry : source){
			if(!addInterface.containsKey(entry.getNodeId())) {
				addInterface.put(entry.getNodeId(), new ArrayList<ConfigAgentSource>());
			}
			addInterface.get(entry.getNodeId()).add(entry);
		}
		
		ConfigManagement.enableSflowSource(addInterface,null);
		
	}
	// Returns every stored sFlow source row.
	public List<ConfigAgentSource> findAllSources(){
        
        return  agentSourceDao.findAll();
    }
	// Returns the source rows of one node as column maps, as built by the DAO.
	public List<Map<String,Object>> findAllSourcesByNodeId(Long nodeId){
	        
        return  agentSourceDao.findAllByNodeId(nodeId);
    }
	
	// Returns the ids of nodes that have at least one stored source.
	public List<Long > findAllSourcesNode(){
        
        return  agentSourceDao.findAllSourcesNode();
    }
	
	/**
	 * Resync Source setting
	 */
	public void resyncSourceSetting(){
		// Falls back to the loopback address when the system IP cannot be read or has no "ip"
		// entry; lookup errors are ignored.
		String serverIp="127.0.0.1";
		try{
			Map<String,String> ipMac=RealTimePMService.getSystemIPMAC();
			if(ipMac!=null&&ipMac.containsKey("ip")){
				serverIp=ipMac.get("ip");
			}
		}catch(Throwable e){
				
		}
		
		//Query from Real SFlow
		List<SflowRealMo> realTimeMos= null;
		
		try
		{
			// On failure the resync is skipped, so the stored sources and the cache stay as they
			// are.
			realTimeMos = ConfigManagement.getsFlowSettings();
		}
		catch (Exception e)
		{
			log.error(e);
			return;
		}
		
		// Entries are "nodeId-interfaceIndex" strings for device interfaces whose collector
		// address equals this server's IP, each listed once.
		List<String> realTimeList=new ArrayList<String>();
		
		if(realTimeMos!=null&&realTimeMos.size()>0){
			for(SflowRealMo mo:realTimeMos){
				Long nodeId= mo.getNodeId();
				List<SflowInterConfigMo> interConfigs= mo.getInterConfigs();
				if(interConfigs!=null&&interConfigs.size()>0){
					for(SflowInterConfigMo interConfigMo:interConfigs){
						if(interConfigMo.getIpAddress().equalsIgnoreCase(serverIp)&&!realTimeList.contains(nodeId+"-"+interConfigMo.getInterfaceIndex())){
							realTimeList.add(nodeId+"-"+interConfigMo.getInterfaceIndex());
						}
					}
				}
			}
			
		}
		
		List<ConfigAgentSource> dbSources= agentSourceDao.findAll();
		List<ConfigAgentSource> addList = new ArrayList<ConfigAgentSource>();
		List<ConfigAgentSource> delList = new ArrayList<ConfigAgentSource>();
		// Rows not configured on the devices are deleted; rows that match are removed from
		// realTimeList, so only device entries missing from the DB remain. For example, DB {1-10,
		// 1-11} and devices {1-10, 2-5} delete 1-11 and add 2-5.
		for (ConfigAgentSource configAgentSource : dbSources) {
			if(!realTimeList.contains(configAgentSource.getNodeId()+"-"+configAgentSource.getInterfaceId())) {
				delList.add(configAgentSource);
			} else {
				realTimeList.remove(configAgentSource.getNodeId()+"-"+configAgentSource.getInterfaceId());
			}
		}
		for(String newStr : realTimeList){
			// Splitting on "-" and parsing both parts requires a numeric node id and interface
			// index.
			String[] arrs = newStr.split("-");
			ConfigAgentSource source = new ConfigAgentSource(Long.parseLong(arrs[0]), Long.parseLong(arrs[1]));
			addList.add(source);
		}
				
		if(addList.size() > 0){
			agentSourceDao.saveAll(addList);
		}
		if(delList.size() > 0){
			agentSourceDao.deleteAll(delList);
			for (ConfigAgentSource configAgentSource : delList) {
			   // Each removed source is reported so that sFlow changes on that interface are
			   // checked.
			   SflowSettingValidateService.getInstance().checksFlowChanged(configAgentSource.getNodeId(),configAgentSource.getInterfaceId().intValue());
			}
		}
		// The connection cache is replaced with the device results, even when nothing was added or
		// deleted.
		HHNEConnection.getInstance().putAllSflows(realTimeMos);
	}
	
	// Pushes adds and deletes to the devices first, labels the returned rows with interface names,
	// then writes both maps to the DB whatever the push returned. Both maps must be non-null,
	// since their entry sets are read.
	public List<Map<String,String>> updateSourceSetting(Map<Long,List<ConfigAgentSource>> adds, Map<Long,List<ConfigAgentSource>> dels) {
		List<Map<String,String>> list = ConfigManagement.enableSflowSource(adds,dels);
		if(list != null) {
			for(Map<String,String> map : list) {
				// Rows without an interface index keep the "all" label; otherwise the cached
				// interface name is used, or the raw index when the interface is not cached.
				map.put("interfaceName", SpringUtils.getMessage("global.const.all", null));
				String nodeId = map.get("nodeId");
				String interfaceIndex = map.get("interfaceIndex");
				if(StringUtils.isNotEmpty(interfaceIndex)) {
					NodeInterface interf=HHNEConnection.getInstance().getInterfaceByInterfaceIndex(
							Long.parseLong(nodeId),interfaceIndex);
					
					if(interf != null){
						map.put("interfaceName", interf.getName());
					} else {
						map.put("interfaceName", interfaceIndex);
					}
				}
			}
		}
		
		List<ConfigAgentSource> addList = new ArrayList<ConfigAgentSource>();
		List<ConfigAgentSource> delList = new ArrayList<ConfigAgentSource>();
		for (Map.Entry<Long, List<ConfigAgentSource>> addEntry : adds.entrySet()) {
			addList.addAll(addEntry.getValue());
		}
		agentSourceDao.saveAll(addList);	//update db
		for (Map.Entry<Long, List<ConfigAgentSource>> delEntry : dels.entrySet()) {
			delList.addAll(delEntry.getValue());
		}
		agentSourceDao.deleteAll(delList);	//update db
		
		return list;
	}

	// Returns interface rows for the given node ids as column maps.
	public List<Map<String,Object>> getNodeInterfaceListByNodeIds(List<String> nodeIds){
		return nodeInfoDao.getNodeInterfaceListByNodeIds(nodeIds);
	}
	/**
	 * Get ConfigAgentFile agent from DB
	 * @return ConfigAgentFile agent
	 */
	public ConfigAgentFile getUserSystemAgentFile(){
		// Returns the first file agent row, or null when there is none.
		List<ConfigAgentFile>  listAgentFiles=agentFileDao.findAll();
		if(listAgentFiles.size()>0){
			return listAgentFiles.get(0);
		}else{
			return null;
		}
	}

	/**
	 * Add ConfigAgentFile to DB
	 * @param ConfigAgentFile agent
	 * @throws Throwable
	 */
	public void addConfigAgentFile(ConfigAgentFile agentFile)throws Throwable{
		// The salt comes from the config looked up with a null tenant. The password is decrypted
		// with it to test the share, and a failed test throws before anything is saved.
		ConfigSystem configSystem = this.configSystemDao.findByTenantId(null);
		// Test connection first.
		JCIFSFileUtils.getInstance().testCifs(agentFile.getSuserName(), AESSaltEncryptUtil.decrypt(agentFile.getSpassword(), SecretConstant.AESServerKey, configSystem.getSalt()),
				agentFile.getServerIp(), agentFile.getDirectoryPath());

		UserInfo user=ContextContainer.getSessionUserInfo();
		agentFile.setCreateBy(user.getUserName());
		agentFile.setCreateId(user.getUserId());
		agentFile.setCreateTime(new Date());
		agentFile.setTenantId(user.getTenantId());
		this.agentFileDao.save(agentFile);
		// The handler is refreshed before checkDirectory, so the directory checked is the one read
		// after the refresh.
		FileProcessingHandler.refresh();
		JCIFSFileUtils.getInstance().checkDirectory(JCIFSFileUtils.getInstance().directoryPath);
	}
	
	/**
	 * Update ConfigAgentFile to DB
	 * @param ConfigAgentFile agent
	 * @throws Throwable 
	 */
	public void updateConfigAgentFile(ConfigAgentFile agentFile)throws Throwable{
		ConfigAgentFile oldAgent= this.getUserSystemAgentFile();
		if(oldAgent!=null&&oldAgent.getAgentId()!=null){
			boolean flag=false;
			// With enable at 0 only the flag is stored and the previous connection settings are
			// kept; any other value tests the new settings and copies them.
			if(agentFile.getEnable()!=0){// Enable save or update ConfigAgentFile
				ConfigSystem configSystem = this.configSystemDao.findByTenantId(null);
				// Test connection first.
				JCIFSFileUtils.getInstance().testCifs(agentFile.getSuserName(), 
					AESSaltEncryptUtil.decrypt(agentFile.getSpassword(), SecretConstant.AESServerKey, configSystem.getSalt()),
						agentFile.getServerIp(), agentFile.getDirectoryPath());
				oldAgent.setDirectoryPath(agentFile.getDirectoryPath());
				oldAgent.setServerIp(agentFile.getServerIp());
				oldAgent.setSuserName(agentFile.getSuserName());
				oldAgent.setSpassword(agentFile.getSpassword());
				flag=true;
			}
			oldAgent.setEnable(agentFile.getEnable());
			
			this.agentFileDao.attachDirty(oldAgent);
			FileProcessingHandler.refresh();
			if(flag){
				JCIFSFileUtils.getInstance().checkDirectory(JCIFSFileUtils.getInstance().directoryPath);
			}

		}else if(agentFile.getEnable()==1){
			// addConfigAgentFile already refreshes and checks the directory, so both steps run
			// twice on this path.
			this.addConfigAgentFile(agentFile);
			FileProcessingHandler.refresh();
			JCIFSFileUtils.getInstance().checkDirectory(JCIFSFileUtils.getInstance().directoryPath);
		}
		
	}
	/**
	 * Get ConfigAgentBrconfig from DB
	 * @return ConfigAgentBrconfig
	 */
	public ConfigAgentBrconfig getUserSystemAgentBrconfig(){
		List<ConfigAgentBrconfig>  listAgentBrconfigs=agentBrconfigDao.findAll();
		if(listAgentBrconfigs.size()>0){
			return listAgentBrconfigs.get(0);
		}else{
			return null;
		}
	}
	/**
	 * Add ConfigAgentBrconfig to DB
	 * @param ConfigAgentBrconfig
	 * @throws Throwable 
	 */
	public void addConfigAgentBrconfig(ConfigAgentBrconfig agentBrconfig)throws Throwable{
		// Uses the same global salt as the file agent to decrypt the password for the share test;
		// a failed test throws before the save.
		ConfigSystem configSystem = this.configSystemDao.findByTenantId(null);
		// Test connection first.
		JCIFSBrUtils.getInstance().testCifs(agentBrconfig.getSuserName(), 
				AESSaltEncryptUtil.decrypt(agentBrconfig.getSpassword(), SecretConstant.AESServerKey, configSystem.getSalt()),
				agentBrconfig.getServerIp(), agentBrconfig.getDirectoryPath());
		UserInfo user=ContextContainer.getSessionUserInfo();
		agentBrconfig.setCreateBy(user.getUserName());
		agentBrconfig.setCreateId(user.getUserId());
		agentBrconfig.setCreateTime(new Date());
		agentBrconfig.setTenantId(user.getTenantId());
		this.agentBrconfigDao.save(agentBrconfig);
	}
	/**
	 * Update ConfigAgentBrconfig to DB
	 * @param ConfigAgentBrconfig
	 * @throws Throwable 
	 */
	public void updateConfigBrconfig(ConfigAgentBrconfig agentBrconfig)throws Throwable{
		ConfigAgentBrconfig oldAgent= this.getUserSystemAgentBrconfig();
		// The connection is tested again on update, and count is copied only here; the insert path
		// saves the caller's object as it is.
		if(oldAgent!=null&&oldAgent.getAgentId()!=null){
			ConfigSystem configSystem = this.configSystemDao.findByTenantId(null);
			// Test connection first.
			JCIFSBrUtils.getInstance().testCifs(agentBrconfig.getSuserName(), 
					AESSaltEncryptUtil.decrypt(agentBrconfig.getSpassword(), SecretConstant.AESServerKey, configSystem.getSalt()),
					agentBrconfig.getServerIp(), agentBrconfig.getDirectoryPath());
			oldAgent.setDirectoryPath(agentBrconfig.getDirectoryPath());
			oldAgent.setServerIp(agentBrconfig.getServerIp());
			oldAgent.setSuserName(agentBrconfig.getSuserName());
			oldAgent.setSpassword(agentBrconfig.getSpassword());
			oldAgent.setCount(agentBrconfig.getCount());
			this.agentBrconfigDao.attachDirty(oldAgent);
			NMS300Handle.refresh();
		}else{
			this.addConfigAgentBrconfig(agentBrconfig);
			NMS300Handle.refresh();
		}
	}
	/**
	 * Refresh global config salt in db
	 */
	public void refreshSettingSalt(){
		// Creates the global salt on first use, then loads it into AESSaltEncryptUtil.SALT_SERVER
		// for the salted encrypt and decrypt calls.
		ConfigSystem config = this.configSystemDao.findByTenantId(null);
		if(StringUtils.isEmpty(config.getSalt())){
			String salt=AESSaltEncryptUtil.generateSalt();
			config.setSalt(salt);
			// The keystore and the config row get the new salt first; then stored passwords are
			// re-encrypted with it, and the static salt is set last.
			KeystoreUtils.storeKeystoreWithSalt(salt);
			this.configSystemDao.saveOrUpdate(config);
			// Each stored password is passed through encrypt with the new salt, putting it in the
			// salted form that the file and Brconfig methods decrypt with configSystem.getSalt().
			this.refreshSaltPwd(salt);
			this.refreshSaltPwdForCredential(salt);
			AESSaltEncryptUtil.SALT_SERVER=salt;
		}else{
			AESSaltEncryptUtil.SALT_SERVER=config.getSalt();
		}
		
	}
	/**
	 * Re-encrypt stored passwords with the target salt
	 * @param salt target salt
	 */
	public void refreshSaltPwd(String salt){
		//Refresh ConfigAgentFile password
		ConfigAgentFile file = this.getUserSystemAgentFile();
		if(file!=null){
			String password=file.getSpassword(); 
			file.setSpassword(AESSaltEncryptUtil.encrypt(password, SecretConstant.AESServerKey,salt));
			this.agentFileDao.attachDirty(file);
		}
		//Refresh ConfigAgentSMS password
		ConfigAgentSMS sms = this.getUserSystemAgentSMS();
		if(sms!=null){
			String password=sms.getPwd(); 
			sms.setPwd(AESSaltEncryptUtil.encrypt(password, SecretConstant.AESServerKey,salt));
			this.agentSMSDao.attachDirty(sms);
		}
		//Refresh ConfigAgentEmail password
		List<ConfigAgentEmail> listAgentEmails=agentEmailDao.findAll();
		if(listAgentEmails!=null&&listAgentEmails.size()>0){
			ConfigAgentEmail email = listAgentEmails.get(0);
			String password=email.getEmailPassword(); 
			email.setEmailPassword(AESSaltEncryptUtil.encrypt(password, SecretConstant.AESServerKey,salt));
			this.agentEmailDao.attachDirty(email);
		}
		//ConfigAgentBrconfig
		ConfigAgentBrconfig brconfig = this.getUserSystemAgentBrconfig();
		if(brconfig!=null){
			String password=brconfig.getSpassword(); 
			brconfig.setSpassword(AESSaltEncryptUtil.encrypt(password, SecretConstant.AESServerKey,salt));
			this.agentBrconfigDao.attachDirty(brconfig);
		}
		//ConfigAgentAccount
		ConfigAgentAccount account=this.getNetgearAcount();
		if(account!=null){
			String password=account.getPassword(); 
			account.setPassword(AESSaltEncryptUtil.encrypt(password, SecretConstant.AESServerKey,salt));
			this.agentAccountDao.attachDirty(account);
		}
	}
	
	/**
	 *  Re-encrypt credential passwords with the target salt
	 * @param salt
	 */
	public void refreshSaltPwdForCredential(String salt){
		//Refresh SystemCredential password
		List<SystemCredential> credentials=systemCredentialDao.findAll();
		List<SystemCredential> changedList = new ArrayList<SystemCredential>();
		if(credentials!=null){
			for(SystemCredential systemCredential:credentials){
				// Credentials with protocol below 3 are left unchanged; for the rest, only
				// non-empty password fields are re-encrypted.
				if(systemCredential.getProtocol()<3){
					continue;
				}
				Boolean changed = Boolean.FALSE;
				if(StringUtils.isNotEmpty(systemCredential.getPasswordEncode())){
					String password=systemCredential.getPasswordEncode(); 
					systemCredential.setPasswordEncode(AESSaltEncryptUtil.encrypt(password, SecretConstant.AESServerKey,salt));
					changed = Boolean.TRUE;
				}
				
				if(StringUtils.isNotEmpty(systemCredential.getPasswordEnableEncode())){
					String password=systemCredential.getPasswordEnableEncode(); 
					systemCredential.setPasswordEnableEncode(AESSaltEncryptUtil.encrypt(password, SecretConstant.AESServerKey,salt));
					changed = Boolean.TRUE;
				}
				
				if(StringUtils.isNotEmpty(systemCredential.getAuthenPwdEncode())){
					String password=systemCredential.getAuthenPwdEncode(); 
					systemCredential.setAuthenPwdEncode(AESSaltEncryptUtil.encrypt(password, SecretConstant.AESServerKey,salt));
					changed = Boolean.TRUE;
				}
				
				if(StringUtils.isNotEmpty(systemCredential.getPrivacyPwdEncode())){
					String password=systemCredential.getPrivacyPwdEncode(); 
					systemCredential.setPrivacyPwdEncode(AESSaltEncryptUtil.encrypt(password, SecretConstant.AESServerKey,salt));
					changed = Boolean.TRUE;
				}
				
				if(changed)
				{
					changedList.add(systemCredential);
				}
			}
		}
		
		// Only credentials with at least one re-encrypted field are written back.
		if(changedList.size()>0){
			this.systemCredentialDao.saveAll(changedList);
		}
	}
	
	/**get userConfigSystem
	 * @return ConfigSystem
	 */
	
	public ConfigSystem getUserConfigSystem(){
		// Without a session user, the config with a null tenant is returned, the same row the salt
		// and share methods read.
		UserInfo user=ContextContainer.getSessionUserInfo();
		if(user==null){
			return configSystemDao.findByTenantId(null);
		}else{
			return configSystemDao.findByTenantId(user.getTenantId());
		}
		
	}
}
