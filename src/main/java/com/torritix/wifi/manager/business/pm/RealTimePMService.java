/*
 * Gathers real-time performance, inventory, VLAN and server-health data for managed devices and
 * for the management server itself. Most device queries look up the node through HHNEConnection by
 * ID, then reflectively load a device-specific PMCollectCMD from a sub-package beside the node's
 * adapter class through getPMClass, and call collect() or getByIndex() on it. VLAN, PVID and
 * forwarding-table lookups instead use the standard Dot1q commands directly and filter their rows
 * by interface index. Server figures come from ServerMonitorUtils and the service singletons, and
 * the server IP and MAC are cached in a shared static map.
 */
package com.torritix.wifi.manager.business.pm;

import com.torritix.wifi.manager.adapter.impl.standard.Dot1qPortVlanCommand;
import com.torritix.wifi.manager.adapter.impl.standard.Dot1qTpFdbCommand;
import com.torritix.wifi.manager.adapter.impl.standard.Dot1qVlanStaticCommand;
import com.torritix.wifi.manager.business.fault.SyslogReceiver;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.networktool.NetworkCmd;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.business.service.ftp.FtpServer;
import com.torritix.wifi.manager.business.service.tftp.TFTPServerLauncher;
import com.torritix.wifi.manager.business.sflow.SFlowReceiver;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpTrapReceiver;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;
import com.torritix.wifi.manager.utils.FindMac;
import com.torritix.wifi.manager.utils.server.DiskMo;
import com.torritix.wifi.manager.utils.server.MemoryMo;
import com.torritix.wifi.manager.utils.server.ServerMonitorUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.snmp4j.smi.TimeTicks;

public class RealTimePMService {
	private static Logger log = Logger.getLogger(RealTimePMService.class);
	/**
	 * Sub-package names passed to getPMClass as classPackage; each is appended to the adapter's
	 * package to locate a command class.
	 */
	public static String PM_PACKAGE = "pm";
	public static String DISCOVER_PACKAGE = "discover";
	public static String CONFIG_PACKAGE = "config";
	public static String FAULT_PACKAGE = "fault";
	/**
	 * Cache for getSystemIPMAC, shared by all callers; once filled it holds the keys "ip" and
	 * "mac" and is returned as is.
	 */
	public static Map IP_MAC_Info = new HashMap();

	public RealTimePMService() {
	}

	/**
	 * Reads the "ac_wireless" monitor through the monitor-config path; any failure, including an
	 * unknown node or unsupported command, yields null.
	 */
	public static Map getACWirelessCounter(Long nodeID) {
		try {
			return getRealTimePM(nodeID, "ac_wireless", null, null);
		} catch (Exception ex) {

		}
		return null;
	}

	/**
	 * For simulator nodes no device is queried: the node's last start time is returned as
	 * sysUpTime, or, when that is null or empty, a random "0h:mm:ss" value with hours 0-7, minute
	 * tens 0-4 and unit digits 0-8. Other nodes use the discover package's DeviceInventoryCommand;
	 * a missing node or any load or collect failure returns null.
	 */
	public static Map getDeviceInventory(Long nodeID) {
		NodeInfo node = null;
		node = HHNEConnection.getInstance().getNode(nodeID);
		try {
			PMCollectCMD command = null;
			if (node != null && node.isSimulator()) {
				Map m = new HashMap();
				String lastChangeTime = node.getLastestStart();
				Random r = new Random();
				if (lastChangeTime == null || lastChangeTime.equals("")) {
					lastChangeTime = "0" + r.nextInt(8) + ":" + r.nextInt(5)
							+ r.nextInt(9) + ":" + r.nextInt(5) + r.nextInt(9);
				}
				m.put("sysUpTime", lastChangeTime);
				return m;
			}

			if (node != null) {
				try {
					command = getPMClass(node, "DeviceInventoryCommand", DISCOVER_PACKAGE);
				} catch (Exception ex) { }
			}

			Map values = null;
			if (command != null) {
				values = (Map) command.collect();
			}
			return values;
		} catch (Exception ex) {

		}
		return null;
	}

