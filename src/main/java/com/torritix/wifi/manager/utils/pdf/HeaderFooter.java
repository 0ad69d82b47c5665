/*
 * Page event that stamps a centered page number such as "- 3 -" under the "art" box of each page
 * as it is finished. The font given to the constructor goes into a static field that onEndPage
 * reads.
 */
package com.torritix.wifi.manager.utils.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

public class HeaderFooter extends PdfPageEventHelper {

    /** 字体 */
    private static Font _textfont;

    public HeaderFooter(Font textfont) {
        super();
        _textfont = textfont;
    }

    public void onEndPage(PdfWriter writer, Document document) {
        // The writer must already have an "art" box set, because the text position is computed
        // from it.
        Rectangle rect = writer.getBoxSize("art");
        // The x position is the midpoint of the box, so left 36 and right 559 give 297.5; the y
        // position is 25 units below the box bottom, and the rotation is 0.
        ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase(String.format("- %d -",
                writer.getPageNumber()), _textfont),
                (rect.getLeft() + rect.getRight()) / 2, rect.getBottom() - 25, 0);
    }
}
