/*
 * Restores a saved configuration file onto a ReadyNAS and then reboots it. restoreCFG resolves a
 * credential, builds the Authorization and csrfpId headers and locates the backup under the FTP
 * user folder. It uploads the file as multipart form data to /fwbroker through postFile and posts
 * a ConfigBackup Restore update to /dbbroker. After waiting 20 seconds it sends the same Shutdown
 * transaction that the reboot action uses. Each of the three XML replies goes through
 * checkResonse, which raises the failure message on a non-success response, and all three requests
 * share one header map.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readynas.http.restore;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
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

public class RS_Action_Common extends CommonRestoreAction{
	
	private String csrfpIdUrl = "/admin/csrf.html";
	
	/**
	 * The Shutdown custom command with halt and fsck false, sent last, after the restore update.
	 */
	private String param = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <xs:nml xmlns:xs=\"http://www.netgear.com/protocol/transaction/NMLSchema-0.9\" "
        + "xmlns=\"urn:netgear:nas:readynasd\" src=\"dpv_1383883336000\" dst=\"nas\"> <xs:transaction id=\"njl_id_2360\"> "
        + "<xs:custom id=\"njl_id_2359\" name=\"Halt\" resource-id=\"Shutdown\" resource-type=\"System\"> <Shutdown halt=\"false\" fsck=\"false\"/> </xs:custom> </xs:transaction> </xs:nml>";
	
	/**
	 * Update transaction that runs the Restore operation on the ConfigBackup resource once the
	 * file has been uploaded.
	 */
	private String param2 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> <xs:nml xmlns:xs=\"http://www.netgear.com/protocol/transaction/NMLSchema-0.9\" "
        + "xmlns=\"urn:netgear:nas:readynasd\" src=\"_1_1384164149000\" dst=\"nas\"> <xs:transaction id=\"njl_id_1983\"> "
        + "<xs:update resource-id=\"Restore\" resource-type=\"ConfigBackup\"/> </xs:transaction> </xs:nml>";
	
	private String restoreCFGUrl2 = "/dbbroker";
	
	
	
	public RS_Action_Common()
	{
		restoreCFGUrl = "/fwbroker";
		rebootUrl = "/dbbroker";
		currentProtocal = urlProtocals;
		// The 180-second pause after the reboot command before restoreCFG returns; the 120-second
		// connectTimeout is passed to the upload.
		autoRebootSleep_Time = 180 * 1000;
		connectTimeout = 120 * 1000;
	}
	

	/* (non-Javadoc)
	 * @see com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction#restoreCFG(java.lang.String, java.util.List, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public List<String> restoreCFG(String host,
			List<SystemCredential> sshCredential, String configFileType,
			String action, String option, String serverName, String path,
			String fileName) throws Exception {

		// As in the reboot action, the last credential with protocol 7 overrides the checkProtocal
		// result, and a null result logs the list and raises the credential failure.
		SystemCredential defaultCrtial = checkProtocal(currentProtocal + host, sshCredential);
		
		for(SystemCredential systemCredential : sshCredential)
		{
			if(systemCredential.getProtocol() == 7)
			{
				defaultCrtial = systemCredential;
			}
		}
		if(defaultCrtial == null)
		{
			logCredentials(sshCredential);
			super.throwExceptionByCustom(Exception_credentialFailureMessage);
		}
		host = host + ":" + defaultCrtial.getPort();
		
		HttpURLConnection conn = null;
		
		BufferedReader reader = null;
		
		try {
			String authorization = "Basic " + (new String(Base64.getEncoder().encodeToString((defaultCrtial.getUserName() + ":" + defaultCrtial.getPassword()).getBytes())));
			String CsrfpId = getCsrfpId(currentProtocal + host + csrfpIdUrl,authorization);
			Map<String, String> reqMap = new HashMap<String, String>();
			reqMap.put("Authorization", authorization);
			reqMap.put("csrfpId", CsrfpId);
			String rootParthPath = FtpUserManager.getInstance().getUserFolder("user");
			File file_cfg = new File(rootParthPath + "/" + path + "/" + fileName);
			File rootDir = new File(rootParthPath + "/").getCanonicalFile();
			// Both paths are canonical, and Path.startsWith compares whole name elements. With
			// root /srv/user, path "cfg" and file "a.bin", the result /srv/user/cfg/a.bin passes.
			// Path ".." gives /srv/a.bin and path "../user2" gives /srv/user2/a.bin, and both are
			// rejected.
			if (!file_cfg.getCanonicalFile().toPath().startsWith(rootDir.toPath()))
			{
				super.throwExceptionByCustom(Exception_failedMessage);
			}
			// The upload carries the same headers, the view-mode cookie and the instance timeouts;
			// with sessionCheck true, its XML reply is checked before the restore update is sent.
			postFile(currentProtocal + host + restoreCFGUrl, file_cfg, "file", null, "ys-BrowseDataViewMode=s%3Aicons", connectTimeout, readTimeout, null, reqMap, true);
			conn = createUrlWithHeaders(
					currentProtocal + host + restoreCFGUrl2, param2, "ys-BrowseDataViewMode=s%3Aicons",reqMap);
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			checkResonse(reader, null, printFlag);
			// Releases the restore-update connection before the variables are reused, because
			// finally only closes the last reader and connection assigned.
			reader.close();conn.disconnect();
			// A 20-second pause between the restore update and the reboot command.
			Thread.sleep(20 * 1000);
			conn = createUrlWithHeaders(
					currentProtocal + host + rebootUrl, param, "ys-BrowseDataViewMode=s%3Aicons",reqMap);
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			checkResonse(reader, null, printFlag);
			Thread.sleep(autoRebootSleep_Time);
		}catch (Throwable e) {
			// Any Throwable, including a failed check or an interrupted sleep, is passed with its
			// cause to throwExceptionByCustom under the file upload module.
			super.throwExceptionByCustom(e, Exception_failedMessage, MODULE_FILE_UPLOAD);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
		
		// Success is signalled only by returning without an exception; the result is always null.
		return null;
	}
	

	/**
	 * Same rule as the reboot check: a line with <xs:response but without status="success" raises
	 * the restore failure message, other lines are ignored, and null is returned.
	 */
	@Override
	public Map<String, String> checkResonse(BufferedReader bufferReader,
			List<String> keysList, boolean printFlag) throws Exception {
		String line = null;
		try{
			while ((line = bufferReader.readLine()) != null) {
				if (printFlag) {
					System.out.println(line);
				}
				if(line.indexOf("<xs:response") >= 0 && line.indexOf("status=\"success\"") < 0)
				{
					super.throwExceptionByCustom(Exception_failedMessage);
				}
			}
		}catch(Exception ex)
		{
			throw ex;
		}
		return null;
	}
	
	/**
	 * 
	 * @param urlPath
	 * @param file
	 * @param flieField
	 * @param map
	 * @param sessionID
	 * @param _connectTimeout
	 * @param _readTimeout
	 * @param fileName
	 * @param headers
	 * @param sessionCheck
	 * @throws Throwable
	 * @return void
	 */
	@SuppressWarnings("unused")
	protected void postFile(String urlPath, File file, String flieField, Map<String, String> map,
			String sessionID, int _connectTimeout, int _readTimeout,String fileName,Map<String, String> headers,boolean sessionCheck) throws Throwable {
		// Builds a multipart/form-data POST by hand. It writes a command part holding
		// ConfigBackupRestore, a part named ext-comp-1638 carrying the file name, and then the
		// file part named by flieField. The raw file bytes and the closing boundary line follow.
		// sessionID goes out as the Cookie header.
		HttpURLConnection conn = null;
		DataInputStream in = null;
		DataOutputStream out = null;
		BufferedReader inBuf = null;
		try {
			String BOUNDARY = "---------------------------1939318969393";
			URL url = new URL(urlPath);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(_connectTimeout);
			conn.setReadTimeout(_readTimeout);
			setHttpsConnection(conn);
			if (headers != null && headers.size() > 0) {
				for (String key : headers.keySet()) {
					// Headers with null or empty values are skipped, so an empty csrfpId from
					// getCsrfpId is not sent with the upload.
					if (StringUtils.isNotEmpty(headers.get(key))) {
						conn.setRequestProperty(key, headers.get(key));
					}
				}
			}
			if (StringUtils.isNotEmpty(sessionID)) {
				conn.setRequestProperty("Cookie", sessionID);
			}
			// The boundary declared here must match the delimiter written before each part below.
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);
			conn.connect();
			out = new DataOutputStream(conn.getOutputStream());
			// Written after the file bytes: the CRLFs end the file part and the last line closes
			// the multipart body.
			byte[] end_data = ("\r\n" + "\r\n" + "-----------------------------1939318969393--\r\n").getBytes();// 定义数据最后分隔线
			// With no explicit name, the upload uses the local file's own name, both in the
			// ext-comp-1638 part and in the filename attribute.
			if(StringUtils.isEmpty(fileName))
			{
				fileName = file.getName();
			}
			StringBuilder b = new StringBuilder();
			b.append("--").append(BOUNDARY).append("\r\n")
			.append("Content-Disposition: form-data; name=\"command\"")
			.append("\r\n").append("\r\n")
			.append("ConfigBackupRestore")
			.append("\r\n");
			
			b.append("--").append(BOUNDARY).append("\r\n")
			.append("Content-Disposition: form-data; name=\"ext-comp-1638\"")
			.append("\r\n").append("\r\n")
			.append(fileName)
			.append("\r\n");
			
			// 文件上传字段
			b.append("--").append(BOUNDARY).append("\r\n")
					.append("Content-Disposition: form-data; name=\"")
					.append(flieField).append("\"; filename=\"")
					.append(fileName).append("\"\r\n")
					.append("Content-Type: application/octet-stream")
					.append("\r\n").append("\r\n");
			out.write(b.toString().getBytes());
			// 开始具体文件内容上传
			in = new DataInputStream(new FileInputStream(file));
			int bytes = 0;
			// Copies the file in 1024-byte chunks until read returns -1; an empty file sends only
			// the part headers and the closing line.
			byte[] bufferOut = new byte[1024];
			while ((bytes = in.read(bufferOut)) != -1) {
				out.write(bufferOut, 0, bytes);
			}
			in.close();
			out.write(end_data);
			out.flush();
			out.close();
			// getResponseCode completes the request and reads the status line before any body is
			// read.
			int code = conn.getResponseCode();
			if (sessionCheck)
			{
				// With sessionCheck, the reply body goes through checkResonse; for an error
				// status, getInputStream itself throws an IOException, which the catch rethrows.
				inBuf =new BufferedReader(new InputStreamReader(conn.getInputStream()));
				checkResonse(inBuf, null, printFlag);
			}
		} catch (Throwable e) {
			throw e;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (inBuf != null) {
				try {
					inBuf.close();
				} catch (Exception e) {

				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	/**
	 * Same CSRF lookup as in the other actions: exactly five quote-separated pieces on the
	 * csrfInsert line, the fourth returned trimmed, and otherwise an empty string.
	 */
	private String getCsrfpId(String url,String authorization)
	{
		HttpURLConnection conn = null;
		
		BufferedReader reader = null;
		
		try {

			conn = createUrl(url, null, null,authorization);
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				System.out.println(line);
				if(line.indexOf("csrfInsert") >= 0)
				{
					String[] contents = line.split("\"");
					if(contents.length == 5)
					{
						return contents[3].trim();
					}
				}
			}
		}catch (Throwable e) {
			log.warn("Cannot get csrfpId.");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
		return "";
		
	}
}
