/*
 * Persists and queries network device records (NodeInfo) together with the rows that hang off
 * them: credentials, interfaces, stacks, AP radios, SSIDs, storage disks and volumes, and LLDP
 * data. Creating and deleting a device is cascaded by hand through the DAOs, and an AC device owns
 * child AP nodes whose dependents are gathered along with its own. The update methods for FAT APs,
 * ACs, SSIDs and storage reconcile an incoming collection with the stored one by a matching key:
 * matched rows are updated in place, unmatched ones inserted, and leftovers deleted. It also
 * assembles the top-level payload for the device tree view from property files, the property cache
 * and field-config XML. The class-level @Transactional makes every public method join or start a
 * transaction that rolls back on any exception.
 */
package com.torritix.wifi.manager.dbservice.device;

import com.torritix.wifi.manager.business.config.ConfigManagement;
import com.torritix.wifi.manager.business.pm.RealTimePMService;
import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.dbservice.admin.GroupNodeService;
import com.torritix.wifi.manager.dbservice.credential.CredentialService;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.persistent.dao.NodeInfoDAO;
import com.torritix.wifi.manager.persistent.dao.NodeInterfaceDAO;
import com.torritix.wifi.manager.persistent.dao.NodeStackDao;
import com.torritix.wifi.manager.persistent.dao.adminconfig.ConfigAgentSourceDAO;
import com.torritix.wifi.manager.persistent.dao.config.ConfigFileDAO;
import com.torritix.wifi.manager.persistent.dao.credential.NodeCredentialDAO;
import com.torritix.wifi.manager.persistent.eo.ApRadioInterface;
import com.torritix.wifi.manager.persistent.eo.NodeGroup;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeInterface;
import com.torritix.wifi.manager.persistent.eo.NodeLLDP;
import com.torritix.wifi.manager.persistent.eo.NodeSsid;
import com.torritix.wifi.manager.persistent.eo.NodeStack;
import com.torritix.wifi.manager.persistent.eo.NodeStorageDisk;
import com.torritix.wifi.manager.persistent.eo.NodeStorageVolume;
import com.torritix.wifi.manager.persistent.eo.credential.NodeCredential;
import com.torritix.wifi.manager.utils.ListPageUtils;
import com.torritix.wifi.manager.utils.device.DeleteNodeInfoThread;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.chart.PieChartMo;
import com.torritix.wifi.manager.web.mo.fields.FieldConfigMo;
import com.torritix.wifi.manager.web.mo.fields.TableHeadMo;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * the device management service.
 */
@Service
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class, RuntimeException.class })
public class NodeService {
    // Group type codes that getNodesTreeByGroupType uses to choose which NodeInfo property
    // (location, vendor or device type) partitions the nodes.
    public final static String GROUP_TYPE_LOCATION = "1";
    public final static String GROUP_TYPE_VENDOR = "2";
    public final static String GROUP_TYPE_DEVICE_TYPE = "3";

    // Device type codes as stored in NodeInfo.deviceType; they are compared with equals, so a
    // stored value must match these strings exactly.
    public final static String Device_Type_AC = "1";
    public final static String Device_Type_AP = "2";
    public final static String Device_Type_Router = "3";
    public final static String Device_Type_Switch = "4";
    public final static String Device_Type_Firewall = "5";
    public final static String Device_Type_FAT_AP = "6";
    public final static String Device_Type_Storage = "7";
    public final static String Device_Type_UTM = "8";
    public final static String Device_Type_Host = "10";
    public final static String Device_Type_WMS = "12";
    public final static String Device_Type_Unknown = "99";
    public final static String Device_Type_SSID = "ssid";
    
    // Status codes. Device_STATUS_UNKNOWN is also what the group status rollups below return when
    // a group does not resolve to exactly one status.
    public final static String Device_STATUS_DOWN = "0";
    public final static String Device_STATUS_UP = "1";
    public final static String Device_STATUS_UNKNOWN = "2";

    @Autowired
    private NodeInfoDAO nodeInfoDao;

    @Autowired
    private NodeCredentialDAO nodeSnmpCredentialDao;

    // Group membership service. It is used to remove group-detail rows before nodes are deleted
    // and to list node groups for the tree view.
    @Autowired
    private GroupNodeService grouNodeService;
    
    @Autowired
    private CredentialService credentialService;

    @Autowired
    private NodeInterfaceDAO nodeInterfaceDao;

    @Autowired
    private ConfigFileDAO configFileDao;
    
    @Autowired
    private ConfigAgentSourceDAO configAgentSourceDao;

    // Used only by updateNodeStack and the stack lookups to replace or find stack rows by node id,
    // serial number or MAC.
    @Autowired
    private NodeStackDao nodeStackDao;

    
    // Only getNodesTreeByGroupType writes to this logger.
    protected Logger log=Logger.getLogger(NodeService.class);

    /**
     * return the Node with the specified id.
     * 
     * @param nodeId
     *            the node ID to be found.
     * @return the node found; null if the node not exist.
     */
    public NodeInfo getNodeById(Long nodeId) {
        return nodeInfoDao.findById(nodeId);
    }

