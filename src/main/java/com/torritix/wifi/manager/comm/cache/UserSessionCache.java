/*
 * Keeps logged-in users in an insertion-ordered, synchronized map keyed by session id, which
 * refreshCache stores in the base cache under a fixed key and every other method fetches again on
 * each call. Every method catches Throwable and logs it, so a failure shows up only as a null
 * result, a missing entry or an unchanged map. The name lookup and the address-marking loop hold
 * the map's lock while walking it. removeUserByIp marks entries instead of removing them, and
 * existsUserSession then passes them over because it only returns entries flagged loginFired_0.
 */
package com.torritix.wifi.manager.comm.cache;

import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.utils.RequestUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserSessionCache extends BaseCache {
	/**
	 * Cache key under which the session map is stored; each method looks the map up by this key.
	 */
	private String UserSessionCache = "UserSessionCache";
	
	public static final int FireUserParentOK = 2;
	public static final int FireUserOK = 1;
	public static final int FireUserError = 0;
	
	@Override
	public void refreshCache() {
		// Replaces any map already stored, so calling it drops every session. The synchronized
		// wrapper guards single put, get and remove calls, and LinkedHashMap keeps login order for
		// getCurrentUsers.
		super.putInCache(this.UserSessionCache, Collections.synchronizedMap(new LinkedHashMap<String, UserInfo>()));
	}
	
	@SuppressWarnings("unchecked")
	public void addUserSession(String sessionId, UserInfo userInfo){
		try{
			Map<String, UserInfo> userInfoMap = getCacheMap(UserSessionCache);
			// Putting an existing session id overwrites its user but keeps the entry's original
			// position in the order.
			userInfoMap.put(sessionId, userInfo);
		}catch(Throwable e){
			log.error(e);
			log.error("addUserSession:" + e.getMessage());
		}
	}	
	
	@SuppressWarnings("unchecked")
	public Collection<UserInfo> getCurrentUsers()
	{
		try{
			Map<String, UserInfo> userInfoMap = getCacheMap(UserSessionCache);
			// Returns a copy taken under the map's lock, so callers can iterate it while sessions
			// are added or removed. Returns null when the lookup throws.
			return new ArrayList<UserInfo>(userInfoMap.values());
		}catch(Throwable ex){
			log.error("getCurrentUsers:" + ex.getMessage());
		}		
		
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public UserInfo existsUserSession(String userName){
		try{
			Map<String, UserInfo> userInfoMap = getCacheMap(UserSessionCache);
			// Walking a synchronized map's key set must happen while holding the map's lock, or a
			// concurrent add or remove can throw ConcurrentModificationException.
			synchronized (userInfoMap) {
				for (String key : userInfoMap.keySet()) {
					UserInfo userInfo = userInfoMap.get(key);
					// Returns the first match in login order. If getUserName returns null, the
					// call throws NullPointerException, which the catch logs before the method
					// returns null.
					if(userInfo.getUserName().equals(userName) && userInfo.getLogFired() == WiFiConstants.loginFired_0)
					{
						return userInfo;
					}
				}
			}			
		}catch(Throwable ex){
			log.error("existsUserSession:" + ex.getMessage());
		}
		
		return null;
	}

	@SuppressWarnings("unchecked")
	public UserInfo existsUserSessionId(String sessionId){
		try{
			Map<String, UserInfo> userInfoMap = getCacheMap(UserSessionCache);
			// Gives null for an unknown session id.
			return userInfoMap.get(sessionId);
		}catch(Throwable ex){
			log.error("existsUserSession:" + ex.getMessage());
		}		
		
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public void removeUserSession(String sessionId){
		try{
			Map<String, UserInfo> userInfoMap = getCacheMap(UserSessionCache);
			userInfoMap.remove(sessionId);	
		}catch(Throwable ex){
			log.error("removeUserSession:" + ex.getMessage());
		}
	}
	
	/**
	 * reset the login state of the users logged in from the given address
	 * @param ipAddress 
	 * @return false for the local address, otherwise true
	 */
	@SuppressWarnings("unchecked")
	public boolean removeUserByIp(String ipAddress){
		try{

			// The machine's own address and the loopback address are refused with false before the
			// map is touched. Every other path returns true, even when the lookup or the loop
			// throws.
			if(RequestUtils.getLocalIpAddress().equals(ipAddress) 
					|| "127.0.0.1".equals(ipAddress)){
				return false;
			}		
			
			Map<String, UserInfo> userInfoMap = getCacheMap(UserSessionCache);
			synchronized (userInfoMap) {
				for (UserInfo userInfo: userInfoMap.values()) {
					if(userInfo.getLoginIp().endsWith(ipAddress))
					{
						// The entry stays in the map with only its flag changed, and
						// existsUserSession skips it because it accepts only entries flagged
						// loginFired_0.
						userInfo.setLogFired(WiFiConstants.loginFired_1);
					}
				}
			}			
		}catch(Throwable ex){
			log.error("removeUserSession:" + ex.getMessage());
		}
		
		return true;
	}
}
