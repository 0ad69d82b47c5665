/*
 * Keeps a shared in-memory map of managed devices keyed by node ID, and passes creates, updates,
 * status changes and deletes on to the NodeService database layer so that lookups can be answered
 * from memory. Building the singleton fills the map from the database, and lookups by MAC, serial
 * number, IP or interface scan the map's values one by one. syncDevice drives the main path: it
 * resolves the target address, tries SNMP credentials until one yields a sysOID, picks an adapter
 * and discovers the device. It then hands the result to modifyDevice or createDevice, which call
 * changeNodeStatus, checkUnownDevice, checkNENumber and updateNodeInterfaces. The map, the
 * singleton and the service references are static, so every instance shares them.
 */
package com.torritix.wifi.manager.business.neconnection;

import com.torritix.wifi.manager.adapter.AdapterFactory;
import com.torritix.wifi.manager.adapter.AdapterInterface;
import com.torritix.wifi.manager.adapter.VendorParser;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceInventoryCommand;
import com.torritix.wifi.manager.adapter.mo.AdapterConfigMO;
import com.torritix.wifi.manager.business.config.ConfigManagement;
import com.torritix.wifi.manager.business.config.SNMPSessionManager;
import com.torritix.wifi.manager.business.discover.DiscoverDevice;
import com.torritix.wifi.manager.business.discover.GetStorageDeviceModel;
import com.torritix.wifi.manager.business.fault.ActiveAlertService;
import com.torritix.wifi.manager.business.networktool.NetworkCmd;
import com.torritix.wifi.manager.business.service.license.LicenseControllerManager;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.persistent.dao.job.JobTableDAO;
import com.torritix.wifi.manager.persistent.eo.NodeExtend;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeInterface;
import com.torritix.wifi.manager.persistent.eo.NodeLLDP;
import com.torritix.wifi.manager.persistent.eo.NodeStack;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.NodeCredential;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.utils.Utility;
import com.torritix.wifi.manager.web.mo.admin.SflowRealMo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;

/**
 * 
 * Node CRUD, status management, trap management and real time data management.
 */
public class HHNEConnection {     
    private static Logger log=Logger.getLogger(HHNEConnection.class);
 
    private static JobTableDAO jobTableDao;
    private static NodeService nodeService;
   
    /**
     * Looks up the DAO bean by name the first time it is needed, then reuses the static reference
     * on later calls.
     */
    private static JobTableDAO getJobTableDao(){
    	if(jobTableDao==null){
    		jobTableDao = (JobTableDAO)SpringUtils.getBean("jobTableDAO");
    	}
    	return jobTableDao;
    }
    
    /**
     * Fetches the service bean by name on first use and caches it in the static field.
     * getNodeByMacForStack and updateNodeStack read the field directly, so they see a non-null
     * service only after some caller has gone through this getter.
     */
    private static NodeService getNodeService(){
    	if(nodeService==null){
    		nodeService = (NodeService)SpringUtils.getBean("nodeService");
    	}
    	return nodeService;
    }
    
    //Instance
    private static HHNEConnection instance=null;
    
    //Memory buffer
    private static Map<Long, NodeInfo> mapNodes = null;
    /**
     * Latest sFlow readings keyed by node ID. The map stays null until putAllSflows first runs, so
     * getAllSflows can return null before then.
     */
    private static Map<Long, SflowRealMo> mapSflows = null;//建立node和sflow的联系
    /**
     * Creates the singleton lazily under the class lock. The first call therefore also runs the
     * full database load in the constructor.
     */
    public synchronized static HHNEConnection getInstance() {
       if(instance==null) {
           instance = new HHNEConnection();
       }
       
       return instance;
    }

    /**
     * Each construction reloads the shared static map. Calling the constructor directly instead of
     * getInstance rebuilds the cache that every other caller sees.
     */
    public HHNEConnection(){
    	loadAllDevice();
    }

    
    /**
     * Builds the cache from all nodes in the database. Top-level nodes of type "2" are left out,
     * while the children of type "1" nodes are added in their own right.
     */
    private void loadAllDevice(){
        try{
            if(mapNodes!=null) mapNodes=null;
            // A new map replaces the old one rather than being cleared, so a map returned earlier
            // by getAllNodes keeps its old contents.
            mapNodes=new Hashtable<Long, NodeInfo>();

            List<NodeInfo> nodes=getNodeService().getAllNodes();
            for(NodeInfo node : nodes) {
                // Each child of a type "1" node gets its own entry, whatever its type. For
                // example, a type "1" node with two children adds three entries: the two children,
                // plus the node itself through the check below.
                if("1".equals(node.getDeviceType())) {
                    node.getChildren();
                    
                    for(NodeInfo nodeinfo : node.getChildren()) {
                        mapNodes.put(nodeinfo.getNodeId(), nodeinfo);
                    }
                }
                // Only a top-level type "2" node is skipped. The same kind of node reached as a
                // child above is still cached.
                if(!"2".equals(node.getDeviceType())) {
                    mapNodes.put(node.getNodeId(), node);
                }
            }
        }catch(Exception ex){
            log.error("loadAllDevice error: ",ex);
            System.out.println(new StringBuilder("Failed load device . Error msg:").append(ex.getMessage()).toString());
            // A failed load ends the JVM with exit code -1 instead of going on with an empty or
            // partial cache.
            System.exit(-1);
        }
    }

   /**
    * Returns the live shared map, not a copy. modifyDevice, for example, adds and removes entries
    * through this reference.
    */
   public Map<Long,NodeInfo> getAllNodes() {
       return mapNodes;
   }
   
   /**
    * Returns null until putAllSflows has been called once.
    */
   public Map<Long,SflowRealMo> getAllSflows() {
       return mapSflows;
   }
   
   /**
    * Replaces every earlier entry. If the list holds the same node ID twice, the later item wins,
    * and an empty list leaves the map empty.
    */
   public void putAllSflows(List<SflowRealMo> list){
	   if(mapSflows == null){
		   mapSflows = new HashMap<Long,SflowRealMo>();
	   }
	   mapSflows.clear();
	   for(SflowRealMo sflowRealMo : list){
		   mapSflows.put(sflowRealMo.getNodeId(), sflowRealMo);
	   }
   }
   
   /**
    * Reads memory only. It returns null for an unknown ID, for a null ID, or before the map
    * exists.
    */
   public NodeInfo getNode(Long nodeID) {
       NodeInfo node=null;
       if(mapNodes!=null) node=mapNodes.get(nodeID);
       
       return node;
   }

   /**
    * Scans every cached node and compares the trimmed stored MAC with the argument, ignoring case.
    * The argument is not trimmed, so a value with a leading space never matches. An empty or null
    * MAC returns null at once. When several nodes share a MAC, the first one in map order wins.
    */
   public synchronized NodeInfo getNodeByMac(String mac) {
       if(StringUtils.isEmpty(mac)) {
           return null;
       }
       
       NodeInfo node=null;
       if(mapNodes!=null) {
           String macAddress=null;
           for(NodeInfo nodeNew : mapNodes.values()) {
               node=nodeNew;
               macAddress=node.getMacAddress();
               
               if(macAddress!=null && macAddress.trim().equalsIgnoreCase(mac)) {
                   return node;
               }
           }
       }else {
           return null;
       }

       return null;
   }
   
	/**
	 * Always returns true, so syncDevice never takes its STACK_MEMBER_EMPTY branch.
	 */
	public boolean checkProcessForStackBySN(NodeInfo node) {
		return true;
	}
   
