/*
 * Points one sFlow receiver row on a device at this server's traffic IP and port over SNMP, then
 * assigns or clears sampling on each interface named in the parameter map. set takes a map from
 * interface key to a Boolean. It claims a receiver row through getOwner on the first interface
 * only. For every interface it first writes receiver 0, then, when the value is true, writes the
 * claimed row index with the cached sampling rate and header size. Attribute names become OIDs and
 * SNMP types through the two static maps built in the static block, and the SNMP session is
 * released in a finally block whether set returns or throws.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi4.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.sflow.SFlowCache;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

public class SflowSettingCommand extends ConfigCMD {
	private static Logger log = Logger.getLogger(SflowSettingCommand.class);

	/**
	 * Receiver-row attribute names, each paired by position with the OID in rcvr_oids, so the two
	 * arrays must keep the same length and order.
	 */
	public static String[] rcvr_attrs = new String[] { "owner", "timeout",
			"datasize", "iptype", "ip", "port"
	};

	private static OID[] rcvr_oids = new OID[] {
			new OID("1.3.6.1.4.1.14706.1.1.4.1.2"),
			new OID("1.3.6.1.4.1.14706.1.1.4.1.3"),
			new OID("1.3.6.1.4.1.14706.1.1.4.1.4"),
			new OID("1.3.6.1.4.1.14706.1.1.4.1.5"),
			new OID("1.3.6.1.4.1.14706.1.1.4.1.6"),
			new OID("1.3.6.1.4.1.14706.1.1.4.1.7")
	};

	/**
	 * Per-interface attribute names, paired by position with fs_oids in the same way.
	 */
	public static String[] fs_attrs = new String[] { "receiver",
			"samplingRate", "headerSize" };

	private static OID[] fs_oids = new OID[] {
			new OID("1.3.6.1.4.1.14706.1.1.5.1.3"),
			new OID("1.3.6.1.4.1.14706.1.1.5.1.4"),
			new OID("1.3.6.1.4.1.14706.1.1.5.1.5") };

	/**
	 * Filled once in the static block from both name/OID array pairs; getOIDAndValue uses it
	 * together with mibTypeMapping to build the SNMP varbinds.
	 */
	private static Map<String, OID> networkOIDMapping = new HashMap<String, OID>();
	private static Map<String, Integer> mibTypeMapping;

	static {
		for (int i = 0; i < rcvr_attrs.length; i++) {
			networkOIDMapping.put(rcvr_attrs[i], rcvr_oids[i]);
		}
		for (int i = 0; i < fs_attrs.length; i++) {
			networkOIDMapping.put(fs_attrs[i], fs_oids[i]);
		}

		// Gives the SNMP value type for every attribute name; "ip" is sent as a bit string of raw
		// address bytes, not as text.
		mibTypeMapping = new HashMap<String, Integer>();
		mibTypeMapping.put("timeout", SnmpCommandUtil.TYPE_INTEGER);
		mibTypeMapping.put("owner", SnmpCommandUtil.TYPE_OCET);
		mibTypeMapping.put("datasize", SnmpCommandUtil.TYPE_INTEGER);
		mibTypeMapping.put("ip", SnmpCommandUtil.TYPE_BITSTRING);
		mibTypeMapping.put("iptype", SnmpCommandUtil.TYPE_INTEGER);
		mibTypeMapping.put("port", SnmpCommandUtil.TYPE_INTEGER);
		mibTypeMapping.put("receiver", SnmpCommandUtil.TYPE_INTEGER);
		mibTypeMapping.put("samplingRate", SnmpCommandUtil.TYPE_INTEGER);
		mibTypeMapping.put("headerSize", SnmpCommandUtil.TYPE_INTEGER);
	}

	public SflowSettingCommand(NodeInfo node) {
		super(node);
	}

	/**
	 * Only set does work in this command; getAll, create, delete and get all return null.
	 */
	@Override
	public Object getAll() {
		return null;
	}

	@Override
	public Object create(Object parameter) {
		return null;
	}

	@Override
	public Object delete(Object networkID) {
		return null;
	}

	/**
	 * Returns null without touching the device for a null or non-Map parameter. Otherwise it
	 * returns a map whose "succeedObjs" list holds the interface keys that were configured and
	 * whose "failedList" holds one map per interface whose enable step failed. A failure while
	 * claiming the receiver row or resetting an interface is logged and rethrown, which ends the
	 * loop and leaves earlier interfaces already changed.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked", "unused" })
	@Override
	public Object set(Object parameter) throws Exception {
		if (null == parameter) {
			log.error("sFlow setting error for " + node.getIpAddress()
					+ " as the parameter is null");
			return null;
		}
		if (!(parameter instanceof Map<?, ?>)) {
			log.error("sFlow setting error for " + node.getIpAddress()
					+ " as the parameter type is not  java.util.Map");
			return null;
		}
		List<Object> succeedObjs = new Vector<Object>();
		List<Map<String, String>> failedList = new Vector<Map<String, String>>();
		Map<String, Object> returnValues = new HashMap<String, Object>();
		returnValues.put("succeedObjs", succeedObjs);
		returnValues.put("failedList", failedList);
		// The server's traffic IP is needed before any SNMP work because it becomes both the
		// receiver address and the default owner.
		String localIP = SFlowCache.getInstance().getRcvrConfig().getTrafficIp();
		if (null == localIP) {
			throw new Exception("sFlow setting error for " + node.getIpAddress()
					+ " as can't find server IP");
		}
		byte[] ipBytes = new byte[4];
		String[] s = localIP.split("\\.");
		for (int i = 0; i < s.length; i++) {
			ipBytes[i] = (byte) Integer.parseInt(s[i]);
		}
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = getAdapter(node);
			Iterator<?> sources = ((Map) parameter).keySet().iterator();
			Object ifIndex = null;
			Object enabled = null;
			// receiverFlag makes the receiver row be claimed and written only once per call, on
			// the first interface; receiverIndex then holds that row for every later interface.
			boolean receiverFlag = false;
			Integer receiverIndex = null;
			while (sources.hasNext()) {
				try {
					ifIndex = sources.next();
					enabled = ((Map<?,?>)parameter).get(ifIndex);// Boolean
					Map values = new LinkedHashMap();
					Object[] object = null;
					List<OID> oids = null;
					List<Variable> variables = null;

					if (!receiverFlag) {
						String owner = null;
						// getOwner returns the row already pointing at this server, or else a free
						// row; null means neither exists.
						Map m = this.getOwner(snmpAdapter);
						if (m == null) {
							throw new Exception("sFlow setting error for " + node.getIpAddress()
									+ " as no sFlow receiver row is available");
						}
						if (m != null) {
							owner = (String) m.get("owner");
							// An existing owner string on the row is kept, and only a blank row is
							// claimed under the server's IP.
							if (null == owner || owner.trim().equals("")) {
								owner = localIP;
							}
							// receiverIndex takes the row index of the row that getOwner found.
							receiverIndex = (Integer) m.get("index");
						}
						values.put("owner", owner);
						// The receiver row is written in one SNMP set with the maximum int
						// timeout, a data size of 1400, address type 1, the packed address and the
						// cached traffic port.
						values.put("timeout", new Integer(Integer.MAX_VALUE));
						values.put("datasize", new Integer(1400));
						values.put("iptype", new Integer(1));
						values.put("ip", ipBytes);
						values.put("port", SFlowCache.getInstance()
								.getRcvrConfig().getTrafficPort());

						// The row index is passed as text and serves as the instance suffix of
						// each column OID.
						object = this.getOIDAndValue(values, receiverIndex + "",
								networkOIDMapping, mibTypeMapping);
						oids = (List<OID>) object[0];
						variables = (List<Variable>) object[1];
						if (oids.size() > 0) {
							snmpAdapter.set(
									oids.toArray(new OID[oids.size()]),
									variables
											.toArray(new Variable[variables
													.size()]));
						}
						receiverFlag = true;
					}
					/*********** reset the receiver of the current interface ****************/
					values = new LinkedHashMap();
					// Writing 0 first clears whatever receiver the interface had, so a disabled
					// interface ends with no receiver and an enabled one is switched over cleanly.
					values.put("receiver", new Integer(0));

					// The instance suffix is the fixed prefix, the interface key and ".1"; for key
					// 7 it is "11.1.3.6.1.2.1.2.2.1.1.7.1", the same shape SyncSflowSettingCommand
					// parses back.
					object = this.getOIDAndValue(values,
							"11.1.3.6.1.2.1.2.2.1.1." + ifIndex + ".1",
							networkOIDMapping, mibTypeMapping);
					oids = (List<OID>) object[0];
					variables = (List<Variable>) object[1];
					if (oids.size() > 0) {
						snmpAdapter.set(
								oids.toArray(new OID[oids.size()]),
								variables.toArray(new Variable[variables
										.size()]));
					}
					try{
						// Only a Boolean true enables sampling; false, null or any other type
						// counts as a disable, which succeeds once the reset has gone through.
						if ((enabled instanceof Boolean) && ((Boolean)enabled).booleanValue()) {
							// Reuses the map that holds receiver 0, so this put replaces the 0
							// with the claimed row index; the LinkedHashMap keeps receiver,
							// sampling rate and header size in that order.
							values.put("receiver", receiverIndex);
							values.put("samplingRate", SFlowCache.getInstance()
									.getRcvrConfig().getSampleRate());
							values.put("headerSize", SFlowCache.getInstance()
									.getRcvrConfig().getHeaderSize());
							object = this.getOIDAndValue(values,
									"11.1.3.6.1.2.1.2.2.1.1." + ifIndex + ".1",
									networkOIDMapping, mibTypeMapping);
							oids = (List<OID>) object[0];
							variables = (List<Variable>) object[1];
							if (oids.size() > 0) {
								snmpAdapter.set(oids
										.toArray(new OID[oids.size()]),
										variables
												.toArray(new Variable[variables
														.size()]));
								// The interface is recorded as succeeded only after the set call
								// returns.
								succeedObjs.add(ifIndex);
							}
						} else {// disable sFlow
							succeedObjs.add(ifIndex);
						}
					}catch(Exception ex){
						// An exception in the enable step is caught for this interface alone and
						// reported with status "2" and the exception message, and the loop moves
						// on to the next interface.
						Map<String, String> failedMap = new HashMap<String, String>();
						failedMap.put("nodeName", node.getName());
						failedMap.put("nodeId", node.getNodeId() + "");
						failedMap.put("status", "2");
						failedMap.put("description", ex.getMessage());
						failedMap.put("interfaceIndex", ifIndex+"");
						failedList.add(failedMap);
					}
				} catch (Exception ex) {
					log.error(ex);
					throw ex;
				}
			}

		} catch (Exception ex) {
			throw ex;
		}finally{
			// Runs on every exit path, including the rethrown exceptions.
			if(snmpAdapter != null){
				snmpAdapter.releaseSession();
			}
		}
		return returnValues;
	}

	@Override
	public Object get(Object parameter) {
		return null;
	}

	/**
	 * Reads the owner and address columns of the receiver table and picks a row for this server. A
	 * row with a non-empty owner whose converted address equals the traffic IP is returned at
	 * once. A row whose owner is exactly "" is free, and the last such row seen is kept. Rows with
	 * a non-empty owner are counted, while a row with a null owner is neither counted nor free.
	 */
	@SuppressWarnings("unchecked")
	private Map getOwner(HHSnmpCmdAdapter snmpAdapter) throws Exception {
		List<Map> tables = snmpAdapter.getTable(
				new String[] { "owner", "ip" },
				new OID[] { new OID("1.3.6.1.4.1.14706.1.1.4.1.2"),
						new OID("1.3.6.1.4.1.14706.1.1.4.1.6") },
				new String[] { "index" },
				new Integer[] { 2 },
				new Integer[] { 6, 14 });
		int size = 0;

		Map vailableMap = null;
		if (tables != null) {
			String localIP = SFlowCache.getInstance().getRcvrConfig()
					.getTrafficIp();
			String owner = null;
			byte[] recvrIP = null;
			String recvrIPStr = null;
			for (Map map : tables) {
				owner = (String) map.get("owner");
				recvrIP = (byte[]) map.get("ip");
				if (null == owner || owner.equals("")) {
				} else {
					size++;
					if (recvrIP != null) {
						recvrIPStr = "";
						// Each byte is masked with 0xff so that values above 127 print as, for
						// example, 200 and not -56.
						for (int i = 0; i < recvrIP.length; i++) {
							recvrIPStr += (recvrIP[i] & 0xff) + ".";
						}
						if (recvrIPStr.endsWith(".")) {
							recvrIPStr = recvrIPStr.substring(0,
									recvrIPStr.length() - 1);
						}
						map.put("ip", recvrIPStr);// 将byte[]格式的ip转换为xxx.xxx.xxx.xxx格式
						if (recvrIPStr.equals(localIP)) {
							return map;
						}
					}
				}
				// A free row needs an owner of exactly "", neither null nor only spaces.
				if (null != owner && owner.equals("")) {
					vailableMap = map;
				}
			}
		}
		// When no row matches this server, fewer than 8 owned rows returns the free row, or null
		// if there is none; 8 or more throws even when a free row was found.
		if (size < 8) {// 不能超过8
			return vailableMap;
		}
		throw new Exception(
				"The maximum number (8) of supported sFlow Receivers is reached.");
	}

}
