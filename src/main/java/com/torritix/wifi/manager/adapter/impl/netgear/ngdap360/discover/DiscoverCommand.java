/*
 * Discovers one access point over SNMP and turns its answers into a NodeInfo entity with its radio
 * interfaces attached. discoverSingleDevice opens its own HHSnmpCmdAdapter from the address and
 * credential and reads the device values. It fills the node, using fixed values for the fields the
 * device does not supply, then hands the same adapter to discoverRadios, which turns the rows of
 * the radio table into ApRadioInterface objects. Errors from either step are logged with the
 * address and rethrown.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.discover;

import com.torritix.wifi.manager.adapter.mo.SnmpCredential;
import com.torritix.wifi.manager.persistent.eo.ApRadioInterface;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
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
	private static String[] deviceInfoAttrs = { "sysDesc", "sysObjId", "sysUpTime", "contact", "sysName",
			"location", "swVersion", "hwVersion", "macAddress","serial" };
	/**
	 * Each OID lines up by index with a name in deviceInfoAttrs; the values are read back from the
	 * result map by those names.
	 */
	private static OID[] deviceInfoOIDs = { new OID("1.3.6.1.2.1.1.1.0"), new OID("1.3.6.1.2.1.1.2.0"),
			new OID("1.3.6.1.2.1.1.3.0"), new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"),
			new OID("1.3.6.1.2.1.1.6.0"), new OID("1.3.6.1.4.1.4526.100.7.10.1.3.0"),
			new OID("1.3.6.1.4.1.4526.100.7.10.1.17.0"), new OID("1.3.6.1.4.1.4526.100.7.10.1.2.0"), new OID("1.3.6.1.4.1.4526.100.7.10.1.18.0"),

	};
	
	/**
	 * Column names for the radio table walk, paired by index with radioOids; each row is read as a
	 * map keyed by these names.
	 */
	private static String[] radioAttrs = { "radio_index", "radio_protocol", "radio_channel", "tran_power", "bandwidth" };
	private static OID[] radioOids = { new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.1"),
			new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.2"), new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.4"),
			new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.12"), new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.17"), };

	public static Object discoverSingleDevice(String deviceIdentify, 
			SystemCredential credential, UserInfo user) throws Exception {
		// Discovery needs an SNMP credential; a null or non-SNMP credential returns null rather
		// than throwing.
		if (credential == null)
			return null;
		if (!credential.isSNMPCredential()) {
			return null;
		}
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify, SnmpCredential.getSnmpCredential(credential));
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if (res == null)
				return null;
			Object obj = res.get("sysUpTime");
			if (obj != null && obj instanceof TimeTicks) {
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks) obj));
			}
			obj = res.get("lastChange");
			if (obj != null && obj instanceof TimeTicks) {
				res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks) obj));
			}

			// Device type, model, account, status and the adapter class below are fixed values for
			// this adapter and are not read from the device.
			NodeInfo nodeInfo = new NodeInfo();
			nodeInfo.setSysObjID((String) res.get("sysObjId"));
			nodeInfo.setDeviceType("6");
			nodeInfo.setIpAddress(deviceIdentify);
			nodeInfo.setDescription((String) res.get("sysDesc"));
			nodeInfo.setDeviceModel("WNDAP360");
			nodeInfo.setAccountName("admin");
			nodeInfo.setAccountPassword("password");
			nodeInfo.setContact((String) res.get("contact"));
			nodeInfo.setHardwareVersion((String) res.get("hwVersion"));
			nodeInfo.setSoftwareVersion((String) res.get("swVersion"));
			nodeInfo.setFirmwareVersion((String) res.get("firmware"));
			nodeInfo.setName((String) res.get("sysName"));
			nodeInfo.setLocation((String) res.get("location"));
			nodeInfo.setStatus("1");
			nodeInfo.setMacAddress((String) res.get("macAddress"));
			String serial = (String) res.get("serial");
			if (serial != null && serial.length() > 100) {
				serial = serial.substring(0, 99);
			}
			nodeInfo.setSerialNumber(serial);
			nodeInfo.setLastChange((String) res.get("lastChange"));
			nodeInfo.setLastestStart((String) res.get("sysUpTime"));
			boolean isController = false;
			nodeInfo.setIsClusterController(isController);

			nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.NGDAP360AdapterImpl");
			
			nodeInfo.setDiscoverTime(new Date());
			
			// The radio step reuses the open adapter, and each radio found is pointed back at the
			// node so both sides of the relation are set. A null or empty set leaves the node
			// without radios.
			Set<ApRadioInterface> radios = discoverRadios(snmpAdapter,deviceIdentify);            
			if (radios != null && radios.size() > 0){
				nodeInfo.setApradiointerfaces(radios);            
				for(ApRadioInterface radio : radios){
					radio.setNodeinfo(nodeInfo);
				}
			}
            return nodeInfo;
			
        }catch (Exception ex) {
			log.error("discoverSingleDevice error for " + deviceIdentify, ex);
			throw ex;
		}finally {
			// This runs after discoverRadios has already released the session in its own finally
			// block.
			if (snmpAdapter != null)
					snmpAdapter.closeSession();
			snmpAdapter = null;			
		}		
	}
	
	public static Set<ApRadioInterface> discoverRadios(HHSnmpCmdAdapter snmpAdapter,String ip)
			throws Exception {
		List<Map> list = null;
		// A failed table walk is swallowed, so the method returns null below and the node is still
		// returned, just without radios.
		try {
			list = (List<Map>) snmpAdapter.getTable(radioAttrs, radioOids);
		} catch (Exception ex) {
		}
		try {
			if (list == null || list.size() <= 0)
				return null;
			Set<ApRadioInterface> radios = new HashSet<ApRadioInterface>();
			Map res = null;
			for (int i = 0; i < list.size(); i++) {
				res = list.get(i);
				if (res == null)
					continue;
				ApRadioInterface radioInfo = new ApRadioInterface();
				String channel = (String) res.get("radio_channel");
				// A channel of "0", ignoring surrounding spaces, is stored as Auto; other values
				// pass through unchanged.
				if (channel != null && channel.trim().equals("0"))
					channel = "Auto";
				radioInfo.setChannel(channel);

				// translate the device's bandwidth code to the stored value
				String bandwidth = (String) res.get("bandwidth");
				// Codes 0, 1 and 2 become 1, 2 and 0; any other value is kept, and a value that
				// does not parse as a short leaves the bandwidth unset.
				if (bandwidth != null) {
					if (bandwidth.equals("0"))
						bandwidth = "1";
					else if (bandwidth.equals("1"))
						bandwidth = "2";
					else if (bandwidth.equals("2"))
						bandwidth = "0";

					try {
						radioInfo.setChannelBandwidth(Short.parseShort(bandwidth));
					} catch (Exception ex) {
					}
				}				
				
				radioInfo.setMacAddress((String) res.get("radio_mac"));				
				// translate the device's radio protocol code to the stored mode
				String radioProcotol = (String) res.get("radio_protocol");
				// Codes 0 to 4 map to modes 7, 2, 4, 1 and 3, so a code of 3 is stored as mode 1;
				// other values are parsed as given.
				if (radioProcotol != null) {
					if (radioProcotol.equals("0"))
						radioProcotol = "7";
					else if (radioProcotol.equals("1"))
						radioProcotol = "2";
					else if (radioProcotol.equals("2"))
						radioProcotol = "4";
					else if (radioProcotol.equals("3"))
						radioProcotol = "1";
					else if (radioProcotol.equals("4"))
						radioProcotol = "3";
					try {
						radioInfo.setMode(Short.parseShort(radioProcotol));
					} catch (Exception ex) {
					}
				}	
				
				// A parsed index of 24 sets rf to 2.4 and any other index sets 5.0; a missing or
				// unparseable index leaves both the index and rf unset.
				try {
					Short radio_index = Short.parseShort(res.get("radio_index").toString());
					radioInfo.setRadioIndex(radio_index);
					if(radio_index == 24) {
						radioInfo.setRf(new Double(2.4));
					}else {
						radioInfo.setRf(new Double(5.0));
						
					}
				}catch(Exception ex) {
					
				}
				
				// translate the device's power level code to a percentage
				String txPower = (String) res.get("tran_power");
				// Codes 0 to 4 map to 100, 50, 25, 8 and 1; other values are parsed unchanged.
				if (txPower != null) {
					if (txPower.equals("0"))
						txPower = "100";
					else if (txPower.equals("1"))
						txPower = "50";
					else if (txPower.equals("2"))
						txPower = "25";
					else if (txPower.equals("3"))
						txPower = "8";					
					else if (txPower.equals("4"))
						txPower = "1";
					try {
						radioInfo.setTransmittedPower(Short.parseShort(txPower));
					} catch (Exception ex) {
					}
					// pt scales the percentage to a maximum of 20: code 1 gives 50, so pt is 50 *
					// 20 / 100 = 10.0. A failure here is ignored and pt stays unset.
					try {
						radioInfo.setPt(new Double((radioInfo.getTransmittedPower())
								* (new Double(20)) / 100));
					} catch (Exception ex) {
					}
				}
								
				radios.add(radioInfo);				
			}
			return radios;
		} catch (Exception ex) {
			log.error("discoverRadios error for AP " + ip, ex);
			throw ex;
		}finally {
			// The caller's adapter has its session released here on every path, including the
			// early null return.
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();					
		}

	}
	
}