   /**
    * Finds an existing node for a device that may be a stack member. The match order is: the node
    * MAC in memory, the node MAC in the stack table, each stack member's MAC in memory, the serial
    * number in the stack table, then each stack member's serial number in memory. The first hit is
    * returned. A database hit is resolved back to a cached node, which can still be null if that
    * node is not in memory.
    */
   public synchronized NodeInfo getNodeByMacForStack(String mac,String serialNum,Set<NodeStack> stacks) {
   	// With neither a MAC nor stack members, only the serial number can identify the device, so it
   	// goes straight to the stack-table lookup by serial.
   	if(StringUtils.isEmpty(mac)&&(stacks == null || stacks.size()==0)) {
           if(StringUtils.isEmpty(serialNum)){
           	return null;
           }else{
           	NodeStack stack=nodeService.getStackByNodeSerialNum(serialNum);
				if(stack == null){
					return null;
				}
				return getNode(stack.getNodeId());
           }
       }
       
       NodeStack stack = null;
       NodeInfo node=null;
       // Checks the MAC first, matching the trimmed, case-insensitive rule used in getNodeByMac.
       if(StringUtils.isNotEmpty(mac)){
      	 
	         if(mapNodes!=null) {
	             String macAddress=null;
	             for(NodeInfo nodeNew : mapNodes.values()) {
	                 node=nodeNew;
	                 macAddress=node.getMacAddress();
	                 
	                 if(macAddress!=null && macAddress.trim().equalsIgnoreCase(mac)) {
	                     return node;
	                 }
	             }
	         }
	         //单体设备
			stack=nodeService.getStackByNodeMac(mac);
			// A stack row found by MAC gives the owning node's ID, which is then looked up in
			// memory.
			if(stack != null){
				return getNode(stack.getNodeId());
			}
	     }
		  
		  // Each member's MAC is compared against every cached node, so the cost grows with
		  // members times nodes. Members with an empty MAC are skipped.
		  if(stacks!=null&&stacks.size()!=0){
	     	  if(mapNodes!=null) {
		     	  String macAddress=null;
		     	  for (NodeStack nodeStack : stacks) {
		     		if(StringUtils.isEmpty(nodeStack.getMacAddress()))
		     			continue;
		     		for(NodeInfo nodeNew : mapNodes.values()) {
		                 node=nodeNew;
		                 macAddress=node.getMacAddress();
		                 
		                 if(macAddress!=null && macAddress.trim().equalsIgnoreCase(nodeStack.getMacAddress())) {
		                     log.info("Stack Mapping For Mac - "+node.toDataString());  
		                     return node;
		                 }
	                }
					
				}
		      }
	         }
	 	/**
		 * 	堆叠成员匹配优先级为MAC-SN
		 */ 
       if(StringUtils.isNotEmpty(serialNum)){
      	 // Serial-number matching runs only after every MAC-based attempt has failed.
      	 stack=nodeService.getStackByNodeSerialNum(serialNum);
	         if(stack != null){
	             return getNode(stack.getNodeId());
	         }
	     }
		  
		// The last resort compares each member's serial number with the cached node serials,
		// trimmed and ignoring case.
		if(stacks!=null&&stacks.size()!=0){
	     	  if(mapNodes!=null) {
		     	  String serialNumber=null;
		     	  for (NodeStack nodeStack : stacks) {
		     		  if(StringUtils.isEmpty(nodeStack.getSerialNum()))
		     			 continue;
		     		  for(NodeInfo nodeNew : mapNodes.values()) {
			                 node=nodeNew;
			                 serialNumber=node.getSerialNumber();
			                 
			                 if(serialNumber!=null && serialNumber.trim().equalsIgnoreCase(nodeStack.getSerialNum())) {
			                	 log.info("Stack Mapping For Sn - "+node.toDataString());  
			                     return node;
			                 }
		                }
					  }
		         }
		  }
       return null; 
   }

	/*
   * get switch Interface by mac*/
  public synchronized NodeInterface getInterfaceByInterfaceMac(String mac) {
      // Searches every interface of every cached node for a MAC, trimmed and ignoring case, and
      // returns the first interface found. Nodes with a null interface set are skipped.
      NodeInfo node=null;
      if(mapNodes!=null) {
          String macAddress=null;
          for(NodeInfo nodeNew : mapNodes.values()) {
              node=nodeNew;
              
              if (node.getNodeinterfaces() != null) {
                  Iterator iterator = node.getNodeinterfaces().iterator();
                  NodeInterface nodeIF = null;
                  while(iterator.hasNext()) {
                      nodeIF = (NodeInterface) iterator.next();
 
                      macAddress=nodeIF.getMacAddress();

                      if(macAddress!=null && macAddress.trim().equalsIgnoreCase(mac)) {
                          return nodeIF;
                      }
                  }
              }
          }
      }else {
          return null;
      }

      return null;
  }
  
  /**
   * Matches the trimmed interface name exactly, with case mattering. It returns null when the node
   * is not cached or has no such interface.
   */
  public synchronized NodeInterface getInterfaceByInterfaceName(Long nodeID,String ifName) {
      NodeInfo node = getNode(nodeID);
      
      if(node != null){
          String name=null;
          if (node.getNodeinterfaces() != null) {
              Iterator iterator = node.getNodeinterfaces().iterator();
              NodeInterface nodeIF = null;
              while(iterator.hasNext()) {
                  nodeIF = (NodeInterface) iterator.next();
                  
                  name=nodeIF.getName();
                  
                  if(name!=null && name.trim().equals(ifName)) {
                      return nodeIF;
                  }
                  
              }
          }
      }else {
          return null;
      }
      return null;
  }
  
  /**
   * Compares the decimal string form of the stored index, so "7" matches index 7 but "07" or " 7"
   * does not.
   */
  public synchronized NodeInterface getInterfaceByInterfaceIndex(Long nodeID,String index) {
      NodeInfo node = getNode(nodeID);
      
      if(node!=null){
          Integer ifIndex=null;
          if (node.getNodeinterfaces() != null) {
              Iterator iterator = node.getNodeinterfaces().iterator();
              NodeInterface nodeIF = null;
              while(iterator.hasNext()) {
                  nodeIF = (NodeInterface) iterator.next();
                  
                  ifIndex = nodeIF.getInterfaceIndex();
                  
                  if(ifIndex!=null && ifIndex.toString().equals(index)) {
                      return nodeIF;
                  }
                  
              }
          }
      }else {
          return null;
      }
      return null;
  }
  

   /**
    * Returns the first cached node whose trimmed IP equals the argument. Type "2" nodes are
    * included, unlike in getNodeByIPForTrap.
    */
   public NodeInfo getNodeByIP(String ip) {
       if(mapNodes!=null) {
           NodeInfo node=null;
           String ipAddress=null;
           for(NodeInfo nodeNew : mapNodes.values()) {
               node=nodeNew;
               ipAddress=node.getIpAddress();
               
               if(ipAddress!=null && ipAddress.trim().equals(ip)) {
                   return node;
               }
           }
       }else {
           return null;
       }
       return null;
   }
   
   /**
    * Same as getNodeByIP, except that type "2" nodes are skipped. An IP shared by a type "2" node
    * and another node therefore resolves to the other node.
    */
   public NodeInfo getNodeByIPForTrap(String ip) {
       if(mapNodes!=null) {
	           for(NodeInfo node : mapNodes.values()) {
	        	if("2".equals(node.getDeviceType())){
	        		continue;
	        	}
	               String ipAddress= node.getIpAddress();
	               if(ipAddress!=null && ipAddress.trim().equals(ip)) {
	                   return node;
	               }
	           }
       }else {
           return null;
       }
       return null;
   }

  /**
   * Finds cached nodes of any type other than "2" whose MAC equals the given node's MAC. It
   * deletes them from the database and the cache, then updates the discover job entry with the
   * given node's IP and model. Matches are collected first and removed afterwards, so the map is
   * not changed while it is being iterated.
   */
  public void deleteNodeByIPforFitAP(NodeInfo fitAp) {
       if(mapNodes!=null) {
           List<NodeInfo> notFitAp = new ArrayList<NodeInfo>();
           String deviceType = null;
           String fitMac = fitAp.getMacAddress();
           for(NodeInfo nodeNew : mapNodes.values()) {
        	   deviceType = nodeNew.getDeviceType();
        	   String mac = nodeNew.getMacAddress();
               // The comparison is exact, with case mattering, and the given node's MAC must be
               // non-null.
               if(fitMac.equals(mac) && !"2".equals(deviceType)){
            	   notFitAp.add(nodeNew);
               }
               
           }
           for(NodeInfo nodeAP:notFitAp){
        	   if(nodeAP.getNodeId()!=null){
        		   try {
   					getNodeService().deleteNodeById(nodeAP.getNodeId());
   					mapNodes.remove(nodeAP.getNodeId());
   					// Runs once for each deleted duplicate. A failure in any of the three steps is
   					// logged, and the loop moves on to the next match.
   					getJobTableDao().updateDiscoverFitAP(fitAp.getIpAddress(),fitAp.getDeviceModel());
   					
   				} catch (Throwable e) {
   					log.error("delete not fit ap error!");
   					log.error(e);
   					if (PropertiesUtils.getSystemDebug()) {
   						e.printStackTrace();
   					}
   				}
        	   }
           }
       }else {
           return;
       }
   }
   
   /**
    * Always returns false. createDevice and modifyDevice call it for each child and ignore the
    * result.
    */
   public synchronized boolean checkACReduan(NodeInfo fitAp) {
       return false;
   }

	/**
	 * Now just set the map mapNodes，so no need to save into db
	 * 
	 * @param node
	 */
	public void setNodeById(NodeInfo node) {
		if (mapNodes != null) {
			mapNodes.put(node.getNodeId(), node);
		}
	}

