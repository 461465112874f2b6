// Stands in for iText 5's checked com.itextpdf.text.DocumentException (AGPL, not used here); wraps OpenPDF's.
package com.itextpdf.text;

public class DocumentException extends Exception {

    public DocumentException(Exception cause) {
        super(cause);
    }
}
