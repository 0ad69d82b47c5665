/*
 * Builds export files from configured queries and returns an ExcelDownloadMO that describes them:
 * spreadsheet or PDF for field configs, and spreadsheet, PDF or HTML for reports. Each
 * field-config export looks up a FieldConfigMo by its config value and picks the JDBC or the
 * non-JDBC DAO call from its SQL type. setDefaultObjectDownLadMo fills the headings and
 * properties, and generalExcelFile writes the file under the system path. When getExportObject
 * finds more records than the per-file limit, it writes nothing and returns page links instead.
 * getExportDown then produces one page per call after placing a Page in ContextContainer. Report
 * exports take their columns from the report profile and its summary settings.
 */
package com.torritix.wifi.manager.dbservice.file;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseReportXml;
import com.torritix.wifi.manager.constant.FieldsConfigConstant;
import com.torritix.wifi.manager.constant.ReportConstant;
import com.torritix.wifi.manager.dbservice.report.ReportService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.dao.file.ExcelFileDownDao;
import com.torritix.wifi.manager.persistent.eo.report.ReportProfile;
import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.utils.FileOptionUtils;
import com.torritix.wifi.manager.utils.excel.ExcelUtils;
import com.torritix.wifi.manager.utils.html.HtmlUtils;
import com.torritix.wifi.manager.utils.pdf.PdfUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.ExcelDownloadMO;
import com.torritix.wifi.manager.web.mo.fields.FieldConfigMo;
import com.torritix.wifi.manager.web.mo.report.ReportConfigMo;
import com.torritix.wifi.manager.web.mo.report.ReportFeildsMo;
import com.torritix.wifi.manager.web.page.Limit;
import com.torritix.wifi.manager.web.page.Page;
import com.torritix.wifi.manager.web.page.Result;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring applies a read-only transaction to every public method of this bean.
 */
@Service
@Transactional(readOnly = true)
public class ExcelFileDownService {

	private static final Logger log = Logger.getLogger(ExcelFileDownDao.class);
	@Autowired
	private ExcelFileDownDao exceFileDao;
	@Autowired
	private ReportService reportService;

	/**
	 * Returns one page of the configured base SQL. The JDBC DAO variant is used when the config's
	 * SQL type equals the JDBC constant, and the other variant otherwise. The query takes no page
	 * argument, so which page comes back is decided inside the DAO.
	 */
	@SuppressWarnings("rawtypes")
	public Result getPageExportFields(String configValue) {

		FieldConfigMo fieldConfig = ParseFieldConfigXml
				.getFiedlConfigByType(configValue);
		Result result = null;
		if (FieldsConfigConstant.Config_SQLTYPE_1_JDBC.equals(fieldConfig.getSqlType())) {
			result = exceFileDao.getPageResultForJDBC(fieldConfig.getBaseSql(),
					configValue);
		} else {
			result = exceFileDao.getPageResult(fieldConfig.getBaseSql(),
					configValue);
		}
		return result;
	}

	/**
	 * Count counterpart of getPageExportFields, using the same JDBC or non-JDBC choice. The 0L
	 * start is replaced in both branches.
	 */
	public Long getExportExcelCount(String configValue) {
		FieldConfigMo fieldConfig = ParseFieldConfigXml
				.getFiedlConfigByType(configValue);
		Long countObject = 0L;
		if (FieldsConfigConstant.Config_SQLTYPE_1_JDBC.equals(fieldConfig.getSqlType())) {
			countObject = exceFileDao.getExcelFileObjectJDBCCount(
					fieldConfig.getBaseSql(), configValue);
		} else {
			countObject = exceFileDao.getExcelFileObjectCount(
					fieldConfig.getBaseSql(), configValue);
		}
		return countObject;
	}

