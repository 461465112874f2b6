/*
 * Mutable holder of one watermark's settings, filled by setters and read by getters. It has only
 * the default constructor, so every field reads as null or 0 until it is set.
 */
package model;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Font;

/**
 * A watermark: its text, font family and size, colour, rotation in degrees and alignment (an
 * Element.ALIGN_* value).
 */
public class WatermarkOptions {

    private String text;
    private Font.FontFamily fontFamily;
    /**
     * Stored as a plain int; nothing here checks that it is a valid alignment value.
     */
    private int alignment;
    /**
     * Kept exactly as given with no normalising, so 450 stays 450.
     */
    private int rotation;
    private int fontSize;
    /**
     * The colour is stored as the PDF library's BaseColor, ready to pass to its drawing calls.
     */
    private BaseColor color;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Font.FontFamily getFontFamily() {
        return fontFamily;
    }

    public void setFontFamily(Font.FontFamily fontFamily) {
        this.fontFamily = fontFamily;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public BaseColor getColor() {
        return color;
    }

    public void setColor(BaseColor color) {
        this.color = color;
    }
}
