/*
 * Serves JSON endpoints under process.do for the work processes of the current session user:
 * listing them, acknowledging them and deleting them by id. The user name always comes from
 * ContextContainer's session user info, never from a request parameter. Each handler starts its
 * map with success true, and on any Throwable it logs the error and lets ExceptionUtils write it
 * into the map. None of these handlers registers an audit log.
 */
package com.torritix.wifi.manager.web.action.job;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.job.WorkProcessService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.page.Limit;
import com.torritix.wifi.manager.web.page.Page;
import com.torritix.wifi.manager.web.page.PageUtil;
import com.torritix.wifi.manager.web.page.Result;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value="data/job/process.do")
public class WorkProcessController {

	private Logger log = Logger.getLogger(WorkProcessController.class);
	
	@Autowired
	private WorkProcessService workProcessService;
	/**
	 * 获取当前用户所有任务
	 * @param page
	 * @param request
	 * @return
	 */
	@RequestMapping(params = "method=getMyProcess")
	@ResponseBody
	public Map<String, Object> getMyProcess(Page page,HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			PageUtil.setLimit(request);
			ContextContainer.setPage(page);
			String userName = ContextContainer.getSessionUserInfo().getUserName();
			// The page is fetched before acknowledgeByUser runs, so viewing the list also
			// acknowledges the user's processes.
			Result result = workProcessService.getPageWorkProcessByUser(userName);
			workProcessService.acknowledgeByUser(userName);
			log.debug("result:"+result.getContent().size());
			// The limit is replaced with a new Limit only after the query, so the query still used
			// the one set from the request.
			ContextContainer.setLimit(new Limit());
			// Rows are converted with the myNotifications transfer type.
			map.put("list", GenerateMapObj.getTransferObjectByType(result.getContent(), "myNotifications"));
			map.put("page", result.getPage());
		}catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	/**
	 * 确认当前用户的任务结果
	 * @param request
	 * @return
	 */
	@RequestMapping(params ="method=acknowledge")
	@ResponseBody
	public Map<String, Object> acknowledge(HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try{
			String userName = ContextContainer.getSessionUserInfo().getUserName();
			// Acknowledges the user's processes without reading or returning any of them.
			workProcessService.acknowledgeByUser(userName);
		}catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	/**
	 * 批量删除任务
	 * @param workIds
	 * @return
	 */
	@RequestMapping(params ="method=delete")
	@ResponseBody
	public Map<String, Object> delete(@RequestParam("ids") String workIds) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try{
			// The ids string goes to the service as given, with no parsing or check here.
			workProcessService.deleteByIds(workIds);
			map.put("message",SpringUtils.getMessage("operation.success", null));
		}catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
}
