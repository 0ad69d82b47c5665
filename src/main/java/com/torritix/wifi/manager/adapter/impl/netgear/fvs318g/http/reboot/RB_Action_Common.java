/*
 * Reboots the device. rebootSys logs into platform.cgi with the credential chosen for the current
 * protocol, then posts the restart form to the same path under that session. checkResonse turns an
 * invalid-login error row, or a "user has already logged in" notice, into an exception; the notice
 * carries Exception_loginMultipleMessage. multipleLoginAutoLogout acts only on an exception with
 * exactly that message and sends one request to the given logout URL.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs318g.http.reboot;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class RB_Action_Common extends CommonRebootAction {
	
	/**
	 * The message is compared ignoring case, and nothing happens when the logout URL is empty; any
	 * failure of the logout request is swallowed, so this method never throws it.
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
	
	public RB_Action_Common(){
		super();
		
		this.loginUrl = "/platform.cgi"; 
		this.rebootUrl = "/platform.cgi";
	}


	public void rebootSys(String systemip, List<SystemCredential> systemCredentials) throws Exception{
		
		// The credential's port is appended, so every URL below targets host:port.
		SystemCredential _current_systemCredential = checkProtocal(currentProtocal+systemip,systemCredentials);
		systemip = systemip+":"+_current_systemCredential.getPort();		
		
		String loginoutUrlParam = null; 
		// This is the same login form body the login action sends: user name in web0x120010,
		// encoded password in web0x120011.
		loginoutUrlParam = "web0x120010="+_current_systemCredential.getUserName()+"&web0x120011="+_current_systemCredential.findPasswordEncode()+"&web0x120019=LOCALDOMAIN&umi.loginAuth=Login";
		
		String sessionID = this.login(currentProtocal+systemip+loginUrl,loginoutUrlParam, currentProtocal+systemip+loginUrl, "umi.loginLogout=Cancel");
		// The restart is posted as the umi.restartWrap.x and umi.restartWrap.y fields with the
		// login session; no logout follows.
		reboot(currentProtocal+systemip+rebootUrl,"umi.restartWrap.x=27&umi.restartWrap.y=10",sessionID);
		
		return;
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

				// The line after an error cell holds the message, cut at "</td>".
				if(errors)
				{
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
					
					// The shared multiple-login message is thrown here so that
					// multipleLoginAutoLogout can recognise it by equality.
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

}
