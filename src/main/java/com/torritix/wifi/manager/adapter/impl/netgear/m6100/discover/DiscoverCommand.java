/*
 * Probes an address over SNMP with a given credential and builds a new NodeInfo for it as an m6100
 * device. discoverSingleDevice opens its own HHSnmpCmdAdapter and fetches system, firmware and MAC
 * values. It then makes separate optional reads for the service-port address, the serial number
 * and an sFlow marker, and a failure in any of these is only logged. It fills the node, adds
 * interfaces and network settings over the same session, and closes the session in finally. A
 * missing or non-SNMP credential, or an empty main response, returns null; any other failure is
 * logged and rethrown.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.m6100.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceInventoryCommand;
import com.torritix.wifi.manager.adapter.mo.SnmpCredential;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;
import com.torritix.wifi.manager.utils.Utility;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class DiscoverCommand {

	private static Logger log = Logger.getLogger(DiscoverCommand.class);

	/**
	 * The first six pairs are MIB-II system-group objects; the last two are enterprise objects
	 * read into fwVersion and macAddress, lined up with the names by position.
	 */
	private static String[] deviceInfoAttrs = new String[] { "sysDesc",
			"sysObjId", "sysUpTime", "contact", "sysName", "location",
			"fwVersion", "macAddress" };
	private static OID[] deviceInfoOIDs = new OID[] {
			new OID("1.3.6.1.2.1.1.1.0"), new OID("1.3.6.1.2.1.1.2.0"),
			new OID("1.3.6.1.2.1.1.3.0"), new OID("1.3.6.1.2.1.1.4.0"),
			new OID("1.3.6.1.2.1.1.5.0"), new OID("1.3.6.1.2.1.1.6.0"),
			new OID("1.3.6.1.4.1.4526.10.1.1.1.13.0"),
			new OID("1.3.6.1.4.1.4526.10.1.1.1.9.0") };

	public static Object discoverSingleDevice(String deviceIdentify,
			SystemCredential credential, UserInfo user) throws Exception {
		if (credential == null)
			return null;
		if (!credential.isSNMPCredential())
			return null;

		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		Map servicePortInfo = null;
		String servicePortIP = null;
		String servicePortMAC = null;
		try {
			snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify, SnmpCredential
					.getSnmpCredential(credential));
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			// Service-port data sits in its own try, so a failure here, including a null map from
			// get, only logs and leaves the IP and MAC null while discovery goes on.
			try {
				servicePortInfo = snmpAdapter.get(new String[] {
						"servicePortIP", "servicePortMAC" }, new OID[] {
						new OID("1.3.6.1.4.1.4526.10.1.2.4.1.0"),
						new OID("1.3.6.1.4.1.4526.10.1.2.4.4.0") });
				servicePortIP = (String) servicePortInfo.remove("servicePortIP");
				servicePortMAC = (String) servicePortInfo.remove("servicePortMAC");
			} catch (Exception ee) {
				log.error(ee);
			}

			// The null check comes after the service-port read, so that read is attempted even
			// when the main get returned nothing.
			if (res == null)
				return null;
			
			try {
				// The serial number is merged into res only when the read returns a map; on
				// failure the node simply gets no serial.
				Map snInfo = snmpAdapter.get(new String[] { "serial" },
						new OID[] { new OID("1.3.6.1.4.1.4526.10.13.12.3.0") });
				if (snInfo != null) {
					res.putAll(snInfo);
				}
			} catch (Exception e) {
				log.error(e);
			}
			// handle time
			Object timeTick = res.get("sysUpTime");
			if ((timeTick != null) && (timeTick instanceof TimeTicks)) {
				res.put("sysUpTime", SnmpCommandUtil
						.convertTimeTickets((TimeTicks) timeTick));
			}
			timeTick = res.get("lastChange");
			if ((timeTick != null) && (timeTick instanceof TimeTicks)) {
				res.put("lastChange", SnmpCommandUtil
						.convertTimeTickets((TimeTicks) timeTick));
			}
			
			// sFlow counts as supported only when the reply holds a non-blank value; a missing
			// key, a null, or a value that trims to empty leaves the flag false and sFlowSupport
			// unset.
			boolean sFlow_Support=false;
			try {
				Map sflowInfo = snmpAdapter.get("sflow_support", new org.snmp4j.smi.OID("1.3.6.1.4.1.14706.1.1.1.0"));
						if(sflowInfo!=null&&sflowInfo.get("sflow_support")!=null&&!sflowInfo.get("sflow_support").toString().trim().equals("")){
							sFlow_Support=true;
						}					
			} catch (Exception ee) {
				log.error(ee);
			}


			// Create nodeInfo object
			NodeInfo nodeInfo = new NodeInfo();
			if(sFlow_Support)
			nodeInfo.setsFlowSupport(1);
			nodeInfo.setSysObjID((String) res.get("sysObjId"));
			nodeInfo.setDeviceType("4");
			nodeInfo.setIpAddress(deviceIdentify);
			// The service-port IP is kept only if Utility accepts it as an address, while the MAC
			// is kept whenever it was read.
			if (servicePortIP != null && Utility.isValidIpAddress(servicePortIP)) {
				nodeInfo.setIpServicePort(servicePortIP);
			}
			if (servicePortMAC != null) {
				nodeInfo.setMacServicePort(servicePortMAC);
			}	
			nodeInfo.setDescription((String) res.get("sysDesc"));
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
			nodeInfo.setSysDescription((String) res.get("sysDesc"));
			nodeInfo.setSysContact((String) res.get("contact"));
			nodeInfo.setSysName((String) res.get("sysName"));
			nodeInfo.setSysLocation((String) res.get("location"));
			boolean isController = false;
			nodeInfo.setIsClusterController(isController);
			String className = "com.torritix.wifi.manager.adapter.impl.netgear.m6100.M6100AdapterImpl";
			nodeInfo.setAdapterClass(className);
			nodeInfo.setDiscoverTime(new Date());
			nodeInfo.setSupportType("1");

			// Interfaces and network settings are read over the still-open session, so these calls
			// must stay before the finally block closes it.
			nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
			
			/** Get network setting for nodeInfo **/
			CommonCommand.getNetworkSetting(nodeInfo, snmpAdapter, new OID[] {
					new OID("1.3.6.1.4.1.4526.10.1.2.3.2.0"),
					new OID("1.3.6.1.4.1.4526.10.1.2.3.3.0")});

			return nodeInfo;
		} catch (Exception e) {
			// Unlike the null returns above, a failure past the credential checks reaches the
			// caller after being logged with the address.
			log.error("discoverSingleDevice error for " + deviceIdentify, e);
			throw e;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.closeSession();
			}
			snmpAdapter = null;
		}
	}
}
