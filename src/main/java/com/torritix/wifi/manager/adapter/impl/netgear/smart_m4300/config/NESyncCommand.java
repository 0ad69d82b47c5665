/*
 * Discovers a switch's identity over SNMP and builds a new NodeInfo from it. discoverSingleDevice
 * reads six system-group values and converts TimeTicks to text with SnmpCommandUtil. It merges in
 * entity inventory and interface IP/MAC data from two standard collectors that share the same
 * adapter, then copies map entries into NodeInfo setters. getAll runs this for the command's own
 * node, and the session is released in finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.config;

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
	 * Paired by position with deviceInfoOIDs; these names become the keys of the reply map.
	 */
	private static String[] deviceInfoAttrs = new String[] { "sysDesc",
			"sysObjId", "sysUpTime", "contact", "sysName", "location" };

	private static OID[] deviceInfoOIDs = {
			new OID("1.3.6.1.2.1.1.1.0"), //"sysDesc"
			new OID("1.3.6.1.2.1.1.2.0"), //"sysObjId"
			new OID("1.3.6.1.2.1.1.3.0"), //"sysUpTime"
			new OID("1.3.6.1.2.1.1.4.0"), //"contact"
			new OID("1.3.6.1.2.1.1.5.0"), //"sysName"
			new OID("1.3.6.1.2.1.1.6.0")  //"location"
	};

	public NESyncCommand(NodeInfo node) {
		super(node);
	}

	public static Object discoverSingleDevice(NodeInfo node) throws Exception {
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			snmpAdapter = getAdapter(node);
			res = snmpAdapter.get(deviceInfoAttrs,
					deviceInfoOIDs);
			// A null reply returns null, and no NodeInfo is built.
			if (res == null) return null;
			Object timeTick = res.get("sysUpTime");
			if (timeTick != null && timeTick instanceof TimeTicks) {
				res.put("sysUpTime", SnmpCommandUtil
						.convertTimeTickets((TimeTicks) timeTick));
			}
			
			timeTick = res.get("lastChange");
			if (timeTick != null && timeTick instanceof TimeTicks) {
				res.put("lastChange", SnmpCommandUtil
						.convertTimeTickets((TimeTicks) timeTick));
			}
			
			Map inventoryMap = null;
			// Each collector has its own try, so a failure is logged and discovery goes on with
			// those fields null. Because putAll overwrites, a key from a later collector replaces
			// an earlier value with the same name.
			try {
				inventoryMap = new InventoryOfEntityCommand(
						snmpAdapter).collect();
				if (inventoryMap != null)
					res.putAll(inventoryMap);
			} catch (Exception ex) {
				log.error(ex);
			}
			
			try {
				inventoryMap = new InterfaceIPMACCommand(
						snmpAdapter, node.getIpAddress()).collect();
				if (inventoryMap != null)
					res.putAll(inventoryMap);
			} catch (Exception ex) {
				log.error(ex);
			}
			
			// This is a fresh object, not this.node. Keys missing from the merged map become null
			// fields, and a value that is not a String makes the cast throw into the catch below.
			NodeInfo nodeInfo = new NodeInfo();
			nodeInfo.setMacAddress((String)res.get("macAddress"));
			nodeInfo.setSysObjID((String)res.get("sysObjId"));
			nodeInfo.setDeviceType("4");
			nodeInfo.setHardwareVersion((String)res.get("hwVersion"));
			nodeInfo.setSoftwareVersion((String)res.get("swVersion"));
			nodeInfo.setFirmwareVersion((String)res.get("fwVersion"));
			nodeInfo.setStatus("1");
			nodeInfo.setSerialNumber((String)res.get("serial"));
			nodeInfo.setLastChange((String)res.get("lastChange"));
			nodeInfo.setLastestStart((String)res.get("sysUpTime"));
			nodeInfo.setPartNumber((String)res.get("partNumber"));
			nodeInfo.setOsName((String)res.get("osName"));
			boolean isController = false;
			nodeInfo.setIsClusterController(isController);
			nodeInfo.setDescription((String)res.get("sysDesc"));
			nodeInfo.setContact((String)res.get("contact"));
			nodeInfo.setName((String)res.get("sysName"));
			nodeInfo.setLocation((String)res.get("location"));
			return nodeInfo;
		} catch (Exception ex) {
			log.error(ex);
			throw ex;
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
	}

	@Override
	public Object create(Object parameter) throws Exception {
		return null;
	}

	@Override
	public Object delete(Object parameter) throws Exception {
		return null;
	}

	@Override
	public Object get(Object parameter) throws Exception {
		return null;
	}

	@Override
	public Object getAll() throws Exception {
		return discoverSingleDevice(node);
	}

	@Override
	public Object set(Object parameter) throws Exception {
		return null;
	}
}
