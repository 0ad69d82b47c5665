/*
 * Keeps one process-wide cache of HttpSessionBo objects keyed by the lowercased modal string, so
 * "ABC" and "abc" share an entry. Entries are added whole, released by lowering a related-use
 * count, or dropped outright; a null modal throws NullPointerException from toLowerCase.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.common.factory;

import java.util.HashMap;
import java.util.Map;

public class HttpSessionFactory {
	
	private static Map<String, HttpSessionBo> map;
	
	static
	{
		map = new HashMap<String, HttpSessionBo>();
	}
	
	private HttpSessionFactory()
	{
		
	}
	
	public static Map<String, HttpSessionBo> getSessionCache()
	{
		return map;
	}
	
	public static synchronized void addSessionId(String sessionId, String modal)
	{
		HttpSessionBo httpSession = new HttpSessionBo(sessionId);
		// Replaces any entry already held for this modal with a new object, so its earlier count
		// is lost.
		map.put(modal.toLowerCase(), httpSession);
	}
	
	public static synchronized void removeSessionId(String modal)
	{
		if(map.containsKey(modal.toLowerCase()))
		{
			HttpSessionBo httpSession = map.get(modal.toLowerCase());
			httpSession.setCountRelated(httpSession.getCountRelated() - 1);
			
			// The entry stays until the count reaches zero or below: a count of 2 needs two calls
			// before it is removed.
			if(httpSession.getCountRelated() <= 0)
			{
				map.remove(modal.toLowerCase());
			}
		}
	}
	
	public static synchronized void clearSessionId(String modal)
	{
		if(map.containsKey(modal.toLowerCase()))
		{
			map.remove(modal.toLowerCase());
		}
	}
}
