/*
 * Runs batches of device queries and device operations in parallel and blocks the caller until
 * every one has ended. Each method builds one worker per input entry, whose constructor already
 * starts a background thread, then polls each worker in turn every 100 ms until its completion
 * flag is set. The query methods write results back into the caller's own maps, while the resync
 * and reboot methods fold the per-node outcome flags into one code.
 */
package com.torritix.wifi.manager.utils.device;

import com.torritix.wifi.manager.persistent.eo.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class RealTimeDeviceUtils {
	private static Logger log = Logger.getLogger(RealTimeDeviceUtils.class);

	public static void getRealtimeDeviceInfo(List<Map<String, Object>> listValues, String deviceName) {
	}

	/**
	 * Description：Get the info of rogue ap on the acwireless device
	 * 描述：获取AcWiressLess设备上流氓AP的数量
	 * 
	 * @param listValues
	 */
	public static void getRealtimeACrogueCount(List<Map<String, Object>> listValues) {
		List<RealTimeMonitorInfo> listRealTimeDevices = new ArrayList<RealTimeMonitorInfo>();

		String[] keys = new String[] { "rogue_ap" };
		String[] fields = new String[] { "apCount" };

		// Entries without a nodeId get no worker and stay unchanged; each worker writes apCount
		// only into its own entry map.
		for (Map<String, Object> mapValues : listValues) {
			Object nodeId = mapValues.get("nodeId");
			if (nodeId != null) {
				RealTimeMonitorInfo realTimeOject = new RealTimeMonitorInfo("ac_wireless", mapValues, keys, fields,
						Long.valueOf(nodeId.toString()), new HashMap<String, Object>());
				listRealTimeDevices.add(realTimeOject);
			}
		}

		// Polling starts only after all workers exist, so the queries run concurrently and the
		// total wait is about that of the slowest one.
		for (RealTimeMonitorInfo realTimeDevice : listRealTimeDevices) {
			while (!realTimeDevice.havFinished()) {
				try {
					Thread.sleep(100);
				} catch (Throwable e) {
					log.error(e);
				}
			}
		}
	}

	/**
	 * Description：get real time client info: from the property:
	 * duration,client_rssi,transmitted_bytes, received_bytes,
	 * transmitted_packets, received_packets
	 * 描述：通过PM接口，可以得到客户端的状态。比如：duration,client_rssi,transmitted_bytes,
	 * received_bytes,transmitted_packets,received_packets
	 * 
	 * @param listValues
	 */
	public static void getRealTimeClientInfo(List<Map<String, Object>> listValues) {
		List<RealTimeClientInfo> listRealClient = new ArrayList<RealTimeClientInfo>();
		String[] keys = new String[] { "duration", "client_rssi", "transmitted_bytes", "received_bytes",
				"transmitted_packets", "received_packets" };
		for (Map<String, Object> mapValue : listValues) {
			// Clients are addressed by acNodeId and client_mac; entries lacking acNodeId are
			// skipped, and the same key array is passed in both the key and the field position.
			Object nodeId = mapValue.get("acNodeId");
			if (nodeId != null) {
				RealTimeClientInfo realTimeClient = new RealTimeClientInfo(mapValue, Long.valueOf(nodeId.toString()),
						(String) mapValue.get("client_mac"), keys, keys);
				listRealClient.add(realTimeClient);
			}
		}

		for (RealTimeClientInfo realTimeClient : listRealClient) {
			while (!realTimeClient.havFinished()) {
				try {
					Thread.sleep(100);
				} catch (Throwable e) {
					log.error(e);
				}
			}
		}
	}
	
	/**
	 * Description:resync devices by node id
	 *
	 * @return 0:return default value ,1:success 2:Failue 3 : part success
	 */
	public static int resynDevicesIds(String nodeIds,UserInfo user) {

		List<ResynDeviceThread> listRebootDevices = new ArrayList<ResynDeviceThread>();
		// An empty string splits into one empty token, which Long.valueOf rejects with a
		// NumberFormatException before any worker exists; a bad later token, such as " 2" with a
		// space, throws after earlier workers have already started.
		String[] nodeIdArr = nodeIds.split(",");

		for (String strNode : nodeIdArr) {
			Long nodeId = Long.valueOf(strNode);
			ResynDeviceThread resynDevice = new ResynDeviceThread(user,nodeId);
			listRebootDevices.add(resynDevice);
		}

		int sucessFlag = 0;
		for (ResynDeviceThread resynDevice : listRebootDevices) {
			// A worker's flag stays 0 until its thread ends with 1 or 2, so this waits for each
			// node in list order.
			while (resynDevice.getResynFlag() == 0) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
			// The first flag is taken, and any later differing flag turns the result into 3, which
			// then stays because no worker reports 3. Flags 1, 1, 2 give 1, 1, then 3; flags 2, 2
			// give 2.
			if (sucessFlag == 0) {
				sucessFlag = resynDevice.getResynFlag();
			} else if (sucessFlag != resynDevice.getResynFlag()) {
				sucessFlag = 3;
			}
		}
		return sucessFlag;
	}
	
	/**
	 * Description:reboot device by node id 
	 * 描述:由NodeID来重启设备
	 *
	 * @return 0:return default value ,1:success 2:Failue 3 : part success
	 */
	public static int rebootDevicesIds(String nodeIds,UserInfo user) {

		List<RebootDeviceThread> listRebootDevices = new ArrayList<RebootDeviceThread>();
		String[] nodeIdArr = nodeIds.split(",");

		for (String strNode : nodeIdArr) {
			Long nodeId = Long.valueOf(strNode);
			RebootDeviceThread rebootThread = new RebootDeviceThread(user,nodeId);
			listRebootDevices.add(rebootThread);
		}

		int sucessFlag = 0;
		for (RebootDeviceThread rebootThread : listRebootDevices) {
			while (rebootThread.getRebootFalg() == 0) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
			// Same combining rule as in resynDevicesIds, applied to the reboot flags.
			if (sucessFlag == 0) {
				sucessFlag = rebootThread.getRebootFalg();
			} else if (sucessFlag != rebootThread.getRebootFalg()) {
				sucessFlag = 3;
			}
		}
		return sucessFlag;
	}
}
