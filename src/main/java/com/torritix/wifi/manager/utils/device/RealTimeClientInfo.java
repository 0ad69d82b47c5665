/*
 * Fetches one client's real-time session values from a device on a background thread and copies
 * them into a map supplied by the caller. The constructor checks that keys and fields are non-null
 * and of equal length, then starts the fetch. Callers poll havFinished, which turns true once the
 * thread ends, whether or not any values arrived.
 */
package com.torritix.wifi.manager.utils.device;

import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.business.pm.RealTimePMService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class RealTimeClientInfo {

	private static final Logger log = Logger.getLogger(RealTimeClientInfo.class);
	private Map<String, Object> mapVaue;

	private String[] keys;

	private String[] fields;

	private Long nodeId;

	private String clientMac;

	/**
	 * Volatile so that a poll from another thread sees the worker's final write.
	 */
	private volatile boolean haveGet = false;

	public RealTimeClientInfo(Map<String, Object> mapVaue, Long nodeId, String clientMac, String[] keys,
			String[] fields) {
		this.nodeId = nodeId;
		this.mapVaue = mapVaue;
		this.clientMac = clientMac;
		this.keys = keys;
		this.fields = fields;
		haveGet = false;

		if (fields != null && keys != null && fields.length == keys.length) {

		} else {
			// Thrown before any thread starts, so a rejected call leaves mapVaue untouched.
			throw new WiFiRuntimeException(ErrorCode.ERROR_REALTIME_Device_Info_paramsError);
		}

		getClientInfo();

	}

	public boolean havFinished() {
		return haveGet;
	}

	@SuppressWarnings("unchecked")
	private void getClientInfo() {

		Thread thread = new Thread() {

			public void run() {
				try {

					Map params = new HashMap<>();
					params.put(PMCollectCMD.CLIENT_MAC, clientMac);
					Map<String, Object> values = RealTimePMService.getRealTimePM(nodeId, "client_session", null, params);
					int i = 0;
					if (values != null) {
						// copy each key's value into the field at the same index
						for (String key : keys) {
							if (values.get(key) != null) {
								mapVaue.put(fields[i], values.get(key).toString());
							}

							// i advances even for missing keys so that fields stay aligned with
							// keys. For example, with keys {rssi, rate}, fields {signal, speed}
							// and only rate=54 returned, the map gets speed="54".
							i++;
						}
					} else {
						log.error("nodeId=" + nodeId + ";clientMac=" + clientMac + " get error!");
					}

				} catch (Throwable e) {
					log.error(ErrorCode.ERROR_REALTIME_Device_Info);
					log.error("nodeId=" + nodeId + ";clientMac=" + clientMac);
					log.error(e);
				}

				haveGet = true;
			}

		};

		thread.start();

	}

}
