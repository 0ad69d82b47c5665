/*
 * Runs a configuration backup through a device's web interface: it picks a credential, logs in for
 * a cookie, posts the file-transfer form, then keeps re-posting a status form until the device
 * stops reporting the transfer as starting. checkResonse reads each HTML reply line by line, fills
 * a map of field values, appends new progress labels to the shared result list and throws when the
 * page flags an error. The last list entry decides whether the backup failed, and logout runs in
 * the finally block after every login.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi4.http.backup;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class BK_Action_Common extends CommonBackUpAction{
    
    /**
     * These names serve both as form parameter names and as keys in the parsed map; v_2_4_1
     * carries the progress label and v_2_3_1 the transfer status.
     */
    private String v_2_4_1 = "v_2_4_1";
    private String v_2_3_1 = "v_2_3_1";
    
    /**
     * Process_None goes into the first command and Process_Starting into each poll; a parsed label
     * equal to Process_Starting keeps the loop polling.
     */
    private String Process_None = "None";
    private String Process_Starting = "Starting";
    private String Process_Success = "transfer success";
    private String Process_Failed = "transfer failed.";
    
    
    /**
     * Sets the inherited paths that are appended to protocol and address to form the login and
     * form-post URLs.
     */
    public BK_Action_Common() {
        loginUrl = "/base/netgear_login.html";
        backupCFGUrl = "/FileUpload.html/a1";
    }

    @Override
    public List<String> backupCFG(String ip, List<SystemCredential> systemCredentials, String fileType, String transferMode,
            String addressType, String tftpServerIP, String configFilePath,
            String configFileName) throws Exception {
        SystemCredential successCredential = checkProtocal(currentProtocal+ip, systemCredentials);;
        ip = ip + ":" + successCredential.getPort();
        // The returned cookie is sent with every form post and with the logout.
        String cookie = login(currentProtocal+ip+loginUrl, "pwd="+successCredential.findPasswordEncode()+"&login_button.x=0&login_button.y=0&err_flag=0&err_msg=&submt=16");
        HttpURLConnection connection = null;
        BufferedReader in = null;
        // A null or empty path becomes empty and stays empty; otherwise slashes are encoded, so
        // "cfg/dev" is sent as "cfg%2Fdev".
        if(StringUtils.isEmpty(configFilePath))
            configFilePath = "";
        configFilePath = configFilePath.trim();
        if(configFilePath.length() != 0 ){
            configFilePath = configFilePath.replaceAll("/", "%2F");
        }
        
        // init result
        Map<String,String> process = new HashMap<String, String>();
        List<String> list = new ArrayList<String>();
        try{
            /* create backup url */
            String url = currentProtocal+ip + backupCFGUrl;
            
            /* generate default backup parameter. */
            String param1 = "submit_flag=8&submit_target=FileUpload.html&err_flag=0&err_msg=&clazz_information=FileUpload.html";
            
            // The fileType argument is overwritten, so a backup always asks for the text
            // configuration.
            fileType = "Text+Configuration";
            String commandParam = param1
                    + "&v_1_1_1="+fileType
                    + "&v_1_4_1="+transferMode
                    + "&v_1_15_1="+addressType
                    + "&v_1_6_1="+tftpServerIP
                    + "&v_1_13_1="+configFilePath
                    + "&v_1_8_1="+configFileName
                    + "&v_1_9_1=image1"
                    + "&v_1_9_3=image1"
                    + "&v_1_12_1=1"
                    + "&v_2_3_1=+not+in+progress"
                    + "&v_2_4_1="+Process_None
                    + "&v_1_121_1=Enable&v_1_121_1=on"
                    + "&v_1_18_2=APPLY";
            
            // Built after commandParam, so only polls carry the in-progress fields and the command
            // is not sent again.
            param1 = param1
                    + "&v_2_3_1=In+progress"
                    + "&v_2_4_1="+Process_Starting
                    ;
            
            // check the thread until backup complete.
            while (true) {
                // The map is empty on the first pass, so the full command goes out; once a reply
                // holds a progress label, each later pass sleeps and sends the poll.
                if (process.containsKey(v_2_4_1)){
                    Thread.sleep(Thread_Time_Sleep_Backup);
                    connection = createUrl(url, param1, cookie);
                }else{
                    connection = createUrl(url, commandParam, cookie);
                }
                in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                try{
                    // Any parse error, including an error message reported by the device, is
                    // rethrown with the failure message and the backup module tag.
                    process = checkResonse(in, list, printFlag);
                }catch(Throwable e){
                    throwExceptionByCustom(e, Exception_failedMessage, MODULE_BACKUP_DOWNLOAD);
                }
                
                // Closing and clearing both objects on each pass gives the next pass fresh ones
                // and keeps finally from closing them twice.
                if (connection != null){
                    connection.disconnect();
                    in.close();
                    connection = null;
                    in = null;
                }
                
                // Polling continues only while the label equals "Starting", ignoring case; a reply
                // with no label ends the loop.
                if(!(process.containsKey(v_2_4_1) && process.get(v_2_4_1).equalsIgnoreCase(Process_Starting))){
                    break;
                }
            }
            for(int i=0;i<list.size();i++){
                // Only the last entry is tested: it must contain the start or success flag in
                // lower case, or the backup fails; an empty list raises nothing.
                if(list.size() - 1 == i && list.get(i).toLowerCase().indexOf(Process_Start_Flag) < 0 &&  list.get(i).toLowerCase().indexOf(Process_Success_Flag) < 0){
                    throwExceptionByCustom(Exception_failedMessage);
                }
            }
        }catch(Throwable e){
            throwExceptionByCustom(e);
        }finally {
            // Logout runs even when the transfer or parsing failed.
            logout(currentProtocal+ip+logoutUrl, cookie);
            if (connection != null){
                connection.disconnect();
            }
            if (in != null){
                try{
                    in.close();
                }catch(Exception e){
                }
            }
        }
        return list;
    }

    /**
     * Lines are lowercased before matching, so field names match in any case and stored values
     * come out lowercase.
     */
    public Map<String,String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception {
        String s = null;
        boolean error_flag = false;
        String processLabel = null;
        Map<String,String> map = new HashMap<String, String>();
        try {
            while ((s = in.readLine()) != null) {
                if (printFlag) {
                    System.out.println(s);
                }
                // convert the s for lower case.
                s = s.toLowerCase();
                // get transfer progress label
                if (s.indexOf("name=" + v_2_4_1 + "") >= 0) {
                    processLabel = transferParamFromResponseTD(s, v_2_4_1, map);
                }
                // get transfer status
                if (s.indexOf("name=" + v_2_3_1 + "") >= 0) {
                    transferParamFromResponseTD(s, v_2_3_1, map);
                }
                // get err_flag
                if (s.indexOf("name=\"" + Response_Err_Flag + "\"") >= 0) {
                    String flag = transferParamFromResponseTag(s, Response_Err_Flag, map);
                    // An err_flag of "1" arms the check that turns a later err_msg line into an
                    // exception.
                    if(flag.equals("1")){
                        error_flag = true;
                    }
                    // Skipping the rest of the loop body means an err_msg on the same line as the
                    // flag is not checked.
                    continue;
                }
                
                // get err_msg
                if (s.indexOf("name=\"" + Response_Err_Msg + "\"") >= 0 && error_flag) {
                    String msg = transferParamFromResponseTag(s, Response_Err_Msg, map);
                    log.error("backup error info with Smi4 : " + msg);
                    throw new Exception(msg);
                }
            }
            // A label is added only when it differs from the last entry, so repeated polls
            // returning the same label add one entry.
            if(StringUtils.isNotEmpty(processLabel) && process != null){
                if(process.size() > 0){
                    if(!process.get(process.size() -1).equalsIgnoreCase(processLabel)){
                        process.add(processLabel);
                    }
                }else{
                    process.add(processLabel);
                }
            }
        }catch(IOException e){
            throw e;
        } catch (Exception e) {
            throw e;
        }
        return map;
    }

    /**
     * Drops text up to a fixed td opening tag if present, keeps what lies between the next '>' and
     * the following '<', trims it and removes quotes; for example "<b>Done</b>" yields "Done",
     * which is stored under param.
     */
    private String transferParamFromResponseSpecial(String html, String param, Map<String, String> map) {
        String flag = "";
        if (html.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>") >= 0) {
            flag = html.substring(html.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>")
                    + ("<td class='font10bold spacer40percent' width='157' align='center' nowrap>").length());
        } else {
            flag = html;
        }
        
         if (flag.indexOf(">") >= 0) {
             flag = flag.substring(flag.indexOf(">") + (">").length());
         }

         if (flag.indexOf("<") >= 0) {
             flag = flag.substring(0, flag.indexOf("<"));
         }

         flag = flag.trim();
        
        flag = flag.replaceAll("\"", "");
        map.put(param, flag);
        return flag;
    }
}
