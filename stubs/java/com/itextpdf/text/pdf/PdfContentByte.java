// Stands in for iText 5's com.itextpdf.text.pdf.PdfContentByte (AGPL, not used here): hands on to OpenPDF's.
package com.itextpdf.text.pdf;

public class PdfContentByte {

    private final com.lowagie.text.pdf.PdfContentByte content;

    PdfContentByte(com.lowagie.text.pdf.PdfContentByte content) {
        this.content = content;
    }

    public void addTemplate(PdfImportedPage page, float x, float y) {
        content.addTemplate(page.page, x, y);
    }
}
