/*
 * Reads and writes display settings for the logged-in session user, split across two stores.
 * Per-user values (alert colors, sound flag, widget page lists, refresh time) live in a
 * UserCustome row found by user id. Tenant-wide values (severity sounds, logo image, login IP
 * flag, chart settings, login expire time) live in a ConfigSystem row found by the session user's
 * tenant id. Getters fall back to property-file defaults when nothing is stored, and savers create
 * the missing row on first write. Public methods share one REQUIRED transaction that is rolled
 * back on any exception.
 */
package com.torritix.wifi.manager.dbservice.user;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.xml.ParsePageConfigXml;
import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.persistent.dao.UserCustomeDao;
import com.torritix.wifi.manager.persistent.dao.adminconfig.ConfigSystemDao;
import com.torritix.wifi.manager.persistent.dao.adminconfig.SystemFileDao;
import com.torritix.wifi.manager.persistent.dao.adminconfig.UserTableFieldsDao;
import com.torritix.wifi.manager.persistent.eo.UserCustome;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigSystem;
import com.torritix.wifi.manager.persistent.eo.adminconfig.SystemFile;
import com.torritix.wifi.manager.persistent.eo.adminconfig.UserTableFields;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.home.WidgetMo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation = Propagation.REQUIRED,rollbackFor={Exception.class, RuntimeException.class})
public class UserCustomeService {
	@Autowired
	private UserCustomeDao userCustomeDao;
	
	@Autowired
	private ConfigSystemDao configSystemDao;
	
	@Autowired
	private UserTableFieldsDao userTableFieldsDao;
	
	@Autowired
	private SystemFileDao systemFileDao;
	
	
	// Returns the first UserCustome whose userId matches, or null when there is none; if several
	// rows share the id, only the first in DAO order is used.
	public UserCustome getUserCustomerByUser(Long userId){
		List<UserCustome> listUserCustome = userCustomeDao.findByProperty("userId", userId);
		if(listUserCustome.size()>0){
			return listUserCustome.get(0);
		}
		return null;
	}
	// Precedence is the session user's stored soundEnable, then the configured property, then "0"
	// when the property is null or empty; with no session user the stored value is skipped
	// entirely.
	public String getUserSoundEnable(){
		String enableFlag = PropertiesUtils.getPropertyValue(PropertiesUtils.KeyUserCustomeSoundEnable);
		UserInfo user = ContextContainer.getSessionUserInfo();
		if(user!=null){
			UserCustome userCustome = getUserCustomerByUser(user.getUserId());
			if(userCustome!=null&&userCustome.getSoundEnable()!=null){
				return userCustome.getSoundEnable().toString();
			}
		}
		if(StringUtils.isEmpty(enableFlag)){
			return "0";
		}
		return enableFlag;
	}
	
	public List<SystemFile> getSystemFileByProperty(String property,String value){
		return systemFileDao.findByProperty(property, value);
	}
	