   /**
    * Removes the entry from memory only; the database row is left untouched.
    */
   public void removeNodeById(Long nodeId) {
       if(mapNodes!=null) {
           mapNodes.remove(nodeId);
       }
   }

   /**
    * Returns null when the cache is missing or empty, but an empty list when nothing matches, so
    * callers must handle both cases, as checkUnownDevice does.
    */
   public Collection<NodeInfo> getNodesByIP(String ip) {
        if(mapNodes!=null && mapNodes.size()>0) {
            NodeInfo node=null;
            List<NodeInfo> nodes=new ArrayList<NodeInfo>();
            String ipAddress=null;
            int i=0;
            for(NodeInfo nodeNew : mapNodes.values()) {
                node=nodeNew;
                ipAddress=node.getIpAddress();
                
                if(ipAddress!=null && ipAddress.trim().equals(ip)) {
                    nodes.add(node);
                }
            }
            
            return nodes;
        }else {
            return null;
        }
   }
   
   /**
    * Filter node by device type
    * 
    */
   public List<NodeInfo> getNodesByType(String deviceType) {
       // Never returns null. With no cache, the list is empty. Nodes with a null type never match.
       List<NodeInfo> nodes=new Vector<NodeInfo>();

       if(mapNodes!=null) {
           for(NodeInfo nodeNew : mapNodes.values()) {
               if(nodeNew.getDeviceType()!=null && nodeNew.getDeviceType().equals(deviceType)) {
                   nodes.add(nodeNew);
               }
           }
           
           return nodes;
       }else {
           return nodes;
       }
   }
   
   /**
    * 
    * @param nodes
	 * @param userInfo
    */
   public synchronized void createDevices(List<NodeInfo> nodes, UserInfo userInfo) {
   }
   
   /**
    * Save node information into DB if there is no duplicate node.
    * 
    */
   public synchronized NodeInfo createDevice(NodeInfo nodeInfo, UserInfo userInfo) throws Exception {
       //If the node is a duplicate node 
       String deviceName = nodeInfo.getName();
   		// A blank name falls back to the IP address, so the saved node always has a name when the
   		// IP is set.
   		if(deviceName==null || deviceName.trim().equals("") || deviceName.trim().equals("")){
   			nodeInfo.setName(nodeInfo.getIpAddress());
   		}
	        	boolean f=false;
	        	try{
		            // Records which user created the node when one is supplied. A null user leaves
		            // the owner fields as they were.
		            if(userInfo!=null){
		                nodeInfo.setUserId(userInfo.getUserId());
		                nodeInfo.setUserName(userInfo.getUserName());
		            }
		            NodeInfo oldNode=null;
		            // Looks for a duplicate by MAC, serial number or stack members, in the order
		            // used by getNodeByMacForStack.
		            oldNode=getNodeByMacForStack(nodeInfo.getMacAddress(),nodeInfo.getSerialNumber(),nodeInfo.getNodestacks());
		            // The IP is used as the duplicate key only when the new node has no MAC. A
		            // node with a MAC but an unmatched identity is always treated as new, even if
		            // its IP is already in use.
		            if(oldNode==null&&(nodeInfo.getMacAddress()==null || StringUtils.isEmpty(nodeInfo.getMacAddress()))) {
		                oldNode=getNodeByIP(nodeInfo.getIpAddress());
		            }
		            
		            if(oldNode==null) {
		                nodeInfo.setSysName(nodeInfo.getName());
		                // Before saving, any other cached node with the same IP but a different
		                // MAC is marked with status "2" and its IP is set to "Unknown".
		                checkUnownDevice(nodeInfo);
		                //添加ne number计算
		                checkNENumber();
		                // The license check runs first and throws when the limit is reached, so
		                // nothing is saved past the limit. New nodes start with status "1".
		                nodeInfo.setStatus("1");
		    			// The children are copied into a Vector before iterating, so changes to
		    			// the live set cannot disturb the loop. A failure while naming them is
		    			// logged and the save goes ahead.
		    			Set<NodeInfo>children=nodeInfo.getChildren();
		    			if(children!=null){
		    				Vector<NodeInfo> v=new Vector<NodeInfo>(children);
		    				try{
			    				for(NodeInfo ap:v){
			 		                ap.setSysName(ap.getName());
			    				}
		    				}catch(Exception ex){
		    					log.error(ex);
		    				}
		    			}
		                
		                // The service returns the saved entity, with its generated ID. The cache
		                // entry is added only after this, because the ID is needed as the key.
		                nodeInfo=getNodeService().saveNodeInfo(nodeInfo);
		                f=true;
		                mapNodes.put(nodeInfo.getNodeId(), nodeInfo);
		                
		    			// For each child, any non-type-"2" node with the same MAC is removed
		    			// first, then the child is cached. An error stops the remaining children
		    			// but does not undo the parent's save.
		    			if(children!=null){
		    				Vector<NodeInfo> v=new Vector<NodeInfo>(children);
		    				try{
			        			  for(NodeInfo ap:v){
			        				  deleteNodeByIPforFitAP(ap);
			        				  mapNodes.put(ap.getNodeId(), ap);
			        				  checkACReduan(ap);
			        			  }
			    				}catch(Exception ex){
			    					ex.printStackTrace();
			    					log.error("Failed to save node into DB.", ex);
			    				}
		    			}
		            }else{
		            	// An existing node of type "2" is not merged. The method returns null, so
		            	// callers get no node back in that case.
		            	if(!"2".equals(oldNode.getDeviceType())) {
		            		modifyDevice(oldNode, nodeInfo, userInfo);
		            	}else{
		            		return null;
		            	}
		            }
	        	} catch (Throwable ex) {
	        		if(PropertiesUtils.getSystemDebug()) {ex.printStackTrace();}
	        		
	        		// WiFiException, such as the license limit, reaches the caller unchanged. Any
	        		// other failure is logged and replaced by a generic Exception.
	        		if (ex instanceof WiFiException) {
	        			throw (WiFiException)ex;
	        		}else {
	                log.error("createDevice error: ",ex);
	                throw new Exception("Failed to save device info into database");
	        		}
	        	}
	        	return nodeInfo;
   }
   
