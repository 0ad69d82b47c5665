/*
 * Collects live wireless data for a managed node, such as client counts, profiles, radios, VAPs
 * and clients, through collector classes loaded by reflection from the package of the node's
 * adapter class. Each public method takes the node from the HHNEConnection pool, builds a
 * collector with getPMClass, and returns what collect or getByIndex gives back, or null when no
 * collector could be built. For device type "2" the collector is built from the parent node, and
 * the rows are then filtered down to the requested node. refreshNetgearClients passes the
 * collected clients on to the monitor service and the client session manager. refreshAcAP either
 * reconciles the AP list under a node with the node service or marks its children with status "0".
 */
package com.torritix.wifi.manager.business.pm;

import com.torritix.wifi.manager.adapter.impl.standard.discover.SetDeviceThinApInfo;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.wireless.ClientSessionManager;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.dbservice.monitor.MonitorService;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;

public class RealTimeWirelessService {
    private static Logger log = Logger.getLogger(RealTimeWirelessService.class);

    /**
     * Both services are looked up from Spring by the getters below on first use and cached here;
     * until then they are null.
     */
    private static MonitorService monitorService;
    private static NodeService nodeService;

    /**
     * Looks up the "monitorService" bean only while the cached field is null, then returns the
     * same instance on every later call.
     */
    private static MonitorService getMonitorService() {
        if (monitorService == null) {
            monitorService = (MonitorService) SpringUtils.getBean("monitorService");
        }
        return monitorService;
    }

    private static NodeService getNodeService() {
        if (nodeService == null) {
            nodeService = (NodeService) SpringUtils.getBean("nodeService");
        }
        return nodeService;
    }

    /**
     * Name of the subpackage under the adapter's package that holds the collector classes; every
     * call in this class passes it as pmPackage.
     */
    public static String PM_PACKAGE = "pm";

    /**
     * Builds the collector's class name from the adapter's package. For example, adapter
     * "a.b.Adapter" with className "WirelessAP" and pmPackage "pm" gives "a.b.pm.WirelessAP". The
     * class needs a public constructor that takes a NodeInfo. A null node makes the adapter lookup
     * throw before the try block, and every caller here catches that and returns null.
     */
    public static PMCollectCMD getPMClass(NodeInfo node, String className, String pmPackage) throws Exception {
        String nodeAdapter = node.getAdapterClass();
        String fullClassName = nodeAdapter.substring(0, nodeAdapter.lastIndexOf("."))
                + "." + pmPackage + "." + className;
        // An empty pmPackage puts the class directly in the adapter's own package, replacing the
        // name built just above.
        if (pmPackage.equals("")) {
            fullClassName = nodeAdapter.substring(0, nodeAdapter.lastIndexOf("."))
                    + "." + className;
        }
        Class c = null;
        Object pmCollectCMD = null;
        // Any failure here, such as a missing class, no NodeInfo constructor, or a constructor
        // that throws, is swallowed and leaves pmCollectCMD null.
        try {
            c = Class.forName(fullClassName);
            Constructor cnstc = c.getConstructor(NodeInfo.class);
            pmCollectCMD = cnstc.newInstance(node);
        } catch (Exception ex) {
        }

        // A failed load and an object that is not a PMCollectCMD both end in the same "not
        // supported" exception.
        if (pmCollectCMD == null || !(pmCollectCMD instanceof PMCollectCMD)) {
            throw new Exception("The operation is not supported");
        } else {
            return (PMCollectCMD) pmCollectCMD;
        }
    }

    /**
     * 获得AC 的client分类信息
     */
    public static Map getWCclientCount(Long acID) {
        // Returns null when no collector exists; the stack trace is printed only when the system
        // debug flag is on.
        NodeInfo node = HHNEConnection.getInstance().getNode(acID);
        PMCollectCMD command = null;
        try {
            command = getPMClass(node, "WirelessClientCount", PM_PACKAGE);
        } catch (Exception ex) {
            if (PropertiesUtils.getSystemDebug())
                ex.printStackTrace();
        }
        if (command == null)
            return null;

        return (Map) command.collect();
    }

