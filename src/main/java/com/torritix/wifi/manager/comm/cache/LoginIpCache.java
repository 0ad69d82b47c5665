/*
 * Holds the configured login IP addresses as a map from address text to its ConfigLoginIP record.
 * The map is loaded from AdminConfigService on refresh and answers lookups from memory afterwards.
 * Lookups match the exact address string, and additions and deletions change only the cached map.
 */
package com.torritix.wifi.manager.comm.cache;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigLoginIP;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginIpCache extends BaseCache{

	private String LoginIpCacheKey = "LoginIpCacheKey";
	
	private AdminConfigService adminConfigService;
	
	/**
	 * The service bean is fetched from Spring on first use and reused after that.
	 */
	private AdminConfigService getConfigService(){
		if(adminConfigService == null){
			adminConfigService = (AdminConfigService)SpringUtils.getBean("adminConfigService");
		}
		return adminConfigService;
	}
	
	@Override
	public void refreshCache() {
		Map<String, ConfigLoginIP> mapLogIPs = new HashMap<String, ConfigLoginIP>();
		List<ConfigLoginIP> listConfigIPs = getConfigService().getAllLogIps();
		for (ConfigLoginIP logIp : listConfigIPs) {
			// A later record with the same address replaces an earlier one.
			mapLogIPs.put(logIp.getIpAddress(), logIp);
		}
		super.putInCache(LoginIpCacheKey, mapLogIPs);
	}
	@SuppressWarnings("unchecked")
	public Boolean isEmpty(){
		Map<String, ConfigLoginIP> map = super.getCacheMap(LoginIpCacheKey);
		return map.isEmpty();
	}
	@SuppressWarnings("unchecked")
	public Boolean containsIp(String ipAddress){
		Map<String, ConfigLoginIP> map = super.getCacheMap(LoginIpCacheKey);

		if(map.containsKey(ipAddress)){

			return true;
		}
		return false;
	}
	@SuppressWarnings("unchecked")
	public void addLogipObject(ConfigLoginIP logip){
		Map<String, ConfigLoginIP> map = super.getCacheMap(LoginIpCacheKey);
		map.put(logip.getIpAddress(), logip);
	}
	@SuppressWarnings("unchecked")
	public void deleteLogip(String ipAddress){
		Map<String, ConfigLoginIP> map = super.getCacheMap(LoginIpCacheKey);
		if(map.containsKey(ipAddress)){
			map.remove(ipAddress);
		}
	}
}
