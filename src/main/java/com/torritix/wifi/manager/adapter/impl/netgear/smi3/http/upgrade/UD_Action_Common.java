/*
 * Upgrades a switch's firmware through its HTTP interface. upgrade logs in, then posts an XML
 * request that names a TFTP server and a source file for the device to load. It polls the same
 * endpoint for load status while the copy status is "2", and finally posts a reload request.
 * checkResonse parses each response, throws on device-reported errors, and appends progress labels
 * to the list that upgrade returns. Every request shares the endpoint paths set in the
 * constructor, the unitType field, and the session ID from login.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi3.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class UD_Action_Common extends CommonUpgradeAction{

    /**
     * Written as the unit ID into the destenationUnitID or unitID element of every XML body this
     * class builds.
     */
    private String unitType = "0";

    /**
     * Login goes to the log-off page path, while upload, status polling, reload and activation all
     * share /wcd and differ only in query or XML body.
     */
    public UD_Action_Common(){
        loginUrl = "/config/log_off_page.htm";
        rebootUrl = "/wcd";
        upgradImageUrl = "/wcd";
        activeUrl = "/wcd";
    }

    public List<String> upgrade(String source,List<SystemCredential> credentials,String fileType,String imageType,String transferMode,String addressType,String tftpServerIP,String configFilePath,String configFileName) throws Exception{
        //登录
        SystemCredential credential = checkProtocal((currentProtocal+source),credentials);
        // The port comes from the credential that checkProtocal picked, so every later URL is
        // protocol, host:port, then path.
        source = source + ":" + credential.getPort();

        // The returned value serves as the session ID for the upload, every status poll and the
        // reload.
        String sessionID = login(currentProtocal+source+loginUrl,"restoreUrl=&errorCollector=&ModuleTable=OK&rlPhdModuleTable%24VT=OK&rlPhdModuleStackUnit%24VT=Type%3D0%3BAccess%3D1%3BNumOfEnumerations%3D0%3BRange0%3D%5B-2147483648%2C2147483647%5D&rlPhdModuleIndex%24VT=Type%3D0%3BAccess%3D1%3BNumOfEnumerations%3D0%3BRange0%3D%5B-2147483648%2C2147483647%5D&rlPhdModuleType%24VT=Type%3D0%3BAccess%3D1%3BNumOfEnumerations%3D0%3BRange0%3D%5B-2147483648%2C2147483647%5D&rlPhdModuleNumberOfPorts%24VT=Type%3D0%3BAccess%3D1%3BNumOfEnumerations%3D0%3BRange0%3D%5B-2147483648%2C2147483647%5D&ModuleTable%24endVT=OK&rlPhdModuleStackUnit%24repeat%3F1=1&rlPhdModuleIndex%24repeat%3F1=1&rlPhdModuleType%24repeat%3F1=121&rlPhdModuleNumberOfPorts%24repeat%3F1=48&ModuleTable%24endRepeat%3F1=OK&userName%24query=%24enab15%24&password%24query="+credential.findPasswordEncode()+"&"+"x=25&"+"y=7");
        HttpURLConnection connection = null;
        BufferedReader in = null;
        Map<String, String> process = null;
        List<String> list = null;
        // A null or empty path becomes "", so the source file name sent is then just
        // configFileName.
        if (StringUtils.isEmpty(configFilePath)) {
            configFilePath = "";
        }
        configFilePath = configFilePath.trim();
        
        // The caller's fileType is overwritten, so every upload request carries "8".
        fileType = "8";
        
        process = new HashMap<String, String>();
        list = new ArrayList<String>();
        
        String urlStr;
        try{
            urlStr = currentProtocal+source+upgradImageUrl;
            boolean first = true;
            // Trace: pass one posts the upload. If that reply has a status code, first is still
            // true, so pass two polls. Polling then repeats every second while the reply's copy
            // status is "2", and stops on any other value or when it is absent.
            while(first||
                    (process.containsKey(Response_XML_copyStatusType)&&process.get(Response_XML_copyStatusType).equalsIgnoreCase("2"))){
                if(process.containsKey(Response_XML_statusCode)){
                    Thread.sleep(1000);
                    // Status polls hit the same endpoint with the ?{LoadStatus} query.
                    connection = createUrl(urlStr+"?{LoadStatus}",sessionID);
                    // first is cleared only on the polling branch; an upload response without a
                    // status code fails the upgrade below instead of posting the upload again.
                    first = false;
                }else{
                    connection = createUrl(urlStr,createPostParamForUpgradeImage(fileType,tftpServerIP,configFilePath+configFileName),sessionID);
                }

                in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                try{
                    // Parse failures, including device-reported errors, go to
                    // throwExceptionByCustom with the upload module label.
                    process = checkResonse(in,list,printFlag);
                }catch(Throwable ex){
                    throwExceptionByCustom(ex,Exception_failedMessage,MODULE_FILE_UPLOAD);
                }
                if(first && !process.containsKey(Response_XML_statusCode)){
                    throw new Exception("upload response carries no status code");
                }
                // Each pass closes and nulls its own connection and reader, so the finally block
                // only handles one left open by an exception.
                if(connection!=null){
                    connection.disconnect();
                    in.close();
                    connection = null;
                    in = null;
                }
            }
            // The reload is sent only after the loop exits without an exception, once the copy
            // status is no longer "2".
            reboot(currentProtocal+source+rebootUrl,createRestartPostParamForUpgradeImage(),sessionID);
        }catch(Throwable ex){
            throwExceptionByCustom(ex);
        }finally{
            if(connection!=null){
                connection.disconnect();
            }
            if(in!=null){
                try{
                    in.close();
                }catch(Exception ex){
                }
            }
        }
        return list;
    }

    
    /**
     * Reads the whole response line by line and extracts the value of each tag constant a line
     * contains, passing map to transferParamFromResponseXml. A tag seen on several lines keeps the
     * last value.
     */
    public Map<String,String> checkResonse(BufferedReader in,List<String> process,boolean printFlag) throws Exception{
        String s = null;
        String processLabel = null;
        String processStatus = null;
        String processString = null;
        String processMsg = null;
        String processCopyStatus = null;
        int processByte = 0;
        Map<String,String> map = new HashMap<String, String>();
        try{
            while ((s = in.readLine()) != null) {         //read content from the returned buffer
                //    print the response content
                if(printFlag){
                    System.out.println(s);
                }
                
                if (s.indexOf(Response_XML_statusCode)>=0){
                    processStatus = transferParamFromResponseXml(s,Response_XML_statusCode,map);
                }
                if (s.indexOf(Response_XML_statusString)>=0){
                    processString = transferParamFromResponseXml(s,Response_XML_statusString,map);
                }
                if (s.indexOf(Response_XML_bytesTransfered)>=0){
                    String bytes = transferParamFromResponseXml(s,Response_XML_bytesTransfered,map);
                    if(StringUtils.isNotEmpty(bytes)){
                        // A non-numeric byte count throws NumberFormatException out of this
                        // method.
                        processByte = Integer.parseInt(bytes);
                    }
                }
                if (s.indexOf(Response_XML_errorMessage)>=0){
                    processMsg = transferParamFromResponseXml(s,Response_XML_errorMessage,map);
                }
                if (s.indexOf(Response_XML_copyStatusType)>=0){
                    processCopyStatus = transferParamFromResponseXml(s,Response_XML_copyStatusType,map);
                }
            }
            
            // A non-zero status code fails only when a status string is also present, and that
            // string becomes the exception message.
            if(StringUtils.isNotEmpty(processStatus)&&!processStatus.equalsIgnoreCase("0")
                    && StringUtils.isNotEmpty(processString)){
                log.error("upgrade error info with Smi3 : " + processString);
                throw new Exception(processString);
            }
            if(StringUtils.isNotEmpty(processCopyStatus)){
                // Copy status 2 gives Process_startMessage with the byte count appended, e.g.
                // "(4096)". Status 3 throws with the error message, 5 gives Process_finishMessage,
                // and any other value adds no label.
                switch(Integer.parseInt(processCopyStatus)){
                case 2:
                    processLabel = Process_startMessage+"("+processByte+")";
                break;
                case 3:
                    //error
                    log.error("upgrade error info with Smi3 : " + processMsg);
                    throw new Exception(processMsg);
                case 5:
                    processLabel = Process_finishMessage;
                break;
                }
            }else{
                processLabel = Process_startMessage;
            }
            // A label is added only if it differs, ignoring case, from the last entry. Polls
            // reporting 0, 0 and 4096 bytes and then finish therefore add three entries, not four.
            if(StringUtils.isNotEmpty(processLabel)&&process!=null){
                if(process.size()>0){
                    if(!process.get(process.size()-1).equalsIgnoreCase(processLabel)){
                        process.add(processLabel);
                    }
                }else{
                    process.add(processLabel);
                }
            }
        }catch(Exception ex){
            throw ex;
        }
        return map;
    }

    /**
     * Builds the upload request naming the TFTP server IP, the source file and the destination
     * unit from unitType.
     */
    private String createPostParamForUpgradeImage(String fileType,String tftpServerIP,String configFile){
        String xml = 
            "<?xml version='1.0' encoding='utf-8'?>"+
                "<DeviceConfiguration>"+
                "<UploadToDevice action=\"set\"> "+
                "<TFTP> "+
                "<fileType>"+fileType+"</fileType> "+
                "<sourceFileName>"+configFile+"</sourceFileName> "+
                "<sourceIP>"+tftpServerIP+"</sourceIP> "+
                "<destenationUnitID>"+unitType+"</destenationUnitID> "+
                "</TFTP> "+
                "</UploadToDevice>"+
                "</DeviceConfiguration>";
        return xml;
    }
    
    /**
     * Builds the reload request for the single unit given by unitType.
     */
    private String createRestartPostParamForUpgradeImage(){
        String xml = 
            "<?xml version='1.0' encoding='utf-8'?>"+
                "<DeviceConfiguration>"+
                "<Reload action=\"set\"> "+
                "<UnitList> "+
                "<UnitEntry> "+
                "<unitID>"+unitType+"</unitID> "+
                "</UnitEntry> "+
                "</UnitList> "+
                "</Reload>"+
                "</DeviceConfiguration>";
        return xml;
    }
    
    /**
     * Builds a request that sets nextBootImage to image for the unit given by unitType.
     */
    private String createActivePostParamForUpgradeImage(String image){
        String xml = 
            "<?xml version='1.0' encoding='utf-8'?>"+
                "<DeviceConfiguration>"+
                "<Image action=\"set\"> "+
                "<UnitList> "+
                "<UnitEntry> "+
                "<unitID>"+unitType+"</unitID> "+
                "<nextBootImage>"+image+"</nextBootImage> "+
                "</UnitEntry> "+
                "</UnitList> "+
                "</Image>"+
                "</DeviceConfiguration>";
        return xml;
    }
}
