/*
 * Discovers one device over SNMP and writes what it finds onto the node's NodeInfo, which getAll
 * returns. discoverSingleDevice reads six system scalars, then merges in results from
 * InventoryOfEntityCommand and InterfaceIPMACCommand, which share the same adapter. It then sets
 * the node's fields from the merged map. A failure in either sub-collection or in the MAC lookup
 * is logged and skipped, while a failure of the base read is logged and rethrown. The adapter's
 * session is released on every exit.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.config;

import com.torritix.wifi.manager.adapter.impl.standard.Dot1qTpFdbCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceIPMACCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InventoryOfEntityCommand;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class NESyncCommand extends ConfigCMD {
    private static Logger log = Logger.getLogger(NESyncCommand.class);
    
    
    /**
     * Names paired with deviceInfoOIDs by position; they become the keys of the result map read
     * below.
     */
    private static String[] deviceInfoAttrs = new String[]{"sysDesc", "sysObjId", "sysUpTime", "contact", "sysName", "location"};
    private static OID[] deviceInfoOIDs = new OID[]{new OID("1.3.6.1.2.1.1.1.0"), new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"), new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"), new OID("1.3.6.1.2.1.1.6.0")};
    
    
    public static Object discoverSingleDevice(NodeInfo snmpDevice) throws Exception {
		HHSnmpCmdAdapter adapter = null;
		Map res = null;

		try {
	        adapter = getAdapter(snmpDevice);        
			res = adapter.get(deviceInfoAttrs, deviceInfoOIDs);
			// A null base read returns null before any field is set, and the finally block still
			// releases the session.
			if(res == null)
				return null;

			Object timeTick = res.get("sysUpTime");
			// Converting TimeTicks to the String from SnmpCommandUtil.convertTimeTickets matters
			// because setLastChange and setLastestStart cast these values to String, and a
			// TimeTicks there would throw.
			if(timeTick!=null && timeTick instanceof TimeTicks){
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
			}
			
			timeTick = res.get("lastChange");
			if(timeTick!=null && timeTick instanceof TimeTicks){
				res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
			}
			
			Map subResult = null;
			
			try {
				// Sub-results are merged with putAll, so their keys overwrite earlier entries of
				// the same name.
				subResult = new InventoryOfEntityCommand(adapter).collect();
				if(subResult!=null)
					res.putAll(subResult);
			} catch (Exception e) {
			    log.error(e);
			}
			
			try {
				subResult = new InterfaceIPMACCommand(adapter,snmpDevice.getIpAddress()).collect();
				if(subResult!=null)
					res.putAll(subResult);
			} catch (Exception e) {
			    log.error(e);
			}

			// This MAC taken from the merged map is provisional; it is replaced further down
			// whenever the forwarding-table lookup returns a non-null address.
			snmpDevice.setMacAddress((String)res.get("macAddress"));
			snmpDevice.setSysObjID((String)res.get("sysObjId"));
			snmpDevice.setDeviceType("4");   
			log.info("smi2_1:NESyncComman:"+snmpDevice.getIpAddress()+","+snmpDevice.getMacAddress());
			
			snmpDevice.setHardwareVersion((String)res.get("hwVersion"));
			snmpDevice.setSoftwareVersion((String)res.get("swVersion"));
			// The firmware version has to be set before the MAC lookup, because that lookup reads
			// it back from the node.
			snmpDevice.setFirmwareVersion((String)res.get("fwVersion"));
			snmpDevice.setStatus("1");
			snmpDevice.setSerialNumber((String)res.get("serial"));
			snmpDevice.setLastChange(((String)res.get("lastChange")));
			snmpDevice.setLastestStart(((String)res.get("sysUpTime")));
			snmpDevice.setPartNumber((String)res.get("partNumber"));
			
			snmpDevice.setOsName((String)res.get("osName"));
			snmpDevice.setIsClusterController(false);
			snmpDevice.setSysDescription((String)res.get("sysDesc"));
			snmpDevice.setSysContact((String)res.get("contact"));
			snmpDevice.setSysName((String)res.get("sysName"));
			snmpDevice.setSysLocation((String)res.get("location"));
			snmpDevice.setDescription((String)res.get("sysDesc"));
			snmpDevice.setContact((String)res.get("contact"));
			snmpDevice.setName((String)res.get("sysName"));
			snmpDevice.setLocation((String)res.get("location"));
			
			try {
    			String macAddress = null;
    			macAddress = Dot1qTpFdbCommand.getMACAddress(adapter, snmpDevice.getAdapterClass(), snmpDevice.getFirmwareVersion());
    			if(macAddress != null){
                    snmpDevice.setMacAddress(macAddress);
                }
            } catch (Exception e) {
                log.error(e);
            }
            
		} catch(Exception e){
		    log.error(e);
		    throw e;
		} finally {
			if(adapter != null){
				adapter.releaseSession();
			}
		}

		// Returns the same NodeInfo instance it was given, now updated in place.
		return snmpDevice;
    }
    
    
    public NESyncCommand(NodeInfo node) {
        super(node);
    }

    public Object create(Object o) throws Exception {
        return null;
    }

    public Object delete(Object o) throws Exception {
        return null;
    }

    public Object get(Object o) throws Exception {
        return null;
    }

    public Object getAll() throws Exception {
    	 return discoverSingleDevice(node);
    }

    public Object set(Object o) throws Exception {
        return null;
    }
    

}
