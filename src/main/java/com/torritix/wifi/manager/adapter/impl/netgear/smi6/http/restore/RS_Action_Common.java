/*
 * Restores a configuration file onto a device through its web pages. It reads a cookie and CSRF
 * token from the login page, logs in, reads a second token from the file transfer page, then posts
 * the transfer form and polls it until the state field stops reading Starting. The instance
 * carries state between these calls: originalHost and refer feed the Host, Origin and Referer
 * headers of every request, and prefixVersion, learned from the first page read, goes before every
 * later path. Responses are scanned line by line with plain substring searches, so the values
 * found depend on the exact page markup.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6.http.restore;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6.http.SSLSocketClient;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.hibernate.tool.hbm2x.StringUtils;

public class RS_Action_Common extends CommonRestoreAction {
    
    /**
     * Form field names for the transfer state (v_2_4_1) and progress text (v_2_3_1); checkResonse
     * looks for them as name=... in lowercased lines, and restoreCFG decides whether to keep
     * polling from v_2_4_1.
     */
    private String v_2_4_1 = "v_2_4_1";
    private String v_2_3_1 = "v_2_3_1";
    private String v_2_2_1 = "v_2_2_1";
    
    /**
     * State values sent for v_2_4_1: None goes with the first APPLY post and Starting with each
     * polling post; a response whose v_2_4_1 equals Starting, ignoring case, keeps the loop going.
     */
    private String Process_None = "None";
    private String Process_Starting = "Starting";
    private String Process_Success = "transfer success";
    private String Process_Failed = "transfer failed.";
    
    /**
     * Path of the file transfer page; the second CSRF token is read from it, and it is the Referer
     * of the transfer posts.
     */
    private String prefixLink = "/FileDownload.html";
    
    /**
     * restoreCFG resets refer and originalHost on each call but never prefixVersion, so a prefix
     * found once is reused by later calls on the same instance.
     */
    private String refer = null;
    private String originalHost = null;
    private String prefixVersion = "";
    
    /**
     * Extra substrings that, besides the inherited start and success flags, let the last recorded
     * status pass the final check.
     */
    private String Cus_Process_Success_Flag1 = "completed";
    private String Cus_Process_Success_Flag2 = "complete";
    
    public static String CUS_Exception_failedMessage = "File transfer failed. Please check firewall setting.";
    
    /**
     * Paths are relative; prefixVersion is put before them when URLs are built, e.g. /v2 +
     * /FileDownload.html/a1.
     */
    public RS_Action_Common() {
        super();
        loginUrl = "/base/cheetah_login.html";
        
        restoreCFGUrl = "/FileDownload.html/a1";
        rebootUrl = "/deviceReboot.html/a1";
    }

    // 返回传输过程中记录的状态列表
    public List<String> restoreCFG(String host, List<SystemCredential> credentials, String fileType, String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName) throws Exception {
        // Cleared so the first token fetch goes out without a Referer header, since
        // setCommonHeader only adds one when refer is set.
        refer = null;
        originalHost = null;
        SystemCredential credential = checkProtocal(currentProtocal+host, credentials);
        originalHost = host;
        // From here host carries the credential's port (host:port), while originalHost keeps the
        // bare host for the Host and Origin headers.
        host += ":"+credential.getPort();
        String token = getToken(currentProtocal+host, null, loginUrl);
        // getToken returns cookie___token; the limit of 2 keeps any later ___ inside the token, so
        // params[0] is the cookie for the login post and params[1] the CSRF token.
        String[] params = token.split("___", 2);
        //设置前置连接
        refer = currentProtocal+((credential.getPort() == 80 || credential.getPort() == 443)?originalHost:host);
        String sessionID = login(currentProtocal+host+prefixVersion+loginUrl, "pwd="+credential.findPasswordEncode()+"&err_flag=0&err_msg=&submt=&CSRFToken=" + params[1], true, params[0]);
        // This extra cookie pair goes with every later request along with the session cookie.
        sessionID += "; testcookie";
        HttpURLConnection connection = null;
        BufferedReader in = null;
        if(StringUtils.isEmpty(configFilePath))
            configFilePath = "";
        configFilePath = configFilePath.trim();
        // Slashes are percent-encoded because the form is sent as url-encoded text; a path a/b
        // goes out as a%2Fb.
        if(configFilePath.length() != 0)
            configFilePath = configFilePath.replaceAll("/", "%2F");
        Map<String,String> process = new HashMap<String,String>();
        List<String> list = new ArrayList<String>();
        //获取下一步的CSRFToken
        refer = currentProtocal + ((credential.getPort() == 80 || credential.getPort() == 443)?originalHost:host) + prefixVersion + loginUrl;
        token = getToken(currentProtocal+host+prefixVersion+prefixLink, sessionID, restoreCFGUrl);
        params = token.split("___", 2);
        refer = currentProtocal+((credential.getPort() == 80 || credential.getPort() == 443)?originalHost:host) + prefixVersion + prefixLink;
        try {
            String urlStr = currentProtocal+host+prefixVersion+restoreCFGUrl;
            String commonParam = "submit_flag=8&submit_target=FileDownload.html&err_flag=0&err_msg=&CSRFToken="+params[1]+"&clazz_information=FileDownload.html";
            String param = "";
            
            //文件类型固定为文本配置
            fileType = "Text+Configuration";
            
            // The first post submits the whole form with APPLY and state None.
            param = commonParam+"&v_1_15_1="+addressType+"&v_1_21_2="+fileType+"&v_1_4_1="+transferMode+"&v_1_5_1="+addressType+"&v_1_6_1="+tftpServerIP+"&v_1_13_1="+configFilePath;
            param += "&v_1_8_1="+configFileName+"&v_1_9_3="+"Disable"+"&v_1_12_1=1";
            param += "&v_2_3_1=+not+in+progress&v_2_4_1="+Process_None+"&v_1_18_2=APPLY";
            // Polling posts repeat only the common fields, including the same CSRF token, with
            // state Starting.
            String paramRecurrent = commonParam+"&v_2_3_1=In+progress&v_2_4_1="+Process_Starting;
            // 重复执行，直到不再处于开始状态
            while(true) {
            	String responseContext = "";
            	// The first pass sends the full form; later passes, reached only after a response
            	// that had v_2_4_1 set to Starting, wait Thread_Time_Sleep_Restore and poll.
            	if(process.containsKey(v_2_4_1)) {
            		Thread.sleep(Thread_Time_Sleep_Restore);	            		
	                responseContext = runPost(urlStr, paramRecurrent, sessionID, CUS_Exception_failedMessage, MODULE_FILE_UPLOAD);
            	} else {
	                responseContext = runPost(urlStr, param, sessionID, CUS_Exception_failedMessage, MODULE_FILE_UPLOAD);
            	}
                // An empty body from a swallowed timeout in runPost gives an empty reader, so
                // checkResonse returns an empty map.
                ByteArrayInputStream byteArrayInputStream=new ByteArrayInputStream(responseContext.getBytes());
                InputStream inputStream = (InputStream) byteArrayInputStream;
                in = new BufferedReader(new InputStreamReader(inputStream));
                try{
                	// process is replaced by this response's fields, and the status label is
                	// appended to list when it differs from the last entry.
                	process = checkResonse(in, list, printFlag);
                }catch(Exception ex) {
                	throwExceptionByCustom(ex, CUS_Exception_failedMessage, MODULE_FILE_UPLOAD);
                }
                in.close();
                in = null;
                // Only the state Starting continues; any other state, or a response without the
                // field (such as the empty body after a timeout), ends the loop.
                if(process.containsKey(v_2_4_1) && process.get(v_2_4_1).equalsIgnoreCase(Process_Starting)) {
                	continue;
                } else {
                    // 最后一条状态既非开始也非完成时视为失败
            		for(int i=0; i<list.size(); i++) {
                		if(list.size()-1 == i && list.get(i).toLowerCase().indexOf(Process_Start_Flag) < 0 && list.get(i).toLowerCase().indexOf(Process_Success_Flag) < 0 && list.get(i).toLowerCase().indexOf(Cus_Process_Success_Flag1) < 0 && list.get(i).toLowerCase().indexOf(Cus_Process_Success_Flag2) < 0) {
                    	    throwExceptionByCustom(CUS_Exception_failedMessage);
                		}
                	}
                	//等待文件生效时间
                	Thread.sleep(60000L);
                    break;
                }
            }
        }catch (Throwable t) {
            throwExceptionByCustom(t);
        }finally{
            if(connection != null)
                connection.disconnect();
            if(in != null){
                try {
                    in.close();
                }catch (Exception e){
                }
            }
        }

        return list;
    }

    /**
     * Returns the state fields, the status label under Response_Upload_Status and the error fields
     * found in the page, keyed by name. Matching runs on a lowercased copy, but tag values are
     * read from the original line because transferParamFromResponseTag looks for uppercase VALUE=.
     * When process is not null, the last status label read is appended unless it equals, ignoring
     * case, the current last entry, so repeated polls with the same status add one entry.
     */
    public Map<String,String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception {
        String s = null;
        boolean error_flag = false;
        String processLabel = null;
        Map<String,String> map = new HashMap<String,String>();
        try {
            while((s=in.readLine()) != null) {
                if(printFlag)
                    System.out.println(s);
                String line = s;
                s=s.toLowerCase();
                if(s.indexOf("name="+v_2_4_1) >= 0)
                	transferParamFromResponseTD(s, v_2_4_1, map);
                if(s.indexOf("name="+v_2_3_1) >= 0)
                	transferParamFromResponseTD(s, v_2_3_1, map);
                if(s.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>") >= 0) {
        			// If several status cells appear, the last one read replaces processLabel.
        			processLabel = transferParamFromResponseSpecial(s, Response_Upload_Status, map);
            	}
                if(s.indexOf("name=\""+Response_Err_Flag+"\"") >= 0) {
                	String flag = transferParamFromResponseTag(line, Response_Err_Flag, map);
                    //此处开始读取错误flag 
                    if(flag.equals("1")) {
                        error_flag = true;
                    }
                } else if(s.indexOf("name=\""+Response_Err_Msg+"\"") >= 0 && error_flag) {
                	String msg = transferParamFromResponseTag(line, Response_Err_Msg, map);
                    log.error("restore error info with Smi6 : "+msg);
                    throw new Exception(msg);
                }
            }
            // login passes null for process, so no label is recorded there.
            if(StringUtils.isNotEmpty(processLabel) && process != null) {
            	if(process.size() > 0) {
	            	if(!process.get(process.size()-1).equalsIgnoreCase(processLabel)) {
	            		process.add(processLabel);
	            	}
            	} else {
            		process.add(processLabel);
            	}
            }
        }catch (Exception e) {
            throw e;
        }
        return map;
    }
    
    //从response的标签中取值
    private String transferParamFromResponseSpecial(String html, String param, Map<String,String> map) {
        // Takes the text after the status cell's opening tag, then after the next '>', then up to
        // the next '<'. Trace: <td ...nowrap><b>transfer success</b></td> gives <b>transfer
        // success</b></td>, then transfer success</b></td>, then transfer success. The caller
        // passes a lowercased line, so the stored value is lowercase.
        String flag = "";
        if(html.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>") >= 0)
            flag = html.substring(html.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>") + "<td class='font10bold spacer40percent' width='157' align='center' nowrap>".length());
        else
            flag = html;
        if(flag.indexOf(">") >= 0)
            flag = flag.substring(flag.indexOf(">") + ">".length());
        if(flag.indexOf("<") >= 0)
            flag = flag.substring(0, flag.indexOf("<"));
        flag = flag.trim();
        // Quotes are removed, and the result is stored under param as well as returned.
        flag = flag.replaceAll("\"", "");
        map.put(param, flag);
        return flag;
    }

    /**
     * Returns the page's Set-Cookie session value and CSRF token joined by ___; a missing cookie
     * becomes the text null. The token comes from the first line containing CSRFToken after the
     * line whose ACTION, ignoring case, equals prefixVersion + link. Each line first goes through
     * generatePrefixVersion, so on the login page the form line
     * ACTION="/v2/base/cheetah_login.html" sets /v2 and then matches in the same pass. A page
     * without such a form raises Failed to load CSRF Token.
     */
    private String getToken(String url, String session, String link) throws Exception {
        HttpURLConnection connection=null;
        BufferedReader in = null;
        try {
            connection = createUrl(url, session);
            in=new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String cookieHeader = getCookie(connection);
            Map<String,String> map = new HashMap<String,String>();
            Boolean flag = false;
            String s;
            while((s=in.readLine()) != null) {
                generatePrefixVersion(s);
                if(s.toLowerCase().contains(("ACTION=\""+prefixVersion+link).toLowerCase())) {
                    flag = true;
                } else if(flag && s.indexOf("CSRFToken") >= 0) {
                    return cookieHeader+"___"+transferParamFromResponseTag(s, "CSRFToken", map);
                }
            }
            throw new Exception("Failed to load CSRF Token.");
        } catch (Throwable t) {
            throwExceptionByCustom(t);
        }finally {
            // The reader is closed only when a connection was made.
            if(connection != null) {
                connection.disconnect();
                if(in != null)
                    in.close();
                connection=null;
                in=null;
            }
        }
        return "";
    }
    
    //从response的标签中取值
    protected String transferParamFromResponseTag(String html, String param, Map<String,String> map) {
        // Takes everything after the first uppercase VALUE=, drops one trailing '>' and all
        // quotes. Trace: <INPUT NAME="CSRFToken" VALUE="abc"> gives "abc"> then "abc" then abc. If
        // VALUE= is absent, indexOf is -1 and the cut starts at index 5 of the line.
        String flag = html.substring(html.indexOf("VALUE=") + "VALUE=".length());
        flag = flag.trim();
        if(flag.endsWith(">"))
            flag = flag.substring(0, flag.length() - 1);
        flag = flag.replaceAll("\"", "");
        map.put(param, flag);
        return flag;
    }
    
    /**
     * 
     * @param loginUrl
     * @param param : login form data
     * @param sessionCheck
     * @param sessionId
     * @return
     */
    public String login(String loginUrl, String param, boolean sessionCheck, String sessionId) throws Exception {
        // logoutUrl and logoutParam stay null and are passed that way to multipleLoginAutoLogout
        // and logCredential.
        String logoutUrl = null;
        String logoutParam = null;
        String sessionID = null;
        String urlStr = loginUrl;
        HttpURLConnection connection = null;
        BufferedReader in = null;
        try {
            // Posts the login form with sessionId as cookie; the page is scanned only for an error
            // flag and message, and that exception is rethrown after multipleLoginAutoLogout.
            connection = createUrl(urlStr, param, sessionId, null, "POST");
            if(connection != null) {
                in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                // The session is the login response's cookie as chosen by getCookie, not the
                // sessionId that was sent.
                sessionID = getCookie(connection);
                try{
                    checkResonse(in, null, printFlag);
                }catch (Throwable t){
                    multipleLoginAutoLogout(t, logoutUrl, logoutParam, sessionID);
                    throw t;
                }
            }
        }catch (Throwable t) {
            logCredential(loginUrl, logoutParam);
            throwExceptionByCustom(t, Exception_loginMessage, MODULE_LOGIN);
        }finally{
            if(connection != null)
                connection.disconnect();
            if(in != null){
                try {
                    in.close();
                }catch (Exception e){

                }
            }
        }
        
        // With sessionCheck, a login that set no usable cookie counts as failed even when the page
        // showed no error.
        if(sessionCheck) {
            if (StringUtils.isEmpty(sessionID)) {
                logCredential(loginUrl, param);
                throwExceptionByCustom(Exception_loginMessage);
            }
        }
        
        return sessionID;
    }
    

    /**
     * @param urlPath
     * @param param
     * @param sessionID
     * @param message
     * @param module
     * @return
     * @throws Exception
     */
    public String runPost(String urlPath, String param, String sessionID, String message, String module) throws Exception {
        // Builds a new OkHttp client for each call with the SSLSocketClient socket factory, trust
        // manager and hostname verifier, and posts the form with the session cookie. Host is
        // originalHost without its port, and Origin and Referer come from the instance state, so
        // restoreCFG must set them first.
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getX509TrustManager());
            builder.hostnameVerifier(SSLSocketClient.getHostnameVerifier());
            OkHttpClient client = builder.build();
            
            MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
            RequestBody body = RequestBody.create(mediaType, param);
            Request request = new Request.Builder()
              .url(urlPath)
              .post(body)
              .addHeader("cache-control", "no-cache")
              .addHeader("content-type", "application/x-www-form-urlencoded")
              .addHeader("cookie", sessionID)
              .addHeader("host", originalHost)
              .addHeader("origin", currentProtocal+originalHost)
              .addHeader("referer", refer)
              .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }catch (Throwable t) {
            // Errors whose message contains time, ignoring case, are swallowed and an empty string
            // is returned; in restoreCFG that empty body ends the polling loop. Errors with no
            // message go to throwExceptionByCustom.
            if(t.getMessage() == null || !(t.getMessage().toLowerCase().contains("time"))) {
                throwExceptionByCustom(t, message, module);
            }
        }
        return "";
    }
    
    @Override
    public void setCommonHeader(HttpURLConnection connection, String urlPath, String sessionID) throws Throwable {
    	// Gives the HttpURLConnection requests (token fetches and login) the same form headers
    	// runPost sends; Referer is left out while refer is null.
    	super.setCommonHeader(connection, urlPath, sessionID);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setRequestProperty("Origin", currentProtocal+originalHost);
        connection.setRequestProperty("Host", originalHost);
        if(refer != null)
        	connection.setRequestProperty("Referer", refer);
    }
    
    private String getCookie(HttpURLConnection connection) {
    	// Returns the session cookie as name=value, without attributes, or null. Header names are
    	// compared ignoring case, and the null key of the status line is skipped. With several
    	// Set-Cookie headers it keeps the last sid= and sidssl= values, returning sidssl over
    	// https when present, else sid; over http it returns sid. With one header it returns the
    	// part before the first ';', or null if there is none.
    	Map<String,List<String>> headers = connection.getHeaderFields();
    	Map<String,List<String>> newheaders = new HashMap<String,List<String>>();
    	for(String key : headers.keySet()) {
    		if(StringUtils.isNotEmpty(key) && key.equalsIgnoreCase("set-cookie"))
    			newheaders.put(key.toLowerCase(), headers.get(key));
    	}
    	List<String> cookieHeader = newheaders.get("set-cookie");
    	if(cookieHeader != null && cookieHeader.size() != 0) {
    		String SID = null;
    		String SIDSSL = null;
    		if(cookieHeader.size()>1) {
        		for(String value : cookieHeader) {
        			if(value.toLowerCase().contains("sid=")) {
        				int index = value.indexOf(";");
        				if(index >= 0) {
        					SID = value.substring(0, index);
        				}
        			} else if(value.toLowerCase().contains("sidssl=")){
        				int index = value.indexOf(";");
        				if(index >= 0) {
        					SIDSSL = value.substring(0, index);
        				}
        			}
        		}
            	if(connection.getURL().getProtocol().toLowerCase().contains("https"))
            		return SIDSSL!=null?SIDSSL:SID;
            	return SID;
        	} else {
        		int index = cookieHeader.get(0).indexOf(";");
        		if(index >= 0) {
        			return cookieHeader.get(0).substring(0, index);
        		}
        	}
    	}
    	return null;
    }
    
    /**
     * 根据页面内容识别请求路径的版本前缀
     * @param lineData
     */
    private void generatePrefixVersion(String lineData) {
        // Runs only while no prefix is known, so the first line that matches fixes it for the life
        // of the instance. It checks ACTION="/vN" + loginUrl for N from 1 to 5; later checks
        // overwrite earlier ones, so a line matching several gives the highest N. Only the login
        // form triggers it, and the transfer page fetch reuses that prefix.
        if(StringUtils.isEmpty(prefixVersion)) {
            if (lineData.toLowerCase().contains(("ACTION=\"/v1" +loginUrl).toLowerCase())){
                prefixVersion = "/v1";
            }
            if (lineData.toLowerCase().contains(("ACTION=\"/v2" +loginUrl).toLowerCase())){
                prefixVersion = "/v2";
            }
            if (lineData.toLowerCase().contains(("ACTION=\"/v3" +loginUrl).toLowerCase())){
                prefixVersion = "/v3";
            }
            if (lineData.toLowerCase().contains(("ACTION=\"/v4" +loginUrl).toLowerCase())){
                prefixVersion = "/v4";
            }
            if (lineData.toLowerCase().contains(("ACTION=\"/v5" +loginUrl).toLowerCase())){
                prefixVersion = "/v5";
            }
        }
    }
    
}
