/*
 * Turns one received SNMP trap PDU into a TrapObj that records the version, the source IP, the
 * uptime, the trap type OID and name, a readable detail string, an ordered varbind map and the
 * affected object. execute() fills in a received time and delegates to processTrapPDU, which takes
 * a v1 branch or a v2c/v3 branch. Both branches map v1 generic traps and v2 trap OIDs to the same
 * OID strings, so consumers can match one value whatever the version. Type names, source types and
 * OID names come from the shared static map that all five mapping getters return.
 */
package com.torritix.wifi.manager.adapter.impl.standard;

import com.torritix.wifi.manager.adapter.mo.TrapObj;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.ScopedPDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class StandardTrapProcossCMD
{
    private static Logger log = Logger.getLogger(StandardTrapProcossCMD.class);

    private static Map mappings = new HashMap();

    /**
     * MessageFormat pattern given to TimeTicks.toString with days, hours, minutes and seconds as
     * arguments 0 to 3. The choice drops the day part at 0 days and uses "1 day, " at exactly 1,
     * so 90061 seconds formats as "1 day, 1 hours, 01 minutes, 01 seconds."
     */
    private static final String timeticksFormat = "{0,choice,0#|1#1 day, |1<{0,number,integer} days, }"
            + "{1,number,integer} hours, {2,number,00} minutes, {3,number,00} seconds.";

    /**
     * Keys are v1 generic-trap numbers as strings, because lookups build the key with "" +
     * genericTrapType.
     */
    private static final Map genericV1TrapMap = new HashMap();
    static
    {
        genericV1TrapMap.put("0", "coldStart");
        genericV1TrapMap.put("1", "warmStart");
        genericV1TrapMap.put("2", "linkDown");
        genericV1TrapMap.put("3", "linkUp");
        genericV1TrapMap.put("4", "authenticationFailure");
    }

    /**
     * Keys are full trap OID strings read from a v2 snmpTrapOID varbind. It is checked before the
     * shared mapping, so these names win for the listed OIDs.
     */
    private static final Map genericV2TrapMap;
    static
    {
        genericV2TrapMap = new HashMap();

        genericV2TrapMap.put(SnmpConstants.coldStart.toString(), "coldStart");
        genericV2TrapMap.put(SnmpConstants.warmStart.toString(), "warmStart");
        genericV2TrapMap.put(SnmpConstants.linkDown.toString(), "linkDown");
        genericV2TrapMap.put(SnmpConstants.linkUp.toString(), "linkUp");
        genericV2TrapMap.put(SnmpConstants.authenticationFailure.toString(),
                "authenticationFailure");

        genericV2TrapMap.put("1.3.6.1.2.1.105.0.1", "pethPsePortOnOffNotification");
        genericV2TrapMap.put("1.3.6.1.2.1.105.0.2", "pethMainPowerUsageOnNotification");
        genericV2TrapMap.put("1.3.6.1.2.1.105.0.3", "pethMainPowerUsageOffNotification");
    }

    /**
     * Translates a v1 generic-trap number into the matching v2 notification OID string. A v1
     * linkDown therefore gets the same trapTypeOID as a v2 linkDown, which the link and reboot
     * checks further on depend on.
     */
    private static final Map genericTrapOIDMap;
    static
    {
        genericTrapOIDMap = new HashMap();
        genericTrapOIDMap.put("0", SnmpConstants.coldStart.toString());
        genericTrapOIDMap.put("1", SnmpConstants.warmStart.toString());
        genericTrapOIDMap.put("2", SnmpConstants.linkDown.toString());
        genericTrapOIDMap.put("3", SnmpConstants.linkUp.toString());
        genericTrapOIDMap.put("4", SnmpConstants.authenticationFailure.toString());

    }

    private PDU trapPDU;

    private String nodeIP;

    private Date receivedTime = null;

    public StandardTrapProcossCMD(String nodeIP, PDU trapPDU, Date receivedTime)
    {
        this.nodeIP = nodeIP;
        this.trapPDU = trapPDU;
        this.receivedTime = receivedTime;
    }

    public TrapObj execute() throws Exception
    {
        log.debug("Start StandardTrapProcossCMD CMD");
        // Falls back to the current time and stores it in the field, so a later call on the same
        // instance reuses that first fallback time.
        if (receivedTime == null) receivedTime = new Date();

        TrapObj trapObj = processTrapPDU(nodeIP, trapPDU);
        if (trapObj != null)
        {
            String trapOID = trapObj.getTrapTypeOID();
            // A trap whose type OID is null yields null, and no update time is set on it.
            if (trapOID == null)
            {
                return null;
            }
            trapObj.setUpdateTime(receivedTime);
        }
        return trapObj;
    }

    @SuppressWarnings("unchecked")
    private TrapObj processTrapPDU(String nodeIP, PDU trapPDU)
    {
        TrapObj trapObj = new TrapObj();

        String trapTypeOID = "";
        String trapTypeName = "";
        String trapTypeDesc = null;
        String sysUpTimeStr = "";
        Long sysUptimeLong = null;
        String detail = "";
        String enterprise = "";
        String trapVersion = "";
        Map detailMap = new LinkedHashMap();
        String trapObject = "";//from which part the trap was sent.
        String trapObjectType = "";//the type like interface.vrf.

        if (trapPDU instanceof PDUv1)
        {
            int genericTrapType = ((PDUv1) trapPDU).getGenericTrap();

            long timeStamp = ((PDUv1) trapPDU).getTimestamp();
            // A negative timestamp leaves the uptime string empty and the long value null.
            if (timeStamp >= 0)
            {
                TimeTicks timeTicks = new TimeTicks(timeStamp);
                sysUpTimeStr = timeTicks.toString(timeticksFormat);
                // Stored in milliseconds, the same unit as the v2 branch.
                sysUptimeLong = timeTicks.toMilliseconds();
            }

            trapVersion = "V1";

            OID enterpriseOID = ((PDUv1) trapPDU).getEnterprise();
            if (enterpriseOID != null)
            {
                enterprise = enterpriseOID.toString();
            }

            // Enterprise-specific traps first try "enterprise.specific". They then try the
            // "enterprise.0.specific" form. For enterprise 1.3.6.1.4.1.9 and specific 5, the
            // lookups are "1.3.6.1.4.1.9.5" and then "1.3.6.1.4.1.9.0.5". If neither key is
            // mapped, both the name and the OID end up as the ".0." form.
            if (genericTrapType == PDUv1.ENTERPRISE_SPECIFIC)
            {
                int speciTrapType = ((PDUv1) trapPDU).getSpecificTrap();
                trapTypeOID = enterprise + "." + speciTrapType;
                trapTypeName = (String) getTrapTypeMapping().get(trapTypeOID);
                if (trapTypeName == null)
                {
                    trapTypeOID = enterprise + ".0." + speciTrapType;
                    trapTypeName = (String) getTrapTypeMapping().get(trapTypeOID);
                }

                if (trapTypeName == null) trapTypeName = trapTypeOID;
            }
            else
            {

                // For generic trap 2 the name becomes "Generic Trap:linkDown" and the OID becomes
                // the linkDown OID string. An unlisted number such as 7 gives "Generic Trap:7"
                // with OID "7".
                trapTypeName = (String) genericV1TrapMap.get("" + genericTrapType);
                if (trapTypeName == null) trapTypeName = "Generic Trap:" + genericTrapType;
                else trapTypeName = "Generic Trap:" + trapTypeName;
                trapTypeOID = "" + genericTrapType;
                if (genericTrapOIDMap.get("" + genericTrapType) != null) trapTypeOID = ""
                        + genericTrapOIDMap.get("" + genericTrapType);
            }

            List varbinds = trapPDU.getVariableBindings();
            if (varbinds != null && varbinds.size() > 0)
            {
                VariableBinding binding = null;
                OID oid = null;
                Variable variable = null;
                for (int i = 0; i < varbinds.size(); i++)
                {
                    binding = (VariableBinding) varbinds.get(i);
                    oid = binding.getOid();
                    variable = binding.getVariable();
                    String oidStr = oid.toString();
                    String varStr = variable.toString();
                    // Drops the ".0" scalar instance suffix so the key matches mapping entries.
                    // For example, "1.3.6.1.2.1.1.5.0" becomes "1.3.6.1.2.1.1.5". Two varbinds
                    // that collapse to one key keep the first insertion position and the last
                    // value.
                    if (oidStr.endsWith(".0"))
                    {
                        oidStr = oidStr.substring(0, oidStr.length() - 2);
                    }
                    detailMap.put(oidStr, varStr);

                    // For link traps, a varbind in the IF-MIB ifIndex column sets the trap object
                    // to "2:" plus the index, such as "2:3". It overwrites any earlier value, so
                    // the last ifIndex varbind wins.
                    if ((trapTypeOID.equals(SnmpConstants.linkDown.toString()) || trapTypeOID
                            .equals(SnmpConstants.linkUp.toString()))
                            && ("1.3.6.1.2.1.2.2.1.1".equals(oidStr) || oidStr
                                    .startsWith("1.3.6.1.2.1.2.2.1.1.")))
                    {
                        trapObject = "2:" + varStr;
                    }

                    if (getTrapSourceTypeMapping().get(oidStr) != null)
                    {
                        trapObjectType = (String) getTrapSourceTypeMapping().get(oidStr);
                        // A source type from the mappings fills the trap object only while it is
                        // still empty. It never overrides an ifIndex value set earlier.
                        if (trapObject.equals("")
                                && getTrap_Alert_Sourcetype_Mapping().get(trapObjectType) != null)
                        {
                            trapObject = getTrap_Alert_Sourcetype_Mapping().get(trapObjectType)
                                    + ":" + varStr;
                        }
                    }

                    // The v1 detail text uses the raw OID with its ".0" suffix, unlike the
                    // detailMap key. Each entry is prefixed with "; " and the leading separator is
                    // cut after the loop.
                    detail = detail + "; " + oid.toString() + ":" + variable.toString();
                }

                if (detail.startsWith("; "))
                {
                    detail = detail.substring(2);
                }
            }
        }
        else
        {
            // Every PDU that is not PDUv1 takes this branch. ScopedPDU is reported as V3, and any
            // other PDU as V2c. In this branch the enterprise field stays "".
            if (trapPDU instanceof ScopedPDU)
            {
                trapVersion = "V3";
            }
            else
            {
                trapVersion = "V2c";
            }

            List varbinds = trapPDU.getVariableBindings();
            if (varbinds != null && varbinds.size() > 0)
            {
                VariableBinding binding = null;
                OID oid = null;
                Variable variable = null;
                for (int i = 0; i < varbinds.size(); i++)
                {
                    binding = (VariableBinding) varbinds.get(i);
                    oid = binding.getOid();
                    variable = binding.getVariable();

                    // The cast assumes the sysUpTime value is TimeTicks; any other type throws
                    // ClassCastException out of execute().
                    if (oid.equals(SnmpConstants.sysUpTime))
                    {
                        sysUpTimeStr = ((TimeTicks) variable).toString(timeticksFormat);
                        sysUptimeLong = ((TimeTicks) variable).toMilliseconds();
                    }
                    else if (oid.equals(SnmpConstants.snmpTrapEnterprise)
                            || oid.toString().equals("1.3.6.1.6.3.1.1.4.3"))
                    {
                        detail = detail + "; " + "EnterPrise" + ":" + variable.toString();
                    }
                    else if (oid.equals(SnmpConstants.snmpTrapOID))
                    {
                        trapTypeOID = variable.toString();

                        // The name is looked up in genericV2TrapMap first, then in the shared
                        // mapping, and falls back to the OID text itself.
                        trapTypeName = (String) genericV2TrapMap.get(trapTypeOID);

                        if (trapTypeName == null)
                        {
                            trapTypeName = (String) getTrapTypeMapping().get(trapTypeOID);
                        }

                        if (trapTypeName == null)
                        {
                            trapTypeName = trapTypeOID;
                        }
                    }
                    else if (oid.toString().equals(trapTypeOID))
                    {
                        String varStr = variable.toString();
                        trapTypeDesc = varStr;
                        detail = detail + "; " + trapTypeName + ":" + trapTypeDesc;
                    }
                    else
                    {
                        String oidStr = oid.toString();
                        String varStr = variable.toString();
                        if (oidStr.endsWith(".0"))
                        {
                            oidStr = oidStr.substring(0, oidStr.length() - 2);
                        }
                        detailMap.put(oidStr, varStr);

                        if ((trapTypeOID.equals(SnmpConstants.linkDown.toString()) || trapTypeOID
                                .equals(SnmpConstants.linkUp.toString()))
                                && ("1.3.6.1.2.1.2.2.1.1".equals(oidStr) || oidStr
                                        .startsWith("1.3.6.1.2.1.2.2.1.1.")))
                        {
                            trapObject = "2:" + varStr;
                        }

                        if (getTrapSourceTypeMapping().get(oidStr) != null)
                        {
                            trapObjectType = (String) getTrapSourceTypeMapping().get(oidStr);
                            if (trapObject.equals("")
                                    && getTrap_Alert_Sourcetype_Mapping().get(trapObjectType) != null)
                            {
                                trapObject = getTrap_Alert_Sourcetype_Mapping().get(trapObjectType)
                                        + ":" + varStr;
                            }
                        }

                        // A mapped OID name replaces the numeric OID only in the detail text.
                        // detailMap and the source-type lookups above keep the numeric key.
                        if (getOIDNameMapping().get(oidStr) != null)
                        {
                            oidStr = (String) getOIDNameMapping().get(oidStr);
                        }

                        detail = detail + "; " + oidStr + ":" + varStr;
                    }

                }
                if (detail.startsWith("; "))
                {
                    detail = detail.substring(2);
                }
            }
        }

        // The object is always returned non-null. sysUpTimeLong stays null and sysUpTime stays ""
        // when no uptime was found.
        trapObj.setTrapVersion(trapVersion);
        trapObj.setEnterprise(enterprise);
        trapObj.setSourceIP(nodeIP);
        trapObj.setSysUpTime(sysUpTimeStr);
        trapObj.setSysUpTimeLong(sysUptimeLong);
        trapObj.setTrapDetail(detail);
        trapObj.setTrapType(trapTypeName);
        trapObj.setTrapDesc(trapTypeDesc);
        trapObj.setTrapTypeOID(trapTypeOID);
        trapObj.setOthers(detailMap);
        trapObj.setTrapObject(trapObject);

        return trapObj;
    }

    /**
     * The five mapping getters return the same static map, so an entry added through any one of
     * them is seen by all of them.
     */
    public Map getTrapTypeMapping()
    {
        return mappings;
    }

    public Map getTrapSourceMapping()
    {
        return mappings;
    }

    public Map getTrapSourceTypeMapping()
    {
        return mappings;
    }

    public Map getTrap_Alert_Sourcetype_Mapping()
    {
        return mappings;
    }

    public Map getOIDNameMapping()
    {
        return mappings;
    }

}
