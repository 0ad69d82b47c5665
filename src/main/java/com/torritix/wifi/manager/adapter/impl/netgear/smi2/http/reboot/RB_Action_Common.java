/*
 * Reboots an smi2 switch over HTTP. rebootSys picks a credential with checkProtocal and builds the
 * base URL from the protocol prefix, the host and that credential's port. It logs in through the
 * device path and then requests the hardware reset path, and no logout follows the reset request.
 * createUrl opens each connection with retries, and checkResonse turns the device's error page
 * into an exception.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2.http.reboot;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class RB_Action_Common extends CommonRebootAction
{
    public RB_Action_Common(){
        loginUrl = "/cgi/device";
        rebootUrl = "/cgi/hwreset";
    }

    /**
     * Repeats open, send and read until success. recount starts at 1 and the loop stops retrying
     * when it equals retryCount, so retryCount 3 means three attempts with two sleeps of
     * retrySleep_Time; the final failure is rethrown.
     */
    protected HttpURLConnection createUrl( String url, String params, String sessionid) throws Throwable {
        URL urlObj;
        HttpURLConnection con = null;
        int recount = 1;
        for(;;) {
            try {
                System.out.println(recount);
                urlObj = new URL(url);
                con = (HttpURLConnection) urlObj.openConnection();
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setInstanceFollowRedirects(false);
                // The instance setting wins for this connection, so redirects are not followed
                // here; the static call affects only the default for later connections.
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
                // throws here and leads to another attempt.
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
    
    public void rebootSys(String host, List<SystemCredential> systemCredentialList) throws Exception
    {
    	SystemCredential sc = null;
		String absurl = null;

		sc = checkProtocal(currentProtocal + host, systemCredentialList);
    	
        host += ":" + sc.getPort();
    	absurl = currentProtocal + host;
    	
        // The reset request is sent only if this login returns without throwing.
        this.login( absurl + loginUrl, "passwd=" + sc.findPasswordEncode() + "&post_url=%2Fcgi%2Fdevice");
		this.reboot( absurl + rebootUrl, null, null);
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
                // The device's error page holds a Continue button. The lowercased text between <b>
                // and <br> is logged and thrown, e.g. <b>not allowed<br> yields "not allowed".
                if(line.indexOf("<input type=submit value='continue'>") >= 0)
                {
                    line = line.substring(line.indexOf("<b>") + "<b>".length());
                    line = line.substring(0, line.indexOf("<br>"));
                    log.error("reboot error info with Smi2 : " + line);
                    throw new Exception(line);
                }
            }
        } catch (IOException ex){
            throw ex;
        } catch (Exception ex){
            throw ex;
        }
		// Nothing is collected, so the map is always empty.
		return map;
	}
}
