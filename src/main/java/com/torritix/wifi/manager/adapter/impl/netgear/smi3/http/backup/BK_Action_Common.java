/*
 * Backs up a device's configuration to a TFTP server through the device's web interface. It picks
 * a credential, logs in to obtain a session ID, posts an XML download request, then polls the load
 * status until the copy status is no longer 1, and logs out in the finally block. checkResonse
 * parses every response line for status, byte count, error and copy-status fields. It returns them
 * as a map that drives the polling loop and appends progress labels to the caller's list. The URL
 * paths come from the constructor; the protocol prefix, sleep time and response key names come
 * from the inherited CommonBackUpAction.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi3.http.backup;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class BK_Action_Common extends CommonBackUpAction{
    
    /**
     * Sets the inherited paths that backupCFG appends to the protocol prefix and host:port.
     */
    public BK_Action_Common() {
        loginUrl="/config/log_off_page.htm"; 
        logoutUrl="/config/authentication_page.htm?logOff";
        backupCFGUrl="/wcd";
    }
    
    public List<String> backupCFG(String host, List<SystemCredential> credentials, String fileType, String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName)
            throws Exception {
        HttpURLConnection connection = null;
        BufferedReader in = null;
        
        // The credential is chosen from the bare protocol-and-host URL, and its port is then
        // appended, so every later URL, including logout, targets host:port.
        SystemCredential credential=checkProtocal(currentProtocal+host, credentials);
        host=host+":"+credential.getPort();
        // Posts a fixed form body carrying the credential's encoded password and returns the
        // session ID reused by every request below and by the final logout; a failure here throws
        // before the try, so no logout is attempted.
        String sessionID=login(currentProtocal+host+loginUrl,"restoreUrl=&errorCollector=&ModuleTable=OK&rlPhdModuleTable%24VT=OK&rlPhdModuleStackUnit%24VT=Type%3D0%3BAccess%3D1%3BNumOfEnumerations%3D0%3BRange0%3D%5B-2147483648%2C2147483647%5D&rlPhdModuleIndex%24VT=Type%3D0%3BAccess%3D1%3BNumOfEnumerations%3D0%3BRange0%3D%5B-2147483648%2C2147483647%5D&rlPhdModuleType%24VT=Type%3D0%3BAccess%3D1%3BNumOfEnumerations%3D0%3BRange0%3D%5B-2147483648%2C2147483647%5D&rlPhdModuleNumberOfPorts%24VT=Type%3D0%3BAccess%3D1%3BNumOfEnumerations%3D0%3BRange0%3D%5B-2147483648%2C2147483647%5D&ModuleTable%24endVT=OK&rlPhdModuleStackUnit%24repeat%3F1=1&rlPhdModuleIndex%24repeat%3F1=1&rlPhdModuleType%24repeat%3F1=121&rlPhdModuleNumberOfPorts%24repeat%3F1=48&ModuleTable%24endRepeat%3F1=OK&userName%24query=%24enab15%24&password%24query="+credential.findPasswordEncode()+"&"
        +"x=25&"
        +"y=7");
        Map<String, String> process=new HashMap<String,String>();
        // A null or empty path becomes empty so trim cannot fail. The path is joined to the file
        // name with no separator, so it must end in one: "/cfg/" and "a.cfg" give "/cfg/a.cfg".
        if(StringUtils.isEmpty(configFilePath)){
            configFilePath="";
        }
        configFilePath=configFilePath.trim();
        // The caller's fileType is replaced with this fixed value before the request body is
        // built.
        fileType="6";
        List<String> list=new ArrayList<String>();
        try{
            String urlStr=currentProtocal+host+backupCFGUrl;
            // flag is true only on the first pass, which forces at least one status poll whatever
            // the first reply says. Polling then repeats while the latest reply reports copy
            // status "1"; for example, statuses 1, 1, 5 give three polls.
            boolean flag=true;
            // first request starts the transfer, later ones poll the load status while the copy is in progress
            do{
                // A status code in the previous reply marks the transfer as started, so this
                // branch waits Thread_Time_Sleep_Backup before each poll instead of posting the
                // request again.
                if(process.containsKey(Response_XML_statusCode)){
                    Thread.sleep(Thread_Time_Sleep_Backup);
                    connection=createUrl(urlStr+"?{LoadStatus}",sessionID);
                    flag=false;
                }else{
                    connection=createUrl(urlStr, createPostParamForBackupCFG(fileType,tftpServerIP,configFilePath+configFileName),sessionID);
                }
                
                in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                try{
                    process=checkResonse(in, list, printFlag);
                }catch(Throwable ex){
                    throwExceptionByCustom(ex,Exception_failedMessage,MODULE_BACKUP_DOWNLOAD);
                }
                // Only the first reply must carry a status code; without one, the next pass would
                // take the request branch again instead of polling.
                if(flag && !process.containsKey(Response_XML_statusCode)){
                    throw new Exception("upload response carries no status code");
                }
                
                // Each reply is closed and the references cleared before the next request, so the
                // finally block only closes a connection left open by an exception.
                if(connection!=null){
                    connection.disconnect();
                    in.close();
                    connection=null;
                    in=null;
                }
            }while(flag||(process.containsKey(Response_XML_copyStatusType)&&process.get(Response_XML_copyStatusType).equalsIgnoreCase("1")));
        }catch(Throwable ex){
            throwExceptionByCustom(ex);
        }finally{
            // Runs after success or failure, so the session obtained by login is always released
            // once it exists.
            logout(currentProtocal+host+logoutUrl,sessionID);
            if(connection!=null)
                connection.disconnect();
            if(in !=null)
                try {
                    in.close();
                } catch (Exception ex) {
                    
                }
            
        }
        return list;

    }
    
    /**
     * Reads the whole response; a line counts for a key whenever it contains the key text
     * anywhere, and if a key appears on several lines the last value read wins. A label is added
     * only when it differs, ignoring case, from the list's last entry, so repeated polls at the
     * same byte count add nothing, while a changed count adds a new entry.
     */
    public Map<String, String> checkResonse(BufferedReader in,List<String> process,boolean printFlag) throws Exception {
        String s=null;
        String processStatus=null;
        String processString=null;
        String processMsg=null;
        String processCopyStatus=null;
        String processLabel=null;
        int processByte=0;
        Map<String,String> map=new HashMap<String,String>();
        try{
            while ((s = in.readLine()) != null) {
                if(printFlag){
                    System.out.println(s);
                }
                if (s.indexOf(Response_XML_statusCode) >= 0) {
                    processStatus=transferParamFromResponseXml(s, Response_XML_statusCode, map);
                }
                if (s.indexOf(Response_XML_statusString) >= 0) {
                    processString=transferParamFromResponseXml(s, Response_XML_statusString, map);
                }
                if (s.indexOf(Response_XML_bytesTransfered) >= 0) {
                    String bytes=transferParamFromResponseXml(s, Response_XML_bytesTransfered, map);
                    if(StringUtils.isNotEmpty(bytes)){
                        // An empty byte count leaves processByte at 0; a non-numeric one throws
                        // NumberFormatException.
                        processByte=Integer.parseInt(bytes);
                    }
                }
                if (s.indexOf(Response_XML_errorMessage) >= 0) {
                    processMsg=transferParamFromResponseXml(s, Response_XML_errorMessage, map);
                }
                if (s.indexOf(Response_XML_copyStatusType) >= 0) {
                    processCopyStatus=transferParamFromResponseXml(s, Response_XML_copyStatusType, map);
                }
                
            }
            
            // A non-zero status code fails the call only when a status string is also present; a
            // non-zero code with an empty string is not treated as an error here.
            if(StringUtils.isNotEmpty(processStatus)){
                if(!processStatus.equalsIgnoreCase("0")&&StringUtils.isNotEmpty(processString)){
                    log.error("backup error info with Smi3 : "+processString);
                    throw new Exception(processString);
                }
            }
            
            if(StringUtils.isNotEmpty(processCopyStatus)){
                // Copy status 3 fails with the device's error message and 5 yields the finish
                // label. Status 1 yields the start label with the byte count; for example, 2048
                // bytes gives Process_startMessage followed by "(2048)". Any other value sets no
                // label, and a non-numeric value throws NumberFormatException.
                switch(Integer.parseInt(processCopyStatus)){
                    case 3:
                        log.error("backup error info with Smi3 : "+processMsg);
                        throw new Exception(processMsg);
                    case 1:
                        processLabel=Process_startMessage+"("+processByte+")";
                        break;
                    case 5:
                        processLabel=Process_finishMessage;
                        
                        break;
                }
            }else{
                // A response with no copy status at all is labelled as started.
                processLabel=Process_startMessage;
            }
            // With a null process list, no label is recorded, but the parsed map is still
            // returned.
            if(StringUtils.isNotEmpty(processLabel)&&process!=null){
                if(process.size()>0){
                    if(!process.get(process.size()-1).equalsIgnoreCase(processLabel)){
                        process.add(processLabel);
                    }
                }else{
                    process.add(processLabel);
                }
            }
            return map;
            
        }catch(Exception ex){
            throw ex;
        }
        
    }
    /**
     * Builds the body posted to backupCFGUrl: a set action whose TFTP element holds the file type,
     * the server address and the combined path and file name.
     */
    private String createPostParamForBackupCFG(String fileType,String tftpServerIP,String configFile){
        String xml=null;
        xml="<?xml version='1.0' encoding='utf-8'?>"
                +"<DeviceConfiguration>"
                +"<DownloadFromDevice action=\"set\">"
                +"<TFTP>"
                +"<fileType>"+fileType+"</fileType>"
                +"<destenationIP>"+tftpServerIP+"</destenationIP>"
                +"<destenationFileName>"+configFile+"</destenationFileName>"
                +"</TFTP>"
                +"</DownloadFromDevice>"
                +"</DeviceConfiguration>";
        return xml;
    }
    
    
}
