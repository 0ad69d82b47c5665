/*
 * Serves option lists keyed by property name. Each list holds PropertyMo value/label entries that
 * may carry child lists, and all lists load together in one map from PropertiesListUtils on
 * refresh. Static helpers reach the Spring-managed instance through getPropertyCache to resolve
 * child options or the label for a stored value.
 */
package com.torritix.wifi.manager.comm.cache;

import com.torritix.wifi.manager.comm.properties.PropertiesListUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.web.mo.PropertyMo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * 
 * 功能说明：static的属性表Cache,一般不会变
 * 
 */
public class PropertyCache extends BaseCache {

	private String PropertyMapCache = "PropertyMapCache";
	public static String  defaultLocale = "zh_CN";
	/**
	 * Static logger used by the static helpers, which cannot reach the inherited instance logger.
	 */
	private static Logger log = Logger.getLogger(PropertyCache.class);

	@Override
	public void refreshCache() {
		
		try {
			this.putInCache(PropertyMapCache, PropertiesListUtils.getAllPropertyList());
		} catch (Exception ex) {
			log.error("----SqlCacheUtil-------refreshCache()--------", ex);
			throw new WiFiRuntimeException(ErrorCode.ERROR_CACHE_REFRESH_2002);
		}

	}

		@SuppressWarnings("unchecked")
		public List<PropertyMo> getProperty(String propertyName) {
			Map map = super.getCacheMap(PropertyMapCache);
			// Returns null when the name is unknown.
			return (List<PropertyMo>) map.get(propertyName);
		}
		@SuppressWarnings("unchecked")
		public List<PropertyMo> getContainAllProperty(String propertyName) {
			try {
				Map map = super.getCacheMap(PropertyMapCache);
				// A list stored under the name plus ".myall" is returned as it is. Otherwise one
				// is built on each call and not cached: an entry with an empty value and config
				// "group.groupName.all" comes first, then the plain list's items in order.
				if(map.containsKey(propertyName+".myall")){
					return (List<PropertyMo>) map.get(propertyName+".myall");
				}
				List<PropertyMo> list = (List<PropertyMo>) map.get(propertyName);
				List<PropertyMo> contailAll = new ArrayList<PropertyMo>();
				PropertyMo allP = new PropertyMo("");
				allP.setConfig("group.groupName.all");
				contailAll.add(allP);
				for (PropertyMo property : list) {
					contailAll.add(property);
				}
				return contailAll;
			} catch (WiFiRuntimeException e) {
				return null;
			}
		}
		@SuppressWarnings("unchecked")
		public static List<PropertyMo> getChildProperty(String propertyName, String parentValue) {
			// A null parent value returns the top-level list. Otherwise the method returns the
			// children of the first entry whose value equals the parent value, or a new empty list
			// when none matches.
			if(parentValue == null){
				return getPropertyCache().getProperty(propertyName);
			}
			Iterator iterator = getPropertyCache().getProperty(propertyName).iterator();
			while(iterator.hasNext()){
				PropertyMo p =(PropertyMo) iterator.next();
				if(parentValue.equals(p.getValue())){
					return p.getChildren();
				}
			}
			return new ArrayList<PropertyMo>();
		}
		
		private static PropertyCache propertyCache = null;
		
		/**
		 * The instance is fetched from Spring once and kept in a static field.
		 */
		public static PropertyCache getPropertyCache(){
			if(propertyCache == null){
				propertyCache = (PropertyCache)SpringUtils.getBean("propertyCache");
			}
			return propertyCache;
		}
		@SuppressWarnings("unchecked")
		public static String getPropertyLable(String propertyName,Object key) {
			// A blank or null key gives "", a matching value gives its label, and no match or any
			// error gives the key's own text, so callers always get a displayable string.
			if(key==null || key.toString().trim().length()==0){return "";}
			try {
				List<PropertyMo> listProperty = getPropertyCache().getProperty(propertyName);
				Iterator iterator = listProperty.iterator();
				while(iterator.hasNext()){
					PropertyMo property = (PropertyMo) iterator.next();
					if(key.toString().equals(property.getValue())){
						return property.getLabel();
					}
				}
			} catch (Throwable e) {
				log.error("errorCode:"+ErrorCode.ERROR_CACHE_GET_2001+":"+propertyName +":"+key);
				log.error(e);
			}
			return key.toString();
		}
	
}
