/*
 * Manages node groups and their membership rows (NodeGroupDtl), each linking one NodeInfo to one
 * NodeGroup. A group whose type equals DeviceGroup_StaticGroup lists chosen node ids; any other
 * type takes its members from getNodeByDeviceGroup, a query driven by the group itself. Saves and
 * updates check that the name is unique and stamp the session user. They then build or reconcile
 * the detail rows and store the member count on the group. All public methods share the
 * class-level transaction, so an exception thrown partway rolls back rows already written in that
 * call.
 */
package com.torritix.wifi.manager.dbservice.admin;

import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.dao.NodeGroupDAO;
import com.torritix.wifi.manager.persistent.dao.NodeGroupDtlDAO;
import com.torritix.wifi.manager.persistent.dao.NodeInfoDAO;
import com.torritix.wifi.manager.persistent.eo.NodeGroup;
import com.torritix.wifi.manager.persistent.eo.NodeGroupDtl;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.admin.GroupNodeDtlMo;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.cglib.beans.BeanCopier;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation=Propagation.REQUIRED,rollbackFor={Exception.class,RuntimeException.class})
public class GroupNodeService {
	@Autowired
	private NodeGroupDAO nodeGroupDao;

	@Autowired
	private NodeGroupDtlDAO nodeGroupDtlDao;

    @Autowired
    private NodeInfoDAO nodeInfoDao;

	private final static Logger log = Logger.getLogger(GroupNodeService.class);

	public NodeGroup getNodeGroupById(Long groupId) {

		return nodeGroupDao.findById(groupId);
	}

	public List<NodeGroup> getNodeGroupByIds(String groupIds) {
		return nodeGroupDao.findByIds(groupIds);
	}

	public List<NodeGroup> existsGroupNameList(String groupName) {
		return nodeGroupDao.findByProperty("groupName", groupName);
	}

	// Expects a logged-in session user, whose name and id become the creator fields.
	public void saveNodeGroup(NodeGroup nodeGroup) {
		this.validateGroupName(nodeGroup);
		UserInfo user = ContextContainer.getSessionUserInfo();
		nodeGroup.setCreateBy(user.getUserName());
		nodeGroup.setCreateId(user.getUserId());
		nodeGroup.setCreateTime(new Date());
		// The group is saved before its detail rows are built, so each row can reference it.
		nodeGroupDao.save(nodeGroup);
		List<NodeInfo> nodeInfos =null;
		if(WiFiConstants.DeviceGroup_StaticGroup==nodeGroup.getGroupType().intValue()){//static
		    String nodeIds = nodeGroup.getSelectNodeId();
		    nodeInfos=nodeInfoDao.getNodeByIds(nodeIds);
		    // An empty static selection throws after the group was saved; the class-level rollback
		    // undoes that save.
		    if(nodeInfos.size()==0){
		        throw new WiFiRuntimeException(ErrorCode.Device_Group_Static_NoNode);
		    }
		}else{//Dymatic
		    nodeInfos=nodeInfoDao.getNodeByDeviceGroup(nodeGroup);
		}
        Set<NodeGroupDtl> nodeGroupDtls= new HashSet<NodeGroupDtl>();
		for(NodeInfo node:nodeInfos){
		    NodeGroupDtl groupDtl = new NodeGroupDtl();
		    groupDtl.setNodeinfo(node);
		    groupDtl.setNodegroup(nodeGroup);
		    nodeGroupDtls.add(groupDtl);
		}
		nodeGroup.setNodegroupdtls(nodeGroupDtls);
		nodeGroup.setDeviceCount(nodeGroupDtls.size());
		nodeGroupDtlDao.saveAll(nodeGroupDtls);
	}

	// A new group (null id) fails if any group already has the name. An existing group fails only
	// if a different id holds it. So group 5 keeping its own name "Lab" passes, while a group 7
	// also named "Lab" makes it fail.
	private void validateGroupName(NodeGroup nodeGroup) {
		if (nodeGroup.getGroupId() == null) {
			if (this.existsGroupNameList(nodeGroup.getGroupName()).size() > 0) {
				throw new WiFiRuntimeException(ErrorCode.Device_Group_Name_Exists, nodeGroup.getGroupName());
			}
		} else {
			List<NodeGroup> nodeGroups = this.existsGroupNameList(nodeGroup.getGroupName());
			for (NodeGroup group : nodeGroups) {
				if (group.getGroupId().longValue() != nodeGroup.getGroupId().longValue()) {
					throw new WiFiRuntimeException(ErrorCode.Device_Group_Name_Exists, nodeGroup.getGroupName());
				}
			}
		}
	}

