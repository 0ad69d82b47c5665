package com.torritix.wifi.manager.adapter.impl.netgear.smi6.http.backup;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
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

public class BK_Action_Common extends CommonBackUpAction
{  

	private String v_2_4_1 = "v_2_4_1";

	private String v_2_3_1 = "v_2_3_1";

	private String v_2_2_1 = "v_2_2_1";

	private String Process_None = "None";

	private String Process_Starting = "Starting";

	private String Process_Success = "transfer success";

	private String Process_Failed = "transfer failed.";

	private String prefixLink = "/FileUpload.html";

	private String refer = null;

	private String originalHost  = null;

	private String prefixVersion = "";

	private String Cus_Process_Success_Flag = "completed";

	public static String CUS_Exception_failedMessage = "File transfer failed. Please check firewall setting.";

	public BK_Action_Common(){
		loginUrl = "/base/cheetah_login.html";
		logoutUrl = "/base/main_login.html";
		backupCFGUrl = "/FileUpload.html/a1";
	}

	/********************************** backupCFG Action Begin**************************************/

	public List<String> backupCFG(String host,
			List<SystemCredential> credentials, String fileType,
			String transferMode, String addressType, String tftpServerIP, String configFilePath,
			String configFileName)
					throws Exception {

		refer = null;
		originalHost = null;

		SystemCredential credential = this.checkProtocal(this.currentProtocal + host, credentials);

		originalHost = host;
		host += ":" + credential.getPort();
		// get token
		String token = this.getToken(this.currentProtocal + host, null,
				this.loginUrl);

		//get cookie include sessionID, sidssl, testcookie
		String[] params = token.split("___", 2);

		//get login response
		refer = this.currentProtocal
				+ (credential.getPort() != 80 && credential.getPort() != 443 ?
						host
						: this.originalHost);
		String sessionID = login(this.currentProtocal + host
				+ this.prefixVersion + this.loginUrl,
				"pwd="
						+ credential.findPasswordEncode()
						+ "&err_flag=0&err_msg=&submt=&CSRFToken="
						+ params[1],
						true, params[0]);
		sessionID += "; testcookie";

		HttpURLConnection client = null;
		BufferedReader bufferReader = null;	

		if (StringUtils.isEmpty(configFilePath)) {
			configFilePath = "";
		}
		configFilePath = configFilePath.trim();
		if (configFilePath.length() != 0) {
			configFilePath = configFilePath.replaceAll("/", "%2F");
		}

		Map<String, String> processState = new HashMap<>();
		List<String> responseDatas = new ArrayList<>();

		this.refer = this.currentProtocal
				+ (credential.getPort() != 80 && credential.getPort() != 443 ?
						host
						: this.originalHost) + this.prefixVersion + this.loginUrl;
		token = this.getToken(this.currentProtocal + host
				+ this.prefixVersion + this.prefixLink, sessionID,
				this.backupCFGUrl);
		params = token.split("___", 2);
		this.refer = this.currentProtocal
				+ (credential.getPort() != 80 && credential.getPort() != 443 ?
						host
						: this.originalHost) + this.prefixVersion
						+ this.prefixLink;

		try
		{
			String urlStr = this.currentProtocal + host + this.prefixVersion
					+ this.backupCFGUrl;
			String param = "submit_flag=8&submit_target=FileUpload.html&"
					+ "err_flag=0&err_msg=&CSRFToken="
					+ params[1]
							+ "&clazz_information=FileUpload.html"
							+ "&v_1_15_1=" + addressType
							+ "&v_1_1_1=Text+Configuration"
							+ "&v_1_4_1=" + transferMode
							+ "&v_1_5_1=" + addressType
							+ "&v_1_6_1=" + tftpServerIP
							+ "&v_1_13_1=" + configFilePath 
							+ "&v_1_8_1=" + configFileName //file name
							+ "&v_1_9_1=startup-config"
							+ "&v_1_12_1=1"// when use start up-config is 1.
							+ "&v_2_3_1=+not+in+progress"
							+ "&v_2_4_1="
							+ this.Process_None
							+ "&v_1_18_2=APPLY";

			String paramRecurrent = 
					"submit_flag=8&submit_target=FileUpload.html&"
							+ "err_flag=0&err_msg=&CSRFToken="
							+ params[1]
									+ "&clazz_information=FileUpload.html"
									+ "&v_2_3_1=In+progress"
									+ "&v_2_4_1="
									+ this.Process_Starting;

			// poll the device until the transfer is no longer starting
			do
			{
				String responseContext = "";				
				if(processState.containsKey(this.v_2_4_1)){
					Thread.sleep(Thread_Time_Sleep_Backup);
					
					responseContext = this.runPost(urlStr, paramRecurrent, sessionID, CUS_Exception_failedMessage, MODULE_BACKUP_DOWNLOAD);
					
				}else{
					
					responseContext = this.runPost(urlStr, param, sessionID, CUS_Exception_failedMessage, MODULE_BACKUP_DOWNLOAD);					
				}

				InputStream is = new ByteArrayInputStream(
						responseContext.getBytes());
				bufferReader = new BufferedReader(new InputStreamReader(is));
				try{
					processState = this.checkResonse(bufferReader,
							responseDatas, printFlag);
				} catch (Throwable e) {
					throwExceptionByCustom(e, CUS_Exception_failedMessage, MODULE_BACKUP_DOWNLOAD);
				}
				bufferReader.close();
				bufferReader = null;
			}
			while(processState.containsKey(this.v_2_4_1) && processState
					.get(this.v_2_4_1).equalsIgnoreCase(Process_Starting));

			for(int i = 0; i < responseDatas.size(); i++){			
				if(!(responseDatas.size()-1 == i)){
					continue;
				}			
				if(responseDatas.get(i).toLowerCase().indexOf(this.Process_Start_Flag) < 0 
						&&  responseDatas.get(i).toLowerCase().indexOf(this.Process_Success_Flag) < 0
						&&  responseDatas.get(i).toLowerCase().indexOf(this.Cus_Process_Success_Flag) < 0){
					this.throwExceptionByCustom(CUS_Exception_failedMessage);
				}
			}
		} catch (Throwable t) {
			this.throwExceptionByCustom(t);
		} finally {
			this.logout(this.currentProtocal + host + this.prefixVersion
					+ this.logoutUrl, sessionID);
			if (client != null) {
				client.disconnect();
			}
			if (bufferReader != null) {
				try {
					bufferReader.close();
				} catch (Exception ex) {
				}
			}
		}
		return responseDatas;
	}

