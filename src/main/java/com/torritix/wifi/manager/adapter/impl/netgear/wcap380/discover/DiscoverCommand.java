/*
 * Discovers one access point by SNMP and builds a NodeInfo that describes it. discoverSingleDevice
 * opens its own adapter from the given credential, reads the scalar identity values and merges in
 * entity inventory. It then fills radios, SSIDs, interfaces and network settings through helpers
 * that share the same open session. The radio and SSID helpers catch their own errors and return
 * empty sets, so a device without those tables is still discovered. A failure in the main read is
 * logged and rethrown, and the session is closed in every case.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap380.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap660.pm.WirelessRadioCmd;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap660.pm.WirelessVapCmd;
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

public class DiscoverCommand {
    private static Logger log = Logger.getLogger(DiscoverCommand.class);
    /**
     * Names are matched by position with deviceInfoOIDs; unlike the collection command's list,
     * this one adds macAddress at the end together with its OID.
     */
    private static String[] deviceInfoAttrs = {"sysDesc", "sysObjId",
            "sysUpTime", "contact", "sysName", "location", "fwVersion", "hwVersion", "serial", "macAddress"};
    private static OID[] deviceInfoOIDs = {new OID("1.3.6.1.2.1.1.1.0"),
            new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"),
            new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"), new OID("1.3.6.1.2.1.1.6.0"),
            new OID("1.3.6.1.4.1.4526.100.7.14.1.3.0"), new OID("1.3.6.1.4.1.4526.100.7.14.1.17.0"), new OID("1.3.6.1.4.1.4526.100.7.14.1.18.0"), new OID("1.3.6.1.4.1.4526.100.7.14.1.2.0")};

    /**
     * Returns null without contacting the device when the credential is null or is not an SNMP
     * credential, and also when the scalar get yields null.
     */
    public static Object discoverSingleDevice(String deviceIdentify,
                                              SystemCredential credential, UserInfo user) throws Exception {
        if (credential == null) {
            return null;
        }
        if (!credential.isSNMPCredential()) {
            return null;
        }

        HHSnmpCmdAdapter snmpAdapter = null;
        Map res = null;
        try {
            snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify, SnmpCredential.getSnmpCredential(credential));
            res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
            if (res == null) {
                return null;
            } else {
                Object timeTick = res.get("sysUpTime");
                if (timeTick != null && timeTick instanceof TimeTicks) {
                    res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
                }

                Map inventoryMap = null;
                try {
                    // Entity inventory is merged after the scalar read, so any key it shares with
                    // the first result overwrites it; if it fails, the error is only logged and
                    // discovery goes on with the scalar values.
                    inventoryMap = new InventoryOfEntityCommand(snmpAdapter).collect();
                    if (inventoryMap != null) {
                        res.putAll(inventoryMap);
                    }
                } catch (Exception ex) {
                    log.error(ex);
                }

                // Keys such as swVersion, partNumber and osName are not in deviceInfoAttrs, so
                // they are set only when the entity inventory supplied them and are null
                // otherwise.
                NodeInfo nodeInfo = new NodeInfo();
                // 设置nodeInfo的属性,包括节点的接口，SSID，Radio

                nodeInfo.setSysObjID((String) res.get("sysObjId"));
                nodeInfo.setDeviceType("6");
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
                // sysUpTime holds the converted form from the step above when the device returned
                // TimeTicks.
                nodeInfo.setLastestStart((String) res.get("sysUpTime"));
                nodeInfo.setPartNumber((String) res.get("partNumber"));
                nodeInfo.setOsName((String) res.get("osName"));
                boolean isController = false;
                nodeInfo.setIsClusterController(isController);
                nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.wcap380.WCap380AdapterImpl");
                nodeInfo.setDiscoverTime(new Date());
                nodeInfo.setSupportType("1");
                //get radios
                nodeInfo.setApradiointerfaces(getDeviceRadios(snmpAdapter, nodeInfo));
                // get ssid
                nodeInfo.setNodeSsids(getDeviceSsid(snmpAdapter, nodeInfo));
                //get interfaces
                nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
                //get network setting info
                CommonCommand.getNetworkSetting(nodeInfo, snmpAdapter,
                        new OID[]{new OID("1.3.6.1.4.1.4526.100.7.14.1.8.0"), new OID("1.3.6.1.4.1.4526.100.7.14.1.9.0")});
                return nodeInfo;
            }
        } catch (Exception ex) {
            log.error("discoverSingleDevice error for " + deviceIdentify, ex);
            // Rethrowing after logging lets the caller see the failure, and the finally block
            // still closes the session.
            throw ex;
        } finally {
            if (snmpAdapter != null) {
                // The session belongs to the adapter built at the top of this method and is
                // closed, not released, on every path.
                snmpAdapter.closeSession();
            }
            snmpAdapter = null;
        }
    }

    /**
     * Fetches the radio table and passes its rows to WcNetgearColllect.setRadioEnums before
     * turning them into ApRadioInterface entries tied to nodeInfo. Any Throwable, including an
     * Error, is logged and yields an empty set.
     */
    private static Set<ApRadioInterface> getDeviceRadios(HHSnmpCmdAdapter snmpAdapter, NodeInfo nodeInfo) {
        Set<ApRadioInterface> listRadios = new HashSet<ApRadioInterface>();
        try {
            List<Map> list = snmpAdapter.getTable(WcNetgearColllect.radioAttrOther, WirelessRadioCmd.oids);
            WcNetgearColllect.setRadioEnums(list);
            listRadios.addAll(SetDeviceThinApInfo.getAPradios(list, nodeInfo));
        } catch (Throwable e) {
            log.error(e);
        }
        return listRadios;
    }

    /**
     * Follows the same flow as getDeviceRadios for the VAP table, but also passes two index names,
     * wlanIndex and vapStIndex, each paired with 2 in the getTable call; a failure also yields an
     * empty set and does not stop discovery.
     */
    private static Set<NodeSsid> getDeviceSsid(HHSnmpCmdAdapter snmpAdapter, NodeInfo nodeInfo) {
        Set<NodeSsid> listSsid = new HashSet<NodeSsid>();
        try {
            List<Map> list = snmpAdapter.getTable(WcNetgearColllect.vapOtherAttr, WirelessVapCmd.oids, new String[]{"wlanIndex", "vapStIndex"}, new Integer[]{new Integer(2), new Integer(2)});
            WcNetgearColllect.setVapEnums(list);
            listSsid.addAll(SetDeviceThinApInfo.getAPssids(list, nodeInfo));
        } catch (Throwable e) {
            log.error(e);
        }
        return listSsid;
    }
}
