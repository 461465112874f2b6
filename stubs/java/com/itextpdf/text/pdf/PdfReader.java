// Stands in for iText 5's com.itextpdf.text.pdf.PdfReader (AGPL, not used here): OpenPDF's reader.
package com.itextpdf.text.pdf;

import java.io.IOException;

public class PdfReader extends com.lowagie.text.pdf.PdfReader {

    public PdfReader(String filename) throws IOException {
        super(filename);
    }
}
