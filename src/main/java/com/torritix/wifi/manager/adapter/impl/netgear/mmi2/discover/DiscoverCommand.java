/*
 * Discovers one SNMP device from its address and a system credential, and builds a new NodeInfo
 * for it bound to the MMI2 adapter class. discoverSingleDevice opens its own HHSnmpCmdAdapter
 * session and reads the standard system group. It then merges entity inventory and interface
 * IP/MAC data into the same result map before copying that map into the node. Interfaces, stack
 * units and network settings are read straight into the node over the same session, which is
 * closed in the finally block whatever the outcome.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi2.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.common.StatckSwitchUnitCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceIPMACCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceInventoryCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InventoryOfEntityCommand;
import com.torritix.wifi.manager.adapter.mo.SnmpCredential;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class DiscoverCommand {
    
    private static Logger log=Logger.getLogger(DiscoverCommand.class);

    private static String[] deviceInfoAttrs = {
      "sysDesc",
      "sysObjId",
      "sysUpTime",
      "contact",
      "sysName",
      "location"
    };
    
    /**
     * Indexed in step with deviceInfoAttrs; the name at each position becomes the result-map key
     * for the OID at that position.
     */
    private static OID[] deviceInfoOIDs = {
      new OID("1.3.6.1.2.1.1.1.0"),
        new OID("1.3.6.1.2.1.1.2.0"),
        new OID("1.3.6.1.2.1.1.3.0"),
        new OID("1.3.6.1.2.1.1.4.0"),
        new OID("1.3.6.1.2.1.1.5.0"),
        new OID("1.3.6.1.2.1.1.6.0")
    };
    
    /**
     * 发现一个SNMP设备
     * 1.创建SNMP Session，用此代理来调用设备的标准方法
     * 2.勾取设备的基本信息
     * 3.发现端口/堆叠单元/网络设置
     */
    public static Object discoverSingleDevice(String deviceIdentify,SystemCredential credential,UserInfo user)
    throws Exception{
           
            // A missing credential, or one that is not SNMP, ends discovery with null rather than
            // an exception, so callers must handle both outcomes.
            if(credential==null){
                 return null;
            }
            if(!credential.isSNMPCredential()){
                 return null;
            }
            HHSnmpCmdAdapter snmpAdapter = null;
            Map res = null;
            try{
                 snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify,SnmpCredential.getSnmpCredential(credential));
                 res = snmpAdapter.get(deviceInfoAttrs,deviceInfoOIDs);
                 // No reply to the system-group get means the device is treated as not
                 // discoverable.
                 if(res==null){
                      return null;
                 }
                 
                 Object timeTick = res.get("sysUpTime");
                 if(timeTick!=null&&timeTick instanceof TimeTicks){
                    res.put("sysUpTime",SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
                 }
                 
                 timeTick = res.get("lastChange");
                 if(timeTick!=null&&timeTick instanceof TimeTicks){
                    res.put("lastChange",SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
                 }
                 
                 //查询所有的entity，动态设置hwVersion，macAddress，partNumber，serial等字段
                 Map inventoryMap = null;
                 // Each optional collection step has its own try block, so a failure is logged and
                 // discovery goes on without those keys. putAll lets a later step overwrite keys
                 // set by an earlier one.
                 try{
                    inventoryMap = new InventoryOfEntityCommand(snmpAdapter).collect();
                    if(inventoryMap!=null){
                    	//NETGEAR设备，软硬件版本颠倒，这里需要悬挂一次
                    	Object swVersion = inventoryMap.get("fwVersion");
                    	Object fwVersion = inventoryMap.get("swVersion");
                    	if(fwVersion!=null && !StringUtils.isEmpty(fwVersion.toString())){
                    		inventoryMap.put("fwVersion", fwVersion);
                    	}
                    	inventoryMap.put("swVersion", swVersion);
                        res.putAll(inventoryMap);
                    }
                 }catch(Exception ex){
                     // log.error given only the exception logs its toString and no stack trace.
                     log.error(ex);
                 }
                 //IP/MAC
                 try{
                     inventoryMap = new InterfaceIPMACCommand(snmpAdapter,deviceIdentify).collect();
                     if(inventoryMap!=null){
                       res.putAll(inventoryMap);
                    }
                  }catch(Exception ex){
                     log.error(ex);
                  }
                  boolean sFlow_Support = false;
                  try{
                      // Any non-blank value at this OID marks sFlow as supported; a null map, a
                      // missing key, a blank value or a failed get leaves the flag false and the
                      // node's sFlow field unset.
                      Map sflowInfo = snmpAdapter.get("sflow_support", new OID("1.3.6.1.4.1.14706.1.1.1.0"));
                      if(sflowInfo!=null){
                            if(sflowInfo.get("sflow_support")!=null && !"".equals(sflowInfo.get("sflow_support").toString().trim())){
                                sFlow_Support = true;
                            }
                        }
                  }catch(Exception ex){
                      log.error(ex);
                  }

                  
                  NodeInfo nodeInfo = new NodeInfo();
                  if(sFlow_Support)
                	  nodeInfo.setsFlowSupport(1);
                  // The casts expect string values in the map; a key that no step produced simply
                  // leaves the node field null.
                  nodeInfo.setSysObjID((String)res.get("sysObjId"));
                  nodeInfo.setDeviceType("4");
                  nodeInfo.setIpAddress(deviceIdentify);
                  nodeInfo.setDescription((String)res.get("sysDesc"));
                  nodeInfo.setContact((String)res.get("contact"));
                  nodeInfo.setHardwareVersion((String)res.get("hwVersion"));
                  nodeInfo.setSoftwareVersion((String)res.get("swVersion"));
                  nodeInfo.setFirmwareVersion((String)res.get("fwVersion"));
                  nodeInfo.setName((String)res.get("sysName"));
                  nodeInfo.setLocation((String)res.get("location"));
                  nodeInfo.setStatus("1");
                  nodeInfo.setMacAddress((String)res.get("macAddress"));
                  nodeInfo.setSerialNumber((String)res.get("serial"));
                  nodeInfo.setLastChange((String)res.get("lastChange"));
                  nodeInfo.setLastestStart((String)res.get("sysUpTime"));
                  nodeInfo.setPartNumber((String)res.get("partNumber"));
                  nodeInfo.setOsName((String)res.get("osName"));
                  nodeInfo.setSysDescription((String)res.get("sysDesc"));
                  nodeInfo.setSysContact((String)res.get("contact"));
                  nodeInfo.setSysName((String)res.get("sysName"));
                  nodeInfo.setSysLocation((String)res.get("location"));
                  boolean isController = false;
                  nodeInfo.setIsClusterController(isController);
                  nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.mmi2.MMI2AdapterImpl");
                  nodeInfo.setDiscoverTime(new Date());
                  nodeInfo.setSupportType("1");
                  // These three reads are outside the per-step guards, so a failure here aborts
                  // discovery: it is logged with the device address and rethrown to the caller.
                  nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
                  nodeInfo.setNodestacks(new StatckSwitchUnitCommand(snmpAdapter,"Managed_Switch").collect());
                  CommonCommand.getNetworkSetting(nodeInfo,snmpAdapter,new OID[]{
                          new OID("1.3.6.1.4.1.4526.10.1.2.3.2.0"),
                          new OID("1.3.6.1.4.1.4526.10.1.2.3.3.0")
                  });

                  return nodeInfo;
            }catch(Exception ex){
                 log.error("discoverSingleDevice error for " + deviceIdentify, ex);
                 throw ex;
            }finally{
                 if(snmpAdapter!=null){
                         // closeSession is called on every path, including the early null return
                         // inside the try, so the session opened at the start is handed back
                         // before the method exits.
                         snmpAdapter.closeSession();
                 }
                 snmpAdapter = null;
            }
    }

}
