/*
 * Logs in to the switch's web interface and then asks it to reboot. rebootSys builds the base link
 * from the chosen credential's port, obtains a cookie through login and passes the fixed form body
 * and the cookie to the reboot step. createSingleUrl sends that request to the reboot path.
 * Because the device may stop answering as it restarts, it waits for the reply only for a fixed
 * time and swallows any error. login and checkResonse work as in the login action: cookies from
 * Set-Cookie become the session ID, and an error flag of "1" followed by a message field fails the
 * call.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi8.http.reboot;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class RB_Action_Common extends CommonRebootAction{
	
	/**
	 * Fixed form body for the reboot request; the field names are kept exactly as written.
	 */
	private String paramReboot="v_1_1_1=1&v_1_1_2=1&v_1_2_1=Enable&v_1_2_1=on&v_1_3_3=&v_1_3_31=&v_2_1_1=&submit_flag=8&submit_target=deviceReboot.html&err_flag=0&err_msg=&clazz_information=deviceReboot.html&v_1_3_2=Cancel&v_1_3_1=Apply";
	

	public RB_Action_Common() {
		loginUrl="/base/cheetah_login.html";
		// rebootUrl is appended to protocol plus base link by createSingleUrl and also used as the
		// Referer.
		rebootUrl="/deviceReboot.html/a1";
		logoutUrl="/deviceReboot.html";
	}
	
	@Override
	public void rebootSys(String host,List<SystemCredential> credentials) throws Exception {
		SystemCredential credential=checkProtocal(currentProtocal+host, credentials);
		setBaseLink(host+":"+credential.getPort());
		// The URL-encoded password forms the body "pwd=..."; the cookie string returned here
		// authorises the reboot request.
		String sessionID = login(currentProtocal+getBaseLink()+this.loginUrl,"pwd="+URLEncoder.encode(credential.getPassword()));
		reboot(getBaseLink(),paramReboot,sessionID);
	}

	@Override
	public String login(String loginUrl,String param,String  logoutUrl,String logoutParam,boolean sessionCheck) throws Exception {
		String sessionID = null;
		String urlStr = loginUrl;
		HttpURLConnection connection = null;
		BufferedReader in = null;
		try {
			connection = createUrl(urlStr,param,null);
			if(connection!=null){
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				Map<String, List<String>> map = connection.getHeaderFields();
				List<String> cookieHeader = map.get("Set-Cookie");
				if(cookieHeader!=null){
					// All Set-Cookie values are joined with ";" into a single session string.
					sessionID = StringUtils.join(cookieHeader.toArray(), ";");
				}
				try {
					checkResonse(in,null,printFlag);
				} catch (Throwable ex) {
					multipleLoginAutoLogout(ex, logoutUrl, logoutParam, sessionID);
					throw ex;
				}
			}
		} catch (Throwable ex) {
			logCredential(loginUrl, logoutParam);
			throwExceptionByCustom(ex,Exception_loginMessage,this.MODULE_LOGIN);
		} finally{
			if(connection!=null){
				connection.disconnect();
			}
			if(in!=null){
				try{in.close();}catch(Exception e){}
			}	
		}
		// Asserting User is logining sucess
		if(sessionCheck){
			// When sessionCheck is set, a null or empty cookie string counts as a failed login.
			if (StringUtils.isEmpty(sessionID)) {
				logCredential(loginUrl, param);
				throwExceptionByCustom(Exception_loginMessage);}
		}
		return sessionID;
	}
	
	
	/***
	 * Sends the reboot request; the response is awaited in a separate thread for at most five seconds.
	 */
	public void createSingleUrl(String urlPath, String param,String sessionID,boolean exflag) throws Throwable{
		HttpURLConnection connection = null;
		try{
			URL url= new URL(currentProtocal+urlPath + rebootUrl);
			connection = (HttpURLConnection)url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			// This connection does not follow redirects. The static call below sets the JVM-wide
			// default only for connections created afterwards.
			connection.setInstanceFollowRedirects(false);
			HttpURLConnection.setFollowRedirects(true);
			connection.setRequestMethod("GET");
			setCommonHeader(connection,urlPath,sessionID);
			connection.setRequestProperty("Referer", currentProtocal+this.getHost() + rebootUrl);
			connection.setRequestProperty("Host", getHost());
			connection.connect();
			connection.setConnectTimeout(4000);
			connection.setReadTimeout(10000);
			connection.connect();
			// The body is written only when param is non-empty.
			if (StringUtils.isNotEmpty(param)) {
				DataOutputStream output = new DataOutputStream(connection.getOutputStream());
				output.writeBytes(param);
				output.flush();
				output.close();
			}
			final HttpURLConnection c=connection; 
			// The status code is read on a separate thread, so the caller is not held by a device
			// that goes silent while restarting; an IOException there is ignored.
			Runnable r=new Runnable(){
				public void run() {
					try {
						c.getResponseCode();
					} catch (IOException e) {}
				}
			};
			Thread t=new Thread(r);
			t.start();
			// The caller waits 5000 ms and then interrupts the reader and returns, whether or not
			// a reply has arrived.
			Thread.sleep(5000);
			t.interrupt();
			return;
			
		}catch(Throwable ex){
			// Any failure is printed and swallowed, so a failed reboot request never reaches the
			// caller as an exception.
			System.out.println(ex.getMessage());
			return;
		}
		finally{
			// Disconnecting here also closes the connection that the reader thread may still be
			// using.
			if(connection!=null){connection.disconnect();}
		}
	}
	
	public Map<String, String> checkResonse(BufferedReader in,List<String> process,boolean printFlag) throws Exception{
		String s=null;
		boolean error_flag=false;
		Map<String,String> map = new HashMap<String,String>();
		try{
			while((s=in.readLine())!=null){
				if(printFlag)
					System.out.println(s);
				// Matching is done on lower-cased lines, so a thrown message is lower case.
				s=s.toLowerCase();
				if(s.indexOf("name=\""+Response_Err_Flag+"\"")>=0){
					String flag = this.transferParamFromResponseTag(s, Response_Err_Flag, map);
					if(flag.equals("1"))
						error_flag=true;
				}else if(s.indexOf("name=\""+Response_Err_Msg+"\"")>=0 && error_flag){
					String msg = this.transferParamFromResponseTag(s, Response_Err_Msg, map);
					throw new Exception(msg);
				}
			}
		}catch(Exception ex){
			throw ex;
		}
		return map;
	}
}
