/*
 * Fetches a device's CPU and memory usage on two background threads started by the constructor and
 * stores them as cpuUsed and memoryUsed in the caller's map. Callers poll havFinished, which turns
 * true only once both threads have stored a value.
 */
package com.torritix.wifi.manager.utils.device;

import com.torritix.wifi.manager.business.pm.RealTimePMService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.web.action.deivice.TreeController;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class RealTimeMemoryCPUThread {
	private Map<String, Object> mapVaue;
	private Long nodeId;
	private volatile boolean hadSetCPU = false;
	private volatile boolean hadSetMemory = false;
	private static final Logger log = Logger.getLogger(TreeController.class);

	public RealTimeMemoryCPUThread(Map<String, Object> mapVaue, Long nodeId) {
		this.nodeId = nodeId;
		this.mapVaue = mapVaue;
		getCpu();
		getMemory();
	}

	public boolean havFinished() {
		if (hadSetCPU && hadSetMemory) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Description：get cpu
	 * 描述：获取CPU的值
	 */
	public void getCpu() {
		Thread memorThread = new Thread() {

			@Override
			public void run() {
				Integer cpuUsed = null;
				try {

					// Any failure, including a missing cpu_used entry or a non-integer value, is
					// logged and leaves cpuUsed null.
					Map cpuMap = RealTimePMService.getRealTimePM(nodeId, "device_cpu", null, new HashMap<String, Object>());
					cpuUsed = Integer.valueOf(cpuMap.get("cpu_used").toString());

				} catch (Throwable e) {
					log.error(ErrorCode.ERROR_REALTIME_Device_CPU);
					log.error(e);
				}
				mapVaue.put("cpuUsed", cpuUsed);
				// The volatile flag is set after the put, so a caller that sees havFinished true
				// also sees the stored value.
				hadSetCPU = true;
			}

		};
		memorThread.start();
	}

	/**
	 * Description:get memory
	 * 描述：获取设备的内存使用率
	 */
	public void getMemory() {
		Thread cpuThread = new Thread() {
			@Override
			public void run() {
				Integer memoryUsed = null;
				
				try {
					Map memoryMap = RealTimePMService.getRealTimePM(nodeId, "device_memory", null, new HashMap<String, Object>());
					memoryUsed = Integer.valueOf(memoryMap.get("memory_used").toString());
				} catch (Throwable ex) {
					log.error(ErrorCode.ERROR_REALTIME_Device_Memory);
					log.error(ex);
				}
				// A null is still stored on failure, so the key is present once the flag is set.
				mapVaue.put("memoryUsed", memoryUsed);
				hadSetMemory = true;
			}
		};
		cpuThread.start();
	}

}
