/*
 * Logs in to the device with the credential and port that checkProtocal picks, then logs straight
 * out, carrying a session ID taken from the login response. checkResonse reads a response page
 * line by line into a map of named fields. It appends the page's last status text to a
 * caller-owned progress list, and it throws when an error flag of "1" is followed by an error
 * message. login builds every URL from the inherited currentProtocal and loginUrl fields plus the
 * fixed logout page set in the constructor.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class LG_Action_Common extends CommonLoginAction {
	public LG_Action_Common() {
		super();
		// login appends the session query to this page, so it stays a bare path here.
		this.logoutUrl = "/base/status.html";
	}

	@Override
	public void login(String host, List<SystemCredential> userCredentials)
			throws Exception {

		SystemCredential sysCredential = checkProtocal(currentProtocal + host,
				userCredentials);
		// The port is appended once, so the login and logout URLs both carry it; host h with port
		// 8080 becomes "h:8080".
		host += ":" + sysCredential.getPort();
		String url = currentProtocal + host + loginUrl;
		// The password goes out as the form field pwd, using the value findPasswordEncode returns.
		String loginResponse = login(url,
				"pwd=" + sysCredential.findPasswordEncode());

		// The session ID is the text between the first and second '=' of the response, so "id=abc"
		// gives "?sessionID=abc". A response with no '=' logs out to the bare status page.
		logout(currentProtocal
				+ host
				+ logoutUrl
				+ (loginResponse.indexOf("=") >= 0 ? "?sessionID="
						+ loginResponse.split("=")[1]
						: ""), loginResponse);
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
				// Matching runs on the lowercased line, so every value extracted from it,
				// including status text, comes back in lowercase.
				line = line.toLowerCase();
				// processValue is overwritten on each match, so after the loop it holds the last
				// status found on the page, whether from a download field or a status cell.
				if (line.indexOf("name=\"" + Response_Download_Status + "\"") >= 0) {
					processValue = transferParamFromResponseTD(line,
							Response_Download_Status, paramMap);
				}

				// The class is matched without "nowrap", so cells written with or without it both
				// reach the special parser.
				if (line.indexOf("<td class='font10bold spacer40percent'") >= 0) {
					processValue = transferParamFromResponseSpecial(line,
							Response_Upload_Status, paramMap);
				}

				if (line.indexOf("name=\"" + Response_Txstatus + "\"") >= 0) {
					transferParamFromResponseTag(line, Response_Txstatus,
							paramMap);
				}

				// The flag has to appear on an earlier line than the message. A message read
				// before a "1" flag, or on the same line as the flag, is never raised.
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
			// A status is added only when it differs, ignoring case, from the last entry. Polling
			// "copying" twice leaves ["copying"], and a later "done" makes ["copying", "done"]. A
			// null list or empty status adds nothing.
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

	/**
	 * Returns the text after the cell opening and any leading tag up to the next '<', trimmed and
	 * with quotes removed. For example, "<td class='font10bold spacer40percent'
	 * nowrap>done</td>" stores "done".
	 */
	private String transferParamFromResponseSpecial(String line, String param,
			Map<String, String> paramMap) {
		String current = "";
		if (line.indexOf("<td class='font10bold spacer40percent' nowrap>") >= 0) {
			current = line
					.substring(line
							.indexOf("<td class='font10bold spacer40percent' nowrap>")
							+ "<td class='font10bold spacer40percent' nowrap>"
									.length());
		} else {
			// Without the exact "nowrap>" opening, the whole line is kept. "<td class='font10bold
			// spacer40percent'>ok</td>" is then cut at its first '>' and again at the next '<',
			// which leaves "ok".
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
		// Quotes are removed after trimming, so a value such as "\"done\"" is stored as done.
		current = current.replaceAll("\"", "");
		paramMap.put(param, current);
		return current;
	}
}