	public Map<String, String> checkResonse(BufferedReader bufferReader,
			List<String> responseDatas, boolean print)
					throws Exception
	{

		String s = null;
		boolean error_flag = false;
		String processLabel = null;
		Map<String, String> ret = new HashMap<>();
		try
		{
			while ((s = bufferReader.readLine()) != null)
			{
				if (print)
				{
					System.out.println(s);
				}
				s = s.toLowerCase();

				if (s.indexOf("name=" + this.v_2_4_1) >= 0)
				{
					processLabel = this
							.transferParamFromResponseTD(s, this.v_2_4_1, ret);
				}
				if (s.indexOf("name=" + this.v_2_3_1) >= 0)
				{
					this.transferParamFromResponseTD(s, this.v_2_3_1, ret);
				}

				if (s.indexOf("name=\"" + this.Response_Err_Flag + "\"") >= 0)
				{
					String flag = this.transferParamFromResponseTag(s,
							this.Response_Err_Flag, ret);
					if (flag.equals("1"))
					{
						error_flag = true;
					}
					continue;
				}

				if (s.indexOf("name=\"" + this.Response_Err_Msg + "\"") >= 0)
				{
					if (error_flag)
					{
						String msg = this.transferParamFromResponseTag(s,
								this.Response_Err_Msg, ret);
						log.error(
								"backup error info with Smi6 : " + msg);
						throw new Exception(msg);
					}
				}

			}

			if (StringUtils.isNotEmpty(processLabel)
					&& responseDatas != null)
			{
				if (responseDatas.size() > 0)
				{
					if (!responseDatas.get(responseDatas.size() - 1)
							.equalsIgnoreCase(processLabel))
					{
						responseDatas.add(processLabel);
					}
				}
				else
				{
					responseDatas.add(processLabel);
				}
			}
			return ret;
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}

	private String getToken(String urlPath, String sessionID, String link)
			throws Exception
	{
		HttpURLConnection client = null;
		BufferedReader bufferReader = null;
		// <INPUT TYPE="hidden" NAME=CSRFToken
		// VALUE="235671560___9===76469===459883">
		try
		{
			client = this.createUrl(urlPath, sessionID);
			bufferReader = new BufferedReader(
					new InputStreamReader(client.getInputStream()));

			//get cookies from header
			String cookieHeader = this.getCookie(client);
			Map<String, String> labels = new HashMap<>();
			Boolean prefix = false;
			String s = null;
			while ((s = bufferReader.readLine()) != null)
			{
				this.generatePrefixVersion(s);

				if (s.toLowerCase().contains(
						("ACTION=\"" + this.prefixVersion + link)
								.toLowerCase()))
				{
					prefix = true;
					continue;
				}
				if (prefix && s.indexOf("CSRFToken") >= 0)
				{
					return cookieHeader + "___" + this
							.transferParamFromResponseTag(s, "CSRFToken",
									labels);
				}

			}

			throw new Exception("Failed to load CSRF Token.");

		}
		catch (Throwable t)
		{
			this.throwExceptionByCustom(t);
			return "";
		}
		finally
		{
			if (client != null)
			{
				client.disconnect();
				if (bufferReader != null)
				{
					bufferReader.close();
				}
				client = null;
				bufferReader = null;
			}

		}
	}

	//name="instruction" value=" " id="v1_17_1" 
	//name="v_1_18_1" value="APPLY" id="v1_18_1_1" 
	protected String transferParamFromResponseTag(String str, String paramName,
			Map<String, String> result)
	{
		String flag = str.substring(str.toUpperCase().indexOf("VALUE=") + "VALUE=".length());
		flag = flag.trim();
		if (flag.endsWith(">"))
		{
			flag = flag.substring(0, flag.length() - 1);
		}
		flag = flag.replaceAll("\"", "");
		result.put(paramName, flag);
		return flag;
	}

	public String login(String urlPath, String parambody,
			boolean autoLogoutCheck, String loginSessionID) throws Exception
	{

		String host = null;
		String logoutparambody = null;

		String sessionID = null;

		String urlStr = urlPath;

		HttpURLConnection client = null;
		BufferedReader bufferReader = null;

		try
		{

			client = this.createUrl(urlStr, parambody, loginSessionID, null,
					"POST");

			if (client != null)
			{
				bufferReader = new BufferedReader(
						new InputStreamReader(client.getInputStream()));
				sessionID = this.getCookie(client);
				try
				{
					this.checkResonse(bufferReader, null,
							this.printFlag);

				}
				catch (Throwable t)
				{
					this.multipleLoginAutoLogout(t, host, logoutparambody,
							sessionID);
					throw t;
				}
			}
		}
		catch (Throwable t)
		{
			this.logCredential(urlPath, logoutparambody);
			this.throwExceptionByCustom(t, this.Exception_loginMessage,
					MODULE_LOGIN);

		}
		finally
		{
			if (client != null)
			{
				client.disconnect();
			}
			if (bufferReader != null)
			{
				try
				{
					bufferReader.close();
				}
				catch (Exception ex)
				{
				}
			}
		}

		if (autoLogoutCheck && StringUtils.isEmpty(sessionID))
		{
			this.logCredential(urlPath, parambody);
			this.throwExceptionByCustom(this.Exception_loginMessage);
		}

		return sessionID;
	}

	public String runPost(String urlPath, String param, String sessionID,
			String customMessage, String module) throws Exception
	{

		//https
		try
		{
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getX509TrustManager());
			builder.hostnameVerifier(SSLSocketClient.getHostnameVerifier());

			OkHttpClient client = builder.build();

			MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");

			RequestBody body = RequestBody
					.create(mediaType, param);

			Request request = new Request.Builder().url(urlPath).post(body)
					.addHeader("cache-control", "no-cache")
					.addHeader("content-type", "application/x-www-form-urlencoded")
					.addHeader("cookie", sessionID)
					.addHeader("host", this.originalHost)
					.addHeader("origin", this.currentProtocal + this.originalHost)
					.addHeader("referer", this.refer)
					.build();

			Response response = client.newCall(request).execute();

			return response.body().string();		

		}
		catch (Throwable t)
		{
			if (t.getMessage() == null || !t.getMessage().toLowerCase().contains("time"))
			{
				this.throwExceptionByCustom(t, customMessage, module);
			}
		}

		return "";
	}

