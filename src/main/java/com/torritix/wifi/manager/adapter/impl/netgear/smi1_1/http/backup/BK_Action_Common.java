/*
 * Backs up a switch's text configuration to a TFTP server through the switch's web forms, in a
 * fixed order. getSID fetches the login page and reads the AntiForgeryToken field. login posts the
 * password with that token. A second login call requests the accept page and takes the set-cookie
 * header as the session. backupCFG then posts the TFTP upload form. Each step shares state through
 * sessionTargetID, which setCommonHeader sends as the Cookie header. The checkResonse overloads
 * scan responses for redirects that carry err_flag=1 and turn the err_msg text into an exception.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1_1.http.backup;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class BK_Action_Common extends CommonBackUpAction{
	/**
	 * Page requested after the password post, whose response supplies the session cookie.
	 */
	private String subUrl = "/accept.asp";
	/**
	 * Initial cookie value, and the fallback getSID returns on a fresh instance when no token is
	 * found.
	 */
	private String defaultSessionId = "SID=279316";
	/**
	 * Overwritten by getSID, by login's sessionID argument and by set-cookie; it must hold the
	 * right value before each connection is created, because setCommonHeader reads it.
	 */
	private String sessionTargetID = defaultSessionId;
	private String sidUrl = "/login_new.asp";
	
	
	/**
	 * Sets the inherited form URLs; saved_localfilename is echoed into the backup form parameters.
	 */
	public BK_Action_Common(String saved_localfilename) {
		loginUrl = "/goform/formLogin";
		logoutUrl = "/goform/formLogout";
		this.saved_localfilename = saved_localfilename;
		backupCFGUrl = "/goform/formTFTPUloadFile";
	}
	
	/**
	 * Stores sessionID first so the request carries it as its cookie. With subCheck, a set-cookie
	 * header replaces it. Without subCheck, the body is scanned for login-redirect errors. Any
	 * failure is logged with logCredential and rethrown as a login error. Returns the resulting
	 * sessionTargetID.
	 */
	public String login(String url, String param, boolean subCheck, String sessionID) throws Exception {
		sessionTargetID = sessionID;
		String urlStr = url;
		HttpURLConnection connection = null;
		BufferedReader in=null;
			try {
				connection = createUrl(urlStr, param, null);
				if (connection != null) {
					in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					if (subCheck) {
						// If the header repeats, HttpURLConnection returns only the last value,
						// and the whole header text becomes the cookie.
						String cookies = connection.getHeaderField("set-cookie");
						if (cookies != null) {
							sessionTargetID = cookies;
						}
					}
					try {
						checkResonse(in, subCheck, printFlag);
					} catch (Throwable e){
						throw e;
					}
				}
			} catch (Throwable e) {
				logCredential(url, param);
				throwExceptionByCustom(e, Exception_loginMessage, MODULE_LOGIN);
	        } finally {
	        	if (connection != null) {
					connection.disconnect();
				}
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
	        }
			// A cookie step that ends with no session value counts as a failed login even when the
			// HTTP exchange itself succeeded.
			if (subCheck && StringUtils.isEmpty(sessionTargetID)) {
				logCredential(url, param);
				throwExceptionByCustom(Exception_loginMessage);
			}
			return sessionTargetID;
		}
		
	@Override
	public void setCommonHeader(HttpURLConnection connection, String url, String param)
			throws Throwable {
		super.setCommonHeader(connection, url, param);
		// Sends the current session or token value on every request this header hook prepares.
		connection.setRequestProperty("Cookie",sessionTargetID);
		connection.setRequestProperty("Upgrade-Insecure-Requests", "1");
		connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:52.0) Gecko/20100101 Firefox/52.0");
	}
	
	/**
	 * Back up the text configuration of the switch to a TFTP server.
	 * 
	 * @param deviceIpAddress
	 *            the device IP address
	 * @param credentials
	 *            List of credentials for that device
	 */
	public java.util.List<String> backupCFG(String deviceIpAddress, List<SystemCredential> credentials,
			String fileType,
			String transferMode,
			String addressType,String tftpServerIP,String configFilePath,String configFileName) throws Exception {
		HttpURLConnection connection = null;
		BufferedReader in = null;
		boolean cookieFlag = false;
		// The chosen credential's port is appended, so later URLs take the form host:port plus a
		// path.
		SystemCredential credential = this.checkProtocal(currentProtocal + deviceIpAddress,credentials);
		deviceIpAddress += ":"+ credential.getPort();
		// Yields "SID=" plus the token; the token is sent without that prefix in the password form
		// and as the cookie on the next step.
		this.sessionTargetID = this.getSID(currentProtocal + deviceIpAddress+this.sidUrl);
		
		// log in with the anti-forgery token, then pick up the session cookie
		this.login(currentProtocal + deviceIpAddress+this.loginUrl, "pwd=" + URLEncoder.encode(credential.getPassword(), "UTF-8") + "&login_button.x=38"
				+ "&login_button.y=9" + "&AntiForgeryToken=" + sessionTargetID.replace("SID=", "") + "&err_flag=0"
				+ "&err_msg=",cookieFlag,this.defaultSessionId);
		
		// The GET carries the token as its cookie; with subCheck true, the returned set-cookie
		// becomes the session for the upload, and an empty result throws.
		this.login(currentProtocal + deviceIpAddress + subUrl, null, true,this.sessionTargetID);
		
		// A null or empty path becomes "", and then it is trimmed.
		if (StringUtils.isEmpty(configFilePath)) {
			configFilePath = "";
		}
		
		configFilePath = configFilePath.trim();
		// Slashes are percent-encoded by hand, for example "/config_file/Switch/" becomes
		// "%2Fconfig_file%2FSwitch%2F"; the other form values are concatenated without encoding.
		if (configFilePath.length() != 0) {
			configFilePath=configFilePath.replaceAll("/", "%2F");
		}
		List<String> backUpFileList = new ArrayList<String>();
		try {
			String urlStr = currentProtocal + deviceIpAddress + this.backupCFGUrl;
			String param = null;
			
			// Only the text configuration type builds a form; any other type throws, and the outer
			// catch passes that error on through throwExceptionByCustom.
			if (fileType.equalsIgnoreCase(File_Type_Text_Configuration)) {
				param =
						"txstatus=0"
						+"&saved_localfilename=" + this.saved_localfilename +
						"&err_flag=0"+
						"&err_msg=File+transfer+operation+completed+successfully" +
						"&submt=16"+
						"&cncel=" + 
						"&refrsh=" +
						"&imgfield=3"+
						"&transfer_protocol=" + transferMode +
						"&file_type=2" +
						"&localfilename=image1" +
						"&server_addr_type=" + addressType +
						"&server_addr=" + tftpServerIP +
						"&filepath=" + configFilePath +
						"&filename=" + configFileName +
						"&start=checkbox" 
						;
			} else {
				throw new Exception(this.Exception_FileTypeErrorMessage);
			}
            connection = this.createUrl(urlStr,param,this.sessionTargetID);
            
			in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			try {
				// Fails on a file_upload redirect that carries err_flag=1, reported as a backup
				// download error.
				checkResonse(in,this.printFlag);
			} catch (Throwable e){
	        	throwExceptionByCustom(e,Exception_failedMessage, MODULE_BACKUP_DOWNLOAD);
			}
			
			// Closes the streams and clears the references here, so the finally block has nothing
			// left to close on success.
			if (connection != null) {
				connection.disconnect();
				in.close();
				connection = null;
				in = null;
			}
		} catch (Throwable e) {
        	throwExceptionByCustom(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return backUpFileList;
	}
		
	/**
	 * Always reads the full response, optionally echoing each line. Only when subCheck is false
	 * are lines lowercased and tested. For example, url=/login_new.asp?err_flag=1&err_msg=bad
	 * pass" gives the flag value "1", and err_msg is cut at the first quote, so the exception
	 * message is "bad pass". Because of the lowercasing, the message comes out in lower case.
	 */
	public Map<String, String> checkResonse(BufferedReader in, boolean subCheck,boolean printFlag) throws Exception {
		String s =null;
		Map<String, String> map = new HashMap<String, String>();
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag == true) {
		            System.out.println(s);
				}
				if (!subCheck) {
					s = s.toLowerCase();
					if (s.indexOf("url=/login_new.asp") >= 0) {
						if (s.indexOf("err_flag=") >= 0) {
							String[] arr = s.split("err_flag=");
							int index = arr[1].indexOf("&");
							String value = arr[1].substring(0, index);
							if (value.equalsIgnoreCase("1")) {
								String[] arr2 = arr[1].split("err_msg=");
								int index_err = arr2[1].indexOf("\"");
								if (index_err > 0) {
									throw new Exception(arr2[1].substring(0, index_err));
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			throw e;
		}
		return map;
	}
	
	/**
	 * Same scan as the three-argument overload, but always active and keyed on the file_upload
	 * page redirect.
	 */
	public void checkResonse(BufferedReader in,boolean printFlag) throws Exception {
		String s =null;
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag == true) {
		            System.out.println(s);
				}
					s = s.toLowerCase();
					if (s.indexOf("url=/file_upload.asp") >= 0) {
						if (s.indexOf("err_flag=") >= 0) {
							String[] arr = s.split("err_flag=");
							int index = arr[1].indexOf("&");
							String value = arr[1].substring(0, index);
							if (value.equalsIgnoreCase("1")) {
								String[] arr2 = arr[1].split("err_msg=");
								int index_err = arr2[1].indexOf("\"");
								if (index_err > 0) {
									throw new Exception(arr2[1].substring(0, index_err));
								}
							}
						}
					}
				}
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	* Retrieve the session id token
	*
	* @param url
	* the URL
	* @return String
	* the "SID=" token, or the current session id if none is found
	*/
	private String getSID(String url) {
		HttpURLConnection connection = null;
		BufferedReader in = null;
		try {
			connection = createUrl(url, null, null);
			if (connection != null) {
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String s = null;
				StringBuffer html = new StringBuffer();
				try {
					while ((s = in.readLine()) != null) {
						html.append(s);
					}
				} catch (Exception e) {
					throw e;
				}
				if (html.length() > 0) {
					Document htmlDom = Jsoup.parse(html.toString());
					Elements elements = htmlDom.select("[name=AntiForgeryToken]");;
					// check that the anti crf token exists
					if (elements != null && elements.size() != 0) {
						// Returning inside try still runs the finally block, so the connection and
						// reader are closed on this path too.
						return "SID=" + elements.get(0).val();
					}
				}
			}
		} catch (Throwable e) {
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return this.sessionTargetID;
	}

}