    /**
     * delete the Node with the specified id.
     * 
     * @param nodeId
     *            the node ID to be found.
     */
    public void deleteNodeById(Long nodeId) {
        // An unknown id makes deletion a no-op, so deleting the same id twice does no harm.
        NodeInfo node = getNodeById(nodeId);
     
        if (node == null) {
            return;
        }
        
        // Credentials are collected into a separate set so that the device's credentials and those
        // of its child APs can be deleted in one batch further down.
        Set<NodeCredential> nodeCredentials=new HashSet<NodeCredential>();
        nodeCredentials.addAll(node.getNodeCredentials());
        // allNodes carries the ids used for removing group details, and nodeInfos carries the
        // entities whose monitors are stopped at the end; both start with the device itself.
        List<Long> allNodes=new ArrayList<Long>();
        List<NodeInfo> nodeInfos=new ArrayList<NodeInfo>();
        nodeInfos.add(node);
        allNodes.add(node.getNodeId());
        
        Set<ApRadioInterface> radios=new HashSet<ApRadioInterface>();
        Set<NodeSsid> ssidS=new HashSet<NodeSsid>();
        //  AC device
        if (Device_Type_AC.equals(node.getDeviceType())) {
            for (NodeInfo ap : node.getChildren()) {
                nodeCredentials.addAll(ap.getNodeCredentials());
                radios.addAll(ap.getApradiointerfaces());
                ssidS.addAll(ap.getNodeSsids());
                ap.getNodeCredentials().clear();
                ap.getApradiointerfaces().clear();
                ap.getNodeSsids().clear();
                allNodes.add(ap.getNodeId());
            }
            nodeInfos.addAll(node.getChildren());
        }
        
        // An sFlow flag of 1 means agent-source configuration rows keyed on this node exist and
        // must be removed as well.
        if(node.getsFlowSupport()==1){
            configAgentSourceDao.deleteByNodeId(nodeId);
        }
        
    
        // Group details and current alerts go first, then radios, SSIDs, child APs, stacks and
        // credentials, and the node row is deleted last, after all of its dependents.
        grouNodeService.deleteDeviceDtlByNodeIds(allNodes);
        nodeInfoDao.deleteCurrentNodeAlert(nodeId,node.getDeviceType());
        nodeInfoDao.deleteAll(radios);
        nodeInfoDao.deleteAll(ssidS);
        nodeInfoDao.deleteAll(node.getChildren());  
        nodeInfoDao.deleteAll(node.getNodestacks());
        nodeInfoDao.deleteAll(nodeCredentials);
        nodeInfoDao.delete(node);
        // Once the database rows are gone, in-memory monitoring state is cleared: the node's
        // temporary client data, and the monitors of the node and, for an AC, of each of its APs.
        DeleteNodeInfoThread.getMonitorService().deleteClientTemp(nodeId);
        DeleteNodeInfoThread.getInstance().deleteDeviceMonitors(nodeInfos);
        
    }

    /**
     * delete the node current alerts and alert history with the specified nodeIP
     * or nodeId.
     * 
     * @param nodeId
     *            the node ID to be found.
     * @param ipAddress
     *            the ip address of monitor node.
     */
    public void deleteNodeAlerts(Long nodeId, String ipAddress) {
        nodeInfoDao.deleteNodeAlert(nodeId, ipAddress);
    }

    /**
     * return all the nodes.
     * 
     * @return the nodes found.
     */
    public List<NodeInfo> getAllNodes() {
        return nodeInfoDao.findAll();
    }
    
    /**
     * return a limited number of nodes.
     * 
     * @return the nodes found.
     */
    public List<NodeInfo> findAllWithLimit() {
        return nodeInfoDao.findAllWithLimit();
    }

    /**
     * getNodeByIds
     * 
     * @param nodeIds
     *            String
     * @return List<NodeInfo>
     */
    public List<NodeInfo> getNodeByIds(String nodeIds) {
        // The ids arrive as a single string; how it is split is up to the DAO.
        return nodeInfoDao.getNodeByIds(nodeIds);
    }

    // Reads the credential rows linked to the node through the credential DAO.
    public List<NodeCredential> getNodeCredential(Long nodeId) {
        return nodeSnmpCredentialDao.findByNodeId(nodeId);
    }

    public void addOrModifySnmpCredential(NodeCredential snmpCredential) {
    }

    public void updateDeviceBandwidthInterface(Long nodeId, String interfaceIndexs) {
    	// This HQL bulk update writes only bandwidthInterface. As with any Hibernate bulk update,
    	// a NodeInfo already loaded in the session is not refreshed by it.
    	String updateSql="update NodeInfo  set bandwidthInterface = ? where nodeId=? ";
    	 nodeInfoDao.updateByHql(updateSql, new Object[]{interfaceIndexs,nodeId });
    }