	// Builds one map per severity for the UI by joining two comma lists: colors "severity=color"
	// from the user's alertColor or the default property, and sounds "severity=fileName" from the
	// tenant's severitySound. Example: colors "1=0xff0000,2=0x00ff00" with sounds "1=a.wav" gives
	// entry "1" with path = upload path + "a.wav", name "a.wav" and fileNm from the matching
	// SystemFile, and entry "2" with empty name, path and fileNm.
	public List<Map<String, Object>> getUserSeverityColors(){
		ConfigSystem configSystem = getUserConfigSystem();
		String colors = "";
		UserCustome userCustome = getUserCustomerByLoginUser();
		if(userCustome!=null&&!StringUtils.isEmpty(userCustome.getAlertColor())){
			colors = userCustome.getAlertColor();
		}else{
			colors = PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource,PropertiesUtils.KeyUserCustomeSeverityColor,false);
		}
		Map<String,String> mapSound = new HashMap<String, String>();
		if(configSystem!=null&&!StringUtils.isEmpty(configSystem.getSeveritySound())){
			String sounds = configSystem.getSeveritySound();
			String[] soundA = sounds.split(",");
			for (String sound : soundA) {
				String[] sa = sound.split("=");
				// Sound pairs that do not split into exactly two parts are ignored.
				if(sa.length==2){
					mapSound.put(sa[0], sa[1]);
				}
			}
		}
		String[] colorStr = colors.split(",");
		List<Map<String,Object>> severityColors = new ArrayList<Map<String,Object>>();
		String path = PropertiesUtils.getPropertyValue("upload.path.alertAudio");
		for (String color : colorStr) {
			// Each color entry is expected in key=value form, because ps[1] is read below for the
			// color.
			String[] ps = color.split("=");
			Map<String,Object> mapColor = new HashMap<String, Object>();
			mapColor.put("key", "colors"+ps[0]);
			if(mapSound.containsKey(ps[0])){
				mapColor.put("path", path+mapSound.get(ps[0]));
				mapColor.put("name", mapSound.get(ps[0]));
				
				// Looks up the uploaded file whose realName is the sound file to show its custom
				// name; fileNm stays empty when no record matches.
				List<SystemFile> list = systemFileDao.findByProperty("realName", mapSound.get(ps[0]));
				if(list==null||list.size()==0){
					mapColor.put("fileNm", "");
				}else{
					SystemFile file = list.get(0);
					mapColor.put("fileNm", file.getCustomeName());
				}
				
				
			}else{
				mapColor.put("name", "");
				mapColor.put("path", "");
				mapColor.put("fileNm", "");
			}
			
			
			mapColor.put("value", ps[0]);
			mapColor.put("color", ps[1]);
			// The display label comes from the property cache group "alert.severity.query", keyed
			// by the severity value.
			mapColor.put("label", PropertyCache.getPropertyLable("alert.severity.query", ps[0]));
			severityColors.add(mapColor);
		}
		return severityColors;
		
	}
	// Finds one severity's color in the login user's list, or in the default list, matching keys
	// case-insensitively. For "1=0xff0000,2=0x00ff00" and index "2" it returns "0x00ff00"; an
	// unknown index gives "0xffffff".
	public String getUserSeverityColors(String index){
		String colors = "";
		UserCustome userCustome = getUserCustomerByLoginUser();
		if(userCustome!=null&&!StringUtils.isEmpty(userCustome.getAlertColor())){
			colors = userCustome.getAlertColor();
		}else{
			colors = PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource,PropertiesUtils.KeyUserCustomeSeverityColor,false);
		}
		String[] colorStr = colors.split(",");
		for (String color : colorStr) {
			String[] ps = color.split("=");
			if(ps[0].equalsIgnoreCase(index)){
				return ps[1];
			}
		}
		return "0xffffff";
	}
	// Same lookup as the one-argument overload, but uses the UserCustome passed in, so it needs no
	// session user and no database read.
	public String getUserSeverityColors(UserCustome userCustome,String index){
		String colors = "";
		if(userCustome!=null&&!StringUtils.isEmpty(userCustome.getAlertColor())){
			colors = userCustome.getAlertColor();
		}else{
			colors = PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource,PropertiesUtils.KeyUserCustomeSeverityColor,false);
		}
		String[] colorStr = colors.split(",");
		for (String color : colorStr) {
			String[] ps = color.split("=");
			if(ps[0].equalsIgnoreCase(index)){
				return ps[1];
			}
		}
		return "0xffffff";
	}
	
	// Uses the session user's tenant id; with no session user the DAO is queried with a null
	// tenant id.
	public ConfigSystem getUserConfigSystem(){
		UserInfo user = ContextContainer.getSessionUserInfo();
		if (user == null) {
			return configSystemDao.findByTenantId(null);
		}else{
			return configSystemDao.findByTenantId(user.getTenantId());
		}
	}
	
	// Returns false when there is no config row or when its flag is null.
	public Boolean loginIpFlag(){
		ConfigSystem configSystem = getUserConfigSystem();
		boolean loginIpFlag = false;
		if(configSystem!=null){
			if(configSystem.getLoginIpFlag()!=null){
				loginIpFlag = configSystem.getLoginIpFlag();
			}
		}
		return loginIpFlag;
	}
	
	// On first use this creates the tenant's config row, stamped with the session user's name and
	// tenant. A session user is required, because its fields are read without a null check.
	// disableLoginIp, saveUserLogoImage, saveRealtimeChart, saveUserSeveritySound and
	// setLoginExpireTime follow the same create-then-update pattern.
	public void enableLoginIp(){
		ConfigSystem configSystem = getUserConfigSystem();
		UserInfo user = ContextContainer.getSessionUserInfo();
		if(configSystem==null){
			configSystem = new ConfigSystem();
			configSystem.setCreateBy(user.getUserName());
			configSystem.setCreateTime(new Date());
			configSystem.setTenantId(user.getTenantId());
		}
		configSystem.setLoginIpFlag(true);
		configSystem.setUpdateBy(user.getUserName());
		configSystem.setUpdateTime(new Date());
		configSystemDao.saveOrUpdate(configSystem);
	}
	public void disableLoginIp(){
		ConfigSystem configSystem = getUserConfigSystem();
		UserInfo user = ContextContainer.getSessionUserInfo();
		if(configSystem==null){
			configSystem = new ConfigSystem();
			configSystem.setCreateBy(user.getUserName());
			configSystem.setCreateTime(new Date());
			configSystem.setTenantId(user.getTenantId());
		}
		configSystem.setLoginIpFlag(false);
		configSystem.setUpdateBy(user.getUserName());
		configSystem.setUpdateTime(new Date());
		configSystemDao.saveOrUpdate(configSystem);
	}
	
	public void saveUserLogoImage(String logoImage){
		ConfigSystem oldConfig = getUserConfigSystem();
		UserInfo user = ContextContainer.getSessionUserInfo();
		if(oldConfig==null){
			oldConfig = new ConfigSystem();
			oldConfig.setCreateBy(user.getUserName());
			oldConfig.setCreateTime(new Date());
			oldConfig.setTenantId(user.getTenantId());
		}
		oldConfig.setLogImage(logoImage);
		oldConfig.setUpdateBy(user.getUserName());
		oldConfig.setUpdateTime(new Date());
		configSystemDao.saveOrUpdate(oldConfig);
	}
	
	public void saveRealtimeChart(Long chartInterval,Integer chartNumber){
		ConfigSystem oldConfig = getUserConfigSystem();
		UserInfo user = ContextContainer.getSessionUserInfo();
		if(oldConfig==null){
			oldConfig = new ConfigSystem();
			oldConfig.setCreateBy(user.getUserName());
			oldConfig.setCreateTime(new Date());
			oldConfig.setTenantId(user.getTenantId());
		}
		oldConfig.setChartInterval(chartInterval);
		oldConfig.setChartNumber(chartNumber);
		
		oldConfig.setUpdateBy(user.getUserName());
		oldConfig.setUpdateTime(new Date());
		configSystemDao.saveOrUpdate(oldConfig);
	}
	
	// Stores the raw "severity=color" list as given; it must keep the format that
	// getUserSeverityColors splits on "," and "=". attachDirty is used for both new and existing
	// rows.
	public void saveUserSeverityColors(String severityColor){
		
		UserCustome customer = getUserCustomerByLoginUser();
		UserInfo user = ContextContainer.getSessionUserInfo();
		if(customer==null){
			customer = new UserCustome();
			customer.setUserId(user.getUserId());
			customer.setCreateTime(new Date());
		}
		customer.setAlertColor(severityColor);
		userCustomeDao.attachDirty(customer);
		
	}
	
	// sound must be an integer string; Integer.parseInt throws NumberFormatException otherwise,
	// which rolls the transaction back. New rows go through save, existing rows through
	// attachDirty.
	public void saveUserSoundEnable(String sound){
		UserCustome userCustome = getUserCustomerByLoginUser();
		if(userCustome==null){
			userCustome = new UserCustome();
			UserInfo user = ContextContainer.getSessionUserInfo();
			userCustome.setCreateTime(new Date());
			userCustome.setUserId(user.getUserId());
			userCustome.setSoundEnable(Integer.parseInt(sound));
			userCustomeDao.save(userCustome);
		}else{
			userCustome.setSoundEnable(Integer.parseInt(sound));
			userCustomeDao.attachDirty(userCustome);
		}
	}
	
	// severitySound is stored in the "severity=fileName" comma form that getUserSeverityColors
	// reads back.
	public void saveUserSeveritySound(String severitySound,String severityEnable){
		
		ConfigSystem oldConfig = getUserConfigSystem();
		UserInfo user = ContextContainer.getSessionUserInfo();
		if(oldConfig==null){
			oldConfig = new ConfigSystem();
			oldConfig.setCreateBy(user.getUserName());
			oldConfig.setCreateTime(new Date());
			oldConfig.setTenantId(user.getTenantId());
		}
		oldConfig.setSeveritySound(severitySound);
		oldConfig.setSeverityEnable(severityEnable);
		oldConfig.setUpdateBy(user.getUserName());
		oldConfig.setUpdateTime(new Date());
		configSystemDao.saveOrUpdate(oldConfig);
	}
	
	// Requires a session user, since its userId is read without a null check.
	public UserCustome getUserCustomerByLoginUser(){
		UserInfo user = ContextContainer.getSessionUserInfo();
		return getUserCustomerByUser(user.getUserId());
	}
	
	// Returns an empty string rather than null when there is no row or no title image.
	public String getHomeImageByLoginUser(){
		UserCustome userCustome = getUserCustomerByLoginUser();
		if(userCustome==null){
			return "";
		}
		String titleImage = userCustome.getTitleImage();
		if(StringUtils.isEmpty(titleImage)){
			return "";
		}
		return titleImage;
	}
	
	// Returns the tenant's logo image when one is set, otherwise the banner image property.
	public String getSystemBannerImage(){
		ConfigSystem configSystem=getUserConfigSystem();
		if(configSystem!=null&&!StringUtils.isEmpty(configSystem.getLogImage())){
			return configSystem.getLogImage();
		}
		return PropertiesUtils.getPropertyValue(PropertiesUtils.KeyUserCustomeBannerImage);
	}
	
	
	// Writes homePage, the comma list of widget values that getWirelessHomeConfigByLoginUser reads
	// back.
	public void saveHomeConfigByLoginUser(String configs){
		UserCustome userCustome = getUserCustomerByLoginUser();
		if(userCustome==null){
			userCustome = new UserCustome();
			UserInfo user = ContextContainer.getSessionUserInfo();
			userCustome.setCreateTime(new Date());
			userCustome.setUserId(user.getUserId());
			userCustome.setHomePage(configs);
			userCustomeDao.save(userCustome);
		}else{
			userCustome.setHomePage(configs);
			userCustomeDao.attachDirty(userCustome);
		}
	}
	
	// Writes top10Page, the list that getNetTop10ConfigByLoginUser reads back.
	public void saveTop10ConfigByLoginUser(String configs){
		UserCustome userCustome = getUserCustomerByLoginUser();
		if(userCustome==null){
			userCustome = new UserCustome();
			UserInfo user = ContextContainer.getSessionUserInfo();
			userCustome.setCreateTime(new Date());
			userCustome.setUserId(user.getUserId());
			userCustome.setTop10Page(configs);
			userCustomeDao.save(userCustome);
		}else{
			userCustome.setTop10Page(configs);
			userCustomeDao.attachDirty(userCustome);
		}
	}
	
	// Writes netHomePage, the list that getNetHomeConfigByLoginUser reads back.
	public void saveNetHomeConfigByLoginUser(String configs){
		UserCustome userCustome = getUserCustomerByLoginUser();
		if(userCustome==null){
			userCustome = new UserCustome();
			UserInfo user = ContextContainer.getSessionUserInfo();
			userCustome.setCreateTime(new Date());
			userCustome.setUserId(user.getUserId());
			userCustome.setNetHomePage(configs);
			userCustomeDao.save(userCustome);
		}else{
			userCustome.setNetHomePage(configs);
			userCustomeDao.attachDirty(userCustome);
		}
	}
	
	
	// Resolves each comma-separated value against the "nethome" group of the page config XML,
	// keeping list order. Values with no matching widget are dropped. When nothing is stored, the
	// nethome widgets property is used.
	public List<WidgetMo> getNetHomeConfigByLoginUser(){
		UserCustome userCustome = getUserCustomerByLoginUser();
		String homeValues = null;
		
		if(userCustome==null||StringUtils.isEmpty(userCustome.getNetHomePage())){
			homeValues = PropertiesUtils.getPropertyValue(PropertiesUtils.KeyNethomeWidgets);
		}else{
			homeValues = userCustome.getNetHomePage();
		}
		List<WidgetMo> listHomeConfig = new ArrayList<WidgetMo>();
		
		String[] configValues = homeValues.split(",");
		for (String cv : configValues) {
			WidgetMo configMo = ParsePageConfigXml.getPageConfigByGroupAndValue("nethome", cv);
			if(configMo!=null){
				listHomeConfig.add(configMo);
			}
		}
		
		return listHomeConfig;
	}
	
	// Works like getNetHomeConfigByLoginUser, but reads homePage and resolves values against the
	// "wirelessSummary" group.
	public List<WidgetMo> getWirelessHomeConfigByLoginUser(){
		UserCustome userCustome = getUserCustomerByLoginUser();
		String homeValues = null;
		
		if(userCustome==null||StringUtils.isEmpty(userCustome.getHomePage())){
			homeValues = PropertiesUtils.getPropertyValue(PropertiesUtils.KeyWirelessHomeWidgets);
		}else{
			homeValues = userCustome.getHomePage();
		}
		
		List<WidgetMo> listHomeConfig = new ArrayList<WidgetMo>();
		
		String[] configValues = homeValues.split(",");
		for (String cv : configValues) {
			WidgetMo configMo = ParsePageConfigXml.getPageConfigByGroupAndValue("wirelessSummary", cv);
			if(configMo!=null){
				listHomeConfig.add(configMo);
			}
		}
		
		return listHomeConfig;
	}
	
	// Returns the fixed "top10" defaults from the page config; no per-user list is consulted.
	public List<WidgetMo> getTop10ConfigByLoginUser(){
		return ParsePageConfigXml.getDefaultConfigs("top10");
	}
	
	// Works like getNetHomeConfigByLoginUser, but reads top10Page, falls back to the nettop10
	// widgets property, and resolves values in the "netTop10" group.
	public List<WidgetMo> getNetTop10ConfigByLoginUser(){
		UserCustome userCustome = getUserCustomerByLoginUser();
		String homeValues = null;
		if(userCustome==null||StringUtils.isEmpty(userCustome.getTop10Page())){
			homeValues = PropertiesUtils.getPropertyValue(PropertiesUtils.KeyNettop10Widgets);
		}else{
			homeValues = userCustome.getTop10Page();
		}
		
		List<WidgetMo> listHomeConfig = new ArrayList<WidgetMo>();
		
		String[] configValues = homeValues.split(",");
		for (String cv : configValues) {
			WidgetMo configMo = ParsePageConfigXml.getPageConfigByGroupAndValue("netTop10", cv);
			if(configMo!=null){
				listHomeConfig.add(configMo);
			}
		}
		
		return listHomeConfig;
	}
	
	public List<WidgetMo> getSecurityPageConfig(){
		return ParsePageConfigXml.getDefaultConfigs("security");
	}
	
	// Upserts the default column list for a table. The existing row is found by table name alone
	// through getDefaultFieldsObj. userId and createTime are set only when a new row is created.
	public void saveUserTableFields(String tableName,String defaultFields){
		UserTableFields userTableFields = this.getDefaultFieldsObj(tableName);
		if(userTableFields==null){
			userTableFields = new UserTableFields();
			userTableFields.setTableName(tableName);
			userTableFields.setCreateTime(new Date());
			userTableFields.setUserId(ContextContainer.getSessionUserInfo().getUserId());
		}
		userTableFields.setDefaultFields(defaultFields);
		userTableFieldsDao.saveOrUpdate(userTableFields);
	}
	/**
	 * Get the user's default table fields
	 */
	public UserTableFields getDefaultFieldsObj(String tableName){
		return userTableFieldsDao.findByTableName(tableName);
	}
	
	
	// Returns null when no row exists for the table.
	public String getUserDefaultFields(String tableName){
		UserTableFields userTablefields = userTableFieldsDao.findByTableName(tableName);
		if(userTablefields==null){
			return null;
		}else{
			return userTablefields.getDefaultFields();
		}
	}
	
	// Returns null when the tenant has no config row; the stored value may itself be null.
	public Integer getLoginExpireTime(){
		ConfigSystem configSystem = getUserConfigSystem();
		if (configSystem == null) {
			return null;
		}else{
			return configSystem.getLoginExpireTime();
		}
	}
	
	// expireTime is stored with intValue(), so values outside the int range are truncated. The
	// process-wide static WiFiConstants.loginExpireTime is assigned before the save and is not
	// undone if the transaction rolls back.
	public void setLoginExpireTime(Long expireTime){
		ConfigSystem configSystem = getUserConfigSystem();
		UserInfo user = ContextContainer.getSessionUserInfo();
		if(configSystem==null){
			configSystem = new ConfigSystem();
			configSystem.setCreateBy(user.getUserName());
			configSystem.setCreateTime(new Date());
			configSystem.setTenantId(user.getTenantId());
		}
		configSystem.setUpdateBy(user.getUserName());
		configSystem.setUpdateTime(new Date());
		configSystem.setLoginExpireTime(expireTime.intValue());
		WiFiConstants.loginExpireTime = expireTime;
		configSystemDao.saveOrUpdate(configSystem);
	}
	
	// Returns the user's own refresh time when set, otherwise the global
	// WiFiConstants.autoRefreshTime. A session user is required.
	public Integer getUseRefreshTime(){
		UserInfo user = ContextContainer.getSessionUserInfo();
		UserCustome userCustome = getUserCustomerByUser(user.getUserId());
		if (userCustome == null) {
			return WiFiConstants.autoRefreshTime;
		}else{
			if(userCustome.getRefreshTime()!= null){
				return userCustome.getRefreshTime();
			}else{
				return Integer.valueOf(WiFiConstants.autoRefreshTime);
			}
		}
	}
	
	
	// createTime is reset on every call, including for rows that already exist; attachDirty
	// persists both new and existing rows.
	public void setRefreshTime(Integer refreshTime){
		UserInfo user = ContextContainer.getSessionUserInfo();
		UserCustome userCustome = getUserCustomerByUser(user.getUserId());
		if(userCustome == null){
			userCustome = new UserCustome();
			userCustome.setUserId(user.getUserId());
		}
		userCustome.setCreateTime(new Date());
		userCustome.setRefreshTime(refreshTime);
		userCustomeDao.attachDirty(userCustome);
	}
}
