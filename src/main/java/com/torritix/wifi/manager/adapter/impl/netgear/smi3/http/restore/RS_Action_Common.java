/*
 * Restores a switch configuration over HTTP. restoreCFG logs in and posts an XML request telling
 * the device to fetch a configuration file from a TFTP server. It then polls the same endpoint
 * once a second for load status until the copy no longer reports status 2, and finally posts a
 * reload for one unit. checkResonse turns each reply into a tag map and appends progress labels to
 * the list that restoreCFG returns. The map from one reply decides the next step: a status code
 * switches the loop from uploading to polling, and the copy status decides whether polling
 * continues.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi3.http.restore;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class RS_Action_Common extends CommonRestoreAction{
	
	/**
	 * Unit identifier for the reload request sent after the restore; "1" here, unlike the reboot
	 * action's "0".
	 */
	private String unitType = "1";

	/**
	 * restoreCFGUrl and rebootUrl point at the same endpoint; the XML body decides whether a
	 * request uploads or reloads.
	 */
	public RS_Action_Common() {
		this.loginUrl = "/config/log_off_page.htm";
		this.rebootUrl = "/wcd";
		this.restoreCFGUrl = "/wcd";
	}
	/**
	 * Returns the progress labels collected from every reply, in order, without consecutive
	 * duplicates.
	 */
	public List<String> restoreCFG(String ip ,List<SystemCredential> credentials,
			String fileType, String transferMode, 
			String addressType,
			String tftpServerIP,String configFilePath, String configFileName) throws Exception {
		SystemCredential cerdential = this.checkProtocal(this.currentProtocal+ip, credentials);
		// The port is appended once; every URL below is protocol + host:port + path, and the
		// session ID from the login that follows is reused on every request.
		ip = ip + ":"+cerdential.getPort();
		String sessionID = login(this.currentProtocal+ip+this.loginUrl, "restoreUrl=&errorCollector=&ModuleTable=OK&rlPhdModuleTable%24VT=OK&rlPhdModuleStackUnit%24VT=Type%3D0%3BAccess%3D1%3BNumOfEnumerations%3D0%3BRange0%3D%5B-2147483648%2C2147483647%5D&rlPhdModuleIndex%24VT=Type%3D0%3BAccess%3D1%3BNumOfEnumerations%3D0%3BRange0%3D%5B-2147483648%2C2147483647%5D&rlPhdModuleType%24VT=Type%3D0%3BAccess%3D1%3BNumOfEnumerations%3D0%3BRange0%3D%5B-2147483648%2C2147483647%5D&rlPhdModuleNumberOfPorts%24VT=Type%3D0%3BAccess%3D1%3BNumOfEnumerations%3D0%3BRange0%3D%5B-2147483648%2C2147483647%5D&ModuleTable%24endVT=OK&rlPhdModuleStackUnit%24repeat%3F1=1&rlPhdModuleIndex%24repeat%3F1=1&rlPhdModuleType%24repeat%3F1=121&rlPhdModuleNumberOfPorts%24repeat%3F1=48&ModuleTable%24endRepeat%3F1=OK&userName%24query=%24enab15%24&password%24query="+cerdential.findPasswordEncode()+"&" + "x=25&" + "y=7");
		
		HttpURLConnection connection = null;
		BufferedReader in = null;
		
		// A null or empty path becomes "" so trim cannot fail; the path is then joined to
		// configFileName with no separator, e.g. "cfg/" and "a.cfg" give "cfg/a.cfg".
		if (StringUtils.isEmpty(configFilePath)) configFilePath ="";
		configFilePath = configFilePath.trim();
		// The caller's fileType is replaced, so the upload XML always carries 6.
		fileType = "6";
	    // Starts empty so the first iteration finds no status code and posts the upload request
	    // rather than polling.
	    Map<String,String> process = new HashMap<String,String>();
	    boolean firstTry = true;
	    List<String> list = new ArrayList<String>();
	    try
        {
            // Trace: the upload reply has status 0 and copy status 2 with 0 bytes, adding
            // start(0); firstTry keeps the loop going; a poll one second later reports copy status
            // 2 with 4096 bytes, adding start(4096); the next poll reports 5, adding the finish
            // label, and since the copy status is no longer 2 the loop exits.
            String urlStr = this.currentProtocal+ip + this.restoreCFGUrl;
            // poll the load status until the copy is no longer in progress
            do
            {
                // A status code in the previous reply switches to polling: wait one second, then
                // request the load-status query on the same URL with the session ID.
                if (process.containsKey(Response_XML_statusCode))
                {
                    Thread.sleep(1000L);
                    connection = createUrl(urlStr + "?{LoadStatus}",sessionID);
                    // firstTry is cleared only on a status poll, so the loop runs at least twice
                    // only when the first response carries a status code; otherwise the upload
                    // is treated as failed.
                    firstTry = false;
                }
                else {
                    // First pass: the upload XML names the TFTP server and the file path built
                    // above.
                    connection = createUrl(urlStr, createPostParamForRestoreCFG(fileType,tftpServerIP,configFilePath+configFileName),sessionID);
                }
                in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                
                try
                {
                    // Each reply replaces the map, so the next iteration and the loop test see
                    // only the latest reply, while labels accumulate in list.
                    process = checkResonse(in, list,printFlag);
                }
                catch (Throwable ex)
                {
                    // Parse failures, including the device reporting copy status 3, are passed to
                    // throwExceptionByCustom with the failed-message label and the upload module.
                    this.throwExceptionByCustom(ex, this.Exception_failedMessage,MODULE_FILE_UPLOAD);
                }
                if (firstTry && !process.containsKey(Response_XML_statusCode))
                {
                    throw new Exception("upload response carries no status code");
                }
                
                // Closes the connection and reader after each reply and nulls them, so the finally
                // block does nothing on the normal path.
                if (connection != null)
                {
                    connection.disconnect();
                    in.close();
                    connection = null;
                    in = null;
                }
                
            }  while ((firstTry) || ((process.containsKey(Response_XML_copyStatusType)) && (process.get(Response_XML_copyStatusType).equalsIgnoreCase("2"))));
            
            // Reached only after polling ends with a copy status other than 2, or none; the reload
            // is sent with the same session.
            reboot(this.currentProtocal+ip + this.rebootUrl, createRestartPostParamForRestoreCFG(),sessionID);
        }
         catch (Throwable ex)
        {
            // Failures from uploading, polling or the reload are handed to throwExceptionByCustom;
            // checkProtocal and login run before this try, so their exceptions propagate
            // unchanged.
            this.throwExceptionByCustom(ex);
        }
         finally
        {
            // Releases a connection or reader left open when an exception interrupted an
            // iteration; errors from close are ignored.
            if (connection != null) connection.disconnect();
            if (in != null) try { in.close(); } catch (Exception e){}
        }
        
        return list;
	}
	
	
	/**
	 * Parses one reply; unlike the reboot and login parsers it has a default branch, and copy
	 * status 2 is the in-progress case whose byte count goes into the label.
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
              
              // A device-reported non-zero status with text aborts the restore through the
              // exception thrown here, before the copy status is examined.
              if ((StringUtils.isNotEmpty(processStatus)) && (!processStatus.equalsIgnoreCase("0")) && (StringUtils.isNotEmpty(processString)))
              {
                  log.error("restore error info with Smi3 : " + processString);
                  throw new Exception(processString);
              }
              
              if (StringUtils.isNotEmpty(processCopyStatus))
              {
                  // A non-numeric copy status throws NumberFormatException; values other than 2, 3
                  // and 5 record no label.
                  switch (Integer.parseInt(processCopyStatus))
                  {
                      case 2:
                          // Example: 2 with 1024 bytes gives the start label plus "(1024)"; this
                          // is also the value that keeps restoreCFG polling.
                          processLabel = this.Process_startMessage + "(" + processByte + ")";
                          break;
                      case 3:
                          log.error("restore error info with Smi3 : " + processMsg);
                          throw new Exception(processMsg);
                      case 5:
                          processLabel = Process_finishMessage;
                          break;
                      default:
                    	  break;
                  }
              }
              else {
                  // A reply with no copy-status tag is recorded as the plain start label.
                  processLabel = this.Process_startMessage;
              }
              
              if ((StringUtils.isNotEmpty(processLabel)) && (process != null))
              {
                  if (process.size() > 0)
                  {
                      // Consecutive labels equal ignoring case are recorded once, so several polls
                      // at the same byte count add one entry.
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

    /**
     * Builds the upload request: fileType, source IP and file name are concatenated directly into
     * the fileType, sourceIP and sourceFileName elements of a TFTP block.
     */
    private String createPostParamForRestoreCFG(String fileType, String tftpServerIP, String configFile)
    { 
        String xml = "<?xml version='1.0' encoding='utf-8'?><DeviceConfiguration><UploadToDevice action=\"set\"><TFTP><fileType>" + fileType + "</fileType>" + "<sourceIP>" + tftpServerIP + "</sourceIP>" + "<sourceFileName>" + configFile + "</sourceFileName>" + "</TFTP>" + "</UploadToDevice>" + "</DeviceConfiguration>";
        return xml;
    }

    /**
     * Builds the reload document sent after the restore, with unitType "1" in the unitID element;
     * it has the same shape as the reboot action's reload body.
     */
    private String createRestartPostParamForRestoreCFG()
    {
        String xml = "<?xml version='1.0' encoding='utf-8'?><DeviceConfiguration><Reload action=\"set\"> <UnitList> <UnitEntry> <unitID>" + this.unitType + "</unitID> " + "</UnitEntry> " + "</UnitList> " + "</Reload>" + "</DeviceConfiguration>";
        return xml;
    }
}
