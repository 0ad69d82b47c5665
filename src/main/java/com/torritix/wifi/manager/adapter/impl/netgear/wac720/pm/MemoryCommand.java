/*
 * Computes memory utilization as a percentage stored under memory_used, from MemAvailable and
 * MemFree read in a single SNMP get. Both values must parse as longs; otherwise the method logs
 * the bad value and returns null. Whenever it obtained an adapter, the session is released in
 * finally. getByIndex ignores its arguments and calls collect.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac720.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class MemoryCommand extends PMCollectCMD
{
    private static Logger log = Logger.getLogger(MemoryCommand.class);
    public static String MEMORY_USED = "memory_used";
    public static String[] attrs = { "MemAvailable", "MemFree" };
    private static OID[] oids = { new OID("1.3.6.1.4.1.4526.100.7.20.7.3.3.0"), new OID("1.3.6.1.4.1.4526.100.7.20.7.3.4.0") };

    public MemoryCommand(NodeInfo node)
    {
        super(node);
    }

    @Override
    public Map collect()
    {

        Map res = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try
        {
            snmpAdapter = ConfigCMD.getAdapter(node);
            res = snmpAdapter.get(attrs, oids);
            if (res == null)
            {
                return null;
            }
            Map<String, Double> m = new HashMap<String, Double>();
            // There is no simulator branch here, so simulated nodes are queried over SNMP like
            // real ones.
            long MemAvailable = 0;
            long MemFree = 0;
            try
            {
                // The raw value is cast to String, so a non-string value fails here in the same
                // way as a non-numeric one.
                MemAvailable = Long.parseLong((String) res.get("MemAvailable"));
            }
            catch (Exception ex)
            {
                log.error("Invalid MemAvailable:" + res.get("MemAvailable"));
                return null;
            }
            try
            {
                MemFree = Long.parseLong((String) res.get("MemFree"));
            }
            catch (Exception ex)
            {
                log.error("Invalid MemFree:" + res.get("MemFree"));
                return null;
            }

            // If either value is zero or negative, the returned map is empty rather than null.
            if (MemAvailable > 0 && MemFree > 0)
            {
                // Example: MemAvailable 1000 and MemFree 250 give (1000 - 250) * 100.0 / 1000 =
                // 75.0. The clamps below keep the result within 0 to 100; for instance, MemFree
                // above MemAvailable gives a negative figure, which is stored as 0.0.
                double utilization = (MemAvailable - MemFree) * 100.0 / MemAvailable;
                if (utilization > 100.0)
                {
                    utilization = 100.0;
                }
                if (utilization < 0.0)
                {
                    utilization = 0.0;
                }
                // The value is rounded half-up to two decimals, so 33.3333 is stored as 33.33.
                m.put(MEMORY_USED, new BigDecimal(utilization).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            }

            return m;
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
