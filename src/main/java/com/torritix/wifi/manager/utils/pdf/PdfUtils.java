/*
 * Static helpers that name report PDF files and write report data to a stream through PDFReport.
 * One overload of generatePdfFile logs and swallows failures, while the ReportProfile overload
 * logs and rethrows them. The main method stamps an image onto the last page of an existing PDF.
 */
package com.torritix.wifi.manager.utils.pdf;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.report.ReportProfile;
import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.utils.ReportUtils;
import com.torritix.wifi.manager.web.mo.ExcelDownloadMO;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

import org.apache.log4j.Logger;

public class PdfUtils {
    
    private static Logger log = Logger.getLogger(PdfUtils.class);
    
    /**
     * The name is the current date, formatted with DateUtils' year-month-day pattern, followed by
     * "_", the business type and ".pdf"; "client" therefore yields the date plus "_client.pdf".
     */
    public static String getPdfFileName(String businessType){
        String fileName = DateUtils.getStringTimeByPattern(new Date(), DateUtils.DATE_TYPE_YYYY_MM_DD);
        fileName += "_" + businessType + ".pdf";
        return fileName;
    }
    
    /**
     * Delegates with an empty column string.
     */
    public static void generatePdfFile(OutputStream os,ExcelDownloadMO pdfDownLoadMo){
        generatePdfFile(os,pdfDownLoadMo,"");
    }
    
    /**
     * Any exception is logged and swallowed, so the caller gets no signal of failure. The stack
     * trace is printed only when the system debug property is on.
     */
    public static void generatePdfFile(OutputStream os,ExcelDownloadMO pdfDownLoadMo,String column){
        try{
            PDFReport report = new PDFReport(os);
            report.generatePDF(pdfDownLoadMo, column);
        }catch(Exception e){
            log.error(e);
            if(PropertiesUtils.getSystemDebug()){
              e.printStackTrace();
            }
          }
    }
    
	/**
	 * Unlike the column overload, this one rethrows the exception after logging it, so callers
	 * must handle failures.
	 */
	public static void generatePdfFile(OutputStream os, ExcelDownloadMO pdfDownLoadMo,ReportProfile reportSetting)throws Exception{
    	try{
    		PDFReport report = new PDFReport(os);
    		// The report model passed to PDFReport comes from ReportUtils.checkReportModel for the
    		// same profile.
    		report.generatePDF(pdfDownLoadMo, reportSetting,ReportUtils.checkReportModel(reportSetting));
    	}catch(Exception e){
    		log.error(e);
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
    		throw e;
    	}
    }
	
	public static void main(String[] args) throws Exception{
		PdfReader reader = new PdfReader("C:\\1343454412948_2012-07-28_history_client.pdf");// 输入pdf
		int n = reader.getNumberOfPages();
		Document document = new Document(reader.getPageSize(n));
		float width = document.getPageSize().getWidth();
		// The stamper copies the read PDF to the output stream, adding content over existing
		// pages.
		PdfStamper stamp = new PdfStamper(reader, new FileOutputStream("D:\\text1.pdf"));
		Image img = Image.getInstance("c:\\dcn.png");
		// The x offset is the page width minus the image width, so the image's right edge meets
		// the page's right edge; a 595-wide page and a 100-wide image give 495.
		width = width - img.getWidth();
		System.out.println("width:" + width);
		img.setAbsolutePosition(width, (float)0);
		img.setAlignment(Image.ALIGN_RIGHT);
		// This guards against a document with no pages before the over-content of the last page is
		// taken.
		if (n > 0) {
		PdfContentByte over = stamp.getOverContent(n);
		over.addImage(img);
		}
		// Closing the stamper writes the stamped document to the output file.
		stamp.close();
		}
	
}
