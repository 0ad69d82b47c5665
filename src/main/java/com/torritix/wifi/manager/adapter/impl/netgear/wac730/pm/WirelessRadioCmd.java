/*
 * Reads the radio settings table of a device over SNMP and turns raw codes into display values.
 * collect fetches all columns in one table read, using the paired radioAttr and oids arrays.
 * setRadioEnums then rewrites each row in place through the shared enum tables plus a local
 * channel-width table. Finally, it picks an MCS rate table from the operate mode and channel
 * width. Simulated nodes and errors return null, and the session is released whenever an adapter
 * was obtained.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac730.pm;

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

public class WirelessRadioCmd extends WcNetgearColllect {
    private static Logger log =   Logger.getLogger(WirelessRadioCmd.class);

    public WirelessRadioCmd(NodeInfo node) {
        super(node);
    }
    
    
    
    /**
     * Column names in the same order as oids; there are 22 of each, and the two arrays must be
     * edited together.
     */
    public static String[] radioAttr = {
        "wlanIndex",
        "operateMode",
        "radioStatus",
        "channel",
        "dataRate",
        "wmmSupport",
        "beaconInterval",
        "rtsThreshold",
        "fragLength",
        "dtimInterval",
        "preambleType",
        "txPower",
        "accessControlMode",
        
        "mcsRate",
        "guardInterval",
        "channelWidth",
        "ampdu",
        "ampduAggrLength",
        "rifsTransmission",
        "apMode",
        "uapsdStatus",
        "maxClientAssociations"
      };

    /**
     * Column 14 is not read, so from mcsRate onward each name reads the column one higher than its
     * position; e.g. mcsRate, the 14th name, reads column 15.
     */
    public static OID[] oids = {
        new OID("1.3.6.1.4.1.4526.100.7.19.2.1.1.1"),
        new OID("1.3.6.1.4.1.4526.100.7.19.2.1.1.2"),
        new OID("1.3.6.1.4.1.4526.100.7.19.2.1.1.3"),
        new OID("1.3.6.1.4.1.4526.100.7.19.2.1.1.4"),
        new OID("1.3.6.1.4.1.4526.100.7.19.2.1.1.5"),
        new OID("1.3.6.1.4.1.4526.100.7.19.2.1.1.6"),
        new OID("1.3.6.1.4.1.4526.100.7.19.2.1.1.7"),
        new OID("1.3.6.1.4.1.4526.100.7.19.2.1.1.8"),
        new OID("1.3.6.1.4.1.4526.100.7.19.2.1.1.9"),
        new OID("1.3.6.1.4.1.4526.100.7.19.2.1.1.10"),
        new OID("1.3.6.1.4.1.4526.100.7.19.2.1.1.11"),
        new OID("1.3.6.1.4.1.4526.100.7.19.2.1.1.12"),
        new OID("1.3.6.1.4.1.4526.100.7.19.2.1.1.13"),
        new OID("1.3.6.1.4.1.4526.100.7.19.2.1.1.15"),
        new OID("1.3.6.1.4.1.4526.100.7.19.2.1.1.16"),
        new OID("1.3.6.1.4.1.4526.100.7.19.2.1.1.17"),
        new OID("1.3.6.1.4.1.4526.100.7.19.2.1.1.18"),
        new OID("1.3.6.1.4.1.4526.100.7.19.2.1.1.19"),
        new OID("1.3.6.1.4.1.4526.100.7.19.2.1.1.20"),
        new OID("1.3.6.1.4.1.4526.100.7.19.2.1.1.21"),
        new OID("1.3.6.1.4.1.4526.100.7.19.2.1.1.22"),
        new OID("1.3.6.1.4.1.4526.100.7.19.2.1.1.23")
      };
    
    /**
     * A local table used only for channelWidth, mapping the codes 0, 1 and 2 to the labels below.
     */
    public static Map<String,Map<String,String>> enumsMapping = new HashMap<String, Map<String,String>>();
    static{
        Map<String,String> m = new HashMap<String, String>();
        m.put("0", "20MHz");
        m.put("1", "40MHz");
        m.put("2", "Dynamic 20/40MHz");
        enumsMapping.put("channelWidth", m);       
    }
    public Object collect() {

        if (node.isSimulator()) {            
            return null;
            
        }
        List list = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try {

            snmpAdapter = ConfigCMD.getAdapter(node);
            // The two-argument getTable is used here, with no explicit index names.
            list = snmpAdapter.getTable(this.radioAttr, this.oids);
            
            // A null table makes the loop in setRadioEnums throw, and the catch turns that into
            // null.
            setRadioEnums(list);
            
            return list;
        } catch (Exception e) {
            if(PropertiesUtils.getSystemDebug()) e.printStackTrace();
            return null;
        } finally {
            if (snmpAdapter != null) {
                snmpAdapter.releaseSession();
            }
        }
        
    }

    public Object getByIndex(Map indexes,List<String> attrs){
        return collect();
    }
    
    /**
     * Rewrites each row map of the list in place; a null list throws NullPointerException.
     */
    public static void setRadioEnums(List<Map> list) {
        Object operateMode = null;
        Object channelWidth = null;
        for(Map newValue : list){
            // radioIndex is copied before wlanIndex goes through the enum tables, so it keeps the
            // value wlanIndex had on arrival.
            newValue.put("radioIndex", newValue.get("wlanIndex"));        	
        	PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping,
                "wlanIndex", newValue, "wlanIndex");
            PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping,
                    "operateMode", newValue, "operateMode");
            // The same enableFlag table serves radioStatus, wmmSupport, ampdu and
            // rifsTransmission.
            PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping,
                    "enableFlag", newValue, "radioStatus");
            PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping,
                    "channel", newValue, "channel");
            PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping,
                    "dataRates", newValue, "dataRate");
            PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping,
                    "enableFlag", newValue, "wmmSupport");
            PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping,
                    "txPower", newValue, "txPower");

            PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping,
                    "enableFlag", newValue, "ampdu");
            PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping,
                    "enableFlag", newValue, "rifsTransmission");           
            
            // channelWidth uses this class's own table, not the shared one.
            PMCollectCMD.processEnumsValue(enumsMapping,
                    "channelWidth", newValue, "channelWidth");
            
            operateMode = newValue.get("operateMode");
            channelWidth = newValue.get("channelWidth");
            // Only rows whose operateMode, as left by the step above, contains a lowercase "n"
            // anywhere get an MCS rate and have dataRate replaced.
            if(operateMode!=null && operateMode.toString().indexOf("n")>-1 ){
                if(channelWidth !=null){
                    // A label such as "20MHz" picks the 20MHz table. "Dynamic 20/40MHz" lowercases
                    // to text that contains "40mhz" but not "20mhz", so it takes the 40MHz table,
                    // as does an untranslated code like "0".
                    if(channelWidth.toString().toLowerCase().indexOf("20mhz")>-1){
                        PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping,
                                "20MHz.mcsRate", newValue, "mcsRate");
                    }else{
                        PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping,
                                "40MHz.mcsRate", newValue, "mcsRate");
                    }
                }

                // This runs even when channelWidth is null, so dataRate then takes the unmapped
                // mcsRate, or null if the row has none.
                newValue.put("dataRate", newValue.get("mcsRate"));
            }
        }
    }

    
}
