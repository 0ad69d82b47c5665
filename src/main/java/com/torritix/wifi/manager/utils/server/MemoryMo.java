/*
 * Holds one snapshot of host memory (total bytes, free bytes, percent used) and, optionally, three
 * JVM heap figures. The three-argument constructor leaves the JVM fields null, and toString
 * reports only the host figures.
 */
package com.torritix.wifi.manager.utils.server;

public class MemoryMo {
	private Long totalMemory;//总内存
	private Long freeMemory;//可用内存
	/**
	 * Stored exactly as passed in; toString appends " %", so callers supply a value on a 0–100
	 * scale.
	 */
	private Double memoryUsed;//使用率

	//jvm 
	private Long jvmTotalMemory;
	private Long jvmMaxMemory;
	private Long jvmFreeMemory;
	
	public MemoryMo(){
		
	}
	
	/**
	 * Leaves the three JVM fields null, so a caller that unboxes them, as getNMSgeneralInfo does,
	 * needs the six-argument form instead.
	 */
	public MemoryMo(Long totalMemory,Long freeMemory,Double memoryUsed){
		this.totalMemory = totalMemory;
		this.freeMemory = freeMemory;
		this.memoryUsed = memoryUsed;
	}
	
	public MemoryMo(Long totalMemory,Long freeMemory,Double memoryUsed,Long jvmTotalMemory,Long jvmMaxMemory,Long jvmFreeMemory){
		this.totalMemory = totalMemory;
		this.freeMemory = freeMemory;
		this.memoryUsed = memoryUsed;
		this.jvmFreeMemory = jvmFreeMemory;
		this.jvmMaxMemory = jvmMaxMemory;
		this.jvmTotalMemory = jvmTotalMemory;
	}
	
	/**
	 * Byte counts are divided by 1048576 as doubles, e.g. 8589934592 gives 8192.0MB; a null total
	 * or free value throws NullPointerException on unboxing.
	 */
	public String toString(){
		return "total:"+totalMemory*1.0/(1024*1024)+"MB ;free:" + freeMemory*1.0/(1024*1024) +
		";percet:"+memoryUsed+" %";
	}

	
	public Long getTotalMemory() {
		return totalMemory;
	}

	public void setTotalMemory(Long totalMemory) {
		this.totalMemory = totalMemory;
	}

	public Long getFreeMemory() {
		return freeMemory;
	}

	public void setFreeMemory(Long freeMemory) {
		this.freeMemory = freeMemory;
	}

	public Double getMemoryUsed() {
		return memoryUsed;
	}

	public void setMemoryUsed(Double memoryUsed) {
		this.memoryUsed = memoryUsed;
	}

	public Long getJvmTotalMemory() {
		return jvmTotalMemory;
	}

	public void setJvmTotalMemory(Long jvmTotalMemory) {
		this.jvmTotalMemory = jvmTotalMemory;
	}

	public Long getJvmMaxMemory() {
		return jvmMaxMemory;
	}

	public void setJvmMaxMemory(Long jvmMaxMemory) {
		this.jvmMaxMemory = jvmMaxMemory;
	}

	public Long getJvmFreeMemory() {
		return jvmFreeMemory;
	}

	public void setJvmFreeMemory(Long jvmFreeMemory) {
		this.jvmFreeMemory = jvmFreeMemory;
	}
	
}
