/*
 * Stores and queries NodeGroupDtl rows, which link a NodeGroup to a NodeInfo, through the shared
 * BaseCrudDao. Besides single and batch save, delete and lookups, it can bulk-delete all rows for
 * one node with an HQL delete and list the nodes that belong to a group. Each method logs,
 * delegates, and logs and rethrows any RuntimeException unchanged. findByProperty checks its
 * property name with isPropertyPath because the name is concatenated into the HQL.
 */
package com.torritix.wifi.manager.persistent.dao;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.NodeGroupDtl;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NodeGroupDtlDAO
{

    @Autowired
    private BaseCrudDao baseCurdDao;

    private static final Logger log = Logger.getLogger(NodeGroupDtlDAO.class);


    
    public void save(NodeGroupDtl nodeGroupDtl) {
        log.debug("saving NodeGroupDtl instance");
        try {
        	baseCurdDao.save(nodeGroupDtl);
            
        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }
    
    /**
     * saveOrUpdateAll handles new and existing rows alike; a null collection fails on size()
     * before the try.
     */
    public void saveAll(Collection<NodeGroupDtl> nodeGroupDtls) {
        log.debug("saving NodeGroupDtl instance:"+nodeGroupDtls.size());
        try {
        	baseCurdDao.saveOrUpdateAll(nodeGroupDtls);
            
        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }
    
    public void delete(NodeGroupDtl nodeGroupDtl) {
        log.debug("deleting NodeGroupDtl instance");
        try {
        	baseCurdDao.delete(nodeGroupDtl);
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }

    /**
     * Runs one HQL bulk delete through updateByHql without loading the rows. Unlike
     * NodeGroupDAO.deleteNodeGroupDtl, it leaves each group's deviceCount unchanged.
     */
    public void deleteByNodeId(Long nodeId) {
        log.debug("deleting NodeGroupDtl instance");
        try {
        	String sql="delete from NodeGroupDtl t where t.nodeinfo.nodeId=?";
        	baseCurdDao.updateByHql(sql,new Object[]{nodeId});
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }


    /**
     * A null collection fails on size() in the log line, before the delete.
     */
    public void deleteAll(Collection<NodeGroupDtl> nodeGroupDtls) {
        log.debug("batch deleting NodeGroupDtl instance:"+nodeGroupDtls.size());
        try {
        	baseCurdDao.deleteAll(nodeGroupDtls);
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }
    
    public NodeGroupDtl findById( java.lang.Long id) {
        log.debug("findById NodeGroupDtl");
        try {
            NodeGroupDtl instance = (NodeGroupDtl) baseCurdDao
                    .get(NodeGroupDtl.class, id);
            return instance;
        } catch (RuntimeException re) {
            log.error("get failed", re);
            throw re;
        }
    }
    
    @SuppressWarnings("unchecked")
	public List<NodeGroupDtl> findByProperty(String propertyName, Object value) {
      log.debug("finding NodeGroupDtl instance with property: "
            + propertyName + ", value: " + value);
      try {
         // Only dotted identifiers such as "nodegroup.groupId" reach the HQL; the value is always
         // bound as a parameter.
         if (!isPropertyPath(propertyName)) {
            throw new IllegalArgumentException("Invalid property name: " + propertyName);
         }
         String queryString = "from NodeGroupDtl as model where model."
         						+ propertyName + "= ?";
		 return baseCurdDao.getListWidthoutWebLimit(queryString,new Object[]{value});
      } catch (RuntimeException re) {
         log.error("find by property name failed", re);
         throw re;
      }
	}

    @SuppressWarnings("unchecked")
	public List<NodeGroupDtl> findAll() {
		log.debug("finding all NodeGroupDtl instances");
		try {
			String queryString = "from NodeGroupDtl";
			return baseCurdDao.getListWidthoutWebLimit(queryString,new Object[0]);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
    
    /**
     * Returns the NodeInfo entities with at least one membership row in the group; EXISTS lists
     * each node once even when several rows link it.
     */
    public List<NodeInfo> getNodesByGroupId(Long groupId)
    {
        log.debug("get node instance:"+groupId);
        try {
        	String queryString = "from NodeInfo e where exists(select 1 from NodeGroupDtl e1 where e1.nodegroup.groupId=? and e1.nodeinfo.nodeId=e.nodeId )";
            return baseCurdDao.getListWidthoutWebLimit(queryString,new Object[]{groupId});
        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }
    
    /**
     * Same rule as the other DAOs: one or more Java identifiers joined by single dots. The -1
     * split limit keeps empty parts, so a leading, trailing or doubled dot fails, as do null and
     * empty names.
     */
    private static boolean isPropertyPath(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        for (String part : name.split("\\.", -1)) {
            if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                if (!Character.isJavaIdentifierPart(part.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * saveOrUpdate inserts a new membership row or updates an existing one, depending on the
     * instance's state.
     */
    public void attachDirty(NodeGroupDtl nodeGroupDtl) {
        log.debug("attaching dirty NodeGroupDtl instance");
        try {
        	baseCurdDao.saveOrUpdate(nodeGroupDtl);
        } catch (RuntimeException re) {
            log.error("attach failed", re);
            throw re;
        }
    }
}
