/*
 * Uploads a firmware image to a device over HTTP(S) and then asks it to restart, using inherited
 * URL, protocol and timeout fields that the constructor sets. upgrade picks a credential, fetches
 * a CSRF token from an admin page with getCsrfpId, and sends the image with postFile using Basic
 * auth and token headers. It then posts an XML progress query, waits 20 s, posts the XML Shutdown
 * transaction and sleeps while the device restarts. Every XML reply goes through checkResonse,
 * which reports failure when a response line lacks a success status.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readynas.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

import java.util.Base64;

public class UD_Action_Common extends CommonUpgradeAction {
	
	/**
	 * Path appended to protocol, host and port to fetch the page that carries the CSRF token.
	 */
	private String csrfpIdUrl = "/admin/csrf.html";
	/**
	 * XML transaction posted to rebootUrl as the last step: a custom Shutdown request with halt
	 * and fsck both "false".
	 */
	private String param = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> "
			+ "<xs:nml xmlns:xs=\"http://www.netgear.com/protocol/transaction/NMLSchema-0.9\" xmlns=\"urn:netgear:nas:readynasd\" src=\"dpv_1383883336000\" dst=\"nas\"> "
			+ "<xs:transaction id=\"njl_id_2360\"> "
			+ "<xs:custom id=\"njl_id_2359\" name=\"Halt\" resource-id=\"Shutdown\" resource-type=\"System\"> "
			+ "<Shutdown halt=\"false\" fsck=\"false\"/> " + "</xs:custom> "
			+ "</xs:transaction> " + "</xs:nml>";

	/**
	 * Form body prefixed with "request=", asking for the FirmwareProgress resource; it is posted
	 * right after the image upload.
	 */
	private String param2 = "request=<?xml version=\"1.0\" encoding=\"UTF-8\"?> "
			+ "<xs:nml xmlns:xs=\"http://www.netgear.com/protocol/transaction/NMLSchema-0.9\" xmlns=\"urn:netgear:nas:readynasd\" src=\"_1_1384247763000\" dst=\"nas\"> "
			+ "<xs:transaction id=\"njl_id_774\"> "
			+ "<xs:get id=\"njl_id_773\" resource-id=\"FW_Broker\" resource-type=\"FirmwareProgress\">"
			+ "</xs:get> " + "</xs:transaction> " + "</xs:nml>";

	/**
	 * Same path as the upload URL; used only for the progress query.
	 */
	private String upgradImageUrl2 = "/fwbroker";
	
	/**
	 * The sleep is 1000*60*4 = 240000 ms (4 min) after the reboot request, and the read timeout is
	 * 420000 ms (7 min) for each request.
	 */
	public UD_Action_Common(){
		 upgradImageUrl = "/fwbroker";
		 rebootUrl = "/dbbroker";
		  currentProtocal  = urlProtocals;
		  autoRebootSleep_Time = 1000*60*4 ;
		  readTimeout = 1000*60*7 ;
	}

	@Override
	public List<String> upgrade(String host, List<SystemCredential> credentials,
			String fileType, String imageType, String transferMode, String addressType,
			String tftpServerIP,
			String configFilePath, String configFileName) throws Exception {

		// Any credential with protocol 7 replaces the checkProtocal result; if several match, the
		// last one in the list wins.
		SystemCredential scf = checkProtocal(currentProtocal + host, credentials);

		for (SystemCredential sc : credentials) {
			if (sc.getProtocol().intValue() == 7) {
				scf = sc;
			}
		}

		if (scf == null) {
			logCredentials(credentials);
			throwExceptionByCustom(Exception_credentialFailureMessage);
		}

		host += ":" + scf.getPort();

		HttpURLConnection conn = null;
		BufferedReader br = null;
		try {
			String auth = "Basic " + new String(Base64.getEncoder().encodeToString((scf.getUserName() + ":" + scf.getPassword()).getBytes()));
			// 获取CSRF_ID
			String csrfp_Id = getCsrfpId(currentProtocal + host
					+ csrfpIdUrl, auth);

			// The same header map serves the upload, the progress query and the reboot request; if
			// no token was found, csrfpId is the empty string.
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Authorization", auth);
			headers.put("csrfpId", csrfp_Id);

			// upload the firmware image from the FTP user folder
			String ftpFoder = FtpUserManager.getInstance().getUserFolder("user");
			// The image is read from the FTP "user" folder plus configFilePath and configFileName.
			// sessionCheck true makes postFile pass the reply through checkResonse.
			postFile(currentProtocal + host + upgradImageUrl, new File(ftpFoder + "/"+configFilePath + "/"+configFileName), "file", null,
					"ys-BrowseDataViewMode=s%3Aicons", connectTimeout,readTimeout,null,headers,true);
			
			conn = createUrlWithHeaders(currentProtocal + host+ upgradImageUrl2, param2, "ys-BrowseDataViewMode=s%3Aicons",headers);

			br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			this.checkResonse(br, null, printFlag);
			// Closed and nulled here so the variables can be reused for the reboot request without
			// the finally block closing stale objects.
			br.close();
			conn.disconnect();
			br = null;
			conn = null;
			
			// 20 s pause between the progress query and the reboot request.
			Thread.sleep(1000 * 20);//20s
			
			conn = createUrlWithHeaders(currentProtocal + host
					+ rebootUrl, param, "ys-BrowseDataViewMode=s%3Aicons",headers);

			br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			this.checkResonse(br, null, printFlag);
			// Blocks for autoRebootSleep_Time (4 min) so that the call returns only after the
			// device has had time to restart.
			Thread.sleep(this.autoRebootSleep_Time);
		} catch (Throwable e) {
			// Any Throwable, including an interrupted sleep, is passed on as a failure tagged with
			// MODULE_FILE_UPLOAD.
			throwExceptionByCustom(e,Exception_failedMessage,MODULE_FILE_UPLOAD);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (br != null) {
				try {
					br.close();
				} catch (Exception ex) {

				}
			}
		}

		// The result is null on every path that completes.
		return null;
	}
	
	
	/**
	 * Reads the reply to the end. Only lines containing "<xs:response" are judged, and each of
	 * them must also contain status="success". A reply with no such line, including an empty one,
	 * passes. process is not read, and the result is null.
	 */
	@Override
	public Map<String, String> checkResonse(BufferedReader br,List<String> process,boolean printFlag) throws Exception {
		String temp = null;
		try {
			while ((temp = br.readLine()) != null) {
				if(printFlag){
					System.out.println(temp);
				}
				if (temp.indexOf("<xs:response") >= 0) {
					if (temp.indexOf("status=\"success\"") >= 0) {
						
					} else {
						throwExceptionByCustom(Exception_failedMessage);
					}
				}
			}
		} catch (Exception ex) {
			throw ex;
		}

		return null;
	}

	

	/**
	 * Sends one multipart POST with two parts: "ext-comp-1505" holding the file name, then the
	 * file bytes under the field name flieField. fileName defaults to the file's own name. Streams
	 * are closed in finally if an error left them open.
	 */
	protected void postFile(String urlStr,File file,String flieField,Map<String,String> params,String sessionID,int _connectTimeout,int _readTimeout,String fileName,Map<String, String> headers,boolean sessionCheck)
			throws Throwable {
		 
		int BUFFERSIZE = 1024;
		HttpURLConnection urlConn = null;
		DataInputStream dis = null;
		DataOutputStream dos  = null;
		BufferedReader br = null;
		try {
			// The body delimiters are "--" followed by BOUNDARY, and the closing one adds "--"
			// after it. The literals below must change together with this value.
			String BOUNDARY = "---------------------------703829997131" ; //定义数据分隔线  
			URL url = new URL(urlStr);
			urlConn = (HttpURLConnection) url.openConnection();
			
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);
			urlConn.setRequestMethod("POST");

			urlConn.setConnectTimeout(_connectTimeout);
			urlConn.setReadTimeout(_readTimeout);
			
			// The inherited HTTPS setup is applied before connect, while request settings can
			// still change.
			setHttpsConnection(urlConn);
			
			// Headers with empty values are skipped, so an empty csrfpId is not sent.
			if(headers!=null&&headers.size()>0){
				for(String key:headers.keySet()){
					if(StringUtils.isNotEmpty(headers.get(key))){
						urlConn.setRequestProperty(key,headers.get(key));
					}
				}
			}
			
			// sessionID is sent as the raw Cookie header value.
			if(StringUtils.isNotEmpty(sessionID)){
				urlConn.setRequestProperty("Cookie", sessionID);
			}
			
			urlConn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+BOUNDARY);
		    urlConn.connect();
			dos = new DataOutputStream(urlConn.getOutputStream());
			String end_data = "\r\n" + "-----------------------------703829997131"  + "--\r\n";// 定义最后数据分隔线，即--加上BOUNDARY再加上--。 
			
			if(StringUtils.isEmpty(fileName)){
				fileName = file.getName();
			}
			
			String pp ="-----------------------------703829997131\r\n" +
						"Content-Disposition: form-data; name=\"ext-comp-1505\"\r\n\r\n" +
						fileName+"\r\n" +
						"-----------------------------703829997131\r\n" +
						"Content-Disposition: form-data; name=\""+flieField+"\"; filename=\""+fileName+"\"\r\n" +
						"Content-Type: application/octet-stream\r\n\r\n";
			
			dos.write(pp.getBytes());
			
			dis = new DataInputStream(new FileInputStream(file));
			int bytes = 0;
			byte[] bufferOut = new byte[BUFFERSIZE];
			// The file is copied in 1024-byte chunks; read returns -1 at end of file.
			while ((bytes = dis.read(bufferOut)) != -1) {
				dos.write(bufferOut, 0, bytes);
			}
			
			dis.close();
			dis=null;
			// The closing delimiter follows the file bytes directly, after the CRLF that ends the
			// part.
			dos.write(end_data.getBytes());
			dos.flush();
			dos.close();
			dos=null;
			
			// Reading the status code makes the request complete even when sessionCheck is false
			// and the body is never read.
			urlConn.getResponseCode();

			if(sessionCheck){
				br = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
				this.checkResonse(br,null,printFlag);
			}
		} catch (Throwable ex) {
			throw ex;
		} finally {
			if (dis != null) {
				try{
					dis.close();
				}catch(Exception ex){
					
				}
			}
			if(br!=null){
				try{
					br.close();
				}catch(Exception ex){
					
				}
			}
			if (dos != null) {
				try{
					dos.close();
				}catch(Exception ex){
					
				}
			}
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
	}
	
	
	/**
	 * Requests the page through createUrl and stops at the first line containing "csrfInsert" that
	 * splits on double quotes into exactly 5 pieces. Example: csrfInsert("csrfpId", "abc123");
	 * splits into 5 pieces, and arr[3] is "abc123". Errors are only logged, and "" is returned
	 * when no token is found.
	 */
	private String getCsrfpId(String urlStr,String authHeader){
		HttpURLConnection conn = null;
		BufferedReader br = null;
		String temp = null;
		String rt = "";
        try {
			conn = createUrl(urlStr, null, null,
					authHeader);
			br = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			while ((temp = br.readLine()) != null) {
				System.out.println(temp);
				if (temp.indexOf("csrfInsert") >= 0) {
					String[] arr = temp.split("\"");
					if (arr.length == 5) {
						rt = arr[3].trim();
						break;
					}
				}
			}
		} catch (Throwable ex) {
			log.warn("Cannot get csrfpId.");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (br != null) {
				try {
					br.close();
				} catch (Exception ex) {

				}
			}
		}
		return rt;
	}
	

}