	@Override
	public void setCommonHeader(HttpURLConnection client, String urlStr, String sessionID) throws Throwable
	{

		super.setCommonHeader(client, urlStr, sessionID);

		client.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded");
		client.setRequestProperty("Origin",
				this.currentProtocal + this.originalHost);
		client.setRequestProperty("Host",
				this.originalHost);
		if (this.refer != null)
		{
			client.setRequestProperty("Referer",
					this.refer);
		}
	}

	private String getCookie(HttpURLConnection client)
	{
		Map<String, List<String>> headers = client.getHeaderFields();

		Map<String, List<String>> newheaders = new HashMap<>();

		for (String key : headers.keySet())
		{
			if (StringUtils.isNotEmpty(key)
					&& key.equalsIgnoreCase("set-cookie"))
			{
				newheaders.put(key.toLowerCase(), headers.get(key));
			}

		}
		List<String> cookieHeader = newheaders.get("set-cookie");

		if (cookieHeader == null)
		{
			return null;
		}

		if (cookieHeader.size() == 0)
		{
			return null;
		}

		if (cookieHeader.size() > 1)
		{

			String SID = null;
			String SIDSSL = null;

			Integer index = 0;
			for (String value : cookieHeader)
			{
				if (value.toLowerCase().contains("sid="))
				{
					index = value.indexOf(";");
					if (index >= 0)
					{
						SID = value.substring(0, index);
					}
				}
				else if (value.toLowerCase().contains("sidssl="))
				{
					index = value.indexOf(";");
					if (index >= 0)
					{
						SIDSSL = value.substring(0, index);
					}
				}
			}

			if (client.getURL().getProtocol().toLowerCase().contains("https"))
			{
				return SIDSSL == null ? SID : SIDSSL;
			}
			else
			{
				return SID;
			}
		}
		else
		{

			int index = cookieHeader.get(0).indexOf(";");
			if (index >= 0)
			{
				return cookieHeader.get(0).substring(0, index);
			}
		}
		return null;
	}

	private void generatePrefixVersion(String lineData)
	{
		if (StringUtils.isEmpty(this.prefixVersion))
		{
			if (lineData.toLowerCase().contains(
					("ACTION=\"/v1" + this.loginUrl).toLowerCase()))
			{
				this.prefixVersion = "/v1";
			}
			if (lineData.toLowerCase().contains(
					("ACTION=\"/v2" + this.loginUrl).toLowerCase()))
			{
				this.prefixVersion = "/v2";
			}
			if (lineData.toLowerCase().contains(
					("ACTION=\"/v3" + this.loginUrl).toLowerCase()))
			{
				this.prefixVersion = "/v3";
			}
			if (lineData.toLowerCase().contains(
					("ACTION=\"/v4" + this.loginUrl).toLowerCase()))
			{
				this.prefixVersion = "/v4";
			}
			if (lineData.toLowerCase().contains(
					("ACTION=\"/v5" + this.loginUrl).toLowerCase()))
			{
				this.prefixVersion = "/v5";

			}
		}

	}

	/*********************************** backupCFG Action End  *************************************/
	
}
