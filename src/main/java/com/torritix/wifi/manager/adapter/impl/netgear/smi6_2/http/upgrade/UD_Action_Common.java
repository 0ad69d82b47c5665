/*
 * Runs a firmware upgrade through a switch's web pages over HTTP or HTTPS: it logs in with a
 * password form, posts an image file taken from the FTP user folder, and polls the download page
 * until the transfer status leaves the starting, flash or none states. It then posts a dual-image
 * activation and a reboot. The base class supplies the protocol, session, timeouts and request
 * helpers, and this class overrides login, the reboot request, plain connection creation and
 * response parsing. upgrade sets the base link, then convertPath prefixes the URL fields in place
 * and starts the keep-alive ping, and only then logs in; stopRefresh ends that ping.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.http.common.OperationUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.http.common.Ping_Action_Common;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

/**
 * Default HTTP/HTTPS upgrade action 
 *
 */
public class UD_Action_Common extends CommonUpgradeAction {
	
	/**
	 * Name of the transfer status field parsed from each poll; it is also the key the polling loop
	 * tests in the parsed map.
	 */
	private String v_2_4_3 = "v_2_4_3";
	
	private String v_2_3_1 = "v_2_3_1";
	
	/**
	 * The polling loop continues while the status equals None, Starting or the flash text,
	 * ignoring case; any other value ends it.
	 */
	private String Process_None = "None";
	
	private String Process_Starting = "Starting";
	
	private String Process_Success = "transfer success";
	
	private String Process_Failed = "transfer failed.";
	
	private String Process_Flash = "writing to flash";
	
	/**
	 * Form body handed to reboot(); it is sent unchanged.
	 */
	private String paramReboot = "v_1_1_3=1&v_1_3_1=Disable&v_1_3_1=Disable&" +
			"v_1_7_1=&v_1_4_3=&submit_flag=8&submit_target=deviceReboot.html&err_flag=0&" +
			"err_msg=&clazz_information=deviceReboot.html&v_1_4_1=APPLY&v_1_1_1=1&v_1_1_2=2&" +
			"v_1_2_1=Enable&v_1_2_1=on&v_1_3_3=";
	
	/**
	 * Stays empty unless convertPath sees the version 2 prefix; when set, a failed upgrade also
	 * posts a status logout before the normal logout.
	 */
	private String statusLink = "";
	
	/**
	 * Paths are relative and unprefixed here; convertPath adds the version prefix once the base
	 * link is known.
	 */
	public UD_Action_Common(){
		super();
		this.loginUrl = "/base/cheetah_login.html";
		this.logoutUrl = "/base/main_login.html";
		this.upgradImageUrl = "/http_file_download.html/a1";
		this.activeUrl = "/dualImageConfiguration.html/a1";
		this.rebootUrl = "/deviceReboot.html/a1";
	}
	
