/*
 * Downloads a full configuration backup from a NAS over HTTP(S) and saves it as a file in the FTP
 * user folder. backupCFG picks a credential, builds a Basic authorization header and fetches an
 * anti-forgery token through getCsrfpId. It then posts a multipart download request carrying both
 * values as headers and streams the response into the backup file. isInsideFolder keeps the
 * resolved file path inside the user folder. The token fetch must run first, because its result is
 * a header of the download request.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readynas.http.backup;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

import java.util.Base64;

public class BK_Action_Common extends CommonBackUpAction{
	
	
	/**
	 * Size of each chunk copied from the HTTP response to the backup file.
	 */
	private static int BUFFER_SIZE = 8096;
	//get csrfpId's url
	private String csrfpIdUrl = "/admin/csrf.html";
	//request body
	private String param = "-----------------------------23456862710224\r\n" 
			+ "Content-Disposition: form-data;name=\"downloadbackups\"\r\n"
			+ "\r\n" 
			+ "<?xml version=\"1.0\" encoding=\"UTF-8\"?><xs:nml xmlns:xs=\"http://www.netgear.com/protocol/transaction/NMLSchema-0.9\" xmlns=\"urn:netgear:nas:readynasd\" src=\"nas\" dst=\"browser\"><xs:transaction id=\"\"><xs:custom id=\"\" name=\"download\" resource-id=\"Backup\" resource-type=\"ConfigBackup\"><everything enable=\"true\"/><shares enable=\"true\"/><services enable=\"true\"/><user_group enable=\"true\"/><network enable=\"true\"/><misc enable=\"true\"/><data enable=\"true\"/></xs:custom></xs:transaction></xs:nml>\r\n"
			+ "\r\n" 
			+ "-----------------------------23456862710224--\r\n";
	
	public BK_Action_Common() {
		this.backupCFGUrl = "/dbbroker";
		// currentProtocal is the URL prefix put before the address in every request this class
		// builds.
		this.currentProtocal = urlProtocals;
	}
	
	@SuppressWarnings({ "resource", "unused" })
	@Override
	public List<String> backupCFG(String ipAddress,List<SystemCredential> credentials,String intfName, String configType, String addressType,
			String tftpServerIP, String userCFGPath, String cfgFileName)
			throws Exception {
		
		SystemCredential sysCredentail = null;					
		
		//check connection
		sysCredentail = checkProtocal( currentProtocal + ipAddress,credentials);
		
		//prefer a credential with protocol 7
		for(SystemCredential sc : credentials){
			// Any credential with protocol value 7 replaces the one checkProtocal returned; when
			// several match, the last one in the list wins.
			if(sc.getProtocol().intValue()== 7)
				sysCredentail = sc;
		}
		
		//still null, throw new exception
		if(sysCredentail == null){
			logCredentials(credentials);
			throwExceptionByCustom(Exception_credentialFailureMessage);
		}
	              /* Combine the address */
			ipAddress+= ":" + sysCredentail.getPort();
			HttpURLConnection httpsConnection = null;			
			BufferedInputStream bis = null;
			FileOutputStream fos = null;
			
			// An empty path becomes "" before trim, so the backup file then lands directly in the
			// user folder.
			if(StringUtils.isEmpty(userCFGPath)){
				userCFGPath = "";
			}
			userCFGPath = userCFGPath.trim();
			List<String> resultParameterList = new ArrayList<String>();
			try{
				
				String url = currentProtocal + ipAddress + backupCFGUrl;
				// Basic authorization is the Base64 of "user:password"; for example, "admin:pw"
				// gives "Basic YWRtaW46cHc=". getBytes uses the platform default charset.
				String authorized = "Basic "+new String(Base64.getEncoder().encodeToString((sysCredentail.getUserName() +":"+ sysCredentail.getPassword()).getBytes()));
				
				
				//get CsrfpId
				String csrfpId = getCsrfpId(currentProtocal + ipAddress + csrfpIdUrl, authorized);
				
				//build request header
				Map<String, String> headers = new HashMap<String, String>();
				//	1.add auth info
				headers.put("Authorization", authorized);
				
				//	2.add csrftoken
				headers.put("csrfpId", csrfpId);
				
				// The body is the multipart form held in param, whose single "downloadbackups"
				// field asks for a backup with every section enabled.
				httpsConnection = createUrlWithHeaders(url, param, "ys-BrowseDataViewMode=s%3Aicons", headers);
								
				bis = new BufferedInputStream(httpsConnection.getInputStream());
				
				//add start message
				resultParameterList.add(Process_startMessage);
				
				/* create backup file */
				String userFolder = FtpUserManager.getInstance().getUserFolder("user") + "/";
				File readyBackupFile = new File(userFolder + userCFGPath + cfgFileName);
				// Canonical paths resolve ".." segments, so a userCFGPath such as "../x" is
				// rejected before any file is created or written.
				if(!isInsideFolder(new File(userFolder), readyBackupFile)){
					throw new IOException("Backup file path is outside the user folder.");
				}
				
				if(!readyBackupFile.exists()){
					readyBackupFile.createNewFile();
				}
				
				// Opening the stream truncates an existing file, so an earlier backup with the
				// same name is replaced, not appended to.
				fos = new FileOutputStream(readyBackupFile);
				
				byte[] buf = new byte[BUFFER_SIZE];
				int size = 0;
				// read returns -1 at end of stream, and only size bytes are written because the
				// last chunk can be partial; a 10000-byte reply is written as 8096 bytes and then
				// 1904.
				while((size = bis.read(buf)) != -1){
					fos.write(buf, 0, size);
				}
				
				resultParameterList.add(Process_finishMessage);
			}catch(Throwable ex){
				// Every failure, including the path check above, is handed to
				// throwExceptionByCustom with the download failure message and module.
				throwExceptionByCustom(ex, Exception_failedMessage, MODULE_BACKUP_DOWNLOAD);
			}finally {
				if (httpsConnection != null) {
		    		httpsConnection.disconnect();
		    	}
				
		    	// Each close has its own try, so a failure closing the file does not stop the
		    	// response stream from being closed.
		    	try {
					if( fos != null){
						fos.close();
					}
				} catch (Exception e) {
				}
		    	try {
		    		if( bis != null){
		    			bis.close();
					}
				} catch (Exception e) {
				}
		        
			}
			
		// On success the list holds the start message and then the finish message.
		return resultParameterList;		
	}
	
	/* check that a file lies inside the given folder */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		// The separator is added before comparing so that a sibling such as "/data/user2/f" does
		// not pass as inside "/data/user".
		String base = folder.getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}
	
	/* get the csrfpId*/	
	private String getCsrfpId(String url, String authorized) {
		// Reads the page line by line and takes the token from the first line containing
		// "csrfInsert" that splits on double quotes into exactly five pieces; for example, <x
		// id="a" value="tok"> gives pieces 0 to 4 with "tok" at index 3. Errors are only logged,
		// and the method returns "" when no line matches.
		HttpURLConnection httpsConnection = null;
		BufferedReader in = null;
		
		try{
    		//	get connection
    		httpsConnection = createUrl(url, null,null, authorized);
    		
    		//	get csrfpId value
    		in = new BufferedReader(new InputStreamReader(httpsConnection.getInputStream()));    		
    		String line = null;
			while( (line = in.readLine()) != null){
				System.out.println(line);
				if(line.indexOf("csrfInsert") >=0){
					String[] arr = line.split("\"");
					if(arr.length  == 5){
						return arr[3].trim();
					}
				}
			}
		}catch(Throwable ex){
			log.warn("Cannot get csrfpId.");
		}finally{
			//	disconnect the HTTP connection
    		if (httpsConnection != null) {
    			
    			httpsConnection.disconnect();
    		}
    		
    		//	close the BufferedReader
    		try {
				if(in != null){
					in.close();
				}
			} catch (Exception e) {
				//DO NOTHING
			}
		}
		
		return "";
	}
}
