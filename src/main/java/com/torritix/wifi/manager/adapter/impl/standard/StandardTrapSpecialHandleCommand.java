/*
 * Reacts to a parsed trap from a node the system knows, and ignores null traps and unknown source
 * IPs. Cold and warm starts change the node status. Link up and link down traps refresh that
 * interface's inventory from the ifIndex in the trap object and then update LLDP data. A link up
 * also clears the matching linkDown alert.
 */
package com.torritix.wifi.manager.adapter.impl.standard;

import com.torritix.wifi.manager.adapter.mo.TrapObj;
import com.torritix.wifi.manager.business.discover.LLDPSyncService;
import com.torritix.wifi.manager.business.fault.ActiveAlertService;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.mp.SnmpConstants;

public class StandardTrapSpecialHandleCommand
{
    private static Logger log = Logger.getLogger(StandardTrapSpecialHandleCommand.class);

    /**
     * Reboot and link type OIDs are compared against getTrapTypeOID(), which the parser sets to
     * these same strings for v1 and v2 traps.
     */
    public static String linkdown_OID = SnmpConstants.linkDown.toString();

    public static String linkup_OID = SnmpConstants.linkUp.toString();

    public static String coldreboot_OID = SnmpConstants.coldStart.toString();

    public static String warmreboot_OID = SnmpConstants.warmStart.toString();

    private TrapObj trapInfo = null;

    public StandardTrapSpecialHandleCommand(TrapObj trapInfo)
    {
        this.trapInfo = trapInfo;
    }

    @SuppressWarnings("rawtypes")
    public void execute() throws Exception
    {
        log.debug(" StandardTrapSpecialHandleCommand execute...");
        if (trapInfo == null)
        {
            return;
        }
        String nodeIP = trapInfo.getSourceIP();
        NodeInfo nodeInfo = HHNEConnection.getInstance().getNodeByIPForTrap(nodeIP);
        if (nodeInfo == null)
        {
            log.info("Ignore the trap as the source ip not exist in system.Source IP:" + nodeIP);
            return;
        }

        String trapTypeOID = trapInfo.getTrapTypeOID();

        if (coldreboot_OID.equals(trapTypeOID) || warmreboot_OID.equals(trapTypeOID))
        {
            // Cold and warm starts both set the node status to "1"; all other traps leave it
            // unchanged.
            HHNEConnection.getInstance().changeNodeStatus(nodeInfo, "1");
        }

        if (linkup_OID.equals(trapTypeOID))
        {
            try
            {
                // Clears the linkDown alert raised for the same trap object on this node. A
                // failure is only logged, so the interface and LLDP steps below still run.
                ActiveAlertService.clearStatusAlert(nodeInfo.getNodeId(), linkdown_OID, trapInfo
                        .getTrapObject(), trapInfo.getTrapDetail());
            }
            catch (Exception ex)
            {
                log.error(ex);
            }
        }
        if (linkup_OID.equals(trapTypeOID) || linkdown_OID.equals(trapTypeOID))
        {
            Map params = new HashMap();
            String trapObj = trapInfo.getTrapObject();
            // Keeps only the text after the last colon, so "2:7" becomes interface index 7. A
            // non-numeric suffix throws, is swallowed, and leaves params empty, which skips the
            // inventory refresh. From here on, trapObj holds the suffix, and LLDP receives "7"
            // rather than "2:7". Without a colon, trapObj keeps the whole string, which may be
            // null.
            if (trapObj != null && trapObj.indexOf(":") > -1)
            {
                trapObj = trapObj.substring(trapObj.lastIndexOf(":") + 1);
                try
                {
                    params.put("interfaceIndex", new Integer(trapObj));
                }
                catch (Exception ex)
                {
                }
            }
            if (params.size() > 0)
            {
                try
                {
                    // Only a Map result updates the node's interface. Lookup errors are swallowed,
                    // so the LLDP steps still run.
                    Object ifInfo = new InterfaceInventoryCommand(nodeInfo).getByIndex(params, null);
                    if (ifInfo != null && ifInfo instanceof Map)
                    {
                        HHNEConnection.getInstance().changeNodeInterface((Map) ifInfo, nodeInfo);
                    }
                }
                catch (Exception ex)
                {
                }
            }

            if (linkdown_OID.equals(trapTypeOID))
            {
                // On linkDown, the LLDP info for the interface is removed and its sync task is
                // cancelled. On linkUp, a sync task is queued instead.
                HHNEConnection.getInstance().removeLLDPInfo(nodeInfo.getNodeId(), trapObj);
                LLDPSyncService.getInstance().removeTask(nodeInfo.getNodeId(), trapObj);
            }

            if (linkup_OID.equals(trapTypeOID))
            {
                LLDPSyncService.getInstance().addTask(nodeInfo.getNodeId(), trapObj);
            }

        }
    }

}
