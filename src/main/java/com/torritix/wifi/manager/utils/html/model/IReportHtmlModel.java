package com.torritix.wifi.manager.utils.html.model;

import com.torritix.wifi.manager.persistent.eo.report.ReportProfile;
import com.torritix.wifi.manager.web.mo.ExcelDownloadMO;

/**
 * Builds the table head and body for one report layout; HtmlUtils puts both strings into the
 * template.
 */
public interface IReportHtmlModel
{

    /**
     * table header
     * 
     * @param excelDownLoadMo
     * @param reportSetting
     * @return
     */
    public String generateHtmlTableHead(ExcelDownloadMO excelDownLoadMo, ReportProfile reportSetting);

    /**
     * generate table Body
     * 
     * @param excelDownLoadMo
     * @param reportSetting
     * @return
     */
    public String generateHtmlTableBody(ExcelDownloadMO excelDownLoadMo, ReportProfile reportSetting);
}