    public NodeInfo saveNodeInfo(NodeInfo nodeInfo) {
        // A node that already has an id is returned unchanged, and none of its children,
        // credentials or interfaces are saved.
        if (nodeInfo.getNodeId() != null) {
            return nodeInfo;
        }
        // The node is saved first so that getNodeId() is set; every step below copies that id onto
        // dependent rows.
        nodeInfoDao.save(nodeInfo);
        
        // Stacks are written through updateNodeStack, which first deletes any rows under this id
        // and then inserts the node's stacks.
        updateNodeStack(nodeInfo);

        // An AP with a null or empty vendor inherits the AC's vendor (for example AC vendor "X"
        // and AP vendor "" gives "X"). Each AP gets its parent link before the children are
        // batch-saved.
        if (Device_Type_AC.equals(nodeInfo.getDeviceType())) { // AC device
            for (NodeInfo ap : nodeInfo.getChildren()) {
                if(ap.getVendor()==null||StringUtils.isEmpty(ap.getVendor()))ap.setVendor(nodeInfo.getVendor());
                ap.setParent(nodeInfo);
            }
            nodeInfoDao.saveAll(nodeInfo.getChildren());
        }
        
        // Disks and volumes carry the node id as a plain field, so the new id is copied onto each
        // one before it is saved.
        if (Device_Type_Storage.equals(nodeInfo.getDeviceType())) { // Storage device: save node disks and node volumes
            Set<NodeStorageDisk> disks = nodeInfo.getNodeStorageDisks();
            for (NodeStorageDisk disk : disks) {
                disk.setNodeId(nodeInfo.getNodeId());
            }
            nodeInfoDao.saveAll(disks);
            
            Set<NodeStorageVolume> volumes = nodeInfo.getNodeStorageVolumes();
            for (NodeStorageVolume volume : volumes) {
                volume.setNodeId(nodeInfo.getNodeId());
            }
            nodeInfoDao.saveAll(volumes);
            
        }
        
        // Credentials are linked only when the credentials string is neither null nor empty; the
        // string is handed to the credential service along with the new id.
        if (!StringUtils.isEmpty(nodeInfo.getCredentials())) {
            credentialService.addNodeCredentials(nodeInfo.getNodeId(), nodeInfo.getCredentials());
           
        }
        
        // Each interface is linked back to the node before the batch save, so every saved
        // interface references this node.
        if(nodeInfo.getNodeinterfaces()!=null){
            for(NodeInterface nodeInterface:nodeInfo.getNodeinterfaces()){
                nodeInterface.setNodeinfo(nodeInfo);
            }            
            nodeInfoDao.saveAllInterfaces(nodeInfo.getNodeinterfaces());
        }

        // Returns whatever findById yields for the new id, not the argument itself.
        return nodeInfoDao.findById(nodeInfo.getNodeId());
    }
    public void updateNodeInterface(NodeInterface nodeInterface) {
        nodeInfoDao.saveInterface(nodeInterface);
    }
    
    public void updateNodeInterfaces(Collection<NodeInterface> nodeInterfaces) {
        nodeInfoDao.saveAllInterfaces(nodeInterfaces);
    }
    public void deleteInterfaces(Collection<NodeInterface> nodeInterfaces) {
        nodeInterfaceDao.deleteAll(nodeInterfaces);
    }
    // Deleted interfaces are removed first, but only when there are any. The node's current
    // interface set is then saved, and the node itself is passed to attachDirty.
    public void updateNodeInterfaces(NodeInfo nodeInfo,Collection<NodeInterface> removedInterfaces) {
        if(removedInterfaces!=null&&removedInterfaces.size()>0){
            nodeInterfaceDao.deleteAll(removedInterfaces);
        }
        nodeInterfaceDao.saveAll(nodeInfo.getNodeinterfaces());
        nodeInfoDao.attachDirty(nodeInfo);
    }

    // Writes the node, replaces its credential links with newCredentialIDs, renames its config
    // file records to the current name and IP, and finally replaces its stack rows.
    public void updateNodeInfo(NodeInfo nodeInfo,String newCredentialIDs) {
        nodeInfoDao.attachDirty(nodeInfo);
        credentialService.modifyNodeCredentials(nodeInfo.getNodeId(), newCredentialIDs);
        configFileDao.updateConfigFileName(nodeInfo.getNodeId(), nodeInfo.getName(), nodeInfo.getIpAddress());
        
        updateNodeStack(nodeInfo);
        
    }

    public void updateNodeInfoForFatAP(NodeInfo nodeInfo, Set<ApRadioInterface> thisRadios, Set<NodeSsid> thisSsids) {
       
        // The stored node is reloaded so that radios and SSIDs are reconciled against the
        // persisted collections rather than against whatever the argument carries.
        NodeInfo fatAp=nodeInfoDao.findById(nodeInfo.getNodeId());
        Set<ApRadioInterface> oldRadios=fatAp.getApradiointerfaces();
        Set<ApRadioInterface> newRadios=new HashSet<ApRadioInterface>();
        // Radios are matched by radio index. Example: stored radios 0 and 1 with incoming radios 1
        // and 2 gives radio 1 updated in place (wlan index and channel), radio 2 inserted, and
        // radio 0 left in oldRadios and deleted.
        for(ApRadioInterface apRadio:thisRadios){
            ApRadioInterface radio=null;
            for(ApRadioInterface oldRadio:oldRadios){
                // Comparing shortValue() compares the index values themselves rather than the
                // identity of the boxed objects.
                if(oldRadio.getRadioIndex().shortValue()==apRadio.getRadioIndex().shortValue()){
                    radio=oldRadio;
                    break;
                }
            }
            if(radio==null){
                apRadio.setNodeinfo(fatAp);
                newRadios.add(apRadio);
            }else{
                // Removing the match from oldRadios means that after the loop it holds only the
                // radios that were no longer reported.
                oldRadios.remove(radio);
                radio.setWlanIndex(apRadio.getWlanIndex());
                radio.setChannel(apRadio.getChannel());
                radio.setNodeinfo(fatAp);
                newRadios.add(radio);
            }
        }
      
        // Stale radios are deleted before the new set is saved. Both the stored entity and the
        // caller's object then receive the reconciled set.
        nodeInfoDao.deleteAll(oldRadios);       
        nodeInfoDao.saveAll(newRadios);
        fatAp.setApradiointerfaces(newRadios);
        nodeInfo.setApradiointerfaces(newRadios);
        
        // SSIDs are reconciled on the stored node in the same way. After the write, the caller's
        // object is given the resulting SSID set, so the caller sees what was persisted.
        setDeviceSsid(thisSsids, fatAp);
        nodeInfoDao.attachDirty(fatAp);
        
        nodeInfo.setNodeSsids(fatAp.getNodeSsids());
        
      
     
        return;
    }
    public Set<NodeInfo> updateNodeInfoForAC(NodeInfo nodeInfo,Collection<NodeInfo> apList,Collection<NodeSsid> thisSsids) {
        // oldeAps is the AC's own children set. Matches are removed from it in the loop, so
        // afterwards it holds only the APs that are absent from apList.
        Set<NodeInfo> oldeAps=nodeInfo.getChildren();
        Set<NodeInfo> newAps=new HashSet<NodeInfo>();
        for(NodeInfo newAP:apList){
            NodeInfo existNode=null;
         for(NodeInfo oldAp:oldeAps){
             // APs are matched by MAC address on the stored AP. A match keeps its row and id and
             // takes its name, location, model, IP and status from the incoming AP, while its
             // vendor is taken from the AC.
             if(oldAp.getMacAddress().equals(newAP.getMacAddress())){
                 existNode=oldAp;
                 break;
             }
         } 
         if(existNode!=null){
             existNode.setName(newAP.getName());
             existNode.setLocation(newAP.getLocation());
             existNode.setDeviceModel(newAP.getDeviceModel());
             existNode.setVendor(nodeInfo.getVendor());
             existNode.setIpAddress(newAP.getIpAddress());
             existNode.setStatus(newAP.getStatus());
             newAps.add(existNode);
             oldeAps.remove(existNode);
         }else{
             newAP.setParent(nodeInfo);
             newAP.setVendor(nodeInfo.getVendor());
             newAps.add(newAP);
         }
        }
      
        nodeInfo.setChildren(newAps);       
        // Group-detail rows of the dropped APs are removed by id before the APs themselves are
        // deleted. Their monitors are stopped only after the database work is done.
        List<Long> allNodes=new ArrayList<Long>();
        for(NodeInfo ap:oldeAps){
            allNodes.add(ap.getNodeId());
        }
        grouNodeService.deleteDeviceDtlByNodeIds(allNodes); 
        nodeInfoDao.deleteAll(oldeAps);       
        nodeInfoDao.saveAll(newAps);
        // A null SSID collection leaves the AC's SSIDs as they are, while an empty one deletes all
        // of them through setDeviceSsid.
        if(thisSsids!=null)
            setDeviceSsid(thisSsids, nodeInfo);
        nodeInfoDao.attachDirty(nodeInfo);  
        DeleteNodeInfoThread.getInstance().deleteDeviceMonitors(oldeAps);
      
        // Returns the APs that were dropped, so the caller can act on the removed devices.
        return oldeAps;
    }
    
