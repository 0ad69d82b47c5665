/*
 * Stores and queries ConfigAgentSource entities, which tie a nodeId to an interfaceId. Besides the
 * entity-level save, delete and lookup methods that delegate to BaseCrudDao, it runs plain SQL
 * against config_agent_source for three jobs: deleting by node, listing a node's source interfaces
 * with their names from nodeinterface, and listing the nodes that have sources. Each method logs
 * any RuntimeException from the delegate and rethrows it.
 */
package com.torritix.wifi.manager.persistent.dao.adminconfig;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConfigAgentSourceDAO {
	@Autowired
	private BaseCrudDao baseCurdDao;
	private static Logger log = Logger.getLogger(ConfigAgentSourceDAO.class);
	public void save(ConfigAgentSource configAgentSource){
		log.debug("saving ConfigAgentSource instance");
		try {
			baseCurdDao.save(configAgentSource);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}	
	
	public void saveAll(Collection<ConfigAgentSource> configAgentSources){
		log.debug("saving ConfigAgentSource instance:"+configAgentSources.size());
		try {
			baseCurdDao.saveOrUpdateAll(configAgentSources);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}	
	public void delete(ConfigAgentSource configAgentSource){
		log.debug("deleting ConfigAgentSource instance");
		try {
			baseCurdDao.delete(configAgentSource);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	/**
	 * Removes all of the node's rows with one SQL statement through updateBySql, without loading
	 * entities. nodeId is written into the text, so nodeId 7 runs "delete from config_agent_source
	 * where nodeId=7" with no bound parameters.
	 */
	public void deleteByNodeId(java.lang.Long nodeId){
		log.debug("deleting ConfigAgentSource instance");
		try {
			baseCurdDao.updateBySql("delete from config_agent_source where nodeId="+nodeId, new Object[]{});
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	
	public void deleteAll(Collection<ConfigAgentSource> configAgentSources){
		log.debug("batch deleting ConfigAgentSource instance:"+configAgentSources.size());
		try {
			baseCurdDao.deleteAll(configAgentSources);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	public ConfigAgentSource findById(java.lang.Long id) {
		log.debug("findById ConfigAgentSource");
		try {
			ConfigAgentSource instance = (ConfigAgentSource) baseCurdDao.get(
					ConfigAgentSource.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}
	
	
	/**
	 * As in the other DAOs here, propertyName becomes part of the HQL text while value is bound to
	 * "?". With propertyName "p", the query is "from ConfigAgentSource as model where model.p= ?".
	 */
	public List<ConfigAgentSource> findByProperty(String propertyName, Object value) {
		log.debug("finding ConfigAgentSource instance with property: "
				+ propertyName + ", value: " + value);
		try {
			String queryString = "from ConfigAgentSource as model where model."
					+ propertyName + "= ?";
			return (List<ConfigAgentSource>)baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{value});
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}
	
	public List<ConfigAgentSource> findAll() {
		log.debug("finding all ConfigAgentSource instances");
		try {
			String queryString = "from ConfigAgentSource";
			return (List<ConfigAgentSource>)baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{});
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	/**
	 * Inner-joins config_agent_source with nodeinterface on both the node and the interface index,
	 * so a source with no matching nodeinterface row is left out. Each map holds the keys
	 * interfaceId and interfaceName, and rows are ordered by interface index.
	 */
	public List<Map<String,Object>> findAllByNodeId(java.lang.Long nodeId) {
		log.debug("finding all ConfigAgentSource instances");
		try {
			String queryString = "select s.interfaceId interfaceId, i.interface_name interfaceName from config_agent_source s, nodeinterface i where s.interfaceId = i.interface_index and s.nodeid=? and s.nodeId = i.nodeId order by i.interface_index";
			return baseCurdDao.getObjectsByJdbcSql(queryString, new Object[]{nodeId});
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	
	/**
	 * Returns each node id that has a source and also a nodeinfo row, listed once and ordered by
	 * node name. When none match, the result is an empty list, not null.
	 */
	public List<java.lang.Long> findAllSourcesNode() {
		List<java.lang.Long> list = new ArrayList<java.lang.Long>();
		log.debug("finding all ConfigAgentSource instances");
		try {
			String queryString = "select distinct config_agent_source.nodeId nodeId from config_agent_source, nodeinfo where config_agent_source.nodeId = nodeinfo.nodeid order by nodeinfo.name asc";
			// Unlike the other queries in this class, which pass an empty array, this one passes
			// null as the parameter array; the query has no placeholders.
			List<Map<String, Object>> mapList = baseCurdDao.getObjectsByJdbcSql(queryString, null);
			if(mapList!=null){
				for(Map<String, Object> map:mapList){
					// Going through toString and parseLong accepts whatever numeric type the JDBC
					// driver returns for the column. For example, an Integer 12 and a BigDecimal
					// 12 both become 12L.
					list.add((java.lang.Long.parseLong(map.get("nodeId").toString())));
				}
			}
			return list; 
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	
	public void attachDirty(ConfigAgentSource configAgentSource) {
		log.debug("attaching dirty ConfigAgentSource instance");
		try {
			baseCurdDao.update(configAgentSource);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}
}
