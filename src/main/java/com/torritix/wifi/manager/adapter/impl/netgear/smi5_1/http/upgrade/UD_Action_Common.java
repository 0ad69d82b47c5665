/*
 * Drives a firmware upgrade of a switch over its HTTP XML interface. It logs in for a session ID,
 * asks the device to fetch an image from a TFTP server, and polls the load status until copying
 * stops. It then sets the next boot image to the one not running and reboots. All steps after
 * login share the cookie built from the session ID, and they must run in this order because
 * activation and reboot assume the image has loaded. checkResonse parses replies and fills the
 * caller's progress list; checkResonseImage picks the boot image.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi5_1.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class UD_Action_Common extends CommonUpgradeAction {

	/**
	 * GET target whose reply lists the image units, read to find which image is currently running.
	 */
	private String activeImageUrl = "/cs4b470a57/Maintenance/wcd?{ImageUnitList}";

	/**
	 * Replaces the inherited endpoint paths; upgrade prefixes each with the protocol and
	 * host:port, and appends the encoded password to loginUrl.
	 */
	public UD_Action_Common() {
		super();

		loginUrl = "/System.xml?action=login&user=admin&password=";
		rebootUrl = "/cs4b470a57/wcd";
		activeUrl = "/cs4b470a57/Maintenance/wcd";
		upgradImageUrl = "/cs4b470a57/Maintenance/wcd";
	}

	/**
	 * login device
	 * 
	 * @param loginUrl
	 * @param param
	 * @return session id
	 * @throws Exception
	 */
	@Override
	public String login(String loginUrl, String param) throws Exception {
		// 0,login
		String sessionID = null;
		String urlStr = loginUrl;

		HttpURLConnection connection = null;
		BufferedReader in = null;
		try {
			// Plain GET with no session cookie; checkResonse gets a null list, so it records no
			// progress but still throws on an error status in the reply.
			connection = createUrl(urlStr, null);
			if (connection != null) {
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				try {
					checkResonse(in, null, false);
				} catch (Exception ex) {
					ex.printStackTrace();
					throw ex;
				}

				// The session ID comes from a response header, not the body, and only the part
				// before the first ';' is kept: "abc12; path=/" gives "abc12". A value with no ';'
				// leaves sessionID null.
				String cookieHeader = connection.getHeaderField("sessionID");
				if (cookieHeader != null) {
					int index = cookieHeader.indexOf(";");
					if (index >= 0) {
						sessionID = cookieHeader.substring(0, index);
					}
				}
			}
		} catch (Throwable ex) {
			// log Info
			logCredential(loginUrl, param);
			// Any failure, including an error status raised by checkResonse, is passed to
			// logCredential and rethrown as the login error.
			throwExceptionByCustom(ex, Exception_loginMessage, MODULE_LOGIN);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
				}
			}
		}
		// Also reached when the request worked but no usable header came back, so callers get
		// either a non-empty ID or an exception.
		if (StringUtils.isEmpty(sessionID)) {
			// log Info;
			logCredential(loginUrl, param);

			throw new Exception(Exception_loginMessage);
		}
		return sessionID;

	}

	/**
	 * upgrade device
	 * 
	 * @param host
	 * @param credentials
	 * @param fileType
	 * @param addressType
	 * @return
	 * @throws Exception
	 */
	@Override
	public List<String> upgrade(String host, List<SystemCredential> credentials, String fileType, String imageType,
			String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName)
			throws Exception {
		// The chosen credential supplies the port; host becomes host:port for every URL built
		// below.
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		host = host + ":" + credential.getPort();

		// 0,login
		String sessionID = login(currentProtocal + host + loginUrl + credential.findPasswordEncode(), null);

		HttpURLConnection connection = null;
		BufferedReader in = null;
		// Null or empty path becomes "" so trim and the later join with configFileName neither
		// fail nor insert "null".
		if (StringUtils.isEmpty(configFilePath)) {
			configFilePath = "";
		}
		configFilePath = configFilePath.trim();
		// The fileType argument is ignored; the download request always carries destination type
		// 8.
		fileType = "8";

		Map<String, String> process = new HashMap<String, String>();

		List<String> list = new ArrayList<String>();

		// Wraps the ID in the cookie string sent with every later request.
		sessionID = "userStatus=ok; " + "sessionID=" + sessionID + "; usernme=admin";

		// 1,upgrade image
		String urlStr = currentProtocal + host + upgradImageUrl;
		try {
			boolean first = true;
			// The first pass, with no status code seen yet, posts the TFTP download request; later
			// passes sleep Thread_Time_Sleep_Restore and GET the load status. first only turns
			// false on a status poll, so at least one poll always follows the post. Polling
			// continues while the copy status is "2"; if a poll reply lacks a status code, the
			// next pass posts the download again.
			do {
				if (process.containsKey(Response_XML_statusCode)) {
					Thread.sleep(Thread_Time_Sleep_Restore);
					connection = createUrl(urlStr + "?{LoadStatus}", sessionID);
					first = false;
				} else {
					connection = createUrl(urlStr,
							createPostParamForUpgradeImage(fileType, tftpServerIP, configFilePath + configFileName),
							sessionID);
				}
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				try {
					process = checkResonse(in, list, printFlag);
				} catch (Throwable ex) {
					throwExceptionByCustom(ex, Exception_failedMessage, MODULE_FILE_UPLOAD);
				}
				// Only checked before the first poll: a reply to the post without a status code
				// ends the upgrade.
				if (first && !process.containsKey(Response_XML_statusCode)) {
					throw new Exception("upload response carries no status code");
				}

				// Closed on each pass so the next iteration opens a fresh connection; nulling both
				// keeps the finally block from closing them again.
				if (connection != null) {
					connection.disconnect();
					in.close();
					connection = null;
					in = null;

				}
			} while (first || (process.containsKey(Response_XML_copyStatusType)
					&& process.get(Response_XML_copyStatusType).equalsIgnoreCase("2")));

			// Only the last progress entry is examined: it must contain the start or success flag
			// (after lowercasing), otherwise the upgrade fails. An empty list passes.
			for (int i = 0; i < list.size(); i++) {
				if (list.size() - 1 == i) {
					if (list.get(i).toLowerCase().indexOf(Process_Start_Flag) >= 0) {
					} else if (list.get(i).toLowerCase().indexOf(Process_Success_Flag) >= 0) {
					} else {
						throwExceptionByCustom(Exception_failedMessage);
					}
				}
			}

			// 2, active
			try {
				// Reads the image unit list to find the running image, then asks the device to
				// boot the other one next; the imageType argument is replaced by that result.
				connection = createUrl(currentProtocal + host + activeImageUrl, sessionID);
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				try {
					imageType = checkResonseImage(in, printFlag);
				} catch (Throwable ex) {
					throw ex;
				}

				if (connection != null) {
					connection.disconnect();
					in.close();
					connection = null;
					in = null;
				}
				active(currentProtocal + host + activeUrl, createPostParamForAcitveImage(imageType), sessionID);
			} catch (Throwable ex) {
				throwExceptionByCustom(ex, Exception_activeFailedMessage, MODULE_UPGRADE_ACTIVE);
			}

			// Reboot is reached only after activation succeeded, since any earlier failure has
			// already thrown out of this try.
			reboot(currentProtocal + host + rebootUrl, createResetSystemPostParamForUpgradeImage(), sessionID);
		} catch (Throwable ex) {
			throwExceptionByCustom(ex);
		} finally {
			// Releases whatever is still open when an exception left the loop or the activation
			// step.
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
				}
			}
		}
		return list;
	}

	/**
	 * Reads the whole reply line by line and copies each recognised tag value into the returned
	 * map through transferParamFromResponseXml. A non-zero statusCode together with a status
	 * string throws that string. Copy status 2 gives the start message with the byte count, such
	 * as start(1048576), 5 gives the finish message, 3 throws the device's error message, and any
	 * other value adds nothing. With no copy status the plain start message is used. process may
	 * be null.
	 */
	public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag)
			throws Exception {
		String s = null;
		String processLabel = null;
		String processStatus = null;
		String processString = null;
		String processMsg = null;
		String processCopyStatus = null;
		int processByte = 0;
		Map<String, String> map = new HashMap<String, String>();
		try {
			while ((s = in.readLine()) != null) {

				if (printFlag) {
					System.out.println(s);
				}
				// read response: upgrade
				if (s.indexOf(Response_XML_statusCode) >= 0) {
					processStatus = transferParamFromResponseXml(s, Response_XML_statusCode, map);
				}
				if (s.indexOf(Response_XML_statusString) >= 0) {
					processString = transferParamFromResponseXml(s, Response_XML_statusString, map);
				}
				if (s.indexOf(Response_XML_bytesTransfered) >= 0) {
					String bytes = transferParamFromResponseXml(s, Response_XML_bytesTransfered, map);
					// An empty byte value leaves the count at 0; a non-numeric one throws
					// NumberFormatException.
					if (StringUtils.isNotEmpty(bytes))
						processByte = Integer.parseInt(bytes);
				}
				if (s.indexOf(Response_XML_errorMessage) >= 0) {
					processMsg = transferParamFromResponseXml(s, Response_XML_errorMessage, map);
				}
				if (s.indexOf(Response_XML_copyStatusType) >= 0) {
					processCopyStatus = transferParamFromResponseXml(s, Response_XML_copyStatusType, map);
				}

			}
			if (StringUtils.isNotEmpty(processStatus) && (!processStatus.equalsIgnoreCase("0"))
					&& StringUtils.isNotEmpty(processString)) {
				log.error("upgrade error info with Smi5 : " + processString);
				throw new Exception(processString);
			}

			if (StringUtils.isNotEmpty(processCopyStatus)) {
				// A non-numeric copy status throws NumberFormatException here.
				switch (Integer.parseInt(processCopyStatus)) {
				case 2:
					processLabel = Process_startMessage + "(" + processByte + ")";
					break;
				case 5:
					processLabel = Process_finishMessage;
					break;
				case 3:
					log.error("upgrade error info with Smi5 : " + processMsg);
					throw new Exception(processMsg);
				}
			} else {
				processLabel = Process_startMessage;
			}
			// A label equal, ignoring case, to the last entry is not added again, so repeated
			// polls with an unchanged byte count produce one entry.
			if (StringUtils.isNotEmpty(processLabel) && (process != null)) {
				if (process.size() > 0) {
					if (!process.get(process.size() - 1).equalsIgnoreCase(processLabel)) {
						process.add(processLabel);
					}
				} else {
					process.add(processLabel);
				}
			}
			return map;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Returns the image to boot next as "1" or "2". It takes the first character of the line once
	 * <currentimage> is removed (case-insensitive) and flips it, so 1 gives 2 and 2 gives 1. If no
	 * such line appears, index stays 1 and "2" is returned.
	 */
	public String checkResonseImage(BufferedReader in, boolean printFlag) throws Exception {
		String s = null;
		int index = 1;
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag) {
					System.out.println(s);
				}
				if (s.toLowerCase().indexOf("<currentimage>") >= 0) {
					String num = s.toLowerCase().replace("<currentimage>", "").substring(0, 1);
					index = Integer.parseInt(num);
					break;
				}
			}
		} catch (Exception ex) {
			throw ex;
		}
		// return if (currentImage in 1,2) ==> 2,1
		return String.valueOf((index % 2) + 1);
	}

	/**
	 * builds the TFTP download request
	 */
	private String createPostParamForUpgradeImage(String fileType, String tftpServerIP, String configFile) {
		StringBuilder builder = new StringBuilder();
		builder.append("<?xml version='1.0' encoding='utf-8'?>");
		builder.append("<DeviceConfiguration>");
		builder.append("<TFTPDownload action=\"set\">");
		builder.append("<destFileType>").append(fileType).append("</destFileType>");
		builder.append("<srcIPAddr>").append(tftpServerIP).append("</srcIPAddr>");
		// Receives the trimmed path and file name joined by upgrade with no separator, so the path
		// must carry its own trailing separator if one is needed.
		builder.append("<srcFileName>").append(configFile).append("</srcFileName>");
		builder.append("</TFTPDownload>");
		builder.append("</DeviceConfiguration>");
		return builder.toString();
	}

	/**
	 * Builds the ImageUnitList set request naming the image to boot next, with an empty
	 * second-image description.
	 */
	private String createPostParamForAcitveImage(String image) {
		StringBuilder builder = new StringBuilder();
		builder.append("<?xml version='1.0' encoding='utf-8'?>");
		builder.append("<DeviceConfiguration>");
		builder.append("<ImageUnitList action=\"set\">");
		builder.append("<Entry>");
		builder.append("<nextBootImage>").append(image).append("</nextBootImage>");
		builder.append("<image2Description>").append("</image2Description>");
		builder.append("</Entry>");
		builder.append("</ImageUnitList>");
		builder.append("</DeviceConfiguration>");
		return builder.toString();
	}

	/**
	 * Unit ID written into the reload request built below.
	 */
	private String unitType = "0";

	/**
	 * Builds the Reload request for the single unit given by unitType.
	 */
	private String createResetSystemPostParamForUpgradeImage() {
		StringBuilder builder = new StringBuilder();
		builder.append("<?xml version='1.0' encoding='utf-8'?>");
		builder.append("<DeviceConfiguration>").append("<Reload action=\"set\"> <UnitList> <UnitEntry> <unitID>")
				.append(unitType).append("</unitID> ").append("</UnitEntry> ").append("</UnitList> ")
				.append("</Reload>");
		builder.append("</DeviceConfiguration>");
		return builder.toString();
	}
}