    public void updateNodeInfoForStorage(NodeInfo nodeInfo, Set<NodeStorageDisk> disks,Set<NodeStorageVolume> volumes) {
        Long nodeId = nodeInfo.getNodeId();
        List<NodeStorageDisk> oldDisks = nodeInfoDao.getNodeStorageDisk(nodeId);
        List<NodeStorageVolume> oldVolumes = nodeInfoDao.getNodeStorageVolume(nodeId);
        
        // ListPageUtils.changeList receives the stored and the incoming disks, the key property
        // diskNumber, and the property names storageId and nodeId. The node id is stamped on every
        // disk it returns, those are saved, and oldDisks is then deleted.
        Set<NodeStorageDisk> newDisk = ListPageUtils.changeList(oldDisks, disks, "diskNumber", new String[] { "storageId", "nodeId" });
        
        for (NodeStorageDisk disk : newDisk) {
            disk.setNodeId(nodeId);
        }
        nodeInfoDao.saveAll(newDisk);
        nodeInfoDao.deleteAll(oldDisks);
        
        // Volumes follow the same steps as disks, keyed by volumeNumber.
        Set<NodeStorageVolume> newVolumes = ListPageUtils.changeList(oldVolumes, volumes, "volumeNumber", new String[] { "volumeId", "nodeId" });
        
        for (NodeStorageVolume disk : newVolumes) {
            disk.setNodeId(nodeId);
        }
        nodeInfoDao.saveAll(newVolumes);
        nodeInfoDao.deleteAll(oldVolumes);
    }

    // Used for both AC and FAT AP nodes. An SSID is matched on its name and radio index together.
    // Example: stored ("guest",0) and ("corp",1) with incoming ("guest",0) and ("corp",0) gives
    // guest updated, corp on radio 0 inserted, and corp on radio 1 deleted.
    private void setDeviceSsid(Collection<NodeSsid> thisSsids,NodeInfo acInfo){

        Set<NodeSsid> oldSsids=acInfo.getNodeSsids();
        Set<NodeSsid> newSsids=new HashSet<NodeSsid>();
        for(NodeSsid newSsid:thisSsids){
            NodeSsid existSsid=null;
         for(NodeSsid oldSsid:oldSsids){
             if(oldSsid.getSsid().equals(newSsid.getSsid())
                     &&oldSsid.getRadioIndex().equals(newSsid.getRadioIndex())){
             existSsid=oldSsid;
                 break;
             }
         } 
         if(existSsid==null){
             newSsid.setNodeinfo(acInfo);
             newSsids.add(newSsid);
         }else{
             // A matched SSID is taken out of oldSsids and gets the incoming enable flag and wlan
             // index, so that only unmatched stored SSIDs remain to be deleted.
             oldSsids.remove(existSsid);
             existSsid.setNodeinfo(acInfo);
             existSsid.setRadioIndex(newSsid.getRadioIndex());
             existSsid.setEnable(newSsid.getEnable());
             existSsid.setWlanIndex(newSsid.getWlanIndex());
             newSsids.add(existSsid);
         }
        }
        
        // Leftover stored SSIDs are deleted, the reconciled set is saved, and it replaces the
        // owner's set in memory.
        nodeInfoDao.deleteAll(oldSsids);       
        nodeInfoDao.saveAll(newSsids);
        acInfo.setNodeSsids(newSsids);
    }
    
