package com.torritix.wifi.manager.adapter.impl.netgear.smi6.http.reboot;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6.http.SSLSocketClient;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.hibernate.tool.hbm2x.StringUtils;

public class RB_Action_Common extends CommonRebootAction {
	private String v_2_4_1="v_2_4_1";
	private String v_2_3_1="v_2_3_1";
	private String v_2_2_1="v_2_2_1";
	private String prefixLink="/deviceReboot.html";
	private String refer=null;
	private String originalHost=null;
	private String prefixVersion="";
	private String paramReboot1="&v_1_1_1=1&v_1_1_2=2&&v_1_1_3=1&v_1_2_1=Enable&v_1_2_1=on&v_1_3_3=&v_1_3_31=&v_2_1_1=&submit_flag=8" +
			"&submit_target=deviceReboot.html&err_flag=0&err_msg=&clazz_information=deviceReboot.html&v_1_3_2=CANCEL&v_1_3_1=APPLY";
	private String paramReboot2="&v_1_1_1=1&v_1_1_2=1&&v_1_1_3=1&v_1_2_1=Enable&v_1_2_1=on&v_1_3_3=&v_1_3_31=&v_2_1_1=&submit_flag=8" +
			"&submit_target=deviceReboot.html&err_flag=0&err_msg=&clazz_information=deviceReboot.html&v_1_3_2=CANCEL&v_1_3_1=APPLY";
	public RB_Action_Common() {
		super();
		super.loginUrl="/base/cheetah_login.html";
		super.rebootUrl="/deviceReboot.html/a1";
	}

	@Override
	public void rebootSys(String host, List<SystemCredential> credentials) throws Exception {
		refer=null;
		originalHost=null;
		SystemCredential sc = checkProtocal(currentProtocal + host, credentials);
		originalHost=host;
		host = host + ":" + sc.getPort();
		// 先获取Token值
		String tokens = getToken(currentProtocal + host, null, loginUrl);
		String[] param = tokens.split("___", 2);
		refer =currentProtocal+ (sc.getPort() == 80 || sc.getPort() == 443 ? originalHost : host);
		// 使用Token值进行cookie获取
		String sessionID = login(currentProtocal + host+prefixVersion+loginUrl,"pwd=" + sc.findPasswordEncode()+ "&err_flag=0&err_msg=&submt=&CSRFToken="+ param[1], true, param[0]);
		sessionID+="; testcookie";
		//再次动态获取Token值(发送reboot请求)
		refer=currentProtocal+ (sc.getPort() == 80 || sc.getPort() == 443 ? originalHost : host)+prefixVersion+loginUrl;
		tokens = getToken(currentProtocal + host+prefixVersion+prefixLink, sessionID, rebootUrl);
		param = tokens.split("___", 2);
		refer=currentProtocal+ (sc.getPort() == 80 || sc.getPort() == 443 ? originalHost : host)+prefixVersion+prefixLink;
		runPost(currentProtocal + host+prefixVersion+ rebootUrl,"CSRFToken="+ param[1]+paramReboot1, sessionID,Exception_rebootFailedMessage,MODULE_DEVICE_REBOOT);
		runPost(currentProtocal + host+prefixVersion+ rebootUrl,"CSRFToken="+ param[1]+paramReboot2, sessionID,Exception_rebootFailedMessage,MODULE_DEVICE_REBOOT);
	}
	/**
	 *  Check the return information from Router
	 */
	@SuppressWarnings("ALL")
	public Map<String, String> checkResonse(BufferedReader
			in, List<String> process,boolean printFlag) throws Exception {
		String s = null;
		boolean error_flag=false;
		String processLabel=null;
		Map<String, String> map = new HashMap<String, String>();
		try {
			while (( s = in.readLine()) != null) {
				if(printFlag){
					System.out.println(s);
				}
				s=s.toLowerCase();
				if (s.indexOf("name="+v_2_4_1) >= 0) {
					transferParamFromResponseTD(s,v_2_4_1, map);
				}
				if (s.indexOf("name="+v_2_3_1) >= 0) {
					transferParamFromResponseTD(s,v_2_3_1, map);
				}
				if (s.indexOf("name="+v_2_2_1) >= 0) {
					processLabel=transferParamFromResponseTD(s,v_2_2_1, map);
				}
				if(s.indexOf("name=\""+Response_Err_Flag+"\"")>=0){
					String flag=transferParamFromResponseTag(s,Response_Err_Flag, map);
					if(flag.equals("1")){
						error_flag=true;
					}
					continue;
				}
				if(s.indexOf("name=\""+Response_Err_Msg+"\"")>=0&&error_flag){
					String msg=transferParamFromResponseTag(s,Response_Err_Msg, map);
					log.error("reboot error info with Smi6 : " + msg);
					throw new Exception(msg);
				}
			}
			if(StringUtils.isNotEmpty(processLabel)&&process!=null){
				if(process.size()>0){
					if(!process.get(process.size()-1).equalsIgnoreCase(processLabel)){
						process.add(processLabel);
					}
				}else{
					process.add(processLabel);
				}
			}
			return map;
		} catch (Exception ex) {
			throw ex;
		}
	}

