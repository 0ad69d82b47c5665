/*
 * Reads one wireless usage value from an access point over SNMP and returns it in a map under the
 * key wlan_used, converted to Double. Simulated nodes skip SNMP and get a random Long instead, so
 * callers see a different number type depending on the node. Any exception or an unparsable value
 * gives null. The session acquired before the get is released in finally, including on the early
 * null returns.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac730.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessWlanUsed  extends PMCollectCMD
{
    public static String wlan_used="wlan_used";
    private static Logger log =Logger.getLogger(WirelessWlanUsed.class);
    private static String[] attrs =
        { 
            "wlan_used",
        };
    public WirelessWlanUsed (NodeInfo node)
    {
           super(node);
    }
    private OID[] oids =
        {
         new OID("1.3.6.1.4.1.4526.100.7.19.7.3.2.0"),
        };
    @Override
    public Map collect()
    {
        if (node.isSimulator())
        {
            // simulated nodes get a random usage value
            Map<String,Object> m=new HashMap<String,Object>();
            // nextInt(66) yields 0 to 65, so the simulated value ranges from 8 to 73.
            m.put("wlan_used",new Long(new Random().nextInt(66) + 8));
            return m;
        }
        Map res = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try
        {
            snmpAdapter =ConfigCMD.getAdapter(this.node);
            res = snmpAdapter.get(attrs, this.oids);
            
            if (res == null)
            {
                return null;
            }
            Map<String,Double> m=new HashMap<String,Double>();
            Iterator iter = res.keySet().iterator();
            Object key= null;
            while (iter.hasNext())
            {
                key=iter.next();
                try{
                    // Each value's string form is parsed, so "42" becomes 42.0; a single failure
                    // discards the whole map instead of returning a partial result.
                    m.put(key.toString(), new Double(res.get(key).toString()));
                }catch(Exception ex){
                    return null;
                }
                
            }
            return m;
        }
        catch (Exception e)
        {

            if (PropertiesUtils.getSystemDebug())
            {
                e.printStackTrace();
            }
            log.error(e);
            return null;
        }
        finally
        {
            if (snmpAdapter != null)
            {
                snmpAdapter.releaseSession();
            }
        }
    }
    
    /**
     * Ignores both arguments and returns a fresh collect result.
     */
    public Object getByIndex(Map indexes, List<String> attrs)
    {
        return this.collect();
    }
}