	/**
	 * @return responseList
	 */
	public List<String> upgrade(String host,List<SystemCredential> credentials,String fileType,
			String imageType,String transferMode,String addressType,String tftpServerIP,
			String configFilePath,String configFileName) throws Exception{
		// The chosen credential supplies both the port for the base link and the encoded password
		// for the login form.
		SystemCredential credential = checkProtocal(currentProtocal+host,credentials);
		this.setBaseLink(host+":"+credential.getPort());
		// Must run before login because it rewrites loginUrl and the other paths.
		convertPath();
		/*login*/
		setSessionId(this.login(
				currentProtocal+this.getBaseLink()+loginUrl,
				"pwd="+credential.findPasswordEncode()+"&login_button.x=0&login_button.y=0&err_flag=0&err_msg=&submt="));
		HttpURLConnection connection = null;
		BufferedReader in = null;
		// Starts empty so the first pass posts the file; each later pass replaces it with the map
		// parsed from the poll response.
		Map<String,String> process = new HashMap<String,String>();
		// Receives the distinct consecutive upload-status labels; it is returned to the caller and
		// also decides success below.
		List<String> list = new ArrayList<String>();
		try {
			/*start to transfer package*/
			String urlStr = currentProtocal+this.getBaseLink()+upgradImageUrl;
			String commonParam = "submit_flag=8&submit_target=http_file_download.html&err_flag=0&err_msg=&clazz_information=http_file_download.html";
			String paramRecurrent  = commonParam;
			
			Map<String,String> header = new HashMap<String,String>();
			header.put("Referer", currentProtocal+this.getHost()+upgradImageUrl);
			header.put("Host", this.getHost());
			// Trace: pass 1 finds no status key, posts the file and records Starting, so the loop
			// repeats. Each later pass sleeps, polls and parses; "writing to flash" keeps it
			// looping, while "transfer success", "transfer failed." or a page without the field
			// ends it.
			do {
				if(!process.containsKey(v_2_4_3)){
					Map<String,String> map = new HashMap<String,String>();
					map.put("v_1_1_3", "HTTP");
					map.put("v_1_10_1", "Code");
					map.put("v_1_2_1", "startup-config");
					map.put("v_1_2_2", imageType.toLowerCase());
					map.put("v_1_3_2", "not in progress");
					map.put("v_1_3_3", null);
					map.put("v_1_3_4", configFileName);
					map.put("v_1_9_1", imageType.toLowerCase());
					map.put("v_1_9_5", null);
					map.put("v_1_9_2", "1");
					map.put("v_1_9_3", "Disable");
					map.put("v_1_19_1", "32");
					map.put("v_1_20_1", null);
					map.put("v_1_200_1", null);
					map.put("v_2_3_1", "not in progress");
					map.put("v_2_4_3", "None");
					map.put("v_2_4_2", "not in progress");
					map.put("v_4_1_1", null);
					map.put("submit_flag", "8");
					map.put("submit_target", "http_file_download.html");
					map.put("err_flag", "0");
					map.put("err_msg", null);
					map.put("clazz_information", "http_file_download.html");
					map.put("v_1_5_1", "APPLY");
					// The image is read from the FTP folder of user "user", joined with
					// configFilePath and configFileName.
					String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
					String fullPath = ftpPath+"/"+configFilePath+"/"+configFileName;
					File file = new File(fullPath);
					postFile(currentProtocal+this.getBaseLink()+upgradImageUrl,file,".v_1_3_1_handle",
							map,getSessionId(),connectTimeout,readTimeout,
							null,null,false,header);
					// Recording Starting guarantees at least one poll after the upload.
					process.put(v_2_4_3, Process_Starting);
				} else {
					/*check the result of transfer after waiting Thread_Time_Sleep_Restore*/
					Thread.sleep(Thread_Time_Sleep_Restore);
					connection = this.createUrlWithHeaders(urlStr,paramRecurrent,getSessionId(),header);
					in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					try{
						/*attain the result of transfer*/
						process = checkResonse(in,list,printFlag);
					} catch(Throwable e){
						// Parse failures, including the device error message that checkResonse
						// throws, are rethrown with the failed message under the file-upload
						// module.
						throwExceptionByCustom(
								e,
								Exception_failedMessage,
								MODULE_FILE_UPLOAD);
					}
					/*close all denpends inputStream and connection*/
					if(connection!=null){
						connection.disconnect();
						// The reader is closed and both references are nulled here, so finally
						// does not close them again.
						in.close();
						connection = null;
						in = null;
					}
				}
			} while( process.containsKey(v_2_4_3) && ( process.get(v_2_4_3).equalsIgnoreCase(Process_Starting) ||
					process.get(v_2_4_3).equalsIgnoreCase(Process_Flash) || process.get(v_2_4_3).equalsIgnoreCase(Process_None) ) );
			// Only the last label is tested: with ["starting", "transfer failed."] the last label
			// holds none of the start, success or flash texts, so the upgrade fails. An empty list
			// runs no check and passes.
			for (int i = 0; i < list.size(); i++) {
				if (list.size()-1 == i
						&& list.get(i).toLowerCase().indexOf(Process_Start_Flag)<0
						&& list.get(i).toLowerCase().indexOf(Process_Success_Flag)<0
						&& list.get(i).toLowerCase().indexOf(Process_Flash)<0) {
					throwExceptionByCustom(Exception_failedMessage);
				}
			}
			/*active*/
			String activeParam = "v_4_1_1="+imageType.toLowerCase()+"&"
					+"v_4_5_1="+imageType.toLowerCase()+"&"
					+"v_4_2_1=&"
					+"v_3_1_3=7&"
					+"v_2_1_6=APPLY&"
					+"v_4_3_1=Enable&"
					+"v_4_3_1=on&"
					+"v_4_3_2=TRUE&"
					+"v_3_1_1=0&"
					+"submit_flag=8&"
					+"submit_target=dualImageConfiguration.html&"
					+"err_flag=0&"
					+"err_msg=&"
					+"clazz_information=dualImageConfiguration.html&"
					+"v_2_1_4=APPLY&"
					+"v_4_1_2=1";
			
			// The Referer uses getHost() with the active path, matching the header built for the
			// upload.
			Map<String,String> headerActive = new HashMap<String,String>();
			headerActive.put("Referer", currentProtocal+this.getHost()+activeUrl);
			headerActive.put("Host", this.getHost());
			
			this.active(
					currentProtocal+this.getBaseLink()+activeUrl,
					activeParam,
					getSessionId(),
					headerActive);
			/*reboot*/
			this.reboot(
					this.getBaseLink(),
					paramReboot,
					getSessionId());
		} catch (Throwable e) {
			/*no matter what happened, just try to logout, without check the result*/
			if(StringUtils.isNotEmpty(statusLink)){
				// Only reached when convertPath set statusLink; its errors are swallowed inside
				// logoutStatus.
				logoutStatus(
						currentProtocal+this.getBaseLink()+statusLink,
						this.getSessionId());
			}
			logout(
					currentProtocal+this.getBaseLink()+logoutUrl,
					this.getSessionId());
			// The original error is rethrown after the logout attempts, so callers still see the
			// failure.
			throwExceptionByCustom(e);
		} finally {
			/*close the connection and inputStream*/
			if (connection!=null) {
				connection.disconnect();
			}
			if (in!=null) {
				try {
					in.close();
				} catch (Exception e) {}
			}
			// Ends the ping started in convertPath on both success and failure.
			stopRefresh();
		}
		return list;
	}
	
