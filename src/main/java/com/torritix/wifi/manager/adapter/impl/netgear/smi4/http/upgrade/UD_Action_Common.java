/*
 * Runs a firmware upgrade through the switch's web forms, all under one session id from login. It
 * first posts the full file-transfer form. While the parsed v_2_4_1 status reads "starting", it
 * sleeps and re-posts a shorter polling form. It then checks the last recorded status label, and
 * if that passes it posts the image-activation form and then the reboot form. checkResonse parses
 * each HTML reply into a field map, appends each new status-cell label to the shared list and
 * throws when the page reports an error. That list is what upgrade returns.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi4.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

/**
 * Firmware upgrade through the switch's web interface.
 */
public class UD_Action_Common extends CommonUpgradeAction {

	/**
	 * Form field name sent twice in the first transfer request, once with "Enable" and once with
	 * "on".
	 */
	private String specialType = "";
	/**
	 * Sent as the unit in the activation form and chooses the reboot target: "All" (any case)
	 * reboots with v_1_1_3=1, any other value names a single unit.
	 */
	private String unitType = "All";
	
	/**
	 * Response field names searched for as name=<field> in each lowercased line, and used as keys
	 * in the map checkResonse returns.
	 */
	private String v_2_4_1 = "v_2_4_1";
	private String v_2_3_1 = "v_2_3_1";
	
	/**
	 * Process_None is the status sent with the first request, and Process_Starting is matched
	 * case-insensitively against each polled status to keep polling.
	 */
	private String Process_None = "None";
	private String Process_Starting = "Starting";
	private String Process_Success = "transfer success";
	private String Process_Failed = "transfer failed.";
	
	public UD_Action_Common(String specialType){
		super();
		this.loginUrl = "/base/netgear_login.html";
		this.upgradImageUrl = "/FileDownload.html/a1";
		this.specialType = specialType;
		this.activeUrl = "/dualImageConfiguration.html/a1";
		this.rebootUrl = "/deviceReboot.html/a1";
	}
	
	public List<String> upgrade(String host,
			List<SystemCredential> sysCredentials, String fileType, String imageType,
			String protocol, String serverAddrType, String serverAddr,
			String filePath, String fileName) throws Exception {
		// login
		SystemCredential sysCredential = checkProtocal(this.currentProtocal + host, sysCredentials);
		// The port comes from the credential checkProtocal picked, so every later URL targets
		// host:port.
		host = host + ":" + sysCredential.getPort();
		// The session id returned here is passed to every later request, including activation and
		// reboot.
		String sessionID = login(this.currentProtocal + host + this.loginUrl, "pwd=" + sysCredential.findPasswordEncode() +"&login_button.x=0&login_button.y=0&err_flag=0&err_msg=&submt=16" );
		HttpURLConnection urlconnection = null;
		BufferedReader br = null;
		if (filePath == null) {
			filePath = "";
		}
		filePath = filePath.trim();
		if (filePath.length() != 0) {
			// Slashes are percent-encoded because the path goes into a form body, e.g. "fw/img"
			// becomes "fw%2Fimg".
			filePath = filePath.replaceAll("/", "%2F");
		}
		Map<String, String> result = new HashMap<String, String>();
		List<String> processList = new ArrayList<String>();
		try {
			String urlStr = this.currentProtocal + host + this.upgradImageUrl;
			String commonParam;
			String param;
			String paramRecurrent; 
			

			result = new HashMap<String, String>();
			commonParam = "submit_flag=8&submit_target=FileDownload.html&err_flag=0&err_msg=&clazz_information=FileDownload.html&v_3_2_1=Disable&v_1_21_2=Archive";
			param = commonParam + "&v_1_4_1=" + protocol
					+ "&v_1_15_1=" + serverAddrType + "&v_1_6_1=" + serverAddr
					+ "&v_1_13_1=" + filePath + "&v_1_8_1=" + fileName
					+ "&v_1_9_1=" + imageType.toLowerCase() + "&v_1_2_2=" + imageType.toLowerCase()
					+ "&v_1_12_1=1"
					+ "&v_2_3_1=+not+in+progress" + "&v_2_4_1=" + Process_None
					+ "&" + this.specialType + "=" + "Enable" + "&" + this.specialType + "=" + "on" + "&v_1_18_1=APPLY";
			
			// Polling form: only the common fields plus an "In progress"/"Starting" status, so the
			// transfer settings are not resubmitted.
			paramRecurrent = commonParam
					+ "&v_2_3_1=In+progress" + "&v_2_4_1="
					+ Process_Starting;

			while (true) {
				// On the first pass result is empty, so the full transfer form is posted. Later
				// passes, once a reply carried v_2_4_1, sleep and then poll.
				if (result.containsKey(v_2_4_1)) {
					// transfer already started: poll its progress
					Thread.sleep(Thread_Time_Sleep_Restore);
					urlconnection = createUrl(urlStr, paramRecurrent, sessionID);
				} else {
					urlconnection = createUrl(urlStr, param, sessionID);
				}
				br = new BufferedReader(new InputStreamReader(urlconnection.getInputStream()));
				try {
					// Any parse failure, including the page-reported error message, is rethrown
					// through throwExceptionByCustom tagged with the file-upload module.
					result = checkResonse(br, processList, printFlag);
				} catch (Throwable e) {
					throwExceptionByCustom(e, Exception_failedMessage, MODULE_FILE_UPLOAD);
				}
				// Closed and nulled on every pass, so the finally block only handles a connection
				// left open by an exception.
				urlconnection.disconnect();
				br.close();
				urlconnection = null;
				br = null;
				// Only a status of "starting" loops again. Any other value, or a reply without the
				// field, ends the transfer phase.
				if (result.containsKey(v_2_4_1)
						&& result.get(v_2_4_1).equalsIgnoreCase(Process_Starting)) {
					continue;
				}
				break;
			}
			
			// Only the last recorded label is checked: it passes if it contains the start or
			// success flag, otherwise the failed exception is raised. An empty list skips the
			// check.
			for (int i = 0; i < processList.size(); i++) {
				if (processList.size() - 1 == i) {
					if (processList.get(i).toLowerCase()
							.indexOf(Process_Start_Flag) >= 0) {
						continue;
					}
					if (processList.get(i).toLowerCase()
							.indexOf(Process_Success_Flag) >= 0) {
						continue;
					}
					// raise failed exception
					throwExceptionByCustom(Exception_failedMessage);
				}
			}
			
			//get active url response
			String activeParam = "clazz_information=dualImageConfiguration.html&err_flag=0&err_msg=&submit_flag=8&submit_target=dualImageConfiguration.html&v_2_1_6=APPLY&v_3_1_1=7&v_3_1_1="
							+ this.unitType
							+ "&"
							+ "v_4_1_1="
							+ imageType.toLowerCase()
							+ "&"+"v_4_3_1=Enable&"+"v_4_3_1=on&"+"v_4_3_2=TRUE";
			active(this.currentProtocal + host
					+ this.activeUrl, activeParam, sessionID);
			
			//get reboot response
			String rebootParam = "v_1_4_1=True&v_1_2_1=Enable&v_1_2_1=on&submit_flag=8&submit_target=deviceReboot.html&err_flag=0&err_msg=&clazz_information=deviceReboot.html&v_1_3_2=CANCEL&v_1_3_1=APPLY";
			// Example: unitType "All" appends v_1_1_3=1, while unitType "2" would append
			// v_1_1_1=2&v_1_1_2=2.
			if (this.unitType.equalsIgnoreCase("all")) {
				rebootParam += "&v_1_1_3=1";
			} else {
				rebootParam += "&v_1_1_1=" + this.unitType + "&v_1_1_2=2";
			}
			reboot(this.currentProtocal + host + this.rebootUrl,
					rebootParam, sessionID);
			return processList;
			
		} catch (Throwable e) {
			throwExceptionByCustom(e);
		} finally {
			if (urlconnection != null) {
				urlconnection.disconnect();
			}
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
		}
		return processList;
	}

