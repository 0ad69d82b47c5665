/*
 * Upgrades a switch's firmware image through its web interface. upgrade logs in, uploads the image
 * file, then polls the same page and feeds each response to checkResonse. It keeps polling until
 * the v_2_4_3 status leaves starting, writing to flash or none. It then checks the last recorded
 * status label, activates the image on the dual-image page and, if rebootFlag is set, reboots. The
 * process map and the status list are shared between the loop and checkResonse. The map holds the
 * latest parsed fields; the list gathers each new status label and is returned.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class UD_Action_Common extends CommonUpgradeAction {

    // source tag
    private String v_2_4_3 = "v_2_4_3";
    private String v_2_3_1 = "v_2_3_1";


    private String Process_None = "None";
    private String Process_Starting = "Starting";
    private String Process_Success = "transfer success";
    private String Process_Failed = "transfer failed.";
    /**
     * Compared both case-insensitively against the v_2_4_3 value and, by indexOf, against
     * lowercased status labels, which works because it is already lowercase.
     */
    private String Process_Flash = "writing to flash";

    /**
     * Form body sent unchanged to the reboot page; v_1_3_1 and v_1_2_1 appear more than once on
     * purpose of matching the page form.
     */
    private String paramReboot = "v_1_1_3=1&v_1_3_1=Disable&v_1_3_1=Disable&v_1_7_1=&v_1_4_3=&submit_flag=8&submit_target=deviceReboot.html&err_flag=0&err_msg=&clazz_information=deviceReboot.html&v_1_4_1=APPLY&v_1_1_1=1&v_1_1_2=2&v_1_2_1=Enable&v_1_2_1=on&v_1_3_3=";

    /**
     * Fixed at construction; when true the device is rebooted right after activation.
     */
    private boolean rebootFlag = false;

    public UD_Action_Common(boolean rebootFlag){
        loginUrl = "/base/cheetah_login.html";
        logoutUrl = "/base/main_login.html";

        upgradImageUrl = "/http_file_download.html/a1";
        activeUrl = "/dualImageConfiguration.html/a1";

        rebootUrl = "/deviceReboot.html/a1";

        this.rebootFlag = rebootFlag;
    }


    public List<String> upgrade(String host, List<SystemCredential> credentials,String fileType, String imageType, String transferMode, String addressType,
                                            String tftpServerIP, String configFilePath, String configFileName) throws Exception {

        SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
        host = host + ":" +credential.getPort();

        String sessionID = login(currentProtocal + host + loginUrl, "pwd="+credential.findPasswordEncode()+"&login_button.x=0&login_button.y=0&err_flag=0&err_msg=&submt=");

        HttpURLConnection connection = null;
        BufferedReader in = null;

        // Empty at first, so the first loop pass uploads the file. After that it is replaced by
        // each parsed poll response.
        Map<String, String> process = new HashMap<String,String>();
        // Status labels gathered across polls, with consecutive duplicates dropped; this list is
        // the return value.
        List<String> list = new ArrayList<String>();

        try {

            String urlStr = currentProtocal + host + upgradImageUrl;
            String commonParam = "submit_flag=8&submit_target=http_file_download.html&err_flag=0&err_msg=&clazz_information=http_file_download.html";
            // Polls post only the common form fields and no file.
            String paramRecurrent = commonParam;

            while(true){

                if(process.containsKey(v_2_4_3)){
                    // poll the transfer status
                    Thread.sleep(Thread_Time_Sleep_Restore);
                    connection = createUrl(urlStr, paramRecurrent, sessionID);
                    in=new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    try {
                        // The map is replaced, not merged. If a response lacks v_2_4_3, the next
                        // pass takes the upload branch again.
                        process = checkResonse(in, list,printFlag);
                    } catch (Throwable ex) {
                        throwExceptionByCustom(ex, Exception_failedMessage, MODULE_FILE_UPLOAD);
                    }
                    // Closed and set to null after each poll, so the finally block only closes a
                    // connection left open by an exception.
                    connection.disconnect();
                    in.close();
                    connection = null;
                    in = null;
                }else{

                    Map<String,String> map = new HashMap<String,String>();
                    map.put("v_1_1_3","HTTP");
                    map.put("v_1_10_1","Code");
                    map.put("v_1_2_1","startup-config");
                    // imageType is lowercased for the form, e.g. "Image2" becomes "image2".
                    map.put("v_1_2_2",imageType.toLowerCase());
                    map.put("v_1_3_2","not in progress");
                    map.put("v_1_3_3",null);
                    map.put("v_1_3_4",configFileName);
                    map.put("v_1_9_1",imageType.toLowerCase());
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


                    String ftpPath = FtpUserManager.getInstance().getUserFolder("user");


                    postFile(currentProtocal + host + upgradImageUrl, new File(ftpPath + "/" + configFilePath + "/" +configFileName),".v_1_3_1_handle",map,sessionID,connectTimeout,readTimeout);

                    // Setting the status to Starting sends the next pass to polling and makes the
                    // check below continue the loop.
                    process.put(v_2_4_3, Process_Starting);

                }

                // The status is compared case-insensitively. Any value other than starting,
                // writing to flash or none, such as "transfer success", drops through to the label
                // check and ends the loop.
                if(process.containsKey(v_2_4_3) && (process.get(v_2_4_3).equalsIgnoreCase(Process_Starting) ||
                        process.get(v_2_4_3).equalsIgnoreCase(Process_Flash) ||
                        process.get(v_2_4_3).equalsIgnoreCase(Process_None))){
                    continue;
                }

                // Only the last label is tested. It must contain the start flag, the success flag
                // or "writing to flash", otherwise an error is raised. An empty list skips the
                // test.
                for(int i = 0; i < list.size(); i++){
                    if(list.size() -1 == i && list.get(i).toLowerCase().indexOf(Process_Start_Flag) < 0
                            && list.get(i).toLowerCase().indexOf(Process_Success_Flag) < 0 && list.get(i).toLowerCase().indexOf(Process_Flash) < 0){
                        throwExceptionByCustom(Exception_failedMessage);
                    }
                }
                break;
            }

            //active image
            String activeParam = "v_4_1_1="+imageType.toLowerCase()+"&"+
                    "v_4_5_1="+imageType.toLowerCase()+"&"+
                    "v_4_2_1=&"+
                    "v_3_1_3=7&"+
                    "v_2_1_6=APPLY&"+
                    "v_4_3_1=Enable&"+
                    "v_4_3_1=on&"+
                    "v_4_3_2=TRUE&"+
                    "v_3_1_1=0&"+
                    "submit_flag=8&"+
                    "submit_target=dualImageConfiguration.html&"+
                    "err_flag=0&"+
                    "err_msg=&"+
                    "clazz_information=dualImageConfiguration.html&"+
                    "v_2_1_4=APPLY&"+
                    "v_4_1_2=1";



            // Posted only after the transfer loop has ended without an exception. It selects the
            // lowercased imageType for activation on the same session.
            active(currentProtocal + host + activeUrl, activeParam, sessionID);

            if(rebootFlag){
                log.info("Reboot the device after image upgrade. Node:" + host);
                reboot(currentProtocal + host + rebootUrl, paramReboot, sessionID);
            }


        } catch (Throwable ex) {
            // The session is logged out before throwExceptionByCustom reports the failure.
            logout(currentProtocal + host + logoutUrl, sessionID);

            throwExceptionByCustom(ex);
        } finally {

            // Close opened connection and input/output
            // streams
            if (connection != null){
                connection.disconnect();
            }
            // Close errors are ignored so they cannot hide the exception already in flight.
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
     * Keeps the last line holding the status cell and parses it once the whole page is read. The
     * label is added only if it differs, ignoring case, from the list's last entry. So with
     * ["starting"], a repeated "starting" adds nothing, while "transfer success" is appended.
     */
    @Override
    public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception {

        String s = null;
        boolean error_flag = false;
        String processLabel = null;
        String statusLine = null;
        Map<String,String> map = new HashMap<String, String>();
        boolean processBool = false;

        try {
            while ( (s = in.readLine() ) != null ) {
                if(printFlag) System.out.println(s);

                s=s.toLowerCase();

                if(s.indexOf("name=" + v_2_4_3) >=0){
                    transferParamFromResponseTD(s,v_2_4_3,map);
                }

                if(s.indexOf("name=" + v_2_3_1)>=0){
                    transferParamFromResponseTD(s,v_2_3_1,map);
                }

                // The markup literal must stay all lowercase, since it is matched against the
                // lowercased line.
                if(s.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>")>=0){
                    processBool = true;
                    statusLine = s;
                }

                if(s.indexOf("name=\""+Response_Err_Flag+"\"")>=0){

                    String flag = transferParamFromResponseTag(s,Response_Err_Flag,map);
                    if(flag.equals("1")) error_flag = true;
                    continue;
                }

                if(s.indexOf("name=\""+Response_Err_Msg+"\"")>=0 && error_flag){
                    String msg = transferParamFromResponseTag(s,Response_Err_Msg,map);
                    log.error("upgrade error info with Smart M4300 : " + msg);
                    throw new Exception(msg);
                }


            }

            // With a null list the status cell is not parsed at all.
            if(processBool && process != null){

                processLabel = transferParamFromResponseSpecial(statusLine,Response_Upload_Status,map);
                if(StringUtils.isNotEmpty(processLabel)){
                    if(process.size() > 0){
                        if(!process.get(process.size() - 1).equalsIgnoreCase(processLabel)){
                            process.add(processLabel);
                        }
                    }else{
                        process.add(processLabel);
                    }
                }
                processBool = false;
            }

            return map;
        } catch (Exception ex) {
            throw ex;
        }

    }


    /**
     * Takes the text after the status cell's opening tag, drops everything up to the first ">",
     * cuts at the next "<", then trims and removes double quotes. E.g. "<span>transfer
     * success</span></td>" yields "transfer success". Bare text followed by "</td>" yields "",
     * which checkResonse does not record.
     */
    private String transferParamFromResponseSpecial(String html,String param,Map<String, String> map){


        String flag = html.substring(html.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>") + "<td class='font10bold spacer40percent' width='157' align='center' nowrap>".length());



        // The first ">" here closes either an inner element or the trailing "</td>".
        if(flag.indexOf(">") >=0) flag = flag.substring(flag.indexOf(">") + ">".length());
        if(flag.indexOf("<") >=0) flag = flag.substring(0, flag.indexOf("<"));

        flag = flag.trim();
        flag = flag.replaceAll("\"","");



        map.put(param,flag);

        return flag;

    }

}
