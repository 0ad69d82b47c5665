/*
 * Gathers server status: a map of general display values, CPU percent, memory and system-disk
 * figures. Each of the three measurement methods tries SigarServerUtils first. If it throws
 * anything at all, the method logs the error and falls back to a JvmServerUtils routine, picked by
 * whether os.name starts with "windows" in any letter case. getNMSgeneralInfo builds on the memory
 * and disk methods and formats their byte counts through StringUtils.formatSpace.
 */
package com.torritix.wifi.manager.utils.server;

import com.torritix.wifi.manager.business.pm.RealTimePMService;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.utils.StringUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 服务器信息监控工具类
 */
public class ServerMonitorUtils {
	private static Logger log = Logger.getLogger(ServerMonitorUtils.class);
	
	public static void main(String[] args){
		PropertiesUtils.getSystemPath().replace("/", "");
		System.out.println(ServerMonitorUtils.getNMSMemeryInfo());
		System.out.println(ServerMonitorUtils.getNMSWindowSystemDisk());
	}
	
	/**
	 * 得到服务器一些一般信息
	 * @return  key:osName ,lastestStart,ipAddress,macAddress,
	 * 				totalMemory,freeMemory,jvmMaxMemory,jvmFreeMemory,jvmUsed,
	 * 				totalSpace,freeSpace,
	 */
	public static Map<String,Object> getNMSgeneralInfo(){
		Map<String,Object> serverGeneral = new HashMap<String,Object>();
		
		serverGeneral.put("osName", SystemInfomation.getSystemName());
		
		// Elapsed milliseconds since the time held in WiFiConstants.loginSystenStartTime, not
		// since the operating system booted.
		long upTime = new Date().getTime() - WiFiConstants.loginSystenStartTime.getTime();
		serverGeneral.put("lastestStart", RealTimePMService.timeStampFormat(upTime));
		
		// Any failure here, including a null map, is swallowed, so ipAddress and macAddress are
		// then simply absent from the result.
		try {
			Map map= RealTimePMService.getSystemIPMAC();
			serverGeneral.put("ipAddress", map.get("ip"));
			serverGeneral.put("macAddress", map.get("mac"));
		} catch (Throwable e) {
		}
		
		//内存大小		
		MemoryMo memory = ServerMonitorUtils.getNMSMemeryInfo();
		serverGeneral.put("totalMemory", StringUtils.formatSpace(new Double(memory.getTotalMemory())));
		serverGeneral.put("freeMemory",  StringUtils.formatSpace(new Double(memory.getFreeMemory())));
		
		// The jvmMaxMemory entry is filled from the JVM total, which on the Sigar path is
		// Runtime.totalMemory rather than the heap limit.
		serverGeneral.put("jvmMaxMemory",  StringUtils.formatSpace(new Double(memory.getJvmTotalMemory())));
		serverGeneral.put("jvmFreeMemory",  StringUtils.formatSpace(new Double(memory.getJvmFreeMemory())));
		// Heap usage is (total − free) × 100 / total in double arithmetic, rounded half-up to two
		// places, e.g. total 256 MB and free 64 MB gives "75.00 %". A zero total yields NaN, and
		// new BigDecimal then throws NumberFormatException.
		BigDecimal used = new BigDecimal( ((memory.getJvmTotalMemory() - memory.getJvmFreeMemory())*100.00) / memory.getJvmTotalMemory());
		serverGeneral.put("jvmUsed",  used.setScale(2, BigDecimal.ROUND_HALF_UP)+" %");

		//磁盘大小（磁盘信息以KB为单位）
		DiskMo disk = ServerMonitorUtils.getNMSWindowSystemDisk();
		// Multiplying by 1024L turns the KB figures into bytes, so formatSpace gets the same unit
		// as the memory entries.
		serverGeneral.put("totalSpace",  StringUtils.formatSpace(new Double(disk.getTotalSpace()*1024L)));
		serverGeneral.put("freeSpace", StringUtils.formatSpace(new Double(disk.getFreeSpace()*1024L)));
		
		return serverGeneral;
	}
	
	/**
	 * 得到服务器的cpu占用率
	 * @return Double
	 */
	public static Double getNMSCpuUsed() {
		// Catching Throwable also covers errors such as UnsatisfiedLinkError when Sigar's native
		// library cannot be loaded, so the fallback still runs.
		try {
			return SigarServerUtils.getCpuPercent();
		} catch (Throwable e) {
				log.error(e);
				log.error("sigar get cpu error.");
				
				String osName = System.getProperty("os.name");
				if (osName.toLowerCase().startsWith("windows")) {
					return JvmServerUtils.getWindowsCpuRatio();
				}else{
					return JvmServerUtils.getLinuxCpuRatio();
				}
		}
		
	}

	/**
	 * 得到服务器的内存信息
	 * @return MemoryMo
	 */
	public static MemoryMo getNMSMemeryInfo() {
		try {
			
			return SigarServerUtils.getMemoryInfo();
		} catch (Throwable e) {
				log.error(e);
				log.error("sigar get memory error.");
				
				String osName = System.getProperty("os.name");
				
				if (osName.toLowerCase().startsWith("windows")) {
					return JvmServerUtils.getWindowsMemeryInfo();
				}else{
					return JvmServerUtils.getLinuxMemInfo();
				}
		}
	}

	/**
	 * 得到服务器系统盘的磁盘信息
	 * @return DiskMo
	 */
	public static DiskMo getNMSWindowSystemDisk() {
		try {
			return SigarServerUtils.getNmsDiskInfo();
		} catch (Throwable e) {
				log.error(e);
				log.error("sigar get disk error.");
				String osName = System.getProperty("os.name");
				
				if (osName.toLowerCase().startsWith("windows")) {
					return JvmServerUtils.getNMSWindowSystemDisk();
				}else{
					// Uses the first element of the Linux disk list, so an empty list throws
					// IndexOutOfBoundsException to the caller.
					return JvmServerUtils.getLinuxDisk().get(0);
				}
		}
	}
}
