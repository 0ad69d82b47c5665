package com.torritix.wifi.manager.business.sflow;

import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentTraffic;

import org.apache.log4j.Logger;

/**
 * Keeps the sFlow receiver settings (the config_agent_traffic row) that SFlowReceiver binds to and
 * the sFlow adapters push to devices. Settings the row lacks, or a missing row, take the defaults:
 * port 6343, this server's address, sampling rate 1024, header size 128.
 */
public class SFlowCache {

	private static final Logger log = Logger.getLogger(SFlowCache.class);

	private static final int DEFAULT_PORT = 6343;
	private static final int DEFAULT_SAMPLE_RATE = 1024;
	private static final int DEFAULT_HEADER_SIZE = 128;

	private static SFlowCache instance = null;

	private ConfigAgentTraffic rcvrConfig = null;

	public static synchronized SFlowCache getInstance() {
		if (instance == null) {
			instance = new SFlowCache();
			// Loaded inside the synchronized block, so the first caller never sees a null config.
			instance.loadConfigAgentTraffic();
		}
		return instance;
	}

	/**
	 * Never null.
	 */
	public ConfigAgentTraffic getRcvrConfig() {
		return rcvrConfig;
	}

	/**
	 * Reloads the settings after they were edited and moves the receiver to the new port.
	 */
	public void refreshConfigAgentTraffic() {
		loadConfigAgentTraffic();
		try {
			// Called after loading, so the receiver's new thread, which reads the port from this
			// cache, sees the new value. If no receiver exists yet, getInstance starts one.
			SFlowReceiver.getInstance().changeReceiverSetting(rcvrConfig.getTrafficPort(), rcvrConfig.getTrafficIp());
		} catch (Exception ex) {
			log.error(ex);
		}
	}

	private synchronized void loadConfigAgentTraffic() {
		ConfigAgentTraffic row = null;
		try {
			row = ((AdminConfigService) SpringUtils.getBean("adminConfigService")).getUserSystemAgentTraffic();
		} catch (Exception ex) {
			// A failed lookup is treated like a missing row, so every setting falls back to its
			// default.
			log.error(ex);
		}
		if (row == null) {
			row = new ConfigAgentTraffic();
		}
		// a copy, so the defaults never reach a row still attached to a Hibernate session
		ConfigAgentTraffic config = new ConfigAgentTraffic(row.getAgentId(), row.getTenantId(), row.getDayType(),
				row.getTrafficIp(), row.getTrafficPort(), row.getSampleRate(), row.getHeaderSize());
		if (config.getTrafficPort() == null) {
			config.setTrafficPort(DEFAULT_PORT);
		}
		if (config.getTrafficIp() == null) {
			config.setTrafficIp(ServerProperty.getInstance().getServerIP());
		}
		if (config.getSampleRate() == null) {
			config.setSampleRate(DEFAULT_SAMPLE_RATE);
		}
		if (config.getHeaderSize() == null) {
			config.setHeaderSize(DEFAULT_HEADER_SIZE);
		}
		// Assigned only after all defaults are filled in, so readers never see a half-defaulted
		// config.
		rcvrConfig = config;
	}
}
