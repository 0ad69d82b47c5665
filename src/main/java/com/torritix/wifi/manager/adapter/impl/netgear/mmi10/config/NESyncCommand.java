/*
 * Discovers a device over SNMP and fills its NodeInfo for storage. It reads the system group,
 * converts uptime ticks to text, and merges the entity inventory and the interface IP/MAC data
 * into one result map. From that map it copies the fields onto the node, sets fixed type, status
 * and adapter-class values, and returns the same NodeInfo. One adapter session is shared by all
 * three collections and released in finally; errors are logged and rethrown.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.config;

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

/**
 * @description collect mmi10 information
 */

public class NESyncCommand extends ConfigCMD {

	public NESyncCommand(NodeInfo node) {
		super(node);
	}

	private static Logger log = Logger.getLogger(NESyncCommand.class);

	/**
	 * deviceInfoAttrs[i] is the result key for deviceInfoOIDs[i]; both arrays must stay in step.
	 */
	private static String[] deviceInfoAttrs = { "sysDesc", "sysObjId",  "sysUpTime", "contact", "sysName", "location",
	};

	private static OID[] deviceInfoOIDs = { new OID("1.3.6.1.2.1.1.1.0")
		,  new OID("1.3.6.1.2.1.1.2.0") //sysObjId
		,  new OID("1.3.6.1.2.1.1.3.0") //Uptime
		,  new OID("1.3.6.1.2.1.1.4.0") //contact
		, 
		new OID("1.3.6.1.2.1.1.5.0"), //system name
		new OID("1.3.6.1.2.1.1.6.0") //location
	};

	
	public static Object discoverSingleDevice(NodeInfo nodeInfo) throws Exception {
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			snmpAdapter = getAdapter(nodeInfo);

			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			// No system-group answer means no discovery, and the node is left untouched.
			if (res == null) return null;
			
			Object timeTick = res.get("sysUpTime");
			// Only TimeTicks values are replaced; any other type is left as it came.
			if(timeTick!=null && timeTick instanceof TimeTicks){
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
			}

			timeTick = res.get("lastChange");
			if(timeTick!=null && timeTick instanceof TimeTicks){
				res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
			}

			// Each extra collection is isolated: its failure is logged and discovery goes on with
			// what has been gathered. The interface data is merged last, so its keys win on a
			// clash.
			Map inventoryMap = null;
			try{
				inventoryMap = new InventoryOfEntityCommand(snmpAdapter).collect();
				if(inventoryMap!=null) res.putAll(inventoryMap);
			}catch(Exception ex){
				log.error(ex);
			}

			try{
				inventoryMap = new InterfaceIPMACCommand(snmpAdapter, nodeInfo.getIpAddress()).collect();
				if(inventoryMap!=null) res.putAll(inventoryMap);
			}catch(Exception ex){
				log.error(ex);
			}

			// Keys missing from the merged map set the matching field to null.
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
			
            boolean isController=false;
			nodeInfo.setIsClusterController(isController);
			nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.mmi10.MMI10AdapterImpl");
			nodeInfo.setSysDescription((String)res.get("sysDesc"));
			nodeInfo.setSysContact((String)res.get("contact"));
			nodeInfo.setSysName((String)res.get("sysName"));
			nodeInfo.setSysLocation((String)res.get("location"));
			nodeInfo.setDescription((String)res.get("sysDesc"));
			nodeInfo.setContact((String)res.get("contact"));
			nodeInfo.setName((String)res.get("sysName"));
			nodeInfo.setLocation((String)res.get("location"));

		} catch (Exception ex) {
			log.error("discoverSingleDevice error for "+nodeInfo.getIpAddress(),ex);
			throw ex;
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
		return nodeInfo;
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
		// Discovery runs against this command's own node, which is updated in place and returned.
		return discoverSingleDevice(this.node);
	}

	@Override
	public Object set(Object parameter) throws Exception {
		return null;
	}
}
