/*
 * Lists the wireless clients associated with the device from an SNMP table, or fetches one client
 * by its radio and MAC index. Both collect and getByIndex obtain an adapter from ConfigCMD and
 * pass clientAttrs with the OID columns below. They then apply the superclass's enum translation
 * to the result and release the session in finally. Errors are printed only when system debug is
 * on; otherwise they silently yield null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac720.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessClientCmd extends WcNetgearColllect
{
    private static Logger log = Logger.getLogger(WirelessClientCmd.class);

    public WirelessClientCmd(NodeInfo node)
    {
        super(node);
    }

    /**
     * Table columns 1 to 23 in order, passed to getTable and getByIndex together with clientAttrs
     * from the superclass.
     */
    private OID[] oids =
    { new OID("1.3.6.1.4.1.4526.100.7.20.8.1.1.1"),
            new OID("1.3.6.1.4.1.4526.100.7.20.8.1.1.2"), new OID("1.3.6.1.4.1.4526.100.7.20.8.1.1.3"), new OID("1.3.6.1.4.1.4526.100.7.20.8.1.1.4"),
            new OID("1.3.6.1.4.1.4526.100.7.20.8.1.1.5"), new OID("1.3.6.1.4.1.4526.100.7.20.8.1.1.6"), new OID("1.3.6.1.4.1.4526.100.7.20.8.1.1.7"),
            new OID("1.3.6.1.4.1.4526.100.7.20.8.1.1.8"), new OID("1.3.6.1.4.1.4526.100.7.20.8.1.1.9"), new OID("1.3.6.1.4.1.4526.100.7.20.8.1.1.10"),
            new OID("1.3.6.1.4.1.4526.100.7.20.8.1.1.11"), new OID("1.3.6.1.4.1.4526.100.7.20.8.1.1.12"), new OID("1.3.6.1.4.1.4526.100.7.20.8.1.1.13"),
            new OID("1.3.6.1.4.1.4526.100.7.20.8.1.1.14"), new OID("1.3.6.1.4.1.4526.100.7.20.8.1.1.15"), new OID("1.3.6.1.4.1.4526.100.7.20.8.1.1.16"),
            new OID("1.3.6.1.4.1.4526.100.7.20.8.1.1.17"), new OID("1.3.6.1.4.1.4526.100.7.20.8.1.1.18"), new OID("1.3.6.1.4.1.4526.100.7.20.8.1.1.19"),
            new OID("1.3.6.1.4.1.4526.100.7.20.8.1.1.20"), new OID("1.3.6.1.4.1.4526.100.7.20.8.1.1.21"), new OID("1.3.6.1.4.1.4526.100.7.20.8.1.1.22"),
            new OID("1.3.6.1.4.1.4526.100.7.20.8.1.1.23") };

    @Override
    public List<Map> collect()
    {
        // Simulated nodes have no client table and get null.
        if (node.isSimulator())
        {
            return null;
        }
        List list = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try
        {
            snmpAdapter = ConfigCMD.getAdapter(node);
            // Row indexes are labeled radioIndex and macAddress, and the numbers 2 and 1 are
            // passed to getTable alongside those labels.
            list = snmpAdapter.getTable(clientAttrs, oids, new String[]
            { "radioIndex", "macAddress" }, new Integer[]
            { new Integer(2), new Integer(1) });
            super.setClientEnumsForAP(list);
            return list;
        }
        catch (Exception e)
        {
            if (PropertiesUtils.getSystemDebug())
            {
                e.printStackTrace();
            }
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

    /**
     * Instead of walking the whole table, reads a single row whose OID suffix is built from the
     * requested indexes. Unlike collect, it has no simulator check.
     */
    public Object getByIndex(Map indexes, List<String> clientAttr)
    {
        HHSnmpCmdAdapter snmpAdapter = null;
        try
        {
            snmpAdapter = ConfigCMD.getAdapter(node);

            // A missing CLIENT_MAC or RADIO_INDEX entry throws on toString, ends in the catch and
            // returns null.
            String clientMac = indexes.get(CLIENT_MAC).toString();

            String macId = getMacIndex(clientMac);

            String radioIndex = indexes.get(RADIO_INDEX).toString();

            // The suffix is a dot, then the radio index, then the MAC-derived id; for example,
            // radio index 1 gives ".1" followed by macId.
            Map client = super.getByIndex(snmpAdapter, "." + radioIndex + macId, clientAttrs, oids);

            super.setClientEnumsMapForAP(client);

            return client;
        }
        catch (Exception e)
        {
            if (PropertiesUtils.getSystemDebug())
            {
                e.printStackTrace();
            }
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

}