	/**
	 * Unlike most lookups here, failures propagate: a missing node raises an exception, and so
	 * does a node whose adapter has no WsAPRadioCommand.
	 */
	public static List<Map> getAPRadios(Long nodeID) throws Exception {
		NodeInfo node = null;
		node = HHNEConnection.getInstance().getNode(nodeID);
		if (node == null) {
			throw new Exception("Device does not exist in system");
		}
		PMCollectCMD command = getPMClass(node, "WsAPRadioCommand",
				PM_PACKAGE);
		return (List<Map>) command.collect();
	}

	public static Map getAPRadio(Long nodeID, String radioIndex)
			throws Exception {
		NodeInfo node = null;
		node = HHNEConnection.getInstance().getNode(nodeID);
		if (node == null) {
			throw new Exception(
					"Device does not exist in system. Node ID=" + nodeID);
		}
		PMCollectCMD command = getPMClass(node, "WsAPRadioCommand",
				PM_PACKAGE);

		// Selects a single radio by its index; only a Map result is returned, anything else
		// becomes null.
		Map indexes = new HashMap();
		indexes.put(PMCollectCMD.RADIO_INDEX, radioIndex);
		Object data = command.getByIndex(indexes, null);
		if (data instanceof Map) {
			return (Map) data;
		}
		return null;
	}

	public static Map getRealTimePM(NodeInfo node, String monitor_id,
			List<String> parameters, Map indexes)
			throws Exception {
		PMCollectCMD pmCollectCMD = null;
		// A null, empty or blank monitor ID is rejected before the config lookup.
		if (monitor_id == null || monitor_id.trim().trim().equals("")) {
			throw new Exception("Monitor ID is empty.");
		}
		PMConfigMO monitorInfo = PMConfigService.getInstance().getPMConfig(
				monitor_id);
		if (monitorInfo == null) {
			throw new Exception("Unsupported Monitor ID:" + monitor_id);
		}

		// ICMP ping is measured directly instead of through an adapter command
		if (monitorInfo.getMonitorID().equals("device_icmp_ping")) {
			return NetworkCmd.getICMPPingPM(node.getIpAddress());
		}

		// The monitor config names the command class, which is then resolved against the node's
		// adapter package; a result that is not a Map, such as a List, is returned as null.
		String pmClassName = monitorInfo.getPmClassName();
		pmCollectCMD = getPMClass(node, pmClassName, PM_PACKAGE);

		Object data = pmCollectCMD.getByIndex(indexes, parameters);
		if (data instanceof Map) {
			return (Map) data;
		}
		return null;
	}

	/**
	 * Resolves the node by ID and delegates to the NodeInfo overload; a missing node raises a
	 * plain exception rather than WiFiException.
	 */
	public static Map getRealTimePM(Long nodeID, String monitor_id,
			List<String> parameters, Map indexes)
			throws Exception {
		NodeInfo node = null;
		node = HHNEConnection.getInstance().getNode(nodeID);
		if (node == null) {
			throw new Exception(" Device does not exist in system");
		}
		return getRealTimePM(node, monitor_id, parameters, indexes);
	}

	/**
	 * Same monitor lookup as getRealTimePM, but the monitor is validated before the node, a
	 * deleted node raises WiFiException Device_is_Delete, and only List results are passed back.
	 */
	public static List<Map> getRealTimeListOrSSID(Long nodeID,
			String monitor_id, List<String> parameters, Map indexes)
			throws Exception {
		PMCollectCMD pmCollectCMD = null;
		if (monitor_id == null || monitor_id.trim().trim().equals("")) {
			throw new Exception("Monitor ID is empty.");
		}
		PMConfigMO monitorInfo = PMConfigService.getInstance().getPMConfig(
				monitor_id);
		if (monitorInfo == null) {
			throw new Exception("Unsupported Monitor ID:" + monitor_id);
		}

		NodeInfo node = HHNEConnection.getInstance().getNode(nodeID);
		if (node == null) {
			throw new WiFiException(ErrorCode.Device_is_Delete);
		}
		String pmClassName = monitorInfo.getPmClassName();

		pmCollectCMD = getPMClass(node, pmClassName, PM_PACKAGE);

		Object data = pmCollectCMD.getByIndex(indexes, parameters);
		if (data instanceof List) {
			return (List<Map>) data;
		}
		return null;
	}

