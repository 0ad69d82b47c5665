/*
 * Backs the report manager page with four JSON endpoints. initPage builds the table, section and
 * dropdown data, mostly from PropertyCache. getReportDataById turns a report history record into a
 * file path and checks that the file exists. remove deletes history records and their files and
 * records an audit entry. getReportType lists the types of one category, with an "all" entry in
 * front. Each endpoint returns a map and sends caught throwables to ExceptionUtils.
 */
package com.torritix.wifi.manager.web.action.report;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.report.ReportService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.persistent.eo.report.ReportHistory;
import com.torritix.wifi.manager.utils.FileOptionUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;

import java.io.File;
import java.util.ArrayList;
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
@RequestMapping("data/report/manager.do")
public class ReportManagerController {

  @Autowired
  private ReportService reportService;

  private final Logger log = Logger.getLogger(ReportTemplateController.class);

  @RequestMapping(params = "method=initPage")
  @ResponseBody
  public Map<String, Object> initPage() {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("success", true);
    try {
      TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("reportManage");
      map.put("table", tableMo);
      map.put("section", ParseSectionConfig.getSectionByConfig("reportManager"));
      List<PropertyMo> categoryType = PropertyCache.getPropertyCache().getProperty("report.category");
      map.put("categoryType", categoryType);
      List<PropertyMo> mosFormat = PropertyCache.getPropertyCache().getProperty("report.format");
      map.put("format", mosFormat);
      List<PropertyMo> mosWay = PropertyCache.getPropertyCache().getProperty("job.runWay");
      map.put("runWay", mosWay);
      // Report types are flattened across all categories, and each entry keeps its category in
      // parent. For example, a category whose value is net reads the key report.type.net, and each
      // child gets parent net.
      List<HashMap<String, String>> reportType = new ArrayList<HashMap<String, String>>();
      for (PropertyMo property : categoryType) {
        List<PropertyMo> listTypes =
            PropertyCache.getPropertyCache().getProperty("report.type." + property.getValue());
        for (PropertyMo child : listTypes) {
          HashMap<String, String> mapTemp = new HashMap<String, String>();
          mapTemp.put("label", child.getLabel());
          mapTemp.put("value", child.getValue());
          mapTemp.put("parent", property.getValue());
          reportType.add(mapTemp);
        }
      }
      map.put("reportType", reportType);
      map.put("period", PropertyCache.getChildProperty("report.period", null));
    } catch (Throwable e) {
      log.error(e);
      ExceptionUtils.setExceptionMessage(e, map);
    }
    return map;
  }

  @RequestMapping(params = "method=getReportDataById")
  @ResponseBody
  public Map<String, Object> getReportDataById(@RequestParam("id") Long id,
      HttpServletRequest request) throws Exception {
    Map<String, Object> mapReport = new HashMap<String, Object>();
    try {
      // If the service gives back no record, the getter calls below throw and the catch reports
      // the error in the same map.
      ReportHistory history = reportService.getReportHistory(id);
      mapReport.put("success", Boolean.TRUE);
      // The stored paths are checked in the order HTML, PDF, XLS, and the first non-empty one
      // wins; if all are empty, fileName stays empty and the existence check runs on the system
      // path alone.
      String fileName = "";
      if (StringUtils.isNotEmpty(history.getHtmlPath())) {
        fileName = history.getHtmlPath();
      } else if (StringUtils.isNotEmpty(history.getPdfPath())) {
        fileName = history.getPdfPath();
      } else if (StringUtils.isNotEmpty(history.getXlsPath())) {
        fileName = history.getXlsPath();
      }
      // The stored path is joined to the system path with no separator added. With a system path
      // of /opt/app/ and a stored path of report/a.html, the check runs on /opt/app/report/a.html.
      String filePath = PropertiesUtils.getSystemPath() + fileName;
      File fileDir = new File(filePath);
      if (fileDir.exists()) {
        // The client gets the stored relative path, not the joined absolute one.
        mapReport.put("openForward", fileName);
      } else {
        log.error("filePath:" + filePath);
        String noFile = fileName;
        // Only the last segment goes into the message, so report/x/a.pdf becomes a.pdf. Because
        // the test is > 0, a path whose only slash is at index 0, such as /a.pdf, is left whole.
        if (noFile.lastIndexOf("/") > 0) {
          noFile = noFile.substring(noFile.lastIndexOf("/") + 1);
        }
        mapReport.put("success", Boolean.FALSE);
        mapReport.put("message",
            SpringUtils.getMessage("global.notfind.report.file", new Object[] {noFile}));
      }
    } catch (Throwable e) {
      log.error(e);
      ExceptionUtils.setExceptionMessage(e, mapReport);
    }
    return mapReport;
  }

  @RequestMapping(params = "method=remove")
  @ResponseBody
  public Map<String, Object> remove(@RequestParam("id") String id, HttpServletRequest request)
      throws WiFiException {
    // The audit entry is registered before any work, so it is recorded for empty ids too; only the
    // outer catch marks it failed.
    AuditLogMo auditLog =
        new AuditLogMo(AuditLogConstant.CategoryReport, "{report.removeHistory}", "");
    ContextContainer.addAuditLog(auditLog);

    Map<String, Object> map = new HashMap<String, Object>();
    if (!StringUtils.isEmpty(id)) {
      try {
        // The raw id string goes to the service as it is, and the service resolves it into the
        // records to delete.
        List<ReportHistory> list = reportService.findReportHistoryByIds(id);
        // Any exception while deleting files stops the loop and is dropped, so deleteAll still
        // runs and the records go even if some files stay on disk.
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
      // A null or empty id skips the service entirely and reports no data with success false.
      map.put("success", false);
      map.put("message", SpringUtils.getMessage("operation.nodata", null));
    }
    return map;
  }

  @RequestMapping(params = "method=getReportType")
  @ResponseBody
  public Map<String, Object> getReportType(@RequestParam("key") String id) {
    Map<String, Object> map = new HashMap<String, Object>();
    try {
      // The first entry has an empty value and the message key global.const.all; for an empty key
      // it is the only entry returned.
      List<PropertyMo> returnMos = new ArrayList<PropertyMo>();
      PropertyMo mo = new PropertyMo();
      mo.setConfig("global.const.all");
      mo.setValue("");
      returnMos.add(mo);
      if (StringUtils.isNotEmpty(id)) {
        // The same report.type.<category> key that initPage reads.
        List<PropertyMo> propertys =
            PropertyCache.getPropertyCache().getProperty("report.type." + id);
        returnMos.addAll(propertys);
      }
      map.put("list", returnMos);
      map.put("success", true);
    } catch (Throwable e) {
      log.error(e);
      ExceptionUtils.setExceptionMessage(e, map);
    }
    return map;
  }


}
