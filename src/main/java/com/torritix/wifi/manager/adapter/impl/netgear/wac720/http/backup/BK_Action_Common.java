/*
 * Downloads the device's startup configuration over HTTP or HTTPS into a file under the FTP "user"
 * folder. backupCFG picks a credential through checkProtocal, adds its port to the host and logs
 * in by posting a form whose password field is encoded by the final_encode function of a bundled
 * common.js script. It then fetches the dump URL with the session id and streams the body to disk.
 * login reads the reply through checkResonseSession, which builds the session cookie from the
 * page's "var cookieValue" line and rejects pages carrying the multiple-login or failed-login
 * markers. The finally block logs the session out whether or not the download works, and
 * resolveInFolder keeps the target file inside the base folder.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac720.http.backup;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.wac720.http.HttpSession;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.hibernate.tool.hbm2x.StringUtils;

public class BK_Action_Common extends CommonBackUpAction {
	
	/**
	 * Number of bytes read from the device per chunk during the download.
	 */
	private static int BUFFER_SIZE = 8096;
	
	/**
	 * Sets the inherited URLs as paths that are appended after protocol and host:port.
	 */
	public BK_Action_Common(){
		loginUrl = "/admin.cgi?action=logon";
		logoutUrl = "/admin.cgi?action=logout";
		backupCFGUrl = "/config-dump.cgi?http+startup";
	}
	
	/**
	 * Returns a cookie string such as "sessionHTTP=abc". The set-cookie header value is used only
	 * for the logout when the reply is rejected; on success it is replaced by the value taken from
	 * the page body.
	 */
	@Override
	public String login(String loginUrl, String param) throws Exception {
		String sessionID = null;
		String urlStr = loginUrl;
		HttpURLConnection connection = null;
		BufferedReader in = null;
		
		try {
			connection = createUrl(urlStr, param, null);
			
			if (connection != null) {

				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

				// get cookie session
				String cookieHeader = connection.getHeaderField("set-cookie");
				if (cookieHeader != null) {
					int index = cookieHeader.indexOf(";");
					if (index >= 0) {
						sessionID = cookieHeader.substring(0, index);
					}
				}

				try {
					// If the body has no cookieValue line this gives "", which the empty check
					// below turns into a login error.
					sessionID = this.checkResonseSession(in, null, printFlag);
				} catch (Throwable ex) {
					// on a failed login response, log the pending session out before rethrowing
					multipleLoginAutoLogout(ex, logoutUrl, null, sessionID);
					throw ex;
				}
			}

		} catch (Throwable ex) {
			logCredential(loginUrl, null);
			throwExceptionByCustom(ex, Exception_loginMessage, MODULE_LOGIN);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {}
			}
		}

		// Catches both a null id, when createUrl gave no connection, and an empty one, when the
		// page carried no cookie value.
		if (StringUtils.isEmpty(sessionID)) {
			logCredential(loginUrl, param);
			throwExceptionByCustom(Exception_loginMessage);
		}

		return sessionID;

	}
	
	public List<String> backupCFG(String host, List<SystemCredential> credentials,
			String fileType, String transferMode, String addressType, String tftpServerIP,
			String configFilePath, String configFileName)
					throws Exception {
		// The port of the chosen credential is added to the host, so a host "myhost" with port 443
		// becomes "myhost:443" for every later URL.
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		host = host + ":" + credential.getPort();
		
		// i_password carries the script-encoded password and i_password_1 carries
		// findPasswordEncode's value as is; if the script fails, i_password is sent empty.
		String sessionId = login(currentProtocal + host + loginUrl,
				"kill_web_session=no" +
				"&i_password=" + jscriptHandler(credential.findPasswordEncode()) + 
				"&login=Logon" +
				"&i_username=" + credential.getUserName() + 
				"&i_password_1="+ credential.findPasswordEncode());
		HttpURLConnection connection = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		
		// A null or empty path becomes "" so the trim and the file name concatenation below do not
		// fail or produce "null".
		if(StringUtils.isEmpty(configFilePath)) {
			configFilePath="";
		}
		
		configFilePath = configFilePath.trim();
		List<String> list = new ArrayList<String>();
		try {
			String urlStr = currentProtocal + host + backupCFGUrl;
			connection = createUrl(urlStr, sessionId);
			
			bis = new BufferedInputStream(connection.getInputStream());
			// The start message is added only after the input stream has opened.
			list.add(Process_startMessage);
			// Path and name are joined with no separator, so the path needs its own trailing "/";
			// "/config_file/FatAP/" plus "WAC720_myhost" resolves under the user folder.
			File file = resolveInFolder(FtpUserManager.getInstance().getUserFolder( "user"), configFilePath + configFileName); //@TODO get FTP username
			if(!file.exists()) {
				file.createNewFile();
			}
			// Opening the stream truncates any earlier backup with the same name.
			fos = new FileOutputStream(file);
			// read&write file
			byte[] buf = new byte[BUFFER_SIZE];  
            int size=0;  
            // Copies until read returns -1; each write uses only the bytes just read, since the
            // last chunk is usually shorter than the buffer.
            while((size = bis.read(buf))!=-1){  
                fos.write(buf, 0, size);  
            }  
			list.add(Process_finishMessage);
			
		} catch (Throwable ex) {
			this.throwExceptionByCustom(ex, Exception_failedMessage, MODULE_BACKUP_DOWNLOAD);
		} finally {

			// Logout runs before the streams close, and it runs even when the download failed.
			logout(currentProtocal + host + logoutUrl, sessionId);
			
			if (connection != null) {
				connection.disconnect();
			}
			
			
			if(fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
			
			if(bis != null) {
				try {
					bis.close();
				} catch (Exception e) {
				}
			}
			
		}
		
		return list;
	}

	/**
	 * Reads the whole reply into content so the markers can be searched after the loop; when
	 * several lines carry a cookie value, the last one wins. A line var cookieValue = "abc"; gives
	 * "sessionHTTP=abc" when currentProtocal equals CommonHttpSession.urlProtocal, and
	 * "sessionSSL=abc" otherwise.
	 */
	public String checkResonseSession(BufferedReader in,
			List<String> process, boolean printFlag) throws Exception {
		String s = null;
		String sessionId = "";
		StringBuilder content = new StringBuilder();
		try{
			while ((s = in.readLine()) != null) {
				if(printFlag) {
					System.out.println(s);
				}
				content.append(s);
				if ((s.trim().indexOf("var cookieValue = \"") >= 0 )) {
					if(currentProtocal.equalsIgnoreCase(CommonHttpSession.urlProtocal)) {
						sessionId = "sessionHTTP=" + s.trim().replaceAll("var cookieValue = \"", "").replaceAll("\";", "");
					} else {
						sessionId = "sessionSSL=" + s.trim().replaceAll("var cookieValue = \"", "").replaceAll("\";", "");
					}
				}
			}
			
			//multiple login check, once login multiple user was enabled, the login response popup with alert message
			if(content.indexOf("if(1 == 1)") >= 0) {
				this.throwExceptionByCustom(Exception_loginMultipleMessage);
			}
			
			// Either marker in the page counts as a rejected login and raises the login error.
			if(content.indexOf("if(2 == 2)") >= 0 || content.indexOf("if(3 == 3)") >= 0) {
				this.throwExceptionByCustom(Exception_loginMessage);
			}
		}catch(Exception ex){
			 throw ex;
		}
		return sessionId;
		
	}
	
	/**
	 * Canonical forms resolve ".." and links before the prefix test, so a relative path such as
	 * "../x" that leaves the base folder is refused. The separator added to basePath stops a
	 * sibling folder such as "user2" from passing as inside "user".
	 */
	private static File resolveInFolder(String baseFolder, String relativePath) throws IOException {
		File base = new File(baseFolder + "/").getCanonicalFile();
		File target = new File(baseFolder + "/" + relativePath).getCanonicalFile();
		String basePath = base.getPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!target.getPath().startsWith(basePath)) {
			throw new IOException("Invalid config file path: " + relativePath);
		}
		return target;
	}
	
	/**
	 * Builds a new script engine for each call and loads common.js from HttpSession's package. Any
	 * failure, including a missing "js" engine or script, prints the stack trace and returns "".
	 */
	private String jscriptHandler(String password) {
		try {
			String FILENAME = "common.js";

			ScriptEngineManager manager = new ScriptEngineManager();
			ScriptEngine engine = manager.getEngineByName("js");

			// read script file
			engine.eval(new java.io.InputStreamReader(HttpSession.class.getResourceAsStream(FILENAME), "UTF-8"));

			Invocable jsInvoke = (Invocable) engine;
			Object result = jsInvoke.invokeFunction("final_encode", password);

			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
}