	/**
	 * Here className is the command class name itself, not a monitor ID, so no monitor config is
	 * consulted; the empty check reuses the monitor message.
	 */
	public static List<Map> getRealTimeList(Long nodeId, String className,
			Map<String, Object> indexes) throws Exception {
		PMCollectCMD pmCollectCMD = null;
		if (className == null || className.trim().trim().equals("")) {
			throw new Exception("Monitor ID is empty.");
		}

		NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
		if (node == null) {
			throw new WiFiException(ErrorCode.Device_is_Delete);
		}
		pmCollectCMD = getPMClass(node, className, PM_PACKAGE);

		Object data = pmCollectCMD.getByIndex(indexes, null);
		if (data instanceof List) {
			return (List) data;
		}
		return null;
	}

	// Loads the command class from a sub-package next to the node's adapter class
	public static PMCollectCMD getPMClass(NodeInfo nodeInfo, String pmCommand,
			String classPackage) throws Exception {
		// Builds the class name from the adapter's package, e.g. adapter "a.b.StdAdapter" with
		// package "pm" and command "X" gives "a.b.pm.X"; an empty package gives "a.b.X".
		String adapterClass = nodeInfo.getAdapterClass();
		String className = adapterClass.substring(0, adapterClass
				.lastIndexOf("."))
				+ "." + classPackage + "." + pmCommand;
		if (classPackage.equals("")) {
			className = adapterClass.substring(0, adapterClass.lastIndexOf("."))
					+ "." + pmCommand;
		}
		Class c = null;
		Object pmCollectCMD = null;
		// Any lookup or construction failure is swallowed here; the command class must offer a
		// public constructor taking NodeInfo, and whatever fails surfaces only as the generic "not
		// supported" exception below.
		try {
			c = Class.forName(className);
			pmCollectCMD = c.getConstructor(NodeInfo.class).newInstance(
					nodeInfo);
		} catch (Exception ex) {

		}

		if (pmCollectCMD != null && pmCollectCMD instanceof PMCollectCMD) {
			return (PMCollectCMD) pmCollectCMD;
		}

		throw new Exception("The operation is not supported");

	}

	public static Map getNMSSystemCPUUsed() {
		Map m = new HashMap();

		Double used = ServerMonitorUtils.getNMSCpuUsed();
		if (used != null) {
			m.put("cpu_used", used);
		}
		return m;
	}

	public static Map getNMSSystemMemoryUsed() {
		Map m = new HashMap();
		Double used = null;
		// The memory_used figure comes straight from MemoryMo; jvm_memory_used is derived only
		// when both JVM totals are positive.
		MemoryMo memoryMo = ServerMonitorUtils.getNMSMemeryInfo();
		if (memoryMo != null) {
			used = memoryMo.getMemoryUsed();
			m.put("memory_used", used);

			Long total = memoryMo.getJvmTotalMemory();
			Long free = memoryMo.getJvmFreeMemory();
			if (total > 0 && free > 0) {
				// Free is clamped to total so the percentage stays within 0-100, e.g. total 1000
				// and free 250 give 75.0.
				if (free > total) {
					free = total;
				}
				m.put("jvm_memory_used", ((total - free) * 100.0)
						/ total.longValue());
			}

		}
		return m;
	}

	public static Map getNMSSystemDiskUsed() {
		Map m = new HashMap();
		Double used = null;
		// Only the disk reported by getNMSWindowSystemDisk is measured; when no figure is
		// available the map is returned without a disk_used key.
		DiskMo diskMo = ServerMonitorUtils.getNMSWindowSystemDisk();
		if (diskMo != null) {
			used = diskMo.getDiskUsed();

		}
		if (used != null) {
			m.put("disk_used", used);
		}
		return m;
	}

	/**
	 * Reports the state of each background receiver and server singleton under a fixed key, with
	 * no aggregation into an overall status.
	 */
	public static Map getSystemHealth() {
		Map m = new HashMap();
		m.put("trap_service", HHSnmpTrapReceiver.getInstance().getState());
		m.put("syslog_service", SyslogReceiver.getInstance().getState());
		m.put("sflow_service", SFlowReceiver.getInstance().getState());
		m.put("ftp_service", FtpServer.instance().isAlive());
		m.put("tftp_service", TFTPServerLauncher.getInstance().isAlive());
		m.put("pm_collection_service", PMCollectManager.getInstance().getState());
		
		return m;
	}

