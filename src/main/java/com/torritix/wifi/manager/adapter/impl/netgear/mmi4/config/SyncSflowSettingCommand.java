/*
 * Reads a device's sFlow receiver table and per-interface sampling table over SNMP and reports
 * which receivers are in use and which interfaces send samples to them. getAll first collects the
 * receiver rows that have both an owner and an address, keyed by row index. It reads the interface
 * table only if at least one such receiver exists, keeping the interfaces whose receiver index is
 * among them. Each kept interface is paired with its receiver's dotted address, and only getAll
 * does any work.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi4.config;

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
	
	/**
	 * Columns read from the receiver table, paired by position with rcvr_oids; getAll passes both
	 * arrays straight to getTable.
	 */
	public static String[] rcvr_attrs = new String[] { "owner", "iptype", "ip"};
	
	private static OID[] rcvr_oids = new OID[] {
		new OID("1.3.6.1.4.1.14706.1.1.4.1.2"),
		new OID("1.3.6.1.4.1.14706.1.1.4.1.5"), 
		new OID("1.3.6.1.4.1.14706.1.1.4.1.6") };
	/**
	 * The single interface-table column read, the receiver index each interface samples to.
	 */
	public static String[] fs_attrs = new String[] { "receiver"};
	private static OID[] fs_oids = new OID[] { new OID( "1.3.6.1.4.1.14706.1.1.5.1.3")};
	private static Map<String, OID> networkOIDMapping = new HashMap<String, OID>();
	private static Map<String, Integer> mibTypeMapping;
	static {
		for (int i = 0; i < rcvr_attrs.length; i++) {
			networkOIDMapping.put(rcvr_attrs[i], rcvr_oids[i]);
		}
		for (int i = 0; i < fs_attrs.length; i++) {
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

	/**
	 * Returns a map with "receivers", a list of row maps that keep "index" and "iptype" and gain
	 * the dotted "ip", and "interfaces", a list of maps holding at least "ifIndex" and "receiver"
	 * set to that receiver's dotted address. Any exception is logged and yields null, and the SNMP
	 * session is released in either case.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Object getAll() {
		String nodeIP = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			nodeIP = node.getIpAddress();
			if(nodeIP.equals("192.168.0.104")){
				String s = "";
			}
			snmpAdapter = getAdapter(node);
			List<Map> recvrList = snmpAdapter.getTable(rcvr_attrs, rcvr_oids,
					new String[] { "index" },
					new Integer[] { 2 },
					new Integer[] { 6, 6, 14 });
			List<Map> availableRecvrList = new Vector<Map>();
			List<Map> availableIFList = new Vector<Map>();
			
			Map<String,String> availableRecvrIndexes = new HashMap<String,String>();
			
			if (null!=recvrList&&recvrList.size()>0) {
					String owner = null;
					byte[] recvrIP = null;
					String recvrIPStr = null;
					for (Map map : recvrList) {
						// remove takes the owner and raw ip out of each row, so the reported map
						// carries the converted address instead of bytes.
						owner = (String) map.remove("owner");
						recvrIP = (byte[]) map.remove("ip");						
						// Rows with a blank owner or no address are unused and are left out of
						// both the list and the index map.
						if(null==owner ||owner.trim().equals("") || null == recvrIP){
							// unused receiver entry, skipped
						}else{
							recvrIPStr = "";
							for (int i = 0; i < recvrIP.length; i++) {
								recvrIPStr += (recvrIP[i]&0xff)+".";//不加0xff 得到的结果不对，255点问题，转换为负数了
							}
							if(recvrIPStr.endsWith(".")){
								recvrIPStr = recvrIPStr.substring(0,recvrIPStr.length()-1);
							}
							map.put("ip", recvrIPStr);//将byte[]格式的ip转换为xxx.xxx.xxx.xxx格式
							availableRecvrList.add(map);
							// Keys are the row index as text, to match the text form of the
							// receiver column read from the interface table.
							availableRecvrIndexes.put(map.get("index")+"", recvrIPStr); 
						}
					}
			}
			// The interface table is read only when some receiver is in use, since no interface
			// could match otherwise; with none in use, "interfaces" stays empty.
			if (availableRecvrList.size() > 0) {
				List<Map> interfaceConfigList = snmpAdapter.getTable(fs_attrs, fs_oids,
						new String[] { "index" },
						new Integer[] { 4 });
				if(null != interfaceConfigList){
					String receiver = null;
					String ifIndex = null;
					for (Map m: interfaceConfigList) {
						receiver = (String)m.get("receiver");
						ifIndex = (String)m.remove("index");
						// Receiver "0" marks an interface with no receiver, and an index that is
						// not an in-use receiver row is skipped as well.
						if (receiver == null || receiver.trim().equals("0")
								|| !availableRecvrIndexes.containsKey(receiver)){
							// interface not sampled by a known receiver
						}else if(null!=ifIndex&&ifIndex.startsWith("11.1.3.6.1.2.1.2.2.1.1.")){
							// The interface key is the part after the fixed prefix up to the next
							// dot, e.g. "11.1.3.6.1.2.1.2.2.1.1.7.1" gives "7".
							ifIndex = ifIndex.substring("11.1.3.6.1.2.1.2.2.1.1.".length());
							if(ifIndex.indexOf(".")>-1){
								ifIndex = ifIndex.substring(0,ifIndex.indexOf("."));
							}
							m.put("ifIndex", ifIndex);
							// The receiver index is replaced by that receiver's dotted address, so
							// callers need not join the two lists.
							m.put("receiver", availableRecvrIndexes.get(receiver));
							availableIFList.add(m);
						}
					}
				}
			}
			Map returnValue = new HashMap();
			returnValue.put("receivers", availableRecvrList);
			returnValue.put("interfaces", availableIFList);
			return returnValue;
		} catch (Exception ex) {
			log.error("Retrieve sFlow setting error for " + nodeIP, ex);
		}finally{
			if(snmpAdapter != null){
				snmpAdapter.releaseSession();
			}
		}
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

	@Override
	public Object set(Object parameter) throws Exception {
		return null;
	}

	@Override
	public Object get(Object parameter) {
		return null;
	}

}
