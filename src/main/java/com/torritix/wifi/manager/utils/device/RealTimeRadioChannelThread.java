/*
 * Looks up radio channels for several AP radios concurrently: each putNewTask call returns at
 * once, and its thread stores the channel in a synchronized map exposed by getChannelMap.
 */
package com.torritix.wifi.manager.utils.device;

import com.torritix.wifi.manager.business.pm.RealTimePMService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class RealTimeRadioChannelThread {

	private static final Logger log = Logger.getLogger(RealTimeRadioChannelThread.class);
	private Map<String, String> _mapVaue;
	private String split = "_";

	public Map<String, String> getChannelMap() {
		return _mapVaue;
	}

	public RealTimeRadioChannelThread() {
		_mapVaue= Collections.synchronizedMap(new HashMap<String, String>());
	}

	public void putNewTask(Long nodeId, String radio, String radioIndex) {
		Thread memorThread = new Thread() {
			@Override
			public void run() {

				// The key joins node id and radio name with an underscore, e.g. node 12 with radio
				// r1 gives 12_r1.
				String key = nodeId + split + radio;

				try {
					Map<String, String> mapChannel = RealTimePMService.getAPRadio(nodeId, radioIndex);
					if (mapChannel != null && mapChannel.get("radio_channel") != null) {
						_mapVaue.put(key, mapChannel.get("radio_channel").toString());
						return;
					}
				} catch (Throwable e) {
					log.error(e);
				}
				// A null is stored when the lookup fails or has no radio_channel, so a key's
				// presence marks its task as done.
				_mapVaue.put(key, null);
			}
		};
		memorThread.start();
	}

}