	/**
	 * Every URL field receives the same prefix, and the ping runs against the base link plus that
	 * prefix.
	 */
	private void convertPath(){
		String sub = OperationUtils.generatePrexPath(this.getBaseLink());
		loginUrl = sub + loginUrl;
		rebootUrl = sub + rebootUrl;
		upgradImageUrl = sub + upgradImageUrl;
		activeUrl = sub + activeUrl;
		logoutUrl = sub + logoutUrl;
		if(sub.equalsIgnoreCase(OperationUtils.NMS_Version_2)){
			statusLink="/v1/base/status.html";
		}
		startRefresh(new Ping_Action_Common(this,getBaseLink()+sub));
	} 
	
	@Override
	public String login(String loginUrl,String param,String logoutUrl,String logoutParam,boolean sessionCheck) throws Exception{
		String sessionID = null;
		String urlStr = loginUrl;
		HttpURLConnection connection = null;
		BufferedReader in = null;
		try { 
			connection = this.createUrl(urlStr, param, null);
			if (connection!=null) {
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				Map<String,List<String>> map = connection.getHeaderFields();
				List<String> cookieHeader = map.get("Set-Cookie");
				if (cookieHeader != null) {
					sessionID = org.apache.commons.lang.StringUtils.join(cookieHeader.toArray(), ";");
				}
				try {
					this.checkResonse(in,null,printFlag);
				} catch (Throwable e) {
					this.multipleLoginAutoLogout(e,logoutUrl,logoutParam,sessionID);
					throw e;
				}
			}
		} catch (Throwable e) {
			logCredential(loginUrl,logoutParam);
			stopRefresh();
			throwExceptionByCustom(
					e,
					Exception_loginMessage,
					MODULE_LOGIN);
		} finally {
			if (connection!=null) {
				connection.disconnect();
			}
			if (in!=null) {
				try {
					in.close();
				} catch (Exception e) {}
			}
		}
		// Even a page that parses without error fails here when sessionCheck is set and the device
		// sent no cookie.
		if(sessionCheck&&StringUtils.isEmpty(sessionID)){
			logCredential(loginUrl,param);
			stopRefresh();
			throwExceptionByCustom(Exception_loginMessage);
		}
		return sessionID; 
	} 
	
	@Override
	public void createSingleUrl(String urlPath,String param,String sessionID,boolean exflag) throws Throwable{
		HttpURLConnection connection = null;
		try {
			URL url = new URL(currentProtocal+urlPath+rebootUrl);
			connection = (HttpURLConnection)url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setInstanceFollowRedirects(false);
			// This setter is static and applies to every later connection in the JVM, while this
			// connection keeps redirects off.
			HttpURLConnection.setFollowRedirects(true);
			connection.setRequestMethod("GET");
			setCommonHeader(connection, urlPath, sessionID);
			connection.setRequestProperty("Referer", currentProtocal+this.getHost()+rebootUrl);
			connection.setRequestProperty("Host", this.getHost());
			connection.connect();
			connection.setConnectTimeout(4000);
			connection.setReadTimeout(10000);
			connection.connect();
			if(StringUtils.isNotEmpty(param)){
				DataOutputStream output = new DataOutputStream(connection.getOutputStream());
				output.writeBytes(param);
				output.flush();
				output.close();
			}
			final HttpURLConnection c = connection;
			Runnable r = new Runnable(){
				public void run(){
					try {
						c.getResponseCode();
					} catch (IOException e) {
						System.out.println(e.getMessage());
					}
				}
			};
			Thread t = new Thread(r);
			t.start();
			Thread.sleep(5000);
			t.interrupt();
		} catch (Throwable e) {
			System.out.println(e.getMessage());
		} finally {
			if(connection!=null){
				connection.disconnect();
			}
		}
	}
	
