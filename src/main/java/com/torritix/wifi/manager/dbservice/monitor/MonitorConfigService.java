/*
 * Updates, enables and disables performance-monitoring configurations, keeping the database and
 * the running collectors in step. Each change is written through MonitorConfigDao first. It is
 * then pushed to the PMConfigService and PMCollectManager singletons, so the in-memory collection
 * settings follow what was saved. The session user from ContextContainer is recorded on updates.
 * Neither updateMonitorConfig nor disableConfigs will turn off the device_status monitor. Every
 * public method runs in one transaction that rolls back on any exception.
 */
package com.torritix.wifi.manager.dbservice.monitor;

import com.torritix.wifi.manager.business.pm.PMCollectManager;
import com.torritix.wifi.manager.business.pm.PMConfigService;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.dao.monitor.MonitorConfigDao;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.pm.MonitorConfig;
import com.torritix.wifi.manager.persistent.eo.pm.MonitorDevice;
import com.torritix.wifi.manager.persistent.eo.pm.MonitorParameter;
import com.torritix.wifi.manager.web.ContextContainer;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class, RuntimeException.class })
public class MonitorConfigService {

	@Autowired
	private MonitorConfigDao monitorConfigDao;

	private static final Logger log = Logger
			.getLogger(MonitorConfigService.class);

	public List<MonitorConfig> getAllMonitorConfigs() {
		return monitorConfigDao.findAll();
	}

	public List<MonitorParameter> getMonitorParamsByConfigId(Long configId) {
		return monitorConfigDao
				.findMonitorParasByProperty("configId", configId);
	}

	public List<MonitorParameter> getMonitorParamsByMonitorId(String monitorId) {
		return monitorConfigDao.getMonitorParamsByMonitorId(monitorId);
	}

	public MonitorConfig getByConfigId(Long configId) {
		return monitorConfigDao.findById(configId);
	}

	public MonitorConfig getByMonitorId(String monitorId) {
		// Returns the first config whose monitorId matches; any further matches are ignored.
		return monitorConfigDao.findByProperty("monitorId", monitorId).get(0);
	}

	public void updateMonitorConfig(MonitorConfig monitorConfig) {
		// Both checks run before anything is loaded: device_status must stay enabled, and at least
		// one parameter name must be supplied.
		if (!monitorConfig.getEnable()
				&& monitorConfig.getMonitorId().equals("device_status")) {
			throw new WiFiRuntimeException(
					ErrorCode.MonitorDeviceStatusNoDisable);
		}
		if (StringUtils.isEmpty(monitorConfig.getMonitorParams())) {
			throw new WiFiRuntimeException(
					ErrorCode.Monitor_AddParamsIsNull);
		}
		// Edits go onto the persisted entity rather than the incoming object, so only interval,
		// enable and allFlag are taken from the request, plus the updater and time.
		MonitorConfig config = monitorConfigDao.findById(monitorConfig
				.getConfigId());
		UserInfo user = ContextContainer.getSessionUserInfo();
		config.setUpdateBy(user.getUserName());
		config.setUpdateTime(new Date());
		config.setInterval(monitorConfig.getInterval());
		config.setEnable(monitorConfig.getEnable());
		config.setAllFlag(monitorConfig.getAllFlag());

		Set<MonitorDevice> devices = config.getDevices();
		Set<MonitorDevice> addDevices = new HashSet<MonitorDevice>();
		// With allFlag off, the config targets listed entities, so addEntitys is required. Entries
		// are comma separated: a leading underscore marks a device id and a trailing one a group
		// id. An entry that matches an existing device is moved from devices to addDevices and
		// kept as is; an unmatched one becomes a new MonitorDevice. Example: existing {device 7,
		// group 3} and addEntitys "_7,5_" keep device 7, create group 5, and leave group 3 in
		// devices for deletion.
		if (!config.getAllFlag()) {
			if (StringUtils.isEmpty(monitorConfig.getAddEntitys())) {
				throw new WiFiRuntimeException(
						ErrorCode.Monitor_AddDeviceIsNull);
			}
			String[] entitys = monitorConfig.getAddEntitys().split(",");
			for (String entityId : entitys) {
				MonitorDevice oldDevice = null;
				for (MonitorDevice device : devices) {
					if (entityId.startsWith("_")) {
						String deviceId = entityId.substring(1);
						if (device.getConditionType().intValue() == JobConstants.JobTarget_Condition_DeviceIDs
								&& deviceId.equals(device.getConditionId()
										.toString())) {
							oldDevice = device;
							break;
						}
					} else if (entityId.endsWith("_")) {
						// For "12_" this takes the text before the first underscore, giving "12".
						String groupId = entityId.substring(0, entityId.indexOf("_"));
						if (device.getConditionType().intValue() == JobConstants.JobTarget_Condition_DeviceGroup
								&& groupId.equals(device.getConditionId()
										.toString())) {
							oldDevice = device;
							break;
						}
					}
				}
				if (oldDevice != null) {
					devices.remove(oldDevice);
					addDevices.add(oldDevice);
				} else {
					addDevices.add(getAMonitorDevice(entityId,
							monitorConfig.getConfigId()));
				}
			}
		}

		// Each parameter of this monitor is enabled only if its name appears in monitorParams;
		// paramConfig records name to enabled flag for the PM layer.
		List<MonitorParameter> listPrameter = this
				.getMonitorParamsByMonitorId(monitorConfig.getMonitorId());
		String[] params = monitorConfig.getMonitorParams().split(",");
		Map<String, Boolean> paramConfig = new HashMap<String, Boolean>();
		for (MonitorParameter parameter : listPrameter) {
			parameter.setParameterEnable(false);
			for (String paramId : params) {
				if (paramId.equals(parameter.getParameterName())) {
					parameter.setParameterEnable(true);
					break;
				}
			}
			paramConfig.put(parameter.getParameterName(),
					parameter.getParameterEnable());
		}

		// Whatever is still in devices was not listed and is deleted; with allFlag on, addDevices
		// stays empty, so every existing device is removed.
		monitorConfigDao.deleteAllDevices(devices);
		monitorConfigDao.saveAllDevices(addDevices);
		config.setDevices(addDevices);
		monitorConfigDao.attachDirty(config);
		// The collectors are told only after the database changes, using the saved values.
		PMConfigService.getInstance().changePMConfig(
				config.getMonitorId(),
				config.getEnable(),
				config.getInterval(),
				config.getAllFlag(),
				paramConfig);
		PMCollectManager.getInstance().changePMConfig(
				config.getMonitorId(),
				config.getInterval(), 
				config.getEnable());
	}

