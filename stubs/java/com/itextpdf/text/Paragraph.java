// Stands in for iText 5's com.itextpdf.text.Paragraph (AGPL, not used here): OpenPDF's Paragraph.
package com.itextpdf.text;

public class Paragraph extends com.lowagie.text.Paragraph {

    public Paragraph(String text, Font font) {
        super(text, font);
    }

    public Paragraph(Paragraph paragraph) {
        super(paragraph);
    }
}