    /**
     * 获得profile信息
     */
    public static List<Map> getWCprofiles(Long acID, String RadioIndex) {
        //根据ACID获得连接
        NodeInfo node = HHNEConnection.getInstance().getNode(acID);
        PMCollectCMD command = null;
        try {
            command = getPMClass(node, "WirelessProfile", PM_PACKAGE);
        } catch (Exception ex) {
        }
        if (command == null)
            return null;
        // The cast assumes the collector returns a List of Maps.
        List<Map> listProfile = (List) command.collect();

        //过滤信息
        if (!StringUtils.isEmpty(RadioIndex)) {
            List<Map> newProfiles = new ArrayList<Map>();
            for (Map profile : listProfile) {
                if (RadioIndex.equals(profile.get("radioIndex"))) {
                    newProfiles.add(profile);
                }
            }
            return newProfiles;
        } else {
            return listProfile;
        }
    }

    /**
     * 获得ac下面的fit ap详细信息
     */
    public static Map getFitAPdetail(Long fitapID) {
        NodeInfo node = HHNEConnection.getInstance().getNode(fitapID);

        PMCollectCMD command = null;
        try {
            // The collector comes from the parent node, and the AP is picked out of its data by
            // this node's own MAC address.
            command = getPMClass(node.getParent(), "WirelessAP", PM_PACKAGE);
        } catch (Exception ex) {
        }
        if (command == null)
            return null;
        Map indexes = new HashMap();
        indexes.put(PMCollectCMD.AP_MAC, node.getMacAddress());
        return (Map) command.getByIndex(indexes, null);
    }

    public static List<Map> getWirelessRadios(Long nodeID) {
        NodeInfo node = HHNEConnection.getInstance().getNode(nodeID);

        boolean isFitAp = false;
        // For device type "2" the radios are read through the parent node and then narrowed to
        // rows whose nodeId equals nodeID.
        if ("2".equals(node.getDeviceType()))
            isFitAp = true;
        PMCollectCMD command = null;
        try {
            if (isFitAp)
                command = getPMClass(node.getParent(), "WirelessRadioCmd", PM_PACKAGE);
            else
                command = getPMClass(node, "WirelessRadioCmd", PM_PACKAGE);
        } catch (Exception ex) {
        }

        if (command == null)
            return null;

        List<Map> list = (List) command.collect();
        if (isFitAp) {
            List<Map> listNewVaps = new ArrayList();
            for (Map map : list) {
                // Long.equals matches only a Long with the same value, so a nodeId stored as
                // Integer or String is dropped.
                if (map.get("nodeId").equals(nodeID)) {
                    listNewVaps.add(map);
                }
            }
            return listNewVaps;
        } else
            return list;
    }

    public static List<Map> getWirelessRadiosTraffic(Long nodeID) {
        NodeInfo node = HHNEConnection.getInstance().getNode(nodeID);
        PMCollectCMD command = null;
        try {
            command = getPMClass(node, "WirelessDeviceTraffic", PM_PACKAGE);
        } catch (Exception ex) {
        }
        if (command == null)
            return null;

        return (List) command.collect();
    }

    public static List<Map> getWirelessVap(Long nodeID, String radioIndex) {
        NodeInfo node = HHNEConnection.getInstance().getNode(nodeID);
        PMCollectCMD command = null;

        boolean isFitAp = false;
        if ("2".equals(node.getDeviceType()))
            isFitAp = true;


        try {
            if (isFitAp)
                command = getPMClass(node.getParent(), "WirelessVapCmd", PM_PACKAGE);
            else
                command = getPMClass(node, "WirelessVapCmd", PM_PACKAGE);
        } catch (Exception ex) {
        }

        if (command == null)
            return null;

        // The radio index is passed to the collector and the rows are filtered again below, so
        // only rows carrying this radioIndex are returned.
        Map indexes = new HashMap();
        indexes.put(PMCollectCMD.RADIO_INDEX, radioIndex);
        List<Map> listVaps = (List) command.getByIndex(indexes, null);


        List<Map> listNewVaps = new ArrayList();
        // Counter for renumbering the VAPs of one device type "2" node; it starts again at 1 on
        // every call.
        int i = 1;
        for (Map map : listVaps) {
            if (isFitAp) {  //for fitap
                // toString lets a numeric radioIndex match the String argument. For example,
                // Integer 1 matches "1".
                if (map.get("radioIndex").toString().equals(radioIndex) && map.get("nodeId").equals(nodeID)) {
                    // The rows are changed in place. For example, three matching rows get vapIndex
                    // 1, 2 and 3 whatever their original indexes were, and all are marked
                    // "Enable".
                    map.put("vapIndex", i++);                                //renumber the vap index within this fit ap
                    map.put("vapProfileStatus", "Enable");
                    listNewVaps.add(map);
                }
            } else {
                if (map.get("radioIndex").toString().equals(radioIndex)) {
                    listNewVaps.add(map);
                }
            }
        }
        return listNewVaps;
    }

