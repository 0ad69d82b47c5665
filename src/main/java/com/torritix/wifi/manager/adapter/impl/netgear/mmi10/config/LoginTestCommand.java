/*
 * Tests a stored Telnet-type credential by logging in to the device. It tries SSH on port 22 first
 * and falls back to a CLI session on the credential's own port. Only set does any work; every
 * session it opens is logged out and closed whatever the outcome.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.config;

import com.torritix.wifi.manager.adapter.impl.netgear.mmi10.cli.CLISession;
import com.torritix.wifi.manager.adapter.impl.netgear.mmi10.cli.SSHSession;
import com.torritix.wifi.manager.adapter.mo.TelnetCredential;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import org.apache.log4j.Logger;

public class LoginTestCommand extends ConfigCMD{

	private static Logger log = Logger.getLogger(LoginTestCommand.class);
	
	public LoginTestCommand(NodeInfo node) {
		super(node);
	}

	//tries an SSH login first, then falls back to the CLI session; returns 1 on success, 0 otherwise
	public Object set(Object systemCredential) throws Exception {
		// Anything other than a SystemCredential, or one that is not Telnet-type, counts as a
		// failed login (0) without contacting the device.
		if(systemCredential==null || !(systemCredential instanceof SystemCredential)) return 0;
		if(!((SystemCredential)systemCredential).isTelnetCredential()) return 0;
		TelnetCredential credential = TelnetCredential.getCredential((SystemCredential)systemCredential);

		String user = credential.getUser();
		String pwd = credential.getPassword();
		credential.getEnablePassword();

		// The credential timeout is multiplied by 1000, so a value of 5 becomes 5000 for the
		// session.
		SSHSession sshSession = new SSHSession(node.getIpAddress(), 22, credential.getTimeout()*1000);
		try{
			sshSession.login(user, pwd);
		}catch(Exception e){
			//try close session session
			try{
				sshSession.logout();
				sshSession.closeSession();
			}catch(Exception ex){
			}
			// Reached only when the SSH login throws; the result then depends entirely on this CLI
			// login.
			CLISession session = new CLISession(node.getIpAddress(), credential.getPort(),credential.getTimeout()*1000);
			try{
				session.login(user, pwd);
				return 1; //cli login successfully
			}catch(Exception ex){
				return 0;
			}finally{
				//try close session session
				try{
					session.logout();
					session.closeSession();
				}catch(Exception ex){
				}
			}
		}catch(Throwable t){
			//try close session session
			try{
				sshSession.logout();
				sshSession.closeSession();
			}catch(Exception ex){
			}
			throw t;
		}
		//try close session session
		try{
			sshSession.logout();
			sshSession.closeSession();
		}catch(Exception ex){
		}
		return 1; //ssh login successfully
	}

	@Override
	public Object get(Object parameter) {
		return null;
	}

	@Override
	public Object getAll() throws Exception {
		return null;
	}

	@Override
	public Object create(Object parameter) throws Exception {
		return null;
	}

	@Override
	public Object delete(Object parameter) throws Exception {
		return null;
	}
	
	

}
