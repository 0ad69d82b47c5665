package com.torritix.wifi.manager.business.discover;

import static org.junit.Assert.assertEquals;

import com.torritix.wifi.manager.adapter.mo.AdapterConfigMO;
import com.torritix.wifi.manager.adapter.AdapterFactory;
import com.torritix.wifi.manager.adapter.DeviceTemplateParser;
import com.torritix.wifi.manager.adapter.VendorParser;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Device discovery picks the adapter from the shipped WEB-INF/properties/adapterConfig.xml by the
 * sysObjectID it reads over SNMP from a stand-in device on 127.0.0.1.
 */
public class AdapterFactoryTest {

    /** sysObjectID the stand-in device answers with; set by each test before it asks. */
    private static volatile String deviceSysOID;
    private static Snmp device;
    private static int port;

    @BeforeClass
    public static void setUp() throws Exception {
        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
        device = new Snmp(transport);
        device.addCommandResponder(new CommandResponder() {
            public void processPdu(CommandResponderEvent event) {
                PDU response = (PDU) event.getPDU().clone();
                response.setType(PDU.RESPONSE);
                for (VariableBinding vb : response.getVariableBindings()) {
                    vb.setVariable(new OID(deviceSysOID));
                }
                try {
                    event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
                            event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
                            event.getStateReference(), new StatusInformation());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        transport.listen();
        port = transport.getListenAddress().getPort();
    }

    @AfterClass
    public static void tearDown() throws Exception {
        device.close();
    }

    private static String discoverAdapter(String sysOID) throws Exception {
        deviceSysOID = sysOID;
        SystemCredential credential = new SystemCredential();
        credential.setProtocol(1);
        credential.setPort(port);
        credential.setReadCommunit("public");
        credential.setWriteCommunit("private");
        credential.setRetries(0);
        credential.setTimeout(2);
        String readSysOID = DiscoverDevice.getDeviceSysOID("127.0.0.1", credential);
        assertEquals(sysOID, readSysOID);
        return AdapterFactory.getInstance().getAdapterBySysOID(readSysOID).getClass().getName();
    }

    @Test
    public void switchAccessPointAndUnknownDevice() throws Exception {
        assertEquals("com.torritix.wifi.manager.adapter.impl.netgear.smi7.SMI7AdapterImpl",
                discoverAdapter("1.3.6.1.4.1.4526.100.4.70"));
        assertEquals("com.torritix.wifi.manager.adapter.impl.netgear.wcap620.WCap620AdapterImpl",
                discoverAdapter("1.3.6.1.4.1.4526.100.7.12"));
        assertEquals("com.torritix.wifi.manager.adapter.impl.standard.StandardAdapter",
                discoverAdapter("1.3.6.1.4.1.8072.3.2.10"));
    }

    @Test
    public void everyConfiguredAdapterLoads() throws Exception {
        AdapterFactory factory = AdapterFactory.getInstance();
        assertEquals(38, factory.getAdapters().size());
        for (AdapterConfigMO mo : factory.getAdapters()) {
            factory.getAdapterByClassName(mo.getAdapterClassName());
        }
        AdapterConfigMO ap = factory.getAdapterConfigMOBySysOID("1.3.6.1.4.1.4526.100.7.12");
        assertEquals("WNDAP620", ap.getDeviceModel());
        assertEquals("Netgear", ap.getVendor());
        assertEquals("Netgear", VendorParser.getInstance().getVendorName("1.3.6.1.4.1.4526.100.7.12"));
        assertEquals(38, DeviceTemplateParser.getAllAdapters().size());
    }
}
