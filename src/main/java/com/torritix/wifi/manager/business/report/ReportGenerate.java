package com.torritix.wifi.manager.business.report;

import com.torritix.wifi.manager.business.shedule.JobEntryFactory;
import com.torritix.wifi.manager.business.shedule.report.GenerateReportUtil;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.file.ExcelFileDownService;
import com.torritix.wifi.manager.dbservice.report.ReportService;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;
import com.torritix.wifi.manager.persistent.eo.report.ReportHistory;
import com.torritix.wifi.manager.persistent.eo.report.ReportProfile;
import com.torritix.wifi.manager.web.mo.ExcelDownloadMO;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Scheduled run of a report job; the job's templateId names the report profile. It does what the
 * report page does when a user runs the report.
 */
public class ReportGenerate {

	private static final Logger log = Logger.getLogger(ReportGenerate.class);

	/**
	 * Writes the report in the profile's format (0 pdf, 1 xls, any other html), saves it as report
	 * history when the profile asks for it (run way = the job's execution type), mails it to the
	 * profile's addresses, and returns the file. A mail failure is only logged.
	 */
	public static File generate(String jobId) throws Exception {
		// jobId must be numeric; otherwise NumberFormatException is thrown before anything is
		// loaded.
		JobTable job = JobEntryFactory.getInstance().loadJob(new Long(jobId));
		ReportService reportService = (ReportService) SpringUtils.getBean("reportService");
		ReportProfile profile = reportService.getReportProfileById(job.getTemplateId());
		if (profile == null) {
			throw new Exception("The report of the job does not exist.");
		}
		List<Map<String, Object>> datas = reportService.getReportDatas(profile);
		String type;
		// A null or non-numeric format throws here, before any file is written or history saved.
		switch (Integer.parseInt(profile.getFormat())) {
		case 0:
			type = "pdf";
			break;
		case 1:
			type = "xls";
			break;
		default:
			type = "html";
			break;
		}
		ExcelFileDownService excelFileDownService = (ExcelFileDownService) SpringUtils.getBean("excelFileDownService");
		ExcelDownloadMO download = excelFileDownService.getReportExportFileObject(profile, datas, type);
		// The export's file name is taken as relative to the system path.
		File file = new File(PropertiesUtils.getSystemPath() + download.getFileName());

		if ("1".equals(profile.getSaved())) {
			ReportHistory history = new ReportHistory();
			history.setReport(profile);
			history.setTitle(profile.getTitle());
			history.setCategory(profile.getCategory());
			history.setReportType(profile.getReportType());
			history.setDescription(profile.getDescription());
			history.setPeriod(profile.getPeriod());
			history.setFormat(profile.getFormat());
			history.setRunWay(job.getExecutionType());
			history.setCreateBy(job.getCreateBy());
			// Only the path matching the written format is set; the other two stay empty.
			if ("pdf".equals(type)) {
				history.setPdfPath(download.getFileName());
			} else if ("xls".equals(type)) {
				history.setXlsPath(download.getFileName());
			} else {
				history.setHtmlPath(download.getFileName());
			}
			reportService.saveReport(history);
		}
		if (StringUtils.isNotEmpty(profile.getEmail())) {
			// Addresses are split on commas and trimmed; an empty item, as in "a,,b", is still
			// passed to sendReportMail.
			for (String email : profile.getEmail().split(",")) {
				try {
					GenerateReportUtil.sendReportMail(profile.getTitle(), email.trim(), file);
				} catch (Throwable ex) {
					log.error("Failed to mail the report " + profile.getTitle() + " to " + email, ex);
				}
			}
		}
		return file;
	}
}
