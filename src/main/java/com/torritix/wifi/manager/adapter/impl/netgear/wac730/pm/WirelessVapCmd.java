/*
 * Reads the VAP configuration table of a non-simulated access point over SNMP in one call, with
 * columns named by the inherited vapOtherAttr and rows keyed by wlanIndex and vapIndex. The row
 * list goes to the static WcNetgearColllect.setVapEnums and is then returned. Simulated nodes and
 * any exception yield null, and the session is released in the finally block.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac730.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessVapCmd extends WcNetgearColllect
{
	private static Logger log =Logger.getLogger(WirelessVapCmd.class);
	
	public WirelessVapCmd(NodeInfo node)
	{
		super(node);
	}
    /**
     * Public and static, so one array is shared by all instances; it covers table columns .1
     * through .9 and is paired by position with vapOtherAttr.
     */
    public static OID[] oids =
    {
            new OID("1.3.6.1.4.1.4526.100.7.19.3.1.1.1"),
            new OID("1.3.6.1.4.1.4526.100.7.19.3.1.1.2"),
    		new OID("1.3.6.1.4.1.4526.100.7.19.3.1.1.3"),
    		new OID("1.3.6.1.4.1.4526.100.7.19.3.1.1.4"),
    		new OID("1.3.6.1.4.1.4526.100.7.19.3.1.1.5"),
    		new OID("1.3.6.1.4.1.4526.100.7.19.3.1.1.6"),
    		new OID("1.3.6.1.4.1.4526.100.7.19.3.1.1.7"),
    		new OID("1.3.6.1.4.1.4526.100.7.19.3.1.1.8"),
    		new OID("1.3.6.1.4.1.4526.100.7.19.3.1.1.9")
    };
    @Override
	public Object collect()
	{
		if (node.isSimulator())
        {
           return null; 
        }
		List list=null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try{
			
			snmpAdapter=ConfigCMD.getAdapter(this.node);
			list=snmpAdapter.getTable(vapOtherAttr, oids, new String[]{"wlanIndex","vapIndex"}, 
					new Integer[]{new Integer(2),new Integer(2)});
			WcNetgearColllect.setVapEnums(list);
			
		}catch(Exception e){
			if (PropertiesUtils.getSystemDebug())
            {
                e.printStackTrace();
            }
			return null;
		}finally{
			if (snmpAdapter!=null)
                snmpAdapter.releaseSession();
		}
		return list;
	}
	/**
	 * Ignores its arguments and re-runs collect.
	 */
	public Object getByIndex(Map indexes, List<String> attrs)
    {
        return this.collect();
    }
	
}
