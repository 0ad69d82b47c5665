/*
 * Upgrades device firmware in two requests sharing one credential. First it uploads an image file
 * from the FTP user folder as a multipart POST to "/fwbroker/fwbroker.cgi", checking that reply.
 * Then, after a fixed 20-second pause, it posts the same XML Shutdown transaction used for reboot
 * to "/dbbroker" and checks the reply. Finally it waits three minutes for the device to come back.
 * postFile and checkResonse are used by upgrade, and any error there is wrapped with the upload
 * module tag.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readydata.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.readydata.http.AuthorizationUtils;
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
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class UD_Action_Common extends CommonUpgradeAction {
	
	/**
	 * Reboot body sent after the upload; it matches the reboot action's Shutdown request apart
	 * from its transaction and element ids.
	 */
	private String param="<?xml version=\"1.0\" encoding=\"UTF-8\"?> <xs:nml xmlns:xs=\"http://www.netgear.com/protocol/transaction/NMLSchema-0.9\" xmlns=\"urn:netgear:nas:readynasd\" src=\"dpv_1383883336000\" dst=\"nas\"> <xs:transaction id=\"njl_id_2360\"> <xs:custom id=\"njl_id_2359\" name=\"Halt\" resource-id=\"Shutdown\" resource-type=\"System\"> <Shutdown halt=\"false\" fsck=\"false\"/> </xs:custom> </xs:transaction> </xs:nml>"; 
															
	public UD_Action_Common(){
		super();
		upgradImageUrl="/fwbroker/fwbroker.cgi";
		rebootUrl="/dbbroker";
		currentProtocal = urlProtocals;
		// 180000 ms is a three-minute wait after the reboot reply; 420000 ms (seven minutes)
		// bounds both connecting and reading during the long upload.
		autoRebootSleep_Time=180000;
		readTimeout=420000;
		connectTimeout=420000;
	}
	
	@Override
	public List<String> upgrade(String ip,
			List<SystemCredential> credentials,
			String fileType, 
			String imageType, 
			String transferMode,
			String addressType,
			String tftpServerIP,
			String configFilePath,
			String configFileName) throws Exception {

		SystemCredential credential=checkProtocal(currentProtocal+ip, credentials);
		// Same selection as the reboot action: the last protocol-7 credential overrides
		// checkProtocal's choice.
		for (SystemCredential systemCredential : credentials) {
			if(systemCredential.getProtocol()==7){
				credential=systemCredential;
			}
		}
		if(credential==null){
	       logCredentials(credentials);
	       throwExceptionByCustom(Exception_credentialFailureMessage);
        }
		ip=ip+":"+credential.getPort();

		HttpURLConnection urlConnection = null;
		BufferedReader in = null;
		try {
			
			// The image path is the "user" FTP folder, then configFilePath, then configFileName,
			// e.g. folder + "/fw/" + "image.bin".
			String path= FtpUserManager.getInstance().getUserFolder("user");
			//step1. call postFile to upgrade Firmware Image Version --------------------------------------------
			postFile(currentProtocal + ip + upgradImageUrl, 
										  new File(path + "/" + configFilePath + "/" + configFileName), 
									      "file",
									      null,
									      "ys-BrowseDataViewMode=s%3Aicons",
									      connectTimeout,readTimeout,
									      null, 
									      AuthorizationUtils.getAuthorization(credential),true);
			
			
			// Fixed 20-second pause between the finished upload and the reboot request.
			Thread.sleep((long)(20000));
			//step2. send the reboot request ----------------------------------------------
			urlConnection=createUrl(currentProtocal+ip+rebootUrl,param,"ys-BrowseDataViewMode=s%3Aicons",
					   AuthorizationUtils.getAuthorization(credential));
			
			in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			
			this.checkResonse(in, null,printFlag);
			
			Thread.sleep(autoRebootSleep_Time);	

		} catch (Throwable e) {
			
			e.printStackTrace();
			// Any Throwable from either step is printed and rethrown through the custom wrapper
			// with the upload module tag.
			throwExceptionByCustom(e,Exception_failedMessage, MODULE_FILE_UPLOAD);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {

				}
			}
		}
		// The result is always null; callers get failure only through the exception.
		return null;
	}


	
	/**
	 * Same scan as the reboot action but raises the general failure message; used for both the
	 * upload reply and the reboot reply.
	 */
	public Map<String,String> checkResonse(BufferedReader in,  List<String> process, boolean printFlag) throws Exception {
		String s = null;
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag)
					System.out.println(s);
				if(s.indexOf("<xs:response")>=0){
					if(s.indexOf("status=\"success\"")<0)
						throwExceptionByCustom(Exception_failedMessage);
				}
			}

		} catch (Exception ex) {
			throw ex;
		}
		return null;
	}
	

	/**
	* Uploads the file as a multipart/form-data POST request.
	* @throws Throwable
	*/
	protected void postFile(String urlPath,
									 File file,
									 String flieField,
									 Map<String, String> map,
									 String sessionID,
									 int _connectTimeout,int _readTimeout,
									 String fileName,String authorization,boolean sessionCheck) throws Throwable {
	
		HttpURLConnection con = null;
		DataInputStream in = null;
		DataOutputStream out = null;
		BufferedReader inBuf = null;
	  try{  
        // The header boundary has two fewer leading dashes than the delimiter lines written below,
        // because a multipart delimiter is "--" plus the boundary; changing one requires changing
        // both.
        String BOUNDARY = "---------------------------703829997131";
        URL url = new URL(urlPath);
        con = (HttpURLConnection) url.openConnection();
        con.setDoOutput(true);
        con.setDoInput(true);
        con.setUseCaches(false);
        con.setRequestMethod("POST");
        
        con.setConnectTimeout(_connectTimeout);
        con.setReadTimeout(_readTimeout);
        
        setHttpsConnection(con);
        
        // Authorization and Cookie headers are set only when non-empty; here the sessionID
        // argument carries the view-mode cookie string.
        if(StringUtils.isNotEmpty(authorization))
        	con.setRequestProperty("Authorization", authorization);
        if(StringUtils.isNotEmpty(sessionID))
        	con.setRequestProperty("Cookie", sessionID);

        // Headers must all be set before connect and getOutputStream, which start the request.
        con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        con.connect();
        out= new DataOutputStream(con.getOutputStream()); 
        
        // Closing delimiter: CRLF ending the file bytes, the delimiter, then "--" marking the last
        // part.
        byte[] end_data = ("\r\n" + "-----------------------------703829997131" + "--\r\n").getBytes();// 定义最后数据分隔线
        
        // With no fileName given, the uploaded name falls back to the local file's name.
        if (StringUtils.isEmpty(fileName))
        	fileName=file.getName();
        
        
        
        // Body prelude: a text part named "ext-comp-1443" holding the file name, then the file
        // part's headers using flieField and octet-stream type.
        String pp = "-----------------------------703829997131" + "\r\n";
        		pp += "Content-Disposition: form-data; name=\"ext-comp-1443\"\r\n\r\n";
        		pp += fileName + "\r\n" ;
        		pp += "-----------------------------703829997131" + "\r\n";
        		pp += "Content-Disposition: form-data; name=\""+flieField+"\"; filename=\"" + fileName + "\"\r\n"; 
        		pp += "Content-Type: application/octet-stream\r\n\r\n";
        	out.write(pp.getBytes());
        	
        in = new DataInputStream(new FileInputStream(file));    

        int bytes = 0;    
        // The file is copied in 1024-byte chunks until read returns -1.
        byte[] bufferOut = new byte[1024];    
        while ((bytes = in.read(bufferOut)) != -1) {    
            out.write(bufferOut, 0, bytes);    
        }    
        in.close();  
        out.write(end_data);
        out.flush();
        out.close();
        

        // Reading the status code completes the request; the code itself is not checked, and on an
        // error status HttpURLConnection's getInputStream then throws IOException.
        con.getResponseCode();
        if(sessionCheck){
        	
        	inBuf = new BufferedReader(new InputStreamReader(con.getInputStream()));

    		this.checkResonse(inBuf, null,printFlag);
        }
	      
		} catch(Throwable ex){
			throw ex;
		}finally{
			// Closing again in finally is harmless for streams already closed on the normal path
			// and covers early exits.
			if(in!=null){
				try{
					in.close();
				}catch(Exception ex){
					
				}
			}	
			if(inBuf!=null){
				try{
					inBuf.close();
				}catch(Exception ex){
					
				}
			}
			if(out!=null){
				try{
					out.close();
				}catch(Exception ex){	
				}
			}
			if(con!=null)
				con.disconnect();
		}
	}

}
