/*
 * Restores a configuration file on the device. It logs in, posts the restore form, then keeps
 * re-posting while the reply shows a time-out field and an error flag other than "1", and it
 * collects each new status text in order. If the device rejects the first form with HTTP 400, a
 * second form is polled instead while the reply's txstatus is "1". Once polling ends, the last
 * collected status must contain the start or success flag, or a failure is thrown. checkResonse,
 * run once per reply, both fills the map that drives the loops and appends to the returned list.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1.http.restore;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class RS_Action_Common extends CommonRestoreAction {
	public RS_Action_Common(String saved_localfilename) {
		super();
		// The file name is stored on the instance and added to every restore request.
		this.saved_localfilename = saved_localfilename;
	}

	@Override
	public List<String> restoreCFG(String host,
			List<SystemCredential> userCredentials, String file_type,
			String transferMode, String server_addr_type, String server_addr,
			String filepath, String filename) throws Exception {

		SystemCredential sysCredential = checkProtocal(currentProtocal + host,
				userCredentials);
		host += ":" + sysCredential.getPort();
		String url = currentProtocal + host + loginUrl;
		String loginResponse = login(url,
				"pwd=" + sysCredential.findPasswordEncode());

		HttpURLConnection conn = null;
		BufferedReader br = null;

		if (filepath == null) {
			filepath = "";
		}
		// A null path becomes empty. Only slashes are percent-encoded, so "cfg/a" is sent as
		// "cfg%2Fa". Other values are concatenated as given.
		filepath = filepath.trim();
		if (filepath.length() != 0) {
			filepath = filepath.replaceAll("/", "%2F");
		}
		Map<String, String> paramMaps = new HashMap<String, String>();
		List<String> processValueArr = new ArrayList<String>();
		boolean processFlag = false;
		try {
			url = currentProtocal + host + restoreCFGUrl;

			// This prefix starts every request in the first loop, whether it is the initial post
			// or a poll.
			String post_param = "err_flag=0&err_msg=&saved_localfilename="
					+ saved_localfilename;
			String params = "&copy_file_type=&copy_filename=&copy_filepath=&copy_localfilename=&copy_server_addr=&copy_server_addr_type="
					+ "&file_type=" + file_type
					+ "&filename=" + filename
					+ "&filepath=" + filepath
					+ "&server_addr=" + server_addr
					+ "&server_addr_type=" + server_addr_type
					+ "&refrsh=&submt=16&start=checkbox";

			// Follow-up polls send the copy_ fields filled in and refrsh=16, where the initial
			// form sends them empty.
			String params_renew = "&copy_filename=" + filename
					+ "&copy_filepath=" + filepath
					+ "&copy_localfilename=" + saved_localfilename
					+ "&copy_server_addr=" + server_addr
					+ "&refrsh=16&submt=";

			// On the first pass paramMaps is empty, so the initial form is sent. Later passes use
			// the renew form only when the previous reply had a time-out and an error flag other
			// than "1".
			while (true) {
				if (paramMaps.containsKey(Response_Time_Out)
						&& paramMaps.containsKey(Response_Err_Flag)
						&& !paramMaps.get(Response_Err_Flag).equalsIgnoreCase(
								"1")) {
					// Each follow-up poll waits Thread_Time_Sleep_Restore before posting.
					Thread.sleep(Thread_Time_Sleep_Restore);
					String responseFileType = paramMaps.get(Response_File_Type);
					String responseServerAddrType = paramMaps.get(Response_Server_Addr_Type);
					// The file type and server address type are echoed from the last reply, and
					// sent empty when absent.
					conn = createUrl(
							url,
							post_param
									+ params_renew
									+ "&"
									+ Response_File_Type
									+ "="
									+ (StringUtils.isNotEmpty(responseFileType) ? responseFileType
											: "")
									+ "&"
									+ Response_Server_Addr_Type
									+ "="
									+ (StringUtils.isNotEmpty(responseServerAddrType) ? responseServerAddrType
											: ""),
							loginResponse);
				} else {
					conn = createUrl(url, post_param + params, loginResponse);
				}

				try {
					br = new BufferedReader(new InputStreamReader(
							conn.getInputStream()));
				} catch (Exception ex) {
					// HTTP 400 means the device needs the single-request form below
					if (ex.getMessage().indexOf(
							"Server returned HTTP response code: 400") >= 0) {
						// A 400 reply abandons the first loop and switches to the single-request
						// form below.
						processFlag = true;
						break;
					}
				}

				try {
					// Each reply replaces paramMaps, so every loop decision rests only on the
					// latest page.
					paramMaps = checkResonse(br, processValueArr, printFlag);
				} catch (Throwable ex) {
					throwExceptionByCustom(ex, Exception_failedMessage,
							MODULE_FILE_UPLOAD);
				}
				// The connection and reader are released each round, so the finally block only
				// sees ones left open by a break or an exception.
				if (conn != null) {
					conn.disconnect();
					br.close();
					conn = null;
					br = null;
				}
				// For example, a reply with a time-out and err_flag "0" loops again. A reply with
				// txstatus "0" has its time-out removed by checkResonse, so it ends the loop.
				if (!paramMaps.containsKey(Response_Time_Out)
						|| !paramMaps.containsKey(Response_Err_Flag)
						|| paramMaps.get(Response_Err_Flag).equalsIgnoreCase(
								"1")) {
					break;
				}
			}

			if (processFlag) {
				// Clearing leftovers from the first loop makes the second loop start with its
				// initial request.
				paramMaps.clear();
				processValueArr.clear();
				params = "file_type=" + file_type
						+ "&filename=" + filename
						+ "&filepath=" + filepath
						+ "&server_addr=" + server_addr
						+ "&server_addr_type=" + server_addr_type
						+ "&active_image=0&err_flag=0&err_msg=&chk_flag=0&image_check=0&start=checkbox"
						+ "&saved_localfilename=" + saved_localfilename;
				do {

					// Follow-ups are sent only while the last reply has txstatus "1" and an error
					// flag other than "1". Spaces in the download status become '+' for the form
					// body, so "in progress" is sent as "in+progress".
					if (paramMaps.containsKey(Response_Txstatus)
							&& paramMaps.get(Response_Txstatus)
									.equalsIgnoreCase("1")
							&& paramMaps.containsKey(Response_Err_Flag)
							&& !paramMaps.get(Response_Err_Flag)
									.equalsIgnoreCase("1")) {
						Thread.sleep(Thread_Time_Sleep_Restore);
						String temp_downloadCompleted = paramMaps
								.get(Response_Txstatus);
						String download_Status = paramMaps
								.get(Response_Download_Status);
						conn = createUrl(
								url,
								params
										+ "&txstatus="
										+ temp_downloadCompleted
										+ "&submt="
										+ "&refrsh="
										+ (temp_downloadCompleted
												.equalsIgnoreCase("1") ? "16"
												: "")
										+ "&"
										+ Response_Download_Status
										+ "="
										+ (StringUtils.isNotEmpty(download_Status) ? download_Status
												.replace(" ", "+")
												: ""),
								loginResponse);
					} else {
						// The first request sends txstatus=0 with submt=16.
						conn = createUrl(url, params
								+ "&txstatus=0&submt=16&refrsh=",
								loginResponse);
					}

					br = new BufferedReader(new InputStreamReader(
							conn.getInputStream()));
					try {
						paramMaps = checkResonse(br, processValueArr,
								printFlag);
					} catch (Throwable ex) {
						throwExceptionByCustom(ex, Exception_failedMessage,
								MODULE_FILE_UPLOAD);
					}

					if (conn != null) {
						conn.disconnect();
						br.close();
						conn = null;
						br = null;
					}
				} while (paramMaps.containsKey(Response_Txstatus)
						&& paramMaps.get(Response_Txstatus).equalsIgnoreCase(
								"1"));
			}

			// Only the last entry is checked, against lowercased start and success flags. An empty
			// list passes with no failure.
			for (int i = 0; i < processValueArr.size(); i++) {
				if (processValueArr.size() - 1 == i
						&& processValueArr.get(i).toLowerCase()
								.indexOf(Process_Start_Flag) < 0
						&& processValueArr.get(i).toLowerCase()
								.indexOf(Process_Success_Flag) < 0) {
					throwExceptionByCustom(Exception_failedMessage);
				}
			}
		} catch (Throwable ex) {
			throwExceptionByCustom(ex);
		} finally {
			// Close errors are ignored so they cannot hide the result or an earlier exception.
			if (conn != null) {
				conn.disconnect();
			}
			if (br != null) {
				try {
					br.close();
				} catch (Exception ex) {
				}
			}
		}
		// Returns the distinct status texts in the order they were seen.
		return processValueArr;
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
				line = line.toLowerCase();
				if (line.indexOf("name=\"" + Response_Download_Status + "\"") >= 0) {
					processValue = transferParamFromResponseTD(line,
							Response_Download_Status, paramMap);
				}

				if (line.indexOf("<td class='font10bold spacer40percent'") >= 0) {
					processValue = transferParamFromResponseSpecial(line,
							Response_Upload_Status, paramMap);
				}

				// The time-out is matched anywhere in the line, not as a name attribute, and is
				// read by the script helper.
				if (line.indexOf(Response_Time_Out) >= 0) {
					transferParamFromResponseScript(line, Response_Time_Out,
							paramMap);
				}

				if (line.indexOf("name=\"" + Response_Txstatus + "\"") >= 0) {
					transferParamFromResponseTag(line, Response_Txstatus,
							paramMap);
				}

				// The file type and server address type are captured so the first loop's polls can
				// echo them back.
				if (line.indexOf("name=\"" + Response_File_Type + "\"") >= 0) {
					transferParamFromResponseTag(line, Response_File_Type,
							paramMap);
				}

				if (line.indexOf("name=\"" + Response_Server_Addr_Type + "\"") >= 0) {
					transferParamFromResponseTag(line,
							Response_Server_Addr_Type, paramMap);
				}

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
						log.error("restore error info with Smi1 : " + err_Info);
						throw new Exception(err_Info);
					}
				}
			}

			// A txstatus of 0 drops the time-out key, which makes the first loop in restoreCFG
			// stop. A txstatus that is not numeric makes parseInt throw, and that exception
			// propagates.
			if (paramMap.containsKey(Response_Time_Out)
					&& paramMap.containsKey(Response_Txstatus)) {
				if (paramMap.get(Response_Txstatus) != null
						&& StringUtils.isNotEmpty(paramMap.get(
								Response_Txstatus).toString())
						&& Integer.parseInt(paramMap.get(Response_Txstatus)) == 0) {
					paramMap.remove(Response_Time_Out);
				}
			}
			// An entry is added only when it differs, ignoring case, from the last one, so
			// repeated polls showing the same status leave one entry.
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
	 * Takes the text after the cell opening and any leading tag up to the next '<'. "<td
	 * class='font10bold spacer40percent' nowrap>copying</td>" stores "copying".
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
		// Quotes are stripped after trimming, and the result is stored under the
		// Response_Upload_Status key.
		current = current.replaceAll("\"", "");
		paramMap.put(param, current);
		return current;
	}
}
