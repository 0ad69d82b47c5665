/*
 * Sums size and free space over every volume row read over SNMP and returns one map with the used
 * percentage and the total and used space. The totals are multiplied by 1024 and rounded to two
 * places. The result is null when the table is missing, when the total size is zero, or when any
 * error occurs.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readynas.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class StorageDiskCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(StorageDiskCommand.class);

	/**
	 * attrs[i] names the value from oids[i]; both arrays are public and static, so every instance
	 * shares them.
	 */
	public static String[] attrs = { "source", "volumeSize", "freeSize" };

	public static OID[] oids = {
			new OID("1.3.6.1.4.1.4526.22.7.1.2"),
			new OID("1.3.6.1.4.1.4526.22.7.1.5"),
			new OID("1.3.6.1.4.1.4526.22.7.1.6") };

	public StorageDiskCommand(NodeInfo node) {
		super(node);

	}

	@Override
	public Map collect() {
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);

            List<Map> list = snmpAdapter.getTable(attrs, oids);
			if (list == null){
				return null;
			}

			BigDecimal totalDisk = new BigDecimal(0);

			BigDecimal usedDisk = new BigDecimal(0);

			for (Map volume : list) {
				// A missing size or free value throws here; the Throwable catch then turns it into
				// a null result.
				String volumeSize = volume.get("volumeSize").toString();
				String volumeFreeSize = volume.get("freeSize").toString();
				totalDisk = totalDisk.add(new BigDecimal(volumeSize));

				
				// The used space of a volume is its size minus its free space.
				usedDisk = usedDisk.add(new BigDecimal(volumeSize).subtract(
						new BigDecimal(volumeFreeSize)));
			}
			// This guard avoids dividing by zero; an empty table leaves the total at 0 and gives
			// null.
			if (totalDisk.doubleValue() > 0) {
				Map used = new HashMap();
				// For example, a total of 1000 with 250 used gives 25.0.
				Double usedP = new BigDecimal(usedDisk.doubleValue() * 100
						/ totalDisk.doubleValue()).setScale(2,
						BigDecimal.ROUND_HALF_UP).doubleValue();
				used.put("disk_used", usedP);
				// For example, a total of 1000 becomes 1024000.00.
				used.put("total_space", new BigDecimal(totalDisk.doubleValue() * 1024).setScale(2,
						BigDecimal.ROUND_HALF_UP));
				
				used.put("used_space", new BigDecimal(usedDisk.doubleValue() * 1024).setScale(2,
						BigDecimal.ROUND_HALF_UP));
				return used;
			}
		} catch (Throwable e) {
            e.printStackTrace();
			log.error(e);
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}

	/**
	 * The arguments are ignored; the result is always the node-wide summary.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}
}