    public void updateNodeStatus(Long nodeID, Object newValue) {
    	// Status is bound as an Object, so its type has to fit the mapped status property of
    	// NodeInfo.
    	String updateSql="update NodeInfo  set status= ? where nodeId= ? ";
    	 nodeInfoDao.updateByHql(updateSql, new Object[]{newValue,nodeID });
    }

    public void updateNodeLastBackupTime(Long nodeID, Date newValue) {
    	String updateSql="update NodeInfo  set lastBackupTime= ? where nodeId= ?";
    	 nodeInfoDao.updateByHql(updateSql, new Object[]{newValue,nodeID });
    }
    
    public void updateNodeLastUpdateTime(Long nodeID, Date newValue) {
    	String updateSql="update NodeInfo  set lastUpdateTime= ? where nodeId= ?";
    	 nodeInfoDao.updateByHql(updateSql, new Object[]{newValue,nodeID });
    }
    // Unlike updateNodeInfo, changing the IP here does not rename the config file records.
    public void updateNodeIPAddress(Long nodeID, String newValue) {
    	String updateSql="update NodeInfo  set ipAddress= ? where nodeId= ?";
    	 nodeInfoDao.updateByHql(updateSql, new Object[]{newValue,nodeID });
    }

    public void updateInfoToNE(NodeInfo nodeInfo) throws Exception {
        // Simulator nodes skip the push to the device. For a real device the inventory push comes
        // first, and if it throws, the database write below never happens and the transaction
        // rolls back.
        if (!nodeInfo.isSimulator()) {
            ConfigManagement.setDeviceInventory(nodeInfo);
        }
        nodeInfoDao.attachDirty(nodeInfo);
        configFileDao.updateConfigFileName(nodeInfo.getNodeId(), nodeInfo.getName(), nodeInfo.getIpAddress());

    }
    // Same as updateInfoToNE, but without pushing anything to the device.
    public void updateInfoToNEForLabel(NodeInfo nodeInfo) throws Exception {
       
        nodeInfoDao.attachDirty(nodeInfo);
        configFileDao.updateConfigFileName(nodeInfo.getNodeId(), nodeInfo.getName(), nodeInfo.getIpAddress());

    }

    public Result getPageNode() {
        return nodeInfoDao.getPageNode();
    }

    public int getCountNode(String deviceType) {
        return nodeInfoDao.getCountNode(deviceType);
    }

    public List<NodeInfo> getNodeByGroupId(Long groupId) {
        // The two null arguments leave the DAO's extra filters unset.
        return nodeInfoDao.getNodeByGroupId(groupId, null, null);
    }
    
    public List<NodeInfo> getSourceNodeByGroupId(Long groupId) {
        // Limited to the switch device type and one fixed vendor string.
        return nodeInfoDao.getSourceNodeByGroupId(groupId, Device_Type_Switch, "Netgear");
    }

    public String getNodeStatusByGroupId(Long groupId) {
	// A group rolls up to a single status only when the DAO returns exactly one value. For example
	// ["1"] gives "1", while ["0","1"] or an empty list gives Device_STATUS_UNKNOWN.
	List<String> listStatus = nodeInfoDao.getNodeStatusByGroupId(groupId, null);
	if (listStatus.size() == 1) {
	    return listStatus.get(0);
	} else {
	    return Device_STATUS_UNKNOWN;
	}
    }
    
    public List<String> getGroupByProperty(String property) {
        return nodeInfoDao.getGroupByProperty(property);
        
        
    }
    
    public List<String> getSourceGroupByProperty(String property) {
        return nodeInfoDao.getSourceGroupByProperty(property);
    }

    public String getGroupStatusByProperty(String property, String value) {
	// Same rollup rule as getNodeStatusByGroupId: exactly one status or unknown.
	List<String> listStatus = nodeInfoDao.getGroupStatusByProperty(property, value);
	if (listStatus.size() == 1) {
	    return listStatus.get(0);
	} else {
	    return Device_STATUS_UNKNOWN;
	}
    }
    
    public String getSourceGroupStatusByProperty(String property, String value) {
    	// Same rollup rule, applied to the source query.
    	List<String> listStatus = nodeInfoDao.getSourceGroupStatusByProperty(property, value);
    	if (listStatus.size() == 1) {
    	    return listStatus.get(0);
    	} else {
    	    return Device_STATUS_UNKNOWN;
    	}
        }
    
    public List<String> getAllGroupByProperty (String property, String property1, String value) {
        return nodeInfoDao.getAllGroupByProperty(property, property1, value);
    }

    public List<NodeInfo> getWithoutAP() {
        return nodeInfoDao.findWithoutProperty("deviceType", Device_Type_AP);
    }

    public long getWithoutAPCount() {
        return nodeInfoDao.getDeviceCount("deviceType", Device_Type_AP);
    }

    public List<NodeInfo> getWirelessAC() {
        return nodeInfoDao.findByProperty("deviceType", Device_Type_AC);
    }

    public List<NodeInfo> getAPbyAcId(Long acId) {
        // Finds the APs whose parent is the given AC by querying the parent.nodeId path.
        return nodeInfoDao.findByProperty("parent.nodeId", acId);
    }

    public List<NodeInfo> getNodesByDeviceType(String deviceType) {
        return nodeInfoDao.findByProperty("deviceType", deviceType);
    }
    