	/**
	 * Unpaged counterpart: every row of the configured query, chosen by the same SQL-type test.
	 */
	public List<?> getObjectsByConfig(String configValue) {
		FieldConfigMo fieldConfig = ParseFieldConfigXml
				.getFiedlConfigByType(configValue);
		if (FieldsConfigConstant.Config_SQLTYPE_1_JDBC.equals(fieldConfig.getSqlType())) {
			return exceFileDao.getExcelFileObjectByJDBCs(
					fieldConfig.getBaseSql(), configValue);
		}
		return exceFileDao.getExcelFileObjects(fieldConfig.getBaseSql(),
				configValue);
	}

	/**
	 * Derives headings, properties and sheet name from the comma-separated file fields. For config
	 * name "user" and fields "name,mac", the headings come from message keys heads.user.name and
	 * heads.user.mac. split does not trim, so a space after a comma stays in the property name and
	 * the key.
	 */
	private void setDefaultObjectDownLadMo(ExcelDownloadMO excelDownload,
			FieldConfigMo fieldConfig) {
		String fileDefualts = fieldConfig.getFileFields();
		List<String> listDefaults = Arrays.asList(fileDefualts.split(","));
		excelDownload.setListProperty(listDefaults);
		List<String> listHeads = new ArrayList<String>();
		String suffixKey = "heads." + fieldConfig.getConfigName() + ".";
		for (String field : listDefaults) {
			listHeads.add(SpringUtils.getMessage(suffixKey + field, null));
		}
		excelDownload.setListHeads(listHeads);

		// A second split gives the head keys their own list, with the same content as the property
		// list.
		excelDownload
				.setListHeadKeys(Arrays.asList(fieldConfig.getFileFields()
						.split(",")));
		excelDownload.setSpecialMap(fieldConfig.getSpecialMap());
		excelDownload.setSheetName(SpringUtils.getMessage(suffixKey
				+ fieldConfig.getFileName(), null));
		// The real path is set later by each caller; in the segmented branch of getExportObject
		// the name stays empty.
		excelDownload.setFileName("");
	}

	/**
	 * 
	 * @param configValue
	 *            导出文件配置
	 * @param column
	 *            搜索字段及值
	 * @param type
	 *            xls/pdf
	 * @param pageStart
	 *            下载起始页
	 */
	@SuppressWarnings({ "rawtypes" })
	public ExcelDownloadMO getExportDown(String configValue, String column,
			String type, int pageStart) {
		// Any type other than exactly "xls", null included, becomes "pdf".
		type = exportFileType(type);
		FileOptionUtils.makeExportPath();
		ExcelDownloadMO excelDownload = new ExcelDownloadMO();
		FieldConfigMo fieldConfig = ParseFieldConfigXml
				.getFiedlConfigByType(configValue);
		setDefaultObjectDownLadMo(excelDownload, fieldConfig);
		String limitString = PropertiesUtils
				.getPropertyValue(PropertiesUtils.KeyDownloadTempLimit);
		// The page size falls back to 3000 when the property is empty. A non-numeric value makes
		// Integer.valueOf throw NumberFormatException.
		Integer limitSize = 3000;
		if (!StringUtils.isEmpty(limitString)) {
			limitSize = Integer.valueOf(limitString);
		}
		Page page = new Page(limitSize);
		Result result = null;
		page.setCurrentPage(pageStart);
		// The page must be on ContextContainer before the query below, because that query receives
		// no page argument.
		ContextContainer.setPage(page);
		if (FieldsConfigConstant.Config_SQLTYPE_1_JDBC.equals(fieldConfig.getSqlType())) {
			result = exceFileDao.getPageResultForJDBC(fieldConfig.getBaseSql(),
					configValue);
		} else {
			result = exceFileDao.getPageResult(fieldConfig.getBaseSql(),
					configValue);
		}
		String excelFileName = fieldConfig.getFileName();
		String currentDate = DateUtils.getStringTimeByPattern(new Date(),
				DateUtils.DATE_TYPE_YYYY_MM_DD_HHMISS_NOSPLIT);
		Page pageInfo = result.getPage();
		// Builds a 1-based record range for the name. With limit 3000, pageStart 2 and 3000 rows
		// returned, startSize is 3000 and the name ends "3001-6000.xls".
		int startSize = limitSize * (pageStart - 1);
		String fileName = excelFileName + "(" + currentDate + ")"
				+ (startSize + 1) + "-"
				+ (startSize + pageInfo.getRecordCount()) + "." + type;
		if ("xls".equals(type)) {
			fileName = FileOptionUtils.downloadExcelTmpPath + fileName;
		} else {
			fileName = FileOptionUtils.downloadPdfTmpPath + fileName;
		}
		// The record size is the total across all pages, not the row count of this page.
		excelDownload.setRecordSize(pageInfo.getTotalRecords());
		excelDownload.setListValues(result.getContent());
		// The path is reassigned because generalExcelFile can rename it to avoid an existing file.
		fileName = generalExcelFile(excelDownload, fieldConfig, column,
				fileName, type);
		excelDownload.setListValues(null);// 值非常多，后期删除
		excelDownload.setFileName(fileName);
		result = null;
		return excelDownload;
	}

