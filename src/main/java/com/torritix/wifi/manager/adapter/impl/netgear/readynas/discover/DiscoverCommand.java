/*
 * Probes one address over SNMP with a supplied credential and builds a new NodeInfo for a Netgear
 * storage device. It merges system values, a firmware value, entity inventory and IP/MAC data into
 * one map, then copies fields from that map into the node. It then adds interfaces and storage
 * space from the same session. Failures in the two inventory sub-collections are only logged, but
 * any other error is logged and rethrown, and the session is closed in every case.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readynas.discover;

import com.torritix.wifi.manager.adapter.impl.standard.InterfaceIPMACCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceInventoryCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InventoryOfEntityCommand;
import com.torritix.wifi.manager.adapter.mo.SnmpCredential;
import com.torritix.wifi.manager.business.discover.GetStorageDeviceModel;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class DiscoverCommand
{
    private  static  Logger log = Logger.getLogger(DiscoverCommand.class);

    /**
     * The seventh name pairs with the seventh OID, the only one outside the system group; the two
     * arrays are matched by index.
     */
    private static String[] deviceInfoAttrs =
            new String[] { "sysDesc", "sysObjId", "sysUpTime", "contact",
                    "sysName", "location","fwVersion" };

    private static OID[] deviceInfoOIDs =
            new OID[] { new OID("1.3.6.1.2.1.1.1.0"),
                    new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"),
                    new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"),
                    new OID("1.3.6.1.2.1.1.6.0"),new OID("1.3.6.1.4.1.4526.22.1.0")};

    /**
     * Without a credential, or with one that is not SNMP, it returns null before any network call.
     */
    public static  Object discoverSingleDevice(String deviceIdentify, SystemCredential credential, UserInfo user) throws Exception {
        if(credential ==null){
            return null;
        }
        if(!credential.isSNMPCredential()){
            return null;
        }

        HHSnmpCmdAdapter snmpAdapter = null;
        Map res =null;
        try {
            // The adapter is built directly from the address and the converted credential, and all
            // later steps reuse this one session.
            snmpAdapter =new HHSnmpCmdAdapter(deviceIdentify, SnmpCredential.getSnmpCredential(credential));
            res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
            // A null reply ends discovery with null; the finally block still closes the session.
            if (res == null) {
                return null;
            }
            Object timeTick = res.get("sysUpTime");
            if (timeTick != null && timeTick instanceof TimeTicks) {
                res.put("sysUpTime", SnmpCommandUtil
                        .convertTimeTickets((TimeTicks)timeTick));
            }

            timeTick = res.get("lastChange");
            if (timeTick != null && timeTick instanceof TimeTicks) {
                res.put("lastChange", SnmpCommandUtil
                        .convertTimeTickets((TimeTicks)timeTick));
            }


            //获取实体信息
            Map inventoryMap = null;
            try
            {
                InventoryOfEntityCommand entityCmd = new InventoryOfEntityCommand(snmpAdapter);
                inventoryMap = entityCmd.collect();
                if (inventoryMap != null) {
                    // putAll overwrites keys that already exist, so inventory values replace
                    // system values with the same name, and IP/MAC values applied next replace
                    // both.
                    res.putAll(inventoryMap);
                }
            }
            catch(Exception ex)
            {
                //获取失败，打印日志，但不影响下面的采集
                log.error(ex);
            }
            //获取IP和MAC
            try
            {
                // This step runs even if the entity step above failed, because each has its own
                // catch.
                InterfaceIPMACCommand ipmacCommand = new InterfaceIPMACCommand(snmpAdapter,deviceIdentify);
                inventoryMap = ipmacCommand.collect();
                if (inventoryMap != null) {
                    res.putAll(inventoryMap);
                }
            }
            catch(Exception ex)
            {
               //获取失败，打印日志，但不影响下面的采集
                log.error(ex);
            }

            //其它数据的处理
            NodeInfo nodeInfo =new NodeInfo();

            // Each value is cast to String, so a non-String value throws ClassCastException, which
            // is logged and rethrown below; a key that no step filled gives null to the setter.
            nodeInfo.setSysObjID((String)res.get("sysObjId"));
            // Device type, account fields, vendor, status and support type are fixed literals, not
            // read from the device or the credential.
            nodeInfo.setDeviceType("7");
            nodeInfo.setIpAddress(deviceIdentify);
            nodeInfo.setDescription((String)res.get("sysDesc"));
            nodeInfo.setAccountName("admin");
            nodeInfo.setAccountPassword("password");
            nodeInfo.setVendor("Netgear");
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
            boolean isController =false;
            nodeInfo.setIsClusterController(isController);
            // The adapter class is stored by its fully qualified name, so renaming or moving that
            // class means this string must change too.
            nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.readynas.StorageAdapterImpl");
            nodeInfo.setDiscoverTime(new Date());
            nodeInfo.setSupportType("1");
            //获取接口
            nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
            //获取存储资源
            GetStorageDeviceModel.setStorageSpace(snmpAdapter,nodeInfo);

            return nodeInfo;
        } catch (Exception ex) {
            log.error("discoverSingleDevice error for "+deviceIdentify,ex);
            throw ex;
        }finally {
            if(snmpAdapter!=null){
                // Closing here covers success, the early null return and the rethrown exception
                // alike.
                snmpAdapter.closeSession();
            }
            snmpAdapter =null;
        }
    }
}
