package com.torritix.wifi.manager.business.service.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.eo.adminconfig.CompanyInfo;
import com.torritix.wifi.manager.stubs.licence.LicenceServerStandIn;
import com.torritix.wifi.manager.testsupport.TestWebApp;
import com.torritix.wifi.manager.utils.ConnectionUtils;

import java.net.URI;

import org.junit.Test;

/**
 * Behind the licence check: with no licence registered the effective licence is refused, as
 * StartupServlet needs to stop, and registering a key against the licence server stand-in (which
 * refuses everything) fails and stores no licence.
 */
public class LicenseControllerManagerTest {

    @Test
    public void noLicenceIsRefusedAndRegistrationFails() throws Exception {
        AdminConfigService admin = (AdminConfigService) TestWebApp.rootContext().getBean("adminConfigService");
        // The test starts from an empty licence table, since assertRefused relies on no licence
        // being stored.
        assertEquals(0, admin.findAllLicenses().size());
        assertRefused();

        // ConnectionUtils puts "http://" or "https://" in front of the location itself
        String location = PropertiesUtils.getPropertyValue("license.location");
        assertFalse("license.location must be host:port, not " + location, location.contains("://"));
        LicenceServerStandIn licenceServer = new LicenceServerStandIn(URI.create("http://" + location).getPort());
        licenceServer.start();
        try {
            try {
                // If this call returns, the AssertionError from fail is caught below as well, and
                // because its message has no "403" the test still fails.
                ConnectionUtils.getResponseData(location + "/LicenseServer/license.lis?method=registerLicense", "key=k");
                fail("the licence server stand-in answered");
            } catch (Throwable e) {
                assertTrue(String.valueOf(e.getMessage()), String.valueOf(e.getMessage()).contains("403"));
            }
            CompanyInfo info = new CompanyInfo();
            info.setName("Test company");
            info.setEmail("admin@localhost");
            try {
                // The refused answer must come back as a WiFiRuntimeException with this code; any
                // other exception type escapes and fails the test.
                admin.saveLicense("TEST-KEY-0001", info);
                fail("a licence was registered");
            } catch (WiFiRuntimeException e) {
                assertEquals(ErrorCode.LICENSE_NETWORK_ERROR, e.getErrorCode());
            }
        } finally {
            licenceServer.stop();
        }
        assertEquals(0, admin.findAllLicenses().size());
        assertRefused();
    }

    private static void assertRefused() {
        try {
            // Any exception counts as a refusal; the licence info must then report a max count of
            // 0.
            LicenseControllerManager.getInstance().refreshEffectiveLicense();
            fail("no licence is registered, yet the effective licence was accepted");
        } catch (Exception expected) {
        }
        assertEquals(0, LicenseControllerManager.getInstance().getLicenseInfo().getMaxCount().intValue());
    }
}
