/*
 * Raises an sFlow-changed status alert for a node and interface index through ActiveAlertService
 * and logs any failure. The instance is a lazily created singleton behind a synchronized getter.
 */
package com.torritix.wifi.manager.business.fault;

import org.apache.log4j.Logger;

public class SflowSettingValidateService {

	private static final Logger log = Logger
			.getLogger(SflowSettingValidateService.class);

	/** The service. */
	private static SflowSettingValidateService instance = null;

	public static synchronized SflowSettingValidateService getInstance() {
		if (instance == null) {
			instance = new SflowSettingValidateService();
		}
		return instance;
	}

	/**
	 * Each call takes the generate branch. For example, interface index 3 produces source "2:3",
	 * which is read as type "2" and key "3".
	 */
	public void checksFlowChanged(Long nodeID, int interfaceIndex) {
		boolean sFlowChanged = true;
		if (sFlowChanged) {
			try {
				ActiveAlertService.generateStatusAlert(nodeID,
						"sFlow_Changed", "2:" + interfaceIndex, "");
			} catch (Exception ex) {
				log.error(ex);
			}
		} else {
			try {
				ActiveAlertService.clearStatusAlert(nodeID, "sFlow_Changed",
						"2:" + interfaceIndex, "");
			} catch (Exception ex) {
				log.error(ex);
			}
		}
	}

}
