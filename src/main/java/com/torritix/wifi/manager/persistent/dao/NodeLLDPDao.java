/*
 * Loads NodeLLDP rows, optionally keeping only those whose aInterface and zInterface both belong
 * to nodes in a comma-separated id list.
 */
package com.torritix.wifi.manager.persistent.dao;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.NodeLLDP;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NodeLLDPDao {
	@Autowired
	private BaseCrudDao baseCurdDao;
	private static final Logger log = Logger
			.getLogger(NodeLLDPDao.class);

	public List<NodeLLDP> findByNode(String nodes) {
		log.debug("finding all NodeLLDP instances");
		try {
			// "1=1" lets the optional filter be appended as " and ...". For nodes "3,7", both ends
			// are restricted with "in (3,7)". A null or empty nodes string skips the filter and
			// queries every row. A value such as "3;x" fails the pattern, and the resulting
			// IllegalArgumentException is logged and rethrown by the catch.
			String queryString = "from NodeLLDP where 1=1";
			if(StringUtils.isNotEmpty(nodes)){
				// nodes is inlined into the query, so only a comma-separated id list is accepted
				if(!nodes.matches("[0-9,\\s]+")){
					throw new IllegalArgumentException("invalid node id list: "+nodes);
				}
				queryString+=" and aInterface.nodeinfo.nodeId in ("+nodes+") "
						+ " and zInterface.nodeinfo.nodeId in ("+nodes+") ";
				
			}
			return baseCurdDao.getListWidthoutWebLimit(queryString, new Object[]{});
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
}
