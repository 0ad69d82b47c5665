/*
 * Starts a firmware upgrade on a device over SNMP and waits for it. set() finds the requested
 * image under the "user" FTP folder and copies it to a uniquely named file in that folder's root.
 * It then writes that name, the server IP and an action op into row index "1" of the device table.
 * The static block builds the name-to-OID and name-to-type maps that getOIDAndValue turns into OID
 * and value lists. After the trigger it sleeps, checks the transfer through
 * ImageFileUtils.imageFTPStatus, releases the session and deletes the copy. The other operations
 * return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.firewall.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.business.shedule.config.ImageFileUtils;
import com.torritix.wifi.manager.exception.SNMPRequestFailedException;
import com.torritix.wifi.manager.exception.SNMPTimeoutException;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;
import com.torritix.wifi.manager.utils.FileOptionUtils;
import com.torritix.wifi.manager.utils.FileUtility;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

public class ImageUpgradeCommand extends ConfigCMD {
	private static Logger log = Logger.getLogger(ImageUpgradeCommand.class);
	/**
	 * attrs and oids are parallel: attrs[i] is bound to oids[i], so both arrays must keep the same
	 * length and order.
	 */
	public static String[] attrs = new String[] { "nsysFirmwareMgmtFileIndex",
			"nsysFirmwareMgmtFileName", "nsysFirmwareMgmtFileAddressType",
			"nsysFirmwareMgmtFileServerIP", "nsysFirmwareMgmtFileActionOp" };

	private static OID[] oids = new OID[] {
			new OID("1.3.6.1.4.1.4526.13.1.6.1.4.1.1.1"),
			new OID("1.3.6.1.4.1.4526.13.1.6.1.4.1.1.2"),
			new OID("1.3.6.1.4.1.4526.13.1.6.1.4.1.1.3"),
			new OID("1.3.6.1.4.1.4526.13.1.6.1.4.1.1.4"),
			new OID("1.3.6.1.4.1.4526.13.1.6.1.4.1.1.5") };
	private static Map<String, OID> networkOIDMapping = new HashMap<String, OID>();
	/**
	 * The SNMP type used to encode each attribute's value, keyed by the same names as attrs.
	 */
	private static Map<String, Integer> mibTypeMapping;
	static {
		for (int i = 0; i < ImageUpgradeCommand.attrs.length; i++) {
			networkOIDMapping.put(ImageUpgradeCommand.attrs[i],
					ImageUpgradeCommand.oids[i]);
		}
		mibTypeMapping = new HashMap<String, Integer>();
		mibTypeMapping.put("nsysFirmwareMgmtFileIndex", SnmpCommandUtil.TYPE_INTEGER);
		mibTypeMapping.put("nsysFirmwareMgmtFileName", SnmpCommandUtil.TYPE_OCET);
		mibTypeMapping.put("nsysFirmwareMgmtFileAddressType", SnmpCommandUtil.TYPE_INTEGER);
		mibTypeMapping.put("nsysFirmwareMgmtFileServerIP", SnmpCommandUtil.TYPE_OCET);
		mibTypeMapping.put("nsysFirmwareMgmtFileActionOp", SnmpCommandUtil.TYPE_INTEGER);
	}

	public ImageUpgradeCommand(NodeInfo node) {
		super(node);
	}

	public Object getAll() {
		return null;
	}

	public Object create(Object parameter) {
		return null;
	}

	public Object delete(Object networkID) {
		return null;
	}

	public Object set(Object parameter) throws Exception {
		// Every path below is resolved against this folder.
		String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
		String desFilePath = null;
		// Only a Map with a "filePath" entry is accepted; any other parameter leaves desFilePath
		// null and fails the next check.
		if (parameter != null&& (parameter instanceof Map)) {
			desFilePath = (String) ((Map) parameter).get("filePath");
		}

		if (desFilePath == null) {
			throw new Exception("The image file path is empty");
		}

		// Existence is checked against the path as given, before backslashes are turned into
		// slashes.
		String configFilePath = ftpPath + "/" + desFilePath;
		if (!new File(configFilePath).exists()) {
			throw new Exception("File not exist on FTP Server:"+configFilePath);
		}
		String desFile = null;
		// Splits the path into folder and file name, e.g. "images\fw.bin" becomes "images/fw.bin",
		// index 6, desFile "fw.bin", desFilePath "images", then "images/"; a bare "fw.bin" gives
		// desFilePath "" and then "/".
		desFilePath = desFilePath.replaceAll("\\\\", "/");
		int index = desFilePath.lastIndexOf("/");
		if (index < 0) {
			index = desFilePath.lastIndexOf("\\");
		}
		if (index < 0) {
			desFile = desFilePath;
			desFilePath = "";
		} else {
			desFile = desFilePath.substring(index + 1);
			desFilePath = desFilePath.substring(0, index);
		}

		if (!desFilePath.endsWith("/")) {
			desFilePath = desFilePath + "/";
		}
		String localIP = null;
		try {
			localIP = ServerProperty.getInstance().getServerIP();
		} catch (Exception e) {
			log.error(e );
			throw new Exception("Can not get local IP");
		}
		
		// Math.round(Math.random() * 100) yields 0 to 100, so a name looks like "42_" followed by
		// the current time in milliseconds.
		String newFileName = Math.round(Math.random() * 100) + "_"
				+ Calendar.getInstance().getTimeInMillis();
		String newFilePath = ftpPath + "/" + newFileName;
		// The copy sits directly in the FTP root, so the name sent to the device has no folder
		// part.
		FileUtility.fileCopy(ftpPath + "/" + desFilePath + desFile,
				newFilePath);
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = getAdapter(this.node);
			// LinkedHashMap keeps the entries in the order they are put: name, server IP, action
			// op.
			Map backupInfo = new LinkedHashMap();
			backupInfo.put("nsysFirmwareMgmtFileName", newFileName);
			backupInfo.put("nsysFirmwareMgmtFileServerIP", localIP);
			backupInfo.put("nsysFirmwareMgmtFileActionOp", new Integer(1));
			Object[] object = getOIDAndValue(backupInfo, "1", networkOIDMapping,
					mibTypeMapping);
			List<OID> oids = (List) object[0];
			List<Variable> values = (List) object[1];
			if (oids.size() > 0) {

				// reset the action op first; error code 7002 is tolerated
				try {
					// The instance suffix ".1" matches the row index "1" given to getOIDAndValue
					// above.
					snmpAdapter.set(
							new OID[] { new OID("1.3.6.1.4.1.4526.13.1.6.1.4.1.1.5.1") },
							new Variable[] { SnmpCommandUtil
									.convertToSNMPType(
											new Integer(0),
											2) });
				} catch (Exception ex) {
					try {
						// If ex is not an SNMPRequestFailedException, the cast fails, the inner
						// catch rethrows ex, and only request failures with code 7002 are
						// swallowed.
						SNMPRequestFailedException snmpex = (SNMPRequestFailedException) ex;
						if (snmpex != null && snmpex.getErrorCode() != 7002)
							throw ex;
					} catch (Exception fx) {
						throw ex;
					}
				}

				try {
					snmpAdapter.set(
							oids.toArray(new OID[oids.size()]),
							values.toArray(new Variable[values
									.size()]));
				} catch (Exception ex) {
					// A timeout on the trigger set is ignored and the wait still runs; any other
					// failure propagates.
					if (!(ex instanceof SNMPTimeoutException)) {
						throw ex;
					}
				}
			}

			// The two sleeps block the calling thread for 270000 ms (4.5 minutes) before the
			// status check, with the session held open.
			Thread.sleep(180000);
			Thread.sleep(90000);

			ImageFileUtils.imageFTPStatus(this.node);
		} catch (Exception ex) {

			// Logged with its stack trace and rethrown; the finally block runs in both cases.
			log.error("Firewall Image Upgrade error:" , ex);
			throw ex;
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();

			// The temporary copy is removed whether the upgrade succeeded or failed.
			if (StringUtils.isNotEmpty(newFilePath)) {
				File file = new File(newFilePath);
				if (file.exists())
					FileOptionUtils.deleteFile(file);
			}
		}

		// Returns null even on success, so callers learn the outcome only from exceptions.
		return null;
	}

	public Object get(Object parameter) {
		return null;
	}
}
