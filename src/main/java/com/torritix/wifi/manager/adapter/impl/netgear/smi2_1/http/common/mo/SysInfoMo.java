package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo;

/**
 * Reply of the system information query, read as data.macAddr.
 */
public class SysInfoMo {

	/**
	 * Gson leaves this null when the reply has no data object.
	 */
	private SysInfo data;

	public static class SysInfo {
		private String macAddr;

		public String getMacAddr() {
			return macAddr;
		}
	}

	public SysInfo getData() {
		return data;
	}
}
