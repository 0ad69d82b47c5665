/*
 * Stores, loads and deletes MapFloor entities through a shared BaseCrudDao, and counts per-floor
 * figures with raw SQL. Each entity method logs at debug and makes one delegate call. On a
 * RuntimeException it logs at error and rethrows the same exception, so callers still see the
 * original failure. HQL reads go through getListWidthoutWebLimit. The count methods run JDBC SQL
 * over the floorap, active_client, apradiointerface, currentalert and nodeinfo tables and read
 * named columns out of the returned row maps. Each count method copies its SQL template field into
 * a local before expanding placeholders, so the stored templates stay the same between calls.
 */
package com.torritix.wifi.manager.persistent.dao.map;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.map.MapFloor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <b>function:</b>Dao hibernate<br>
 * @className:MapFloorDAO
 */
@Component
@SuppressWarnings("unchecked")
public class MapFloorDAO{
	/**
	 * Spring injects this field, and every method calls it, so instances must come from the
	 * container rather than from new.
	 */
	@Autowired
	private BaseCrudDao baseCurdDao;
	/**
	 * log files
	 */
	private static final Logger log = Logger.getLogger(MapFloorDAO.class);
	/**
	 * Property-name constants that can be passed as propertyName to findByProperty, which splices
	 * the name into HQL as model.<name>.
	 */
	public static final String LABEL = "label";
	public static final String ICON = "icon";
	public static final String PATH = "path";
	public static final String LAYER = "layer";
	public static final String SCALE = "scale";
	public static final String FLOOR_NAME = "floorName";
	public static final String URL = "url";
	public static final String FLOOR_AREA = "floorArea";
	public static final String FLOOR_INDEX = "floorIndex";
	public static final String CONTACT = "contact";
	public static final String STATUS = "status";
	public static final String AN_CLIENTS = "anClients";
	public static final String AN_CLIENTS_COLOR = "anClientsColor";
	public static final String AN_CLIENTS_TEXT_DECORATION = "anClientsTextDecoration"; //anClientsTextDecoration
	public static final String TOTAL_APS = "totalAps";
	public static final String AN_RADIOS = "anRadios";
	public static final String BGN_RADIOS = "bgnRadios";
	public static final String CRITICAL_RADIO_ALARMS = "criticalRadioAlarms";	
	public static final String BGN_CLIENTS = "bgnClients";

