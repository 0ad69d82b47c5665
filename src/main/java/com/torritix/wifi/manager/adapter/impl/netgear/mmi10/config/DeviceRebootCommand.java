/*
 * Reboots a device through its command line, trying SSH first and telnet only when the SSH login
 * fails. After login the session switches to enable mode with the stored enable password and then
 * reboots. The static tables pair the "reset" attribute with an SNMP OID and an integer type.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.config;

import com.torritix.wifi.manager.adapter.impl.netgear.mmi10.cli.CLISession;
import com.torritix.wifi.manager.adapter.impl.netgear.mmi10.cli.SSHSession;
import com.torritix.wifi.manager.adapter.mo.TelnetCredential;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class DeviceRebootCommand  extends ConfigCMD{
	private static Logger log = Logger.getLogger(DeviceRebootCommand.class);
	public static String[] attrs  = new String[]{		
		"reset"
	};
	
	private static OID[] oids = new OID[]{ 
		new OID("1.3.6.1.4.1.4526.10.1.3.10")
		
		};
	private static Map<String, OID> networkOIDMapping;

	static {
		networkOIDMapping = new HashMap<String, OID>();
		for(int i=0; i<attrs.length; i++){
			networkOIDMapping.put(attrs[i], oids[i]);
			
		}
	}	

	private static Map<String, Integer> mibTypeMapping;
	

	static {
		mibTypeMapping = new HashMap<String, Integer>();
		mibTypeMapping.put("reset", SnmpCommandUtil.TYPE_INTEGER);
	}
	
	public DeviceRebootCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Object getAll() {
		return null;
	}

	@Override
	public Object create(Object parameter) {
		return null;
	}

	@Override
	public Object delete(Object networkID) {
		return null;
	}
	
	
	
	public Object set(Object parameter) throws Exception{
		TelnetCredential credential = getTelnetCredential(node);
		String user = credential.getUser();
		String pwd = credential.getPassword();
		// With no stored credentials, the user defaults to "admin" and the password to an empty
		// string.
		if(user == null){
			user = "admin";
		}
		if(pwd == null){
			pwd = "";
		}
		
		SSHSession sshSession = new SSHSession(node.getIpAddress(), credential.getPort(),
				credential.getTimeout() * 1000);
		
		// Set as soon as SSH login succeeds, so an enable or reboot error over SSH is ignored and
		// telnet is not tried.
		boolean result = false;
		try {
			sshSession.login(user, pwd);
			result = true;
		} catch (Exception ex) {
		}
		
		if (result) {
			try {
				sshSession.enable(credential.getEnablePassword());
				sshSession.reboot();
			} catch (Exception ex) {
			}

		}
		if(sshSession != null){
			try {
				// Close errors are ignored so they cannot hide the outcome.
				sshSession.closeSession();
			}
			catch (Exception ex) {
				// do nothing
			}
		}

		if (result) {
			return null;
		}
		// On the telnet path, any login, enable or reboot error reaches the caller after the
		// session is logged out and closed.
		CLISession session = new CLISession(node.getIpAddress(), credential.getPort(),
				credential.getTimeout() * 1000);
		try {
			session.login(user, pwd);
			session.enable(credential.getEnablePassword());
			session.reboot();
		} catch (Exception ex) {
			throw ex;
		} finally {
			try {
				session.logout();
				session.closeSession();
			} catch (Exception e) {
			}
		}
		
		
		return null;
	}

	@Override
	public Object get(Object parameter) {
		return null;
	}
}
