/*
 * Reads host memory, CPU and system-disk usage through one shared Sigar instance and packs the
 * results into MemoryMo and DiskMo. Every method declares Throwable so that ServerMonitorUtils can
 * catch any failure and switch to its fallback.
 */
package com.torritix.wifi.manager.utils.server;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;

import org.hyperic.sigar.CpuPerc;
import org.hyperic.sigar.FileSystemUsage;
import org.hyperic.sigar.Mem;
import org.hyperic.sigar.Sigar;

/**
 * Sigar 工具类
 */
public class SigarServerUtils {
	
	/**
	 * One instance is created at class initialisation and shared by all three methods.
	 */
	private static Sigar sigar = new Sigar();
	
	public static void main(String[] args){

		try {
			System.out.println(SigarServerUtils.getNmsDiskInfo());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取系统内存及JVM内存的状态信息
	 * @return MemoryMo
	 */
	public static MemoryMo getMemoryInfo() throws Throwable {
		Mem memt = sigar.getMem();
		Long totalvirtualMemory=memt.getTotal();
		Long  freePhysicalMemorySize = memt.getFree();

		Double percent = memt.getUsedPercent();
		
		Runtime runtime = Runtime.getRuntime();
		// Host figures come from Sigar. The JVM figures come from Runtime: committed heap, heap
		// limit, and the unused part of the committed heap, in that argument order.
		return new MemoryMo(totalvirtualMemory,freePhysicalMemorySize,percent,new Long(runtime.totalMemory()),new Long(runtime.maxMemory()),new Long(runtime.freeMemory()));
	}
	
	/**
	 * 获取CPU综合使用百分比
	 * @return Double
	 */
	public static Double getCpuPercent() throws Throwable {
			CpuPerc cpu = sigar.getCpuPerc();
			// getCombined is a fraction of one, e.g. 0.235 becomes 23.5.
			return cpu.getCombined()*100d;
	}
	
	/**
	 * 获取NMS所在disk（系统盘）的状态信息
	 * @return DiskMo
	 */
	public static DiskMo getNmsDiskInfo() throws Throwable {
		// Slashes are stripped from the system path. On Windows its first two characters name the
		// drive, e.g. "C:/nms/" becomes "C:nms", then "C:".
		String systemDisk = PropertiesUtils.getSystemPath().replace("/", "");
		String osName = System.getProperty("os.name");
		if (osName.toLowerCase().startsWith("windows")) {
			FileSystemUsage fileList = sigar.getFileSystemUsage(systemDisk.substring(0,2));
			return new DiskMo(systemDisk.substring(0,2),fileList.getTotal(),fileList.getUsed(),fileList.getFree(),fileList.getUsePercent()*100);
		}else{
			FileSystemUsage fileList = sigar.getFileSystemUsage(systemDisk);
			// Here the whole slash-stripped string is the queried path, while the DiskMo name is
			// still its first two characters.
			return new DiskMo(systemDisk.substring(0,2),fileList.getTotal(),fileList.getUsed(),fileList.getFree(),fileList.getUsePercent()*100);
		}
	}
}
