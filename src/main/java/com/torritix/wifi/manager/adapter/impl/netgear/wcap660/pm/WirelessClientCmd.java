package com.torritix.wifi.manager.adapter.impl.netgear.wcap660.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

/**
 * Lists the wireless clients attached to the access point, or fetches one client, by reading a
 * client table over SNMP. collect walks 23 column OIDs with the inherited clientAttrs names,
 * indexing rows by radioIndex and macAddress. getByIndex builds one row's instance suffix from the
 * radio index and the client MAC. Both paths apply the inherited enum mapping to the result, and
 * both release the adapter session in finally. Errors are printed only when the system debug flag
 * is on, and the method then returns null.
 */
public class WirelessClientCmd extends WcNetgearColllect {
	private static Logger log = Logger.getLogger(WirelessClientCmd.class);

	public WirelessClientCmd(NodeInfo node){
		super(node);
	}
	
    /**
     * Column OIDs passed to the table walk and to the single-row lookup, alongside the attribute
     * names in clientAttrs.
     */
    private OID[] oids = {
    		new OID("1.3.6.1.4.1.4526.100.7.13.8.1.1.1"),
    		new OID("1.3.6.1.4.1.4526.100.7.13.8.1.1.2"),
    		new OID("1.3.6.1.4.1.4526.100.7.13.8.1.1.3"),
    		new OID("1.3.6.1.4.1.4526.100.7.13.8.1.1.4"),
    		new OID("1.3.6.1.4.1.4526.100.7.13.8.1.1.5"),
    		new OID("1.3.6.1.4.1.4526.100.7.13.8.1.1.6"),
    		new OID("1.3.6.1.4.1.4526.100.7.13.8.1.1.7"),
    		new OID("1.3.6.1.4.1.4526.100.7.13.8.1.1.8"),
    		new OID("1.3.6.1.4.1.4526.100.7.13.8.1.1.9"),
    		new OID("1.3.6.1.4.1.4526.100.7.13.8.1.1.10"),
    		new OID("1.3.6.1.4.1.4526.100.7.13.8.1.1.11"),
    		new OID("1.3.6.1.4.1.4526.100.7.13.8.1.1.12"),
    		new OID("1.3.6.1.4.1.4526.100.7.13.8.1.1.13"),
    		new OID("1.3.6.1.4.1.4526.100.7.13.8.1.1.14"),
    		new OID("1.3.6.1.4.1.4526.100.7.13.8.1.1.15"),
    		new OID("1.3.6.1.4.1.4526.100.7.13.8.1.1.16"),
    		new OID("1.3.6.1.4.1.4526.100.7.13.8.1.1.17"),
    		new OID("1.3.6.1.4.1.4526.100.7.13.8.1.1.18"),
    		new OID("1.3.6.1.4.1.4526.100.7.13.8.1.1.19"),
    		new OID("1.3.6.1.4.1.4526.100.7.13.8.1.1.20"),
    		new OID("1.3.6.1.4.1.4526.100.7.13.8.1.1.21"),
    		new OID("1.3.6.1.4.1.4526.100.7.13.8.1.1.22"),
    		new OID("1.3.6.1.4.1.4526.100.7.13.8.1.1.23")
    		                                             };

	@Override
	public Object collect() {
		// Simulator nodes return null, so no SNMP request is made.
		if (node.isSimulator())
			return null;
		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);

			// The index names "radioIndex" and "macAddress" are passed with the counts 2 and 1 to
			// getTable, which uses them to label each row's instance index.
			list = snmpAdapter.getTable(clientAttrs,// 返回的属性数组
					oids,// 起始oid数组
					new String[] { "radioIndex", "macAddress" },
					new Integer[] { new Integer(2),
							new Integer(1) });
			//set enums
			super.setClientEnumsForAP(list);
			return list;
		} catch (Exception e) {
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
		return null;
	}

	@Override
	public Object getByIndex(Map indexes, List<String> attrs) {
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			// If indexes lacks CLIENT_MAC or RADIO_INDEX, toString throws; the error is caught
			// below and the method returns null.
			String clientMac = indexes.get(CLIENT_MAC).toString();
			String macId = getMacIndex(clientMac);
			String radioIndex = indexes.get(RADIO_INDEX).toString();
			// The instance suffix is "." followed by the radio index and the MAC index from
			// getMacIndex, and it is appended to each column OID for the single-row read.
			Map client = super.getByIndex(snmpAdapter, "."
					+ radioIndex + macId, clientAttrs, oids);
			//set enums
			super.setClientEnumsMapForAP(client);
			return client;
		} catch (Exception e) {
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			return null;
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
	}

}
