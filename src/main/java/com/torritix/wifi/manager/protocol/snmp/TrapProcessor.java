/*
 * Runs as a worker thread that drains received SNMP traps from a queue it shares with a producer,
 * matches each trap's source IP to a known node, and has that node's adapter (or a standard
 * adapter as fallback) turn the PDU into a TrapObj. Each resulting TrapObj is saved through the
 * trap service bean, then passed to the adapter's special handling, then raised as an active
 * alert. Each step logs its own failures so the loop keeps running. The worker locks the queue to
 * take its head and waits on it when empty, so the producer must notify on that same queue after
 * adding. A helper derives version-specific type, uptime and detail text from a raw PDU.
 */
package com.torritix.wifi.manager.protocol.snmp;

import com.torritix.wifi.manager.adapter.AdapterFactory;
import com.torritix.wifi.manager.adapter.AdapterInterface;
import com.torritix.wifi.manager.adapter.impl.standard.StandardAdapter;
import com.torritix.wifi.manager.adapter.mo.TrapObj;
import com.torritix.wifi.manager.business.fault.ActiveAlertService;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.alert.TrapService;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.ScopedPDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class TrapProcessor implements Runnable {

  /**
   * MessageFormat pattern for days, hours, minutes and seconds; the choice prints nothing for 0
   * days, "1 day, " for one and "N days, " above that, and pads minutes and seconds to two digits,
   * e.g. 1,2,3,4 gives "1 day, 2 hours, 03 minutes, 04 seconds.".
   */
  private static final String timeticksFormat = "{0,choice,0#|1#1 day, |1<{0,number,integer} days, }{1,number,integer} hours, {2,number,00} minutes, {3,number,00} seconds.";
  private static final Logger log = Logger.getLogger(TrapProcessor.class);

  // generic trap types for v1
  private static final Map genericV1TrapMap = new HashMap();
  static {
    // Keys are v1 generic trap numbers as decimal strings, because lookups build the key with "" +
    // int.
    genericV1TrapMap.put("0", "coldStart");
    genericV1TrapMap.put("1", "warmStart");
    genericV1TrapMap.put("2", "linkDown");
    genericV1TrapMap.put("3", "linkUp");
    genericV1TrapMap.put("4", "authenticationFailure");
  }

  // generic trap types for v2
  private static final Map genericV2TrapMap = new HashMap();
  static {
    // Keys are dotted OID strings, so they match the toString of a v2 snmpTrapOID value.
    genericV2TrapMap.put(SnmpConstants.coldStart.toString(), "coldStart");
    genericV2TrapMap.put(SnmpConstants.warmStart.toString(), "warmStart");
    genericV2TrapMap.put(SnmpConstants.linkDown.toString(), "linkDown");
    genericV2TrapMap.put(SnmpConstants.linkUp.toString(), "linkUp");
    genericV2TrapMap.put(SnmpConstants.authenticationFailure.toString(),
        "authenticationFailure");
  }

  // generic trap types OID for v1
  private static final Map genericTrapOIDMap = new HashMap();
  static {
    // Links each v1 generic trap number to the dotted OID of the matching v2 generic trap.
    genericTrapOIDMap.put("0", SnmpConstants.coldStart.toString());
    genericTrapOIDMap.put("1", SnmpConstants.warmStart.toString());
    genericTrapOIDMap.put("2", SnmpConstants.linkDown.toString());
    genericTrapOIDMap.put("3", SnmpConstants.linkUp.toString());
    genericTrapOIDMap.put("4", SnmpConstants.authenticationFailure.toString());

  }

  /**
   * Shared with the producer and also used as the monitor for wait and notify.
   */
  LinkedList trapQueue = null;

  public TrapProcessor(LinkedList trapQueue) {
    this.trapQueue = trapQueue;
  }

  public void run() {
    // use a loop to process message all the time
    while (true) {
      String nodeIP = null;
      PDU trapPDU = null;
      Timestamp receivedTime = null;
      // removeFirst throws NoSuchElementException on an empty queue, and that exception is the
      // empty signal; wait releases the lock until the producer notifies.
      synchronized (trapQueue) {
        try {
          TrapData trapData = (TrapData) trapQueue.removeFirst();
          receivedTime = trapData.getReceivedTime();
          nodeIP = trapData.getNodeIP();
          trapPDU = trapData.getPDU();

        } catch (NoSuchElementException e) {
          try {
            trapQueue.wait();
          } catch (InterruptedException interruptedEx) {
            log.error(interruptedEx);
          }
          // After waking, or after a logged interrupt, the loop goes back and checks the queue
          // again.
          continue;
        }
      }
      if (nodeIP == null || trapPDU == null) {
        continue;
      }

      // The lock is already released here, so a slow adapter or database call does not block the
      // producer from queuing.
      NodeInfo nodeInfo = HHNEConnection.getInstance().getNodeByIP(nodeIP);
      if (nodeInfo == null) {
        log.info("Ignore the trap as the source ip not exist in system.Source IP:"
            + nodeIP);
        continue;
      }

      TrapObj trapInfo = null;

      // Get the adapter bean with trap methond
      Object adapter = null;
      try {
        String adapterClassName = nodeInfo.getAdapterClass();
        // The adapter class name has one casing of "wcap930AdapterImpl" replaced before the
        // factory lookup.
        if (adapterClassName != null) {
          adapterClassName = adapterClassName.replaceAll("wcap930AdapterImpl",
              "WCap930AdapterImpl");
        }
        adapter = AdapterFactory.getInstance().getAdapterByClassName(
            adapterClassName);
      } catch (Exception ex) {
        log.error(ex);
      }

      // if couldn't find a adapter to handle trap, use standard adapter
      try {
        if (adapter == null) {
          log.info("Can not find adapter to handle trap.Source IP:" + nodeIP);
          adapter = new StandardAdapter();
        }

        // A null result means the adapter produced nothing, so nothing is saved or alerted.
        trapInfo = ((AdapterInterface) adapter).processTrap(nodeIP, trapPDU,
            receivedTime);
        if (trapInfo != null) {
          // save data to db
          this.saveData(trapInfo);
          // Order is save, then special handling, then alert; the alert has its own catch so its
          // failure is only logged.
          specialHandleTrap(trapInfo, ((AdapterInterface) adapter));
          try {
            this.triggerAlert(trapInfo);
          } catch (Exception ex) {
            log.error(ex);
          }
        }
      } catch (Exception ex) {
        log.error(ex);
      }

    }
  }

  private Map processTrapPDU(String nodeIP, PDU trapPDU) {
    Map trapInfo = new HashMap();
    String trapTypeOID = "";
    String trapTypeName = "";
    String sysUpTimeStr = "";
    String detail = "";
    String enterprise = "";
    String trapVersion = "";

    // for V1.
    if (trapPDU instanceof PDUv1) {
      int genericTrapType = ((PDUv1) trapPDU).getGenericTrap();

      long timeStamp = ((PDUv1) trapPDU).getTimestamp();
      if (timeStamp >= 0) {
        TimeTicks timeTicks = new TimeTicks(timeStamp);
        sysUpTimeStr = timeTicks.toString(timeticksFormat);
      }

      trapVersion = "V1";
      OID enterpriseOID = ((PDUv1) trapPDU).getEnterprise();
      if (enterpriseOID != null) {
        enterprise = enterpriseOID.toString();
      }

      // Specific trap 5 gives the name "Specific Trap:5" and OID "6,5"; generic 2 gives "Generic
      // Trap:linkDown" and OID "2"; an unmapped 7 gives "Generic Trap:7".
      if (genericTrapType == PDUv1.ENTERPRISE_SPECIFIC) // specific treap
      {
        int speciTrapType = ((PDUv1) trapPDU).getSpecificTrap();
        trapTypeName = "Specific Trap:" + speciTrapType;
        trapTypeOID = "6," + speciTrapType;
      } else // generic trap
      {
        trapTypeName = (String) genericV1TrapMap.get("" + genericTrapType);
        if (trapTypeName == null) {
          trapTypeName = "Generic Trap:" + genericTrapType;
        } else {
          trapTypeName = "Generic Trap:" + trapTypeName;
        }
        trapTypeOID = "" + genericTrapType;
      }

      List varbinds = trapPDU.getVariableBindings();
      if (varbinds != null && varbinds.size() > 0) {
        VariableBinding vb = null;
        OID oid = null;
        Variable variable = null;
        for (int i = 0; i < varbinds.size(); i++) {
          vb = (VariableBinding) varbinds.get(i);
          oid = vb.getOid();
          variable = vb.getVariable();

          // Each binding is prefixed with "; ", and the first prefix is cut off afterwards.
          detail = detail + "; " + oid.toString() + ":" + variable.toString();
        }

        if (detail.startsWith("; ")) {
          detail = detail.substring(2);
        }
      }

    }
    // for V2
    else {
      // A ScopedPDU means v3; any other non-v1 PDU is treated as v2.
      if (trapPDU instanceof ScopedPDU) {
        trapVersion = "V3";
      } else {
        trapVersion = "V2";
      }

      List varbinds = trapPDU.getVariableBindings();

      if (varbinds == null || varbinds.size() <= 0) {
        return trapInfo;
      }

      Variable variable = null;
      OID oid = null;
      VariableBinding vb = null;
      for (int i = 0; i < varbinds.size(); i++) {
        vb = (VariableBinding) varbinds.get(i);
        oid = vb.getOid();
        variable = vb.getVariable();

        if (oid.equals(SnmpConstants.sysUpTime)) {
          // The cast assumes the sysUpTime binding holds TimeTicks; any other type throws
          // ClassCastException.
          sysUpTimeStr = ((TimeTicks) variable).toString(timeticksFormat);
          detail = detail + "; sysUpTime:" + sysUpTimeStr;

        } else if (oid.equals(SnmpConstants.snmpTrapOID)) {
          trapTypeOID = variable.toString();
          trapTypeName = (String) genericV2TrapMap.get(trapTypeOID);
          if (trapTypeName == null) {
            trapTypeName = trapTypeOID;
          }
          detail = detail + "; snmpTrapOID:" + trapTypeName;
        } else {
          String oidStr = oid.toString();
          // Removes a trailing scalar instance suffix, e.g. "1.3.6.1.2.1.1.5.0" becomes
          // "1.3.6.1.2.1.1.5".
          if (oidStr.endsWith(".0")) {
            oidStr = oidStr.substring(0, oidStr.length() - 2);
          }

          String varStr = variable.toString();
          detail = detail + "; " + oidStr + ":" + varStr;
        }
      }

      if (detail.startsWith("; ")) {
        detail = detail.substring(2);
      }
    }

    return trapInfo;
  }

  private void saveData(TrapObj trapObj) {

    try {
      // The bean is looked up on every call; errors are logged and not rethrown, so alert handling
      // still runs.
      TrapService trapService = (TrapService) SpringUtils.getBean("trapService");
      trapService.saveTrapAlert(trapObj.convertoTrapEO());
    } catch (Exception ex) {
      log.error("save trap error:", ex);
    }
  }

  private void triggerAlert(TrapObj trapInfo) {
    // If the trap's source IP no longer maps to a node, no alert is raised.
    NodeInfo nodeInfo = HHNEConnection.getInstance().getNodeByIP(
        trapInfo.getSourceIP());
    if (nodeInfo == null) {
      return;
    }

    // other trap. using mac as meid
    String trapSource = trapInfo.getTrapObject();
    // A trap object of the form "6:<mac>" names another node by MAC; substring(2) turns
    // "6:00:11:22:33:44:55" into "00:11:22:33:44:55".
    if (trapSource != null && !trapSource.trim().equals("")
        && trapSource.trim().startsWith("6:")) {
      trapSource = trapSource.substring("6".length() + 1);
      NodeInfo node = HHNEConnection.getInstance().getNodeByMac(trapSource);
      if (node != null) {
        nodeInfo = node;
        // Once the MAC resolves, the alert goes to that node and the trap object is cleared;
        // otherwise the source node keeps the full object.
        trapInfo.setTrapObject("");
      }
    }

    ActiveAlertService.generateTrapAlert(nodeInfo.getNodeId(), trapInfo
        .getTrapTypeOID(), trapInfo.getTrapObject(), trapInfo.getTrapDetail());

  }

  private void specialHandleTrap(TrapObj trapInfo, AdapterInterface adapter) {
    log.info("specialHandleTrap begin. trap:" + trapInfo);
    try {
      // Adapter exceptions are only logged, so later alert handling still happens.
      adapter.specialHandleTrap(trapInfo);
    } catch (Exception ex) {
      log.error("specialHandleTrap error:" + ex);
    }

  }

}
