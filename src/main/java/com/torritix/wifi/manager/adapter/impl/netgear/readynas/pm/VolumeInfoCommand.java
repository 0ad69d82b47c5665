/*
 * Reads one row per volume over SNMP and adds two derived values to each row: volumeUseSize, which
 * is size minus free space, and volume_used, which is the used percentage. Both are rounded to two
 * places. A missing table or any exception gives null, and the session is released in the finally
 * block.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readynas.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class VolumeInfoCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(VolumeInfoCommand.class);

	/**
	 * attrs[i] names the value from oids[i], so both arrays must stay aligned.
	 */
	public static String[] attrs = { "volumeNumber", "volumeName", "radioLevel",
			"volumeStatus", "volumeSize", "volumeFreeSize" };

	public static OID[] oids = {
			new OID("1.3.6.1.4.1.4526.22.7.1.1"),
			new OID("1.3.6.1.4.1.4526.22.7.1.2"),
			new OID("1.3.6.1.4.1.4526.22.7.1.3"),
			new OID("1.3.6.1.4.1.4526.22.7.1.4"),
			new OID("1.3.6.1.4.1.4526.22.7.1.5"),
			new OID("1.3.6.1.4.1.4526.22.7.1.6")};

	public VolumeInfoCommand(NodeInfo node) {
		super(node);

	}

	@Override
	public List<Map> collect() {
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);

            List<Map> list = snmpAdapter.getTable(attrs, oids);
			if (list == null){
				return null;
			}
            if(list!=null){
            	for(Map res:list){
            		 // A missing size or free value throws, and the catch then returns null for
            		 // the whole table.
            		 BigDecimal volumeSize = new BigDecimal(res.get("volumeSize").toString());
                     BigDecimal freeSize = new BigDecimal(res.get("volumeFreeSize").toString());
                     // For example, a size of 500 with 125 free gives 375.0.
                     res.put("volumeUseSize", volumeSize.subtract(freeSize).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                     // The check skips division by zero, so a zero-size row keeps volumeUseSize
                     // but has no volume_used.
                     if(volumeSize.doubleValue()>0){
                     	// With 375 used out of 500, this gives 375 * 100 / 500 = 75.0.
                     	res.put("volume_used", new BigDecimal(volumeSize.subtract(freeSize).doubleValue()*100/volumeSize.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                     
                     }
            	}
            }
           
            return list;
		} catch (Throwable e) {
			log.error(e);
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}

	/**
	 * The arguments are ignored; every volume row is returned.
	 */
	public Object getByIndex(Map indexes, List<String> selectKeys) {
		return collect();
	}
}
