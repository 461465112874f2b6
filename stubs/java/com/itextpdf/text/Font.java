// Stands in for iText 5's com.itextpdf.text.Font (AGPL, not used here): an OpenPDF font of the family and size.
package com.itextpdf.text;

public class Font extends com.lowagie.text.Font {

    /** The order is OpenPDF's family numbers 0..4 (COURIER..ZAPFDINGBATS); UNDEFINED is its -1. */
    public enum FontFamily { COURIER, HELVETICA, TIMES_ROMAN, SYMBOL, ZAPFDINGBATS, UNDEFINED }

    public Font(FontFamily family, float size) {
        super(family == FontFamily.UNDEFINED ? UNDEFINED : family.ordinal(), size);
    }
}