   /**
    * Refreshes one device from the network. It resolves the address, probes with ping or SNMP,
    * chooses an adapter, discovers the device, fills in missing vendor and model data, and then
    * merges the result into the matching cached node or creates a new one. Unreachable devices get
    * status "0" and a WiFiException.
    */
   public void syncDevice(NodeInfo nodeInfo, UserInfo user) throws Exception {
   	log.info("Sync device "+nodeInfo.getIpAddress());
       // A node already marked with status "2", as checkUnownDevice leaves it, is refused before
       // any network traffic.
       if("2".equals(nodeInfo.getStatus())){
       	throw new WiFiException(ErrorCode.ERROR_Device_Is_Unknown_504,"Your operation is failed because device status is unknown.");
       }
   	
       String activeTarget = nodeInfo.getIpAddress(); //Active SNMP polling target
       // When managedBy is 1, the hostname is resolved and takes priority over the stored IP. If
       // resolution fails, the stored IP is kept silently.
       if(nodeInfo.getManagedBy()==1) {
       	InetAddress address = null;
       	try {
       		//If admin have provided HostName, then it should be priority than IP address to get real IP address
       		//because there will be a possibility that device IP address has been changed
       		address = InetAddress.getByName(nodeInfo.getHostname());
				activeTarget = address.getHostAddress();
       	}catch(Exception lE) {}
       }

      // A node without an adapter class is checked by ping only: status "1" if reachable, "0" if
      // not. An unreachable device throws after its status has been recorded.
      if (null==nodeInfo.getAdapterClass()) {
    	log.info("Sync device(): device("+activeTarget+") is ICMP ping only device:");
    	boolean reachable= NetworkCmd.deviceIsReachable(activeTarget);
    	String status = "1";
    	if (reachable==false) status = "0";
    	
    	try {
			changeNodeStatus(nodeInfo, status);
		} catch (Exception e) {
			log.error(e);
		}
    	if(!reachable) throw new WiFiException(ErrorCode.ERROR_Device_Is_Down_400,"Your operation is failed because device is down.");
           
        return;
     }
      
	    String sysOID = null;
	    Long creID = null;
	   SystemCredential credential = null;
	    
	    SystemCredential[] credentials = getSystemCredentials(nodeInfo.getNodeCredentials());
	    List<SystemCredential> tempArr = Arrays.asList(credentials);
	    // Orders the credentials so that non-HTTP ones are tried first. HTTP credentials follow,
	    // with the higher protocol number first and then the lower credential ID first. Two
	    // non-HTTP credentials compare equal and keep their set order, because Collections.sort is
	    // stable. For example, HTTP(protocol 2, id 9), SNMP(id 4) and HTTP(protocol 3, id 5)
	    // become SNMP(4), HTTP(3,5), HTTP(2,9).
	    Collections.sort(tempArr, new Comparator(){

			@Override
			public int compare(Object arg0, Object arg1) {
				SystemCredential o1 = (SystemCredential)arg0;
				SystemCredential o2 = (SystemCredential)arg1;
				if(o1.isHTTPCredential()&&!o2.isHTTPCredential()) {
	    			return 1;
	    		}else if(!o1.isHTTPCredential()&&o2.isHTTPCredential()) {
	    			return -1;
	    		}else if(o1.isHTTPCredential()&&o2.isHTTPCredential()) {
	    			if(o1.getProtocol()>o2.getProtocol()) {return -1;}
	    			if(o1.getProtocol()<o2.getProtocol()) {return 1;}
	    			if(o1.getCredentialId()>o2.getCredentialId()) {return 1;}
	    			if(o1.getCredentialId()<o2.getCredentialId()) {return -1;}
	    		}
				return 0;
			}
	    	
	    });
	    credentials=tempArr.toArray(new SystemCredential[0]);
	    // Stops at the first credential that yields a sysOID. After a success, credential and
	    // creID describe that credential. If every attempt fails, credential is left as the last
	    // one tried.
	    for(int i=0;i<credentials.length&&sysOID==null;i++){
	    	credential = credentials[i];
	    	try {
	    		sysOID = DiscoverDevice.getDeviceSysOID(activeTarget, credential);
	    		creID = credential.getCredentialId();
			} catch (Exception e) {
				log.error(e);
			}
	    }
	    // With no SNMP answer, a ping decides between status "0" and "1". The method then throws a
	    // WiFiException even if the ping succeeded.
	    if(sysOID == null){
            boolean reachable=NetworkCmd.deviceIsReachable(activeTarget);
            log.info("SNMP to get sysOID failed. Use ping to identify device " + activeTarget + " status: " + reachable);
        
	          String status="1";
	          if(reachable==false) {status="0";}
	        	
	        	try {
					changeNodeStatus(nodeInfo, status);
				} catch (Exception e) {
					log.error(e);
				}
				
					// The children of a type "1" node take the parent's status, both in the
					// database and in the cache.
					if ("1".equals(nodeInfo.getDeviceType()) && nodeInfo.getChildren() != null) {
					String newStatus = status;
					for (NodeInfo child : nodeInfo.getChildren()) {
						getNodeService().updateNodeStatus(child.getNodeId(), newStatus);
						try {
							child.setStatus(newStatus);
							HHNEConnection.getInstance().getNode(child.getNodeId()).setStatus(newStatus);
						} catch (Exception ex) {
							log.error(ex);
						}
					}
				}
				
		  log.warn("syncDevice(): Can not get sysOID for " + activeTarget);
	    	throw new WiFiException(ErrorCode.ERROR_Device_Is_Down_400,"Your operation is failed because device is down.");
	    }
   
    AdapterInterface adapter = null;
    try {
		// A lookup failure is swallowed, so adapter can be null at this point.
		adapter = AdapterFactory.getInstance().getAdapterBySysOID(sysOID.trim());
	} catch (Exception e1) {
	}
    
    //Storage device
    Map<String, String> storageMap = null;
    // When there is no adapter, or only the generic StandardAdapter, the device is probed as a
    // storage unit. A model starting with "readynas" or "readydata", ignoring case, selects a
    // storage adapter class loaded by name.
    if(adapter == null
    		||adapter.getClass().getSimpleName().equals("StandardAdapter")){
    	storageMap = GetStorageDeviceModel.getStorageInfo(activeTarget, credentials);
    	if(storageMap!=null){
	    	if (storageMap.get("Model").toLowerCase().startsWith("readynas")) {
		    	adapter = (AdapterInterface)(Class.forName("com.torritix.wifi.manager.adapter.impl.netgear.readynas.StorageAdapterImpl").newInstance());
			}
	    	if (storageMap.get("Model").toLowerCase().startsWith("readydata")) {
		    	adapter = (AdapterInterface)(Class.forName("com.torritix.wifi.manager.adapter.impl.netgear.readydata.StorageAdapterImpl").newInstance());
			}
    	}
    }
    
    // A null adapter is only logged here. The discoverSingleDevice call below then throws, the
    // catch logs it, and device stays null, so the method ends in the "Device info is empty"
    // branch.
    if(adapter==null){
    	log.warn("syncDevice(): Can not get device adapter for " + activeTarget);
    }
    AdapterConfigMO adapterConfigMO = null;
    try {
		// The adapter configuration supplies fallback values for the vendor, the model and the
		// adapter class name. It stays null if the lookup fails.
		adapterConfigMO = AdapterFactory.getInstance().getAdapterConfigMOBySysOID(sysOID.trim());
	} catch (Exception e1) {
	}
    Object device = null;
    
    try {
		device = adapter.discoverSingleDevice(activeTarget, credential,user);
	} catch (Exception ex1) {
		log.error(ex1);
		// Only an fvs318g model, ignoring case, turns a discovery failure into a WiFiException
		// with code 0 carrying the adapter's message. Any other model goes on with a null device.
		if(nodeInfo.getDeviceModel().equalsIgnoreCase("fvs318g")){
			throw new WiFiException(0, ex1.getMessage());
		}
	}
    
    String temp = null;
    // Only a NodeInfo result is merged. Any other object, or null, leads to the log line at the
    // end.
    if(device != null && device instanceof NodeInfo){
    	NodeInfo newDevice = (NodeInfo)device;
    	temp = newDevice.getStatus();
    	log.info("Device info after sync:IP="+newDevice.getIpAddress()+",MAC="+newDevice.getMacAddress()+", status="+newDevice.getStatus());
    	
        // A blank name on the discovered device falls back to its IP, as in createDevice.
        temp = newDevice.getName();
        if(temp == null || temp.trim().equals("")) {
            newDevice.setName(newDevice.getIpAddress());
        }
        
        // The vendor is chosen in order: the value the device reported, then the adapter
        // configuration, then VendorParser's name for the sysOID, and finally "Unknown". For
        // example, a blank reported vendor with no configuration entry but a parser hit takes the
        // parser's name.
        temp = newDevice.getVendor();
        if((temp == null || temp.trim().equals("")) && adapterConfigMO != null && adapterConfigMO.getVendor() != null) {
			newDevice.setVendor(adapterConfigMO.getVendor());
			temp = adapterConfigMO.getVendor();
		}
       
		if ((temp == null || temp.trim().equals(""))
				&& VendorParser.getInstance().getVendorName(sysOID) != null) {
			temp = VendorParser.getInstance().getVendorName(sysOID);
			newDevice.setVendor(temp);
		}
		
      if (temp == null || temp.trim().equals("")) {
          newDevice.setVendor("Unknown");
      }
      temp = newDevice.getDeviceModel();
      // The model is filled from the adapter configuration only when discovery left it blank and a
      // configuration exists.
      if((temp == null || temp.trim().equals("")) && adapterConfigMO != null) {
         newDevice.setDeviceModel(adapterConfigMO.getDeviceModel());
      }
      
      // The management mode and hostname come from the stored node, because discovery knows
      // nothing about them.
      newDevice.setManagedBy(nodeInfo.getManagedBy());
      newDevice.setHostname(nodeInfo.getHostname());
      // Without an IP from discovery, the address actually probed is used.
      if(newDevice.getIpAddress()==null) {
      	newDevice.setIpAddress(activeTarget);
      }
      // The working credential ID becomes a string, or "" when none was found. For a storage
      // device, the storage credential is appended after a comma: creID 12 and storage credential
      // "15" give "12,15", and no creID gives ",15".
      String creIDStr = "";
      if(creID!=null){
    	  creIDStr = creID+"";
      }
      String adapterClassName = "";
      if(adapterConfigMO!=null){
    	  adapterClassName = adapterConfigMO.getAdapterClassName();
      }
      newDevice.setCredentials(creIDStr);
      // Storage probe results overwrite the serial number and model. The MAC is replaced only when
      // the probe returned a "mac" key.
      if(storageMap != null){
    	  newDevice.setCredentials(newDevice.getCredentials()+","+storageMap.get("Credential"));
    	  newDevice.setSerialNumber(storageMap.get("Serial"));
      	  newDevice.setDeviceModel(storageMap.get("Model"));
      	  if(storageMap.containsKey("mac"))
      		  newDevice.setMacAddress(storageMap.get("mac"));
      }
      
       //Merge and save device to DB
       temp = newDevice.getMacAddress();
       NodeInfo oldNode = null;
       // checkProcessForStackBySN always returns true, so this throw is never reached.
       if(!checkProcessForStackBySN(newDevice)){
       	throw new WiFiException(ErrorCode.STACK_MEMBER_EMPTY);
       }
       // A device with a MAC is matched through the MAC, serial and stack lookup. Only a device
       // without a MAC falls back to matching by IP.
       if(temp != null && (! temp.equals(""))){
           oldNode = getInstance().getNodeByMacForStack(newDevice.getMacAddress(),newDevice.getSerialNumber(),newDevice.getNodestacks());
       }else{
           temp = newDevice.getIpAddress();
           if(temp != null && (! temp.equals(""))){
               oldNode = getNodeByIP(temp);
           }
       }
       
       // A result of type "6" is always merged, even into an existing type "2" node. Any other
       // result is merged only when the existing node is not type "2", and otherwise nothing is
       // saved.
       if(oldNode != null){
       	if("6".equals(newDevice.getDeviceType())){
           	getInstance().modifyDevice(oldNode, newDevice, null);
           }else if(!"2".equals(oldNode.getDeviceType())) {
           	getInstance().modifyDevice(oldNode, newDevice, null);
           }
       }else{
          try {
				// No match means a new node. Failures here, including the license limit from
				// checkNENumber, are logged rather than passed to the caller.
				device = getInstance().createDevice((NodeInfo)device, user);
		} catch (Exception ex) {
			log.error(ex);
		}
       }
    }else{
        log.info("Device info is empty after sync device "+nodeInfo.getIpAddress());
    }
}
    
