// Stands in for iText 5's com.itextpdf.text.BaseColor (AGPL, not used here): the java.awt.Color OpenPDF draws with.
package com.itextpdf.text;

public class BaseColor extends java.awt.Color {

    public BaseColor(int red, int green, int blue, int alpha) {
        super(red, green, blue, alpha);
    }
}
