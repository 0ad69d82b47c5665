/*
 * Downloads an SMI2 switch's configuration over its web interface into the FTP folder of "user".
 * After a login with the encoded password, the backup page is read on a session connection and
 * copied byte for byte into the file. The finally block closes the streams, disconnects and logs
 * out, whether or not the copy succeeded.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2.http.backup;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * Backup through the SMI2 web interface: it logs in, downloads the configuration from the backup
 * page into the FTP folder of "user", and always logs out afterwards.
 */
public class BK_Action_Common extends CommonBackUpAction
{
    public BK_Action_Common(){
        loginUrl = "/cgi/device";
        logoutUrl = "/cgi/logout";
        backupCFGUrl = "/cgi/backup";
    }

	public List<String> backupCFG(String host,
	                              List<SystemCredential> systemCredentialList,
	                              String fileType,
	                              String transferMode,
	                              String addressType,
	                              String tftpServerIP,
	                              String configFilePath,
	                              String configFileName) throws Exception
	{
		// Picks the credential for this protocol and host. Its port is appended, so host "sw" with
		// port 80 becomes "sw:80".
		SystemCredential sc = checkProtocal(currentProtocal + host, systemCredentialList);
		host += ":" + sc.getPort();
		String absurl = currentProtocal + host;

		// The login runs before the try, so a login failure propagates before any file or
		// connection is opened.
		String sessionID = this.login( absurl + loginUrl, "passwd=" + sc.findPasswordEncode() + "&post_url=%2Fcgi%2Fdevice");
		HttpURLConnection con = null;
		InputStream in = null;
		FileOutputStream out = null;
		try{
			String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
			File folder = new File(ftpPath + "/").getCanonicalFile();
			// Canonical forms resolve "..": a configFilePath of "../x" lands outside the folder
			// and fails the check below.
			File file = new File(ftpPath + "/" + configFilePath + "/" + configFileName).getCanonicalFile();
			// The file must stay inside the FTP folder of "user".
			if (!file.toPath().startsWith(folder.toPath()) || file.equals(folder)) {
				throw new Exception(Exception_failedMessage);
			}
			con = createUrl(absurl + backupCFGUrl, sessionID);
			in = con.getInputStream();
			out = new FileOutputStream(file);
			// Copies in chunks of up to 8096 bytes until read returns -1.
			byte[] buf = new byte[8096];
			int size;
			while ((size = in.read(buf)) != -1) {
				out.write(buf, 0, size);
			}
		}catch(Throwable e){
			// Any failure, the path check included, goes to throwExceptionByCustom with the
			// generic failure message; the cause e is not passed on.
			this.throwExceptionByCustom(Exception_failedMessage);
		}finally{
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
			if (con != null) {
				con.disconnect();
			}
			// Logout runs last, after the streams and the connection are released.
			this.logout( absurl + logoutUrl, sessionID);
		}
		// Returns null on every path that reaches here.
		return null;
	}

	/**
	 * The device answers errors with the same page as on restore.
	 */
	@Override
	public Map<String, String> checkResonse(BufferedReader in,
			List<String> process, boolean printFlag) throws Exception {
		// Answers are parsed by a new smi2 restore action.
		return new RS_Action_Common().checkResonse(in, process, printFlag);
	}
}
