/*
 * Persistence calls for NodeInterface entities, each delegating to the injected BaseCrudDao:
 * single and batch save or delete, lookup by id, by node and interface index, by a named property,
 * or all rows. Any RuntimeException caught inside a method's try block is logged and then rethrown
 * unchanged, so callers still receive the original exception.
 */
package com.torritix.wifi.manager.persistent.dao;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.NodeInterface;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NodeInterfaceDAO {
	@Autowired
	private BaseCrudDao baseCurdDao;
	private static final Logger log = Logger
			.getLogger(NodeInterfaceDAO.class);
	/**
	 * Property names of NodeInterface. findByProperty places its propertyName argument after
	 * "model.", so passing SPEED produces "from NodeInterface as model where model.speed= ?".
	 */
	public static final String INTERFACE_INDEX = "interfaceIndex";
	public static final String NAME = "name";
	public static final String STATUS = "status";
	public static final String OPERATIONAL_STATUS = "operationalStatus";
	public static final String INTERFACE_TYPE = "interfaceType";
	public static final String DESCRIPTION = "description";
	public static final String SPEED = "speed";

	public void save(NodeInterface nodeInterface) {
		log.debug("saving NodeInterface instance");
		try {
			baseCurdDao.save(nodeInterface);
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
	
	/**
	 * Uses saveOrUpdateAll rather than the save call used by save(). The size is logged before the
	 * try block, so a null collection throws NullPointerException there and the handler below
	 * never logs it.
	 */
	public void saveAll(Collection<NodeInterface> nodeInterfaces){
		log.debug("saving NodeInterface instance:"+nodeInterfaces.size());
		try {
			baseCurdDao.saveOrUpdateAll(nodeInterfaces);;
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(NodeInterface nodeInterface) {
		log.debug("deleting NodeInterface instance");
		try {
			baseCurdDao.delete(nodeInterface);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	/**
	 * nodeId is bound to the first placeholder and interfaceIndex to the second. Returns null for
	 * an empty result. If several rows match, only the one at index 0 is returned.
	 */
	public NodeInterface getNodeInterface(Long nodeId,Integer interfaceIndex) {
		log.debug("getNodeInterface NodeInterface instance nodeId:"+nodeId+", "+interfaceIndex);
		try {
			String sql="from NodeInterface e where e.nodeinfo.nodeId=? and e.interfaceIndex=? ";
			List<NodeInterface> nodeInterfaces=baseCurdDao.getListWidthoutWebLimit(sql, new Object[]{nodeId,interfaceIndex});
			if(nodeInterfaces.size()<=0){
				return null;
			}
			return nodeInterfaces.get(0);
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	/**
	 * Returns every interface of the node in ascending interfaceIndex order. Interface indexes 3,
	 * 1 and 2 come back as 1, 2, 3.
	 */
	public List<NodeInterface> getNodeInterface(Long nodeId) {
		log.debug("getNodeInterface NodeInterface instance nodeId:"+nodeId);
		try {
			String sql="from NodeInterface e where e.nodeinfo.nodeId=? order by interfaceIndex";
			return baseCurdDao.getListWidthoutWebLimit(sql, new Object[]{nodeId});
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	public void deleteAll(Collection<NodeInterface> nodeInterfaces){
		log.debug("batch deleting NodeInterface instance:"+nodeInterfaces.size());
		try {
			baseCurdDao.deleteAll(nodeInterfaces);;
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	/**
	 * The object returned by baseCurdDao.get is cast to NodeInterface. The key is a Long.
	 */
	public NodeInterface findById(java.lang.Long id) {
		log.debug("findById NodeInterface");
		try {
			NodeInterface instance = (NodeInterface) baseCurdDao.get(
					NodeInterface.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	/**
	 * propertyName becomes part of the query text, while value is bound to the single placeholder.
	 * propertyName must therefore name a NodeInterface property or path.
	 */
	public List<NodeInterface> findByProperty(String propertyName, Object value) {
		log.debug("finding NodeInterface instance with property: "
				+ propertyName + ", value: " + value);
		try {
			String queryString = "from NodeInterface as model where model."
					+ propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString,
					new Object[] { value });
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	public List<NodeInterface> findAll() {
		log.debug("finding all NodeInterface instances");
		try {
			String queryString = "from NodeInterface";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{});
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	/**
	 * Goes through saveOrUpdate, whereas save() calls save.
	 */
	public void attachDirty(NodeInterface nodeInterface) {
		log.debug("attaching dirty NodeInterface instance");
		try {
			baseCurdDao.saveOrUpdate(nodeInterface);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}
}
