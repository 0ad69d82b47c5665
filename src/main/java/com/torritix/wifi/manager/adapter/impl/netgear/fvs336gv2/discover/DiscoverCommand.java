/*
 * Discovers one device over HTTP and turns the discovered values into a new NodeInfo for this
 * adapter. discoverSingleDevice accepts only a non-null HTTP credential, runs the common discovery
 * action with it alone, and returns null when the credential is rejected or discovery yields no
 * map; exceptions are logged and rethrown.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonDiscoveryAction;
import com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.http.discovery.DC_Action_Common;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DiscoverCommand {
    private static Logger log = Logger.getLogger(DiscoverCommand.class);

    public static Object discoverSingleDevice(String deviceIdentify,
            SystemCredential credential, UserInfo user) throws Exception {
        // A missing or non-HTTP credential yields null rather than an error, the same result as a
        // discovery that returns no values.
        if (credential == null) {
            return null;
        }

        if (!credential.isHTTPCredential()) {
            return null;
        }

        CommonDiscoveryAction discoveryCommand = null;

        try {
            discoveryCommand = new DC_Action_Common();
            List<SystemCredential> credentials = new ArrayList<SystemCredential>();
            credentials.add(credential);
            Map<String, String> info = discoveryCommand.discovery(deviceIdentify,credentials);

            if (info == null) {
                return null;
            }
            
            NodeInfo nodeInfo = null;
            nodeInfo = new NodeInfo();
            // Device type, status and support type are fixed codes, and the account fields get
            // fixed defaults rather than the credential's own values.
            nodeInfo.setDeviceType("5");
            nodeInfo.setAccountName("admin");
            nodeInfo.setAccountPassword("password");
            nodeInfo.setFirmwareVersion(info.get("SYSTEM_FIRMWARE_VERSION"));
            nodeInfo.setStatus("1");
            
            // The IP and MAC come from whichever broadband port reports the requested identifier
            // as its IP, compared case-insensitively; if neither matches, both stay unset, and if
            // both match, the second port wins. For example, a request for the second port's IP
            // takes BROADBAND_2_MAC_ADDRESS.
            if (deviceIdentify.equalsIgnoreCase(info.get("BROADBAND_1_IP_ADDRESS"))) {
                nodeInfo.setMacAddress(info.get("BROADBAND_1_MAC_ADDRESS"));
                nodeInfo.setIpAddress(info.get("BROADBAND_1_IP_ADDRESS"));
            } 
            
            if (deviceIdentify.equalsIgnoreCase(info.get("BROADBAND_2_IP_ADDRESS"))) {
                nodeInfo.setMacAddress(info.get("BROADBAND_2_MAC_ADDRESS"));
                nodeInfo.setIpAddress(info.get("BROADBAND_2_IP_ADDRESS"));
            }

            // Records the adapter implementation by fully qualified class name, alongside the time
            // of discovery.
            nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.FVS336GV2AdapterImpl");
            nodeInfo.setDiscoverTime(new Date());
            
            nodeInfo.setContact(info.get("SNMP_SYS_CONTACT"));
            nodeInfo.setName(info.get("SNMP_SYS_NAME"));
            nodeInfo.setLocation(info.get("SNMP_SYS_LOCATION"));
            nodeInfo.setSupportType("1");
            return nodeInfo;
        } catch (Exception ex) {
            log.error("discoverSingleDevice error for " + deviceIdentify, ex);
            throw ex;
        } finally {
            discoveryCommand = null;
        }
    }

}
