/*
 * Manages NodeGroup entities and their NodeGroupDtl membership rows through the shared
 * BaseCrudDao, mostly with HQL and in one case with JDBC SQL. Each method logs, delegates, and
 * logs and rethrows any RuntimeException. findAllLimit and getPageResult depend on the request's
 * current Limit from ContextContainer; findAllLimit adds its sort to that Limit before it queries.
 * deleteNodeGroupDtl keeps each group's deviceCount in step with its membership rows by
 * decrementing it for every row it removes. findByProperty validates the property name because it
 * is concatenated into the HQL.
 */
package com.torritix.wifi.manager.persistent.dao;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.persistent.eo.NodeGroup;
import com.torritix.wifi.manager.persistent.eo.NodeGroupDtl;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NodeGroupDAO
{

    @Autowired
    private BaseCrudDao baseCurdDao;

    private static final Logger log = Logger.getLogger(NodeGroupDAO.class);

	/**
	 * NodeGroup property names intended for findByProperty.
	 */
	public static final String GROUP_NAME = "groupName";
	public static final String CREATE_BY = "createBy";
	public static final String UPDATE_BY = "updateBy";
    
    public void save(NodeGroup nodeGroup) {
        log.debug("saving NodeGroup instance");
        try {
        	baseCurdDao.save(nodeGroup);
            
        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }
    
    /**
     * A null collection fails on size() in the log line, outside the try.
     */
    public void saveAll(Collection<NodeGroup> nodeGroups) {
        log.debug("saving NodeGroup instance:"+nodeGroups.size());
        try {
        	baseCurdDao.saveOrUpdateAll(nodeGroups);
            
        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }
    
    public void delete(NodeGroup nodeGroup) {
        log.debug("deleting NodeGroup instance");
        try {
        	baseCurdDao.delete(nodeGroup);
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }

    
    public void deleteAll(Collection<NodeGroup> nodeGroups) {
        log.debug("batch deleting NodeGroup instance:"+nodeGroups.size());
        try {
        	baseCurdDao.deleteAll(nodeGroups);
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }
    
    public NodeGroup findById( java.lang.Long id) {
        log.debug("findById NodeGroup");
        try {
            NodeGroup instance = (NodeGroup) baseCurdDao
                    .get(NodeGroup.class, id);
            return instance;
        } catch (RuntimeException re) {
            log.error("get failed", re);
            throw re;
        }
    }
    
    /**
     * Takes comma-separated numeric group ids. Blank input returns an empty list and blank pieces
     * are skipped. For "3,,7" the HQL is "from NodeGroup e where 1=1 and e.groupId in(?,?)" with
     * parameters [3, 7]. A non-numeric piece throws NumberFormatException from Long.valueOf, and
     * unlike the other methods that exception is not logged here.
     */
    public List<NodeGroup> findByIds(String ids) {
        log.debug("get NodeGroup By Ids:"+ids);
        if(StringUtils.isBlank(ids))
        {
        	return new ArrayList<NodeGroup>(0);
        }
        else{
        	StringBuffer sql=new StringBuffer("from NodeGroup e where 1=1 and e.groupId in(");
        	List<Long> paras=new ArrayList<Long>();
        	for(String id:ids.split(","))
        	{
        		if(StringUtils.isBlank(id))
        		{
        			continue;
        		}
        		sql.append("?,");
        		paras.add(Long.valueOf(id));
        	}
        	// Drops the trailing comma left by the last "?,", so "in(?,?," becomes "in(?,?" before
        	// the closing bracket is added.
        	String toString=sql.substring(0,sql.length()-1);
        	return baseCurdDao.getListWidthoutWebLimit(toString+")",paras.toArray());
        }
        
    }
    
    @SuppressWarnings("unchecked")
	public List<NodeGroup> findByProperty(String propertyName, Object value) {
      log.debug("finding NodeGroup instance with property: "
            + propertyName + ", value: " + value);
      try {
         // Rejects anything but dotted identifiers, so only a property path reaches the HQL; the
         // value is always a bound parameter.
         if (!isPropertyPath(propertyName)) {
            throw new IllegalArgumentException("Invalid property name: " + propertyName);
         }
         String queryString = "from NodeGroup as model where model."
         						+ propertyName + "= ?";
		 return baseCurdDao.getListWidthoutWebLimit(queryString,new Object[]{value});
      } catch (RuntimeException re) {
         log.error("find by property name failed", re);
         throw re;
      }
	}

    @SuppressWarnings("unchecked")
	public List<NodeGroup> findAll() {
		log.debug("finding all NodeGroup instances");
		try {
			// Groups come back sorted by name, ascending.
			String queryString = "from NodeGroup order by groupName asc";
			return baseCurdDao.getListWidthoutWebLimit(queryString,new Object[0]);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
    /**
     * Returns the groups that have at least one NodeGroupDtl row for the node; with EXISTS each
     * group appears once, however many rows match.
     */
    @SuppressWarnings("unchecked")
	public List<NodeGroup> findByNodeId(Long nodeId) {
		log.debug("finding all NodeGroup instances");
		try {
			String queryString = " from NodeGroup e where exists"+
									"(select 1 from NodeGroupDtl t where t.nodegroup.groupId=e.groupId and t.nodeinfo.nodeId=? )";
			return baseCurdDao.getListWidthoutWebLimit(queryString,new Object[]{nodeId});
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
    /**
     * Returns distinct label/value rows of group name and id for groups that contain a node either
     * directly or through the node's parent. The sort "s_ng.groupName" asc is added to the
     * request's current Limit before getObjectsByJdbcSqlTh runs, so it must stay before the query
     * call.
     */
    @SuppressWarnings("unchecked")
	public List<Map<String, Object>> findAllLimit() {
		log.debug("finding all NodeGroup instances");
		try {
			String queryString = "select  distinct ng.groupName label,ng.groupId value from nodeinfo node  JOIN "+ 
									"( nodegroupdtl gd JOIN nodegroup ng on ng.groupId = gd.groupId ) "+
									"\t\t\ton ( gd.nodeId = node.nodeId or node.parentId =  gd.nodeId) where 1=1 ";
			
			ContextContainer.getCurrentLimit().addSort("s_ng.groupName", "asc");
			
			return baseCurdDao.getObjectsByJdbcSqlTh(queryString,new Object[0]);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}
    public Result getPageResult()
	{
		try{
			// Pages over every NodeGroup; the "where 1=1" base has no conditions.
			String queryString = "from NodeGroup node where 1=1";
			
			return baseCurdDao.getPageListBySql(queryString,new Object[0]);
		}catch(RuntimeException re)
		{
			log.error("find by property name failed", re);
	         throw re;
		}
	}
    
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
     * Delegates to update, whereas the sibling DAOs' attachDirty calls saveOrUpdate.
     */
    public void attachDirty(NodeGroup nodeGroup) {
        log.debug("attaching dirty NodeGroup instance");
        try {
        	baseCurdDao.update(nodeGroup);
        } catch (RuntimeException re) {
            log.error("attach failed", re);
            throw re;
        }
    }

    /**
     * Removes every membership row for the given nodes and returns at once on a null or empty
     * list. The IN list gets one placeholder per id, so [5, 9] gives "in (? ,?)". Each row's group
     * loses 1 from deviceCount, which must not be null; a group holding two of the listed nodes
     * drops by 2. The counts are changed on the loaded group objects before deleteBatch removes
     * the rows.
     */
    @SuppressWarnings("unchecked")
	public void deleteNodeGroupDtl(List<Long> nodeIds) {
        log.debug("finding all NodeGroup instances");
        try {
        	if(nodeIds==null || nodeIds.size()==0){
        		return;
        	}
        	StringBuffer queryString = new StringBuffer(" from NodeGroupDtl t where");
        	queryString.append(" t.nodeinfo.nodeId in (? ");
        	for(int i=1;i<nodeIds.size();i++)
			{
				queryString.append(",?");
			}
        	queryString.append(")");
			List<NodeGroupDtl> nodeGroupDtls = baseCurdDao.getListWidthoutWebLimit(queryString.toString(),nodeIds.toArray());
			for(NodeGroupDtl groupDtl:nodeGroupDtls)
			{
				groupDtl.getNodegroup().setDeviceCount(groupDtl.getNodegroup().getDeviceCount().intValue()-1);
			}
			baseCurdDao.deleteBatch(nodeGroupDtls);
        } catch (RuntimeException re) {
            log.error("find all failed", re);
            throw re;
        }
    }
}
