/*
 * Restores a configuration file to a switch through its web interface. restoreCFG picks a
 * credential, logs in for a session ID, uploads the file from the FTP user folder as a multipart
 * form post, waits a fixed time and logs out. checkResonse reads a status page line by line,
 * collecting the v_2_4_1 and v_2_3_1 values and throwing when the page reports an error.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.http.restore;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RS_Action_Common extends CommonRestoreAction {

    // source tag
    private String v_2_4_1 = "v_2_4_1";
    /**
     * Each tag is matched as name=<tag> against a lowercased response line, so its value must stay
     * lowercase to match.
     */
    private String v_2_3_1 = "v_2_3_1";
    private String v_2_2_1 = "v_2_2_1";


    private String Process_None = "None";
    private String Process_Starting = "Starting";
    private String Process_Success = "transfer success";
    private String Process_Failed = "transfer failed.";


    /**
     * These paths are relative; each request prefixes them with currentProtocal and host:port.
     */
    public RS_Action_Common(){
        loginUrl = "/base/cheetah_login.html";
        logoutUrl = "/base/main_login.html";

        restoreCFGUrl = "/http_file_download.html/a1";

        rebootUrl = "/deviceReboot.html/a1";
    }


    public List<String> restoreCFG(String host,List<SystemCredential> credentials,String fileType, String transferMode, String addressType,
                                    String tftpServerIP, String configFilePath, String configFileName) throws Exception {


        // The port is appended only after checkProtocal has chosen the credential, so every later
        // URL carries it, e.g. host "sw1" with port 8080 becomes "sw1:8080".
        SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
        host = host + ":" +credential.getPort();

        // The form body carries the encoded password plus fixed login-page fields, and the
        // returned session ID authenticates the upload and the logout.
        String sessionID = login(currentProtocal + host + loginUrl, "pwd="+credential.findPasswordEncode()+"&login_button.x=0&login_button.y=0&err_flag=0&err_msg=&submt=");

        try {
            // Form fields posted with the file. Keys given null are still present in the map; how
            // they are encoded is left to postFile.
            Map<String,String> map = new HashMap<String,String>();
            map.put("v_1_1_3","HTTP");
            map.put("v_1_10_1","Text Configuration");
            map.put("v_1_2_1","startup-config");
            map.put("v_1_3_2","not in progress");
            map.put("v_1_3_3",null);
            map.put("v_1_3_4",configFileName);
            map.put("v_1_9_1","startup-config");
            map.put("v_1_9_5",null);
            map.put("v_1_9_2","1");
            map.put("v_1_9_3","Disable");
            map.put("v_1_19_1","32");
            map.put("v_1_20_1",null);
            map.put("v_1_200_1",null);
            map.put("v_2_3_1","not in progress");
            map.put("v_2_4_3","None");
            map.put("v_2_4_2","not in progress");
            map.put("v_4_1_1",null);
            map.put("submit_flag","8");
            map.put("submit_target","http_file_download.html");
            map.put("err_flag","0");
            map.put("err_msg",null);
            map.put("clazz_information","http_file_download.html");
            map.put("v_1_5_1","APPLY");


            // The upload file path is the FTP "user" folder, then configFilePath, then
            // configFileName, joined with "/", e.g. folder + "/cfg/sw.cfg".
            String ftpPath = FtpUserManager.getInstance().getUserFolder("user");

            postFile(currentProtocal + host + restoreCFGUrl, new File(ftpPath + "/" + configFilePath + "/" +configFileName),".v_1_3_1_handle",map,sessionID,connectTimeout,readTimeout);

            // No status polling follows the upload; the fixed sleep is the only wait before the
            // session is closed.
            Thread.sleep(autoRebootSleep_Time);


            return null;
        } catch (Throwable ex) {
            // On failure the session is logged out before throwExceptionByCustom reports the error
            // under the file-upload module; the finally block logs out as well.
            logout(currentProtocal + host + logoutUrl, sessionID);


            throwExceptionByCustom(ex, Exception_failedMessage, MODULE_FILE_UPLOAD);

            return null;
        } finally {
            logout(currentProtocal + host + logoutUrl, sessionID);
        }

    }

    /**
     * Lines are lowercased before matching. An err_flag of "1" must appear on an earlier line than
     * err_msg for the message to be raised as an exception.
     */
    @Override
    public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception {

        String s = null;
        boolean error_flag = false;
        String processLabel = null;
        Map<String,String> map = new HashMap<String, String>();

        try {
            while ( (s = in.readLine() ) != null ) {
                if(printFlag) System.out.println(s);

                s=s.toLowerCase();

                if(s.indexOf("name=" + v_2_4_1) >=0){
                    processLabel = transferParamFromResponseTD(s,v_2_4_1,map);
                }

                if(s.indexOf("name=" + v_2_3_1)>=0){
                    transferParamFromResponseTD(s,v_2_3_1,map);
                }

                if(s.indexOf("name=\""+Response_Err_Flag+"\"")>=0){

                    String flag = transferParamFromResponseTag(s,Response_Err_Flag,map);
                    if(flag.equals("1")) error_flag = true;
                    // Skips the err_msg check for the line that held the flag.
                    continue;
                }

                if(s.indexOf("name=\""+Response_Err_Msg+"\"")>=0 && error_flag){
                    String msg = transferParamFromResponseTag(s,Response_Err_Msg,map);
                    log.error("backup error info with Smart M4300 : " + msg);
                    throw new Exception(msg);
                }

            }

            return map;
        } catch (Exception ex) {
            throw ex;
        }

    }

}