    /**
    * Convert node credentials into array. 
    */
    public static SystemCredential[] getSystemCredentials(Set<NodeCredential> nodeCredentials) {
       // Returns null for a null or empty set and also for any exception, so callers must expect
       // null. The array order follows the set's iteration order.
       try {
           if(nodeCredentials!=null && nodeCredentials.size()>0){
               SystemCredential[] credentials = new SystemCredential[nodeCredentials.size()];
               int i=0;
               for(NodeCredential nodeCredential:nodeCredentials){
            	   credentials[i++] = nodeCredential.getSystemCredential();
               }
               return credentials;
           }else {
               return null;
           }
       }catch(Exception ex) {
           return null;
       }
    }

    /**
     * Keeps the credentials whose protocol equals the given number, preserving their order. The
     * array must not be null.
     */
    public static List<SystemCredential> getSystemCredentials(int protocalType, SystemCredential[] credentials) {
    	List<SystemCredential> list = new ArrayList<SystemCredential>();
         for(SystemCredential systemCredential:credentials){
         	if(systemCredential.getProtocol()==protocalType){
         		list.add(systemCredential);
         	}
         }
         return list;
     }
     
    /**
    * Get additional  credential id
    * 
    */
    public static String getAssoCredIDs(SystemCredential[] credentials, Long creID, String[] arr,NodeInfo node) {
           // Returns "" when the credential matching creID already has one of the listed
           // protocols, since no extra credential is needed. Otherwise it tries, protocol by
           // protocol and in list order, each credential of that protocol through a test login,
           // and returns ",<id>" for the first that works, such as ",8". It returns "" when none
           // works. The protocol strings must parse as integers.
           List<String> protocols=Arrays.asList(arr);
           for(SystemCredential credential : credentials){
               if(credential.getCredentialId()==creID && protocols.contains(credential.getProtocol().toString())){
                   return "";
               }
           }

               for (String protocol : arr) {
            	   List<SystemCredential> list = getSystemCredentials(Integer.parseInt(protocol), credentials);
            	   for(SystemCredential systemCredential:list){
            		   try {
						boolean result = ConfigManagement.testLogin(node, systemCredential);
						if(result){
							return ","+systemCredential.getCredentialId()+"";
						}else{
							continue;
						}
					} catch (Exception e) {
						log.debug(e);
					}
            	   }
			}
       return "";
    }
    /**
     * Copies the discovered state from newNode onto the cached oldNode, saves it, applies
     * type-specific child updates, updates the status and merges the interfaces. Errors are logged
     * and not passed on, so callers cannot tell whether the save succeeded.
     */
    public synchronized void modifyDevice(NodeInfo oldNode, NodeInfo newNode, UserInfo userInfo) {
       String deviceName = newNode.getName();
       if(deviceName==null || deviceName.trim().equals("") || deviceName.trim().equals("")){
    	   newNode.setName(newNode.getIpAddress());
       }
       if(oldNode!=null && newNode!=null) {
    	   // The display name is overwritten only when enableLable is 0. sysName always takes the
    	   // discovered name.
    	   if(oldNode.getEnableLable()==0 && newNode.getName() != null) {
               oldNode.setName(newNode.getName());
    	   }
    	   if(newNode.getName() != null) {
               oldNode.setSysName(newNode.getName());
    	   }
           if(newNode.getDescription() != null) {
               oldNode.setDescription(newNode.getDescription());
           }
           if(newNode.getLocation() != null) {
               oldNode.setLocation(newNode.getLocation());
           }
           if(newNode.getSysObjID() != null) {
               oldNode.setSysObjID(newNode.getSysObjID());
           }
           if(newNode.getContact() != null) {
               oldNode.setContact(newNode.getContact());
           }
           if(newNode.getTotalSpace()!=null) {
               oldNode.setTotalSpace(newNode.getTotalSpace());
           }
           if(newNode.getFreeSpace()!=null) {
               oldNode.setFreeSpace(newNode.getFreeSpace());
           }
           if(newNode.getAssignedSpace()!=null) {
               oldNode.setAssignedSpace(newNode.getAssignedSpace());
           }
           // From here on, the fields are copied even when the new value is null, so discovery
           // results replace any earlier values.
           oldNode.setsFlowSupport(newNode.getsFlowSupport());
           
           oldNode.setFirmwareVersion(newNode.getFirmwareVersion());
           oldNode.setSoftwareVersion(newNode.getSoftwareVersion());
           oldNode.setHardwareVersion(newNode.getHardwareVersion());
           oldNode.setSerialNumber(newNode.getSerialNumber());
           
           oldNode.setDeviceModel(newNode.getDeviceModel());
           oldNode.setClusterControllerIp(newNode.getClusterControllerIp());
           oldNode.setIsClusterController(newNode.getIsClusterController());
           oldNode.setIpAddress(newNode.getIpAddress());
           oldNode.setIpServicePort(newNode.getIpServicePort());
           oldNode.setSerialNumber(newNode.getSerialNumber());
           oldNode.setMacAddress(newNode.getMacAddress());
           oldNode.setNodestacks(newNode.getNodestacks());
           oldNode.setGateway(newNode.getGateway());
           oldNode.setSubnet(newNode.getSubnet());
           
           // When a type "2" node becomes type "6", it is removed from its parent's child set. The
           // parent is looked up in the cache, so an uncached parent leaves the set untouched.
           if("2".equals(oldNode.getDeviceType()) && "6".equals(newNode.getDeviceType())) {
           	 NodeInfo acNode = getNode(oldNode.getParent().getNodeId());
           	 if(acNode != null) {
           		 NodeInfo fitAp = null;
           		for(NodeInfo no : acNode.getChildren()) {
           			if(no.getNodeId().equals(oldNode.getNodeId())) {
           				fitAp = no;
           				break;
           			}
           		}
           		 acNode.getChildren().remove(fitAp);
           	 }
           }
           // When a type "1" node changes to another type, each of its children is deleted from
           // the database and the cache. Failures for a single child are logged.
           if("1".equals(oldNode.getDeviceType())
        		   && !"1".equals(newNode.getDeviceType())) {
        	   for (NodeInfo ap : oldNode.getChildren()) {
                   try {
   					deleteDevices(ap, null);
   				} catch (Throwable e) {
   					log.error(e);
   				}

               }
           }
           
           oldNode.setDeviceType(newNode.getDeviceType());
           oldNode.setHostname(newNode.getHostname());
           oldNode.setManagedBy(newNode.getManagedBy());
           
           oldNode.setMacAddress(newNode.getMacAddress());
           oldNode.setVendor(newNode.getVendor());
           oldNode.setAdapterClass(newNode.getAdapterClass());
           // For support type "0", the credentials are always copied. Otherwise they are copied
           // when the new credentials are non-null and the old type is "7", or whenever the old
           // type is "8" or "5", because && binds tighter than ||.
           if("0".equals(oldNode.getSupportType())){
           	oldNode.setCredentials(newNode.getCredentials());
           }else if(newNode.getCredentials()!=null&&"7".equals(oldNode.getDeviceType())
        		   		||"8".equals(oldNode.getDeviceType())
        		   		||"5".equals(oldNode.getDeviceType())){
        	   oldNode.setCredentials(newNode.getCredentials());
           }
           
           oldNode.setSupportType(newNode.getSupportType());

           boolean saved = false;
           try {
       		//若设备不是Fit AP，则没有父设备
				if(!"2".equals(oldNode.getDeviceType())){
					// Any node not of type "2" loses its parent before the save.
					oldNode.setParent(null);
				}
				// Saves the merged node together with the raw credential string from newNode.
				getNodeService().updateNodeInfo(oldNode, newNode.getCredentials());
	        	// Type "1" nodes get their children and SSIDs reconciled by the service. Removed
	        	// children leave the cache, and the current children are put back in. Types "6"
	        	// and "7" have their own radio, SSID, disk and volume updates.
	        	if ("1".equals(oldNode.getDeviceType())) {
	        		Set<NodeInfo>nodes= getNodeService().updateNodeInfoForAC(oldNode,newNode.getChildren(),newNode.getNodeSsids());
	        		for (NodeInfo ap : nodes) {
	        			getAllNodes().remove(ap.getNodeId());
	        		}
	        		for (NodeInfo ap : oldNode.getChildren()) {
		        		getAllNodes().put(ap.getNodeId(), ap);
		        	}
	        	} else if ("6".equals(oldNode.getDeviceType())) {
	        		getNodeService().updateNodeInfoForFatAP(oldNode,newNode.getApradiointerfaces(),newNode.getNodeSsids());
	        	} else if ("7".equals(oldNode.getDeviceType())) {
	        		getNodeService().updateNodeInfoForStorage(oldNode,newNode.getNodeStorageDisks(),newNode.getNodeStorageVolumes());
	        	}
	        	// The status goes through changeNodeStatus, so a real up or down change also
	        	// raises or clears the node_down alert.
	        	if(newNode.getStatus()!=null){
	        		changeNodeStatus(oldNode, newNode.getStatus());
	        	}
	        	saved = true;
	        	checkUnownDevice(oldNode);
			} catch (Throwable ex) {
				log.error(ex);
				if(PropertiesUtils.getSystemDebug()) {ex.printStackTrace();}
			}
			// The cached node holds an empty credential string after each modify, whether or not
			// the save worked.
			oldNode.setCredentials("");
			if(saved)
			updateNodeInterfaces(newNode.getNodeinterfaces(), oldNode); 
			try{
				Set<NodeInfo>children=oldNode.getChildren();
				if(children!=null){
					try{
						Vector<NodeInfo> v=new Vector<NodeInfo>(children);
						
		        			  for(NodeInfo ap:v){
		        				  checkACReduan(ap);
		        			  }
					}catch(Exception ex){
						log.error("Failed to save node into DB.", ex);
					}
				}
			}catch(Exception ex) {
					log.error(ex);
    		   }
       }
    }

