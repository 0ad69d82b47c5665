package com.torritix.wifi.manager.business.service.license;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.persistent.eo.adminconfig.SystemLicense;

import org.apache.log4j.Logger;

/**
 * Holds the effective licence: the sum of every registered licence whose secret checks out, as
 * AdminConfigService.refreshEffectiveLicense computes it. HHNEConnection reads its device limit.
 */
public class LicenseControllerManager {

	private static final Logger log = Logger.getLogger(LicenseControllerManager.class);

	private static LicenseControllerManager instance = null;

	/**
	 * Null until refreshEffectiveLicense or setLicenseInfo sets it.
	 */
	private SystemLicense licenseInfo = null;

	public static synchronized LicenseControllerManager getInstance() {
		if (instance == null) {
			instance = new LicenseControllerManager();
		}
		return instance;
	}

	/**
	 * Recomputes the effective licence from the database and throws when no valid licence is
	 * registered (its device count is then 0), so the start stops.
	 */
	public void refreshEffectiveLicense() throws Exception {
		AdminConfigService adminConfigService = (AdminConfigService) SpringUtils.getBean("adminConfigService");
		SystemLicense license = adminConfigService.refreshEffectiveLicense();
		// Stored before the check, so an invalid result replaces the previous licence and readers
		// see it even though an exception follows.
		setLicenseInfo(license);
		// A missing count or a count of zero or less is treated the same as no licence.
		if (license == null || license.getMaxCount() == null || license.getMaxCount().intValue() <= 0) {
			throw new Exception("No valid license is registered.");
		}
		log.info("Effective license: " + license.getMaxCount() + " devices.");
	}

	public SystemLicense getLicenseInfo() {
		return licenseInfo;
	}

	public void setLicenseInfo(SystemLicense licenseInfo) {
		this.licenseInfo = licenseInfo;
	}
}
