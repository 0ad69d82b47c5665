/*
 * Reboots the device: it logs in with the credential and port that checkProtocal picks, then posts
 * a fixed reboot form to rebootUrl, passing along the login response. checkResonse reads each
 * reply page into a map of named fields, adds the page's last status text to a caller-owned list
 * when it is new, and throws on an error message that follows an error flag of "1".
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1.http.reboot;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class RB_Action_Common extends CommonRebootAction {
	@Override
	public void rebootSys(String host, List<SystemCredential> userCredentials)
			throws Exception {

		SystemCredential sysCredential = checkProtocal(currentProtocal + host,
				userCredentials);
		// The port is added before both URLs are built, so the login and reboot requests go to the
		// same host:port.
		host += ":" + sysCredential.getPort();
		String url = currentProtocal + host + loginUrl;

		// The login response is kept and handed to reboot, which is the only link between the two
		// requests.
		String loginResponse = login(url,
				"pwd=" + sysCredential.findPasswordEncode());
		url = currentProtocal + host + rebootUrl;
		// The form body is fixed and includes no value from the credential or host.
		reboot(url, "CBox_2=0&cncel=&submt=16", loginResponse);
	}

	@Override
	public Map<String, String> checkResonse(BufferedReader br,
			List<String> processValueArr, boolean printFlag) throws Exception {
		String line = null;
		boolean error_FLAG = false;
		String processValue = null;
		Map<String, String> paramMap = new HashMap<String, String>();
		try {
			while ((line = br.readLine()) != null) {
				if (printFlag) {
					System.out.println(line);
				}
				// All matching and extraction run on the lowercased line, so stored values are
				// lowercase.
				line = line.toLowerCase();
				if (line.indexOf("name=\"" + Response_Download_Status + "\"") >= 0) {
					processValue = transferParamFromResponseTD(line,
							Response_Download_Status, paramMap);
				}

				if (line.indexOf("<td class='font10bold spacer40percent'") >= 0) {
					processValue = transferParamFromResponseSpecial(line,
							Response_Upload_Status, paramMap);
				}

				if (line.indexOf("name=\"" + Response_Txstatus + "\"") >= 0) {
					transferParamFromResponseTag(line, Response_Txstatus,
							paramMap);
				}

				// An error message throws only when a flag of "1" came on an earlier line; a
				// message placed before the flag is ignored.
				if (line.indexOf("name=\"" + Response_Err_Flag + "\"") >= 0) {
					String err_FLAG = transferParamFromResponseTag(line,
							Response_Err_Flag, paramMap);
					if (err_FLAG.equals("1")) {
						error_FLAG = true;
					}
				} else if (line.indexOf("name=\"" + Response_Err_Msg + "\"") >= 0) {
					if (error_FLAG) {
						String err_Info = transferParamFromResponseTag(line,
								Response_Err_Msg, paramMap);
						log.error("reboot error info with Smi1 : " + err_Info);
						throw new Exception(err_Info);
					}
				}
			}
			// Consecutive duplicates are dropped, ignoring case, so ["done"] stays ["done"] when
			// "DONE" is found again. A null list is left alone.
			if (StringUtils.isNotEmpty(processValue)
					&& processValueArr != null) {
				if (processValueArr.size() > 0) {
					if (!processValueArr.get(processValueArr.size() - 1)
							.equalsIgnoreCase(processValue)) {
						processValueArr.add(processValue);
					}
				} else {
					processValueArr.add(processValue);
				}
			}
			return paramMap;
		} catch (Exception ex) {
			throw ex;
		}
	}

	private String transferParamFromResponseSpecial(String line, String param,
			Map<String, String> paramMap) {
		String current = "";
		// If the line lacks the exact "nowrap>" opening, the whole line goes through the
		// leading-tag cut below.
		if (line.indexOf("<td class='font10bold spacer40percent' nowrap>") >= 0) {
			current = line
					.substring(line
							.indexOf("<td class='font10bold spacer40percent' nowrap>")
							+ "<td class='font10bold spacer40percent' nowrap>"
									.length());
		} else {
			current = line;
		}
		// Only a leading tag is cut off, such as a nested "<b>" or an opening without "nowrap>".
		if (current.indexOf(">") >= 0 && current.trim().startsWith("<")) {
			current = current.substring(current.indexOf(">") + ">".length());
		}
		if (current.indexOf("<") >= 0) {
			current = current.substring(0, current.indexOf("<"));
		}
		current = current.trim();
		// Double quotes are stripped last, after trimming.
		current = current.replaceAll("\"", "");
		paramMap.put(param, current);
		return current;
	}
}
