/*
 * Discovers one access point by IP over SNMP and builds a populated NodeInfo from what it reads.
 * It reads system values, merges optional entity inventory, then adds radios, SSIDs, interfaces
 * and network settings on the same session. The caller then gets the NodeInfo. Radio, SSID and
 * entity inventory failures are logged and skipped. Other failures are logged with the IP and
 * rethrown. The session is always closed in the finally block.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap210v2.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap210v2.pm.WirelessRadioCmd;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap210v2.pm.WirelessVapCmd;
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
     * Nine names paired by position with deviceInfoOIDs; macAddress and serial are the two entries
     * beyond those read by DeviceInventoryCommand, and both arrays must change together.
     */
    private static String[] deviceInfoAttrs = new String[] {"sysDesc","sysObjId","sysUpTime","contact","sysName","location","fwVersion","macAddress","serial"};
    private static OID[] deviceInfoOIDs = new OID[] {
        new OID("1.3.6.1.2.1.1.1.0"), new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"), new OID("1.3.6.1.2.1.1.4.0"),
        new OID("1.3.6.1.2.1.1.5.0"), new OID("1.3.6.1.2.1.1.6.0"), new OID("1.3.6.1.4.1.4526.100.7.15.1.3.0"),
        new OID("1.3.6.1.4.1.4526.100.7.15.1.2.0"), new OID("1.3.6.1.4.1.4526.100.7.15.1.16.0")
    };


    /**
     *
     * @param deviceIdentify ip address
     * @param credential snmp
     */
    public static Object discoverSingleDevice(String deviceIdentify, SystemCredential credential, UserInfo user) throws Exception {
        // Without an SNMP credential the method returns null before any network traffic, so
        // callers must handle null as well as exceptions.
        if(credential == null) return null;
        if(!credential.isSNMPCredential()) return null;
        HHSnmpCmdAdapter snmpAdapter = null;
        Map res = null;
        try {
            // A fresh adapter is built from the address and credential because no NodeInfo exists
            // yet; it is closed, not released, in the finally block.
            snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify,SnmpCredential.getSnmpCredential(credential));
            res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
            if(res==null) return null;
            Object timeTick = res.get("sysUpTime");
            if(timeTick !=null && timeTick instanceof TimeTicks)
                res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));

            // Entity inventory is optional: a failure is logged and discovery continues. putAll
            // overwrites any key already read above. The keys hwVersion, swVersion, partNumber and
            // osName are not among deviceInfoAttrs, so they get values only if this map supplies
            // them; otherwise those setters receive null.
            Map inventoryMap = null;
            try {
                inventoryMap = new InventoryOfEntityCommand(snmpAdapter).collect();
                if(inventoryMap!=null) res.putAll(inventoryMap);
            } catch(Exception ex) {
                log.error(ex);
            }

            NodeInfo nodeInfo = new NodeInfo();
            // Each cast assumes the adapter returned a String; any other type throws
            // ClassCastException, which is logged and rethrown by the outer catch.
            nodeInfo.setSysObjID((String)res.get("sysObjId"));
            nodeInfo.setDeviceType("6");
            nodeInfo.setIpAddress(deviceIdentify);
            nodeInfo.setDescription((String)res.get("sysDesc"));
            nodeInfo.setAccountName("admin");
            nodeInfo.setAccountPassword("password");
            nodeInfo.setContact((String)res.get("contact"));
            nodeInfo.setHardwareVersion((String)res.get("hwVersion"));
            nodeInfo.setSoftwareVersion((String)res.get("swVersion"));
            nodeInfo.setFirmwareVersion((String)res.get("fwVersion"));
            nodeInfo.setName((String)res.get("sysName"));
            nodeInfo.setLocation((String)res.get("location"));
            nodeInfo.setStatus("1");
            nodeInfo.setMacAddress((String)res.get("macAddress"));
            nodeInfo.setSerialNumber((String)res.get("serial"));
            nodeInfo.setLastestStart((String)res.get("sysUpTime"));
            nodeInfo.setPartNumber((String)res.get("partNumber"));
            nodeInfo.setOsName((String)res.get("osName"));
            boolean isController = false;
            nodeInfo.setIsClusterController(isController);
            // The adapter implementation is stored as a literal class name, so renaming or moving
            // that class requires changing this string.
            nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.wcap210v2.WCap210v2AdapterImpl");
            nodeInfo.setDiscoverTime(new Date());
            nodeInfo.setSupportType("1");
		    //设置radio,ssid
		    nodeInfo.setApradiointerfaces(getDeviceRadios(snmpAdapter,nodeInfo));
		    nodeInfo.setNodeSsids(getDeviceSsid(snmpAdapter, nodeInfo));
		    // Unlike the radio and SSID helpers, the interface list and network setting calls are
		    // not guarded, so their exceptions abort discovery through the outer catch.
		    nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
            //network setting
		    OID[] oids = new OID[]{
		    	new OID("1.3.6.1.4.1.4526.100.7.15.1.8.0"),
		    	new OID("1.3.6.1.4.1.4526.100.7.15.1.9.0")
		    };
		    // Passes the two network-setting OIDs to CommonCommand, which reads them over the same
		    // open session and applies the results to nodeInfo.
		    CommonCommand.getNetworkSetting(nodeInfo, snmpAdapter, oids);

            return nodeInfo;
        } catch (Exception ex) {
            // The exception is rethrown unchanged after logging, so the caller sees the original
            // cause; the session is still closed in the finally block.
            log.error("discoverSingleDevice error for " + deviceIdentify,ex);
            throw ex;
        } finally {
            if(snmpAdapter != null) snmpAdapter.closeSession();
            snmpAdapter=null;
        }
    }

	//radio
	private static Set<ApRadioInterface> getDeviceRadios(HHSnmpCmdAdapter snmpAdapter,NodeInfo nodeInfo) {
		// The radio table is passed through setRadioEnums before getAPradios builds the radio
		// objects. The HashSet drops entries that compare equal under ApRadioInterface's equals
		// and hashCode.
		Set<ApRadioInterface> listRadios = new HashSet<ApRadioInterface>();
        try {
    	    List<Map> list = snmpAdapter.getTable(WcNetgearColllect.radioAttr210, WirelessRadioCmd.oids);//radio
    	    WcNetgearColllect.setRadioEnums(list);
    	    listRadios.addAll(SetDeviceThinApInfo.getAPradios(list, nodeInfo));
		} catch (Throwable e) {
		    log.error(e);
		}
        return listRadios;
    }

	private static Set<NodeSsid> getDeviceSsid(HHSnmpCmdAdapter snmpAdapter, NodeInfo nodeInfo) {
		Set<NodeSsid> listSsid = new HashSet<NodeSsid>();
        try {
    	    // The VAP table is read with two index names, wlanIndex and vapStIndex, each paired by
    	    // position with the value 2 in the Integer array; setVapEnums runs on the rows before
    	    // getAPssids turns them into NodeSsid objects.
    	    List<Map> list = snmpAdapter.getTable(WcNetgearColllect.vapOtherAttr, WirelessVapCmd.oids,
    		new String[]{"wlanIndex","vapStIndex"},
    		new Integer[]{new Integer(2),new Integer(2)});//ssid
    	    WcNetgearColllect.setVapEnums(list);
    	    listSsid.addAll(SetDeviceThinApInfo.getAPssids(list, nodeInfo));
		} catch (Throwable e) {
		    log.error(e);
		}
		return listSsid;
    }

}