	public ExcelDownloadMO getExportObject(String configValue, String column,
			String type) {
		type = exportFileType(type);
		FileOptionUtils.makeExportPath();
		ExcelDownloadMO excelDownload = new ExcelDownloadMO();
		FieldConfigMo fieldConfig = ParseFieldConfigXml
				.getFiedlConfigByType(configValue);
		// Copies the filter entries before the count query and puts them back afterward, so they
		// are present again for the list query. Keys added in between are not removed.
		Limit limit = ContextContainer.getCurrentLimit();
		Map<String, Object> filters = new HashMap<String, Object>();
		for (Map.Entry<String, Object> entry : limit.getFilter().entrySet()) {
			filters.put(entry.getKey(), entry.getValue());
		}
		Long recordSize = 0L;
		if (FieldsConfigConstant.Config_SQLTYPE_1_JDBC.equals(fieldConfig.getSqlType())) {
			recordSize = exceFileDao.getExcelFileObjectJDBCCount(
					fieldConfig.getBaseSql(), configValue);
		} else {
			recordSize = exceFileDao.getExcelFileObjectCount(
					fieldConfig.getBaseSql(), configValue);
		}
		// The record count decides below whether one file is written or only segment links are
		// returned.
		excelDownload.setRecordSize(recordSize);
		setDefaultObjectDownLadMo(excelDownload, fieldConfig);
		String limitString = PropertiesUtils
				.getPropertyValue(PropertiesUtils.KeyDownloadTempLimit);
		Integer limitSize = 3000;
		if (!StringUtils.isEmpty(limitString)) {
			limitSize = Integer.valueOf(limitString);
		}
		for (Map.Entry<String, Object> entry : filters.entrySet()) {
			limit.getFilter().put(entry.getKey(), entry.getValue());
		}
		excelDownload.setPageSize(limitSize);
		// 不超过单文件上限时生成一个文件，否则只返回分段下载列表
		if (recordSize <= limitSize) {
			if (FieldsConfigConstant.Config_SQLTYPE_1_JDBC.equals(fieldConfig.getSqlType())) {
				excelDownload.setListValues(exceFileDao
						.getExcelFileObjectByJDBCs(fieldConfig.getBaseSql(),
								configValue));
			} else {
				excelDownload.setListValues(exceFileDao.getExcelFileObjects(
						fieldConfig.getBaseSql(), configValue));
			}
			String excelFileName = fieldConfig.getFileName();
			String currentDate = DateUtils.getStringTimeByPattern(new Date(),
					DateUtils.DATE_TYPE_YYYY_MM_DD_HHMISS_NOSPLIT);
			// Unlike the paged file names, this name carries no record range.
			String fileName = excelFileName + "(" + currentDate + ")." + type;
			String filePath = null;
			if ("xls".equals(type)) {
				filePath = FileOptionUtils.downloadExcelTmpPath + fileName;
			} else {
				filePath = FileOptionUtils.downloadPdfTmpPath + fileName;
			}
			filePath = generalExcelFile(excelDownload, fieldConfig, column,
					filePath, type);
			excelDownload.setListValues(null);// 值非常多，后期删除
			excelDownload.setFileName(filePath);
		} else {
			String fileSizeStr = PropertiesUtils
					.getPropertyValue(PropertiesUtils.KeyDownloadFileSize);
			int fileSize = 10;
			if (!StringUtils.isEmpty(fileSizeStr)) {
				fileSize = Integer.valueOf(fileSizeStr);
			}
			fileSize = 1000;
			List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();
			// The segment count is recordSize / limitSize + 1, capped at fileSize. For 7000
			// records and limit 3000 that is 3 segments: 1-3000, 3001-6000 and 6001-7000.
			for (int i = 0; i < (recordSize / limitSize + 1 > fileSize ? fileSize
					: recordSize / limitSize + 1); i++) {
				String excelFileName = fieldConfig.getFileName();
				String currentDate = DateUtils.getStringTimeByPattern(
						new Date(),
						DateUtils.DATE_TYPE_YYYY_MM_DD_HHMISS_NOSPLIT);
				// The last segment's end is clamped to the record count, as with 7000 in the
				// example above.
				int end = limitSize * i + limitSize;
				if (end > recordSize) {
					end = recordSize.intValue();
				}
				String fileName = excelFileName + "(" + currentDate + ")"
						+ (limitSize * i + 1) + "-" + end + "." + type;
				Map<String, Object> fileMap = new HashMap<String, Object>();
				fileMap.put("fileName", fileName);
				// A relative request link. pageStart is i + 1, matching the 1-based page numbering
				// that getExportDown uses for its range arithmetic.
				String filePath = "fileDown.do?method=getFileInfo&configValue="
						+ configValue + "&type=" + type + "&pageStart="
						+ (i + 1);
				fileMap.put("path", filePath);
				// begin and end are 1-based inclusive record numbers, the same ones shown in the
				// file name.
				fileMap.put("begin", limitSize * i + 1);
				fileMap.put("end", end);
				fileList.add(fileMap);
			}
			// No file is written in this branch; the caller gets only the segment list and the
			// total record size.
			excelDownload.setFileList(fileList);
		}
		return excelDownload;
	}

