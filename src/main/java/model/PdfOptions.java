/*
 * Mutable holder of the settings for one PDF, filled through setters or the file constructor and
 * read back through getters; nothing here checks or derives values. With the no-argument
 * constructor the caller fills fields one setter at a time. The nine-argument constructor instead
 * sets the output name, page size, password flag and text, input Uri, font and page colour in one
 * call. Fields left unset keep Java defaults: null for objects, 0 for ints and false for flags.
 */
package model;

import android.net.Uri;

import com.itextpdf.text.Font;

import java.util.ArrayList;

/**
 * Settings of one PDF to be written: its images, page, margins, border, compression, page numbers,
 * page colour, password and watermark, and its output name.
 */
public class PdfOptions {

    private ArrayList<String> imagePaths;
    private String outputPath;
    private String pageSize;
    private String scaleType;
    private String compression;
    private String pageNumberStyle;
    private String password;
    private String masterPassword;
    /**
     * Read by isPasswordEnabled and kept apart from password, so a password can be held while this
     * flag is false.
     */
    private boolean passwordEnabled;
    /**
     * The only value hasWatermark reports; the watermark object below is kept even while this flag
     * is false.
     */
    private boolean watermarkEnabled;
    private int borderWidth;
    /**
     * All four margins are written together by setMargins and read back one by one.
     */
    private int marginLeft, marginTop, marginRight, marginBottom;
    private int pageColor;
    /**
     * Set only by the file constructor, so it stays null after the no-argument constructor.
     */
    private Uri inputUri;
    /**
     * The font fields have no setters, so only the file constructor fills them; otherwise they
     * read as 0 and null.
     */
    private int fontSize;
    private Font.FontFamily fontFamily;
    private int fontColor;
    private WatermarkOptions watermark;

    public PdfOptions() {
    }

    /** A PDF made from one input file (text or spreadsheet) in the given font. */
    public PdfOptions(String fileName, String pageSize, boolean passwordProtected, String password, Uri inputUri,
                      int fontSize, Font.FontFamily fontFamily, int fontColor, int pageColor) {
        // The fileName argument goes into outputPath, the same field that getOutputPath and
        // setOutputPath use.
        this.outputPath = fileName;
        this.pageSize = pageSize;
        this.passwordEnabled = passwordProtected;
        this.password = password;
        this.inputUri = inputUri;
        this.fontSize = fontSize;
        this.fontFamily = fontFamily;
        this.fontColor = fontColor;
        this.pageColor = pageColor;
    }

    public Uri getInputUri() {
        return inputUri;
    }

    public int getFontSize() {
        return fontSize;
    }

    public Font.FontFamily getFontFamily() {
        return fontFamily;
    }

    public int getFontColor() {
        return fontColor;
    }

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show here
     * too.
     */
    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getScaleType() {
        return scaleType;
    }

    public void setScaleType(String scaleType) {
        this.scaleType = scaleType;
    }

    public String getCompression() {
        return compression;
    }

    public void setCompression(String compression) {
        this.compression = compression;
    }

    public String getPageNumberStyle() {
        return pageNumberStyle;
    }

    public void setPageNumberStyle(String pageNumberStyle) {
        this.pageNumberStyle = pageNumberStyle;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMasterPassword() {
        return masterPassword;
    }

    public void setMasterPassword(String masterPassword) {
        this.masterPassword = masterPassword;
    }

    public boolean isPasswordEnabled() {
        return passwordEnabled;
    }

    public void setPasswordEnabled(boolean passwordEnabled) {
        this.passwordEnabled = passwordEnabled;
    }

    public void setWatermarkEnabled(boolean watermarkEnabled) {
        this.watermarkEnabled = watermarkEnabled;
    }

    /** True while a watermark is set and not removed; Remove clears only the flag. */
    public boolean hasWatermark() {
        // Because the flag and the object are set separately, getWatermark can return null while
        // this is true and a value while this is false.
        return watermarkEnabled;
    }

    public WatermarkOptions getWatermark() {
        return watermark;
    }

    public void setWatermark(WatermarkOptions watermark) {
        this.watermark = watermark;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * The argument order is left, top, right, bottom; swapped arguments move margins without any
     * error.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getPageColor() {
        return pageColor;
    }

    public void setPageColor(int pageColor) {
        this.pageColor = pageColor;
    }
}
