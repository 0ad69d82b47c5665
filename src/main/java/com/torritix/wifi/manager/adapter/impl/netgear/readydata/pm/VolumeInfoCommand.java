/*
 * Lists a node's volumes over SNMP, reusing attrs and oids from the readynas VolumeInfoCommand
 * class. It adds a used size and a used percentage to each row. getByIndex ignores its arguments
 * and returns the full list.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readydata.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class VolumeInfoCommand extends PMCollectCMD {

    private static Logger log = Logger.getLogger(VolumeInfoCommand.class);

    public VolumeInfoCommand(NodeInfo node) {
        super(node);
    }

    @Override
    public List<Map> collect() {
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);

            // The borrowed attrs must include volumeSize and volumeFreeSize, because every row is
            // read by those names below.
            List<Map> list = snmpAdapter
                    .getTable(com.torritix.wifi.manager.adapter.impl.netgear.readynas.pm.VolumeInfoCommand.attrs,
                            com.torritix.wifi.manager.adapter.impl.netgear.readynas.pm.VolumeInfoCommand.oids);

            if (list == null) {
                return null;
            }

            if (list != null) {
                // Rows are changed in place and the same list is returned.
                for (Map res : list) {
                    BigDecimal volumeSize = new BigDecimal(res.get("volumeSize").toString());
                    BigDecimal freeSize = new BigDecimal(res.get("volumeFreeSize").toString());
                    // volumeUseSize is size minus free, rounded half-up to two decimals, and is
                    // added to every row, including zero-size volumes.
                    res.put("volumeUseSize",
                            volumeSize.subtract(freeSize).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());

                    // volume_used is set only when the size is positive, which avoids dividing by
                    // zero. For example, size 200 with 50 free gives volumeUseSize 150.0 and
                    // volume_used 75.0.
                    if (volumeSize.doubleValue() > 0) {
                        res.put("volume_used",
                                new BigDecimal(100 * volumeSize.subtract(freeSize).doubleValue()
                                        / volumeSize.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP)
                                        .doubleValue());
                    }
                }
            }

            return list;
        } catch (Throwable e) {
            log.error(e);
            return null;
        } finally {
            if (snmpAdapter != null) {
                snmpAdapter.releaseSession();
            }
        }
    }

    public Object getByIndex(Map indexes, List<String> selectKeys) {
        return collect();
    }
}
