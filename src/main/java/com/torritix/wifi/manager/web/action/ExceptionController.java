/*
 * Handles a request to email an exception file by passing the configured "email.system" property
 * value and the requested file name to SendEmailForException, then answers with a JSON-style map
 * holding a success flag and a message.
 */
package com.torritix.wifi.manager.web.action;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.utils.email.SendEmailForException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/exception.do")
public class ExceptionController {
	private Logger log = Logger.getLogger(ExceptionController.class);

	@RequestMapping(params = "method=sendEmail")
	@ResponseBody
	public Map<String, Object> getConnectConfig(@RequestParam("fileName") String exceptionFile, HttpServletRequest request) {

		// "success" starts true and is set to false only in the catch blocks; each of the three
		// outcomes puts both "success" and "message" into the map.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			SendEmailForException.sendExceptionMail(PropertiesUtils.getPropertyValue("email.system"), exceptionFile);
			map.put("message",SpringUtils.getMessage("operation.success",null));
		} catch (WiFiRuntimeException ex) {
			map.put("success", false);
			map.put("message", ex.getMessage());
		} catch (Throwable e) {
			log.error(ExceptionUtils.getExceptionDetail(e));
			map.put("success", false);
			map.put("message", SpringUtils.getMessage("wifi.error." + ErrorCode.Email_Send_Failure,null));
		}

		return map;
	}
}