	/**
	 * 保存
	 * @param mapFloor
	 */
	public void save(MapFloor mapFloor) {
		log.debug("saving MapFloor instance");
		try {
			baseCurdDao.save(mapFloor);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	/**
	 * 批量保存
	 * @param mapFloors
	 */
	public void saveAll(Collection<MapFloor> mapFloors){
		// size() runs before the try block, so a null collection throws NullPointerException
		// without the "save failed" error log.
		log.debug("saving MapFloor instance:"+mapFloors.size());
		try {
			// The batch path calls saveOrUpdateAll, while the single-entity save calls save.
			baseCurdDao.saveOrUpdateAll(mapFloors);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	/**
	 * 删除
	 * @param mapFloor
	 */
	public void delete(MapFloor mapFloor) {
		log.debug("deleting MapFloor instance");
		try {
			baseCurdDao.delete(mapFloor);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	
	/**
	 * Same delegate-log-rethrow pattern as delete, applied to the whole collection in one call.
	 */
	public void deleteAll(Collection<MapFloor> mapFloors) {
		log.debug("batch deleting MapFloor instance:"+mapFloors.size());
		try {
			baseCurdDao.deleteAll(mapFloors);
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
	public MapFloor findById(java.lang.Integer id) {
		log.debug("findById MapFloor");
		try {
			// Returns whatever BaseCrudDao.get gives for the Integer key, cast to MapFloor.
			MapFloor instance = (MapFloor) baseCurdDao.get(MapFloor.class, id);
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
	public List<MapFloor> findByProperty(String propertyName, Object value) {
		log.debug("finding MapFloor instance with property: " + propertyName
				+ ", value: " + value);
		try {
			// Only value is bound to the placeholder; propertyName becomes part of the HQL text,
			// so it must name a mapped MapFloor property. For example, FLOOR_NAME yields "from
			// MapFloor as model where model.floorName= ?".
			String queryString = "from MapFloor as model where model."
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
	public List<MapFloor> findAll() {
		log.debug("finding all MapFloor instances");
		try {
			// Sorts by the owning building's id and then by floorIndex, so floors of one building
			// come out together in index order.
			String queryString = "from MapFloor order by mapbuilding.id,floorIndex";
			return baseCurdDao.getListWidthoutWebLimit(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	public List<String> findAllPic() {
		log.debug("finding all MapFloor instances");
		try {
			// Returns only the distinct path values, using the same ordering clause as findAll.
			String queryString = "select distinct path from MapFloor order by mapbuilding.id,floorIndex";
			return baseCurdDao.getListWidthoutWebLimit(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	/**
	 * 修改
	 * @param mapFloor
	 */
	public void attachDirty(MapFloor mapFloor) {
		log.debug("attaching dirty MapFloor instance");
		try {
			// Calls saveOrUpdate, so this one method handles both new and already persistent
			// floors.
			baseCurdDao.saveOrUpdate(mapFloor);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}
	public void deleteByBuildingId(Integer buildingId) {
		log.debug("deleteByBuildingId Floorap :  "+buildingId);
		try {
			// A bulk HQL delete run through updateByHql removes every floor of the building in one
			// statement, without loading each MapFloor.
			String hql = "delete from MapFloor as model where model.mapbuilding.id =? ";
			baseCurdDao.updateByHql(hql,new Object[]{buildingId});
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	/**
	 * The template holds exactly one "?", inside "in (?)"; getTotalClientsForFloor widens it to
	 * one placeholder per floor id.
	 */
	private String sql_TotalClients = "select count(e1.id) as clientCount from floorap ee,active_client e1 where e1.associated_ap =ee.macAddress "+
									  "and ee.floorId in (?)";
	/**
	 * Counts active clients whose associated AP MAC matches an AP placed on any of the given
	 * floors. For example, floorIds {3, 7} builds params ",?,?", and substring(1) gives "?,?", so
	 * the clause becomes "in (?,?)" with both ids bound. An empty array leaves params empty, and
	 * substring(1) throws StringIndexOutOfBoundsException, so at least one id is required.
	 */
	public Integer getTotalClientsForFloor(Object[] floorIds){
		String tempSql = sql_TotalClients;
		StringBuffer params = new StringBuffer();
		// one bind placeholder per floor id
		for(int i=0;i<floorIds.length;i++){
			params.append(",").append("?");
		}
		// String.replace swaps every "?", and the template has only the one, so only the IN list
		// changes.
		tempSql = tempSql.replace("?", params.substring(1));
		List<Map<String,Object>> list = baseCurdDao.getObjectsByJdbcSql(tempSql, floorIds);
		// Returns 0 when no row comes back or when clientCount is null or blank. Parsing through
		// toString accepts whatever numeric type the driver returns.
		if(list.size()>0){
			Map<String,Object> mapClient = list.get(0);
			if(null!=mapClient.get("clientCount") && mapClient.get("clientCount").toString().trim().length()>0){
				return Integer.valueOf(mapClient.get("clientCount").toString());
			}
		}
		return 0;
	}
	
	/**
	 * Groups one AP's active clients by radio mode, matching each client's radio_interface to the
	 * AP's radioIndex in apradiointerface.
	 */
	private String sql_RadioClients = "select ai.mode as radio, count(e1.id) as count from floorap ee,active_client e1, apradiointerface ai where e1.associated_ap =ee.macAddress "+
			  "and ee.apId = ? and ai.radioIndex = e1.radio_interface and ai.nodeId = ee.apId group by ai.mode";
	/**
	 * Binds nodeid to ee.apId and converts each row map into an Object[] of {radio, count}. When
	 * no rows come back, the result is an empty list, never null.
	 */
	public List<Object[]> getRadioClientsForFloor(Long nodeid){
		List<Map<String,Object>> list = baseCurdDao.getObjectsByJdbcSql(sql_RadioClients, new Object[]{nodeid});
		List<Object[]> returnList = new ArrayList<Object[]>();
		if(list.size()>0){
			for(int i=0;i<list.size();i++){
				Map<String,Object> mapClient = list.get(i);
				returnList.add(new Object[]{mapClient.get("radio"),mapClient.get("count")});
			}
		}
		return returnList;
	}
	
	/**
	 * Joins current alerts to the APs on one floor by matching sourceId to apId.
	 */
	private String sql_TotalAlarms = "select count(e.alertId) as alarmCount from currentalert e,floorap e1 where e1.floorId = ? " +
								" and e1.apId = e.sourceId ";
	/**
	 * Returns 0 when no row comes back or when alarmCount is null or blank.
	 */
	public Integer getTotalAlarmsForFloor(Integer floorId){
		List<Map<String,Object>> list = baseCurdDao.getObjectsByJdbcSql(sql_TotalAlarms,new Object[]{floorId});
		if(list.size()>0){
			Map<String,Object> mapClient = list.get(0);
			if(null!=mapClient.get("alarmCount") && mapClient.get("alarmCount").toString().trim().length()>0){
				return Integer.valueOf(mapClient.get("alarmCount").toString());
			}
		}
		return 0;
	}
	
	/**
	 * Counts nodes on the given floors whose nodeinfo status is '1'. The single "in (?)" is
	 * widened the same way as in the client count.
	 */
	private String sql_TotalUpAps = "select count(e2.nodeId) as upCount from floorap e1,nodeinfo e2 where e1.floorId in (?) " +
	" and e1.apId = e2.nodeId and e2.status='1'";
	/**
	 * Placeholder expansion matches getTotalClientsForFloor. An empty floorIds array fails at
	 * substring(1), and a blank or missing upCount gives 0.
	 */
	public Integer getTotalUpApForFloor(Object[] floorIds){
		String tempSql = sql_TotalUpAps;
		StringBuffer params = new StringBuffer();
		// one bind placeholder per floor id
		for(int i=0;i<floorIds.length;i++){
			params.append(",").append("?");
		}
		tempSql = tempSql.replace("?", params.substring(1));
		List<Map<String,Object>> list = baseCurdDao.getObjectsByJdbcSql(tempSql,floorIds);
		if(list.size()>0){
			Map<String,Object> mapClient = list.get(0);
			if(null!=mapClient.get("upCount") && mapClient.get("upCount").toString().trim().length()>0){
				return Integer.valueOf(mapClient.get("upCount").toString());
			}
		}
		return 0;
	}
	
}
