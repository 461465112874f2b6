package com.talmelia.pdfcompressor.activities;

import com.talmelia.pdfcompressor.R;

/**
 * Lists the device's .xls and .xlsx files; a picked workbook becomes a PDF with a table per sheet.
 */
public class ExcelFilePickerActivity extends TextFilePickerActivity {

    @Override
    protected String fileKind() {
        return "excel";
    }

    @Override
    protected int titleRes() {
        return R.string.excel_to_pdf;
    }
}