    public List<NodeInfo> getNodesByHeatMapSearch(String[] arr) {
        return nodeInfoDao.getNodesByHeatMapSearch(arr);
    }
    public List<NodeInfo> getNodesByTopologyMapSearch(String viewId,String vendor,String location,String type,Long group,String equips) {
        return nodeInfoDao.getNodesByTopologyMapSearch(viewId, vendor, location, type, group,equips);
    }
    public List<NodeInfo> getNodesByVendor(String vendor) {
        return nodeInfoDao.findByProperty("vendor", vendor);
    }
    public List<NodeInfo> getNodesByProperty(List<String> propertys, List<String> signeds, List<Object> values) {
        return nodeInfoDao.findByProperty(propertys, signeds, values);
    }
    
    public List<NodeInfo> getNodesByProperty(String property, String value) {
        return nodeInfoDao.findByProperty(property, value);
    }

    public List<NodeInfo> getNodesByLocation(String location) {
        return nodeInfoDao.findByProperty("location", location);
    }

    public List<NodeInfo> findByProperty(String property, String value) {
        return nodeInfoDao.findByProperty(property, value);
    }

    public List<String> getAllDeviceVendor() {
        return nodeInfoDao.getAllPropertyValue("vendor");
    }

    public List<String> getAllDeviceModel() {
        return nodeInfoDao.getAllPropertyValue("deviceModel");
    }

    public List<String> getDeviceModelWithLimit() {
        return nodeInfoDao.getPropertyValueByLimit("deviceModel");
    }

    public List<String> getDeviceTypeWithLimit() {
        return nodeInfoDao.getPropertyValueByLimit("deviceType");
    }

    public List<PieChartMo> getGroupValues(String property, String deviceType) {
        return nodeInfoDao.getGroupValues(property, deviceType);
    }

    // Maps each value returned by getAllPropertyValue for the chosen property to the nodes that
    // have it, running one query per value. A group type other than the three constants yields an
    // empty map.
    public Map<String, List<NodeInfo>> getNodesTreeByGroupType(String groupType) {

        Map<String, List<NodeInfo>> mapNodeTree = new HashMap<String, List<NodeInfo>>();
        log.debug("getNodesTreeByGroupType:"+groupType);
        if (GROUP_TYPE_DEVICE_TYPE.equals(groupType)) {
            for (String deviceType : nodeInfoDao.getAllPropertyValue("deviceType")) {
                mapNodeTree.put(deviceType, this.getNodesByDeviceType(deviceType));
            }
        } else if (GROUP_TYPE_VENDOR.equals(groupType)) {
            for (String vendor : nodeInfoDao.getAllPropertyValue("vendor")) {
                mapNodeTree.put(vendor, this.getNodesByVendor(vendor));
            }
        } else if (GROUP_TYPE_LOCATION.equals(groupType)) {
            for (String location : nodeInfoDao.getAllPropertyValue("location")) {
                mapNodeTree.put(location, this.getNodesByLocation(location));
            }
        }
        return mapNodeTree;
    }

    public List<Object[]> getNodeCountForTopology(List<Long> nodeIds) {
        return nodeInfoDao.getNodeCountForTopology(nodeIds, "2");
    }

    public List<Object[]> getNodeCountForGoogle(String mapId) {
        return nodeInfoDao.getNodeCountForGoogle(mapId, "2");
    }
    
    public List<Object[]> getNodeCountForDevice(Long nodeId){
        return nodeInfoDao.getNodeCountForDevice(nodeId, "2");
    }
    
    public Boolean exixtsNoGroupDevice(){
        return nodeInfoDao.exixtsNoGroupDevice();
    }
    
    /**
     * getPageDeviceInterface
     * 
     * @return Result
     */
    public Result getPageDeviceInterface(Long nodeId) {
        return nodeInfoDao.getPageDeviceInterfaces(nodeId);
    }
    
    /**
     * getDeviceInterface
     * 
     * @return NodeInterface
     */
    public NodeInterface getNodeInterface(Long nodeId, Integer interfaceIndex) {
        return nodeInterfaceDao.getNodeInterface(nodeId, interfaceIndex);
    }
    
    // Overload that returns all interfaces of a node instead of a single one looked up by index.
    public List<NodeInterface> getNodeInterface(Long nodeId) {
        return nodeInterfaceDao.getNodeInterface(nodeId);
    }

    // Builds the payload for the device tree's first level: display settings, grouping options,
    // the tooltip column heads per level, and one root entry per group, each with its value and
    // rolled-up status.
    public Map<String, Object> getTreeTopLeveData(String currentBy, String action, boolean leve2) throws WiFiException {
        Map<String, Object> map = new HashMap<String, Object>();
        // The strength property must be a comma-separated list of key=value pairs, for example
        // "a=1,b=2" gives {a=1, b=2}. An entry without '=' makes stens[1] throw.
        String strength = PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource, "device.tree.strength", false);
        Map<String, Object> strengths = new HashMap<String, Object>();
        for (String sten : strength.split(",")) {
            String[] stens = sten.split("=");
            strengths.put(stens[0], stens[1]);
        }
        map.put("strength", strengths);
        
        map.put("items", PropertyCache.getPropertyCache().getProperty("deivice.netflow.key"));
        
