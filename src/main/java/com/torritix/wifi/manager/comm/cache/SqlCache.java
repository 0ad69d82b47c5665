/*
 * Caches the SQL statements read by ParseSqlXml as one map from statement name to text, and hands
 * out single statements by name. A name that is missing or maps to empty text fails with
 * ERROR_CACHE_NOT_FOUND_SQL_2004, so callers never receive a null or blank query.
 */
package com.torritix.wifi.manager.comm.cache;

import com.torritix.wifi.manager.comm.xml.ParseSqlXml;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * 功能说明：sql.xml中sql语句的缓存
 * 
 * 
 */

@Component
public class SqlCache extends BaseCache {

	private String keySqlCache = "SqlTextCache";

	@SuppressWarnings("unchecked")
	public Map getSqlMap() throws WiFiException {
		return super.getCacheMap(keySqlCache);
	}

	public String getSql(String name)  {
		String sql = null;
				
		try {
			sql = (String) this.getSqlMap().get(name);
			if(StringUtils.isEmpty(sql)){
				log.debug("can't find sql："+name);
				throw new WiFiRuntimeException ( ErrorCode.ERROR_CACHE_NOT_FOUND_SQL_2004 );
			}
		} catch (WiFiException e) {
			throw new WiFiRuntimeException ( ErrorCode.ERROR_CACHE_NOT_FOUND_SQL_2004 );
		}
		return sql;
	}

	@Override
	public void refreshCache() {

		try {

			Map map = ParseSqlXml.getAllSqlText();
			super.putInCache(keySqlCache, map);
		} catch (Throwable ex) {
			// Any error, including throwables that are not Exceptions, is logged and turned into
			// ERROR_CACHE_REFRESH_2002. getFromCache in turn reports that as ERROR_CACHE_GET_2001.
			log.error("----SqlCacheUtil-------refreshCache()--------", ex);
			throw new WiFiRuntimeException(ErrorCode.ERROR_CACHE_REFRESH_2002);
		}

	}

}
