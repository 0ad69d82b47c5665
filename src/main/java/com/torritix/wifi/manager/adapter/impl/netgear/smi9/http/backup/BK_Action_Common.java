/*
 * Downloads a switch's configuration over HTTP into the local FTP user folder. backupCFG picks a
 * credential with the inherited checkProtocal, appends its port to the host, logs in through
 * BusinessUtils to get an encoded session id, and then hands off to backupByHttp. That method asks
 * the switch to export, streams the returned file to disk, and appends start and finish messages
 * to the caller's list. Logout, disconnect and stream closing run in finally whatever the outcome.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi9.http.backup;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi9.http.common.BusinessUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.smi9.http.common.IOperationHandler;
import com.torritix.wifi.manager.adapter.impl.netgear.smi9.http.common.OperationUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.BackupMo;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.tool.hbm2x.StringUtils;

public class BK_Action_Common extends CommonBackUpAction {
	/**
	 * Bytes read per chunk in the copy loop.
	 */
	private static int BUFFER_SIZE = 8096;

	public List<String> backupCFG(String host, List<SystemCredential> credentials, String fileType, String transferMode, String addressType, String tftpServerIP, String configFilePath,
			String configFileName) throws Exception {
		SystemCredential credential = checkProtocal(currentProtocal+host, credentials);
		host = host + ":" + credential.getPort();
		
		IOperationHandler handler = OperationUtils.getHandler(currentProtocal+host);
		// The encoded session id is sent as the X-CSRF-XSID header on the export and logout calls.
		String xsid = BusinessUtils.login(handler, credential.getPassword());
		
		// An empty path yields "", which places the file directly in the user folder.
		configFilePath = StringUtils.isEmpty(configFilePath) ? "" : configFilePath;
		configFilePath = configFilePath.trim();
		
		List<String> list = new ArrayList<String>();
		backupByHttp(host, configFilePath, configFileName, handler, xsid, list);
		
		return list;
	}
	
	private void backupByHttp(String host, String configFilePath, String configFileName,	IOperationHandler handler, String xsid, List<String> list)
			throws Exception {
		HttpURLConnection connection = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		try
		{
			BackupMo backupMo = handler.backup(xsid);
			// The export must report "OK" (any case) before a download is attempted.
			if (!backupMo.getStatus().equalsIgnoreCase("OK"))
			{
				throw new Exception(MODULE_BACKUP_DOWNLOAD);
			}
			// The switch-supplied file name is appended to the protocol prefix and host:port to
			// form the download URL.
			String urlStr = currentProtocal+host+backupMo.getFilename();
			connection = createUrl(urlStr,null);
		    bis = new BufferedInputStream(connection.getInputStream());
		    
		    // The start message is added only after the download stream is open.
		    list.add(Process_startMessage);
		    
		    String userFolder = String.valueOf(FtpUserManager.getInstance().getUserFolder("user"));
		    File baseDir = new File(userFolder + "/").getCanonicalFile();
		    File file = new File(userFolder + "/" + configFilePath + configFileName).getCanonicalFile();
		    // Both paths are canonical, so a name like "../x" resolves outside the user folder and
		    // is rejected, as is a path naming the folder itself.
		    if (!file.toPath().startsWith(baseDir.toPath()) || file.equals(baseDir))
		    {
		    	throw new Exception(MODULE_BACKUP_DOWNLOAD);
		    }
			
			if(!file.exists())
			{
				file.createNewFile();
			}
			
			// Opened without append, so an existing file's content is replaced.
			fos = new FileOutputStream(file);
			byte[] buf = new byte[BUFFER_SIZE];
			int size = 0;
			while ((size = bis.read(buf)) != -1)
			{
				fos.write(buf, 0, size);
			}
			// The finish message is added only after the whole stream is copied.
			list.add(Process_finishMessage);
		}
		catch(Throwable e)
		{
			// Any Throwable, errors included, goes to the inherited handler with the failure
			// message and backup module name.
			throwExceptionByCustom(e,Exception_failedMessage,MODULE_BACKUP_DOWNLOAD);
		}
		finally
		{
			// Logout runs first, and its exceptions are swallowed so they cannot hide the original
			// failure.
			try
			{
				BusinessUtils.logout(handler,xsid);
			}
			catch(Exception ex)
			{
			}
		    if(connection!=null)
		    {
		    	connection.disconnect();
		    }

	        // Each stream is closed in its own try, so a failing close does not skip the next one.
	        try
		    {
				if(fos!=null)
				{
					fos.close();
				}
	           
			}
		    catch(Exception ex)
	        {
			}
	        try
		    {
	        	if(bis!=null)
	        	{
	        		bis.close();
				}
			}
		    catch(Exception ex)
	        {
			}
		}
	}
}