	/**
	 * Reads the whole reply line by line, lowercasing each line before matching, so all markers
	 * and extracted values are compared in lowercase. It returns the fields found in that reply.
	 */
	public Map<String, String> checkResonse(BufferedReader br,
			List<String> process, boolean printFlag) throws Exception {
		String s = null;
		boolean error_flag = false;
		String processLabel = null;
		Map<String, String> result = new HashMap<String, String>();
		try {
			while ((s = br.readLine()) != null) {
				if (printFlag) {
					System.out.println(s);
				}
				s = s.toLowerCase();
				if (s.indexOf("name="+this.v_2_4_1) >= 0) {
					transferParamFromResponseTD(s, this.v_2_4_1, result);
				}
				if (s.indexOf("name="+this.v_2_3_1) >= 0) {
					transferParamFromResponseTD(s, this.v_2_3_1, result);
				}
				// The status label is found only by this exact cell markup. Its text becomes
				// processLabel.
				if (s.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>") >= 0) {
					processLabel =  transferParamFromResponseSpecial(s, this.Response_Upload_Status, result);
				}
				
				if (s.indexOf("name=\"" + this.Response_Err_Flag + "\"") >= 0) {
					String err_flag = transferParamFromResponseTag(s,
							this.Response_Err_Flag, result);
					// An error message only throws if it appears after a line whose error flag is
					// "1". The flag line itself is skipped by the continue.
					if (err_flag.equals("1")) {
						error_flag = true;
					}
					continue;
				}
				if (s.indexOf("name=\"" + this.Response_Err_Msg + "\"") >= 0) {
					if (error_flag) {
						String errMessage = transferParamFromResponseTag(s,
								this.Response_Err_Msg, result);
						log.error("upgrade error info with Smi4 : " + errMessage);
						throw new Exception(errMessage);
					}
				}
			}
			// A label is added only if it differs, case-insensitively, from the last entry, so
			// repeated polls add it once: labels A, A, B give [A, B].
			if (StringUtils.isNotEmpty(processLabel) && process != null) {
				if (process.size() > 0) {
					if (!process.get(process.size() - 1).equalsIgnoreCase(processLabel)) {
						process.add(processLabel);
					}
				} else {
					process.add(processLabel);
				}
			}
			return result;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw e;
		}

	}
	
	/**
	 * Takes the text after the cell marker, then after the next '>', then up to the next '<',
	 * trims it and strips double quotes. Example: marker followed by <b>"done"</b> yields done,
	 * which is stored under param and returned.
	 */
	private String transferParamFromResponseSpecial(String html, String param, Map<String, String> result) {

		String flag = "";
		if (html.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>") >= 0) {
			flag = html.substring(html.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>")
					+ "<td class='font10bold spacer40percent' width='157' align='center' nowrap>".length());
		} else {
			flag = html;
		}
		if (flag.indexOf(">") >= 0) {
			flag = flag.substring(flag.indexOf(">") + ">".length());
		}
		if (flag.indexOf("<") >= 0) {
			flag = flag.substring(0, flag.indexOf("<"));
		}
		flag = flag.trim();
		flag = flag.replaceAll("\"", "");
		result.put(param, flag);
		return flag;
	}
	
}
