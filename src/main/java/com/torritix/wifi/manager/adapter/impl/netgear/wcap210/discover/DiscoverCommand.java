/*
 * Discovers one access point over SNMP and builds a new NodeInfo that describes it.
 * discoverSingleDevice opens its own adapter from the given address and SNMP credential, reads a
 * fixed group of device values, and merges in entity inventory. It then fills the NodeInfo fields
 * and uses the same open session for the radio, SSID, interface and network-setting lookups,
 * closing that session in the finally block. The radio and SSID helpers log and swallow their own
 * errors, while any other failure in the main body is logged and rethrown. A missing or non-SNMP
 * credential, or a null device reply, returns null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap210.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap210.pm.WirelessRadioCmd;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap210.pm.WirelessVapCmd;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceInventoryCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InventoryOfEntityCommand;
import com.torritix.wifi.manager.adapter.impl.standard.discover.SetDeviceThinApInfo;
import com.torritix.wifi.manager.adapter.mo.SnmpCredential;
import com.torritix.wifi.manager.persistent.eo.ApRadioInterface;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeSsid;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class DiscoverCommand
{
    
    private static Logger log = Logger.getLogger(DiscoverCommand.class);
    
    /**
     * The last two names, macAddress and serial, go with the last two OIDs. Each index must line
     * up with deviceInfoOIDs, since both arrays are passed together to get.
     */
    private static String[] deviceInfoAttrs =
        { "sysDesc", "sysObjId", "sysUpTime", "contact", "sysName", "location", "fwVersion","macAddress" ,"serial"};
    
    private static OID[] deviceInfoOIDs = { new OID("1.3.6.1.2.1.1.1.0"), new OID("1.3.6.1.2.1.1.2.0"),
        new OID("1.3.6.1.2.1.1.3.0"), new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"),
        new OID("1.3.6.1.2.1.1.6.0"), new OID("1.3.6.1.4.1.4526.100.7.4.1.3.0"),
        new OID("1.3.6.1.4.1.4526.100.7.4.1.2.0"), new OID("1.3.6.1.4.1.4526.100.7.4.1.16.0") };
    
    public static Object discoverSingleDevice(String deviceIdentify, SystemCredential credential, UserInfo user)
        throws Exception
    {
        // Both credential checks return before an adapter exists, so the finally block has nothing
        // to close.
        if (credential == null)
        {
            return null;
        }
        else if (!credential.isSNMPCredential())
        {
            return null;
        }
        
        HHSnmpCmdAdapter snmpAdapter = null;
        Map res = null;
        try
        {
            // init snmp
            snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify, SnmpCredential.getSnmpCredential(credential));
            res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
            if (res == null)
            {
                return null;
            }
            else
            {
                // change TimeTicks to String
                Object timeTick = res.get("sysUpTime");
                if ((timeTick != null) && (timeTick instanceof TimeTicks))
                {
                    res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
                }
            }
            
            // add entity inventory to res
            Map inventoryMap = null;
            try
            {
                // An inventory failure is logged and not thrown, so discovery goes on with the
                // device values alone. Because putAll runs last, inventory keys overwrite any
                // same-named keys already in res.
                inventoryMap = new InventoryOfEntityCommand(snmpAdapter).collect();
                if (inventoryMap != null)
                {
                    res.putAll(inventoryMap);
                }
            }
            catch (Exception ex)
            {
                log.error(ex);
            }
            
            //set nodeinfo
            NodeInfo nodeInfo = new NodeInfo();
            // Each cast expects a String or null. A value of any other type throws
            // ClassCastException, which the outer catch logs and rethrows.
            nodeInfo.setSysObjID((String)res.get("sysObjId"));
            nodeInfo.setDeviceType("6");
            nodeInfo.setIpAddress(deviceIdentify);
            nodeInfo.setDescription((String)res.get("sysDesc"));
            nodeInfo.setAccountName("admin");
            nodeInfo.setAccountPassword("password");
            nodeInfo.setContact((String)res.get("contact"));
            // hwVersion and swVersion, like partNumber and osName below, are not requested in
            // deviceInfoAttrs. They are filled from the merged entity inventory when it has them.
            nodeInfo.setHardwareVersion((String)res.get("hwVersion"));
            nodeInfo.setSoftwareVersion((String)res.get("swVersion"));
            nodeInfo.setFirmwareVersion((String)res.get("fwVersion"));
            nodeInfo.setName((String)res.get("sysName"));
            nodeInfo.setLocation((String)res.get("location"));
            nodeInfo.setStatus("1");
            nodeInfo.setMacAddress((String)res.get("macAddress"));
            nodeInfo.setSerialNumber((String)res.get("serial"));
            // Holds the converted string when the device returned TimeTicks.
            nodeInfo.setLastestStart((String)res.get("sysUpTime"));
            nodeInfo.setPartNumber((String)res.get("partNumber"));
            nodeInfo.setOsName((String)res.get("osName"));
            boolean isController = false;
            nodeInfo.setIsClusterController(isController);
            nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.wcap210.WCap210AdapterImpl");
            nodeInfo.setDiscoverTime(new Date());
            nodeInfo.setSupportType("1");
            
            //set wireless
            nodeInfo.setApradiointerfaces(getDeviceRadios(snmpAdapter, nodeInfo));
            nodeInfo.setNodeSsids(getDeviceSsid(snmpAdapter, nodeInfo));
            
            // set interfaces
            nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
            
            // network setting
            CommonCommand.getNetworkSetting(nodeInfo, snmpAdapter, new OID[] {new OID("1.3.6.1.4.1.4526.100.7.4.1.8.0"),
                new OID("1.3.6.1.4.1.4526.100.7.4.1.9.0")});
            
            return nodeInfo;
            
        }
        catch (Exception ex)
        {
            log.error("discoverSingleDevice error for " + deviceIdentify, ex);
            // The same exception is rethrown after logging, so callers see the original cause.
            throw ex;
        }
        finally
        {
            if (snmpAdapter != null)
            {
                snmpAdapter.closeSession();
            }
            
            snmpAdapter = null;
        }
    }
    
    /**
     * Reads the radio table, runs setRadioEnums on the rows, then converts them into radio objects
     * for nodeInfo. Elements are added by a single addAll, so any failure before it returns an
     * empty set rather than failing discovery. The catch is on Throwable, so this holds for errors
     * as well as exceptions.
     */
    private static Set<ApRadioInterface> getDeviceRadios(HHSnmpCmdAdapter snmpAdapter, NodeInfo nodeInfo)
    {
        Set<ApRadioInterface> listRadios = new HashSet<ApRadioInterface>();
        try
        {
            @SuppressWarnings("rawtypes")
            List<Map> list = snmpAdapter.getTable(WcNetgearColllect.radioAttr210, WirelessRadioCmd.oids);
            
            // Runs on the raw rows before getAPradios reads them.
            WcNetgearColllect.setRadioEnums(list);
            
            listRadios.addAll(SetDeviceThinApInfo.getAPradios(list, nodeInfo));
        }
        catch (Throwable e)
        {
            log.error(e);
        }
        
        return listRadios;
    }

    /**
     * Same pattern as getDeviceRadios, for the VAP table: the rows get enum handling and are then
     * converted to SSID objects, and any failure before the addAll gives an empty set.
     */
    private static Set<NodeSsid> getDeviceSsid(HHSnmpCmdAdapter snmpAdapter, NodeInfo nodeInfo)
    {
        Set<NodeSsid> listSsid = new HashSet<NodeSsid>();
        try
        {
            @SuppressWarnings("rawtypes")
            List<Map> list =
                snmpAdapter.getTable(WcNetgearColllect.vapOtherAttr,
                    WirelessVapCmd.oids,
                    new String[] { "wlanIndex", "vapStIndex" },
                    new Integer[] { new Integer(2), new Integer(2) });
            
            WcNetgearColllect.setVapEnums(list);
            listSsid.addAll(SetDeviceThinApInfo.getAPssids(list,nodeInfo));
        }
        catch (Throwable e)
        {
            log.error(e);
        }
        
        return listSsid;
    }
}
