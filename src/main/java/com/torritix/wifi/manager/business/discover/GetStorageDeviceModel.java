/*
 * Reads storage-device details over HTTP and SNMP and records them on a node. getStorageInfo tries
 * each HTTP credential against two HttpSession implementations in turn and returns the model, the
 * serial, an optional MAC and the winning credential id. setStorageSpace fetches the disk and
 * volume tables through the SNMP adapter. It turns each row into an entity through getStorageDisks
 * and getStorageVolumes and sums the rows into total, assigned and free space.
 */
package com.torritix.wifi.manager.business.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.readydata.http.HttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.readynas.pm.DiskInfoCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.readynas.pm.VolumeInfoCommand;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeStorageDisk;
import com.torritix.wifi.manager.persistent.eo.NodeStorageVolume;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GetStorageDeviceModel {
	public static Map<String, String> getStorageInfo(String ipAddress, SystemCredential[] CredentialArray) throws Exception {
		SystemCredential HTTPSystemCredential = null;
		Map<String, String> hhSystemCredential_attr = null;
		Map<String, String> StorageDeviceRead = null;

		// Only HTTP credentials are tried, in array order. The first one whose discovery returns a
		// non-empty map wins, and any Throwable moves on to the next credential.
		for (SystemCredential credential : CredentialArray) {
			try {
				if (credential.isHTTPCredential()) {
					HttpSession httpSession = new HttpSession();
					hhSystemCredential_attr = httpSession.discovery(ipAddress, Arrays.asList(credential), null);
					if (hhSystemCredential_attr.size() > 0) {
						HTTPSystemCredential = credential;
						// Breaking right after the assignment keeps hhSystemCredential_attr paired
						// with the winning credential.
						break;
					}
				}
			} catch (Throwable e) {
				if (PropertiesUtils.getSystemDebug()) {
					e.printStackTrace();
				}
				HTTPSystemCredential = null;
				continue;
			}
		}

		// This second pass repeats the same search with the other HttpSession class, and runs only
		// when the first pass found nothing.
		if (HTTPSystemCredential == null) {
			for (SystemCredential credential : CredentialArray) {
				try {
					if (credential.isHTTPCredential()) {
						com.torritix.wifi.manager.adapter.impl.netgear.readynas.http.HttpSession httpSession = new com.torritix.wifi.manager.adapter.impl.netgear.readynas.http.HttpSession();
						hhSystemCredential_attr = httpSession.discovery(ipAddress, Arrays.asList(credential), null);
						if (hhSystemCredential_attr.size() > 0) {
							HTTPSystemCredential = credential;
							break;
						}
					}
				} catch (Throwable e) {
					if (PropertiesUtils.getSystemDebug()) {
						e.printStackTrace();
					}
					HTTPSystemCredential = null;
					continue;
				}
			}
		}

		// Without a winning credential the method returns null rather than an empty map.
		if (HTTPSystemCredential != null) {
			StorageDeviceRead = new HashMap<String, String>();
			StorageDeviceRead.put("Model", hhSystemCredential_attr.get("Model"));
			StorageDeviceRead.put("Serial", hhSystemCredential_attr.get("Serial"));
			if (hhSystemCredential_attr.containsKey("mac")) {
				StorageDeviceRead.put("mac", hhSystemCredential_attr.get("mac"));
			}
			// Credential holds the winning credential's id as a string.
			StorageDeviceRead.put("Credential", String.valueOf(HTTPSystemCredential.getCredentialId()));
		}

		return StorageDeviceRead;
	}

	public static void setStorageSpace(HHSnmpCmdAdapter adpater, NodeInfo node) {

		try {

			// Disks are attached to the node before any totals are checked, so they stay set even
			// if the space figures are later skipped.
			List<Map> diskTableData = adpater.getTable(DiskInfoCommand.attrs, DiskInfoCommand.oids);
			node.setNodeStorageDisks(getStorageDisks(diskTableData));
			BigDecimal totalSpace = new BigDecimal("0");
			for (Map disk : diskTableData) {
				// Each row's diskCapacity is parsed from its string form; a missing or non-numeric
				// value throws, and the outer catch abandons the rest, including the volumes.
				totalSpace = totalSpace.add(new BigDecimal((disk.get("diskCapacity").toString())));
			}

			List<Map> volumeTableData = adpater.getTable(VolumeInfoCommand.attrs, VolumeInfoCommand.oids);
			node.setNodeStorageVolumes(getStorageVolumes(volumeTableData));
			BigDecimal assignedSapce = new BigDecimal("0");
			for (Map volume : volumeTableData) {
				assignedSapce = assignedSapce.add(new BigDecimal((volume.get("volumeSize").toString())));
			}

			// The disk total is divided by 1024 and the volume total multiplied by 1024, then both
			// are rounded half-up to 2 places. For example, disks of 1024000 and 2048000 give
			// 3000.00, and one volume of 2 gives 2048.00, leaving 952.00 free.
			BigDecimal totalSpaceKB = totalSpace.divide(new BigDecimal(1024)).setScale(2, BigDecimal.ROUND_HALF_UP);
			BigDecimal assignedSapceKB = assignedSapce.multiply(new BigDecimal(1024)).setScale(2, BigDecimal.ROUND_HALF_UP);

			BigDecimal freeSpace = totalSpaceKB.subtract(assignedSapceKB);

			// A negative free figure or a zero total leaves the node's space fields untouched.
			if (freeSpace.doubleValue() < 0 || totalSpaceKB.doubleValue() == 0) {
				return;
			}

			node.setTotalSpace(totalSpaceKB.doubleValue());
			node.setAssignedSpace(assignedSapceKB.doubleValue());
			node.setFreeSpace(freeSpace.doubleValue());
		} catch (Throwable th) {
			return;
		}
	}

	public static Set<NodeStorageDisk> getStorageDisks(List<Map> diskTableData) {
		Set<NodeStorageDisk> sets = new HashSet<NodeStorageDisk>();
		for (Map disk : diskTableData) {
			NodeStorageDisk nodeDisk = new NodeStorageDisk();
			try {
				nodeDisk.setAtaError(Long.valueOf(disk.get("ataError").toString()));
				// Capacity is divided by 1000 and rounded half-up to 2 places, so 1500 becomes
				// 1.50.
				nodeDisk.setDiskCapacity(new BigDecimal(disk.get("diskCapacity").toString()).divide(new BigDecimal(1000)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
				nodeDisk.setDiskId((disk.get("diskId").toString()));
				nodeDisk.setDiskInterface((disk.get("diskInterface").toString()));
				nodeDisk.setDiskNumber(Integer.valueOf((disk.get("diskNumber").toString())));
				nodeDisk.setDiskModel((disk.get("diskModel").toString()));
				nodeDisk.setDiskSerial((disk.get("diskSerial").toString()));
				nodeDisk.setDiskSlotName((disk.get("diskSlotName").toString()));
				nodeDisk.setDiskState((disk.get("diskState").toString()));
				nodeDisk.setDiskTemperature(Integer.valueOf((disk.get("diskTemperature").toString())));
			} catch (Throwable th) {

			}
			// A row whose parsing failed midway is still added, keeping the fields set before the
			// failure.
			sets.add(nodeDisk);
		}
		return sets;
	}

	public static Set<NodeStorageVolume> getStorageVolumes(List<Map> volumeTableData) {
		Set<NodeStorageVolume> sets = new HashSet<NodeStorageVolume>();
		for (Map disk : volumeTableData) {
			NodeStorageVolume nodeDisk = new NodeStorageVolume();
			try {

				// Sizes are multiplied by 1024 and rounded half-up to 2 places, so 1.5 becomes
				// 1536.00.
				nodeDisk.setVolumeSize(new BigDecimal(disk.get("volumeSize").toString()).multiply(new BigDecimal(1024)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
				nodeDisk.setVolumeFreeSize(new BigDecimal(disk.get("volumeFreeSize").toString()).multiply(new BigDecimal(1024)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
				nodeDisk.setVolumeName((disk.get("volumeName").toString()));
				nodeDisk.setVolumeNumber(Integer.valueOf((disk.get("volumeNumber").toString())));
				nodeDisk.setRadioLevel((disk.get("radioLevel").toString()));
				nodeDisk.setVolumeStatus((disk.get("volumeStatus").toString()));
			} catch (Throwable th) {

			}
			sets.add(nodeDisk);
		}
		return sets;
	}
}
