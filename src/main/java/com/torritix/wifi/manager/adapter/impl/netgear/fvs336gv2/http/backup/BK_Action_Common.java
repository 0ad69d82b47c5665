/*
 * Logs into the router's web interface with the first credential that passes the protocol check,
 * downloads its configuration file, and streams the bytes into a file under the FTP user folder.
 * The connection URLs and timeouts are set in the constructor and used by the login, download and
 * logout calls. The returned list holds the start message and, after a complete copy, the finish
 * message. Logout runs whether or not the download succeeds.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.http.backup;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.tool.hbm2x.StringUtils;

public class BK_Action_Common extends CommonBackUpAction{

	/**
	 * Number of bytes requested from the response stream on each read while copying to disk.
	 */
	private static int BUFFER_SIZE = 8096;

	public BK_Action_Common(){
		loginUrl="/scgi-bin/platform.cgi";
		logoutUrl="/scgi-bin/index.htm";
		backupCFGUrl="/scgi-bin/download.cgi";	
		httpAndHttpsTryTimeoutForConnect=10000;
		httpAndHttpsTryTimeoutForRead=20000;
		
	}
	@Override
	public List<String> backupCFG(String ip,
			List<SystemCredential> credentialList, String fileType, String transferMode,
			String addressType, String tftpServerIP, String configFilePath,
			String configFileName) throws Exception {
		
		//检查协议及端口号
		SystemCredential sc= checkProtocal(currentProtocal+ip,credentialList);
		//组装Url
		ip=ip+":"+sc.getPort();
		
		//登录
		String sessionID=login(currentProtocal+ip+loginUrl, "web0x120010="+URLEncoder.encode(sc.getUserName(), "UTF-8")+"&web0x120011="+URLEncoder.encode(sc.getPassword(), "UTF-8")+"&web0x3e0005=geardomain"+
				"&web0x120017=SSL-VPN"+"&umi.loginAuth=Login");
		HttpURLConnection conn = null;
		BufferedInputStream br = null;
		FileOutputStream fos = null;

		// A null or empty path becomes "" so the concatenation below never produces the text
		// "null"; the path is joined to the file name with no separator added, so a folder path
		// must end with one.
		if (StringUtils.isEmpty(configFilePath)) {
			configFilePath = "";
		}
		configFilePath = configFilePath.trim();
		List<String> process = new ArrayList<String>();
		String url=null;
		try{		
			//发送请求
			url=currentProtocal+ip+backupCFGUrl;
			conn=createUrl(url, sessionID);
			br = new BufferedInputStream(conn.getInputStream());
			process.add(Process_startMessage);
			// The separator appended here lets the user folder be joined directly with the
			// relative config path.
			String userFolder = FtpUserManager.getInstance().getUserFolder("user")+"/";
			File file = new File(userFolder + configFilePath + configFileName);
			// Canonical paths resolve ".." segments, so a path such as "../x/" that climbs out of
			// the user folder is rejected before anything is created or written.
			checkInsideFolder(new File(userFolder), file);
			// The file is created before the stream is opened; FileOutputStream then overwrites
			// any existing content from the start.
			if(!file.exists()){
		        file.createNewFile();
			}
			
			fos = new FileOutputStream(file);
			byte[] buf = new byte[BUFFER_SIZE];
			int size = 0;
			// Copies until read returns -1 at end of stream, writing only the bytes filled by each
			// read.
			while ((size = br.read(buf)) != -1) {
				fos.write(buf, 0, size);
			}
			
			process.add(Process_finishMessage);
		}catch(Throwable e){
			// Any failure, including the path check above, is passed on with the backup-failed
			// message and download module, so the finish message is never added.
			throwExceptionByCustom(e,Exception_failedMessage,MODULE_BACKUP_DOWNLOAD);
		} finally {
			// Logout is in finally so the session ends on success and on failure alike.
			logout(currentProtocal+ip+logoutUrl,sessionID);
			if (conn != null) {
				conn.disconnect();
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e1) {
					// ignore this exception
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (Exception e1) {
					// ignore this exception
				}
			}
		}
		return process;
	}

	private static void checkInsideFolder(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		// Adding the trailing separator stops a sibling such as "/ftp/user2/a" from passing as
		// inside "/ftp/user".
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid config file path: " + file.getPath());
		}
	}
	
}