	public static String timeStampFormat(long milSeconds) {
		// Negative durations are replaced by 1 ms before conversion to SNMP TimeTicks and
		// formatting through SnmpCommandUtil.
		if (milSeconds < 0) {
			milSeconds = 1;
		}
		TimeTicks timeTicks = new TimeTicks();
		timeTicks.fromMilliseconds(milSeconds);
		return SnmpCommandUtil.convertTimeTickets(timeTicks);
	}

	public static Map getSystemIPMAC() {
		// Filled only while the cache is empty; a failed IP or MAC lookup is stored as an empty
		// string, so it is not retried on later calls.
		if (IP_MAC_Info.size() == 0) {
			String localIP = null;
			try {
				localIP = ServerProperty.getInstance().getServerIP();
			} catch (Exception e) {
				localIP = null;
			}

			if (localIP == null) {
				localIP = "";
			}
			String localMac = null;
			try {
				localMac = FindMac.findMac(localIP);
			} catch (Exception ex) {
				localMac = null;
			}
			if (localMac == null) {
				localMac = "";
			}
			IP_MAC_Info.put("ip", localIP);
			IP_MAC_Info.put("mac", localMac);
		}
		return IP_MAC_Info;
	}

	/**
	 * Classifies each static VLAN as tagged or untagged on the given port by reading the port's
	 * bit in both the egress and untagged port lists. A VLAN whose egress bit is clear is omitted.
	 * Results are comma-separated labels; a null member list yields an empty map with neither key.
	 */
	public static Map getVlanMembers(Long nodeID, Long ifIndex) {
		Map vlans = new HashMap();
		List<Map> members = getVlanMembers(nodeID);
		String Tagged_VLANs = "";
		String Untagged_VLANs = "";
		Integer vlanID = null;
		String vlanName = null;

		byte[] untagged_port_bytes = null;
		byte[] egress_port_bytes = null;
		int byteIndex = -1;
		int bitIndex = -1;
		String binary = null;
		String egress_binary = null;

		if (members != null) {
			for (Map m : members) {
				vlanID = (Integer) m.get("index");
				vlanName = (String) m.get("name");
				// Entries with neither ID nor name are skipped; a blank name shows as the bare ID,
				// e.g. "10", otherwise as "10(name)".
				if (vlanName == null && vlanID == null) {
					continue;
				}

				if (vlanName == null) {
					vlanName = "";
				}
				if (vlanName.trim().equals("")) {
					vlanName = vlanID + "";
				} else {
					vlanName = vlanID + "(" + vlanName + ")";

				}

				untagged_port_bytes = (byte[]) m
						.get("untagged_ports");
				egress_port_bytes = (byte[]) m.get("egress_ports");

				// A port beyond either bitmap's length is skipped; the bound allows ifIndex up to
				// length*8, which is the last bit.
				if (untagged_port_bytes == null
						|| egress_port_bytes == null
						|| untagged_port_bytes.length * 8 < ifIndex
						|| egress_port_bytes.length * 8 < ifIndex) {
					continue;
				}

				// port N is bit N of the port list, counted from 1 and MSB first
				byteIndex = ifIndex.intValue() / 8;
				bitIndex = ifIndex.intValue() % 8;
				if (bitIndex == 0) {
					byteIndex--;
				}
				if (bitIndex == 0) {
					bitIndex = 8;
				}
				binary = toBinary(untagged_port_bytes[byteIndex]);
				egress_binary = toBinary(egress_port_bytes[byteIndex]);

				// Set in both lists means untagged; egress set but untagged clear means tagged.
				if (binary.charAt(bitIndex - 1) == '1'
						&& egress_binary.charAt(bitIndex - 1) == '1') {
					Untagged_VLANs = Untagged_VLANs + ", " + vlanName;
				} else if (binary.charAt(bitIndex - 1) == '0'
						&& egress_binary.charAt(bitIndex - 1) == '1') {
					Tagged_VLANs = Tagged_VLANs + ", " + vlanName;
				}

			}

			// Each label was prefixed with ", ", so the leading separator is stripped once at the
			// end.
			if (Tagged_VLANs.startsWith(", ")) {
				Tagged_VLANs = Tagged_VLANs.substring(2);
			}

			if (Untagged_VLANs.startsWith(", ")) {
				Untagged_VLANs = Untagged_VLANs.substring(2);
			}

			vlans.put("tagged_vlans", Tagged_VLANs);
			vlans.put("untagged_vlans", Untagged_VLANs);
		}
		return vlans;
	}