    // Edits the stored copy, not the incoming object. Only the name, description, update stamps
    // and, for non-static groups, the five filter fields change. The type test still reads the
    // incoming object.
    public void updateNodeGroup(NodeGroup nodeGroup) {
        this.validateGroupName(nodeGroup);
        NodeGroup oldNodeGroup = nodeGroupDao.findById(nodeGroup.getGroupId());

        UserInfo user = ContextContainer.getSessionUserInfo();
        oldNodeGroup.setGroupName(nodeGroup.getGroupName());
        oldNodeGroup.setUpdateBy(user.getUserName());
        oldNodeGroup.setDescription(nodeGroup.getDescription());
        oldNodeGroup.setUpdateId(user.getUserId());
        oldNodeGroup.setUpdateTime(new Date());
        List<NodeInfo> nodeInfos =null;
        if(WiFiConstants.DeviceGroup_StaticGroup==nodeGroup.getGroupType().intValue()){//static
            String nodeIds = nodeGroup.getSelectNodeId();
            nodeInfos=nodeInfoDao.getNodeByIds(nodeIds);
            if(nodeInfos.size()==0){
                throw new WiFiRuntimeException(ErrorCode.Device_Group_Static_NoNode);
            }
        }else{//Dymatic
            // Filters are copied onto the stored group before the query, so membership is computed
            // from the new filters.
            oldNodeGroup.setFilterContact(nodeGroup.getFilterContact());
            oldNodeGroup.setFilterDeviceType(nodeGroup.getFilterDeviceType());
            oldNodeGroup.setFilterLocation(nodeGroup.getFilterLocation());
            oldNodeGroup.setFilterVendor(nodeGroup.getFilterVendor());
            oldNodeGroup.setFilterModel(nodeGroup.getFilterModel());
            nodeInfos=nodeInfoDao.getNodeByDeviceGroup(oldNodeGroup);            
        }
        updateDymaticNodes(oldNodeGroup, nodeInfos);
    }

	public List<NodeGroup> getAllNodeGroups() {
		return nodeGroupDao.findAll();
	}

	public List<Map<String, Object>> getValueLabeGroups() {
		List<NodeGroup> groups = nodeGroupDao.findAll();
		List<Map<String, Object>> groupMap = new ArrayList<Map<String, Object>>();
		for (NodeGroup group : groups) {
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("label", group.getGroupName());
			p.put("value", group.getGroupId());
			groupMap.add(p);
		}
		return groupMap;
	}

	public List<Map<String, Object>> getValueLabeGroupsLimit() {
		return nodeGroupDao.findAllLimit();
	}

	
	public Result getPageResult() {
		return nodeGroupDao.getPageResult();
	}

	public List<NodeGroupDtl> getNodeGroupDtlByGroupId(Long groupId) {
		return nodeGroupDtlDao.findByProperty("nodegroup.groupId", groupId);
	}

    public List<NodeInfo> getNodesByGroupId(Long groupId) {       
        return nodeGroupDtlDao.getNodesByGroupId(groupId);
    }
    
	public void deleteDeviceDtlByNodeIds(List<Long> nodeIds) {
		nodeGroupDao.deleteNodeGroupDtl(nodeIds);
	}

	// Takes comma-separated ids, e.g. "3,8"; each piece must parse as a long, or Long.valueOf
	// throws and the whole call rolls back. For each id, the detail rows are deleted before the
	// group they reference.
	public void deleteGroupByGroupIds(String groupIds) {
		String[] groudIdAs = groupIds.split(",");
		for (String strGroupId : groudIdAs) {
			Long groupId = Long.valueOf(strGroupId);
			nodeGroupDtlDao.deleteAll(nodeGroupDtlDao.findByProperty("nodegroup.groupId", groupId));
			nodeGroupDao.delete(nodeGroupDao.findById(groupId));
		}

	}

	public void deleteGroupNodeByGroupId(Long groupId) {
		nodeGroupDtlDao.deleteAll(nodeGroupDtlDao.findByProperty("nodegroup.groupId", groupId));
		nodeGroupDao.delete(nodeGroupDao.findById(groupId));
	}

