/*
 * Reads the radio configuration table over SNMP and turns raw codes into display values. collect
 * fetches the columns in radioAttr with the matching oids in one getTable call. setRadioEnums then
 * rewrites each row in place: it copies the index, translates codes through the WirelessEnums
 * tables and the local channelWidth table, and for operating modes containing "n" replaces
 * dataRate with the translated MCS rate. getByIndex ignores its arguments and calls collect.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac720.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.common.WirelessEnums;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessRadioCmd extends WcNetgearColllect
{
    private static Logger log = Logger.getLogger(WirelessRadioCmd.class);

    public WirelessRadioCmd(NodeInfo node)
    {
        super(node);
    }

    /**
     * Twenty-two column names, one per entry in oids.
     */
    public static String[] radioAttr =
    { "wlanIndex",
            "operateMode", "radioStatus", "channel",
            "dataRate", "wmmSupport", "beaconInterval", "rtsThreshold", "fragLength", "dtimInterval", "preambleType", "txPower", "accessControlMode",
            "mcsRate", "guardInterval", "channelWidth", "ampdu", "ampduAggrLength", "rifsTransmission", "apMode", "uapsdStatus", "maxClientAssociations" };

    /**
     * Column 14 is not listed, so the entries run from .1 to .13 and then from .15 to .23. From
     * mcsRate onward, each name sits beside the OID one column further along.
     */
    public static OID[] oids =
    { new OID("1.3.6.1.4.1.4526.100.7.20.2.1.1.1"), new OID("1.3.6.1.4.1.4526.100.7.20.2.1.1.2"), new OID("1.3.6.1.4.1.4526.100.7.20.2.1.1.3"), new OID("1.3.6.1.4.1.4526.100.7.20.2.1.1.4"),
            new OID("1.3.6.1.4.1.4526.100.7.20.2.1.1.5"),
            new OID("1.3.6.1.4.1.4526.100.7.20.2.1.1.6"), new OID("1.3.6.1.4.1.4526.100.7.20.2.1.1.7"), new OID("1.3.6.1.4.1.4526.100.7.20.2.1.1.8"), new OID("1.3.6.1.4.1.4526.100.7.20.2.1.1.9"),
            new OID("1.3.6.1.4.1.4526.100.7.20.2.1.1.10"), new OID("1.3.6.1.4.1.4526.100.7.20.2.1.1.11"), new OID("1.3.6.1.4.1.4526.100.7.20.2.1.1.12"), new OID("1.3.6.1.4.1.4526.100.7.20.2.1.1.13"),
            new OID("1.3.6.1.4.1.4526.100.7.20.2.1.1.15"), new OID("1.3.6.1.4.1.4526.100.7.20.2.1.1.16"), new OID("1.3.6.1.4.1.4526.100.7.20.2.1.1.17"), new OID("1.3.6.1.4.1.4526.100.7.20.2.1.1.18"),
            new OID("1.3.6.1.4.1.4526.100.7.20.2.1.1.19"), new OID("1.3.6.1.4.1.4526.100.7.20.2.1.1.20"), new OID("1.3.6.1.4.1.4526.100.7.20.2.1.1.21"), new OID("1.3.6.1.4.1.4526.100.7.20.2.1.1.22"),
            new OID("1.3.6.1.4.1.4526.100.7.20.2.1.1.23") };

    /**
     * Local translation table for channelWidth codes, used in place of WirelessEnums for that
     * field only.
     */
    public static Map<String, Map<String, String>> enumsMapping = new HashMap<String, Map<String, String>>();

    static
    {
        Map<String, String> m = new HashMap<String, String>();
        m.put("0", "20MHz");
        m.put("1", "40MHz");
        m.put("2", "Dynamic 20/40MHz");
        enumsMapping.put("channelWidth", m);
    }

    @Override
    public Object collect()
    {
        // Simulated nodes return null without any SNMP traffic.
        if (node.isSimulator())
        {
            return null;
        }

        List list = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try
        {
            snmpAdapter = ConfigCMD.getAdapter(node);
            list = snmpAdapter.getTable(radioAttr, oids);
            // This runs inside the try, so a failure during translation also ends in the catch and
            // returns null.
            setRadioEnums(list);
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

    public Object getByIndex(Map indexes, List<String> attrs)
    {
        return this.collect();
    }

    /**
     * Mutates each row of list in place; a null list throws on iteration.
     */
    public static void setRadioEnums(List<Map> list)
    {
        Object operateMode = null;
        Object channelWidth = null;
        for (Map newValue : list)
        {

            // radioIndex is copied before wlanIndex is passed to translation, so it holds the
            // value read from the table even if translation rewrites wlanIndex.
            newValue.put("radioIndex", newValue.get("wlanIndex"));

            processEnumsValue(WirelessEnums.enumsMapping, "wlanIndex", newValue, "wlanIndex");
            processEnumsValue(WirelessEnums.enumsMapping, "operateMode", newValue, "operateMode");

            // The shared enableFlag table serves radioStatus, wmmSupport, ampdu and
            // rifsTransmission.
            processEnumsValue(WirelessEnums.enumsMapping, "enableFlag", newValue, "radioStatus");

            processEnumsValue(WirelessEnums.enumsMapping, "channel", newValue, "channel");
            processEnumsValue(WirelessEnums.enumsMapping, "dataRates", newValue, "dataRate");
            processEnumsValue(WirelessEnums.enumsMapping, "enableFlag", newValue, "wmmSupport");
            processEnumsValue(WirelessEnums.enumsMapping, "txPower", newValue, "txPower");

            processEnumsValue(WirelessEnums.enumsMapping, "enableFlag", newValue, "ampdu");
            processEnumsValue(WirelessEnums.enumsMapping, "enableFlag", newValue, "rifsTransmission");

            // channelWidth must be translated before the check below, because that check matches
            // on the translated text.
            processEnumsValue(enumsMapping, "channelWidth", newValue, "channelWidth");

            operateMode = newValue.get("operateMode");
            channelWidth = newValue.get("channelWidth");

            // in 802.11n modes the data rate is taken from the MCS rate
            if ((operateMode != null) && (operateMode.toString().indexOf("n") > -1))
            {
                if (channelWidth != null)
                {
                    // Example: code 0 becomes 20MHz and selects the 20MHz.mcsRate table. Code 1
                    // becomes 40MHz, and code 2 becomes Dynamic 20/40MHz, whose lower-case form
                    // contains no "20mhz"; so both codes 1 and 2 use 40MHz.mcsRate.
                    if (channelWidth.toString().toLowerCase().indexOf("20mhz") > -1)
                    {
                        processEnumsValue(WirelessEnums.enumsMapping, "20MHz.mcsRate", newValue, "mcsRate");
                    }
                    else
                    {
                        processEnumsValue(WirelessEnums.enumsMapping, "40MHz.mcsRate", newValue, "mcsRate");
                    }
                }

                // This runs whenever the mode matches, even when channelWidth is null, in which
                // case mcsRate is copied untranslated.
                newValue.put("dataRate", newValue.get("mcsRate"));
            }
        }
    }

}