    /**
    * Remove device information from DB.
    * 
    */
    public synchronized void deleteDevices(NodeInfo node, UserInfo userInfo) throws Exception {
        // Removes the node and all its children from the cache, but passes only the node's own ID
        // to the service delete. The SNMP sessions for the node are cleaned up in every case, even
        // when the delete fails. A null node fails inside the try and is rethrown.
        List<Long> nodeIDs=new Vector<Long>();

        Long deviceID=null;
        if(node != null) {
        	deviceID = node.getNodeId();
    		nodeIDs.add(node.getNodeId());
    		//Remove all child object if have
			Set<NodeInfo> children  = node.getChildren();
			if(children!=null) {
				for(NodeInfo child : children) {
				    nodeIDs.add(child.getNodeId());
				}
			}
        }
        try {
            getNodeService().deleteNodeById(node.getNodeId());
        	if(nodeIDs!=null) {//AC master node or normal node
        		for(Long nodeID : nodeIDs) {
                     mapNodes.remove(nodeID);
        		}
        	}
           }catch(Exception ex) {
               log.error("Delete device error for "+node.getIpAddress(), ex);
               throw ex;
           }finally {
            // The cleanup sits in finally, so sessions are released even when the delete throws.
            if(deviceID!=null){//清理设备的SNMP session
               SNMPSessionManager.getInstance().cleanUpSessions(deviceID);
            }
        }
    }
    
    /**
     * Change node status and generate up/down alarm if need
     * 
     */
    public synchronized void changeNodeStatus(NodeInfo node,String newStatus)  throws Exception{
	    // Detects a real status change before touching the database or the alerts. Any old value
	    // other than "1" changing to "1" counts. A change to "0" counts only from "1" or from
	    // null, so "2" to "0" is ignored. Any other new value never counts. For example, old "0"
	    // and new "1" update the database, the cached node and clear node_down.
	    boolean statusChanged=false;
	
	    String oldStatus=node.getStatus();
	    if(newStatus.equals("1")) {
	        if(oldStatus==null || !oldStatus.equals("1")) {
	            statusChanged=true;
	        }
	    }else if(newStatus.equals("0")) {
	        if(oldStatus==null || oldStatus.equals("1")) {
	            statusChanged=true;
	        }
	    }
	    
	    if(statusChanged) {
	         // The database is updated first; if that throws, neither the cache nor the alerts
	         // change.
	         getNodeService().updateNodeStatus(node.getNodeId(), newStatus);
	
	         //Update status for memory data
	         try{
	        	 node.setStatus(newStatus);
				// The cached copy can be a different object from the argument, so both are
				// updated. A missing cache entry is ignored silently.
				HHNEConnection.getInstance().getNode(node.getNodeId()).setStatus(newStatus);
	         }catch(Exception ex) {
	         }
	         try {
		         if(newStatus.equals("0")) {
	                 // "0" raises the node_down alert and "1" clears it. Alert failures are only
	                 // logged.
	                 ActiveAlertService.generateStatusAlert(node.getNodeId(), "node_down", "", "");
		         }else if(newStatus.equals("1")) {
	                 ActiveAlertService.clearStatusAlert(node.getNodeId(), "node_down", "", "");
		         }
	         }catch(Exception ex) {
	             log.error(ex);
	         }
	    }
    
    }

    /**
     * Update node IP address from its host name if it is managed by host name
     * 
     */
    public synchronized void changeNodeIPByHostName(NodeInfo node) throws Exception {
        // Acts only when managedBy is 1. It resolves the hostname and, when the result is a valid
        // IP that differs from the stored one, saves it and updates the node. A failed resolution
        // leaves newIP equal to the old IP, so nothing changes.
        if(node==null) {
            return;
        }
        String oldIP = node.getIpAddress();
        String newIP = oldIP;
        if(node.getManagedBy()==1) {
        	InetAddress address = null;
        	try {
        		address = InetAddress.getByName(node.getHostname());
        		newIP = address.getHostAddress();
        	}catch(Exception lE) {}
        	
        	if(newIP!=null && Utility.isValidIpAddress(newIP) && !newIP.trim().equals(oldIP)) {
        		try {
        			getNodeService().updateNodeIPAddress(node.getNodeId(), newIP);
        			node.setIpAddress(newIP);
        		}catch(Exception ex) {
        			log.error("Failed to change IP. oldIP:"+oldIP+",newIP:"+newIP, ex);
        		}
        	}
        }
    }
    
	/**
	 * 对设备个数的限制
	 */
	public synchronized void checkNENumber() throws WiFiException {
		// 获取License信息中的设备数
		int neCountLimit = -1;
		// The limit stays -1 when the license cannot be read, and any value of 0 or below disables
		// the check.
		try {
			neCountLimit = LicenseControllerManager.getInstance().getLicenseInfo().getMaxCount();
		} catch (Exception e) {
		}

		// 计算设备个数
		int deviceCount = 0;
		// Counts every cached node except type "2". A node with a null type would throw here.
		for (NodeInfo node : mapNodes.values()) {
			if (!node.getDeviceType().equalsIgnoreCase("2")) {
				deviceCount++;
			}
		}
		// 比较设备个数
		if (neCountLimit > 0 && deviceCount >= neCountLimit) {
			// The check is >=, because it runs before a new node is added. With a limit of 10 and
			// 10 counted nodes, the 11th is refused.
			throw new WiFiException(ErrorCode.Discover_License_Limited, "The maximum permitted device number is reached.");
		}
	}


	/**
	 * Saves the LLDP records for one node through the service. Failures are logged and rethrown.
	 */
	public synchronized void saveLLDPInfo(List<NodeLLDP>lldpInfos,Long nodeID) throws Exception{
	    try {
	    	getNodeService().saveAllLLDPs(lldpInfos, nodeID);
	    }catch(Exception ex) {
	    	log.error(ex);
	      throw ex;
	  }
	}
	/**
	 * Same as the single-ID version, for several node IDs at once.
	 */
	public synchronized void saveLLDPInfo(List<NodeLLDP>lldpInfos,Long[] nodeIDs) throws Exception{
	    try {
	    	getNodeService().saveAllLLDPs(lldpInfos, nodeIDs);
	    }catch(Exception ex) {
	    	log.error(ex);
	      throw ex;
	  }
	}