	public List<NodeGroup> findByNodeId(Long nodeId) {
		return nodeGroupDao.findByNodeId(nodeId);
	}

	
	public List<GroupNodeDtlMo> getNodeGroupDtlMo(Long groupId) {
		List<NodeGroupDtl> listNodeGroup = this.getNodeGroupDtlByGroupId(groupId);
		List<GroupNodeDtlMo> listNodeGoupDtl = new ArrayList<GroupNodeDtlMo>();
		
		// BeanCopier copies properties with matching names and types from NodeInfo into
		// GroupNodeDtlMo. It has no converter, so the third argument of copy is null. It is
		// created once, outside the loop.
		BeanCopier copy = BeanCopier.create(NodeInfo.class, GroupNodeDtlMo.class, false);
		for (NodeGroupDtl groupDtl : listNodeGroup) {
			GroupNodeDtlMo nodeDtlMo = new GroupNodeDtlMo();
			copy.copy(groupDtl.getNodeinfo(), nodeDtlMo, null);
			listNodeGoupDtl.add(nodeDtlMo);
		}
		return listNodeGoupDtl;
	}

    // Removes the given node from every group that contains it. Its detail row is dropped from the
    // group's set and collected for deletion, and the group's count drops by one.
    public void deleteDeviceGroupSize(Long nodeId) {
        List<NodeGroup> listNodeGroup = findByNodeId(nodeId);
        List<NodeGroupDtl> deleteGroupDtls =  new ArrayList<NodeGroupDtl>();
        for(NodeGroup nodeGroup:listNodeGroup){
            for(NodeGroupDtl groupDtl:nodeGroup.getNodegroupdtls()){  
                if(groupDtl.getNodeinfo().getNodeId().longValue()==nodeId.longValue()){
                    deleteGroupDtls.add(groupDtl);
                    nodeGroup.getNodegroupdtls().remove(groupDtl);
                    nodeGroup.setDeviceCount(nodeGroup.getDeviceCount()-1);
                    // Leaving the inner loop right after removing from the set it walks keeps the
                    // loop from advancing over the modified set. Only the first matching row per
                    // group is removed.
                    break;
                }
            }
        }
        nodeGroupDtlDao.deleteAll(deleteGroupDtls);
        nodeGroupDao.saveAll(listNodeGroup);
    }

    // Recomputes membership of every group whose groupType is 2 by rerunning its query and
    // reconciling its rows.
    public void updateDymaticGroupByNodeUpdate() {
        List<NodeGroup> nodeGroups = nodeGroupDao.findByProperty("groupType", 2);
        for(NodeGroup nodeGroup:nodeGroups){
            updateDymaticNodes(nodeGroup, nodeInfoDao.getNodeByDeviceGroup(nodeGroup));
        }
    }

    /**
     * Update dymatic node list
     * @param nodeGroup
     * @param nodeInfos
     */
    private void updateDymaticNodes(NodeGroup nodeGroup,
            List<NodeInfo> nodeInfos) {
        // Reconciles stored rows against nodeInfos by node id. Rows whose node is still present
        // are kept, and that node is removed from nodeInfos, so the caller's list shrinks. Rows
        // whose node is gone are deleted, and the nodes left get new rows. For stored nodes 1,2,3
        // and query result 2,3,4, the row for 1 is deleted, 2 and 3 are kept, and one row for 4 is
        // added.
        Set<NodeGroupDtl> deleteDtls = new HashSet<>();
        Set<NodeGroupDtl> oldGroupDtls = nodeGroup.getNodegroupdtls();
        // Taken before nodeInfos shrinks, so it is the full new member count: 3 in the example.
        int deviceCount = nodeInfos.size();
        //remove the exist 
        for(NodeGroupDtl groupDtl:oldGroupDtls){
            NodeInfo existNode = null;
            for(NodeInfo node:nodeInfos){
                if(groupDtl.getNodeinfo().getNodeId().equals(node.getNodeId())){
                    existNode  = node;
                    break;
                }
            }
            if(existNode!=null){
                nodeInfos.remove(existNode);
            }else{
                deleteDtls.add(groupDtl);
            }
        }
        // Rows are removed from the set after the loop, since removing them while iterating over
        // it would break the iteration.
        oldGroupDtls.removeAll(deleteDtls);
        //add the new
        Set<NodeGroupDtl> newDtls = new HashSet<>();
        for(NodeInfo node:nodeInfos){
            NodeGroupDtl groupDtl = new NodeGroupDtl();
            groupDtl.setNodeinfo(node);
            groupDtl.setNodegroup(nodeGroup);
            newDtls.add(groupDtl);
        }
        oldGroupDtls.addAll(newDtls);        
        
        nodeGroupDtlDao.deleteAll(deleteDtls);        
        nodeGroupDtlDao.saveAll(newDtls);
        
        nodeGroup.setDeviceCount(deviceCount);
        nodeGroupDao.attachDirty(nodeGroup);        
    }

}
