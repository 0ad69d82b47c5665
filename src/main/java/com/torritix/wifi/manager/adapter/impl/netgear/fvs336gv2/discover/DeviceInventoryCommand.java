/*
 * Collects inventory values for a node over HTTP and returns them as a string map for the PM
 * collection base class. collect first keeps only the node's HTTP credentials, then checks that
 * the device is reachable with them, then runs the device's common discovery action and copies
 * selected discovered values into the result. Failures, including missing credentials, come back
 * as a map with an err_msg entry instead of an exception, so callers must inspect the keys of the
 * returned map.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonDiscoveryAction;
import com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.http.discovery.DC_Action_Common;
import com.torritix.wifi.manager.business.networktool.NetworkCmd;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.credential.NodeCredential;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.tool.hbm2x.StringUtils;

public class DeviceInventoryCommand extends PMCollectCMD {
    /**
     * Result keys, paired by index with deviceInfoOIDs; both arrays must keep the same length and
     * order.
     */
    private static String[] deviceInfoAttrs = { "sysDesc", "sysObjId", "sysUpTime", "contact", "sysName",
        "location", "lastChange" };

    /**
     * Discovery key for each result key; a null entry means the result gets an empty string, so
     * sysDesc, sysObjId, sysUpTime and lastChange are always empty.
     */
    private static String[] deviceInfoOIDs = {
            null, null, null, "SNMP_SYS_CONTACT", "SNMP_SYS_NAME", "SNMP_SYS_LOCATION", null };

    public DeviceInventoryCommand(NodeInfo node) {
        super(node);
    }

    public Object collect() {
        CommonDiscoveryAction discoveryCommand = null;

        try {
            // 1. get the credential
            List<SystemCredential> credentialList = new ArrayList<SystemCredential>();

            Set<NodeCredential> credentials = node.getNodeCredentials();

            // A node with no credentials at all fails here, and the caught exception's message
            // becomes err_msg.
            if (credentials == null || credentials.size() == 0) {
                throw new Exception("No valid credential");
            } else {
                // Only HTTP credentials are passed on; the size check below rejects a node whose
                // credentials include none.
                for (NodeCredential credential : credentials) {
                    if (credential.getSystemCredential().isHTTPCredential()) {
                        credentialList.add(credential.getSystemCredential());
                    }
                }
            }

            if( credentialList.size() == 0 ) {
                throw new Exception(CommonHttpSession.Exception_NoHttpCredentialMessage);
            }
            // 2. check the reachable
            boolean success = NetworkCmd.deviceIsReachable(node.getActiveIpAddress(),credentialList);
            // An unreachable device gets err_msg plus status 0, while the success map and the
            // exception map carry no status key.
            if(!success){
                Map<String, String> map = new HashMap<String, String>();
                map.put("err_msg", "Device unreachable!");
                map.put("status", "0");
                return map;
            }
            // 3. discover
            discoveryCommand = new DC_Action_Common();
            Map<String,String> info = discoveryCommand.discovery(node.getActiveIpAddress(),credentialList);
            Map<String, String> map = new HashMap<String, String>();
            // For example, index 3 stores the discovered SNMP_SYS_CONTACT value under contact,
            // while index 0 stores an empty sysDesc.
            for( int i = 0 ; i < deviceInfoAttrs.length ; i++ ) {
                if(StringUtils.isNotEmpty(deviceInfoOIDs[i]))
                    map.put(deviceInfoAttrs[i],info.get(deviceInfoOIDs[i]));
                else
                    map.put(deviceInfoAttrs[i],"");
            }
            return map;
        } catch (Exception ex) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("err_msg",ex.getMessage());
            return map;
        } finally {
            discoveryCommand = null;
        }
    }

    public Object getByIndex(Map indexes, List<String> attrs) {
        return null;
    }
}
