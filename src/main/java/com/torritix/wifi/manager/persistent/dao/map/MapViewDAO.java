/*
 * Saves, deletes and queries MapView entities through the shared BaseCrudDao, plus a few extra
 * finders. Each method logs, delegates once, and on a RuntimeException logs at error and rethrows
 * the same exception. The extra finders return the root views with no parent, the distinct image
 * paths, the views matching an id, and TopologyIcon rows whose fromSource is 'left'.
 */
package com.torritix.wifi.manager.persistent.dao.map;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.map.MapDevice;
import com.torritix.wifi.manager.persistent.eo.map.MapView;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <b>function:</b>Dao hibernate<br>
 * @className:MapViewDAO
 */
@Component
@SuppressWarnings("unchecked")
public class MapViewDAO{
	/**
	 * Injected by Spring; every query and write goes through it.
	 */
	@Autowired
	private BaseCrudDao baseCurdDao;
	/**
	 * log files
	 */
	private static final Logger log = Logger.getLogger(MapViewDAO.class);
	
	/**
	 * Property-name constants that findByProperty can take, since it inserts the name into the HQL
	 * as model.<name>.
	 */
	public static final String TENANT_ID = "tenantId";
	public static final String LABEL = "label";
	public static final String ID = "id";
	public static final String ICON = "icon";
	public static final String PATH = "path";
	public static final String PARENT_ID = "parentId";
	public static final String CREATE_NAME = "createName";
	public static final String UPDATE_NAME = "updateName";
	
	/**
	 * 保存
	 * @param ViewMap
	 */
	public void save(MapView ViewMap) {
		log.debug("saving ViewMap instance");
		try {
			baseCurdDao.save(ViewMap);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	/**
	 * 批量保存
	 * @param ViewMaps
	 */
	public void saveAll(Collection<MapView> ViewMaps){
		// The size() call happens before the try block, so a null collection throws
		// NullPointerException that this method does not log.
		log.debug("saving ViewMap instance:"+ViewMaps.size());
		try {
			baseCurdDao.saveOrUpdateAll(ViewMaps);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	/**
	 * 删除
	 * @param ViewMap
	 */
	public void delete(MapView ViewMap) {
		log.debug("deleting ViewMap instance");
		try {
			baseCurdDao.delete(ViewMap);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	
	public void deleteAll(Collection<MapView> ViewMaps) {
		log.debug("batch deleting ViewMap instance:"+ViewMaps.size());
		try {
			baseCurdDao.deleteAll(ViewMaps);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	/**
	 * findById
	 * @param id
	 * @return instance
	 */
	public MapView findById(java.lang.Long id) {
		log.debug("findById ViewMap");
		try {
			// Looks up by Long key and casts the result of BaseCrudDao.get to MapView.
			MapView instance = (MapView) baseCurdDao.get(MapView.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	/**
	 * 查询
	 * @param propertyName
	 * @param value
	 * @return list
	 */
	public List<MapView> findByProperty(String propertyName, Object value) {
		log.debug("finding ViewMap instance with property: " + propertyName
				+ ", value: " + value);
		try {
			// The property name becomes HQL text and only value is bound, so the name must be a
			// mapped MapView property.
			String queryString = "from MapView as model where model."
					+ propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString,new Object[]{value});
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}
	
	/**
	 * find all
	 * @return list
	 */
	public List<MapView> findAll() {
		log.debug("finding all ViewMap instances");
		try {
			String queryString = "from MapView";
			return baseCurdDao.getListWidthoutWebLimit(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	
	/**
	 * 修改
	 * @param ViewMap
	 */
	public void attachDirty(MapView ViewMap) {
		log.debug("attaching dirty ViewMap instance");
		try {
			// saveOrUpdate persists a new view or updates an existing one in the same call.
			baseCurdDao.saveOrUpdate(ViewMap);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}
	
	public List<MapView> findParentNullBytenantId(Integer tenantId) {
		try {
			// Selects top-level views, those whose parent association is null.
			String queryString = "from MapView as model where model.parent is null";
			return baseCurdDao.getListWidthoutWebLimit(queryString);
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}
	
	public List<String> findPicListBytenantId(Integer tenantId) {
		try {
			// The "1=1" condition matches every row, so this returns each distinct path across all
			// views.
			String queryString = "select distinct path from MapView as model where 1=1";
			return baseCurdDao.getListWidthoutWebLimit(queryString);
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}
	
	public List<MapView> findByIdAndTenantId(String id,Integer tenantId) {
		try {
			// Binds id to model.id and returns a list, which is empty when nothing matches.
			String queryString = "from MapView as model where model.id = ? "+ " ";
			return baseCurdDao.getListWidthoutWebLimit(queryString,new Object[]{id});
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}
	
	public List<MapDevice> findAddedTypeByTenantId(Integer tenantId) {
		try {
			// Queries the entity named TopologyIcon, keeping rows whose fromSource equals 'left'.
			// The unchecked result is returned typed as a list of MapDevice.
			String queryString = "from TopologyIcon as icon where icon.fromSource = 'left'";
			return baseCurdDao.getListWidthoutWebLimit(queryString);
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}
}
