/*
 * Discovers one device by its IP over SNMP and builds a NodeInfo for it. discoverSingleDevice
 * opens its own HHSnmpCmdAdapter from the SNMP form of the given credential and reads the six
 * system-group values. It then merges in entity inventory and interface IP/MAC data, fills the
 * NodeInfo from the merged map, and attaches interfaces, stack units and network settings read
 * through the same adapter. A missing or non-SNMP credential, or an empty first read, gives null.
 * Other failures are logged and rethrown, and the session is closed once it has been opened.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi4.discover;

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
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

/**
 * This is the command class for general network device discovery.
 *
 */
public class DiscoverCommand
{

    private static Logger log = Logger.getLogger(DiscoverCommand.class);

    /**
     * Each name keys the value read from the OID at the same index in deviceInfoOIDs, so both
     * arrays must stay aligned.
     */
    private static String[] deviceInfoAttrs = new String[] { "sysDesc", "sysObjId", "sysUpTime", "contact", "sysName",
            "location" };

    private static OID[] deviceInfoOIDs = new OID[] { new OID("1.3.6.1.2.1.1.1.0"),
            new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"),
            new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"),
            new OID("1.3.6.1.2.1.1.6.0") };

    /**
     * the flow of single device discover
     *
     * @param deviceIdentify the ip address of the device to be discovered
     * @param credential the credential that can be used to login to device.
     * @param user User
     * @return Object
     */
    public static Object discoverSingleDevice(String deviceIdentify, SystemCredential credential,
            UserInfo user) throws Exception
    {
        // Only SNMP credentials are handled. A null or non-SNMP credential ends discovery with
        // null before any network traffic.
        if (credential == null)
        {
            return null;
        }
        if (!credential.isSNMPCredential())
        {
            return null;
        }
        HHSnmpCmdAdapter snmpAdapter = null;
        Map res = null;
        NodeInfo nodeInfo = null;
        try
        {
            // The adapter is built from the raw IP and credential rather than a stored node. This
            // method owns it and closes it in the finally block.
            snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify,
                    SnmpCredential.getSnmpCredential(credential));
            res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
            if (res == null)
            {
                return null;
            }
            // Tick values are converted here, before the inventory maps are merged in below.
            Object timeTick = res.get("sysUpTime");
            if (timeTick != null && timeTick instanceof TimeTicks)
            {
                res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
            }

            timeTick = res.get("lastChange");
            if (timeTick != null && timeTick instanceof TimeTicks)
            {
                res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
            }
            Map inventoryMap = null;
            // Entity inventory is best effort. A failure is logged and discovery continues with
            // the system values alone. Non-null results are merged with putAll, so their keys
            // overwrite earlier values of the same name.
            try
            {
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
            try
            {
                // The same best-effort rule applies to interface IP and MAC data, which reuses
                // inventoryMap and merges over everything read so far.
                inventoryMap =
                        new InterfaceIPMACCommand(snmpAdapter, deviceIdentify).collect();
                if (inventoryMap != null)
                {
                    res.putAll(inventoryMap);
                }
            }
            catch (Exception ex)
            {
                log.error(ex);
            }

            // Fields are filled from the merged map by key, and a key that no read supplied leaves
            // its field null. The casts expect String values: a non-String value under a key
            // throws ClassCastException, which the outer catch logs and rethrows.
            nodeInfo = new NodeInfo();
            nodeInfo.setSysObjID((String) res.get("sysObjId"));
            nodeInfo.setDeviceType("4");

            nodeInfo.setIpAddress(deviceIdentify);
            nodeInfo.setDescription((String) res.get("sysDesc"));
            nodeInfo.setAccountName("admin");
            nodeInfo.setAccountPassword("password");
            nodeInfo.setContact((String) res.get("contact"));
            nodeInfo.setHardwareVersion((String) res.get("hwVersion"));
            nodeInfo.setSoftwareVersion((String) res.get("swVersion"));
            nodeInfo.setFirmwareVersion((String) res.get("fwVersion"));

            nodeInfo.setName((String) res.get("sysName"));
            nodeInfo.setLocation((String) res.get("location"));
            nodeInfo.setStatus("1");
            nodeInfo.setMacAddress((String) res.get("macAddress"));
            nodeInfo.setSerialNumber((String) res.get("serial"));
            nodeInfo.setLastChange((String) res.get("lastChange"));
            nodeInfo.setLastestStart((String) res.get("sysUpTime"));
            nodeInfo.setPartNumber((String) res.get("partNumber"));
            nodeInfo.setOsName((String) res.get("osName"));

            boolean isController = false;
            nodeInfo.setIsClusterController(isController);
            nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.smi4.SMI4AdapterImpl");
            nodeInfo.setDiscoverTime(new Date());
            nodeInfo.setSysDescription((String) res.get("sysDesc"));
            nodeInfo.setSysContact((String) res.get("contact"));
            nodeInfo.setSysName((String) res.get("sysName"));
            nodeInfo.setSysLocation((String) res.get("location"));

            nodeInfo.setSupportType("1");
            // Unlike the two merges above, the interface, stack and network-setting reads are not
            // guarded individually. A failure in any of them aborts discovery through the outer
            // catch.
            nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));

            nodeInfo.setNodestacks(
                    new StatckSwitchUnitCommand(snmpAdapter, "Smart_Switch")
                            .collect());

            // Network settings are written directly into nodeInfo from the two given OIDs.
            CommonCommand.getNetworkSetting(nodeInfo, snmpAdapter,
                    new OID[] { new OID("1.3.6.1.4.1.4526.11.1.2.3.2.0"),
                            new OID("1.3.6.1.4.1.4526.11.1.2.3.3.0") });

            return nodeInfo;
        }
        catch (Exception ex)
        {
            // Errors are logged with the device IP and rethrown, so callers see the failure rather
            // than null.
            log.error("discoverSingleDevice error for " + deviceIdentify, ex);
            throw ex;
        }
        finally
        {
            // The adapter is closed whether discovery returned or threw. It stays null if its
            // constructor failed, hence the guard.
            if (snmpAdapter != null)
            {
                snmpAdapter.closeSession();
            }
            snmpAdapter = null;
        }
    }
}
