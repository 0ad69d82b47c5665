package com.torritix.wifi.manager.adapter.impl.netgear;

import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Live traffic of a controller (monitor ac_traffic): the byte and packet counters of the
 * controller's wireless clients, as its client command reads them, added up. Byte counters come
 * in thousands of bytes, as the client command gives them.
 */
public abstract class WcAcTraffic extends WcNetgearColllect {
	private static Logger log = Logger.getLogger(WcAcTraffic.class);

	public static final String acTrafficAttrs[] = { "rx_bytes", "tx_bytes", "rx_packets", "tx_packets" };

	public WcAcTraffic(NodeInfo node) {
		super(node);
	}

	/**
	 * The controller's clients as its own client command collects them.
	 */
	protected abstract List<Map> getClients();

	@Override
	public Object collect() {
		List<Map> clients = getClients();
		if (clients == null) {
			return null;
		}
		Map<String, Object> traffic = new HashMap<String, Object>();
		for (String attr : acTrafficAttrs) {
			BigDecimal total = BigDecimal.ZERO;
			for (Map client : clients) {
				Object value = client.get(attr);
				// A missing or blank value adds nothing. A non-numeric value is logged and left
				// out, and the remaining clients still count.
				if (value == null || "".equals(value.toString().trim())) {
					continue;
				}
				try {
					total = total.add(new BigDecimal(value.toString().trim()));
				} catch (NumberFormatException ex) {
					log.error("Not a number: " + attr + "=" + value);
				}
			}
			// Each total is rounded half-up to two places and stored as a double. An empty client
			// list gives 0.0 for all four counters.
			traffic.put(attr, total.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
		}
		return traffic;
	}

	@Override
	public Object getByIndex(Map queryParams, List<String> keys) {
		return collect();
	}
}
