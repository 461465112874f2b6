// Stands in for iText 5's com.itextpdf.text.Document (AGPL, not used here): an OpenPDF document.
package com.itextpdf.text;

import com.lowagie.text.Rectangle;

public class Document extends com.lowagie.text.Document {

    public Document(Rectangle pageSize) {
        super(pageSize);
    }

    /** Declares iText 5's checked exception, which the caller catches; OpenPDF's own is unchecked. */
    public boolean add(Paragraph paragraph) throws DocumentException {
        return super.add(paragraph);
    }
}