	@Override
	protected HttpURLConnection createUrl(String urlPath,String sessionID) throws Throwable {
		HttpURLConnection connection = null;
		int count = 1; 
		while (true) { 
			try {
				URL url = new URL(urlPath);
				connection = (HttpURLConnection) url.openConnection(); 
				setCommonHeader(connection,urlPath,sessionID);
				connection.setRequestProperty("Referer", urlPath);
				connection.setRequestProperty("Host", this.getHost());
				connection.connect();
				connection.getResponseCode();
				return connection;
			} catch (Throwable t) {
				if ((count++) == retryCount) {
					throw t;
				} else {
					connection.disconnect();
					Thread.sleep(retrySleep_Time);
				}
			}
		}
	}
	
	/**
	 * Posts an empty sessionID form to the status page using the same retry count as createUrl,
	 * but gives up silently after the last failure or when interrupted during the sleep.
	 */
	protected void logoutStatus(String urlPath,String sessionID){
		HttpURLConnection connection = null;
		int count = 1;
		while(true){
			try {
				URL url = new URL(urlPath);
				connection = (HttpURLConnection)url.openConnection();
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Referer", currentProtocal+this.getHost() + "/v1/base/status.html");
				setCommonHeader(connection, urlPath,sessionID);
				connection.setRequestProperty("Host", this.getHost());
				connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				connection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
				connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:88.0) Gecko/20100101 Firefox/88.0");
				connection.connect();
				DataOutputStream output = new DataOutputStream(connection.getOutputStream());
				output.writeBytes("sessionID=");
				output.flush();
				output.close();
				connection.getResponseCode();
				break;
			} catch (Throwable e) {
				if(count++ == retryCount){
					break;
				} else {
					connection.disconnect();
					try {
						Thread.sleep(retrySleep_Time);
					} catch (InterruptedException e1) {
						break;
					}
				}
			} finally {
				// Runs on every pass, so each attempt, including the successful one, releases its
				// connection.
				if(connection!=null){
					connection.disconnect();
				}
			}
		}
	}
	
	@Override
	public Map<String,String> checkResonse(BufferedReader in,List<String> process,boolean printFlag) throws Exception{
		String s = null;
		boolean error_flag = false;
		String processLabel = null; 
		Map<String,String> map = new HashMap<String,String>();
		boolean processBool = false;
		String processLine = null;
		
		try {
			while( (s = in.readLine())!=null ) {
				if(printFlag){
					System.out.println(s);
				}
				s = s.toLowerCase();
				if(s.indexOf("name="+v_2_4_3)>=0){
					transferParamFromResponseTD(s,v_2_4_3,map);
				}
				
				if(s.indexOf("name="+v_2_3_1)>=0){
					transferParamFromResponseTD(s,v_2_3_1,map);
				}
				if(s.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>")>=0){
					processBool = true;
					processLine = s;
				}
				if(s.indexOf("name=\""+Response_Err_Flag+"\"")>=0){
					String flag = transferParamFromResponseTag(s,Response_Err_Flag,map);
					if(flag.equals("1")){
						error_flag = true;
					}
				} else if(s.indexOf("name=\""+Response_Err_Msg+"\"")>=0&&error_flag){
					String msg = transferParamFromResponseTag(s,Response_Err_Msg,map);
					log.error("upgrade error info with Smi6 : " + msg);
					throw new Exception(msg);
				}
			}
			// After the page ends, the label is added unless it equals the previous entry: with
			// ["starting"], "starting" is skipped and "writing to flash" is appended. Login passes
			// a null list, so no label is collected there.
			if(processBool&&(process!=null)){
				processLabel = transferParamFromResponseSpecial(processLine,Response_Upload_Status,map);
				if(StringUtils.isNotEmpty(processLabel)){
					if(process.size()>0){
						if(!process.get(process.size()-1).equalsIgnoreCase(processLabel)){
							process.add(processLabel);
						}
					} else {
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
	 * Takes the text after the status cell's opening tag, skips to the end of the next tag, and
	 * cuts at the following "<". For "<span id=x>writing to flash</span></td>" this yields
	 * "writing to flash". Text placed directly in the cell gives an empty label, which
	 * checkResonse does not add.
	 */
	private String transferParamFromResponseSpecial(String html,String param,Map<String,String> map){
		String flag = html.substring(html.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>") + "<td class='font10bold spacer40percent' width='157' align='center' nowrap>".length());
		/*strip the surrounding tags and quotes*/
		if(flag.indexOf(">")>=0){
			flag = flag.substring(flag.indexOf(">")+">".length());
		}
		if(flag.indexOf("<")>=0){
			flag = flag.substring(0,flag.indexOf("<"));
		}
		flag = flag.trim();
		flag = flag.replaceAll("\"", "");
		map.put(param, flag);
		return flag;
	}
}
