package com.torritix.wifi.manager.utils.server;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Server figures from the JVM alone, used when Sigar's native library is not there. The operating
 * system figures come from the platform MXBean, which serves Windows and Linux alike.
 */
public class JvmServerUtils {
	private static Logger log = Logger.getLogger(JvmServerUtils.class);

	/**
	 * The cast to the com.sun.management type gives system CPU load and physical memory; it throws
	 * ClassCastException where the bean is not that type.
	 */
	private static com.sun.management.OperatingSystemMXBean os() {
		return (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
	}

	/** CPU use of the whole system in percent, or null while the JVM has no figure yet. */
	public static Double getWindowsCpuRatio() {
		double load = os().getSystemCpuLoad();
		// A negative load means no figure yet; 0.25 becomes 25.0.
		return load < 0 ? null : load * 100d;
	}

	public static Double getLinuxCpuRatio() {
		return getWindowsCpuRatio();
	}

	/** Physical memory and JVM heap in bytes, used memory in percent. */
	public static MemoryMo getWindowsMemeryInfo() {
		long total = os().getTotalPhysicalMemorySize();
		long free = os().getFreePhysicalMemorySize();
		// For example, 8 GB total with 2 GB free gives 75.0; a zero total gives null.
		Double used = total > 0 ? (total - free) * 100d / total : null;
		Runtime runtime = Runtime.getRuntime();
		return new MemoryMo(total, free, used, runtime.totalMemory(), runtime.maxMemory(), runtime.freeMemory());
	}

	public static MemoryMo getLinuxMemInfo() {
		return getWindowsMemeryInfo();
	}

	/** The drive holding the NMS, named like Sigar's ("C:"), sizes in KB. */
	public static DiskMo getNMSWindowSystemDisk() {
		File root = new File(PropertiesUtils.getSystemPath());
		return getDisk(root.getAbsolutePath().substring(0, 2), root);
	}

	/** The disk holding the NMS (named by its file store, e.g. "/dev/sda1"), sizes in KB. */
	public static List<DiskMo> getLinuxDisk() {
		List<DiskMo> disks = new ArrayList<DiskMo>();
		File root = new File(PropertiesUtils.getSystemPath());
		String name = root.getAbsolutePath();
		try {
			// If the file store can't be read, the absolute path stays as the name.
			name = Files.getFileStore(root.toPath()).name();
		} catch (Exception e) {
			log.debug("file store of " + root + ": " + e.getMessage());
		}
		disks.add(getDisk(name, root));
		return disks;
	}

	private static DiskMo getDisk(String name, File file) {
		long total = file.getTotalSpace() / 1024;
		long free = file.getUsableSpace() / 1024;
		// used counts all free blocks, free only the usable ones: total 100, free 20, usable 15
		// gives used 80, free 15, 80.0 %.
		long used = total - file.getFreeSpace() / 1024;
		return new DiskMo(name, total, used, free, total > 0 ? used * 100d / total : 0d);
	}
}
