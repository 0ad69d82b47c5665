/*
 * Logs in to the switch's web interface and then logs straight out again. login(host, credentials)
 * picks a credential, builds the "host:port" base link and posts the URL-encoded password to the
 * login page. The five-argument login opens that request, keeps any Set-Cookie values as the
 * session ID and scans the reply page for an error flag and message. The base-link field must be
 * set before createUrl and the logout step run, because both read it.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi8.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class LG_Action_Common extends CommonLoginAction{
	
	/**
	 * Relative paths. loginUrl is appended to protocol plus base link in login; logoutUrl is
	 * appended by createUrl and also forms the Referer there.
	 */
	public LG_Action_Common() {
		loginUrl="/base/cheetah_login.html";
		logoutUrl="/base/status.html";
	}
	
	
	@Override
	public void login(String host,List<SystemCredential> credentials) throws Exception, Throwable {
		// The credential chosen for the protocol-prefixed host supplies the port, so host "sw1"
		// with port 8080 gives the base link "sw1:8080".
		SystemCredential credential=checkProtocal(currentProtocal+host, credentials);
		setBaseLink(host+":"+credential.getPort());
		// The password is URL-encoded so characters such as & or = cannot split the form body
		// "pwd=..."; the one-argument encode uses the platform default charset.
		String sessionID = login(currentProtocal+getBaseLink()+this.loginUrl,"pwd="+URLEncoder.encode(credential.getPassword()));
		// The cookie string from login identifies the session that this logout ends.
		logout(getBaseLink(),sessionID);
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
					// Every Set-Cookie value is joined into one string, so ["a=1", "b=2"] becomes
					// "a=1;b=2"; with no such header the ID stays null.
					sessionID = StringUtils.join(cookieHeader.toArray(), ";");
				}
				try {
					checkResonse(in,null,printFlag);
				} catch (Throwable ex) {
					// Before the page error is passed on, multipleLoginAutoLogout gets the logout
					// URL, its parameters and the cookie just received.
					multipleLoginAutoLogout(ex, logoutUrl, logoutParam, sessionID);
					throw ex;
				}
			}
		} catch (Throwable ex) {
			logCredential(loginUrl, logoutParam);
			// Any failure in opening, reading or checking is logged and rethrown through
			// throwExceptionByCustom with the login message and module.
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
			// With sessionCheck on, a reply without cookies counts as a failed login even when the
			// page showed no error.
			if (StringUtils.isEmpty(sessionID)) {
				logCredential(loginUrl, param);
				throwExceptionByCustom(Exception_loginMessage);}
		}
		return sessionID;
	}
	
	
	
	/***
	 * Opens a POST connection to the logout page, retrying on failure.
	 */
	protected HttpURLConnection createUrl(String urlPath,String sessionID) throws Throwable{
		HttpURLConnection connection = null;
		// count starts at 1 and is compared before it is incremented, so with retryCount 3 there
		// are three attempts, two sleeps, and the third failure is rethrown.
		int count=1;
		while(true){
			try{
				URL url=new URL(currentProtocal+urlPath+logoutUrl);
				connection = (HttpURLConnection)url.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);
				setCommonHeader(connection,urlPath,sessionID);
				connection.setRequestProperty("Referer", currentProtocal + getHost() + logoutUrl);
				connection.setRequestProperty("Host", getHost());
				connection.connect();
				// Retry until Response Code can be parsed without connection broken 
				connection.getResponseCode();	
				return connection;
			}catch(Throwable e){
				if(count++==retryCount){
					throw e;
				}
				connection.disconnect();
				Thread.sleep(retrySleep_Time);
			}
		}
	}
	
	@Override
	public Map<String, String> checkResonse(BufferedReader in,List<String> process,boolean printFlag) throws Exception{
		String s=null;
		boolean error_flag=false;
		Map<String,String> map = new HashMap<String,String>();
		try{
			while((s=in.readLine())!=null){
				if(printFlag)
					System.out.println(s);
				// Lines are lower-cased before matching, so field names and any error message
				// returned are lower case.
				s=s.toLowerCase();
				// A message line only throws after an earlier line has set the error flag to "1";
				// a line holding both names is checked only for the flag.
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
