/*
 * Checks a credential by logging into the device's platform.cgi and logging straight out, so login
 * returning without an exception means the device accepted it. The constructor sets the login and
 * logout paths that login builds its URLs from. checkResonse reads a response page line by line
 * and throws when an error row reports an invalid username or password.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs318g.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LG_Action_Common extends CommonLoginAction {
	
	public LG_Action_Common(){
		super();
		
		this.loginUrl = "/platform.cgi"; 
		this.logoutUrl = "/index.htm";
	}
	
	public void login(String systemip, List<SystemCredential> systemCredentials) throws Exception{
		
		SystemCredential _current_systemCredential = checkProtocal(currentProtocal+systemip,systemCredentials);
		systemip = systemip+":"+_current_systemCredential.getPort();
		
		String loginoutUrlParam = null; 
			// The form body puts the user name in web0x120010, the encoded password in web0x120011
			// and LOCALDOMAIN in web0x120019.
			loginoutUrlParam = "web0x120010="+_current_systemCredential.getUserName()+"&web0x120011="+_current_systemCredential.findPasswordEncode()+"&web0x120019=LOCALDOMAIN&umi.loginAuth=Login";
			
		// The returned session ID is what logout needs to end this same session.
		String sessionID = this.login(currentProtocal+systemip+loginUrl, loginoutUrlParam, currentProtocal+systemip+loginUrl, "umi.loginLogout=Cancel");
		logout(currentProtocal+systemip+logoutUrl, sessionID);
		
		return;
		
	}


	/**
	 * Scans the response page and throws when it reports an invalid username or password.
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

				// A flag set while reading one line means this line holds the message, and only
				// the text before "</td>" is checked.
				if(errors)
				{
					String msg = s.substring(0, s.indexOf("</td>"));
					// An error row that does not match the phrase is dropped silently.
					if(msg.indexOf("invalid username or password") >= 0 )
					{
						throw new Exception(msg);
					}
					errors = false;
				}
				
				// Setting the flag makes the next line be read as the error text.
				if(s.indexOf("<tr><td class=\"error\">") >= 0)
					errors = true;
				
				if(s.indexOf("class=\"error2\"><label class=\"error1\">") >= 0){
					
					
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

	

}
