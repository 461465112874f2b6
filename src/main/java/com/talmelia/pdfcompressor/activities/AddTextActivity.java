/*
 * Lets the user pick a PDF and a text file, then writes a new PDF holding every page of the picked
 * PDF followed by the text, set in a chosen font family and size. The two picker activities return
 * their paths through onActivityResult into the static pdfPath and textFilePath, which
 * onConvertClicked checks before asking for an output name. The name dialog leads to
 * startConversion, which runs writeTextToPdf on a background thread while a non-cancelable
 * progress dialog is shown. Font family and size start from saved defaults and can be changed for
 * the session, or saved as new defaults, through two dialogs.
 */
package com.talmelia.pdfcompressor.activities;

import dialogs.DialogBuilder;

import dialogs.DialogAction;

import app.common.FileNameHelper;
import common.AppUtils;
import app.common.DialogFactory;
import app.common.BaseActivity;

import ads.AdManager2;

import files.FileSaveHelper;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.ads.AdsKeyData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import np.AppIntegrityChecker;

public class AddTextActivity extends BaseActivity {

    public ImageView backButton;
    /**
     * Static, so the chosen paths are shared by every instance of this activity; onCreate resets
     * both to null, and writeTextToPdf reads these rather than the instance fields below.
     */
    public static String pdfPath, textFilePath;
    /**
     * fontSizeSummary is the text shown in the font size dialog; it is only assigned after a size
     * is saved as the default.
     */
    public String selectedPdfPath, selectedTextPath, fontSizeSummary;
    public ImageView pickPdfButton, pickTextButton;
    public ConstraintLayout fontFamilyRow, fontSizeRow, convertButton;
    public TextView pdfFileNameView, textFileNameView;
    /**
     * fontFamily and fontSize hold the current session's choice; they start from the saved
     * defaults and are passed into startConversion when a conversion begins.
     */
    public Font.FontFamily fontFamily;
    public int fontSize = 0;
    public FileNameHelper fileHelper;
    public ProgressDialog progressDialog;
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Exit at once if the app integrity check fails
        if (!AppIntegrityChecker.verifyIntegrity(this)) {
            System.exit(0);
            finish();
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.pdf_progress));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        fileHelper = new FileNameHelper(this);

        // The stored name must match a Font.FontFamily constant exactly or valueOf throws; the
        // only value written back is a radio button label that has already passed valueOf. The
        // size defaults to 11.
        fontFamily = Font.FontFamily.valueOf(preferences.getString("DefaultFontFamily", "TIMES_ROMAN"));
        fontSize = preferences.getInt("DefaultFontSize", 11);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> onBackClicked(v));

        pickPdfButton = findViewById(R.id.select_pdf_button);

        pickTextButton = findViewById(R.id.select_text_button);

        fontFamilyRow = findViewById(R.id.font_family_row);

        fontSizeRow = findViewById(R.id.font_size_row);

        convertButton = findViewById(R.id.convert_button);

        pdfFileNameView = findViewById(R.id.pdf_file_name);

        textFileNameView = findViewById(R.id.text_file_name);

        pdfPath = null;
        textFilePath = null;

        // Request codes 201 and 202 tell the two picker results apart in onActivityResult.
        pickPdfButton.setOnClickListener(v -> startActivityForResult(new Intent(this, SelectPDFFileActivity.class), 201));
        pickTextButton.setOnClickListener(v -> onPickTextClicked(v));
        fontSizeRow.setOnClickListener(v -> onFontSizeClicked(v));
        fontFamilyRow.setOnClickListener(v -> onFontFamilyClicked(v));
        convertButton.setOnClickListener(v -> onConvertClicked(v));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a PDF result the path is copied to pdfPath before the empty check, so a result
        // without a "file" extra clears an earlier choice; a text result only replaces the path
        // when it is non-empty. Other codes, a non-OK result or missing data leave both paths
        // unchanged.
        if (data != null && requestCode == 201 && resultCode == RESULT_OK) {
            selectedPdfPath = data.getStringExtra("file");
            pdfPath = selectedPdfPath;
            if (selectedPdfPath != null && !selectedPdfPath.isEmpty()) {
                File file = new File(selectedPdfPath);
                pdfFileNameView.setText(file.getName());
            }
        } else if (data != null && requestCode == 202 && resultCode == RESULT_OK) {
            selectedTextPath = data.getStringExtra("textStringFile");
            if (selectedTextPath != null && !selectedTextPath.isEmpty()) {
                textFilePath = this.selectedTextPath;
                File file = new File(selectedTextPath);
                textFileNameView.setText(file.getName());
            }
        }
    }

    private void onPickTextClicked(View view) {
        startActivityForResult(new Intent(this, TextFilePickerActivity.class), 202);
    }

    private void onFontSizeClicked(View view) {
        showFontSizeDialog();
    }

    private void onFontFamilyClicked(View view) {
        showFontFamilyDialog();
    }

    private void onConvertClicked(View view) {
        // Both-missing is tested first so the user gets one message naming both files rather than
        // only the PDF.
        if ((pdfPath == null) && (textFilePath == null)) {
            Toast.makeText(this, getResources().getString(R.string.select_pdf_text_file), Toast.LENGTH_SHORT).show();
        } else if (pdfPath == null) {
            Toast.makeText(this, getResources().getString(R.string.select_pdf), Toast.LENGTH_SHORT).show();
        } else if (textFilePath == null) {
            Toast.makeText(this, getResources().getString(R.string.select_text_file), Toast.LENGTH_SHORT).show();
        } else {
            showFileNameDialog();
        }
    }

    public final void startConversion(String fileName, int fontSize, Font.FontFamily fontFamily) {

        // The location is joined to the name with no separator added, so it must end with one:
        // "/storage/Docs/" and "notes" give "/storage/Docs/notes.pdf".
        String saveLocation = preferences.getString("storage_location", AppUtils.getInstance().getDefaultStorageLocation());
        String outputPath = saveLocation + fileName + ".pdf";

        progressDialog.show();
        // The PDF is written off the UI thread. The dialog is not cancelable, and it is dismissed
        // from writeTextToPdf once the file is saved or the writing fails.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> writeTextToPdf(outputPath, fontFamily, fontSize));
        // shutdown only refuses new tasks; the queued writeTextToPdf still runs to the end, after
        // which the executor's single thread exits.
        executor.shutdown();

    }

    public final void showFontFamilyDialog() {

        String defaultFontFamily = preferences.getString("DefaultFontFamily", "TIMES_ROMAN");

        // The ordinal is used as a child position in the radio group, so the layout's radio
        // buttons must be in the same order as the Font.FontFamily constants. The dialog text
        // names the saved default, not the session's current choice.
        int selectedIndex = Font.FontFamily.valueOf(defaultFontFamily).ordinal();

        DialogBuilder dialog = new DialogBuilder.Builder(this)
                .content(String.format(getString(R.string.add_text_adjust_font_family), defaultFontFamily))
                .customView(R.layout.dialog_custom_view_font_family, true)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive((d, which) -> onFontFamilySelected(d, which))
                .build();

        // Pre-select the radio button of the saved default font family
        if (dialog.getCustomView() != null) {
            RadioGroup radioGroup = dialog.getCustomView().findViewById(R.id.radioGroupFont);
            RadioButton selectedButton = (RadioButton) radioGroup.getChildAt(selectedIndex);
            selectedButton.setChecked(true);
        }

        dialog.show();
    }

    public final void onFontFamilySelected(DialogBuilder dialog, DialogAction which) {
        View customView = dialog.getCustomView();
        if (customView != null) {
            RadioGroup radioGroup = customView.findViewById(R.id.radioGroupFont);
            // The checked button's label is turned straight into the enum, so each label must be a
            // constant name such as "HELVETICA". The session's fontFamily changes even when the
            // box is not ticked; ticking it also saves the name as the default.
            RadioButton selectedRadioButton = customView.findViewById(radioGroup.getCheckedRadioButtonId());
            String selectedFont = selectedRadioButton.getText().toString();
            fontFamily = Font.FontFamily.valueOf(selectedFont);

            CheckBox saveAsDefault = customView.findViewById(R.id.cbMakeDefaultFontFamily);
            if (saveAsDefault.isChecked()) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("DefaultFontFamily", selectedFont);
                editor.apply();
            }
            AppUtils.getInstance().showToast(this, R.string.selected_font_family);
        }
    }

    public final void showFontSizeDialog() {
        new DialogBuilder.Builder(this)
                .content(fontSizeSummary)
                .customView(R.layout.dialog_custom_view_font_size, true)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive((d, which) -> onFontSizeEntered(d, which))
                .show();
    }

    public final void onFontSizeEntered(DialogBuilder dialog, DialogAction which) {
        if (dialog.getCustomView() != null) {
            EditText editText = dialog.getCustomView().findViewById(R.id.etFontSize);
            CheckBox saveAsDefault = dialog.getCustomView().findViewById(R.id.cbMakeDefaultFontSize);
            try {
                // A non-number, including an empty field, throws NumberFormatException and gets
                // the same message as an out-of-range value. The range is 0 to 1000 inclusive:
                // "12" is accepted, while "1001" and "-3" are rejected and leave fontSize
                // unchanged.
                int size = Integer.parseInt(String.valueOf(editText.getText()));
                if (size <= 1000 && size >= 0) {
                    fontSize = size;
                    AppUtils.getInstance().showToast(this, R.string.font_size_updated_successfully);

                    if (saveAsDefault.isChecked()) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("DefaultFontSize", fontSize);
                        editor.apply();
                        // The summary is read back from preferences, so after a save it shows the
                        // value just stored, such as 14 if 14 was entered.
                        fontSizeSummary = String.format(getString(R.string.crop_pdf_add_text_adjust_font_size), preferences.getInt("DefaultFontSize", 11));
                    }
                } else {
                    AppUtils.getInstance().showToast(this, R.string.choose_valid_font_size_0_to_1000);
                }
            } catch (NumberFormatException e) {
                AppUtils.getInstance().showToast(this, R.string.choose_valid_font_size_0_to_1000);
            }
        }
    }

    // Copies all pages of the chosen PDF and appends the text file's content on a new page
    public final void writeTextToPdf(String outputPath, Font.FontFamily fontFamily, int fontSize) {
        FileOutputStream os = null;
        try {
            // Each line keeps a trailing newline, so a file with lines "a" and "b" becomes
            // "a\nb\n" and its line breaks carry into the paragraph.
            StringBuilder text = new StringBuilder();

            try (BufferedReader br = new BufferedReader(new FileReader(textFilePath))) {
                for (String line; (line = br.readLine()) != null; ) {
                    text.append(line).append('\n');
                }
            }

            os = new FileOutputStream(outputPath);

            PdfReader reader = new PdfReader(pdfPath);
            // Every output page uses the size of the source's page 1; the reader numbers pages
            // from 1.
            Document document = new Document(reader.getPageSize(1));

            PdfWriter writer = PdfWriter.getInstance(document, os);
            document.open();
            PdfContentByte cb = writer.getDirectContent();

            for (int p = 1; p <= reader.getNumberOfPages(); p++) {
                // Each source page is imported and drawn unscaled from the lower-left corner onto
                // its own new page, so a page of another size sits on a page-1-sized sheet.
                PdfImportedPage currentPage = writer.getImportedPage(reader, p);
                document.newPage();
                cb.addTemplate(currentPage, 0, 0);
            }

            document.setPageSize(reader.getPageSize(1));
            // The extra newPage starts the text on a fresh page after the last copied one; iText
            // flows a long paragraph onto further pages as needed.
            document.newPage();

            Paragraph paragraph = new Paragraph(text.toString(), new Font(fontFamily, fontSize));
            try {
                // A failure to add the text is only logged, so the output is still closed, saved
                // and opened without the text.
                document.add(new Paragraph(paragraph));
            } catch (DocumentException e) {
                e.printStackTrace();
            }
            document.close();
            reader.close();

            new FileSaveHelper(this).saveToDownloads(outputPath, getString(R.string.main_add_text));

            // This method runs on the executor thread, so the dismiss is posted to the UI thread;
            // the result screen then opens with the output path and the "addText" marker.
            runOnUiThread(this::hideProgress);

            Intent i = new Intent(this, EditedPDFShowActivity.class);
            i.putExtra("pdf_path", outputPath);
            i.putExtra("value", "addText");
            startActivity(i);

        } catch (Exception e) {
            // Both this path and the out-of-memory path only log and dismiss the progress dialog,
            // so the user stays on this screen and no result opens.
            e.printStackTrace();
            runOnUiThread(this::hideProgress);
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            runOnUiThread(this::hideProgress);
        } finally {
            // document.close() has already closed it on success; closing again does nothing.
            if (os != null) try { os.close(); } catch (IOException ignored) { }
        }
    }

    public final void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        AdManager2.showInterstitialAndRun(this, AdsKeyData.SHOW_INTER_TEXT_TO_PDF_BACK, this::finishAfterAd);
    }

    public final void finishAfterAd() {
        // Calls the superclass version directly; calling this class's onBackPressed here would
        // show the ad again and loop.
        super.onBackPressed();
        finish();
    }

    public final void onBackClicked(View view) {
        onBackPressed();
    }

    public void showFileNameDialog() {
        new DialogBuilder.Builder(this)
                .title(R.string.filename)
                .content(R.string.save)
                .input(getString(R.string.enter_file_name), null, (dialog, input) -> onFileNameEntered(dialog, input))
                .show();
    }

    public final void onFileNameEntered(DialogBuilder dialog, CharSequence input) {
        if (AppUtils.getInstance().isInvalidName(input)) {
            AppUtils.getInstance().showToast(this, R.string.invalid_name);
            return;
        }

        String fileName = input.toString();
        if (!fileHelper.fileExists(fileName + getString(R.string.pdf_extension))) {
            startConversion(fileName, fontSize, fontFamily);
            return;
        }

        // A file with this name exists: ask whether to overwrite or choose another name
        DialogFactory.getInstance().createConfirmDialog(this)
                .onPositive((d, w) -> onOverwriteConfirmed(fileName, d, w))
                .onNegative((d, w) -> onOverwriteCancelled(d, w))
                .show();

    }

    public final void onOverwriteConfirmed(String fileName, DialogBuilder dialog, DialogAction which) {
        // Overwriting keeps the same name, and the new FileOutputStream in writeTextToPdf replaces
        // the existing file.
        startConversion(fileName, fontSize, fontFamily);
    }

    public final void onOverwriteCancelled(DialogBuilder dialog, DialogAction which) {
        // Declining reopens the name dialog, so the user loops until they give a free name or
        // agree to overwrite.
        showFileNameDialog();
    }
}
