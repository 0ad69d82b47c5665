/*
 * Reads the device's CPU usage over SNMP as a one-entry map under cpu_used, or makes up a random
 * value for simulated nodes. collect takes an adapter from ConfigCMD, issues one get for the
 * single OID and converts each returned value to a Double. Whenever it obtained an adapter, it
 * releases the session in finally. getByIndex ignores its arguments and delegates to collect.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac720.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class CPUCommand extends PMCollectCMD
{
    private static Logger log = Logger.getLogger(CPUCommand.class);
    public static String[] attrs = { "cpu_used" };
    private static OID[] oids = { new OID("1.3.6.1.4.1.4526.100.7.20.7.3.1.0") };

    public CPUCommand(NodeInfo node)
    {
        super(node);
    }

    @Override
    public Map collect()
    {
        if (node.isSimulator())
        {
            Map<String, Object> m = new HashMap<String, Object>();
            // Simulated load is a Long from 8 to 73 inclusive: nextInt(66) yields 0 to 65, and 8
            // is added.
            m.put("cpu_used", new Long(new Random().nextInt(66) + 8));
            return m;
        }

        Map res = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try
        {
            snmpAdapter = ConfigCMD.getAdapter(node);
            res = snmpAdapter.get(attrs, oids);
            if (res != null)
            {
                Map<String, Double> m = new HashMap<String, Double>();
                Iterator iter = res.keySet().iterator();
                Object key = null;
                while (iter.hasNext())
                {
                    key = iter.next();
                    try
                    {
                        // Values arrive as objects and are parsed from their string form, so "12"
                        // becomes 12.0. A single unparsable value discards the whole result and
                        // returns null.
                        m.put(key.toString(), new Double(res.get(key).toString()));
                    }
                    catch (Exception ex)
                    {
                        return null;
                    }
                }
                return m;
            }
        }
        catch (Exception e)
        {
            log.error(e);
        }
        finally
        {
            if (snmpAdapter != null)
            {
                snmpAdapter.releaseSession();
            }
        }

        return null;
    }

    public Object getByIndex(Map indexes, List<String> attrs)
    {
        return this.collect();
    }

}
