/*
 * Reads the device temperature over SNMP and returns it as a Double under "temperature". Simulated
 * nodes get a random value and no SNMP call. SNMP failures, a null reply or a value that does not
 * parse are logged where caught and give null. The adapter session is released in finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class DeviceTemperatureCommand extends PMCollectCMD{

	private static Logger log = Logger.getLogger(DeviceTemperatureCommand.class);
	
	public static String[] attrs = {"temperature"};
	
	private static OID[] oids = {new OID(
	"1.3.6.1.4.1.4526.10.43.1.8.1.5.1.0")};
	
	public DeviceTemperatureCommand(NodeInfo node) {
		super(node);
	}
	

	@Override
	public Map collect(){
		if(node.isSimulator()){
			Map m = new HashMap();
			// nextInt(66) gives 0 to 65, so the simulated temperature lies between 8 and 73
			// inclusive.
			m.put("temperature", new Long(new Random().nextInt(66) + 8));
			return m;
		}
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try{
			snmpAdapter = ConfigCMD.getAdapter(node);
			Map m=snmpAdapter.get(attrs, oids) ;
            if(m==null) return null;
            try{
            	// The raw SNMP value is parsed from its string form, so "41" becomes 41.0. A
            	// missing key throws on toString and falls into the catch below.
            	m.put("temperature", Double.valueOf(m.get("temperature").toString()));
            }catch(Exception ex){
                log.error("Invalid value:"+m.get("temperature"));
                return null;
            }
            return m;
		}catch(Exception e){
			log.error(e);
			return null;
		}finally{
			if(snmpAdapter != null)
				snmpAdapter.releaseSession();			
		}
	}	
	
	public Object getByIndex(Map indexes, List<String> attrs)   {
		return this.collect();
	}
	
}