	//去除拓扑连接
	public synchronized void removeLLDPInfo(Long nodeID,String ifIndex) throws Exception{
		// Removes the LLDP link of the first cached interface whose index string equals ifIndex.
		// An unknown node or interface does nothing, and errors are logged, not rethrown.
		try{
            NodeInfo oldNode = this.getNode(nodeID);
            if (oldNode == null){
                return;
            }
            
            Set<NodeInterface> ifs = oldNode.getNodeinterfaces();
            NodeInterface oldIf = null;
            
            if (ifs != null) {
                for (NodeInterface interfaceInfo : ifs) {
                	if(interfaceInfo.getInterfaceIndex().toString().equals(ifIndex)){
                		oldIf = interfaceInfo;
                        break;
                	}
                }
                if (oldIf != null) {
                	getNodeService().removeLLDP(oldIf.getInterfaceId());
                }
            }
            
            
        } 
        catch(Exception ex) {
        	log.error(ex);
        }
	}
	
	
	//变更上次备份时间
    public synchronized void changeNodeLastBackupTime(Long nodeID,Date upTime) throws Exception {
        // The database is updated before the cache. If the node is not cached, the database change
        // stays and the resulting exception is only logged.
        try{
            this.getNodeService().updateNodeLastBackupTime(nodeID, upTime);
            NodeInfo newNode = this.getNode(nodeID);
            newNode.setLastBackupTime(upTime);
        } 
        catch(Exception ex) {
        	log.error(ex);
        }
    }
    //记录实际连接时间
    public synchronized void changeNodeLastUpdateTime(Long nodeID,Date upTime) throws Exception {
        // Same order as the backup time: database first, then the cached node, with failures
        // logged.
        try{
            this.getNodeService().updateNodeLastUpdateTime(nodeID, upTime);
            NodeInfo newNode = this.getNode(nodeID);
            newNode.setLastUpdateTime(upTime);
        } 
        catch(Exception ex) {
        	log.error(ex);
        }
    }
   
    /**
    * Sync interface for collect jobs
    */
    public void syncDeviceInterface(NodeInfo node) throws Exception {
       // Collects the device's interfaces and merges them into the given node. A failed collection
       // returns null and leaves the interfaces untouched.
       Set<NodeInterface> interfaces = getInterfaceInventory(node);
       
       if(interfaces != null) {
       try {
           getInstance().updateNodeInterfaces(interfaces, node);
        } catch (Exception ex) {
            log.error(ex);
        }
       }
    }

    /**
    * Collect interface inventory of a device
    */
    public Set<NodeInterface> getInterfaceInventory(NodeInfo node) {
       Set<NodeInterface> interfaces=null;
       
        try {
               // Any collection or conversion error is logged and gives null rather than an empty
               // set.
               List<Map> values = new InterfaceInventoryCommand(node).collect();
               
               interfaces = InterfaceInventoryCommand.convertToInterfaceList(values);
           }catch(Exception ex) {
               log.error(ex);
           }

       return interfaces;
    }
    
    /**
    * For sync up interface status
    * 
    */
   public synchronized void changeNodeInterface(Map ifInfo, NodeInfo node) {
   	// Updates one cached interface from a map with the keys "interfaceIndex", "speed", "status",
   	// "name" and "operationalStatus". The index is matched with String.equals against the
   	// interface index as text, so the map value must be a String such as "3". An Integer 3 never
   	// matches.
   	if(ifInfo == null || node == null) {
   		return;
   	}
       	
   		NodeInfo oldNode = this.getNode(node.getNodeId());
       	if(oldNode == null){
       		return;
       	}
       	
       	Set<NodeInterface> ifs = oldNode.getNodeinterfaces();
       	NodeInterface oldIf = null;
       	
       	if(ifs != null) {
           	for(NodeInterface interfaceInfo : ifs) {
               	if(interfaceInfo.getInterfaceIndex().toString().equals(ifInfo.get("interfaceIndex"))) {
                   	oldIf = interfaceInfo;
                       break;
               	}
           	}
            
           	if(oldIf != null) {
            	// Each field is applied on its own; a value that cannot be parsed, such as a
            	// non-numeric speed, is skipped without stopping the others.
            	if(ifInfo.get("speed") != null) {
                	try{
        	    		oldIf.setSpeed(Long.parseLong(ifInfo.get("speed").toString()));
                	}catch(Exception ex) {
                	}
               	}
            	if(ifInfo.get("status") != null) {
                	try{
                		oldIf.setStatus(ifInfo.get("status").toString());
                	}catch(Exception ex) {
                	}
               	}
            	if(ifInfo.get("name") != null) {
                	try{
                		oldIf.setName(ifInfo.get("name").toString());
                	}catch(Exception ex) {
                	}
               	}
            	if(ifInfo.get("operationalStatus") != null) {
                	try{
                		oldIf.setOperationalStatus(ifInfo.get("operationalStatus").toString());
                	}catch(Exception ex) {
                	}
               	}
            	
            	try{
            		// Only an interface that already exists is saved; an unmatched index changes
            		// nothing.
            		this.getNodeService().updateNodeInterface(oldIf);
        		}catch(Exception ex) {
        			log.error(ex);
        		}
           	}
       	}
   }

   /**
    * Merges a freshly collected interface set into the node by interface index. Matched interfaces
    * are updated in place, new ones are attached, and old ones missing from the new set are
    * removed. For example, old {1,2,3} and new {2,3,4} give {2,3,4}, with 1 removed. An empty new
    * set deletes every interface of the node through the service instead.
    */
   public synchronized void updateNodeInterfaces(Set<NodeInterface> newIfs, NodeInfo node){
	   if(newIfs==null || node==null) {
    		return;
    	}
    	Set<NodeInterface> oldIfs = node.getNodeinterfaces();
    	if(oldIfs == null) {
    		oldIfs = new HashSet<NodeInterface>();
    		node.setNodeinterfaces(oldIfs);
    	}
    	
		// Note that an empty set and a null set behave differently: null returns early and changes
		// nothing, while empty removes all interfaces.
		if(newIfs.size() > 0){
			Set<NodeInterface> updatedIfs = new HashSet<NodeInterface>();
			Set<NodeInterface> removedIfs = new HashSet<NodeInterface>();//Only for delete
	    	NodeInterface oldIf = null;
			Map<NodeInterface, Boolean> updatedFlags = new HashMap<NodeInterface, Boolean>();
			for (NodeInterface interfaceInfo : newIfs)
			{
				// Matching is by interface index only, so a renamed interface with the same index
				// is an update, not a replacement.
				oldIf = interfaceExist(oldIfs, interfaceInfo);
				if(oldIf != null){
					if(interfaceInfo.getSpeed()!= null) {
	                	try{
	        	    		oldIf.setSpeed(interfaceInfo.getSpeed());
	                	}catch(Exception ex) {
	                	}
	               	}
	
					if(interfaceInfo.getName() != null) {
	                	try{
	                		oldIf.setName(interfaceInfo.getName());
	                	}catch(Exception ex) {
	                	}
	               	}
	            	if(interfaceInfo.getStatus() != null) {
	                	try{
	                		oldIf.setStatus(interfaceInfo.getStatus());
	                	}catch(Exception ex) {
	                	}
	               	}
					if(interfaceInfo.getOperationalStatus() != null) {
	                	try{
	                		oldIf.setOperationalStatus(interfaceInfo.getOperationalStatus());
	                	}catch(Exception ex) {
	                	}
	               	}
					try{
						oldIf.setMtu(interfaceInfo.getMtu());
					}catch(Exception ex){}
					
					try{
						oldIf.setInterfaceType(interfaceInfo.getInterfaceType());
					}catch(Exception ex){}
					try{
						oldIf.setDescription(interfaceInfo.getDescription());
					}catch(Exception ex){}
					try{
						oldIf.setInterfaceMTU(interfaceInfo.getInterfaceMTU());
					}catch(Exception ex){}
					try{
						oldIf.setMacAddress(interfaceInfo.getMacAddress());
					}catch(Exception ex){}
	            	
					
					updatedIfs.add(oldIf);
					updatedFlags.put(oldIf, true);
					
				}else{
					// An unmatched interface is linked to the node, so it is saved as belonging to
					// this node.
					updatedIfs.add(interfaceInfo);
					interfaceInfo.setNodeinfo(node);
				}
				
			}
			//过滤已删除的串口
			for (NodeInterface interfaceInfo : oldIfs)
			{
				// The flag map is keyed by the old interface objects themselves, so an old
				// interface is kept only if it was matched above.
				if(!updatedFlags.containsKey(interfaceInfo)){
					removedIfs.add(interfaceInfo);
				}
			}
			if(removedIfs != null && removedIfs.size() > 0){
				for (NodeInterface interfaceInfo : removedIfs)
				{
					oldIfs.remove(interfaceInfo);
				}
			}
			// The node's set is replaced by the merged set before saving. removedIfs tells the
			// service which rows to delete.
			node.setNodeinterfaces(updatedIfs);
		
			try {
	            	getNodeService().updateNodeInterfaces(node, removedIfs);
				} catch (Exception ex) {
					log.error(ex);
				}
		}else{
			getNodeService().removeDeviceInterface(node.getNodeId());
		}
   }

