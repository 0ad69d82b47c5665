/*
 * Reads one table of radio rows from an access point over SNMP and passes it to the inherited
 * setRadioEnums. collect skips simulator nodes and gets an adapter for the node from ConfigCMD. It
 * then fetches all twenty columns in one getTable call and releases the adapter's session
 * afterwards. getByIndex ignores its arguments and runs a full collect.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap210v2.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessRadioCmd extends WcNetgearColllect{
    private static Logger log = Logger.getLogger(WirelessRadioCmd.class);



    public WirelessRadioCmd(NodeInfo dev) {
		super(dev);
	}

    /**
     * Twenty column OIDs, ending .1 through .20, are passed to getTable with the names in
     * WcNetgearColllect.radioAttr210. Because the array is public and static, every instance
     * shares it and other classes can reach it, so a change here affects every collection.
     */
    public static OID oids[] = { new OID("1.3.6.1.4.1.4526.100.7.15.2.1.1.1"),
            new OID("1.3.6.1.4.1.4526.100.7.15.2.1.1.2"), new OID("1.3.6.1.4.1.4526.100.7.15.2.1.1.3"),
            new OID("1.3.6.1.4.1.4526.100.7.15.2.1.1.4"), new OID("1.3.6.1.4.1.4526.100.7.15.2.1.1.5"),
            new OID("1.3.6.1.4.1.4526.100.7.15.2.1.1.6"), new OID("1.3.6.1.4.1.4526.100.7.15.2.1.1.7"),
            new OID("1.3.6.1.4.1.4526.100.7.15.2.1.1.8"), new OID("1.3.6.1.4.1.4526.100.7.15.2.1.1.9"),
            new OID("1.3.6.1.4.1.4526.100.7.15.2.1.1.10"), new OID("1.3.6.1.4.1.4526.100.7.15.2.1.1.11"),
            new OID("1.3.6.1.4.1.4526.100.7.15.2.1.1.12"),new OID("1.3.6.1.4.1.4526.100.7.15.2.1.1.13"),
            new OID("1.3.6.1.4.1.4526.100.7.15.2.1.1.14"),
            new OID("1.3.6.1.4.1.4526.100.7.15.2.1.1.15"),
            new OID("1.3.6.1.4.1.4526.100.7.15.2.1.1.16"),
            new OID("1.3.6.1.4.1.4526.100.7.15.2.1.1.17"),
            new OID("1.3.6.1.4.1.4526.100.7.15.2.1.1.18"),
            new OID("1.3.6.1.4.1.4526.100.7.15.2.1.1.19"),
            new OID("1.3.6.1.4.1.4526.100.7.15.2.1.1.20") };

    @Override
    public Object collect() {
    	// Simulator nodes get no SNMP traffic, and the caller receives null, which is the same
    	// value used for failure.
    	if(node.isSimulator()){
    		 return null;
    	}
        List list = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            
            list = snmpAdapter.getTable(WcNetgearColllect.radioAttr210, oids);
            super.setRadioEnums(list);
            return list;
        } catch (Exception e) {
            if (PropertiesUtils.getSystemDebug())
                e.printStackTrace();
            return null;
        } finally {
            // snmpAdapter is still null if getAdapter threw, so this guard skips releasing a
            // session that was never obtained.
            if (snmpAdapter != null)
                snmpAdapter.releaseSession();
        }
    }

    public Object getByIndex(Map indexes, List<String> attrs) {
        return collect();
    }
}
