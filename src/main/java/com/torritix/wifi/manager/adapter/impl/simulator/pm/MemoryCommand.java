/*
 * Simulates one memory-usage sample for a node: collect waits a random delay of under half a
 * second, then returns a new map holding a random memory_used value. getByIndex ignores its index
 * and attribute arguments and just delegates to collect.
 */
package com.torritix.wifi.manager.adapter.impl.simulator.pm;

import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;

public class MemoryCommand extends PMCollectCMD {

    private static Logger log = Logger.getLogger(MemoryCommand.class);

    public static String MEMORY_USED = "memory_used";

    public MemoryCommand(NodeInfo node) {
        super(node);
    }

    @Override
    public Map collect() {
        try {
            // RandomUtils.nextInt(500) gives 0 to 499 ms; any exception, an interrupt included, is
            // swallowed so the sample is still produced.
            Thread.sleep(RandomUtils.nextInt(500));
        } catch (Exception ex) {

        }

        String ip = node.getIpAddress();
        Map m = new HashMap();
        // nextInt(66) yields 0 to 65, so the stored Long ranges from 8 to 73.
        m.put("memory_used", new Long((long)(new Random().nextInt(66) + 8)));
        return m;
    }

    public Object getByIndex(Map indexes, List<String> attrs) {
        return collect();
    }
}
