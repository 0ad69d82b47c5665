/*
 * Restores a configuration file onto the device. restoreCFG logs in, finds the file under the FTP
 * folder of "user" and calls postFile, which uploads it as multipart form data to platform.cgi
 * under the session. It then sleeps for autoRebootSleep_Time. If the upload fails, it logs out and
 * rethrows through throwExceptionByCustom. The two-argument checkResonse reads the upload reply;
 * the three-argument one reads login pages as in the reboot action, and multipleLoginAutoLogout
 * reacts to its multiple-login message.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs318g.http.restore;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class RS_Action_Common extends CommonRestoreAction {
	
	/**
	 * This acts only when a logout URL is given and the message equals
	 * Exception_loginMultipleMessage; errors from the single logout request are swallowed.
	 */
	protected void multipleLoginAutoLogout(Throwable loginException,
			String loginoutUrl, String loginoutUrlParam, String sessionID) {
		
		if(StringUtils.isNotEmpty(loginoutUrl))
			if(loginException.getMessage().equalsIgnoreCase(CommonHttpSession.Exception_loginMultipleMessage)){
				try{
					createSingleUrl(loginoutUrl,loginoutUrlParam,sessionID,false);
				}catch(Throwable t){
				}
			}
		return;
	}
	
	public RS_Action_Common(){
		super();
		
		this.loginUrl = "/platform.cgi"; 	
		this.logoutUrl = "/index.htm"; 
		this.restoreCFGUrl = "/platform.cgi";
	}
	
	/**
	 * Read timeout for the upload POST in milliseconds (60 s), set apart from connectTimeout.
	 */
	private int readTimeoutPost = 60000;
	
	/**
	 * The body is written in this order: the file part named web0x4, then umi.cfgRestore.x with
	 * value 38, then umi.cfgRestore.y with value 15, then the closing boundary. The reply is read
	 * only after the output is flushed and closed.
	 */
	protected void postFile(String urlPath, File uploadFile, String sessionID) throws Throwable {
		HttpURLConnection connection       = null;
		DataInputStream   in               = null;
		DataOutputStream  out              = null;
			try {
				// Under multipart/form-data, each part starts with "--" plus this string, and the
				// body ends with it followed by "--"; it must match the value in the Content-Type
				// header.
				String BOUNDARY = "---------------------------23456862710224";
				URL url = new URL(urlPath);
				connection = (HttpURLConnection) url.openConnection();
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setUseCaches(false);
				connection.setRequestMethod("POST");
				connection.setConnectTimeout(connectTimeout);
				connection.setReadTimeout(readTimeoutPost);
				this.setHttpsConnection(connection);
				
				// The Cookie header is sent only when a session ID is present.
				if(StringUtils.isNotEmpty(sessionID))
					connection.setRequestProperty("Cookie", sessionID);
				connection.setRequestProperty("Connection", "Keep-Alive");
				connection.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
				connection.setRequestProperty("Charsert", "UTF-8");
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

				// Request properties must all be set before connect(); setting them after the
				// connection is made throws IllegalStateException.
				connection.connect();
				out = new DataOutputStream(connection.getOutputStream());

				byte[] end_data = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();// 定义最后数据分隔线     
				StringBuilder sb = new StringBuilder();     
				sb.append("--" + BOUNDARY + "\r\n");     
				sb.append("Content-Disposition: form-data;name=\"web0x4\";filename=\""+ uploadFile.getName() + "\"\r\n");
				sb.append("Content-Type:application/octet-stream\r\n\r\n");

				byte[] data = sb.toString().getBytes();
				out.write(data);
				in = new DataInputStream(new FileInputStream(uploadFile));
				int    bytes  = 0;
				byte[] bufferOut = new byte[1024];
				// The file is copied in 1 KB chunks until read returns -1 at end of file.
				while ((bytes = in.read(bufferOut)) != -1) {
					out.write(bufferOut, 0, bytes);
				}

				// This CRLF ends the file part before the next boundary line.
				out.write("\r\n".getBytes()); // 多个文件时，二个文件之间加入这个
				in.close();
				
				StringBuilder sbRestoreX = new StringBuilder();     
				sbRestoreX.append("--" + BOUNDARY + "\r\n");     
				sbRestoreX.append("Content-Disposition: form-data;name=\"umi.cfgRestore.x\"\r\n\r\n");

				byte[] dataRestoreX = sbRestoreX.toString().getBytes();
				out.write(dataRestoreX);
				
				byte[] bytesRestoreX = "38".getBytes();
		        out.write(bytesRestoreX, 0, bytesRestoreX.length);
		        
		        out.write("\r\n".getBytes()); // 多个文件时，二个文件之间加入这个
		        StringBuilder sbRestoreY = new StringBuilder();     
				sbRestoreY.append("--" + BOUNDARY + "\r\n");     
				sbRestoreY.append("Content-Disposition: form-data;name=\"umi.cfgRestore.y\"\r\n\r\n");

				byte[] dataRestoreY = sbRestoreY.toString().getBytes();
				out.write(dataRestoreY);
				
				byte[] bytesRestoreY = "15".getBytes();
		        out.write(bytesRestoreY, 0, bytesRestoreY.length);

				// end_data, "\r\n--" + BOUNDARY + "--\r\n", closes the last field and the whole
				// body.
				out.write(end_data);
				out.flush();
				out.close();

				// 读取返回数据  
				BufferedReader inReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				
				// This throws when the reply shows an error cell.
				checkResonse(inReader, printFlag);
				
			} catch (Throwable ex) {
				throw ex;
			} finally {
				// The streams are closed again here with close errors ignored, so cleanup also
				// runs after an exception; the connection is then disconnected.
				if (in != null) {
					try {
						in.close();
					} catch (Exception ex) {
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (Exception ex) {
					}
				}
				if (connection != null)
					connection.disconnect();
			}
		}
	
	public List<String> restoreCFG(String systemip,List<SystemCredential> systemCredentials, String fileType, String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName) throws Exception{
		
		SystemCredential _current_systemCredential = checkProtocal(currentProtocal+systemip,systemCredentials);
		// The credential's port is appended to the address for every URL below.
		systemip = systemip+":"+_current_systemCredential.getPort();
		
		String loginoutUrlParam = null; 
		
		loginoutUrlParam = "web0x120010="+_current_systemCredential.getUserName()+"&web0x120011="+_current_systemCredential.findPasswordEncode()+"&web0x120019=LOCALDOMAIN&umi.loginAuth=Login";
		String sessionID = this.login(currentProtocal+systemip+loginUrl, loginoutUrlParam, currentProtocal+systemip+loginUrl, "umi.loginLogout=Cancel");
		
		try{
			
			try{
			
				// The FTP folder of "user" is the base, and the file is
				// configFilePath/configFileName beneath it.
				String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
				
				this.postFile(currentProtocal+systemip+restoreCFGUrl,resolveUserFile(ftpPath, configFilePath+"/"+configFileName),sessionID);
			}catch(Throwable ex){
				//logout
				this.logout(currentProtocal+systemip+logoutUrl, sessionID);
				
				// The device session opened above is ended first, and the error is then rethrown
				// as a file-upload failure.
				throwExceptionByCustom(ex, Exception_failedMessage, MODULE_FILE_UPLOAD);
			}
						
		}catch(Throwable e){
			
			throw e;
		}
		
		// The sleep runs only after a successful upload; the method always returns null rather
		// than a list.
		Thread.sleep(autoRebootSleep_Time);
		
		return null;
	}

	/**
	 * Both paths are compared in canonical form. With base /srv/ftp/user, "cfg/../../x.cfg"
	 * resolves to /srv/ftp/x.cfg and throws. Path.startsWith matches whole name elements, so
	 * /srv/ftp/user2 does not count as inside the base. The path returned is the one before
	 * canonicalisation.
	 */
	private File resolveUserFile(String baseFolder, String relativePath) throws IOException {
		File file = new File(baseFolder+"/"+relativePath);
		File base = new File(baseFolder+"/").getCanonicalFile();
		if(!file.getCanonicalFile().toPath().startsWith(base.toPath()))
			throw new IOException("File is outside of the user folder: "+relativePath);
		return file;
	}

	/**
	 * Scans the response page and throws on an invalid login or when the user is already logged in elsewhere.
	 * @throws Exception
	 */
	public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception{
		
		String s = null;
		Map<String,String> map = new HashMap<String,String>();
		boolean errors = false;
		
		try{
			
			while((s = in.readLine())!=null)
			{
				if(printFlag)
					System.out.println(s);
				s = s.toLowerCase();

				if(errors)
				{
					// The text before "</td>" on the line after an error cell is the message.
					String msg = s.substring(0, s.indexOf("</td>"));
					if(msg.indexOf("invalid username or password") >= 0 )
					{
						throw new Exception(msg);
					}
					errors = false;
				}
				
				if(s.indexOf("<tr><td class=\"error\">") >= 0)
					errors = true;
				
				if(s.indexOf("class=\"error2\"><label class=\"error1\">") >= 0){
					
					// This throws the shared multiple-login message that multipleLoginAutoLogout
					// tests for.
					if(s.indexOf("user has already logged in") >=0) throw new Exception(Exception_loginMultipleMessage);
				}
				
			}
			
			return map;
			
		}catch(IOException ex)
		{
			throw ex;
		}catch(Exception ex)
		{
			throw ex;
		}
	}

	/**
	 * The first line after an error cell is thrown as the message. It is cut at the first "<br>"
	 * only if that tag sits after position 0, so "bad file<br>" gives "bad file". A page without
	 * an error cell returns normally.
	 */
	public void checkResonse(BufferedReader in, boolean printFlag) throws Exception {
		
		String s = null;
		boolean errors = false;
		
		try{
			
			while((s = in.readLine())!=null)
			{
				if(printFlag)
					System.out.println(s);
				s = s.toLowerCase();

				if(errors)
				{
					if(s.indexOf("<br>")>0)
						throw new Exception(s.substring(0, s.indexOf("<br>")));
					else
						throw new Exception(s);
				}
				
				// Unlike the login check, this matches the cell without a leading "<tr>".
				if(s.indexOf("<td class=\"error\">") >= 0)
					errors = true;
			}
			
			return;
			
		}catch(Exception ex)
		{
			throw ex;
		}
		
	}


}
