/*
 * Logs into an smi2 switch over HTTP and logs out again, which shows whether a credential is
 * accepted. login picks a credential with checkProtocal and builds the base URL from the protocol
 * prefix, the host and that credential's port. It then calls the inherited login and logout with
 * the paths set in the constructor. createUrl opens each connection with retries, and checkResonse
 * turns the device's error page into an exception.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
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

public class LG_Action_Common extends CommonLoginAction
{
    public LG_Action_Common(){
        loginUrl = "/cgi/device";
        logoutUrl = "/cgi/logout";
    }

    /**
     * Retries the whole open, send and read sequence. recount starts at 1 and the loop gives up
     * when recount equals retryCount, so a retryCount of 3 gives three attempts, with a pause of
     * retrySleep_Time before the second and the third; the last failure is rethrown.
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
                // Redirects are not followed for this connection; the static call only changes the
                // default for connections opened later.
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
                
                // Opening the input stream sends the request and reads the status; an error status
                // throws here and so triggers a retry.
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
    
    public void login(String host, List<SystemCredential> systemCredentialList) throws Exception
    {
    	SystemCredential sc = null;
		String absurl = null;

		sc = checkProtocal(currentProtocal + host, systemCredentialList);
    	
        host += ":" + sc.getPort();
    	absurl = currentProtocal + host;
    	
        // post_url carries the percent-encoded device path, the same path as loginUrl.
        this.login( absurl + loginUrl, "passwd=" + sc.findPasswordEncode() + "&post_url=%2Fcgi%2Fdevice");
		this.logout( absurl + logoutUrl, null);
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
                // The device's error page carries a Continue button. The lowercased text between
                // <b> and <br> becomes the exception message, e.g. <b>bad login<br> gives "bad
                // login".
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
		// No values are parsed, so the returned map is always empty.
		return map;
	}
}
