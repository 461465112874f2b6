/*
 * Robolectric tests drive the page-level PDF tools end to end: each test writes a small PDF with
 * OpenPDF into the emulated Documents/PDFfiles folder, starts the file picker for one tool through
 * the shared pickWith helper, and then checks the screen that opens next or the toast that is
 * shown. Output files are read back with PdfReader, PdfTextExtractor or PDFBox rendering. The tool
 * choice travels through the static ToolsFragment fields, so setUp resets pageActionName, and
 * tests that pick a second file delete the first, because the picker taps row 0.
 */
package com.talmelia.pdfcompressor.activities;

import static testing.Views.answerLatestDialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talmelia.pdfcompressor.activities.PdfToolScreensTest.nextStarted;
import static com.talmelia.pdfcompressor.activities.PdfToolScreensTest.pickWith;
import static com.talmelia.pdfcompressor.activities.PdfToolScreensTest.waitFor;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import app.common.PreferenceUtil;
import app.config.ToolsFragment;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.talmelia.pdfcompressor.R;

import dialogs.DialogAction;
import dialogs.DialogBuilder;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PageToolsTest {

    /**
     * Each test gets a fresh folder, and setUp makes it the emulated external storage, so files
     * never leak between tests.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    @Before
    public void setUp() {
        PdfToolScreensTest.useStorage(storage);
        // Only the page-removal test sets this to "removePages"; the reorder test relies on it
        // being empty here.
        ToolsFragment.pageActionName = "";
    }

    /**
     * Clicks one row of the activity's RecyclerView; a control of 0 clicks the whole row,
     * otherwise the child view with that id.
     */
    static void tapRow(Activity activity, int position, int control) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Rows are bound after layout and possibly after background loading, so this polls until
        // the holder for that adapter position exists.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        (control == 0 ? row.itemView : row.itemView.findViewById(control)).performClick();
    }

    /** The result screen the picker opened, and the file it shows. */
    static String shownFile(FilePickerActivity picker) throws InterruptedException {
        // Blocks until the picker has launched something, asserts it is the edited-PDF result
        // screen and that the picker finished, then hands back the output path from the "pdf_path"
        // extra.
        Intent shown = nextStarted(picker);
        assertEquals(EditedPDFShowActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(picker.isFinishing());
        return shown.getStringExtra("pdf_path");
    }

    /**
     * Writes a PDF with one page per text argument, each holding that paragraph and, when jpeg is
     * not null, the same embedded image; "one","two" gives a 2-page file. The default page size is
     * A4, 595 points wide.
     */
    static File pdf(String name, byte[] jpeg, String... pages) throws Exception {
        // This is the folder the picker lists and where the tools write their outputs, such as
        // turn_rotated.pdf.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "PDFfiles");
        dir.mkdirs();
        File file = new File(dir, name);
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (String text : pages) {
            document.newPage();
            document.add(new Paragraph(text));
            if (jpeg != null) {
                document.add(Image.getInstance(jpeg));
            }
        }
        document.close();
        return file;
    }

    /**
     * Joins the trimmed text of every page, each followed by '|', so pages "A" and "B" give "A|B|"
     * and an empty page still adds its separator.
     */
    static String texts(String path) throws Exception {
        PdfReader reader = new PdfReader(path);
        StringBuilder texts = new StringBuilder();
        for (int p = 1; p <= reader.getNumberOfPages(); p++) {
            texts.append(new PdfTextExtractor(reader).getTextFromPage(p).trim()).append('|');
        }
        return texts.toString();
    }

    @Test
    public void moreOptionsCardsOpenTheirToolsOrAskForAllFilesAccess() throws Exception {
        // Reached as a user does: the More card at the end of the tools page.
        PreferenceUtil.putBoolean("tap_target_hint", true);
        // The More card is reached from the real tools tab rather than by starting
        // MoreOptionActivity directly.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.toolsTab.performClick();
        main.toolsFragment.getView().findViewById(R.id.tool_more).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreOptionActivity.class.getName(), opened.getComponent().getClassName());
        MoreOptionActivity more = Robolectric.buildActivity(MoreOptionActivity.class, opened).setup().get();
        more.findViewById(R.id.cardPDFtoImage).performClick();
        assertEquals(FilePickerActivity.class.getName(), nextStarted(more).getComponent().getClassName());
        // The card stores its tool in the static field that the picker later reads.
        assertEquals("pdfToImages", ToolsFragment.currentToolName);
        more.findViewById(R.id.ConstraintZip).performClick();
        assertEquals(ZipFileActivity.class.getName(), nextStarted(more).getComponent().getClassName());

        Context app = RuntimeEnvironment.getApplication();
        // Setting the all-files-access app-op to errored makes the permission check fail for the
        // next card.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        more.findViewById(R.id.cardGetTextfromPDF).performClick();
        // The dialog is posted to the main looper, so it only exists after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(more).getNextStartedActivity());
        // The dialog's settings card must open the system all-files-access screen for this app,
        // started for a result and addressed by a package URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.frontSettingsCard).performClick();
        Intent settings = shadowOf(more).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertEquals("package:com.talmelia.pdfcompressor", settings.getDataString());
    }

    @Test
    public void rotateTurnsEveryPageAFurtherQuarter() throws Exception {
        // The source pages start unrotated, so every page must come out at 90.
        pdf("turn.pdf", null, "one", "two");
        String out = shownFile(pickWith("rotatePages"));
        PdfReader reader = new PdfReader(out);
        assertEquals(2, reader.getNumberOfPages());
        assertEquals(90, reader.getPageRotation(1));
        assertEquals(90, reader.getPageRotation(2));
        assertTrue(out.endsWith("PDFfiles/turn_rotated.pdf"));
    }

    @Test
    public void invertTurnsTheWhitePageBlackAndKeepsItsText() throws Exception {
        pdf("paper.pdf", null, "Inverted words");
        String out = shownFile(pickWith("invertPDF"));
        // The generated page is white, so after inversion the pixel at (3,3) of the first rendered
        // page must be black.
        assertEquals(Color.BLACK, new PDFRenderer(Loader.loadPDF(new File(out))).renderImage(0).getRGB(3, 3));
        assertEquals("Inverted words|", texts(out));
    }

    @Test
    public void removeDuplicatesKeepsTheFirstOfEachLookAlikePage() throws Exception {
        File src = pdf("twice.pdf", null, "A", "B", "A");
        // With pages A, B, A, the third page matches the first and is dropped, leaving "A|B|".
        assertEquals("A|B|", texts(shownFile(pickWith("removeDuplicatePages"))));

        // The source is deleted so that once.pdf is the only file and is the one in row 0.
        src.delete();
        pdf("once.pdf", null, "A", "B");
        FilePickerActivity picker = pickWith("removeDuplicatePages");
        // When no pages repeat, the tool only shows a toast and the picker stays open.
        waitFor(() -> picker.getString(R.string.no_duplicate_pages).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(picker.isFinishing());
    }

    /** Picks the 3-page PDF for the page screen and opens that screen as the picker asked. */
    static RearrangePdfPages pagesScreen(FilePickerActivity picker, ShadowActivity.IntentForResult[] asked) throws Exception {
        // The one-element array lets the lambda hand the result-launch back to the caller; after
        // picking, the picker loads 3 page bitmaps into the static list and starts the page screen
        // for a result.
        waitFor(() -> (asked[0] = shadowOf(picker).getNextStartedActivityForResult()) != null);
        assertEquals(3, RearrangePdfPages.pageBitmaps.size());
        // Robolectric records a for-result launch in the plain started list too, so this drains it
        // and a later nextStarted sees the result screen.
        shadowOf(picker).getNextStartedActivity();
        return Robolectric.buildActivity(RearrangePdfPages.class, asked[0].intent).setup().get();
    }

    @Test
    public void removePagesWritesTheKeptPagesAfterTheConfirmation() throws Exception {
        pdf("abc.pdf", null, "A", "B", "C");
        // This mode makes the page screen offer the remove control used below.
        ToolsFragment.pageActionName = "removePages";
        FilePickerActivity picker = pickWith("removePages");
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        RearrangePdfPages pages = pagesScreen(picker, asked);
        assertEquals("abc.pdf", ((android.widget.TextView) pages.findViewById(R.id.tv_title)).getText().toString());

        tapRow(pages, 0, R.id.itemRemove);
        DialogBuilder confirm = (DialogBuilder) ShadowDialog.getLatestDialog();
        // Removal only happens once the confirmation's positive button is pressed, taking the
        // static list from 3 to 2.
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(2, RearrangePdfPages.pageBitmaps.size());
        pages.findViewById(R.id.btn_done).performClick();
        waitFor(pages::isFinishing);
        // The result lists the kept pages as 1-based numbers in their new order, each followed by
        // a comma: after removing the first of 3, "2,3,".
        assertEquals("2,3,", shadowOf(pages).getResultIntent().getStringExtra("result"));

        // The page screen's result is passed back to the picker by hand, which then writes the PDF
        // and opens the result screen.
        shadowOf(picker).receiveResult(asked[0].intent, Activity.RESULT_OK, shadowOf(pages).getResultIntent());
        assertEquals("B|C|", texts(shownFile(picker)));
    }

    @Test
    public void reorderMovesAPageDownAndBackLeavesThePdfAlone() throws Exception {
        pdf("abc.pdf", null, "A", "B", "C");
        FilePickerActivity picker = pickWith("removePages");
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        RearrangePdfPages pages = pagesScreen(picker, asked);
        // Moving row 0 down swaps the first two pages.
        tapRow(pages, 0, R.id.itemMoveDown);
        pages.findViewById(R.id.btn_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pages).getResultCode());
        // A cancelled result must not start anything, so the source PDF stays as it was.
        shadowOf(picker).receiveResult(asked[0].intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(picker).getNextStartedActivity());

        picker = pickWith("removePages");
        // The same array is reused; pagesScreen overwrites its only slot.
        pages = pagesScreen(picker, asked);
        tapRow(pages, 0, R.id.itemMoveDown);
        pages.findViewById(R.id.btn_done).performClick();
        waitFor(pages::isFinishing);
        shadowOf(picker).receiveResult(asked[0].intent, Activity.RESULT_OK, shadowOf(pages).getResultIntent());
        // After the same move and done, the written order is B, A, C.
        assertEquals("B|A|C|", texts(shownFile(picker)));
    }

    @Test
    public void extractImagesWritesTheEmbeddedJpegsOrSaysThereAreNone() throws Exception {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The JPEG bytes are kept so that each extracted file can be compared byte for byte.
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        File src = pdf("photos.pdf", jpeg.toByteArray(), "one", "two");

        FilePickerActivity picker = pickWith("extractImages");
        Intent list = nextStarted(picker);
        assertEquals(ImageListActivity.class.getName(), list.getComponent().getClassName());
        ArrayList<String> paths = list.getStringArrayListExtra("imageList");
        // The image appears once on each of the two pages, so there are two extracted files, each
        // identical to the bytes embedded.
        assertEquals(2, paths.size());
        for (String path : paths) {
            assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(new File(path).toPath()));
        }

        // The source is deleted so that the picker's row 0 is the PDF without images.
        src.delete();
        pdf("words.pdf", null, "no pictures");
        FilePickerActivity second = pickWith("extractImages");
        waitFor(() -> second.getString(R.string.no_images_found).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pdfToImagesWritesOneJpegPerPage() throws Exception {
        pdf("pages.pdf", null, "one", "two");
        Intent list = nextStarted(pickWith("pdfToImages"));
        ArrayList<String> paths = list.getStringArrayListExtra("imageList");
        assertEquals(2, paths.size());
        byte[] bytes = Files.readAllBytes(new File(paths.get(1)).toPath());
        // The first two bytes must be the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        // Each page is rendered at twice its point size, so the 595-point A4 width gives 1190
        // pixels.
        assertEquals(2 * 595, BitmapFactory.decodeFile(paths.get(1)).getWidth());
        // Index 1 is the second page; outputs are named after the source file with a 1-based page
        // suffix.
        assertTrue(paths.get(1).endsWith("PDFCompressor Images/pages_page_2.jpg"));
    }

    @Test
    public void extractTextWritesTheTextOfEveryPage() throws Exception {
        pdf("hello.pdf", null, "Hello page one", "And page two");
        // The tool writes the text to a file that the result screen opens; it is read back as
        // UTF-8.
        String text = new String(Files.readAllBytes(new File(shownFile(pickWith("extractText"))).toPath()), "UTF-8");
        assertTrue(text, text.contains("Hello page one") && text.contains("And page two"));
    }

    @Test
    public void aBrokenPdfGivesTheErrorMessageAndStaysInThePicker() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "PDFfiles");
        dir.mkdirs();
        // The file starts with a PDF header but has no valid structure, so parsing fails.
        Files.write(new File(dir, "broken.pdf").toPath(), "%PDF-1.4 not really".getBytes());
        for (String tool : new String[] {"rotatePages", "removePages"}) {
            // The toast is cleared so that the previous round's toast cannot satisfy this round's
            // wait.
            ShadowToast.reset();
            FilePickerActivity picker = pickWith(tool);
            waitFor(() -> picker.getString(R.string.no_file_error).equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(picker).getNextStartedActivity());
            assertFalse(picker.isFinishing());
        }
    }

    @Test
    public void watermarkDrawsTheTypedTextAndIgnoresABlankOne() throws Exception {
        pdf("memo.pdf", null, "Body text");
        FilePickerActivity picker = pickWith("addWaterMark");
        // A whitespace-only watermark is ignored and nothing is started.
        answerLatestDialog("  ");
        assertNull(shadowOf(picker).getNextStartedActivity());

        // Tapping the file row again brings the watermark dialog back for a second answer.
        tapRow(picker, 0, 0);
        answerLatestDialog("DRAFT");
        String out = shownFile(picker);
        // Both the page's own text and the watermark must be extractable from page 1.
        String text = new PdfTextExtractor(new PdfReader(out)).getTextFromPage(1);
        assertTrue(text, text.contains("Body text") && text.contains("DRAFT"));
    }
}
