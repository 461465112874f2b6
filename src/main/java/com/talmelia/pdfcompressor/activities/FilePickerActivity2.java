package com.talmelia.pdfcompressor.activities;

/**
 * The picker the remove-password card opens; it works as FilePickerActivity does.
 */
public class FilePickerActivity2 extends FilePickerActivity {
}
