/*
 * Logs in to a switch's web interface and immediately logs out again, and parses the device's
 * line-oriented XML replies into a tag map plus a list of progress labels. login picks a
 * credential through checkProtocal, appends its port to the address, and posts a form body
 * carrying the encoded password. It then hands the session ID returned by that post to logout.
 * checkResonse reads a whole reply before deciding anything, and relies on the inherited tag
 * constants, message labels and transferParamFromResponseXml.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi3.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class LG_Action_Common extends CommonLoginAction {

	public LG_Action_Common() {
		this.loginUrl = "/config/log_off_page.htm";
		this.logoutUrl = "/config/authentication_page.htm?logOff";
	}
	
    public void login(String ip, List<SystemCredential> credentials) throws Exception
    {
        SystemCredential cerdential = checkProtocal((this.currentProtocal + ip), credentials);
        // From here on ip carries the credential's port, so every URL built below is protocol +
        // host:port + path.
        ip = ip + ":" + cerdential.getPort();
        // The form body is fixed except for the password, which findPasswordEncode supplies
        // already encoded and which sits between the password field and the trailing x and y
        // fields.
        String sessionID = login(this.currentProtocal + ip + this.loginUrl, "restoreUrl=&errorCollector=&ModuleTable=OK&rlPhdModuleTable%24VT=OK&rlPhdModuleStackUnit%24VT=Type%3D0%3BAccess%3D1%3BNumOfEnumerations%3D0%3BRange0%3D%5B-2147483648%2C2147483647%5D&rlPhdModuleIndex%24VT=Type%3D0%3BAccess%3D1%3BNumOfEnumerations%3D0%3BRange0%3D%5B-2147483648%2C2147483647%5D&rlPhdModuleType%24VT=Type%3D0%3BAccess%3D1%3BNumOfEnumerations%3D0%3BRange0%3D%5B-2147483648%2C2147483647%5D&rlPhdModuleNumberOfPorts%24VT=Type%3D0%3BAccess%3D1%3BNumOfEnumerations%3D0%3BRange0%3D%5B-2147483648%2C2147483647%5D&ModuleTable%24endVT=OK&rlPhdModuleStackUnit%24repeat%3F1=1&rlPhdModuleIndex%24repeat%3F1=1&rlPhdModuleType%24repeat%3F1=121&rlPhdModuleNumberOfPorts%24repeat%3F1=48&ModuleTable%24endRepeat%3F1=OK&userName%24query=%24enab15%24&password%24query=" + cerdential.findPasswordEncode() + "&" + "x=25&" + "y=7");
        // logout reuses the session ID returned by login, so the two calls must run in this order.
        logout(this.currentProtocal + ip + this.logoutUrl, sessionID);
    }
    
    
    /**
     * Returns the map filled by transferParamFromResponseXml, throws when the device reports an
     * error, and may append one progress label to process.
     */
    public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception
    {
        String s = null;
        String processLabel = null;
        String processStatus = null;
        String processString = null;
        String processMsg = null;
        String processCopyStatus = null;
        int processByte = 0;

        Map<String, String> map = new HashMap<String, String>();
        try
        {
            // Each line is tested against all five tags independently, so one line can feed
            // several values, and a tag seen twice keeps its last value.
            while ((s = in.readLine()) != null)
            {
                if (printFlag) System.out.println(s);
                if (s.indexOf(Response_XML_statusCode) >= 0)
                {
                    processStatus = transferParamFromResponseXml(s, Response_XML_statusCode, map);
                }
                if (s.indexOf(Response_XML_statusString) >= 0)
                {
                    processString = transferParamFromResponseXml(s, Response_XML_statusString, map);
                }
                if (s.indexOf(Response_XML_bytesTransfered) >= 0)
                {
                    String bytes = transferParamFromResponseXml(s, Response_XML_bytesTransfered, map);
                    // A missing or empty byte count leaves processByte at 0; a non-numeric one
                    // makes parseInt throw NumberFormatException out of the method.
                    if (StringUtils.isNotEmpty(bytes))
                    {
                        processByte = Integer.parseInt(bytes);
                    }
                }
                if (s.indexOf(Response_XML_errorMessage) >= 0)
                {
                    processMsg = transferParamFromResponseXml(s, Response_XML_errorMessage, map);
                }
                if (s.indexOf(Response_XML_copyStatusType) >= 0)
                {
                    processCopyStatus = transferParamFromResponseXml(s, Response_XML_copyStatusType, map);
                }
            }

            // A non-zero status fails only when a status string is also present; status "0", an
            // empty status, or a non-zero status with no text all fall through to the copy-status
            // handling.
            if ((StringUtils.isNotEmpty(processStatus)) && (!processStatus.equalsIgnoreCase("0")) && (StringUtils.isNotEmpty(processString)))
            {
                log.error("backup error info with Smi3 : " + processString);
                throw new Exception(processString);
            }

            if (StringUtils.isNotEmpty(processCopyStatus))
            {
                // A non-numeric copy status throws NumberFormatException; values with no case,
                // such as 0 or 6, leave processLabel null, so nothing is recorded.
                switch (Integer.parseInt(processCopyStatus))
                {
                    // Example: copy status 1 with bytesTransfered 2048 gives the start label
                    // followed by "(2048)".
                    case 1:
                        processLabel = this.Process_startMessage + "(" + processByte + ")";
                        break;
                    case 3:
                        log.error("backup error info with Smi3 : " + processMsg);
                        throw new Exception(processMsg);
                    // Statuses 2 and 4 record no label, leaving the list unchanged.
                    case 2:
                        break;
                    case 4:
                        break;
                    case 5:
                        processLabel = Process_finishMessage;
                }
            }
            else {
                // With no copy-status tag at all, the plain start label without a byte count is
                // recorded.
                processLabel = this.Process_startMessage;
            }

            if ((StringUtils.isNotEmpty(processLabel)) && (process != null))
            {
                if (process.size() > 0)
                {
                    // Consecutive duplicates are dropped case-insensitively: replies yielding
                    // start(2048), start(2048), start(4096) leave two new entries.
                    if (!process.get(process.size() - 1).equalsIgnoreCase(processLabel)) {
                        process.add(processLabel);
                    }
                }
                else
                {
                    process.add(processLabel);
                }
            }
        }
        catch (Exception ex)
        {
            throw ex;
        }
        return map;
    }
}
