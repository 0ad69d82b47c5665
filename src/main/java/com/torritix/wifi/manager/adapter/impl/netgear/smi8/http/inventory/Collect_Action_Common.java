/*
 * Logs into the switch's web interface, fetches its CPU-utilization page, works out memory and CPU
 * usage percentages and returns the one selected by key. collect drives the flow: checkProtocal
 * picks the credential, the base link and session id are stored on the inherited session state,
 * createUrlGet issues the GET with retries, and the two-argument checkResonse scans the page line
 * by line. Logout runs in a finally block whether or not the page was read. The login override
 * posts the password, joins the Set-Cookie headers into the session id, and uses the
 * three-argument checkResonse to turn an error flag plus message in the reply into an exception.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi8.http.inventory;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.NumberUtils;
import org.apache.commons.lang.StringUtils;

public class Collect_Action_Common extends CommonHttpSession {
	private String collectLink="/base/system/management/cpu_util.html";
	/**
	 * CPU_USED and MEMORY_USED are the only keys checkResonse puts in its map, so any other type
	 * passed to collect returns null.
	 */
	public static String CPU_USED="cpu_used";
	public static String MEMORY_USED="memory_used";
	/**
	 * logoutUrl is also the Referer path sent by createUrl and createUrlGet.
	 */
	public Collect_Action_Common(){
		loginUrl = "/base/cheetah_login.html";
		logoutUrl = "/base/status.html";
	}
	public String collect(String host,List<SystemCredential> creList,String type)throws Exception{
		SystemCredential cre = checkProtocal(currentProtocal +host,creList);
		setBaseLink(host+ ":"+cre.getPort());
		// The password is URL-encoded so characters such as & or = cannot break the form body.
		setSessionId(login(currentProtocal +getBaseLink()+ loginUrl, "pwd=" + URLEncoder.encode(cre.getPassword())));
		HttpURLConnection connection = null;
		BufferedReader in = null;
		Map<String,String> collectMap=new HashMap<String,String>();
		try {
			connection = createUrlGet((currentProtocal +getBaseLink()+collectLink),getSessionId());
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			collectMap=checkResonse(in, printFlag);
			// Closing here on the success path means the finally block finds both references null
			// and skips the second close.
			if (connection != null) {
				connection.disconnect();
				in.close();
				connection=null;
				in=null;
			}
		} catch (Throwable ex) {
			throwExceptionByCustom(ex,Exception_failedMessage, MODULE_DISCOVER_INFO);
		} finally {
			// Logging out even after a failure keeps the device from holding an open web session.
			logout(getBaseLink(), getSessionId());
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {

				}
			}
		}
		// The returned value is a percentage string and is "0" when the page did not yield a
		// usable figure.
		return collectMap.get(type);
	}	
		public String login(String loginUrl, String param, String logoutUrl, String logoutParam,boolean sessionCheck) throws Exception {
			HttpURLConnection connection = null;
			BufferedReader in = null;
			String sessionID = null;
			String urlStr = loginUrl;
			try {
				connection = createUrl(urlStr, param,null);
				if (connection != null) {
					in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					Map<String, List<String>> map = connection.getHeaderFields();
					List<String> cookieHeader = map.get("Set-Cookie");
					if (cookieHeader != null) {
						// Each cookie header is kept whole and joined with ";", e.g. "SID=a;
						// Path=/" and "RID=b" become "SID=a; Path=/;RID=b".
						sessionID = StringUtils.join(cookieHeader.toArray(),";");
					}
					try {
						checkResonse(in,null, printFlag);
					}catch(Throwable ex){
						// The cookies just received are handed to multipleLoginAutoLogout before
						// the error is rethrown, so a session the device opened can be ended.
						multipleLoginAutoLogout(ex, logoutUrl, logoutParam, sessionID);
						throw ex;
					}
				}
			} catch (Throwable ex) {
				logCredential(loginUrl,logoutParam);
				throwExceptionByCustom(ex,Exception_loginMessage, MODULE_LOGIN);
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
				if (in != null) {
					try {
						in.close();
					} catch (Exception ex) {

					}
				}
			}
			// With sessionCheck set, a reply with no Set-Cookie header counts as a failed login.
			if(sessionCheck){
				if(org.hibernate.tool.hbm2x.StringUtils.isEmpty(sessionID)){
					logCredential(loginUrl,param);
					throwExceptionByCustom(Exception_loginMessage);
				}
			}
			return sessionID;
		}
		/**
		 * Each attempt that throws sleeps retrySleep_Time and tries again until count reaches
		 * retryCount, e.g. retryCount 3 gives three attempts before the last error is rethrown.
		 */
		protected HttpURLConnection createUrl(String urlPath,String sessionID) throws Throwable{
			HttpURLConnection connection = null;
			int count = 1;
			while(true){	
				try{
					URL url = new URL(currentProtocal + urlPath +logoutUrl);
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("POST");
					connection.setDoInput(true);
					connection.setDoOutput(true);
					setCommonHeader(connection, urlPath,sessionID);
					connection.setRequestProperty("Referer", currentProtocal + getBaseLink() + logoutUrl);
					connection.setRequestProperty("Host", getHost());
					connection.connect();
					// Asking for the response code forces the request to be sent, so connection
					// errors surface inside this retry block rather than later.
					connection.getResponseCode();
					return connection;
				} catch (Throwable ex){
					if(count++== retryCount){
						throw ex;
					}
					connection.disconnect();
					Thread.sleep(retrySleep_Time);
				}
			}
		}
		/**
		 * Same retry loop as createUrl, but sends a GET to urlPath exactly as given.
		 */
		protected HttpURLConnection createUrlGet(String urlPath,String sessionID) throws Throwable{
			HttpURLConnection connection = null;
			int count = 1;
			while(true){	
				try{
					URL url = new URL(urlPath);
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					connection.setDoInput(true);
					connection.setDoOutput(true);
					setCommonHeader(connection, urlPath,sessionID);
					connection.setRequestProperty("Referer", currentProtocal + getBaseLink() + logoutUrl);
					connection.setRequestProperty("Host", getHost());
					connection.connect();
					connection.getResponseCode();
					return connection;
				} catch (Throwable ex){
					if(count++== retryCount){
						throw ex;
					}
					connection.disconnect();
					Thread.sleep(retrySleep_Time);
				}
			}
		}
		/**
		 * Lines are matched after lower-casing; an error message line throws only if an error flag
		 * of "1" appeared on an earlier line, so a message seen before the flag is ignored.
		 */
		public Map<String,String>  checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception{
			String s = null;
			boolean error_flag = false;
			Map<String,String> map=new HashMap<String,String>();
			try {
				while ((s = in.readLine()) != null) {
					if (printFlag){
						System.out.println(s);
					}
					s=s.toLowerCase();
					if (s.indexOf("name=" + "\"" + Response_Err_Flag + "\"") >= 0) {
						String flag = transferParamFromResponseTag(s, Response_Err_Flag,map);
						if (flag.equals("1")) {
							error_flag = true;
						}
					}else if (s.indexOf("name=" + "\"" + Response_Err_Msg + "\"") >= 0) {
						// the message only counts once the error flag has been set
						if (error_flag) {
							String msg = transferParamFromResponseTag(s, Response_Err_Msg,map);
							throw new Exception(msg);
						}
					}
				}
			} catch (Exception ex) {
				throw ex;
			}
			return map;
		}
		// Parses total/available memory and CPU usage from the utilization page; values default to "0"
		public Map<String,String>  checkResonse(BufferedReader in, boolean printFlag) throws Exception {
			String s = null;
			Map<String,String> map=new HashMap<String,String>();
			map.put(MEMORY_USED, "0");
			map.put(CPU_USED,"0");
			// Both stay 0 unless their page fields parse as numbers, and a zero in either leaves
			// memory usage at "0".
			Long total = 0L;
			Long available = 0L;
			try {
				while ((s = in.readLine()) != null) {
					if (printFlag){
						System.out.println(s);
					}
					s = s.toLowerCase();
					if(s.indexOf("aid=\"sys_mem_val\"") >= 0){
						// The value is the text between the first '>' and the next '<' with
						// "kbytes" removed, e.g. <td aid="sys_mem_val">262144 KBytes</td> gives
						// "262144".
						String tempString = s.substring((s.indexOf(">") + 1));
						if(tempString.contains("<")){
							tempString=tempString.substring(0,tempString.indexOf("<"));
						}
						tempString=tempString.toLowerCase().replace("kbytes", "").trim();
						if(org.hibernate.tool.hbm2x.StringUtils.isNotEmpty(tempString) && NumberUtils.isNumber(tempString)){
							total=Long.parseLong(tempString);
						}
					}else if(s.indexOf("aid=\"ava_mem_val\"") >= 0){
						String tempString = s.substring((s.indexOf(">") + 1));
						if(tempString.contains("<")){
							tempString=tempString.substring(0,tempString.indexOf("<"));
						}
						tempString=tempString.toLowerCase().replace("kbytes", "").trim();
						if(org.hibernate.tool.hbm2x.StringUtils.isNotEmpty(tempString) && NumberUtils.isNumber(tempString)){
							available=Long.parseLong(tempString);
						}
					}else if(s.startsWith("total cpu utilization")){
						String tempString = s.toLowerCase().replace("total cpu utilization", "").trim();
						// For "5% 3% 2%" the split gives ["5", " 3", " 2"] (trailing empty piece
						// dropped), so cpus[length-2] trimmed is "3".
						String[] cpus=tempString.split("%");
						// the second-to-last percentage is taken as the CPU usage
						if(cpus!=null && cpus.length>1 && org.hibernate.tool.hbm2x.StringUtils.isNotEmpty(cpus[cpus.length-2]) && NumberUtils.isNumber(cpus[cpus.length-2].trim())){
							map.put(CPU_USED,cpus[cpus.length-2].trim());
						}
					}
				}
				// Used memory is (total - available) * 100 / total rounded, e.g. total 262144 and
				// available 196608 give 65536 * 100.0 / 262144 = 25.0, stored as "25".
				if(total!=0 && available!=0){
					map.put(MEMORY_USED, String.valueOf(Math.round((Long.valueOf(total-available)*100.0)/total)));
				} 
			} catch (Exception ex) {
			}
			// Any exception while reading is swallowed, so a partly read page still returns the
			// defaults or the values found so far.
			return map;
		}
}
