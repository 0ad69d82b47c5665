/*
 * Reboots a switch through its web interface: rebootSys logs in with a form post, then sends an
 * XML reload request for one unit to the device's configuration endpoint, using the session ID
 * from that login. checkResonse parses the device's line-oriented XML replies into a tag map,
 * throws on reported errors, and appends progress labels to a caller-supplied list. It has the
 * same structure as the login and restore parsers, but maps copy statuses to labels differently.
 * The reload document is built by createRestartPostParamForUpgradeImage from the unitType field.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi3.http.reboot;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class RB_Action_Common extends CommonRebootAction{
	
	/**
	 * Unit identifier written into the reload XML; "0" here, and nothing in the class changes it.
	 */
	private String unitType = "0";

	/**
	 * Only loginUrl and rebootUrl are set; the reboot request goes to the same /wcd endpoint the
	 * restore action posts its XML to.
	 */
	public RB_Action_Common() {
		this.loginUrl = "/config/log_off_page.htm";
		this.rebootUrl = "/wcd";
	}
    public void rebootSys(String ip,List<SystemCredential> credentials) throws Exception {
    	// checkProtocal gets the address with the protocol prefix and returns the credential whose
    	// port and encoded password drive the rest of the method; the session ID from the login
    	// post must be passed to reboot, so login has to succeed first.
    	SystemCredential cerdential = this.checkProtocal(this.currentProtocal+ip, credentials);
    	// ip now includes the credential's port, so both the login and reboot URLs become protocol
    	// + host:port + path.
    	ip = ip + ":"+cerdential.getPort();
        //login
        String sessionID = login(this.currentProtocal+ip+this.loginUrl, "restoreUrl=&errorCollector=&ModuleTable=OK&rlPhdModuleTable%24VT=OK&rlPhdModuleStackUnit%24VT=Type%3D0%3BAccess%3D1%3BNumOfEnumerations%3D0%3BRange0%3D%5B-2147483648%2C2147483647%5D&rlPhdModuleIndex%24VT=Type%3D0%3BAccess%3D1%3BNumOfEnumerations%3D0%3BRange0%3D%5B-2147483648%2C2147483647%5D&rlPhdModuleType%24VT=Type%3D0%3BAccess%3D1%3BNumOfEnumerations%3D0%3BRange0%3D%5B-2147483648%2C2147483647%5D&rlPhdModuleNumberOfPorts%24VT=Type%3D0%3BAccess%3D1%3BNumOfEnumerations%3D0%3BRange0%3D%5B-2147483648%2C2147483647%5D&ModuleTable%24endVT=OK&rlPhdModuleStackUnit%24repeat%3F1=1&rlPhdModuleIndex%24repeat%3F1=1&rlPhdModuleType%24repeat%3F1=121&rlPhdModuleNumberOfPorts%24repeat%3F1=48&ModuleTable%24endRepeat%3F1=OK&userName%24query=%24enab15%24&password%24query="+cerdential.findPasswordEncode()+"&" + "x=25&" + "y=7");
        
        //reboot
        reboot(this.currentProtocal+ip+this.rebootUrl, createRestartPostParamForUpgradeImage(),sessionID);
       
    }
    
    /**
     * Same parsing pass as the other actions: every line is scanned for five tags, a later
     * occurrence overwrites an earlier one, and the returned map holds whatever
     * transferParamFromResponseXml stored.
     */
    public Map<String, String> checkResonse(BufferedReader in, List<String> process,boolean printFlag) throws Exception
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
              while ((s = in.readLine()) != null)
              {
            	  if (printFlag) System.out.println(s);
                  if (s.indexOf(Response_XML_statusCode) >= 0)
                  {
                      processStatus = transferParamFromResponseXml(s, Response_XML_statusCode,map);
                  }
                  if (s.indexOf(Response_XML_statusString) >= 0)
                  {
                      processString = transferParamFromResponseXml(s, Response_XML_statusString,map);
                  }
                  if (s.indexOf(Response_XML_bytesTransfered) >= 0)
                  {
                      String bytes = transferParamFromResponseXml(s, Response_XML_bytesTransfered,map);
                      // An empty byte count keeps processByte at 0, which still appears as "(0)"
                      // in a copy-status-2 label.
                      if (StringUtils.isNotEmpty(bytes))
                      {
                          processByte = Integer.parseInt(bytes);
                      }
                  }
                  if (s.indexOf(Response_XML_errorMessage) >= 0)
                  {
                      processMsg = transferParamFromResponseXml(s, Response_XML_errorMessage,map);
                  }
                  if (s.indexOf(Response_XML_copyStatusType) >= 0)
                  {
                      processCopyStatus = transferParamFromResponseXml(s, Response_XML_copyStatusType,map);
                  }
              }
              
              // Throws with the status string as message only when the status is non-empty, not
              // "0", and text is present; the error is logged first with the reboot prefix.
              if ((StringUtils.isNotEmpty(processStatus)) && (!processStatus.equalsIgnoreCase("0")) && (StringUtils.isNotEmpty(processString)))
              {
                  log.error("reboot error info with Smi3 : " + processString);
                  throw new Exception(processString);
              }
              
              if (StringUtils.isNotEmpty(processCopyStatus))
              {
                  // A non-numeric copy status throws NumberFormatException; 2 is the in-progress
                  // case with a byte count, 5 the finished case, 3 an error, while 1, 4 and any
                  // other value record nothing.
                  switch (Integer.parseInt(processCopyStatus))
                  {
                      case 1:
                          break;
                      case 3:
                          log.error("reboot error info with Smi3 : " + processMsg);
                          // processMsg is null when no error-message tag was seen, so the
                          // exception can carry a null message.
                          throw new Exception(processMsg);
                      case 2:
                          // Example: copy status 2 with 512 bytes yields the start label plus
                          // "(512)".
                          processLabel = this.Process_startMessage + "(" + processByte + ")";
                          break;
                      case 4:
                          break;
                      case 5:
                          processLabel = Process_finishMessage;
                  }
              }
              else {
                  // A reply with no copy-status tag is recorded as the plain start label, without
                  // a byte count.
                  processLabel = this.Process_startMessage;
              }
              
              if ((StringUtils.isNotEmpty(processLabel)) && (process != null))
              {
                  if (process.size() > 0)
                  {
                      // Only a label differing, ignoring case, from the last list entry is
                      // appended, so repeated identical replies add a single entry.
                      if (!process.get(process.size() - 1).equalsIgnoreCase(processLabel))
                      {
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
  
    /**
     * Builds the Reload document posted by rebootSys; with unitType "0" the unitID element reads
     * <unitID>0</unitID>, with the spaces the concatenation inserts between elements.
     */
    private String createRestartPostParamForUpgradeImage()
    {
        String xml = "<?xml version='1.0' encoding='utf-8'?><DeviceConfiguration><Reload action=\"set\"> <UnitList> <UnitEntry> <unitID>" + this.unitType + "</unitID> " + "</UnitEntry> " + "</UnitList> " + "</Reload>" + "</DeviceConfiguration>";
        return xml;
    }
}
