package com.torritix.wifi.manager.utils.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.torritix.wifi.manager.persistent.eo.report.ReportProfile;
import com.torritix.wifi.manager.utils.excel.ExcelUtils;
import com.torritix.wifi.manager.web.mo.ExcelDownloadMO;

import java.io.OutputStream;
import java.util.List;

/**
 * Writes an export or a report as a PDF table (A4 landscape, page numbers at the foot).
 */
public class PDFReport {

	private static final Font TITLE_FONT = new Font(Font.FontFamily.HELVETICA, 14, Font.BOLD);
	private static final Font HEAD_FONT = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD);
	private static final Font TEXT_FONT = new Font(Font.FontFamily.HELVETICA, 8);

	private OutputStream os;

	public PDFReport(OutputStream os) {
		this.os = os;
	}

	/**
	 * A grid export: the file's title, the search (column), then the table.
	 */
	public void generatePDF(ExcelDownloadMO mo, String column) throws DocumentException {
		write(mo.getSheetName(), column, mo);
	}

	/**
	 * A report: its title and description, then one row per record whatever the layout (model) the
	 * HTML form groups them by.
	 */
	public void generatePDF(ExcelDownloadMO mo, ReportProfile reportSetting, int model) throws DocumentException {
		write(reportSetting.getTitle(), reportSetting.getDescription(), mo);
	}

	private void write(String title, String note, ExcelDownloadMO mo) throws DocumentException {
		Rectangle page = PageSize.A4.rotate();
		// These margins (36 pt at the sides, 54 pt top and bottom) match the art box set below.
		Document document = new Document(page, 36, 36, 54, 54);
		PdfWriter writer = PdfWriter.getInstance(document, os);
		// HeaderFooter places the page number under the art box
		writer.setBoxSize("art", new Rectangle(36, 54, page.getWidth() - 36, page.getHeight() - 54));
		writer.setPageEvent(new HeaderFooter(TEXT_FONT));
		document.open();
		if (title != null && title.length() > 0) {
			document.add(new Paragraph(title, TITLE_FONT));
		}
		if (note != null && note.trim().length() > 0) {
			document.add(new Paragraph(note, TEXT_FONT));
		}
		List<String> heads = mo.getListHeads();
		// PdfPTable needs at least one column. With no headings, a single empty heading cell fills
		// that row.
		PdfPTable table = new PdfPTable(Math.max(1, heads.size()));
		table.setWidthPercentage(100);
		table.setSpacingBefore(10);
		// The heading row repeats on every page.
		table.setHeaderRows(1);
		for (String head : heads) {
			PdfPCell cell = new PdfPCell(new Phrase(head == null ? "" : head, HEAD_FONT));
			cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
			table.addCell(cell);
		}
		if (heads.isEmpty()) {
			table.addCell("");
		}
		if (mo.getListValues() != null) {
			for (Object row : mo.getListValues()) {
				// Cells fill the table left to right. getListProperty must have as many entries as
				// getListHeads, or records spill across rows.
				for (String property : mo.getListProperty()) {
					table.addCell(new Phrase(ExcelUtils.getCellValue(row, property, mo.getSpecialMap()), TEXT_FONT));
				}
			}
		}
		document.add(table);
		document.close();
	}
}
