/*
 * Stores, removes and queries the rows that link a node to a system credential, all through the
 * injected BaseCrudDao. Most methods log at debug, delegate one call, and on a RuntimeException
 * log it at error and rethrow the same exception, so callers still see every failure. Queries are
 * HQL strings with positional ? markers bound in order to the arguments. Some queries go through
 * the nodeInfo and systemCredential associations, while findByNodeId uses a plain nodeId property.
 * The only state is the injected DAO and a static logger.
 */
package com.torritix.wifi.manager.persistent.dao.credential;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.credential.NodeCredential;
import com.torritix.wifi.manager.web.page.Result;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A data access object (DAO) providing persistence and search support for NodeCredential entities.
 * 
 * @see com.torritix.wifi.manager.persistent.eo.credential.NodeCredential
 */
@Component
public class NodeCredentialDAO {

	/**
	 * Injected by Spring field injection, so an instance created with new has this field null and
	 * fails on the first call.
	 */
	@Autowired
	private BaseCrudDao baseCurdDao;

	private static final Logger log = Logger.getLogger(NodeCredentialDAO.class);

	// property constants
	public static final String NODE_ID="nodeId";

	public void save(NodeCredential nodeCredential) {
		log.debug("saving NodeCredential instance");
		try {
			baseCurdDao.save(nodeCredential);
		}
		catch (RuntimeException re) {
			// Logging and then rethrowing the same exception keeps the stack trace and lets the
			// caller's transaction handling see the failure.
			log.error("save failed", re);
			throw re;
		}
	}

	public void saveAll(Collection<NodeCredential> nodeCredentials) {
		// size() runs before the try, so a null collection throws NullPointerException without the
		// error log.
		log.debug("saving NodeCredential instance:" + nodeCredentials.size());
		try {
			// Uses saveOrUpdateAll rather than save, unlike the single-entity save above.
			baseCurdDao.saveOrUpdateAll(nodeCredentials);
		}
		catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(NodeCredential nodeCredential) {
		log.debug("deleting NodeCredential instance");
		try {
			// Null guard: delete(null) does nothing but still logs "delete successful".
			if (nodeCredential != null) {
				baseCurdDao.delete(nodeCredential);
			}
			log.debug("delete successful");
		}
		catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	/**
	 * With an argument whose static type is List, Java picks this overload because it is more
	 * specific than the Collection one; both make the same deleteAll call.
	 */
	public void deleteAll(List<NodeCredential> nodeCredentials) {
		log.debug("deleting NodeCredential instance");
		try {
			baseCurdDao.deleteAll(nodeCredentials);
			log.debug("delete successful");
		}
		catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public void deleteAll(Collection<NodeCredential> nodeCredentials) {
		log.debug("batch deleting NodeCredential instance:" + nodeCredentials.size());
		try {
			baseCurdDao.deleteAll(nodeCredentials);
			log.debug("delete successful");
		}
		catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

    public List<NodeCredential>  findByNodeId(Long nodeId) {
        log.debug("findBynodeId NodeCredential");
        try {
                // Filters on the nodeId property directly, whereas getNodeCredentialByNode filters
                // through the nodeInfo association.
                String sql=" from NodeCredential e where e.nodeId=? ";
                return baseCurdDao.getListWidthoutWebLimit(sql, nodeId);
        }
        catch (RuntimeException re) {
            log.error("get failed", re);
            throw re;
        }
    }

	public List<NodeCredential> findByProperty(String propertyName, Object value) {
		log.debug("finding NodeCredential instance with property: " + propertyName + ", value: " + value);
		try {
			// Only value is bound; propertyName is pasted into the query text, so it must be a
			// mapped property name such as NODE_ID.
			String queryString = "from NodeCredential as model where model." + propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString, value);
		}
		catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	public List<NodeCredential> findAll() {
		log.debug("finding all NodeCredential instances");
		try {
			String queryString = "from NodeCredential";
			return baseCurdDao.getListWidthoutWebLimit(queryString);
		}
		catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
	public Result getPageNodeCredentail(Long nodeId) {
		// Returns SystemCredential rows, not NodeCredential rows, for the given node; the exists
		// subquery lists each linked credential once even if several link rows point to it. There
		// is no try/catch here, so failures propagate without the error log.
		String sql ="from SystemCredential e where  exists(select 1 from NodeCredential  e1 where e1.nodeInfo.nodeId=?  and e1.systemCredential.credentialId=e.credentialId) ";
		
		return baseCurdDao.getPageListBySql(sql, nodeId);
	}

	public void attachDirty(NodeCredential nodeCredential) {
		log.debug("attaching dirty NodeCredential instance");
		try {
			baseCurdDao.saveOrUpdate(nodeCredential);
		}
		catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

	public List<NodeCredential> getNodeCredentials(Long credentialId) {
		String sql = " from NodeCredential e where e.systemCredential.credentialId=?";
		return baseCurdDao.getListWidthoutWebLimit(sql, credentialId);
	}

	public List<NodeCredential> getNodeCredentialByNode(Long nodeId) {
		String sql = " from NodeCredential e where e.nodeInfo.nodeId=?";
		return baseCurdDao.getListWidthoutWebLimit(sql, nodeId);
	}
	
	public List<NodeInfo> getCredentialNodes(Long credentialId) {
		// The inverse of getPageNodeCredentail: the nodes linked to one credential, fetched with
		// getAllListBySql instead of the unpaged list call used elsewhere.
		String sql = "from NodeInfo e where exists(select 1 from NodeCredential e1 where e1.systemCredential.credentialId=? and e1.nodeInfo.nodeId=e.nodeId)";
		return baseCurdDao.getAllListBySql(sql, credentialId);
	}
}
