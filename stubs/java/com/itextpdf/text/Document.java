// Stands in for iText 5's com.itextpdf.text.Document (AGPL, not used here): each member hands on to OpenPDF.
package com.itextpdf.text;

import com.lowagie.text.Rectangle;

public class Document {

    /** The OpenPDF document the calls hand on to (PdfWriter.getInstance attaches to it). */
    public final com.lowagie.text.Document document;

    public Document(Rectangle pageSize) {
        document = new com.lowagie.text.Document(pageSize);
    }

    public void open() {
        document.open();
    }

    public boolean newPage() {
        return document.newPage();
    }

    public boolean setPageSize(Rectangle pageSize) {
        return document.setPageSize(pageSize);
    }

    public boolean add(Paragraph paragraph) throws DocumentException {
        try {
            return document.add(paragraph);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public void close() {
        document.close();
    }
}
