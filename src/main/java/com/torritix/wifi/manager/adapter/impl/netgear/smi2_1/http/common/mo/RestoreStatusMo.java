package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo;

/**
 * Reply of the file download (restore/upgrade) request, read as data.status; "OK" lets the upload
 * go on.
 */
public class RestoreStatusMo {

	/**
	 * A missing data object makes the upgrade's status check throw, so the upgrade ends as a
	 * failed upload.
	 */
	private RestoreStatus data;

	public static class RestoreStatus {
		private String status;

		public String getStatus() {
			return status;
		}
	}

	public RestoreStatus getData() {
		return data;
	}
}
