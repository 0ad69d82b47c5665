/*
 * Lists report history records a page at a time and removes chosen records together with their
 * files. getList stores the request limit and the bound Page in the shared context and then asks
 * the service for the page, and GenerateMapObj turns the content into client objects. remove
 * records an audit entry, deletes the HTML, PDF and XLS files of each record, and then deletes the
 * records.
 */
package com.torritix.wifi.manager.web.action.report;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.report.ReportService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.persistent.eo.report.ReportHistory;
import com.torritix.wifi.manager.utils.FileOptionUtils;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.page.Page;
import com.torritix.wifi.manager.web.page.PageUtil;
import com.torritix.wifi.manager.web.page.Result;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("data/report/muilt.do")
public class ReportMuiltController {
  @Autowired
  private ReportService reportService;

  private final Logger log = Logger.getLogger(ReportMuiltController.class);

  @RequestMapping(params = "method=getList")
  @ResponseBody
  public Map<String, Object> getList(Page page, HttpServletRequest request) {
    // The limit and page are set before the query because getPageReportHistorys takes no paging
    // arguments; without them the service call gets no paging from this request.
    PageUtil.setLimit(request);
    ContextContainer.setPage(page);
    Map<String, Object> map = new HashMap<String, Object>();
    try {
      Result result = reportService.getPageReportHistorys();
      map.put("success", true);
      // The page object from the result goes back with the list, so the client gets the paging
      // state the service used.
      map.put("page", result.getPage());
      map.put("list", GenerateMapObj.getTransferObjectByType(result.getContent(), "32"));
    } catch (Throwable e) {
      log.error(e);
      ExceptionUtils.setExceptionMessage(e, map);
    }
    return map;
  }


  @RequestMapping(params = "method=remove")
  @ResponseBody
  public Map<String, Object> remove(@RequestParam("id") String id, HttpServletRequest request)
      throws WiFiException {
    // The audit entry is added before any check, so an empty id is audited too; its status is set
    // to failure only when the record lookup or delete throws.
    AuditLogMo auditLog =
        new AuditLogMo(AuditLogConstant.CategoryReport, "{report.removeSechudle}", "");
    ContextContainer.addAuditLog(auditLog);

    Map<String, Object> map = new HashMap<String, Object>();
    if (!StringUtils.isEmpty(id)) {
      try {
        List<ReportHistory> list = reportService.findReportHistoryByIds(id);
        // A failure while deleting files ends the loop and is ignored, so the records are still
        // deleted even when later files are left in place.
        try {
          for (int i = 0; i < list.size(); i++) {
            ReportHistory eo = list.get(i);

            if (StringUtils.isNotEmpty(eo.getHtmlPath())) {
              FileOptionUtils.deleteFileByPath(eo.getHtmlPath());
            }
            if (StringUtils.isNotEmpty(eo.getPdfPath())) {
              FileOptionUtils.deleteFileByPath(eo.getPdfPath());
            }
            if (StringUtils.isNotEmpty(eo.getXlsPath())) {
              FileOptionUtils.deleteFileByPath(eo.getXlsPath());
            }
          }
        } catch (Exception e) {}
        // Records are deleted only after the file pass; if the lookup throws, the outer catch
        // skips this and marks the audit entry failed with the error message.
        reportService.deleteAll(list);
        map.put("success", true);
        map.put("message", SpringUtils.getMessage("operation.success", null));
      } catch (Throwable e) {
        log.error(e);
        ExceptionUtils.setExceptionMessage(e, map);
        auditLog.setStatus(AuditLogConstant.StatusFailure);
        auditLog.setDescription(e.getMessage());
      }
    } else {
      // A null or empty id makes no service call and returns success false with the no-data
      // message.
      map.put("success", false);
      map.put("message", SpringUtils.getMessage("operation.nodata", null));
    }
    return map;
  }

}
