package com.torritix.wifi.manager.business.discover;

import static org.junit.Assert.assertEquals;

import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.discover.InventoryOfEntityCommand;
import com.torritix.wifi.manager.adapter.mo.AdapterConfigMO;
import com.torritix.wifi.manager.adapter.mo.SnmpCredential;
import com.torritix.wifi.manager.adapter.AdapterFactory;
import com.torritix.wifi.manager.adapter.DeviceTemplateParser;
import com.torritix.wifi.manager.adapter.VendorParser;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.stubs.device.SnmpDeviceStandIn;
import com.torritix.wifi.manager.testsupport.StandInSnmp;

import java.io.StringReader;
import java.util.Map;

import org.junit.Test;

/**
 * Device discovery picks the adapter from the shipped WEB-INF/properties/adapterConfig.xml by the
 * sysObjectID it reads over SNMP from a stand-in device on 127.0.0.1, and reads the device's
 * inventory from it.
 */
public class AdapterFactoryTest {

    private static String discoverAdapter(String sysOID) throws Exception {
        SnmpDeviceStandIn device = new SnmpDeviceStandIn(
                new StringReader(".1.3.6.1.2.1.1.2.0 = OID: " + sysOID), "public", "private");
        SystemCredential credential = StandInSnmp.credential(device);
        try {
            String readSysOID = DiscoverDevice.getDeviceSysOID("127.0.0.1", credential);
            assertEquals(sysOID, readSysOID);
            // Returns the fully qualified class name, which the test compares as a string.
            return AdapterFactory.getInstance().getAdapterBySysOID(readSysOID).getClass().getName();
        } finally {
            device.stop();
        }
    }

    @Test
    public void switchAccessPointAndUnknownDevice() throws Exception {
        assertEquals("com.torritix.wifi.manager.adapter.impl.netgear.smi7.SMI7AdapterImpl",
                discoverAdapter("1.3.6.1.4.1.4526.100.4.70"));
        assertEquals("com.torritix.wifi.manager.adapter.impl.netgear.wcap620.WCap620AdapterImpl",
                discoverAdapter("1.3.6.1.4.1.4526.100.7.12"));
        // The third OID is expected to yield the StandardAdapter class rather than a
        // vendor-specific adapter.
        assertEquals("com.torritix.wifi.manager.adapter.impl.standard.StandardAdapter",
                discoverAdapter("1.3.6.1.4.1.8072.3.2.10"));
    }

    @Test
    public void everyConfiguredAdapterLoads() throws Exception {
        AdapterFactory factory = AdapterFactory.getInstance();
        // 38 entries in the shipped config. An added or removed entry changes both this count and
        // the DeviceTemplateParser count below.
        assertEquals(38, factory.getAdapters().size());
        for (AdapterConfigMO mo : factory.getAdapters()) {
            // Each lookup by class name must complete without throwing; the returned adapter is
            // not inspected.
            factory.getAdapterByClassName(mo.getAdapterClassName());
        }
        AdapterConfigMO ap = factory.getAdapterConfigMOBySysOID("1.3.6.1.4.1.4526.100.7.12");
        assertEquals("WNDAP620", ap.getDeviceModel());
        assertEquals("Netgear", ap.getVendor());
        assertEquals("Netgear", VendorParser.getInstance().getVendorName("1.3.6.1.4.1.4526.100.7.12"));
        assertEquals(38, DeviceTemplateParser.getAllAdapters().size());
    }

    /** The inventory a smi2_1 switch's discovery reads from its ENTITY-MIB chassis row. */
    @Test
    public void smi2_1InventoryTakesFirmwareAndSoftwareFromTheirOwnColumns() throws Exception {
        // Column .5, entPhysicalClass, set to chassis(3) marks entity 1 as the chassis row.
        SnmpDeviceStandIn device = new SnmpDeviceStandIn(new StringReader(
                ".1.3.6.1.2.1.47.1.1.1.1.5.1 = INTEGER: chassis(3)\n"
                + ".1.3.6.1.2.1.47.1.1.1.1.9.1 = STRING: \"1.0.0.1\"\n"
                + ".1.3.6.1.2.1.47.1.1.1.1.10.1 = STRING: \"2.5.0.35\""), "public", "private");
        SnmpCredential credential = SnmpCredential.getSnmpCredential(StandInSnmp.credential(device));
        try {
            // The raw Map is keyed by strings such as "fwVersion" and "swVersion".
            Map inventory = new InventoryOfEntityCommand(new HHSnmpCmdAdapter("127.0.0.1", credential)).collect();
            // entPhysicalFirmwareRev (.9) and entPhysicalSoftwareRev (.10)
            assertEquals(String.valueOf(inventory), "1.0.0.1", inventory.get("fwVersion"));
            assertEquals("2.5.0.35", inventory.get("swVersion"));
        } finally {
            device.stop();
        }
    }
}
