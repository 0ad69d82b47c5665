/*
 * Resyncs one managed device through ConfigManagement.resyncNE on a background thread started by
 * the constructor and writes an audit entry for it. getResynFlag reports 0 while running, 1 after
 * resyncNE returns and 2 after any failure. The audit service is fetched lazily from Spring and
 * cached in a static field.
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
public class ResynDeviceThread {
	private volatile int resynFlag = 0;
	private static AuditlogService auditLogService;

	public ResynDeviceThread(UserInfo user, Long nodeId) {
		rebootDevice(user, nodeId);
	}

	private static AuditlogService getAuditLogService() {
		if (auditLogService == null) {
			auditLogService = (AuditlogService) SpringUtils.getBean("auditlogService");
		}
		return auditLogService;
	}

	/**
	 * Description:resync device
	 * 描述：此处是一个异步的线程
	 *
	 * @param nodeId
	 */
	private void rebootDevice(final UserInfo user, final Long nodeId) {
		Thread thread = new Thread() {
			@Override
			public void run() {
				AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryInventor, "{device.neResync}", "");
				try {
					NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(nodeId);

					// Only two checks guard the resync, a missing node and device type 2; device
					// status and support type are not checked here, unlike the reboot path.
					if (nodeInfo == null) {
						auditLog.setTarget(nodeId + "");
						throw new WiFiException(ErrorCode.Device_is_Delete);
					}

					auditLog.setTarget(nodeInfo.getName());

					if ("2".equals(nodeInfo.getDeviceType())) {
						throw new WiFiException(ErrorCode.Device_FitDevice_No_Opertaion);
					}

					ConfigManagement.resyncNE(nodeInfo);

					resynFlag = 1;
				} catch (Throwable e) {
					// Failure keeps the exception message as the audit description; flag 2 is set
					// before the log write, as in the reboot thread.
					auditLog.setStatus(AuditLogConstant.StatusFailure);
					auditLog.setDescription(e.getMessage());
					resynFlag = 2;
				}

				// A null target, possible when getNode itself throws, is logged as NMS System.
				getAuditLogService().addAuditLog(user, auditLog.getCategory(), auditLog.getOperation(),
						auditLog.getTarget() == null ? "NMS System" : auditLog.getTarget(), auditLog.getStatus(), auditLog.getDescription());
			}
		};
		thread.start();
	}

	public int getResynFlag() {
		return resynFlag;
	}

}
