/*
 * Probes one address over SNMP during discovery and builds a new NodeInfo, or returns null when no
 * SNMP credential is given or the system-group read returns nothing. discoverSingleDevice opens
 * its own adapter, reads the system scalars, then merges a MAC, entity inventory, an optional
 * interface-based MAC and an sFlow check into one result map that feeds the NodeInfo setters.
 * Those optional steps log and skip their own failures; later steps are unguarded and abort the
 * whole discovery.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.common.StatckSwitchUnitCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceIPMACCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceInventoryCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InventoryOfEntityCommand;
import com.torritix.wifi.manager.adapter.mo.SnmpCredential;
import com.torritix.wifi.manager.business.networktool.NetworkCmd;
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

/**
 * used in discover module
 */
public class DiscoverCommand {

    private static Logger log = Logger.getLogger(DiscoverCommand.class);

    /**
     * Keys paired by index with deviceInfoOIDs, the standard MIB-II system scalars; the same list
     * is declared separately in DeviceInventoryCommand, so a change here does not reach that
     * class.
     */
    private static String[] deviceInfoAttrs = { "sysDesc", "sysObjId", "sysUpTime", "contact", "sysName", "location" };
    private static OID[] deviceInfoOIDs = { new OID("1.3.6.1.2.1.1.1.0"), new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"),
            new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"), new OID("1.3.6.1.2.1.1.6.0") };

    public static Object discoverSingleDevice(String deviceIdentify, SystemCredential credential, UserInfo user) throws Exception {
        //if the credential is not snmp forbid the discover
        if (null == credential) {
            return null;
        }

        // Checked after the null test so isSNMPCredential is never called on null; a non-SNMP
        // credential ends discovery with null rather than an error.
        if (!credential.isSNMPCredential()) {
            return null;
        }

        HHSnmpCmdAdapter snmpAdapter = null;
        Map res = null;
        try {
            snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify, SnmpCredential.getSnmpCredential(credential));

            res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);

            if (null == res) {
                return null;
            }

            Object timeTick = res.get("sysUpTime");
            if (timeTick != null && timeTick instanceof TimeTicks) {
                res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
            }
            timeTick = res.get("lastChange");
            if (timeTick != null && timeTick instanceof TimeTicks) {
                res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
            }

            //get mac address

            String mac = null;
            try {
                // Device MAC read from a single enterprise scalar; remove takes the value out of
                // the small map instead of merging it, so only a validated, trimmed MAC reaches
                // res.
                Map macInfo = snmpAdapter.get("macAddress", new OID("1.3.6.1.4.1.4526.10.1.1.1.9.0"));
                if (macInfo != null) {
                    mac = (String) macInfo.remove("macAddress");
                }
            } catch (Exception ex) {
                log.error(ex);
            }
            // mac is reset to null when missing or rejected by isValidMac, and that null is what
            // triggers the interface-based fallback below.
            if (mac != null && NetworkCmd.isValidMac(mac.trim())) {
                res.put("macAddress", mac.trim());
            } else {
                mac = null;
            }

            Map inventoryMap = null;
            try {
                inventoryMap = new InventoryOfEntityCommand(snmpAdapter).collect();
                if (inventoryMap != null) {
                    // putAll overwrites any key already in res, so inventory values replace
                    // same-named earlier values if the command returns them.
                    res.putAll(inventoryMap);
                }
            } catch (Exception ex) {
                log.error(ex);
            }

            //get macaddress from interface 
            if (mac == null) {
                try {
                    inventoryMap = new InterfaceIPMACCommand(snmpAdapter, deviceIdentify).collect();
                    if (inventoryMap != null) {
                        res.putAll(inventoryMap);
                    }
                } catch (Exception ex) {
                    log.error(ex);
                }
            }

        
            //sFlow_Support
            boolean sFlow_Support = false;
            try {
                Map sflowInfo = snmpAdapter.get("sflow_support", new OID("1.3.6.1.4.1.14706.1.1.1.0"));
                // Support is inferred from presence alone: any non-null value whose trimmed text
                // is non-empty counts, whatever that value is.
                if (sflowInfo != null && sflowInfo.get("sflow_support") != null && !sflowInfo.get("sflow_support").toString().trim().equals("")) {
                    sFlow_Support = true;
                }
            } catch (Exception ex) {
                log.error(ex);
            }
            
            NodeInfo nodeInfo = new NodeInfo();
            if (sFlow_Support ){
                nodeInfo.setsFlowSupport(1);
            }
            // Each cast below throws ClassCastException if the map holds a non-String under that
            // key; the outer catch logs and rethrows it, so discovery fails instead of leaving the
            // field empty. A missing key just gives a null field.
            nodeInfo.setSysObjID((String) res.get("sysObjId"));
            nodeInfo.setDeviceType("4");
            nodeInfo.setIpAddress(deviceIdentify);
            nodeInfo.setDescription((String) res.get("sysDesc"));
            nodeInfo.setContact((String) res.get("contact")); //contact
            nodeInfo.setHardwareVersion((String) res.get("hwVersion"));
            nodeInfo.setSoftwareVersion((String) res.get("swVersion"));
            nodeInfo.setFirmwareVersion((String) res.get("fwVersion"));
            nodeInfo.setName((String) res.get("sysName"));
            nodeInfo.setLocation((String) res.get("location"));
            nodeInfo.setStatus("1");
            nodeInfo.setMacAddress((String) res.get("macAddress"));
            nodeInfo.setSerialNumber((String) res.get("serial"));

            nodeInfo.setLastChange((String) res.get("lastChange"));
            nodeInfo.setLastestStart((String) res.get("sysUpTime")); //sysupTime
            nodeInfo.setPartNumber((String) res.get("partNumber"));
            
          
            
            nodeInfo.setOsName((String) res.get("osName"));
            nodeInfo.setSysDescription((String) res.get("sysDesc"));
            nodeInfo.setSysContact((String) res.get("contact"));
            nodeInfo.setSysName((String) res.get("sysName"));
            nodeInfo.setSysLocation((String) res.get("location"));
            
            boolean isController = false;
           
            nodeInfo.setIsClusterController(isController);
            // The adapter class is stored as a plain string, so the compiler does not check it
            // against a renamed or moved class.
            nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.mmi10.MMI10AdapterImpl");

            nodeInfo.setDiscoverTime(new Date());
            nodeInfo.setSupportType("1");
   
            //get the interface list from switch 
            nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
            //get the stack unit info of the switch

            nodeInfo.setNodestacks(new StatckSwitchUnitCommand(snmpAdapter, "Managed_Switch").collect());
            //get the network config data from node
            CommonCommand.getNetworkSetting(nodeInfo, snmpAdapter, new OID[] { new OID("1.3.6.1.4.1.4526.10.1.2.3.2" + ".0"),
                    new OID("1.3.6.1.4.1.4526.10.1.2.3.3" + ".0") });
            return nodeInfo;
        } catch (Exception ex) {
            log.error("discoverSingleDevice error for " + deviceIdentify, ex);
            // The error is logged with the address and rethrown, so callers see the original
            // exception; null is returned only for the credential and empty-read cases.
            throw ex;
        } finally {
            if (snmpAdapter != null) {
                // The null check covers a constructor that threw before snmpAdapter was assigned.
                snmpAdapter.closeSession();
            }
            snmpAdapter = null;
        }
    }
}
