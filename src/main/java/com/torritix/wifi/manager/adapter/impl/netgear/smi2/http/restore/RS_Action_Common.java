/*
 * Restores a switch configuration by uploading a saved file over HTTP. restoreCFG picks a
 * credential, logs in, posts the file found under the FTP user folder to the backup path, and logs
 * out afterwards whether or not the upload worked. createUrl opens connections with retries, while
 * postFile sends the file once with no retry. checkResonse scans the response for the device's
 * error page and throws its text, which restoreCFG replaces with its generic failure message.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2.http.restore;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.hibernate.tool.hbm2x.StringUtils;

public class RS_Action_Common extends CommonRestoreAction
{
    public RS_Action_Common(){
        loginUrl = "/cgi/device";
        logoutUrl = "/cgi/logout";
        restoreCFGUrl = "/cgi/backup";
    }

    /**
     * recount starts at 1 and retrying stops when it equals retryCount, so retryCount 3 allows
     * three attempts separated by retrySleep_Time; the last failure is rethrown.
     */
    protected HttpURLConnection createUrl( String url, String params, String sessionid ) throws Throwable {
        URL urlObj;
        HttpURLConnection con = null;
        int recount = 1;
        for(;;) {
            try {
                urlObj = new URL(url);
                con = (HttpURLConnection) urlObj.openConnection();
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setInstanceFollowRedirects(false);
                HttpURLConnection.setFollowRedirects(true);
				
				if(StringUtils.isNotEmpty(sessionid))
					con.setRequestProperty("Cookie", sessionid);

                con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:18.0) Gecko/20100101 Firefox/18.0");
                con.setRequestMethod("GET");
                con.setUseCaches(false);
                con.connect();
                
                if(StringUtils.isNotEmpty(params)){
	                // Send request
	                DataOutputStream wr = new DataOutputStream ( con.getOutputStream ());
	                wr.writeBytes (params);
	                wr.flush ();
	                wr.close ();
                }
                
                // Reading the input stream sends the request and reads the status; an error status
                // throws and starts the next attempt.
                con.getInputStream();
                break;
            } catch(Throwable e) {
                if(recount++ != retryCount){
                    con.disconnect();
                    Thread.sleep(retrySleep_Time);
                    continue;
                }
                throw e;
            }
        }
        return con;
    }
    
    /**
     * Sends a single POST with no retry; the connection is closed in the finally block whether the
     * upload succeeds or fails.
     */
    protected void postFile(String url, File file, String sessionid) throws Throwable {
        URL urlObj;
        HttpURLConnection con = null;

        try {
            urlObj = new URL(url);
            con = (HttpURLConnection) urlObj.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setInstanceFollowRedirects(false);
            HttpURLConnection.setFollowRedirects(true);

            if(StringUtils.isNotEmpty(sessionid))
                con.setRequestProperty("Cookie", sessionid);

            con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:18.0) Gecko/20100101 Firefox/18.0");
            con.setRequestProperty("Accept-Encoding", "gzip, deflate");
            con.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            con.setRequestProperty("Content-Type", "multipart/form-data; boundary=---------------------------23456862710224");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestMethod("POST");
            con.setUseCaches(false);
            con.connect();

            OutputStream out;
            // With a null file no body is written and only the response is checked.
            if(file != null){
                out = con.getOutputStream();

                byte[] data;
                int filesize;
                FileInputStream fis;

                // The whole file is read into memory and written as the raw request body, so its
                // length has to fit in an int.
                filesize = (int)file.length();
                data = new byte[filesize];
                fis = new FileInputStream(file);
                fis.read(data, 0, filesize);
                out.write(data);

                out.flush();
                out.close();
                fis.close();
            }
            // Reading the response makes the request complete; an error status or an error page
            // raises an exception.
            InputStream is = con.getInputStream();
            // Gzip is offered in Accept-Encoding and HttpURLConnection does not decompress by
            // itself, so a gzip reply is unwrapped before its lines are read.
            if("gzip".equalsIgnoreCase(con.getContentEncoding()))
                is = new GZIPInputStream(is);
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            try {
                // printFlag false keeps the page off standard output; an error page throws from
                // here after the reader is closed.
                checkResonse(in, null, false);
            } finally {
                in.close();
            }
        } catch(Throwable e) {
            throw e;
        } finally {
            if(con != null){
                con.disconnect();
            }
        }
    }

	public List<String> restoreCFG(String host,
	                               List<SystemCredential> systemCredentialList,
	                               String fileType,
	                               String transferMode,
	                               String addressType,
	                               String tftpServerIP,
	                               String configFilePath,
	                               String configFileName) throws Exception
	{
		SystemCredential sc = null;
		String absurl = null;

		sc = checkProtocal(currentProtocal + host, systemCredentialList);

		host += ":" + sc.getPort();
		absurl = currentProtocal + host;

		// The login sits outside the try, so a failed login throws straight to the caller and no
		// logout is sent.
		this.login( absurl + loginUrl, "passwd=" + sc.findPasswordEncode() + "&post_url=%2Fcgi%2Fdevice");
		try{
            // The path joins the FTP folder of "user", configFilePath and configFileName with
            // slashes, e.g. folder /ftp/user, path cfg and name sw1 give /ftp/user/cfg/sw1.
            String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
			postFile( absurl + restoreCFGUrl, new File(ftpPath + "/" + configFilePath + "/" + configFileName),null);
		}catch(Throwable e){
			// Any failure while locating or posting the file, including the device's error text,
			// is replaced by the generic failure message, so the original cause is not passed on.
			this.throwExceptionByCustom(Exception_failedMessage);
		}finally{
			// Logout runs after a successful upload and after a failed one alike.
			this.logout( absurl + logoutUrl, null);
		}
		// Success is signalled only by returning without an exception; the result is always null.
		return null;
	}

	@Override
	public Map<String, String> checkResonse(BufferedReader in,
			List<String> process, boolean printFlag) throws Exception {
		String line = null;
		Map<String , String> map = new HashMap<String , String>();
		try{
			while((line = in.readLine()) != null)
			{
				if(printFlag){
					System.out.println(line);
				}

				line = line.toLowerCase();
				// The device's error page contains a Continue button. The lowercased text between
				// <b> and <br> is logged and thrown, e.g. <b>invalid file<br> gives "invalid
				// file".
				if(line.indexOf("<input type=submit value='continue'>") >= 0)
				{
					line = line.substring(line.indexOf("<b>") + "<b>".length());
					line = line.substring(0, line.indexOf("<br>"));
					log.error("restore error info with Smi2 : " + line);
					throw new Exception(line);
				}
			}
		} catch (Exception ex){
			throw ex;
		}
		// No fields are extracted, so callers always receive an empty map.
		return map;
	}
}
