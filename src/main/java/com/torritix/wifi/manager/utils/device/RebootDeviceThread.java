/*
 * Reboots one managed device on a background thread started by the constructor and records an
 * audit entry for the attempt. getRebootFalg reads a volatile flag: 0 while running, 1 after the
 * reboot calls return, 2 after any failure. The audit service is looked up lazily from Spring as
 * auditlogService and cached in a static field shared by all instances.
 */
package com.torritix.wifi.manager.utils.device;

import com.torritix.wifi.manager.business.config.ConfigManagement;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.admin.AuditlogService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;

@SuppressWarnings("all")
public class RebootDeviceThread {
	private volatile int rebootFalg = 0;
	private static AuditlogService auditLogService;

	public RebootDeviceThread(UserInfo user, Long nodeId) {
		rebootDevice(user, nodeId);
	}

	private static AuditlogService getAuditLogService() {
		if (auditLogService == null) {
			auditLogService = (AuditlogService) SpringUtils.getBean("auditlogService");
		}
		return auditLogService;
	}

	/**
	 * Description:reboot device
	 * 描述：此处是一个异步的线程
	 *
	 * @param nodeId
	 */
	private void rebootDevice(final UserInfo user, final Long nodeId) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryInventor, "{device.reboot}", "");
				try {
					NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);

					// Checks run in order and the first failing one decides the error: missing
					// node, device type 2, status 0, then any support type other than 1.
					if (node == null) {
						// Without a node there is no name, so the id itself becomes the audit
						// target.
						auditLog.setTarget(nodeId + "");
						throw new WiFiException(ErrorCode.Device_is_Delete);
					}

					auditLog.setTarget(node.getName());

					if ("2".equals(node.getDeviceType())) {
						throw new WiFiException(ErrorCode.Device_FitDevice_No_Opertaion);
					}

					if ("0".equals(node.getStatus())) {
						throw new WiFiException(ErrorCode.ERROR_Device_Is_Down_400);
					}

					if (!"1".equals(node.getSupportType())) {
						throw new WiFiException(ErrorCode.Device_ThridDevice_No_Opertaion);
					}
					ConfigManagement.rebootDevice(nodeId);

					final NodeInfo finalNode = node;

					ConfigManagement.rebootStatus(finalNode);

					rebootFalg = 1;
				} catch (Throwable e) {
					auditLog.setStatus(AuditLogConstant.StatusFailure);
					auditLog.setDescription(e.getMessage());
					rebootFalg = 2;
				}

				// Runs after the flag is set, so a polling caller may continue before this entry
				// is written; a null target is logged as NMS System.
				getAuditLogService().addAuditLog(user, auditLog.getCategory(), auditLog.getOperation(),
						auditLog.getTarget() == null ? "NMS System" : auditLog.getTarget(), auditLog.getStatus(), auditLog.getDescription());
			}
		};
		thread.start();
	}

	public int getRebootFalg() {
		return rebootFalg;
	}

}
