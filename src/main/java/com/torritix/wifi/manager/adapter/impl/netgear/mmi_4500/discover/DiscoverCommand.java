package com.torritix.wifi.manager.adapter.impl.netgear.mmi_4500.discover;

import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

/**
 * used in discover module: the M4500 answers the same managed-switch MIB as the MMI10 family, so
 * discovery is MMI10's, with the node bound to the M4500 adapter so its config commands are used.
 */
public class DiscoverCommand {

    public static Object discoverSingleDevice(String deviceIdentify, SystemCredential credential, UserInfo user) throws Exception {
        NodeInfo nodeInfo = (NodeInfo) com.torritix.wifi.manager.adapter.impl.netgear.mmi10.discover.DiscoverCommand
                .discoverSingleDevice(deviceIdentify, credential, user);
        if (nodeInfo != null) {
            nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.mmi_4500.M4500AdapterImpl");
        }
        return nodeInfo;
    }
}
