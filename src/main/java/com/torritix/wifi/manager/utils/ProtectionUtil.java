/*
 * Decides whether a user lacks write permission for a named profile and holds a shared response
 * map for denials.
 */
package com.torritix.wifi.manager.utils;

import com.torritix.wifi.manager.persistent.eo.UserProfile;

import java.util.HashMap;
import java.util.Map;

public class ProtectionUtil {
	
	public static Map<String, Object> DeniedMap = new HashMap<String, Object>();
	static {
		DeniedMap.put("success", false);
		DeniedMap.put("message", "Access Denied.");
	}
	
	/**
	 * The commas on both sides make only whole entries match, ignoring case: with "ap,user", "ap"
	 * is allowed and "a" is denied.
	 */
	public static Boolean deniedAccess(UserProfile userProfile,String power){
		String roleAllow = "," + userProfile.getWriteProfiles() + ",";
		if(!roleAllow.toLowerCase().contains("," + power.toLowerCase() + ",")){
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}
}
