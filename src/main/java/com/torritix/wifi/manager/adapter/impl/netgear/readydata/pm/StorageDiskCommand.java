/*
 * Computes node-wide disk usage over SNMP by summing the size and free-size columns of a volume
 * table. It returns one map with the used percentage, the total space and the used space.
 * getByIndex ignores its arguments and returns the same aggregate.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readydata.pm;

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
     * Names pair by position with oids; "source" is fetched but does not enter the totals.
     */
    private String[] attrs = {"source", "volumeSize", "freeSize"};
    private OID[] oids = {
        new OID("1.3.6.1.4.1.4526.22.7.1.2"),
        new OID("1.3.6.1.4.1.4526.22.7.1.5"),
        new OID("1.3.6.1.4.1.4526.22.7.1.6")
    };

    public StorageDiskCommand(NodeInfo node) {
        super(node);
    }

    @Override
    public Map collect() {

        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);

            List<Map> list = snmpAdapter.getTable(attrs, oids);
            if (list == null) {
                return null;
            }
            // Totals are kept in BigDecimal; used space for each volume is its size minus its free
            // size.
            BigDecimal totalDisk = new BigDecimal(0);
            BigDecimal usedDisk = new BigDecimal(0);
            for (Map volume : list) {
                // A row without a size or free-size value throws here, and the catch below turns
                // the whole result into null.
                String volumeSize = volume.get(attrs[1]).toString();
                String volumeFreeSize = volume.get(attrs[2]).toString();
                totalDisk = totalDisk.add(new BigDecimal(volumeSize));
                usedDisk = usedDisk.add(new BigDecimal(volumeSize).subtract(new BigDecimal(volumeFreeSize)));
            }

            // A zero total, from an empty table or all-zero sizes, returns null and avoids
            // dividing by zero.
            if (totalDisk.doubleValue() > 0) {
                Map used = new HashMap();

                // Example: volumes of size 100 and 50 with 30 and 20 free give a total of 150 and
                // a used amount of 100. disk_used is then 66.67, total_space 153600.00 and
                // used_space 102400.00, since both spaces are multiplied by 1024 and rounded
                // half-up to two decimals.
                Double usedP =
                        new BigDecimal(100 * usedDisk.doubleValue() / totalDisk.doubleValue()).setScale(2,
                                BigDecimal.ROUND_HALF_UP).doubleValue();
                used.put("disk_used", usedP);
                used.put("total_space", new BigDecimal(
                        1024 * totalDisk.doubleValue()).setScale(2,
                                BigDecimal.ROUND_HALF_UP));
                used.put("used_space", new BigDecimal(
                        1024 * usedDisk.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP));

                return used;
            }

            return null;
        } catch (Throwable e) {
            e.printStackTrace();
            log.error(e);
            return null;
        } finally {
            if (snmpAdapter != null) {
                snmpAdapter.releaseSession();
            }
        }
    }

    public Object getByIndex(Map indexes, List<String> attrs) {
        return collect();
    }
}