    public static List<Map> getNetgearClients(Long nodeID) {
        NodeInfo node = HHNEConnection.getInstance().getNode(nodeID);
        PMCollectCMD command = null;
        try {
            if ("2".equals(node.getDeviceType()))
                command = getPMClass(node.getParent(), "WirelessClientCmd", PM_PACKAGE);
            else
                command = getPMClass(node, "WirelessClientCmd", PM_PACKAGE);
        } catch (Exception ex) {
        }
        if (command == null)
            return null;
        List<Map> clients = (List) command.collect();
        // For device type "2", only clients whose apId equals nodeID are kept. For other types, or
        // when collect returns null, the list is returned as collected.
        if (clients != null && "2".equals(node.getDeviceType())) {
            List<Map> fitApClient = new ArrayList();
            for (Map client : clients) {
                if (client.get("apId") != null && nodeID.equals(client.get("apId"))) {
                    fitApClient.add(client);
                }
            }
            return fitApClient;
        } else {
            return clients;
        }

    }

    public static List<Map<String, Object>> getWCssidClients(Long nodeID) {
        NodeInfo node = HHNEConnection.getInstance().getNode(nodeID);
        PMCollectCMD command = null;
        try {
            command = getPMClass(node, "WcRealSsidClientCount", PM_PACKAGE);
        } catch (Exception ex) {
        }
        if (command == null)
            return null;
        return (List) command.collect();
    }

    public static List<Map<String, Object>> getWCapClients(Long nodeID) {
        NodeInfo node = HHNEConnection.getInstance().getNode(nodeID);
        PMCollectCMD command = null;
        try {
            command = getPMClass(node, "WcRealApClientCount", PM_PACKAGE);
        } catch (Exception ex) {
        }
        if (command == null)
            return null;
        return (List) command.collect();
    }

    /**
     * refresh AC managed client
     */
    public static boolean refreshNetgearClients(Long acID) {

        // Returns false only when no collector exists or it returned no list; an empty list still
        // refreshes.
        List<Map> listClients = getNetgearClients(acID);
        if (listClients == null)
            return false;
        log.debug("listClients:" + listClients.size());

        // The monitor service is refreshed for every device type before the session step, which
        // skips type "2".
        getMonitorService().refreshDeviceClient(acID, listClients);
        // The sessions are kept per controller or fat AP; a fit AP's clients are those of its controller.
        NodeInfo node = HHNEConnection.getInstance().getNode(acID);
        if (!"2".equals(node.getDeviceType()))
            ClientSessionManager.getInstance().handleClientSessionMonitor(acID, getClientSessions(node, listClients));

        return true;
    }

    /**
     * The collected clients as client sessions (the active_client columns ClientSessionManager
     * keys and stores them by). A client first seen without a connect time is taken as connected now.
     */
    private static List<Map> getClientSessions(NodeInfo node, List<Map> listClients) {
        // Builds one session map per client, renaming the collected keys to the session column
        // names.
        List<Map> sessions = new Vector<Map>();
        // One timestamp is shared by every client in this call that has no connectTime.
        Date now = new Date();
        for (Map client : listClients) {
            Map<String, Object> session = new HashMap<String, Object>();
            session.put("client_mac", client.get("client_mac"));
            session.put("client_ip", client.get("client_ip"));
            session.put("connect_ssid", client.get("ssid"));
            // For device type "6" the node's own MAC is recorded as the associated AP. For other
            // types the client's ap_mac is used.
            session.put("associated_ap", "6".equals(node.getDeviceType()) ? node.getMacAddress() : client.get("ap_mac"));
            session.put("radio_channel", client.get("stationChannel"));
            // wirelessMode fills both radio_protocol and connect_mode.
            session.put("radio_protocol", client.get("wirelessMode"));
            session.put("connect_mode", client.get("wirelessMode"));
            session.put("auth_type", client.get("authenType"));
            session.put("connected_time", client.get("connectTime") != null ? client.get("connectTime") : now);
            sessions.add(session);
        }
        return sessions;
    }