	/**
	 * Expands bytes MSB first, 8 characters per byte, so bit order matches the port-list numbering
	 * used above.
	 */
	public static String toBinary(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 8);
		for (int i = 0; i < 8 * bytes.length; i++)
			sb
					.append((bytes[i / 8] << i % 8 & 0x80) == 0 ? '0'
							: '1');
		return sb.toString();
	}

	/**
	 * Shifts each bit into the 0x80 position in turn, e.g. byte -16 gives "11110000".
	 */
	public static String toBinary(byte b) {
		StringBuilder sb = new StringBuilder(8);

		for (int i = 0; i < 8; i++)
			sb.append((b << i % 8 & 0x80) == 0 ? '0' : '1');
		return sb.toString();
	}

	/**
	 * Prints the bit expansion of a sample byte array, followed by the array's default object
	 * string rather than its contents.
	 */
	public static void main(String[] s) {
		byte[] b = { -1, -1, -1, -1, -1, -1, -16 };
		System.out.println(toBinary(b));
		System.out.println(b.toString());

	}

	/**
	 * Returns the raw Dot1qVlanStaticCommand rows; on any failure the error is logged, with the
	 * device IP when the node was found, and null is returned.
	 */
	public static List getVlanMembers(Long nodeID) {
		NodeInfo node = null;

		try {
			node = HHNEConnection.getInstance().getNode(nodeID);
			if (node == null) {
				throw new Exception("Device does not exist in system");
			}

			PMCollectCMD pmCollectCMD = new Dot1qVlanStaticCommand(node);
			return (List<Map>) pmCollectCMD.collect();

		} catch (Exception ex) {
			if (node != null) {
				log.error("getVlanMembers() error for "
						+ node.getIpAddress(), ex);
			} else {
				log.error("getVlanMembers() error.", ex);
			}
			return null;
		}
	}

	/**
	 * The stack command is adapter-specific and loaded from the pm package; a non-List result
	 * becomes null.
	 */
	public static List getStackConfigurations(Long nodeID) throws Exception {
		NodeInfo node = HHNEConnection.getInstance().getNode(nodeID);
		if (node == null) {
			throw new WiFiException(ErrorCode.Device_is_Delete);
		}
		PMCollectCMD pmCollectCMD = getPMClass(node, "StackInfoCommand",
				PM_PACKAGE);
		Object data = pmCollectCMD.collect();
		if (data instanceof List) {
			return (List) data;
		}
		return null;
	}

	/**
	 * Collects all port rows and keeps the PVID of each row whose index equals ifIndex, joined by
	 * ", "; a null collection result yields a map without a pvid key.
	 */
	public static Map getVlanPVIDs(Long nodeID, Long ifIndex) {
		Map vlans = new HashMap();
		String PVIDs = "";
		NodeInfo node = HHNEConnection.getInstance().getNode(nodeID);
		PMCollectCMD pmCollectCMD = new Dot1qPortVlanCommand(node);
		List<Map> members = (List) pmCollectCMD.collect();
		Integer portID = null;
		String pvid = null;

		byte[] portBytes = null;
		int byteIndex = -1;
		int bitIndex = -1;
		String binary = null;

		if (members != null) {
			for (Map m : members) {
				portID = (Integer) m.get("index");
				pvid = (String) m.get("pvid");

				if (portID == null && pvid == null) {
					continue;
				}

				if (ifIndex.intValue() == portID.intValue()) {
					PVIDs = PVIDs + ", " + pvid;
				}
			}

			if (PVIDs.startsWith(", ")) {
				PVIDs = PVIDs.substring(2);
			}
			vlans.put("pvid", PVIDs);
		}
		return vlans;
	}

	/**
	 * Returns the forwarding-table rows learned on the given port; fdb_port is removed from each
	 * row as it is read, so returned rows no longer carry it.
	 */
	public static List<Map> getFDB(Long nodeID, Long ifIndex) {
		List<Map> vlans = new Vector<Map>();
		NodeInfo node = HHNEConnection.getInstance().getNode(nodeID);
		PMCollectCMD pmCollectCMD = new Dot1qTpFdbCommand(node);
		List<Map> members = (List) pmCollectCMD.collect();
		String PVIDs = "";

		String portID = null;
		String pvid = null;

		byte[] portBytes = null;
		int byteIndex = -1;
		int bitIndex = -1;
		String binary = null;

		if (members != null) {
			for (Map m : members) {

				portID = (String) m.remove("fdb_port");
				if (portID == null) {
					continue;
				}

				if (ifIndex.intValue() == Integer.parseInt(portID)) {
					vlans.add(m);
				}
			}

		}
		return vlans;
	}

	/**
	 * An adapter without STPPortStatusCommand yields null instead of an exception; otherwise the
	 * command is queried for the single interface index.
	 */
	public static Map getSTPPortStatus(Long nodeID, Long ifIndex) {
		List<Map> vlans = new Vector<Map>();
		NodeInfo node = HHNEConnection.getInstance().getNode(nodeID);

		PMCollectCMD command = null;
		try {
			command = getPMClass(node, "STPPortStatusCommand", PM_PACKAGE);
		} catch (Exception e) {
			command = null;
		}
		if (command == null) {
			return null;
		}

		Map indexMap = new HashMap();
		indexMap.put(PMCollectCMD.INTERFACE_INDEX, ifIndex);

		return (Map) command.getByIndex(indexMap, null);
	}
	
	public static List<String> findAddress() throws Exception {
		Map<Object, String> macList = new HashMap<Object, String>();
		List<String> address = new Vector<String>();
		Enumeration<NetworkInterface> nis = NetworkInterface
				.getNetworkInterfaces();
		NetworkInterface ni = null;
		while (nis.hasMoreElements()) {
			ni = nis.nextElement();

			byte[] mac = ni.getHardwareAddress();
			if (mac == null || mac.length == 0) {
				continue;
			}
			StringBuilder builder = new StringBuilder();

			// Builds the MAC as two-digit hex pairs joined by "-", then drops the trailing dash.
			for (byte b : mac) {
				builder.append(hexByte(b));
				builder.append("-");
			}
			builder.deleteCharAt(builder.length() - 1);

			for (Enumeration e = ni.getInetAddresses(); e.hasMoreElements();) {
				InetAddress addr = (InetAddress) e.nextElement();
				if(addr.getHostAddress().equals("127.0.0.1")){
					continue;
				}
				if(!isValidIpAddress(addr.getHostAddress())){
					continue;
				}
				address.add(addr.getHostAddress());
				macList.put(addr.getHostAddress(), builder.toString());
			}
		}
		if (address.size() < 1) {
			address.add("localhost");
		}
		return address;
	}
	
	/**
	 * Accepts exactly four numeric dot-separated parts, the first in 1-223 and the rest in 0-255,
	 * so addresses such as IPv6 ones fail the token count.
	 */
	private static boolean isValidIpAddress(String addr) {
		StringTokenizer tkzr = new StringTokenizer(addr, ".");
		if (tkzr.countTokens() != 4)
			return false;

		int i = 0;
		while (tkzr.hasMoreTokens()) {
			String tokenStr = tkzr.nextToken();
			int token = 0;
			try {
				token = new Integer(tokenStr);
			} catch (Exception ex) {
				return false;
			}
			if (i == 0 && (token < 1 || token > 223)) {
				return false;
			}

			if (token < 0 || token > 255) {
				return false;
			}
			i++;

		}
		return true;
	}

	/**
	 * Masks to 0-255 and pads to two uppercase digits, e.g. byte 10 gives "0A" and byte -1 gives
	 * "FF".
	 */
	private static Object hexByte(byte b) {
		String hex = Integer.toHexString(b & 0xff);
		if (hex.length() == 1) {
			hex = '0' + hex;
		}
		return hex.toUpperCase();
	}
}
