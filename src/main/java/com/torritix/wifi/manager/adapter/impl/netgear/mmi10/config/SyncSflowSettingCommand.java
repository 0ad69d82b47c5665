/*
 * Reads the sFlow setup of a node over SNMP. getAll first reads the receiver table and keeps the
 * rows that have a non-blank owner and an ip, rewriting that ip as dotted text. Only if at least
 * one such row exists does it read each interface's receiver column. It keeps the interfaces that
 * point at a kept receiver, and the returned map holds both lists under "receivers" and
 * "interfaces". The remaining methods return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class SyncSflowSettingCommand extends ConfigCMD {

	private static Logger log = Logger.getLogger(SyncSflowSettingCommand.class);

	//receiver config
	public static String[] rcvr_attrs = new String[]{"owner", "iptype", "ip"};
	/**
	 * Paired by position with rcvr_attrs, and used directly as the columns in getAll's receiver
	 * table read.
	 */
	private static OID[] rcvr_oids = new OID[] {new OID("1.3.6.1.4.1.14706.1.1.4.1.2"),
											new OID("1.3.6.1.4.1.14706.1.1.4.1.5"),
											new OID("1.3.6.1.4.1.14706.1.1.4.1.6")
											};

	//sFlow setting
	public static String[] fs_attrs = new String[]{"receiver"};
	private static OID[] fs_oids = new OID[] {new OID("1.3.6.1.4.1.14706.1.1.5.1.3")
										  };

	private static Map<String, OID> networkOIDMapping = new HashMap<String, OID>();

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

	public SyncSflowSettingCommand(NodeInfo node) {
		super(node);
	}

	public Object getAll() {
		String nodeIP = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			nodeIP = node.getIpAddress();
			if (nodeIP.equals("192.168.0.104")) {
				String s = "";
			}
			snmpAdapter = getAdapter(node);

			// Each row map holds the columns keyed by attribute name plus an "index" entry, which
			// later ties interfaces to receivers.
			List<Map> recvrList = snmpAdapter.getTable(rcvr_attrs, rcvr_oids, new String[]{"index"}, new Integer[]{2}, new Integer[] {6, 6, 14});
			List availableRecvrList = new Vector();
			List availableIFList = new Vector();
			Map<String, String> availableRecvrIndexes = new HashMap<String, String>();

			if (recvrList!=null && recvrList.size()>0) {
				String owner = null;
				byte[] recvrIP = null;
				String recvrIPStr = null;

				for (Map map : recvrList) {
					// owner and ip are removed from each row, so a kept receiver map carries
					// index, iptype and the dotted ip string.
					owner = (String)map.remove("owner");
					recvrIP = (byte[])map.remove("ip");
					if (owner!= null && !owner.trim().equals("")) {
						if (recvrIP!=null) {
							recvrIPStr = "";
							for (int i=0; i< recvrIP.length; i++) {
								recvrIPStr += (recvrIP[i] & 0xFF) + ".";
							}
							if (recvrIPStr.endsWith(".")) {
								recvrIPStr = recvrIPStr.substring(0, recvrIPStr.length()-1);
							}
							map.put("ip", recvrIPStr);
							availableRecvrList.add(map);
							// Maps receiver index text to its dotted IP, so interface rows, which
							// store the receiver as an index, can be checked and relabelled.
							availableRecvrIndexes.put(new StringBuilder().append(map.get("index")).toString(), recvrIPStr);
						}
					}
				}
			}

			// With no receiver that has an owner, the interface table is not read and "interfaces"
			// is returned empty.
			if (availableRecvrList.size()>0) {
				//get interface information
				List<Map> interfaceConfigList = snmpAdapter.getTable(fs_attrs, fs_oids,  new String[]{"index"}, new Integer[]{4});
				if (interfaceConfigList!=null) {
					String receiver = null;
					String ifIndex = null;
					for (Map m : interfaceConfigList) {
						receiver = (String)m.get("receiver");
						ifIndex = (String)m.remove("index");
						
						// Receiver "0" means the interface is not assigned; receivers whose row
						// was not kept are skipped as well.
						if (receiver!=null && !receiver.trim().equals("0") && availableRecvrIndexes.containsKey(receiver)) {
							if (ifIndex!=null && ifIndex.startsWith("11.1.3.6.1.2.1.2.2.1.1.")) {
								// The fixed prefix is removed and the text is cut at the next dot,
								// so "11.1.3.6.1.2.1.2.2.1.1.7.1" becomes "7".
								ifIndex = ifIndex.substring("11.1.3.6.1.2.1.2.2.1.1.".length());
								if (ifIndex.indexOf(".")>-1) {
									ifIndex = ifIndex.substring(0, ifIndex.indexOf("."));
								}
								m.put("ifIndex", ifIndex);
								// The receiver index is replaced by that receiver's dotted IP in
								// the interface map.
								m.put("receiver", availableRecvrIndexes.get(receiver));
								availableIFList.add(m);
							}
						}
					}
				}
			}

			Map returnValue = new HashMap();
			returnValue.put("receivers", availableRecvrList);
			returnValue.put("interfaces", availableIFList);
			return returnValue;

		} catch (Exception ex) {
			// Any SNMP or parsing error is logged and getAll returns null instead of partial
			// lists; the session is still released in finally.
			log.error("Retrieve sFlow setting error for "+nodeIP, ex);
		} finally {
			if (snmpAdapter != null) {
	            snmpAdapter.releaseSession();
			}
		}

		return null;
	}

	public Object create(Object parameter) {
		return null;
	}

	public Object delete(Object networkID) {
		return null;
	}

	public Object set(Object parameter) throws Exception {

		return null;
	}

	public Object get(Object parameter) {
		return null;
	}

}
