/*
 * Drives a firmware switch on a device over its web interface. The password is posted to the login
 * page, and the joined Set-Cookie headers become the session id that later requests carry. upgrade
 * then sends one request that makes the chosen image active and another that reboots the device.
 * createUrl opens each request with retries. checkResonse scans the returned page for the error
 * flag and message fields. createSingleUrl sends its request without waiting long for the device
 * to answer.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi8.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class UD_Action_Common extends CommonUpgradeAction {

	/**
	 * Fixed form body that upgrade passes unchanged to reboot; nothing in it depends on the call's
	 * arguments.
	 */
	private String paramReboot = "v_1_1_1=1&v_1_1_2=1&v_1_2_1=Enable&v_1_2_1=on&v_1_3_3=&v_1_3_31=&v_2_1_1=&submit_flag=8&submit_target=deviceReboot.html&err_flag=0&err_msg=&clazz_information=deviceReboot.html&v_1_3_2=Cancel&v_1_3_1=Apply";

	
	/**
	 * Fills in the inherited page paths that upgrade, createUrl and createSingleUrl build their
	 * URLs from, so they must be set before any of those run.
	 */
	public UD_Action_Common() {
		loginUrl = "/base/cheetah_login.html";
		upgradImageUrl = "/http_file_download.html/a1";
		activeUrl = "/dualImageConfiguration.html/a1";
		rebootUrl = "/deviceReboot.html/a1";
		Thread_Time_Sleep_Upgrade = 1000;
	}
	
	@Override
	public List<String> upgrade(String host, List<SystemCredential> credentials, String fileType,String imageType,String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName)
			throws Exception {
		// The returned credential supplies both the port for the base link and the password for
		// login, so this must come first.
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		this.setBaseLink(host+":"+credential.getPort());
		// The session id stored here is passed to both the active and the reboot calls below;
		// login must succeed before either runs.
		this.setSessionId(login(currentProtocal + this.getBaseLink()  + loginUrl,"pwd=" + URLEncoder.encode(credential.getPassword())));

		HttpURLConnection connection = null;
		BufferedReader in = null;

		if (StringUtils.isEmpty(configFilePath))
			configFilePath = "";

		configFilePath = configFilePath.trim();
		if (configFilePath.length() != 0) {
			// Slashes are percent-encoded by hand, e.g. "/images/fw" becomes "%2Fimages%2Ffw"; an
			// empty or null path stays "".
			configFilePath = configFilePath.replaceAll("/", "%2F");
		}

		Map<String, String> mapResponse = new HashMap<String, String>();
		List<String> resultMsg = new ArrayList<String>();

		try {

			// imageType is lowercased into both image fields, so "Image1" is sent as "image1"; a
			// null imageType fails here and the error goes to throwExceptionByCustom.
			String paramInfoActive = "v_4_1_1="
					+ imageType.toLowerCase() + "&"
					+ "v_4_5_1="
					+ imageType.toLowerCase() + "&"
					+ "v_4_2_1=&"
					+ "v_2_1_6=APPLY&"
					+ "v_4_3_1=Enable&"
					+ "v_4_3_1=on&"
					+ "v_4_3_2=TRUE&"
					+ "submit_flag=8&"
					+ "submit_target=dualImageConfiguration.html&"
					+ "err_flag=0&"
					+ "err_msg=&"
					+ "clazz_information=dualImageConfiguration.html&"
					+ "v_4_1_2=1";

			String paramInfoReboot = this.paramReboot;

			// Activation is sent before the reboot so that the device restarts into the selected
			// image.
			active(currentProtocal + this.getBaseLink() + activeUrl, paramInfoActive,this.getSessionId());
			
			reboot(this.getBaseLink(), paramInfoReboot,this.getSessionId());
			
		} catch (Throwable ex) {
			this.throwExceptionByCustom(ex);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
					in = null;
				} catch (Exception ex) {
				}

			}
		}
		return resultMsg;
	}
	
	
	@Override
	public String login(String loginUrl, String param,String logoutUrl,String logoutParam,boolean sessionCheck) throws Exception {

		String sessionID = null;
		String urlStr = loginUrl;
		HttpURLConnection connection = null;
		BufferedReader in = null;
		try {
			connection = createUrl(urlStr, param,null);
			if (connection != null) {
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				Map<String, List<String>> map = connection.getHeaderFields();
				// With several cookies the values are joined with ";", e.g. ["a=1", "b=2"] gives
				// "a=1;b=2".
				List<String> cookieHeader = map.get("Set-Cookie");
				if (cookieHeader != null) {
					sessionID = org.apache.commons.lang.StringUtils.join(cookieHeader.toArray(), ";");
				}
				try{
				checkResonse(in, null,this.printFlag);
				}catch(Throwable ex){
					// A rejected login is passed to the logout hook with the cookie already
					// captured, then rethrown so the outer catch logs and wraps it.
					multipleLoginAutoLogout(ex,logoutUrl,logoutParam,sessionID);
					throw ex;
				}
			}
		} catch (Throwable ex) {
			this.logCredential(loginUrl,logoutParam);
			this.throwExceptionByCustom(ex,Exception_loginMessage,MODULE_LOGIN);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
					in = null;
				} catch (Exception ex) {
				}
			}
		}
		// When sessionCheck is true, a login that returned no cookie is treated as a failure even
		// if the page reported no error.
		if(sessionCheck && StringUtils.isEmpty(sessionID)){
			this.logCredential(loginUrl,param);
			this.throwExceptionByCustom(Exception_loginMessage);
		}
		return sessionID;
	}

	@Override
	protected HttpURLConnection createUrl(String urlPath, String keyValue,String sessionID) throws Throwable {

		int count = 1;
		HttpURLConnection connection = null;
		// Loops until getResponseCode succeeds. With retryCount 3, the first two failures
		// disconnect and sleep, and the third rethrows, because count is compared before it is
		// incremented.
		while (true) {
			try {
				URL url = new URL(urlPath);
				connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.setDoOutput(true);

				connection.setInstanceFollowRedirects(false);
				HttpURLConnection.setFollowRedirects(true);
				setCommonHeader(connection,urlPath,sessionID);

				// Only URLs containing the image download path are sent as POST; every other
				// request uses GET.
				if (urlPath.indexOf(upgradImageUrl)>=0){
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Upgrade-Insecure-Reques", "1");
				}else{
					connection.setRequestMethod("GET");
				}

				// Referer and Host are set only for requests that carry a session, and the Referer
				// is chosen by which page path the URL contains.
				if (org.apache.commons.lang.StringUtils.isNotEmpty(sessionID)) {
					if (urlPath.indexOf(upgradImageUrl)>=0) {
						connection.setRequestProperty("Referer", currentProtocal + this.getHost() + "/FileDownload.html");
					} else if (urlPath.indexOf(activeUrl)>=0) {
						connection.setRequestProperty("Referer", currentProtocal + this.getHost() + "/dualImageConfiguration.html");
					} else{
						connection.setRequestProperty("Referer", currentProtocal + this.getHost());
					}
					connection.setRequestProperty("Host", this.getHost());
				}
				connection.connect();

				if (StringUtils.isNotEmpty(keyValue)) {
					DataOutputStream output = new DataOutputStream(connection.getOutputStream());
					output.writeBytes(keyValue);
					output.flush();
					output.close();
				}

				// Asking for the response code makes the request complete, so a failed exchange
				// raises an error here and goes to the retry branch.
				int responseCode = connection.getResponseCode();
				break;
			} catch (Throwable e) {
				if (count++ == this.retryCount) {
					throw e;
				}
				if (connection != null) {
					connection.disconnect();
				}
				Thread.sleep(retrySleep_Time);
			}

		}
		return connection;
	}

	@Override
	public void createSingleUrl(String urlPath, String param,String sessionId,boolean exflag) throws Throwable {
		HttpURLConnection connection = null;
		try {

			// The protocol and reboot path are added here, so urlPath is expected to be a
			// host:port base without a scheme.
			URL url = new URL(currentProtocal + urlPath + rebootUrl);

			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);

			connection.setInstanceFollowRedirects(false);
			HttpURLConnection.setFollowRedirects(true);

			connection.setRequestMethod("GET");
			setCommonHeader(connection,urlPath,sessionId);

			connection.setRequestProperty("Referer", currentProtocal + this.getHost() + rebootUrl);
			connection.setRequestProperty("Host", this.getHost());
			connection.connect();
			connection.setConnectTimeout(4000); // 4S
			connection.setReadTimeout(10000); // 10S
			connection.connect();
			
			if (StringUtils.isNotEmpty(param)) {
				DataOutputStream output = new DataOutputStream(connection.getOutputStream());
				output.writeBytes(param);
				output.flush();
				output.close();
			}

			final HttpURLConnection conn = connection;

			// The device may not answer while rebooting, so the response is read in a
			// separate thread that is abandoned after a fixed wait.
			Runnable r = new Runnable() {
				public void run() {
					try {
						int rs = conn.getResponseCode();
					} catch (IOException e) {

					}
				}
			};
			Thread t = new Thread(r);
			t.start();
			Thread.sleep(5000);
			t.interrupt();

		} catch (Throwable ex) {

		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	public Map<String, String> checkResonse(BufferedReader in, List<String> process,boolean printFlag) throws Exception {
		String s = null;
		boolean error_flag = false;
		Map<String, String> map = new HashMap<String, String>();
		try {
			while ((s = in.readLine()) != null) {
				if(printFlag){
					System.out.println(s);
				}
				s = s.toLowerCase();
				// Lines are lowercased before matching, so the field names are compared against
				// lowercase text. The message field is acted on only after a flag value of "1" has
				// appeared earlier in the page; a message seen before the flag is ignored.
				if (s.indexOf("name=\"" + Response_Err_Flag + "\"") >= 0) {
					String flag = transferParamFromResponseTag(s, Response_Err_Flag, map);
					if (flag.equals("1"))
						error_flag = true;
				} else if (s.indexOf("name=\"" + Response_Err_Msg + "\"") >= 0 && error_flag) {
					String msg = transferParamFromResponseTag(s, Response_Err_Msg, map);
					log.error("upgrade error info with Smi8 : " + msg);
					throw new Exception(msg);
				}
			}
			// The map holds whatever field values transferParamFromResponseTag collected while the
			// page was scanned.
			return map;
		} catch (Exception ex) {
			throw ex;
		}
	}



}
