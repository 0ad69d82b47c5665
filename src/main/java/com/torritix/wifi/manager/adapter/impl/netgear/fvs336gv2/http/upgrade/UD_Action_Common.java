/*
 * Uploads a file to a device's web interface and turns the device's HTML replies into exceptions.
 * The constructor sets the device's URL paths and timeouts. upgrade logs in with form parameters
 * and finds the file under the FTP user folder. It then hands the file to postFile, which streams
 * it as a multipart POST and checks the reply with the two-argument checkResonse. The
 * three-argument checkResonse reads a login reply and also detects bad credentials and an
 * administrator who is already logged in.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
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
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class UD_Action_Common extends CommonUpgradeAction{

	/**
	 * Read timeout of 300,000 ms (five minutes), used only for the upload POST in place of the
	 * inherited read timeout.
	 */
	private int readTimeoutPost = 300000;
	
	/**
	 * Sets the inherited login, logout and upload paths, which are appended to protocol and host,
	 * and the inherited try timeouts to 10,000 ms for connect and 20,000 ms for read.
	 */
	public UD_Action_Common(){
		loginUrl="/scgi-bin/platform.cgi";
		logoutUrl="/scgi-bin/index.htm";
		upgradImageUrl="/scgi-bin/upgradeImage.cgi";
		
		httpAndHttpsTryTimeoutForConnect=1000*10;
		httpAndHttpsTryTimeoutForRead = 1000*20;
	}
	
	/**
	 * The body is a single part: boundary line, a header naming field txtUploadFile with the
	 * file's name, a blank line, the raw file bytes, then the closing boundary. Any error row in
	 * the reply becomes an exception.
	 */
	protected  void postFile(String urlPath,File file,String sessionID) throws Throwable{        
		HttpURLConnection connection=null;
		DataInputStream in = null;
		DataOutputStream out = null;
		BufferedReader inReader = null;
		try {
			String BOUNDARY = "---------------------------23456862710224";
			URL url = new URL(urlPath);
			connection = (HttpURLConnection)url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeoutPost);
			setHttpsConnection(connection);
	
			// The session ID is sent unchanged as the whole Cookie value, and the header is left
			// out when the ID is empty.
			if(StringUtils.isNotEmpty(sessionID))
				connection.setRequestProperty("Cookie",sessionID);

			connection.setRequestProperty( "Connection", "Keep-Alive" );
			connection.setRequestProperty( "user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			connection.setRequestProperty("Charsert","UTF-8");
			connection.setRequestProperty( "Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			connection.connect();
			out = new DataOutputStream(connection.getOutputStream());
			// The closing delimiter starts with CRLF so that the file bytes end exactly before it.
			byte[] end_data = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();
			StringBuilder sb = new StringBuilder();

			sb.append("--" + BOUNDARY + "\r\n");
			sb.append("Content-Disposition: form-data;name=\"txtUploadFile\";filename=\"" + file.getName() + "\"\r\n");
			sb.append("Content-Type:application/octet-stream\r\n\r\n");
		
			byte[] data = sb.toString().getBytes();
			out.write(data);

			in = new DataInputStream(new FileInputStream(file));
			int bytes = 0;
			byte[] bufferOut = new byte[1024];
			// Copies in 1024-byte chunks and writes only the count read, so a final chunk of 300
			// bytes writes just those 300.
			while ((bytes = in.read(bufferOut)) != -1) {
			out.write(bufferOut, 0, bytes);
			}
			out.write(end_data);
			out.flush();

			// Reading the reply waits up to readTimeoutPost and is where the device's verdict on
			// the upload appears.
			inReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			checkResonse(inReader,printFlag);

		} catch (Throwable ex) {
			throw ex;
		}finally{
			// Close errors are ignored so that they cannot replace an exception already thrown
			// from the try block.
			if(in!=null)
				try {
					in.close();
				} catch (Exception ex) {
				}
			if(out!=null)
				try {
					out.close();
				} catch (Exception ex) {}
			if(connection!=null)
				connection.disconnect();
		}
				
		
	}
	
	public List<String> upgrade(String host,List<SystemCredential> credentials, String fileType,
			String imageType, String transferMode, String addressType,
			String tftpServerIP, String configFilePath, String configFileName)
			throws Exception {
		
		SystemCredential credential = checkProtocal(currentProtocal+host,credentials);
		host+=":"+credential.getPort();
		// Only the user name and password are URL-encoded; the other fields are fixed values.
		String params = new 
		StringBuilder()
		.append("web0x120010=").append(URLEncoder.encode(credential.getUserName(),"UTF-8"))
		.append("&web0x120011=").append(URLEncoder.encode(credential.getPassword(),"UTF-8"))
		.append("&web0x3e0005=geardomain")
		.append("&web0x120017=SSL-VPN")
		.append("&umi.loginAuth=Login")
		.toString();
		
		String sessionID = login(currentProtocal+host+loginUrl,params);
		
	    try{
	    	// The file path is folder/configFilePath/configFileName, e.g. /ftp/user, fw and
	    	// image.img give /ftp/user/fw/image.img.
	    	String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
	    	
	    	postFile(currentProtocal+host+upgradImageUrl,new File(ftpPath+"/"+configFilePath+"/"+configFileName),sessionID);
	    }
	    catch(Throwable ex){
	    	ex.printStackTrace();
	    	// Logout happens only on failure, before the error is rethrown as a custom exception.
	    	logout(currentProtocal + host + logoutUrl,sessionID);
	    	throwExceptionByCustom(ex,Exception_failedMessage,MODULE_FILE_UPLOAD);
	    }
	    // After a successful upload this waits autoRebootSleep_Time before returning null.
	    Thread.sleep(autoRebootSleep_Time);
	    return null;
	   
	}
	
/**
 * Returns a map that nothing fills, so it is always empty; the method's real result is whether it
 * throws.
 */
public Map<String,String> checkResonse(BufferedReader in,List<String> process,boolean printFlag)throws Exception{
		String s=null;
		Map<String,String> map = new HashMap<String,String>();
		boolean errors = false;
		boolean loginError = false;
		try{
		while ((s = in.readLine())!=null) {
			if(printFlag)
		       System.out.println(s);
			// Lowercasing makes all matches case-insensitive, so "Invalid Username or Password."
			// matches the lower-case phrase.
			s = s.toLowerCase();
		    if(errors){
		        // The line after an error row is read up to "</td>", or whole when it has none.
		        int end = s.indexOf("</td>");
		        String msg = end>=0 ? s.substring(0,end) : s;
		        if(msg.indexOf("invalid username or password")>0)
		        	throw new Exception(msg);
		    	 // Resetting the flag means only the one line after an error row is checked.
		    	 errors=false;
		    }
		    /*<tr><td class="error">Invalid Username or Password.
            </td>
            </tr>
            <tr><td>
            </table>
		     */		     
		    if(s.indexOf("<tr><td class=\"error\">")>=0){
		    	// The phrase is tested on the error row itself too, for replies where message and
		    	// tag share a line.
		    	errors = true;
		    	if(s.indexOf("invalid username or password")>0)
		    		throw new Exception(s.trim());
		    }
/*<table width="495" border="0" cellspacing="0" cellpadding="0" align="center" valign="top">
<tr><td class="verrors"><label class="error2"><label class="error1"> 
<table width="475" height="100%" border="0" align="center" cellpadding="0" cellspacing="0">
<tr>
            <td class="errors" align="center">The user has already logged in, to allow multiple logins please go to the 'Enable Multiple Administrators Logins' option found under EDIT ADMIN LOGIN SETTINGS.</td>
            </tr>
*/		    
		    //检测这个字符串是否在结果中
		     if(s.indexOf("class=\"error2\"><label class=\"error1\">")>=0)
		    	loginError = true;
		     // loginError is never cleared, so once the marker is seen, any later line containing
		     // the phrase throws Exception_loginMultipleMessage.
		     if(loginError){
		    	if(s.indexOf("user has already logged in")>=0)
		    		throw new Exception(Exception_loginMultipleMessage);
		     }
		    
		}

		return map;
		}catch(IOException ex){
			throw ex;
		}
		catch(Exception ex){
			throw ex;
		}
		
	}
	
/**
 * After a line with an error cell, the next line becomes the exception message. If the error cell
 * is on the last line, or none appears, the whole reply is read without throwing.
 */
public void checkResonse(BufferedReader in,boolean printFlag)throws Exception{
	String s=null;
	boolean errors = false;
	try{
	while ((s = in.readLine())!=null) {
		if(printFlag)
			System.out.println(s);
		s = s.toLowerCase();
	    if(errors){
	    	 // The message is cut before "<br>", so "upload failed<br>" gives "upload failed"; a
	    	 // "<br>" at position 0 leaves the line whole.
	    	 if(s.indexOf("<br>")>0)
	    		 throw new Exception(s.substring(0,s.indexOf("<br>")));
	    	 else
	    		 throw new Exception(s);
	    }
	    if(s.indexOf("<td class=\"error\">")>=0)
	    {
	    	errors = true;
	    }

	    }
	}
	catch(Exception ex){
		throw ex;
	}
	
}
	
}