	/**
	 * The comparison is case-sensitive, so "XLS" also yields "pdf".
	 */
	private static String exportFileType(String type) {
		return "xls".equals(type) ? "xls" : "pdf";
	}

	/**
	 * Writes the file at the system path plus filePath and returns the relative path actually
	 * used, without the system path prefix.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private String generalExcelFile(ExcelDownloadMO excelDownload,
			FieldConfigMo fieldConfig, String column, String filePath,
			String type) {
		try {
			String path = PropertiesUtils.getSystemPath();
			File file = new File(path + filePath);
			int i = 0;
			String basePath = filePath;
			// sep is the position just after the last slash or backslash, or 0 when neither
			// appears. "tmp/a(x).xls" becomes "tmp/0.a(x).xls", then "tmp/1.a(x).xls".
			int sep = Math.max(basePath.lastIndexOf('/'),
					basePath.lastIndexOf('\\')) + 1;
			// Existing files are never overwritten; a counter is prepended to the file name part
			// until a free name is found, so the returned path can differ from the one passed
			// in and callers must use the return value.
			while (file.exists()) {
				filePath = basePath.substring(0, sep) + (i++) + "."
						+ basePath.substring(sep);
				file = new File(path + filePath);
			}
			OutputStream output = new FileOutputStream(file);
			// Callers have already normalised type to xls or pdf, so anything but xls goes to the
			// PDF generator.
			if ("xls".equals(type)) {
				ExcelUtils.generateExcelHtml(output, excelDownload, column);
			} else {
				PdfUtils.generatePdfFile(output, excelDownload, column);
			}
			// closeQuietly discards any error raised while closing the stream.
			IOUtils.closeQuietly(output);

		} catch (FileNotFoundException e) {
			log.error("FileNotFoundException:");
			log.error(fieldConfig.getConfigName() + " general excel error!");
			throw new WiFiRuntimeException(ErrorCode.FILE_CREATE_Failure,
					new Object[0]);
		}
		return filePath;
	}

	/**
	 * 获取全局参所配置和设定的excel相关信息
	 * 
	 * @param type
	 *            depends on using xml type
	 */
	@SuppressWarnings({ "unchecked", "rawtypes", "unused" })
	public ExcelDownloadMO getReportExportFileObject(
			ReportProfile reportSetting, List listObject, String type)
			throws Exception {
		FileOptionUtils.makeExportPath();
		List<ReportFeildsMo> listFields = reportService
				.getReportExistFields(reportSetting);
		// Callers may pass rows already fetched; null makes the report service load them from the
		// profile.
		if (listObject == null) {
			listObject = reportService.getReportDatas(reportSetting);
		}
		boolean isSummary = ReportService.idSummaryReport(reportSetting
				.getPeriod());
		String reportType = reportSetting.getReportType();
		// The report config is looked up by report type with the fixed second argument "-1".
		ReportConfigMo xmlConfig = ParseReportXml.getReportConfigMO(reportType,
				"-1");
		ExcelDownloadMO excelDownload = new ExcelDownloadMO();
		List listHeads = new ArrayList();
		List listProperty = new ArrayList();
		String attributes = xmlConfig.getAttribute();
		// The summary types are a comma list read position by position against the attribute list,
		// used at the single-type check below.
		String[] summaryTypes = xmlConfig.getSummaryType().split(",");
		for (ReportFeildsMo feild : listFields) {
			String detailsId = feild.getDetailsId();
			String columnName = feild.getColumnName();
			boolean isAttribute = false;
			// This is a case-insensitive substring test over the whole attribute string, not a
			// match against each comma entry.
			if (attributes.toLowerCase().indexOf(detailsId.toLowerCase()) >= 0) {
				isAttribute = true;
			}
			if (isSummary && isAttribute) {
				// 下载总结
				String summaryType = "";
				// One summary type applies to every attribute. Otherwise the type is taken at the
				// index where detailsId matches an attribute entry exactly, ignoring case. With no
				// match it stays "", and parseInt below throws NumberFormatException.
				if (summaryTypes.length == 1) {
					summaryType = summaryTypes[0];
				} else {
					int index = 0;
					for (String string : xmlConfig.getAttribute().split(",")) {
						if (string.equalsIgnoreCase(feild.getDetailsId())) {
							summaryType = summaryTypes[index];
							break;
						}
						index++;
					}
				}
				// Type 1 gives a single _Avg column. Type 2 gives Avg, Max and Min for client
				// special fields and _Total for the rest. Any other type gives Avg, Max and Min.
				// Headings are keyed by detailsId, while properties use columnName, such as
				// "rate_Avg".
				if (1 == Integer.parseInt(summaryType)) {

					String head = SpringUtils
							.getMessage("report.field." + detailsId + "_Avg",
									null);
					listProperty.add(columnName + "_Avg");
					listHeads.add(head);
				} else if (2 == Integer.parseInt(summaryType)) {
					if (ReportConstant.getClientSpecialFields().contains(
							feild.getDetailsId())) {
						String head = SpringUtils.getMessage("report.field."
								+ detailsId + "_Avg", null);
						listHeads.add(head);
						head = SpringUtils.getMessage("report.field."
								+ detailsId + "_Max", null);
						listHeads.add(head);
						head = SpringUtils.getMessage("report.field."
								+ detailsId + "_Min", null);
						listHeads.add(head);
						listProperty.add(columnName + "_Avg");
						listProperty.add(columnName + "_Max");
						listProperty.add(columnName + "_Min");
					} else {
						String head = SpringUtils
								.getMessage("report.field." + detailsId
										+ "_Total", null);
						listHeads.add(head);
						listProperty.add(columnName + "_Total");
					}
				} else {
					String head = SpringUtils
							.getMessage("report.field." + detailsId + "_Avg",
									null);
					listHeads.add(head);
					head = SpringUtils.getMessage("report.field." + detailsId
							+ "_Max", null);
					listHeads.add(head);
					head = SpringUtils.getMessage("report.field." + detailsId
							+ "_Min", null);
					listHeads.add(head);
					listProperty.add(columnName + "_Avg");
					listProperty.add(columnName + "_Max");
					listProperty.add(columnName + "_Min");
				}
				// Summary columns skip the plain single-column handling below.
				continue;
			}
			// After "__" becomes ".", a field such as "t__updtime" reads "t.updtime": it contains
			// no "_updtime" and has "updtime" at index 2. In a summary report it therefore gets
			// the generic date heading.
			if (detailsId.replaceAll("__", "\\.").indexOf("_updtime") < 0
					&& detailsId.replaceAll("__", "\\.").indexOf("updtime") > 0
					&& ReportService.idSummaryReport(reportSetting.getPeriod())) {
				listHeads
						.add(SpringUtils.getMessage("report.field.date", null));
			} else {
				listHeads.add(feild.getLabel());
			}
			// Each heading is added with its property, so the two lists stay aligned index by
			// index.
			listProperty.add(columnName);
		}
		excelDownload.setListHeads(listHeads);
		excelDownload.setListProperty(listProperty);
		excelDownload.setListValues(listObject);
		// excel sheet name
		String title = reportSetting.getTitle();
		// The title is replaced by the written path in each type branch. For types other than xls,
		// pdf or html, no file is written and the title remains.
		excelDownload.setFileName(title);
		excelDownload.setSheetName(title);
		excelDownload
				.setSpecialMap(reportService.getReportMapFields(reportSetting));
		OutputStream output = null;
		try {
			String path = PropertiesUtils.getSystemPath();
			String currentDate = DateUtils.getStringTimeByPattern(new Date(),
					DateUtils.DATE_TYPE_YYYY_MM_DD_HHMISS_NOSPLIT);
			// The type is compared ignoring case here. These paths use the non-temp directories
			// and no rename step, so an existing file of the same name and second is replaced by
			// FileOutputStream.
			if (type.equalsIgnoreCase("xls")) {
				String excelFileName = xmlConfig.getFileName();
				String fileName = FileOptionUtils.downloadExcelPath
						+ excelFileName + "(" + currentDate + ").xls";
				File file = new File(path + fileName);
				output = new FileOutputStream(file);
				excelDownload.setFileName(fileName);
				ExcelUtils.generateExcelHtml(output, excelDownload,
						reportSetting);
			} else if (type.equalsIgnoreCase("pdf")) {
				String pdfFileName = xmlConfig.getFileName();
				String fileName = FileOptionUtils.downloadPdfPath + pdfFileName
						+ "(" + currentDate + ").pdf";
				File file = new File(path + fileName);
				output = new FileOutputStream(file);
				excelDownload.setFileName(fileName);
				PdfUtils.generatePdfFile(output, excelDownload, reportSetting);
			} else if (type.equalsIgnoreCase("html")) {
				String htmlFileName = xmlConfig.getFileName();
				String fileName = FileOptionUtils.downloadHtmlPath
						+ htmlFileName + "(" + currentDate + ").html";
				File file = new File(path + fileName);
				output = new FileOutputStream(file);
				excelDownload.setFileName(fileName);
				HtmlUtils.generateHtml(output, excelDownload, reportSetting);
			}
		} catch (FileNotFoundException e) {
			log.error("FileNotFoundException:");
			throw e;
		} finally {
			// The stream is closed on success and on failure. Close errors are printed only when
			// system debug is on.
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				if (PropertiesUtils.getSystemDebug()) {
					e.printStackTrace();
				}
			}
		}
		excelDownload.setListValues(null);// 值非常多，后期删除
		return excelDownload;
	}

}
