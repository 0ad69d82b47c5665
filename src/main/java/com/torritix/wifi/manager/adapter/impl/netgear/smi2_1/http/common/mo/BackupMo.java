package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo;

/**
 * Reply to the configuration export; filename is the path to download the exported file from.
 */
public class BackupMo extends BaseMo {

	/**
	 * Appended directly to protocol and host to form the download URL.
	 */
	private String filename;

	public String getFilename() {
		return filename;
	}
}
