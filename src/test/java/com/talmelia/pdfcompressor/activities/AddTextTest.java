/*
 * Builds a two-page A5 PDF with com.lowagie and drives AddTextActivity through its own buttons,
 * feeding picker results back with Robolectric's started-for-result queue. The main test picks the
 * PDF and a text file, names the output, takes the path from the intent that started
 * EditedPDFShowActivity and reads that file with PdfReader to check the added page, its font, the
 * page text and the saved record. The other tests check the font size dialog's range and that a
 * missing text file still closes the progress dialog.
 */
package com.talmelia.pdfcompressor.activities;

import static testing.Views.answerLatestDialog;
import static com.talmelia.pdfcompressor.activities.ScreenHost.pdfText;
import static com.talmelia.pdfcompressor.activities.ScreenHost.started;
import static com.talmelia.pdfcompressor.activities.ScreenHost.tapFirstRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.talmelia.pdfcompressor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.config.ToolsFragment;
import dialogs.DialogAction;
import dialogs.DialogBuilder;
import files.FileSaveHelper;

@RunWith(RobolectricTestRunner.class)
public class AddTextTest {

    /**
     * Each test writes its input files into the host's external storage directory.
     */
    private final File storage = Environment.getExternalStorageDirectory();

    /**
     * Two pages, so the text the screen appends is expected on page 3.
     */
    private File twoPagePdf() throws Exception {
        File pdf = new File(storage, "letter.pdf");
        Document document = new Document(PageSize.A5);
        com.lowagie.text.pdf.PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        document.add(new Paragraph("first page"));
        document.newPage();
        document.add(new Paragraph("second page"));
        document.close();
        return pdf;
    }

    /**
     * Clicks a picker button and answers the activity it started for result with RESULT_OK and the
     * given data; the click must start an activity for result, or request is null.
     */
    private static void answer(AddTextActivity a, int buttonId, Intent data) {
        a.findViewById(buttonId).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void textIsAddedAfterThePdfPagesInTheDefaultFont() throws Exception {
        File pdf = twoPagePdf();
        Files.write(new File(storage, "note.txt").toPath(), "Signed by Ann".getBytes());
        // The tool name is a static field, so it is set before the screen is built.
        ToolsFragment.currentToolName = "addText";
        AddTextActivity a = Robolectric.buildActivity(AddTextActivity.class).setup().get();

        // Converting before a PDF and a text file are chosen shows only a toast asking for both.
        a.findViewById(R.id.convert_button).performClick();
        assertEquals(a.getString(R.string.select_pdf_text_file), ShadowToast.getTextOfLatestToast());

        answer(a, R.id.select_pdf_button, new Intent().putExtra("file", pdf.getPath()));
        // The text file comes from the real picker, which hands the tapped file back.
        TextFilePickerActivity picker = Robolectric.buildActivity(TextFilePickerActivity.class).setup().get();
        tapFirstRow(picker, R.id.file_list);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        answer(a, R.id.select_text_button, shadowOf(picker).getResultIntent());
        assertEquals("note.txt", ((android.widget.TextView) a.findViewById(R.id.text_file_name)).getText().toString());

        a.findViewById(R.id.convert_button).performClick();
        // Names the output "signed" in the dialog the convert button opens.
        answerLatestDialog("signed");
        String path = started(a, EditedPDFShowActivity.class).getStringExtra("pdf_path");
        assertFalse(a.progressDialog.isShowing());

        PdfReader reader = new PdfReader(path);
        assertEquals(3, reader.getNumberOfPages());
        // Takes the first font in page 3's resources and checks its base font, which is the
        // default Times-Roman.
        PdfDictionary fonts = reader.getPageN(3).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.FONT);
        PdfName font = fonts.getAsDict(fonts.getKeys().iterator().next()).getAsName(PdfName.BASEFONT);
        assertEquals("/Times-Roman", font.toString());
        reader.close();
        assertTrue(pdfText(path, 2).contains("second page"));
        assertTrue(pdfText(path, 3).contains("Signed by Ann"));
        // The newest saved record is labelled with the add-text tool's name.
        assertEquals(a.getString(R.string.main_add_text), new FileSaveHelper(a).getRecords().get(0).label);
    }

    /**
     * Opens the font size dialog, types the size, presses the positive button and drains the
     * looper so the change takes effect.
     */
    private static void enterFontSize(AddTextActivity a, String size) {
        a.findViewById(R.id.font_size_row).performClick();
        DialogBuilder dialog = (DialogBuilder) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.etFontSize)).setText(size);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void outOfRangeFontSizeIsRefused() {
        AddTextActivity a = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        // 1001 is above the 0 to 1000 range, so a toast is shown and the size stays at its default
        // of 11.
        enterFontSize(a, "1001");
        assertEquals(a.getString(R.string.choose_valid_font_size_0_to_1000), ShadowToast.getTextOfLatestToast());
        assertEquals(11, a.fontSize);
        enterFontSize(a, "24");
        assertEquals(24, a.fontSize);
    }

    @Test
    public void unreadableTextDismissesTheProgressDialog() throws Exception {
        AddTextActivity a = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        AddTextActivity.pdfPath = twoPagePdf().getPath();
        AddTextActivity.textFilePath = new File(storage, "missing.txt").getPath();
        // The PDF is valid but the text file does not exist, so the conversion is started directly
        // from the static paths.
        a.startConversion("broken", 11, com.itextpdf.text.Font.FontFamily.TIMES_ROMAN);
        // The test waits until the progress dialog has closed instead of checking at once.
        ScreenHost.waitFor(() -> !a.progressDialog.isShowing());
        assertFalse(a.progressDialog.isShowing());
    }
}
