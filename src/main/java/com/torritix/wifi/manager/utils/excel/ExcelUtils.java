package com.torritix.wifi.manager.utils.excel;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.persistent.eo.report.ReportProfile;
import com.torritix.wifi.manager.utils.ReflectUtils;
import com.torritix.wifi.manager.utils.ReportUtils;
import com.torritix.wifi.manager.utils.StringUtils;
import com.torritix.wifi.manager.utils.html.model.IReportHtmlModel;
import com.torritix.wifi.manager.utils.html.model.impl.CommonForInterfaceHtmlModel;
import com.torritix.wifi.manager.utils.html.model.impl.CommonHtmlModel;
import com.torritix.wifi.manager.utils.html.model.impl.CpuHtmlModel;
import com.torritix.wifi.manager.utils.html.model.impl.TopGroupHtmlModel;
import com.torritix.wifi.manager.utils.html.model.impl.TopRawHtmlModel;
import com.torritix.wifi.manager.web.mo.ExcelDownloadMO;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;

/**
 * Excel files: exports are HTML tables saved as .xls, which Excel opens as a sheet; scheduled
 * report mails use an Excel XML workbook (SpreadsheetML), one sheet per device.
 */
public class ExcelUtils {

	/**
	 * The meta tag makes Excel read the bytes as UTF-8, matching the encoding write() uses.
	 */
	private static final String HTML_HEAD = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8'></head><body>";

	private static final String CONST_VALUE = "const.";

	/**
	 * A grid export: the search (column) on the first line, then the heads and the rows.
	 */
	public static void generateExcelHtml(OutputStream os, ExcelDownloadMO mo, String column) {
		// heads must not be null; its size is the colspan of the search line.
		List<String> heads = mo.getListHeads();
		StringBuilder html = new StringBuilder(HTML_HEAD).append("<table border='1'>");
		// A null or blank search text leaves out the first line.
		if (column != null && column.trim().length() > 0) {
			html.append("<tr><td colspan='").append(heads.size()).append("'>").append(escape(column)).append("</td></tr>");
		}
		html.append("<tr>");
		for (String head : heads) {
			html.append("<th>").append(escape(head)).append("</th>");
		}
		html.append("</tr>");
		if (mo.getListValues() != null) {
			for (Object row : mo.getListValues()) {
				html.append("<tr>");
				// Cells follow listProperty order, so heads and listProperty must have the same
				// length and order, or values land under the wrong header.
				for (String property : mo.getListProperty()) {
					html.append("<td>").append(escape(getCellValue(row, property, mo.getSpecialMap()))).append("</td>");
				}
				html.append("</tr>");
			}
		}
		write(os, html.append("</table></body></html>").toString());
	}

	/**
	 * A report: its title, then the table the report's HTML layout gives.
	 */
	public static void generateExcelHtml(OutputStream os, ExcelDownloadMO mo, ReportProfile reportSetting) throws Exception {
		IReportHtmlModel model;
		// Uses the same code-to-layout mapping as HtmlUtils.generateHtml. The model's head and
		// body HTML are inserted as they are.
		switch (ReportUtils.checkReportModel(reportSetting)) {
		case 1:
			model = CpuHtmlModel.getInstance();
			break;
		case 2:
			model = TopRawHtmlModel.getInstance();
			break;
		case 3:
			model = TopGroupHtmlModel.getInstance();
			break;
		case 4:
			model = CommonForInterfaceHtmlModel.getInstance();
			break;
		default:
			model = CommonHtmlModel.getInstance();
			break;
		}
		write(os, HTML_HEAD + "<h3>" + escape(reportSetting.getTitle()) + "</h3><table border='1'>"
				+ model.generateHtmlTableHead(mo, reportSetting) + model.generateHtmlTableBody(mo, reportSetting)
				+ "</table></body></html>");
	}

	/**
	 * Writes rows as one sheet of the workbook xls: sheet index 0 starts a new file, later indexes
	 * add a sheet to it. headers are the column titles, keys the row keys in the same order; a null
	 * key gives empty cells.
	 */
	public static void EntitysToExcelFile(String sheetName, int sheetIndex, String[] headers, List<Map<String, Object>> rows,
			String[] keys, File xls) throws IOException {
		// The sheet name, headers and values are all XML-escaped, so text with "<" or "&" cannot
		// break the workbook.
		StringBuilder sheet = new StringBuilder("<Worksheet ss:Name=\"").append(escapeXml(sheetName)).append("\"><Table><Row>");
		for (String header : headers) {
			sheet.append("<Cell><Data ss:Type=\"String\">").append(escapeXml(header)).append("</Data></Cell>");
		}
		sheet.append("</Row>");
		for (Map<String, Object> row : rows) {
			sheet.append("<Row>");
			for (String key : keys) {
				Object value = key == null ? null : row.get(key);
				// Only Number values become Number cells: an Integer 5 is numeric in Excel, while
				// the text "5" stays a String cell.
				sheet.append("<Cell><Data ss:Type=\"").append(value instanceof Number ? "Number" : "String").append("\">")
						.append(escapeXml(value == null ? "" : String.valueOf(value))).append("</Data></Cell>");
			}
			sheet.append("</Row>");
		}
		sheet.append("</Table></Worksheet>");

		String workbook;
		// Index 0 overwrites any existing file. A missing file starts a new workbook at any index.
		if (sheetIndex == 0 || !xls.exists()) {
			workbook = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n"
					+ "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">"
					+ sheet + "</Workbook>";
		} else {
			String old = FileUtils.readFileToString(xls, StandardCharsets.UTF_8);
			// The new sheet goes just before the last closing tag, so sheets keep the order they
			// were written in. The file must end with the tag written in the branch above.
			int end = old.lastIndexOf("</Workbook>");
			workbook = old.substring(0, end) + sheet + old.substring(end);
		}
		// The whole workbook is read and rewritten on each call, so the cost grows with every
		// sheet added.
		FileUtils.writeStringToFile(xls, workbook, StandardCharsets.UTF_8);
	}

	/**
	 * The text of a property of a row for a file: with a special key it is the label of the value
	 * in that list, a byte size for "const.*Dbyte*" keys, or the value with the unit after
	 * "const." appended; "ISNULL" leaves it as it is.
	 */
	public static String getCellValue(Object row, String property, Map<String, String> specialMap) {
		String value = ReflectUtils.getStringPropertyValue(row, property);
		// A null or empty value gives "" before any lookup, so no special key ever sees an empty
		// value.
		if (value == null || value.length() == 0) {
			return "";
		}
		String key = specialMap == null ? null : specialMap.get(property);
		if (key == null || key.equalsIgnoreCase("ISNULL")) {
			return value;
		}
		if (!key.startsWith(CONST_VALUE)) {
			return PropertyCache.getPropertyLable(key, value);
		}
		if (key.indexOf("Dbyte") >= 0) {
			return StringUtils.formatKbSize(value);
		}
		// Every "const." in the key is removed, so "const.%" turns "5" into "5%".
		return value + key.replace(CONST_VALUE, "");
	}

	private static String escape(String text) {
		return text == null ? "" : StringEscapeUtils.escapeHtml(text);
	}

	private static String escapeXml(String text) {
		return text == null ? "" : StringEscapeUtils.escapeXml(text);
	}

	private static void write(OutputStream os, String text) {
		try {
			// The stream is neither flushed nor closed here; the caller owns it.
			os.write(text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
