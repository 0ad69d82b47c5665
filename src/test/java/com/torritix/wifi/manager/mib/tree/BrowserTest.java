/*
 * Loads a one-object MIB from the test resources and checks that the tree names its OID. It then
 * reads that object's instance from an SnmpDeviceStandIn through Browser.performGet and checks the
 * reply's name and value.
 */
package com.torritix.wifi.manager.mib.tree;

import static org.junit.Assert.assertEquals;

import com.torritix.wifi.manager.stubs.device.SnmpDeviceStandIn;

import java.io.File;
import java.io.StringReader;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The MIB browser loads a small MIB file and names the value it reads from an SNMP device
 * stand-in on 127.0.0.1.
 */
public class BrowserTest {

    @Test
    @SuppressWarnings("unchecked")
    public void loadsMibAndNamesValueReadFromDevice() throws Exception {
        File mib = new File(BrowserTest.class.getResource("/mib/TINY-SYSTEM-MIB.txt").toURI());
        Map<String, Object> tree = Browser.getInstance().loadMib(mib.getPath());
        // The tree is keyed by the object OID without the ".0" instance, and the node's "text"
        // holds the MIB name.
        assertEquals("sysName", ((Map<String, Object>) tree.get("1.3.6.1.2.1.1.5")).get("text"));

        SnmpDeviceStandIn device = new SnmpDeviceStandIn(
                new StringReader(".1.3.6.1.2.1.1.5.0 = STRING: \"switch-1\""), "public", "private");
        CredentialMo credential = new CredentialMo();
        credential.setIpAddress("127.0.0.1");
        // start(0) binds a free port and returns it for the credential.
        credential.setPort(device.start(0));
        credential.setVersion(1);
        credential.setReadCommunit("public");
        credential.setOid("1.3.6.1.2.1.1.5.0");
        try {
            Map<String, Object> result = Browser.getInstance().performGet(credential);
            assertEquals(Boolean.TRUE, result.get("success"));
            Map<String, Object> row = ((List<Map<String, Object>>) result.get("data")).get(0);
            // The instance OID resolves to the MIB name from the tree loaded above plus the ".0"
            // suffix.
            assertEquals("sysName.0", row.get("name"));
            assertEquals("switch-1", row.get("value"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            device.stop();
        }
    }
}
