/*
 * Reads the device's TFTP transfer status object with one SNMP GET and returns its value from
 * getAll(), or null when the GET yields no map. The OID is the same one ConfigBackupStatusCommand
 * reads, and the other methods return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi7.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class ImageUpradeStatusCommand extends ConfigCMD{
	private static Logger log = Logger.getLogger(ImageUpradeStatusCommand.class);
	public static String[] attrs = new String[]{"status"};
	private static OID[] oids = new OID[]{new OID("1.3.6.1.4.1.4526.21.6.2.8.0")};
	public ImageUpradeStatusCommand(NodeInfo nodeinfo) {
		super(nodeinfo);
	}
	public Object getAll() throws Exception {
		HHSnmpCmdAdapter snmpAdapter = null;
		// A missing node is reported before any session is opened.
		if(node == null){
			throw new Exception("Device does not exist in system");
		}
		try {
			snmpAdapter = getAdapter(node);
			Map statusInfo = snmpAdapter.get(attrs,oids);
			if(statusInfo == null){
				return null;
			}else{
				return statusInfo.get("status");
			}
		} catch (Exception ex) {
			log.error(ex.getMessage());
			throw ex;
		}finally{
			// Released in finally, so a failed GET does not leave the session open.
			if(snmpAdapter != null ){
				snmpAdapter.releaseSession();
			}
		}
	}
	public Object create(Object networkID) {
		return null;
	}
	public Object delete(Object networkID) {
		return null;
	}
	public Object set(Object parameter) throws Exception{
		return null;
	}
	public Object get(Object networkID) {
		return null;
	}

}