	/**
	 * Returns the first interface whose index equals the given one. Every interface in the set
	 * must have a non-null index.
	 */
	public static NodeInterface interfaceExist(Set<NodeInterface> ifs, NodeInterface ifInfo) {
		NodeInterface interfaceInfo;
		for (Iterator iterator = ifs.iterator(); iterator.hasNext();) {
			interfaceInfo = (NodeInterface) iterator.next();
			if (interfaceInfo.getInterfaceIndex().equals(ifInfo.getInterfaceIndex())){
				return interfaceInfo;
			}
		}
		return null;
	}
	
	/**
	 * Returns the first entry with an equal key code, or null. The entries in the set need
	 * non-null key codes.
	 */
	public static NodeExtend extendExist(Set<NodeExtend> ifs, NodeExtend ifInfo) {
		NodeExtend extendIndo;
		for (Iterator iterator = ifs.iterator(); iterator.hasNext();) {
			extendIndo = (NodeExtend) iterator.next();
			if (extendIndo.getKeyCode().equals(ifInfo.getKeyCode())){
				return extendIndo;
			}
		}
		return null;
	}

   /**
    * Updates one interface from a NodeInterface, matched by index on the cached node. When there
    * is no match, the interface is linked to the node, saved and added to the set.
    */
   public synchronized void changeNodeInterface2(NodeInterface newIfInfo, NodeInfo node) {
   	if(newIfInfo == null || node == null) {
   		return;
   	}
       	
   		NodeInfo oldNode = this.getNode(node.getNodeId());
       	if(oldNode == null){
       		return;
       	}
       	
       	Set<NodeInterface> ifs = oldNode.getNodeinterfaces();
       	// When the cached node has no interface set, a new set is attached to the node argument,
       	// and an unmatched interface is added to that set.
       	if(ifs == null){
			ifs = new HashSet<NodeInterface>();
			node.setNodeinterfaces(ifs);
       	}
       	
       	NodeInterface oldIf = null;
       	
       	if(ifs != null) {
           	for(NodeInterface interfaceInfo : ifs) {
               	if(interfaceInfo.getInterfaceIndex().equals(newIfInfo.getInterfaceIndex())) {
                   	oldIf = interfaceInfo;
                       break;
               	}
           	}
           	if(oldIf != null){
            	// Only non-null speed, status and operational status are copied. The name and
            	// other fields are kept.
            	if(newIfInfo.getSpeed() != null) {
                	try{
        	    		oldIf.setSpeed(newIfInfo.getSpeed());
                	}catch(Exception ex) {
                	}
               	}
            	
            	if(newIfInfo.getStatus() != null) {
                	try{
                		oldIf.setStatus(newIfInfo.getStatus());
                	}catch(Exception ex) {
                	}
               	}
            	if(newIfInfo.getOperationalStatus() != null) {
                	try{
                		oldIf.setOperationalStatus(newIfInfo.getOperationalStatus());
                	}catch(Exception ex) {
                	}
               	}
            	
               	try {
            		this.getNodeService().updateNodeInterface(oldIf);
           		} catch (Exception ex) {
               		log.error(ex);
           		}
           	}else{
           		// The new interface is added to the in-memory set only after the save succeeds.
           		try {
           			newIfInfo.setNodeinfo(node);
           			this.getNodeService().updateNodeInterface(newIfInfo);
           			ifs.add(newIfInfo);
           		} catch (Exception ex) {
               		log.error(ex);
           		}
           	}
       	}
   }

	/**
	 * 待确认设备存在则将原设备状态修改为Unknown状态
	 */
	public synchronized void checkUnownDevice(NodeInfo node) {
		// Finds cached nodes that share this node's IP but have a different MAC, and marks each
		// one with status "2" and IP "Unknown" in the database. The node itself must have a MAC
		// and a usable IP; otherwise nothing happens.
		if(node != null){
			String ip = node.getIpAddress();
			String newMac = node.getMacAddress();
			String oldMac = null;
			
			if(StringUtils.isEmpty(newMac)){return;}
			
			// An IP that is null, blank or already "Unknown", ignoring case, cannot identify a
			// conflict.
			if((ip == null) || (ip.trim().equals("")) || (ip.trim().equalsIgnoreCase("unknown")))
			{
				return;
			}
			
			Collection<NodeInfo> oldNodes = HHNEConnection.getInstance().getNodesByIP(ip);
			if(oldNodes != null && oldNodes.size() > 0){
				for(NodeInfo oldNode:oldNodes){
					if(oldNode == null) {continue;}
					// A node with the same MAC is treated as the same device and left alone. This
					// also skips the node itself when it is already cached.
					if(node.getMacAddress().equals(oldNode.getMacAddress())) {
						continue;
					}
					
					//同为dummy设备则继续
					oldMac = oldNode.getMacAddress();
					// Two MACs longer than 15 characters that share their first 15 characters,
					// ignoring case, are not treated as a conflict. For example, two 17-character
					// MACs that differ only in their last two characters are both left unchanged.
					if(oldMac!=null&&newMac!=null&&oldMac.length()>15&&newMac.length()>15&&oldMac.substring(0, 15).equalsIgnoreCase(newMac.substring(0, 15))) {continue;}
					
					log.info("New Node : ");
					log.info(node.toDataString());
					log.info(node.toDataCredentialString());
					
					// The cached object is changed in place before the database update, so memory
					// shows status "2" even if that update fails.
					oldNode.setStatus("2");
					oldNode.setIpAddress("Unknown");
					try {
						this.getNodeService().updateNodeInfo(oldNode,null);
						log.info("Old Node : ");
						log.info(oldNode.toDataString());
						log.info(oldNode.toDataCredentialString());
					} catch (Exception ex) {
						log.error(ex);
					}
				}
			}else{
				return;
			}
		}
	}
    /**
    * Collect device real time values and generate corresponding alarms.
    * 
    */
    public static void refreshNodeInfo(NodeInfo nodeInfo) {
    	// Status alarms are enabled by default.
    	refreshNodeInfo(nodeInfo, true);
    }
    
    public static void refreshNodeInfo(NodeInfo nodeInfo, boolean enableStatusAlarm) {
       try{
           // The service fills in the real-time values and returns 1 or 0, which is treated as
           // reachable or not.
           int realTime = getNodeService().setRealTimeValue(nodeInfo);
           
           if("1".equals(nodeInfo.getSupportType()) && enableStatusAlarm) {
	           // Only for support type "1" with alarms enabled. A 1 while the status is "0" brings
	           // the node up, and a 0 while it is "1" takes it down, both through
	           // changeNodeStatus. Any other combination leaves the status alone.
	           if(realTime==1 && "0".equals(nodeInfo.getStatus())) {
	               HHNEConnection.getInstance().changeNodeStatus(nodeInfo,"1");
	           }else if(realTime==0 && "1".equals(nodeInfo.getStatus())) {
	               HHNEConnection.getInstance().changeNodeStatus(nodeInfo,"0");
	           }
           }
       }catch(Throwable ex) {
    	   if(PropertiesUtils.getSystemDebug()) {ex.printStackTrace();}
          log.error(ex);
       }
    }

    /**
	 * Replace the stack members of a node
	 * 
	 * @param nodeId
	 * @param list
	 */
	public void updateNodeStack(Long nodeId, List<NodeStack> list) {
		// A null or empty list clears the existing stack set in place. Anything else replaces it
		// with a new set, so duplicate entries in the list collapse according to NodeStack
		// equality. A node that is not cached throws inside the try, and the error is only logged.
		try {
			NodeInfo node = this.getNode(nodeId);
			if (list == null || list.size() == 0) {
				node.getNodestacks().clear();
			} else {
				node.setNodestacks(new HashSet<NodeStack>(list));
			}
			nodeService.updateNodeStack(node);
		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			log.error(ex);
		}
	}
}