	private String getToken(String url,String session,String link) throws Exception{
		 HttpURLConnection connection=null;
		 BufferedReader in =null;
		 try{
			 connection=createUrl(url,session); 
			 in = new BufferedReader(
		                new InputStreamReader(connection.getInputStream()));
			 String cookieHeader = getCookie(connection);
			 String s;
			 Map<String, String> map = new HashMap<String, String>();
			 Boolean flag=false;
			 while((s = in.readLine()) != null){
				 generatePrefixVersion(s);
				 if(s.toLowerCase().contains(("ACTION=\""+prefixVersion+link).toLowerCase())){
					 flag=true;
					 continue;
				 }else if(flag&&s.indexOf("CSRFToken") >= 0){
		         return cookieHeader+"___"+transferParamFromResponseTag(s,"CSRFToken", map);
		        }
			 }
			 throw new Exception("Failed to load CSRF Token.");
		}catch(Throwable ex){
			 throwExceptionByCustom(ex);
		 }finally{
			 if(connection!=null){
				 connection.disconnect();
				 if(in!=null){
					 in.close();
				 }
				 connection=null;
				 in=null;
			 }
		 }
		 return "";
	}
	
	
	protected String transferParamFromResponseTag(String html, String param,
			Map<String, String> map) {
		String flag=html.substring(html.toLowerCase().indexOf("value=")+"VALUE=".length());
		flag=flag.trim();
		if(flag.endsWith(">")){
			flag=flag.substring(0, flag.length()-1);
		}
		flag=flag.replaceAll("\"", "");
		map.put(param, flag);
		return flag;
	}
	public String login(String loginUrl, String param, boolean sessionCheck,String sessionId) throws Exception {
		//登出切换的页面
		String logoutUrl=null;
		String logoutParam=null;
		String sessionID = null;
		String urlStr = loginUrl;
		HttpURLConnection connection =null;
		BufferedReader in=null;
		try{
			//打开连接
			connection=createUrl(urlStr, param, sessionId,null, "POST");
			if(connection!=null){
				//set Stream for reading
				in=new BufferedReader(new InputStreamReader(connection.getInputStream()));
				//get Cookie
				sessionID = getCookie(connection);
				//获得错误信息
				try {
					checkResonse(in, null, printFlag);
				} catch (Throwable ex) {
					multipleLoginAutoLogout(ex,logoutUrl,logoutParam,sessionID);
					throw ex;
				}
			}
		} catch (Throwable ex) {
			logCredential(loginUrl, logoutParam);
			throwExceptionByCustom(ex, Exception_loginMessage, MODULE_LOGIN);
		} finally {
			if(connection!=null){
				connection.disconnect();
			}
			if(in!=null){
	        	try {
					in.close();
				} catch (Exception e) {
				}
	        }
		}
		if(sessionCheck){
			if(StringUtils.isEmpty(sessionID)){
				logCredential(loginUrl, param);
				throwExceptionByCustom(Exception_loginMessage);
			}
		}
		return sessionID;
	}
	public String runPost(String urlPath,String param,String sessionID,String message,String module) throws Exception{
		try{
		       OkHttpClient.Builder builder = new OkHttpClient.Builder();
		       builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(),SSLSocketClient.getX509TrustManager());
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
		}catch(Throwable ex){
			 if(ex.getMessage()==null||!ex.getMessage().toLowerCase().contains("time")){
				 throwExceptionByCustom(ex,message,module);
			 }
		}
		return "";
	}
	@Override
	public void setCommonHeader(HttpURLConnection connection, String urlPath,String sessionID) throws Throwable {
		super.setCommonHeader(connection, urlPath, sessionID);
		//set Content-Type
		connection.setRequestProperty( "Content-Type","application/x-www-form-urlencoded");
		connection.setRequestProperty("Origin", currentProtocal+originalHost);
		connection.setRequestProperty("Host", originalHost);
		if(refer!=null){
			connection.setRequestProperty("Referer",refer);
		}
	}

	private String getCookie(HttpURLConnection connection) {
		 Map<String, List<String>> headers = connection.getHeaderFields();
		 Map<String, List<String>> newheaders = new HashMap<String, List<String>>();
		 for (String key: headers.keySet()) {
			  if (StringUtils.isNotEmpty(key) && key.equalsIgnoreCase("set-cookie")) {
			    newheaders.put(key.toLowerCase(), headers.get(key));
			  }
		 }
		 List<String> cookieHeader = newheaders.get("set-cookie");
		 if(cookieHeader != null &&cookieHeader.size()!=0){
			 String SID=null;
			 String SIDSSL=null;
			 if(cookieHeader.size()>1){
				 for (String value : cookieHeader) {
					 if(value.toLowerCase().contains("sid=")){
						 int index = value.indexOf(";");
						 if(index>=0){
							 SID=value.substring(0,index);
						 }
					 }else if(value.toLowerCase().contains("sidssl=")){
						 int index = value.indexOf(";");
						 if(index>=0){
							 SIDSSL=value.substring(0,index);
						 }
					 }
				 }
				 if(connection.getURL().getProtocol().toLowerCase().contains("https")){
					 return SIDSSL!=null?SIDSSL:SID;
				 }
				 return SID;
			 }else{
				 int index = cookieHeader.get(0).indexOf(";");
				 if(index>=0){
					 return cookieHeader.get(0).substring(0,index);
		    	 }
			 }
		 }
		 return null;
	}
	private void generatePrefixVersion(String lineData){
		//查找前缀
		if(StringUtils.isEmpty(prefixVersion)){
			if(lineData.toLowerCase().contains(("ACTION=\"/v1"+loginUrl).toLowerCase())){
				prefixVersion="/v1";
			}
			if(lineData.toLowerCase().contains(("ACTION=\"/v2"+loginUrl).toLowerCase())){
				prefixVersion="/v2";
			}
			if(lineData.toLowerCase().contains(("ACTION=\"/v3"+loginUrl).toLowerCase())){
				prefixVersion="/v3";
			}
			if(lineData.toLowerCase().contains(("ACTION=\"/v4"+loginUrl).toLowerCase())){
				prefixVersion="/v4";
			}
			if(lineData.toLowerCase().contains(("ACTION=\"/v5"+loginUrl).toLowerCase())){
				prefixVersion="/v5";
			}
		}
	}
}
