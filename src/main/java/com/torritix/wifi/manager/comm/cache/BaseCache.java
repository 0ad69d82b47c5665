/*
 * Base for the caches here: subclasses store whole maps or lists under string keys in a shared
 * OSCache administrator and read them back through getCacheMap, getCacheList or getCacheObject.
 * When an entry is missing or expired, OSCache throws NeedsRefreshException. getFromCache then
 * calls the subclass's refreshCache to rebuild its entries and reads again, so data loads lazily
 * on first access. The administrator must be set through setAdministratorCache before any read or
 * write.
 */
package com.torritix.wifi.manager.comm.cache;

import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * 功能说明：系统缓存（所有缓存的基类）
 * 
 * 
 */
public abstract class BaseCache {

	protected Logger log = Logger.getLogger(BaseCache.class);

	private GeneralCacheAdministrator administratorCache;

	/**
	 * Default refresh period passed to OSCache on reads. -1 is OSCache's indefinite-expiry value,
	 * so entries are not expired by age.
	 */
	private int refreshPeriod = -1;

	public void setAdministratorCache(
			GeneralCacheAdministrator administratorCache) {
		this.administratorCache = administratorCache;
	}

	private Object getFromCache(String key, int refreshPeriod)
			throws WiFiRuntimeException {
		Object object = null;
		try {
			if (log.isDebugEnabled()) {

			}

			object = this.administratorCache.getFromCache(key,
					refreshPeriod);

		} catch (NeedsRefreshException e) {

			log.error(key + " :NeedsRefreshException缓存过期:", e);
			try {
				if (log.isDebugEnabled()) {
					log.debug("刷新缓存key=" + key + " ; refreshPeriod="
							+ refreshPeriod);
				}
				// The subclass's refreshCache is expected to putInCache this key, which also
				// completes the pending OSCache update, so the second read returns the new value.
				this.refreshCache();
				object = this.administratorCache.getFromCache(key,
						refreshPeriod);

			} catch (Throwable ex) {
				log.error(key + ":getFromCache读取cache中的缓存对象发生错误:", ex);
				// After a NeedsRefreshException, OSCache holds the entry for an update, so a
				// failed refresh must cancelUpdate or other readers of the key would keep waiting.
				this.administratorCache.cancelUpdate(key);
				throw new WiFiRuntimeException(ErrorCode.ERROR_CACHE_GET_2001);
			}

		}

		return object;
	}

	protected void putInCache(String key, Object object) {

		this.administratorCache.putInCache(key, object);

	}

	abstract public void refreshCache() throws WiFiRuntimeException;

	/**
	 * 从Cache中获取List的列表
	 * 
	 * @param key
	 *            Cache中Item的Key值
	 * @param refreshPeriod
	 *            Cache中Item刷新周期（秒）
	 * @return
	 * @throws WiFiRuntimeException
	 */

	@SuppressWarnings("unchecked")
	protected List getCacheList(String key, int refreshPeriod)
			throws WiFiRuntimeException {
		List list = null;
		try {
			// Any failure, including a ClassCastException when the stored object is not a List, is
			// rethrown as ERROR_CACHE_GET_2001 carrying the key.
			list = (List) this.getFromCache(key, refreshPeriod);
		} catch (Exception e) {
			log.error("getCacheList :", e);
			throw new WiFiRuntimeException(ErrorCode.ERROR_CACHE_GET_2001,
					key + " get error!");
		}
		return list;
	}

	/**
	 * 
	 * 
	 * @param key
	 *            Cache中Item的Key值
	 * @return
	 * @throws WiFiRuntimeException
	 */
	protected List getCacheList(String key) throws WiFiRuntimeException {

		return this.getCacheList(key, this.refreshPeriod);
	}

	/**
	 * 从Cache中获取Map的列表
	 * 
	 * @param key
	 *            Cache中Item的Key值
	 * @param refreshPeriod
	 *            Cache中Item刷新周期（秒）
	 * @return
	 * @throws WiFiRuntimeException
	 */

	@SuppressWarnings("unchecked")
	protected Map getCacheMap(String key, int refreshPeriod)
			throws WiFiRuntimeException {
		Map map = null;
		try {
			// Failures are wrapped the same way as in getCacheList. Subclasses change the returned
			// map in place and do not put it back.
			map = (Map) this.getFromCache(key, refreshPeriod);
		} catch (Exception e) {
			log.error("getCacheMap :", e);
			throw new WiFiRuntimeException(ErrorCode.ERROR_CACHE_GET_2001,
					key + " get error!");
		}
		return map;
	}

	/**
	 * 
	 * 
	 * @param key
	 *            Cache中Item的Key值
	 * @return
	 * @throws WiFiRuntimeException
	 */
	protected Map getCacheMap(String key) throws WiFiRuntimeException {

		return this.getCacheMap(key, this.refreshPeriod);
	}

	protected Object getCacheObject(String key) throws WiFiRuntimeException {

		return this.getFromCache(key, this.refreshPeriod);
	}
	
	
	

}
