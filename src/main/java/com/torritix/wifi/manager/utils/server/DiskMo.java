/*
 * Carries one disk's figures. They are set once by the constructor and read back through the
 * getters or the toString summary.
 */
package com.torritix.wifi.manager.utils.server;

/**
 * One disk: sizes in KB (as Sigar gives them), diskUsed in percent.
 */
public class DiskMo {
	private String diskName;
	private long totalSpace;
	private long usedSpace;
	private long freeSpace;
	/**
	 * Boxed so that getDiskUsed returns an object, but the constructor only accepts a primitive
	 * double, so it is never null here.
	 */
	private Double diskUsed;

	public DiskMo(String diskName, long totalSpace, long usedSpace, long freeSpace, double diskUsed) {
		this.diskName = diskName;
		this.totalSpace = totalSpace;
		this.usedSpace = usedSpace;
		this.freeSpace = freeSpace;
		this.diskUsed = diskUsed;
	}

	/**
	 * Example: ("C:", 100, 40, 60, 40.0) gives "C: total:100KB ;used:40KB ;free:60KB ;percent:40.0
	 * %".
	 */
	public String toString() {
		return diskName + " total:" + totalSpace + "KB ;used:" + usedSpace + "KB ;free:" + freeSpace + "KB ;percent:" + diskUsed + " %";
	}

	public String getDiskName() {
		return diskName;
	}

	public long getTotalSpace() {
		return totalSpace;
	}

	public long getUsedSpace() {
		return usedSpace;
	}

	public long getFreeSpace() {
		return freeSpace;
	}

	public Double getDiskUsed() {
		return diskUsed;
	}
}
