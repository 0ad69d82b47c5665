/*
 * Reads, writes and deletes NodeStack rows through the injected BaseCrudDao. Rows can be found by
 * node id, MAC address or serial number. MAC and serial lookups return the first match or null.
 * delete(nodeId) removes every row of a node with one delete statement, and saveAll writes a
 * collection with saveOrUpdateAll. Each method logs and rethrows RuntimeExceptions caught in its
 * try block.
 */
package com.torritix.wifi.manager.persistent.dao;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.NodeStack;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NodeStackDao {
	@Autowired
	private BaseCrudDao baseCurdDao;
	private static final Logger log = Logger
			.getLogger(NodeStackDao.class);

	/**
	 * The "1=1" term adds no condition. Every row with this nodeId is returned.
	 */
	public List<NodeStack> findByNodeId(Long nodeId) {
		log.debug("finding all NodeStack instances");
		try {
			String queryString = "from NodeStack where 1=1 and nodeId = ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{nodeId});
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	
	/**
	 * Returns null when no row has this MAC. When several rows match, only the first is returned.
	 */
	public NodeStack findByNodeMac(String mac) {
		log.debug("finding all NodeStack instances");
		try {
			String queryString = "from NodeStack where 1=1 and macAddress = ?";
			List<NodeStack> stacks=baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{mac});
			if(stacks.size()<=0){
				return null;
			}
			return stacks.get(0);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	
	/**
	 * Same first-match-or-null rule as findByNodeMac, applied to serialNum.
	 */
	public NodeStack findByNodeSerialNum(String num) {
		log.debug("finding all NodeStack instances");
		try {
			String queryString = "from NodeStack where 1=1 and serialNum = ?";
			List<NodeStack> stacks=baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{num});
			if(stacks.size()<=0){
				return null;
			}
			return stacks.get(0);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	
	/**
	 * Sends a delete statement through updateByHql instead of deleting loaded entities, so every
	 * row with this nodeId is removed in one call.
	 */
	public void delete(Long nodeId) {
		log.debug("deleting NodeStack instance");
		try {
			String sql="delete from NodeStack where nodeId=?";
			baseCurdDao.updateByHql(sql, new Object[]{nodeId});
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}
	
	/**
	 * The size is logged before the try block, so a null collection throws NullPointerException
	 * without reaching the error log.
	 */
	public void saveAll(Collection<NodeStack> nodeStacks){
		log.debug("saving NodeStack instance:"+nodeStacks.size());
		try {
			baseCurdDao.saveOrUpdateAll(nodeStacks);;
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
}
