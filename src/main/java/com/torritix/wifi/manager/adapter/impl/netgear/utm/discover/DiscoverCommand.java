/*
 * Probes one device address with an SNMP credential and builds a NodeInfo describing it.
 * discoverSingleDevice opens its own HHSnmpCmdAdapter and reads nine scalar values. It then merges
 * in maps from InventoryOfEntityCommand and InterfaceIPMACCommand, copies map entries into
 * NodeInfo fields, and attaches the interface list read over the same session. A null or non-SNMP
 * credential, or a null get result, returns null. Other exceptions are logged and rethrown, and
 * the session is closed in every case.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.utm.discover;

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
 * <code>DiscoverCommand</code><br>
 * 
 * Discover a device by its ip address, using an SNMP credential.<br>
 */
public class DiscoverCommand {
	private static Logger log = Logger.getLogger(DiscoverCommand.class);
	/**
	 * Nine names paired by position with the nine OIDs below; the last three land under
	 * deviceModel, serial and fwVersion.
	 */
	private static String[] deviceInfoAttrs = { "sysDesc",
			"sysObjId", "sysUpTime",
			"contact", "sysName",
			"location",
			
			"deviceModel",
			"serial",
			"fwVersion"};

	private static OID[] deviceInfoOIDs = { new OID("1.3.6.1.2.1.1.1.0"),
			new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"),
			new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"),
			new OID("1.3.6.1.2.1.1.6.0"),
			
			new OID("1.3.6.1.4.1.4526.13.1.1.0"),
			new OID("1.3.6.1.4.1.4526.13.1.6.1.1.1.0"),
			new OID("1.3.6.1.4.1.4526.13.1.6.1.1.3.0") };

	public static Object discoverSingleDevice(String deviceIdentify,
			SystemCredential credential, UserInfo user) throws Exception {
		if (credential == null)
			return null;
		if (!credential.isSNMPCredential())
			return null;

		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify,SnmpCredential.getSnmpCredential(credential));
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if (res == null) return null;
			
			// The uptime must be turned into a String here, because it is later cast with (String)
			// for setLastestStart, and a TimeTicks left in the map would throw ClassCastException
			// there.
			Object  timeTick = res.get("sysUpTime");
			if(timeTick!=null && timeTick instanceof TimeTicks){
				res.put("sysUpTime",SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
			}
			timeTick = res.get("lastChange");
			if(timeTick!=null && timeTick instanceof TimeTicks){
				res.put("lastChange",SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
			}
			
			Map inventoryMap = null;
			// Each secondary collector sits in its own try, so a failure is only logged and
			// discovery goes on with what was already gathered; putAll lets their keys overwrite
			// same-named keys from the get.
			try{
				inventoryMap = new InventoryOfEntityCommand(snmpAdapter).collect();
				if(inventoryMap!=null){
					res.putAll(inventoryMap);
				}
			}catch(Exception ex){
				log.error(ex);
			}
			
			try{
				inventoryMap = new InterfaceIPMACCommand(snmpAdapter,deviceIdentify).collect();
				if(inventoryMap!=null){
					res.putAll(inventoryMap);
				}
			}catch(Exception ex){
				log.error(ex);
			}
			
			// Fields are read from the merged map by key; a key no step put there (for example
			// hwVersion or partNumber) gives null, and a non-String value fails the cast, which is
			// logged and rethrown below.
			NodeInfo nodeInfo = new NodeInfo();
			nodeInfo.setSysObjID((String) res.get("sysObjId"));
			nodeInfo.setDeviceType("8");
			nodeInfo.setIpAddress(deviceIdentify);

			nodeInfo.setDescription((String) res.get("sysDesc"));
			nodeInfo.setAccountName("admin");
			nodeInfo.setAccountPassword("password");

			nodeInfo.setDeviceModel((String) res.get("deviceModel"));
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
			boolean isController=false;
			nodeInfo.setIsClusterController(isController);
			nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.utm.UTMAdapterImpl");
			nodeInfo.setDiscoverTime(new Date());
			nodeInfo.setSupportType("1");
			// Uses the still-open adapter, so this must stay before the finally block closes the
			// session.
			nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));

			return nodeInfo;
		} catch (Exception ex) {
			// Logs with the device address, then rethrows the same exception so the caller sees
			// the original failure.
			log.error("discoverSingleDevice error for " + deviceIdentify, ex);
			throw ex;
		} finally {
			// Closes the session this method created on every exit, including the early null
			// return and the rethrow.
			if (snmpAdapter != null) {
				snmpAdapter.closeSession();
			}
			snmpAdapter = null;
		}
	}
}
