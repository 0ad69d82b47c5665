/*
 * Sets up sFlow sampling over SNMP on a node's interfaces. The parameter of set maps each
 * interface index to an enable flag. On the first entry, set calls getOwner to find a receiver
 * row, either one already holding this server's traffic IP or a free one, and writes the receiver
 * settings from SFlowCache into it. For each interface it then clears the receiver column, and if
 * the flag is true it points the interface at that receiver row with a sampling rate and header
 * size. The static tables map attribute names to column OIDs and value types for getOIDAndValue;
 * getAll, create, delete and get return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.config;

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

	//receiver config
	public static String[] rcvr_attrs = new String[]{"owner", "timeout", "datasize", "iptype", "ip", "port"};
	/**
	 * Paired by position with rcvr_attrs: the static block maps the i-th name to the i-th OID, so
	 * both arrays must keep the same length and order.
	 */
	private static OID[] rcvr_oids = new OID[] {new OID("1.3.6.1.4.1.14706.1.1.4.1.2"),
											new OID("1.3.6.1.4.1.14706.1.1.4.1.3"),
											new OID("1.3.6.1.4.1.14706.1.1.4.1.4"),
											new OID("1.3.6.1.4.1.14706.1.1.4.1.5"),
											new OID("1.3.6.1.4.1.14706.1.1.4.1.6"),
											new OID("1.3.6.1.4.1.14706.1.1.4.1.7")};

	//sFlow setting
	public static String[] fs_attrs = new String[]{"receiver", "samplingRate", "headerSize"};
	private static OID[] fs_oids = new OID[] {new OID("1.3.6.1.4.1.14706.1.1.5.1.3"),
										  new OID("1.3.6.1.4.1.14706.1.1.5.1.4"),
										  new OID("1.3.6.1.4.1.14706.1.1.5.1.5")};

	/**
	 * Filled once by the static block from both attribute/OID array pairs; getOIDAndValue uses it
	 * to find the column OID for each attribute key it is given.
	 */
	private static Map<String, OID> networkOIDMapping = new HashMap<String, OID>();

	/**
	 * Gives the SNMP value type for every attribute name that set writes, so each key placed in a
	 * backupInfo map has a type here.
	 */
	private static Map<String, Integer> mibTypeMapping;


	static {
		for (int i=0; i<rcvr_attrs.length; i++){
			networkOIDMapping.put(rcvr_attrs[i], rcvr_oids[i]);
		}

		for (int i=0; i<fs_attrs.length; i++){
			networkOIDMapping.put(fs_attrs[i], fs_oids[i]);
		}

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

	public Object getAll() {
		return null;
	}

	public Object create(Object parameter) {
		return null;
	}

	public Object delete(Object networkID) {
		return null;
	}

	/**
	 * parameter is 
	 * 	Map<InterfaceID, Enable>
	 */
	@SuppressWarnings("unchecked")
	public Object set(Object parameter) throws Exception {
		// A null or non-Map parameter is logged and returns null instead of throwing, so callers
		// get no result lists in that case.
		if (parameter==null) {
			log.error("sFlow setting error for "+node.getIpAddress()+" as the parameter is null");
			return null;
		}

		if (!(parameter instanceof Map)){
			log.error("sFlow setting error for "+node.getIpAddress() +" as the parameter type is not  java.util.Map");
			return null;
		}

		// These two lists are returned inside returnValues, so interfaces are added to them as the
		// loop runs.
		List<Object> succeedObjs = new Vector<Object>();
		List<Map<String, String>> failedList = new Vector<Map<String, String>>();
		
		Map<String, Object> returnValues = new HashMap<String, Object>();
		returnValues.put("succeedObjs", succeedObjs);
		returnValues.put("failedList", failedList);

		// Without a traffic IP, set throws before any SNMP session is opened.
		String localIP = SFlowCache.getInstance().getRcvrConfig().getTrafficIp();
		if (localIP==null) {
			throw new Exception("sFlow setting error for " + node.getIpAddress() + " as can't find server IP");
		}

		// Each dotted part is parsed and stored as a byte, so 200 becomes byte -56; the four bytes
		// are written as the receiver's ip value.
		byte[] ipBytes = new byte[4];
		String[] s = localIP.split("\\.");
		for (int i=0; i<s.length; i++) {
			ipBytes[i] = (byte)Integer.parseInt(s[i]);
		}

		HHSnmpCmdAdapter snmpAdapter = null;
		// The finally block releases the session on every path, including when an exception is
		// rethrown from inside the loop.
		try {
			snmpAdapter = getAdapter(node);
			Iterator sources = ((Map)parameter).keySet().iterator();
			Object ifIndex = null;
			Object enabled = null;			
			
			boolean receiverFlag = false;
			Integer receiverIndex = null;

			while (sources.hasNext()) {
				try {
					ifIndex = sources.next();
					enabled = ((Map)parameter).get(ifIndex);

					Map backupInfo = new LinkedHashMap();
					Object[] object = null;
					List<OID> oids = null;
					List<Variable> values = null;

					// The receiver row is configured only once, before the first interface,
					// because every enabled interface refers to receiverIndex.
					if (!receiverFlag) {
						String owner = null;
						Map m = getOwner(snmpAdapter);
						if (m==null) throw new Exception("sFlow setting error for " + node.getIpAddress()
								+ " as no sFlow receiver row is available");
						if (m!=null) {
							owner = (String)m.get("owner");
							// A free row has an empty owner, so it is claimed under the local IP
							// as owner name.
							if (owner==null || owner.trim().equals("")) owner = localIP;
							// receiverIndex takes the row index of the row that getOwner found.
							receiverIndex = (Integer)m.get("index");
						}
						backupInfo.put("owner", owner);
						// Fixed receiver values; only the port comes from the cached receiver
						// config.
						backupInfo.put("timeout", new Integer(Integer.MAX_VALUE));
						backupInfo.put("datasize", new Integer(1400));
						backupInfo.put("iptype", new Integer(1));
						backupInfo.put("ip", ipBytes);
						backupInfo.put("port", SFlowCache.getInstance().getRcvrConfig().getTrafficPort());

						// The receiver row index becomes the OID suffix, so all six receiver
						// columns are written on that row in one SNMP set.
						object = getOIDAndValue(backupInfo, receiverIndex+"", networkOIDMapping, mibTypeMapping);
						oids = (List<OID>)object[0];
						values = (List<Variable>)object[1];

						if (oids.size() > 0) {
							snmpAdapter.set(oids.toArray(new OID[oids.size()]), values.toArray(new Variable[values.size()]));
						}

						receiverFlag = true;
					}

					// The receiver is cleared to 0 on the interface's row before any enable, so a
					// disabled interface stops sampling.
					backupInfo = new LinkedHashMap();
					backupInfo.put("receiver", new Integer(0));
					object = getOIDAndValue(backupInfo, "11.1.3.6.1.2.1.2.2.1.1."+ifIndex+".1", networkOIDMapping, mibTypeMapping);
					oids = (List<OID>)object[0];
					values = (List<Variable>)object[1];

					if (oids.size() > 0) {
						snmpAdapter.set(oids.toArray(new OID[oids.size()]), values.toArray(new Variable[values.size()]));
					}

					try {
						// Only a Boolean true enables sampling. The put replaces the receiver 0
						// still in backupInfo with receiverIndex, so this set writes receiver,
						// samplingRate and headerSize together.
						if ((enabled instanceof Boolean) && (Boolean)enabled) {
							backupInfo.put("receiver", receiverIndex);
							backupInfo.put("samplingRate", SFlowCache.getInstance().getRcvrConfig().getSampleRate());
							backupInfo.put("headerSize", SFlowCache.getInstance().getRcvrConfig().getHeaderSize());
							object = getOIDAndValue(backupInfo, "11.1.3.6.1.2.1.2.2.1.1."+ifIndex+".1", networkOIDMapping, mibTypeMapping);
							oids = (List<OID>)object[0];
							values = (List<Variable>)object[1];
							if (oids.size() > 0) {
								snmpAdapter.set(oids.toArray(new OID[oids.size()]), values.toArray(new Variable[values.size()]));
								succeedObjs.add(ifIndex);
							}
						}
						else {
							//disable on this port
							succeedObjs.add(ifIndex);
						}
					} catch (Exception ex){
						// A failure during the enable step is recorded for this interface with
						// status "2", and the loop goes on to the next interface.
						Map<String, String> failedMap = new HashMap<String, String>();
						failedMap.put("nodeName", node.getName());
						failedMap.put("nodeId", node.getNodeId()+"");
						failedMap.put("status", "2");
						failedMap.put("description", ex.getMessage()); 
						failedMap.put("interfaceIndex", ifIndex+"");
						failedList.add(failedMap);
					}
				}
				catch (Exception ex) {
				// Errors from getOwner, the receiver write or the clearing step end the whole
				// call. Interfaces handled before the error keep their settings.
				log.error(ex);
				throw ex;
				}
			}

			return returnValues;

		} catch (Exception ex) {
			throw ex;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
	}

	public Object get(Object parameter) {
		return null;
	}

	/**
	 * Returns the receiver row whose ip equals the local traffic IP, converted to dotted text in
	 * that row's map. If none matches, it returns the last row with an empty owner, or null. It
	 * throws when eight or more rows have an owner and none of them matches.
	 */
	private Map getOwner(HHSnmpCmdAdapter snmpAdapter) throws Exception {
		List<Map> tables = snmpAdapter.getTable(new String[]{"owner", "ip"}, 
						new OID[]{new OID("1.3.6.1.4.1.14706.1.1.4.1.2"), new OID("1.3.6.1.4.1.14706.1.1.4.1.6")}, 
						new String[]{"index"}, new Integer[]{2}, new Integer[] {6, 14});

		int size = 0;
		Map vailableMap = null;

		if (tables!=null) {
			String localIP = SFlowCache.getInstance().getRcvrConfig().getTrafficIp();
			String owner = null;
			byte[] recvrIP = null;
			String recvrIPStr = null;

			for (Map map : tables) {
				owner = (String)map.get("owner");
				recvrIP = (byte[])map.get("ip");
				// Only rows with an owner count toward the limit; rows whose owner is null are
				// neither counted nor picked as free.
				if (owner!=null && !owner.equals("")) {
					size++;

					if (recvrIP!=null) {
						recvrIPStr = "";
						for (int i=0; i< recvrIP.length; i++) {
							// Masking with 0xFF turns a negative byte back into 0..255, so byte
							// -56 is written as 200.
							recvrIPStr += (recvrIP[i] & 0xFF) + ".";
						}
						if (recvrIPStr.endsWith(".")) {
							recvrIPStr = recvrIPStr.substring(0, recvrIPStr.length()-1);
						}
						map.put("ip", recvrIPStr);
						if (recvrIPStr.equals(localIP)) return map;
					}
				}
				// A later free row replaces an earlier one, so the last empty-owner row is
				// returned.
				if (owner!=null && owner.equals("")) {
					vailableMap = map;
				}
			}
		}

		// This check runs only when no row matched the local IP, because a match returns earlier.
		if (size>=8) {
			throw new Exception("The maximum number (8) of supported sFlow Receivers is reached.");
		}

		return vailableMap;
	}
}