        String status = PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource, "device.tree.status", false);
        map.put("status", status.split(","));

        // A null currentBy falls back to the configured default grouping.
        if (currentBy == null) {
            currentBy = PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource, "device.tree.group.current", false);
        }
        map.put("currentBy", currentBy);
        List<PropertyMo> listProperty = PropertyCache.getPropertyCache().getProperty("device.tree.groupby");
        map.put("groupBy", listProperty);
        FieldConfigMo objectRransferMo = ParseFieldConfigXml.getFiedlConfigByType("treeNode");
        List<TableHeadMo> heads = objectRransferMo.getListHeads();
        // levelHeads is indexed by tree level: index 0 stays null, index 1 holds the treeNode
        // heads, and index 2 holds the treeNodeAP heads only when leve2 is true.
        List<Map<String, Object>> levelHeads = new ArrayList<Map<String, Object>>();
        Map<String, Object> mapGrids = new HashMap<String, Object>();
        mapGrids.put("grids", null);
       
        levelHeads.add(null);
       
        mapGrids = new HashMap<String, Object>();
        mapGrids.put("grids", heads);
        levelHeads.add(mapGrids);
        
        if(leve2){
            mapGrids = new HashMap<String, Object>();
            objectRransferMo = ParseFieldConfigXml.getFiedlConfigByType("treeNodeAP");
            heads = objectRransferMo.getListHeads();
            mapGrids.put("grids", heads);
            levelHeads.add(mapGrids);
        }       
        map.put("tipHeads", levelHeads);
        Map<String, Object> treeOptions = new HashMap<String, Object>();
        treeOptions.put("url", action);

        // add top level
        List<Map<String, Object>> rootValues = new ArrayList<Map<String, Object>>();
        boolean emptyAdd = false;
        // There are two modes: grouping by a node property, or grouping by node group when
        // currentBy is "ng.groupId".
        if (!"ng.groupId".equals(currentBy)) {
            boolean isDeviceType = false;
            if (currentBy.equals("node.deviceType")) {
                isDeviceType = true;
            }
            List<String> groupValues = getGroupByProperty(currentBy);
            Map<String, Object> root;
            
            for (String group : groupValues) {
                root = new HashMap<String, Object>();
            
                // When grouping by device type, the AP type is skipped and each label comes from
                // the message key device.deviceType.<code>.
                if (isDeviceType) {
                    if (Device_Type_AP.equals(group))
                        continue;
                    root.put("text", SpringUtils.getMessage("device.deviceType." + group, null));
                } else {
                    // For other properties, null and empty values collapse into a single "unknown"
                    // root, with emptyAdd preventing duplicates. For example ["", null, "lab"]
                    // gives the roots unknown and lab.
                    if (StringUtils.isEmpty(group)) {
                        if (emptyAdd)
                            continue;
                        root.put("text", SpringUtils.getMessage("global.type.unknown", null));
                        emptyAdd = true;
                    } else {
                        root.put("text", group);
                    }
                }
            
                Map<String, Object> rootData = new HashMap<String, Object>();
                rootData.put("nodeId", group);
                rootData.put("status", getGroupStatusByProperty(currentBy, group));
                root.put("data", rootData);

                rootValues.add(root);
            }
        } else {
            // Groups without any detail rows are skipped. If ungrouped devices exist, one extra
            // "unknown" root is added with nodeId "" and the status rollup for group id 0.
            List<NodeGroup> nodeGroups = grouNodeService.getAllNodeGroups();
            Map<String, Object> root = null;
            for (NodeGroup group : nodeGroups) {
                root = new HashMap<String, Object>();
                if (group.getNodegroupdtls().isEmpty())
                    continue;
                root.put("text", group.getGroupName());
                Map<String, Object> rootData = new HashMap<String, Object>();
                rootData.put("nodeId", group.getGroupId());
                rootData.put("status", getNodeStatusByGroupId(group.getGroupId()));
                root.put("data", rootData);
                rootValues.add(root);
            }
            if (exixtsNoGroupDevice()) {
                root = new HashMap<String, Object>();
                root.put("text", SpringUtils.getMessage("global.type.unknown", null));
                Map<String, Object> rootData = new HashMap<String, Object>();
                rootData.put("nodeId", "");
                rootData.put("status", getNodeStatusByGroupId(0L));
                root.put("data", rootData);
                rootValues.add(root);
            }
        }
        treeOptions.put("root", rootValues);

        map.put("treeOptions", treeOptions);
        map.put("detailUrl", "data/device/tree.do?method=getLevelDetail");
        return map;
    }
    
    // Same structure as getTreeTopLeveData, but grouping options come from
    // device.tree.source.groupby and group values and statuses come from the source queries. There
    // is no AP-level heads entry and no device-type labelling, and node-group mode is identical.
    public Map<String, Object> getTreeSourceTopLeveData(String currentBy, String action, boolean leve2) throws WiFiException {
        Map<String, Object> map = new HashMap<String, Object>();
        String strength = PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource, "device.tree.strength", false);
        Map<String, Object> strengths = new HashMap<String, Object>();
        for (String sten : strength.split(",")) {
            String[] stens = sten.split("=");
            strengths.put(stens[0], stens[1]);
        }
        map.put("strength", strengths);
        
        map.put("items", PropertyCache.getPropertyCache().getProperty("deivice.netflow.key"));
        
        String status = PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource, "device.tree.status", false);
        map.put("status", status.split(","));

        if (currentBy == null) {
            currentBy = PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource, "device.tree.group.current", false);
        }
        map.put("currentBy", currentBy);
        List<PropertyMo> listProperty = PropertyCache.getPropertyCache().getProperty("device.tree.source.groupby");
        map.put("groupBy", listProperty);
        FieldConfigMo objectRransferMo = ParseFieldConfigXml.getFiedlConfigByType("treeNode");
        List<TableHeadMo> heads = objectRransferMo.getListHeads();
        List<Map<String, Object>> levelHeads = new ArrayList<Map<String, Object>>();
        Map<String, Object> mapGrids = new HashMap<String, Object>();
        mapGrids.put("grids", null);
       
        levelHeads.add(null);
       
        mapGrids = new HashMap<String, Object>();
        mapGrids.put("grids", heads);
        levelHeads.add(mapGrids);
              
        map.put("tipHeads", levelHeads);
        Map<String, Object> treeOptions = new HashMap<String, Object>();
        treeOptions.put("url", action);

        // add top level
        List<Map<String, Object>> rootValues = new ArrayList<Map<String, Object>>();
        boolean emptyAdd = false;
        if (!"ng.groupId".equals(currentBy)) {
            List<String> groupValues = getSourceGroupByProperty(currentBy);
            Map<String, Object> root;
            
            for (String group : groupValues) {
                root = new HashMap<String, Object>();
            
                    if (StringUtils.isEmpty(group)) {
                        if (emptyAdd)
                            continue;
                        root.put("text", SpringUtils.getMessage("global.type.unknown", null));
                        emptyAdd = true;
                    } else {
                        root.put("text", group);
                    }
                
            
                Map<String, Object> rootData = new HashMap<String, Object>();
                rootData.put("nodeId", group);
                rootData.put("status", getSourceGroupStatusByProperty(currentBy, group));
                root.put("data", rootData);

                rootValues.add(root);
            }
        } else {
            List<NodeGroup> nodeGroups = grouNodeService.getAllNodeGroups();
            Map<String, Object> root = null;
            for (NodeGroup group : nodeGroups) {
                root = new HashMap<String, Object>();
                if (group.getNodegroupdtls().isEmpty())
                    continue;
                root.put("text", group.getGroupName());
                Map<String, Object> rootData = new HashMap<String, Object>();
                rootData.put("nodeId", group.getGroupId());
                rootData.put("status", getNodeStatusByGroupId(group.getGroupId()));
                root.put("data", rootData);
                rootValues.add(root);
            }
            if (exixtsNoGroupDevice()) {
                root = new HashMap<String, Object>();
                root.put("text", SpringUtils.getMessage("global.type.unknown", null));
                Map<String, Object> rootData = new HashMap<String, Object>();
                rootData.put("nodeId", "");
                rootData.put("status", getNodeStatusByGroupId(0L));
                root.put("data", rootData);
                rootValues.add(root);
            }
        }
        treeOptions.put("root", rootValues);

        map.put("treeOptions", treeOptions);
        map.put("detailUrl", "data/device/tree.do?method=getLevelDetail");
        return map;
    }
    
    // Saves the LLDP records for one node; the overload below takes several node ids.
    public void saveAllLLDPs(Collection<NodeLLDP> lldpInfos, Long nodeID) {
        nodeInfoDao.saveAllLLDPs(lldpInfos, nodeID);
    }
    
    public void saveAllLLDPs(Collection<NodeLLDP> lldpInfos, Long[] nodeIDs) {
        nodeInfoDao.saveAllLLDPs(lldpInfos, nodeIDs);
    }
    
    public void removeLLDP(Long interfaceID) {
        nodeInfoDao.removeLLDP(interfaceID);
    }
    
    
    // Removes the interfaces of the node with this id.
    public void removeDeviceInterface(Long nodeId){
        nodeInfoDao.removeInterface(nodeId);
    }
    
    public int setRealTimeValue(NodeInfo nodeInfo){
        // Fetches live inventory for the node. A null result returns 0 with nothing changed.
        Map realObject=RealTimePMService.getDeviceInventory(nodeInfo.getNodeId());
        if(realObject!=null){
            // An error result returns its own status parsed as an int, or the node's stored status
            // if it has none, and nothing is written; for example {"err_msg":…, "status":"0"}
            // returns 0. A successful result copies the fields, writes the node, and returns 1.
            if(realObject.containsKey("err_msg"))
                if(realObject.containsKey("status"))
               return Integer.parseInt(realObject.get("status").toString());
                else
                    return Integer.parseInt(nodeInfo.getStatus());
            nodeInfo.setContact((String)realObject.get("contact"));
            String sysName=(String)realObject.get("sysName");
            // A null or empty sysName falls back to the node's IP address.
            if(sysName==null||StringUtils.isEmpty(sysName))
                nodeInfo.setSysName(nodeInfo.getIpAddress());
            else 
                nodeInfo.setSysName(sysName);
            // When enableLable is 0 the display name follows sysName; any other value keeps the
            // user's label.
            if(nodeInfo.getEnableLable()==0)
            nodeInfo.setName(nodeInfo.getSysName());
            nodeInfo.setLastestStart((String)realObject.get("sysUpTime"));
            nodeInfo.setLocation((String)realObject.get("location"));
            nodeInfo.setDescription((String)realObject.get("sysDesc"));
            nodeInfoDao.attachDirty(nodeInfo);
            return 1;
        }
        return 0;
    }

    public List<NodeStorageDisk> getStorageDisk(Long nodeId) {
        return nodeInfoDao.getNodeStorageDisk(nodeId);
    }

    public NodeStack getStackByNodeSerialNum(String serialNum) {
       return nodeStackDao.findByNodeSerialNum(serialNum);
    }

    public NodeStack getStackByNodeMac(String mac) {
        return nodeStackDao.findByNodeMac(mac);
     }

    public void updateNodeStack(NodeInfo nodeInfo) {
        // Replace-all: every stack row of the node is deleted first, then the node's stacks are
        // saved with its id. A null or empty stack set leaves the node with no stack rows.
        nodeStackDao.delete(nodeInfo.getNodeId());
        if(nodeInfo.getNodestacks()!=null&&nodeInfo.getNodestacks().size()>0){
            for (NodeStack stack : nodeInfo.getNodestacks()) {
                stack.setNodeId(nodeInfo.getNodeId());
            }
            nodeStackDao.saveAll(nodeInfo.getNodestacks());
        }
    }

   
}