	public List<MonitorDevice> getMonitorDeviceByConfigId(Long configId) {
		return monitorConfigDao.getMonitorDeviceByConfigId(configId);
	}

	// Builds an unsaved device row from one addEntitys entry, using the same underscore markers as
	// updateMonitorConfig. An entry with neither marker gets no condition type and is parsed
	// whole; a non-numeric id makes Long.valueOf throw NumberFormatException.
	private MonitorDevice getAMonitorDevice(String entityId, Long configId) {
		MonitorDevice monitorDevice = new MonitorDevice();
		if (entityId.startsWith("_")) {
			entityId = entityId.substring(1);
			monitorDevice
					.setConditionType(JobConstants.JobTarget_Condition_DeviceIDs);
		} else if (entityId.endsWith("_")) {
			entityId = entityId.substring(0, entityId.indexOf("_"));
			monitorDevice
					.setConditionType(JobConstants.JobTarget_Condition_DeviceGroup);
		}
		monitorDevice.setConditionId(Long.valueOf(entityId));
		monitorDevice.setConfigId(configId);
		return monitorDevice;
	}

	public void enableConfigs(String monitorIds) {
		// The DAO receives the whole comma list. The loop then enables each non-blank id in
		// PMConfigService, passing null for interval, all-devices flag and parameters, and enables
		// its collection task.
		monitorConfigDao.enableConfigs(monitorIds);
		for (String monitorId : monitorIds.split(",")) {
			if (!StringUtils.isBlank(monitorId)) {
				PMConfigService.getInstance().changePMConfig(
						monitorId, 
						true, 
						null, 
						null,
						null);
				PMCollectManager.getInstance().enablePMTask(monitorId);
			}
		}
	}

	public List<NodeInfo> getDeviceNodeByConfigId(Long configId) {
		return monitorConfigDao.getDevicesByConfigId(configId);
	}

	public List<NodeInfo> getDeviceNodeByMonitorId(String monitorId) {
		// Resolves the config by monitorId first, then lists its device nodes by configId.
		MonitorConfig monitorConfig = monitorConfigDao
				.findByMonitorId(monitorId);
		return monitorConfigDao.getDevicesByConfigId(monitorConfig
				.getConfigId());

	}

	public void disableConfigs(String monitorIds) {
		// This is a substring test on the whole list, so any id containing device_status rejects
		// the entire call before anything changes.
		if (monitorIds.indexOf("device_status") >= 0) {
			throw new WiFiRuntimeException(
					ErrorCode.MonitorDeviceStatusNoDisable);
		}
		monitorConfigDao.disableConfigs(monitorIds);
		for (String monitorId : monitorIds.split(",")) {
			if (!StringUtils.isBlank(monitorId)) {
				PMConfigService.getInstance().changePMConfig(
						monitorId, 
						false, 
						null,
						null,
						null);
				PMCollectManager.getInstance().disablePMTask(monitorId);
			}
		}
	}
}