    public static Map getNetgearClientDetail(Long clientID, Map index) {
        NodeInfo node = HHNEConnection.getInstance().getNode(clientID);
        PMCollectCMD command = null;
        try {
            // The collector is built from the node for clientID itself, with no parent lookup, and
            // the caller's index map is passed through unchanged.
            command = getPMClass(node, "WirelessClientCmd", PM_PACKAGE);
        } catch (Exception ex) {
        }
        if (command == null)
            return null;

        return (Map) command.getByIndex(index, null);
    }

    /**
     * static synchronized makes concurrent refreshes run one at a time, locked on the class.
     */
    public static synchronized void refreshAcAP(Long acID) {
        NodeInfo node = HHNEConnection.getInstance().getNode(acID);
        if (node == null)
            return;
        //if ac is down, do not create connection.
        try {
            // A type "1" node with status "0" is not polled. Instead each child whose status is
            // not already "0" is set to "0", first in the database and then in memory, and the
            // method returns.
            if ("1".equals(node.getDeviceType()) && "0".equals(node.getStatus())) {
                if (node.getChildren() != null) {
                    String newStatus = "0";
                    String oldStatus = null;
                    for (NodeInfo child : node.getChildren()) {
                        oldStatus = child.getStatus();
                        if (newStatus.equals(oldStatus))
                            continue;
                        //changing the device status of a child node
                        getNodeService().updateNodeStatus(child.getNodeId(), newStatus);

                        try {
                            // The child object and the pool's copy are both updated. If the pool
                            // has no such node, the resulting exception is logged and the loop
                            // moves on to the next child.
                            child.setStatus(newStatus);
                            //update the node pool information
                            HHNEConnection.getInstance().getNode(child.getNodeId()).setStatus(newStatus);
                        } catch (Exception ex) {
                            log.error(ex);
                        }
                    }

                }
                return;
            }
        } catch (Exception ex) {
            // An exception thrown outside the inner try, for example by the database update, is
            // logged, and the method then goes on to collect APs.
            log.error(ex);
        }

        PMCollectCMD command = null;
        try {
            command = getPMClass(node, "WirelessAP", PM_PACKAGE);
        } catch (Exception ex) {
        }
        if (command == null)
            return;

        List<Map<String, Object>> listAps = (List) command.collect();
        // When nothing is collected, only type "1" nodes have their children marked "0"; other
        // types return unchanged.
        if (listAps == null) {
            //if ac is down, do not create connection.
            try {
                if (!"1".equals(node.getDeviceType()))
                    return;
                if (node.getChildren() != null) {
                    String newStatus = "0";
                    String oldStatus = null;
                    for (NodeInfo child : node.getChildren()) {
                        oldStatus = child.getStatus();
                        if (newStatus.equals(oldStatus))
                            continue;
                        //changing the device status of a child node
                        getNodeService().updateNodeStatus(child.getNodeId(), newStatus);

                        try {
                            child.setStatus(newStatus);
                            //update the node pool information
                            HHNEConnection.getInstance().getNode(child.getNodeId()).setStatus(newStatus);
                        } catch (Exception ex) {
                            log.error(ex);
                        }
                    }

                }
                return;
            } catch (Exception ex) {
                log.error(ex);
                return;
            }

        }
        // Turns the raw AP rows into NodeInfo objects under this node.
        List<NodeInfo> apList = SetDeviceThinApInfo.getAcAPList(listAps, node);

        Set<NodeInfo> nodes = getNodeService().updateNodeInfoForAC(node, apList, null);

        // Each node in the set returned by the node service is removed from the pool by its node
        // id.
        for (NodeInfo ap : nodes) {
            HHNEConnection.getInstance().getAllNodes().remove(ap.getNodeId());  //remove AP from the connection pool
        }


    }

}
