/*
 * Exercises the image-to-PDF screens end to end under Robolectric. Each test writes small PNGs to
 * a cache folder and starts ImageToPDFActivity with them as Image extras. It then taps option
 * buttons and answers dialogs, and reads the written PDF back with OpenPDF or PDFBox. Static lists
 * on ImageToPDFActivity and the storage_location preference outlive a single test, so setUp resets
 * the lists, and each test that writes a PDF first points the preference at its own subfolder.
 * FakeMedia serves MediaStore-style rows to the image picker. clickRow and row lay out a
 * RecyclerView so its view holders exist before they are tapped.
 */
package com.talmelia.pdfcompressor.images;

import static com.talmelia.pdfcompressor.activities.PdfToolScreensTest.waitFor;
import static testing.Views.find;
import static testing.Views.answerLatestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lowagie.text.pdf.PdfReader;
import com.talmelia.pdfcompressor.R;
import com.talmelia.pdfcompressor.activities.ImageListActivity;
import com.talmelia.pdfcompressor.activities.ImageToPDFActivity;
import com.talmelia.pdfcompressor.imagepicker.model.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.exceptions.BadPasswordException;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.talmelia.pdfcompressor.activities.AddImagesActivity;
import com.talmelia.pdfcompressor.activities.CropImageActivity;
import com.talmelia.pdfcompressor.activities.ImageEditorActivity;
import com.talmelia.pdfcompressor.activities.PreviewActivity;
import com.talmelia.pdfcompressor.activities.RearrangeImages;
import com.talmelia.pdfcompressor.imagepicker.ImagePickerActivity;
import com.canhub.cropper.CropImageView;
import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.impl.RwMd.dPehmYnywSLKM;
import premium.PremiumManager;
import java.util.HashMap;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageToolsTest {

    /**
     * Per-test folder under the app cache that holds the generated PNGs, the source PDF and the
     * output subfolders.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        // Registers the external storage root with Robolectric's environment shadow, so paths
        // under it, used by the crop and editor tests, count as external storage.
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        // Pins the system clock so every test starts from the same time value.
        SystemClock.setCurrentTimeMillis(10_000);
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "imgs");
        dir.mkdirs();
        // These static lists outlive one activity, so without the reset, paths from an earlier
        // test would carry into the next test's PDF and assertions.
        ImageToPDFActivity.selectedImagePaths = new ArrayList<>();
        ImageToPDFActivity.grayscalePaths = new ArrayList<>();
        ImageToPDFActivity.lastSelectedImages.clear();
    }

    /** A real PNG of one colour. */
    private String png(String name, int color) throws Exception {
        // A 40 by 60 ARGB_8888 bitmap filled with one colour and saved losslessly as PNG, so
        // decoders and PDF writers see a real image file.
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Sets the output folder preference to a folder of that name under the test's folder. */
    private String outputTo(String name) {
        // The returned path ends in a slash, so callers build outputs as out + "made.pdf", giving
        // .../imgs/out/made.pdf.
        String out = new File(dir, name).getPath() + "/";
        // commit writes synchronously, so an activity built right after reads the new folder.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("storage_location", out).commit();
        return out;
    }

    private ImageToPDFActivity startImageToPdf(String... paths) {
        ArrayList<Image> images = new ArrayList<>();
        // Each Image takes its id from the path's hashCode and its name from the file name; the
        // activity reads the list from the "list" extra.
        for (String p : paths) images.add(new Image(p.hashCode(), new File(p).getName(), p));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageToPDFActivity.class).putExtra("list", images);
        return Robolectric.buildActivity(ImageToPDFActivity.class, intent).setup().get();
    }

    @Test
    public void imageListShowsAndIndexesThePaths() throws Exception {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(png("a.png", Color.RED), png("b.png", Color.BLUE)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageListActivity.class).putStringArrayListExtra("imageList", paths);
        ImageListActivity a = Robolectric.buildActivity(ImageListActivity.class, intent).setup().get();
        // The header joins the delete_image_list string, the count 2 and the no_of_photos_selected
        // string with single spaces.
        assertEquals(a.getString(R.string.delete_image_list) + " 2 " + a.getString(R.string.no_of_photos_selected),
                ((TextView) a.findViewById(R.id.tv_no_of_photos_edited)).getText().toString());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.imageRecycler)).getAdapter().getItemCount());
        // The list screen hands each path to the media scanner; containsAll lets other saved paths
        // be present too.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().containsAll(paths));
        a.findViewById(R.id.iv_done_button).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void createPdfWritesOnePagePerImageAndOpensTheResult() throws Exception {
        String out = outputTo("out");
        ImageToPDFActivity itp = startImageToPdf(png("a.png", Color.RED), png("b.png", Color.GREEN));
        assertEquals(itp.getString(R.string.image_count_multiple, 2), ((TextView) itp.findViewById(R.id.image_count_text)).getText().toString());
        // Tapping reArrangePdf_button starts creation through the file-name dialog answered on the
        // next line.
        itp.findViewById(R.id.reArrangePdf_button).performClick();
        answerLatestDialog("made");
        // Creation finishes off the main thread, so the test polls until a started intent exists;
        // peek leaves that intent to be taken next.
        waitFor(() -> shadowOf(itp).peekNextStartedActivity() != null);
        Intent started = shadowOf(itp).getNextStartedActivity();
        // The output path is the folder preference, then the typed name, then .pdf.
        assertEquals(out + "made.pdf", started.getStringExtra("pdf_path"));
        assertEquals("imageToPDF", started.getStringExtra("value"));
        PdfReader reader = new PdfReader(out + "made.pdf");
        assertEquals(2, reader.getNumberOfPages());
    }

    /** MediaStore's images as the picker queries them, over the files a test puts in rows. */
    public static class FakeMedia extends ContentProvider {
        /**
         * These rows are shared by every instance and every test, so tests clear them before
         * filling; each Object[] must follow the column order of the picker's projection, because
         * query adds the rows unchanged.
         */
        static final ArrayList<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Builds the cursor with whatever columns the caller asks for and ignores the uri,
            // selection, args and sort, so every query returns all rows.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update return 0.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void clickRow(RecyclerView rv, int position) {
        // Measures and lays out at a fixed 1080 by 1920 so the RecyclerView binds its visible
        // rows; before layout, findViewHolderForAdapterPosition has no holder to return.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Same layout as clickRow, but returns a child view of the row by id, for the buttons inside
     * each row.
     */
    private static View row(RecyclerView rv, int position, int id) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void addImagesPicksImagesAndAppendsThemToTheChosenPdf() throws Exception {
        String a = png("a.png", Color.RED), b = png("b.png", Color.BLUE);
        FakeMedia.rows.clear();
        // Each row holds an id, file path, name, folder and mime type; the third row reuses a's
        // file with an image/gif type.
        FakeMedia.rows.add(new Object[]{1L, a, "a.png", "Camera", "image/png"});
        FakeMedia.rows.add(new Object[]{2L, b, "b.png", "Camera", "image/png"});
        FakeMedia.rows.add(new Object[]{3L, a, "c.gif", "Camera", "image/gif"});
        // Registers FakeMedia under the "media" authority, the one MediaStore uses, so the
        // picker's queries land here.
        Robolectric.setupContentProvider(FakeMedia.class, "media");
        File src = new File(dir, "src.pdf");
        // Builds a one-page source PDF, so adding two images must give three pages.
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(src));
        document.open();
        document.add(new Paragraph("first page"));
        document.close();

        AddImagesActivity ai = Robolectric.buildActivity(AddImagesActivity.class).setup().get();
        // Tapping convert before a PDF and images are chosen must only toast the
        // please_select_images_and_pdf message.
        ai.findViewById(R.id.cstLayout_conert).performClick();
        assertEquals(ai.getString(R.string.please_select_images_and_pdf), ShadowToast.getTextOfLatestToast());
        ai.findViewById(R.id.selectPdfImage).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult select = shadowOf(ai).getNextStartedActivityForResult();
        // The PDF chooser is started with request code 201, and its result carries the chosen path
        // under "file".
        assertEquals(201, select.requestCode);
        shadowOf(ai).receiveResult(select.intent, Activity.RESULT_OK, new Intent().putExtra("file", src.getPath()));
        assertEquals("src.pdf", ((TextView) ai.findViewById(R.id.pdf_name_text)).getText().toString());

        ai.findViewById(R.id.cstLayout_addImage).performClick();
        // Simulates the READ_MEDIA_IMAGES grant for request code 1, which must start the image
        // picker.
        ai.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(ai).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.pickerRecycler);
        // The grid first shows folders, and all three rows share the Camera folder, so there is
        // one entry.
        assertEquals(1, grid.getAdapter().getItemCount());
        clickRow(grid, 0);
        assertEquals("Camera", ((TextView) picker.findViewById(R.id.pickerTitle)).getText().toString());
        // Inside the folder only two items appear, so the gif row is left out.
        assertEquals(2, grid.getAdapter().getItemCount());
        // Tapping b before a shows that the result follows the tap order, not the grid order: b
        // first, then a.
        clickRow(grid, 1);
        clickRow(grid, 0);
        picker.findViewById(R.id.pickerDone).performClick();
        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        ArrayList<Image> images = picked.getParcelableArrayListExtra("ImagePickerImages");
        assertEquals(Arrays.asList(b, a), Arrays.asList(images.get(0).getPath(), images.get(1).getPath()));
        // Hands the picker's result back to AddImagesActivity as though the picker had returned
        // it.
        shadowOf(ai).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals("2 " + ai.getString(R.string.pages_selected), ((TextView) ai.findViewById(R.id.selected_image_count)).getText().toString());

        ai.findViewById(R.id.cstLayout_conert).performClick();
        answerLatestDialog("joined");
        Intent result = shadowOf(ai).getNextStartedActivity();
        String dest = new File(dir, "joined.pdf").getPath();
        assertEquals(dest, result.getStringExtra("pdf_path"));
        assertEquals("addImages", result.getStringExtra("value"));
        // One original page plus one page for each of the two images.
        assertEquals(3, new PdfReader(dest).getNumberOfPages());
    }

    @Test
    public void addImagesOpensThePickerWhenReadIsGrantedAndWriteDenied() {
        AddImagesActivity ai = Robolectric.buildActivity(AddImagesActivity.class).setup().get();
        // One result carries write denied and read granted; read alone must be enough to open the
        // picker.
        ai.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(ai).getNextStartedActivity();
        // Comparing the class name or null gives a plain assertion failure, not a
        // NullPointerException, when no intent was started.
        assertEquals(ImagePickerActivity.class.getName(), pick == null ? null : pick.getComponent().getClassName());
    }

    @Test
    public void pageSizeAndPageNumberStyleReachTheWrittenPdf() throws Exception {
        String out = outputTo("opts");
        ImageToPDFActivity itp = startImageToPdf(png("a.png", Color.RED), png("b.png", Color.GREEN));
        itp.findViewById(R.id.option_btn).performClick();
        // Picks item 2 of the page-size list, which the later check expects to be about 420 by 595
        // points.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        itp.findViewById(R.id.border_btn).performClick();
        // The page-number style dialog: choosing x of n with remember checked must store
        // pg_num_style_x_of_n in preferences.
        dialogs.DialogBuilder numbers = (dialogs.DialogBuilder) ShadowDialog.getLatestDialog();
        ((RadioGroup) numbers.findViewById(R.id.radioGroup)).check(R.id.radio_pg_num_style_x_of_n);
        ((CheckBox) numbers.findViewById(R.id.remember_page_num_style)).setChecked(true);
        numbers.getActionButton(dialogs.DialogAction.POSITIVE).performClick();
        assertEquals("pg_num_style_x_of_n", PreferenceManager.getDefaultSharedPreferences(itp).getString("pref_page_number_style", null));

        itp.findViewById(R.id.reArrangePdf_button).performClick();
        answerLatestDialog("sized");
        waitFor(() -> shadowOf(itp).peekNextStartedActivity() != null);
        PdfReader reader = new PdfReader(out + "sized.pdf");
        // Page sizes are compared within 1 point.
        assertEquals(420f, reader.getPageSize(1).getWidth(), 1f);
        assertEquals(595f, reader.getPageSize(1).getHeight(), 1f);
        // With the x-of-n style, page 1 of a two-page PDF must carry the text "1 of 2".
        assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).contains("1 of 2"));
    }

    /** Opens the reward step of a premium-gated option and watches the stand-in ad to its reward. */
    private static void watchRewardFor(View button) throws InterruptedException {
        // The gated button first shows the premium dialog, and tvWatchVideo starts the reward
        // step; the wait ends once a newer dialog has taken its place, which is the option's own
        // dialog.
        button.performClick();
        Dialog premium = ShadowDialog.getLatestDialog();
        premium.findViewById(R.id.tvWatchVideo).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != premium);
    }

    @Test
    public void passwordAndWatermarkAfterTheRewardProtectAndMarkThePdf() throws Exception {
        // Sets a reward unit id so the reward path runs in this test.
        com.jaltanix.customadstimer.AdManager.rewardIdFirst = "reward_unit";
        String out = outputTo("secure");
        ImageToPDFActivity itp = startImageToPdf(png("a.png", Color.RED));
        watchRewardFor(itp.findViewById(R.id.password_button));
        dialogs.DialogBuilder password = (dialogs.DialogBuilder) ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.dialog_password_edittext)).setText("abc");
        password.getActionButton(dialogs.DialogAction.POSITIVE).performClick();
        // The toast_password message confirms the password was accepted.
        assertEquals(itp.getString(R.string.toast_password), ShadowToast.getTextOfLatestToast());

        watchRewardFor(itp.findViewById(R.id.button_color));
        Dialog watermark = ShadowDialog.getLatestDialog();
        ((EditText) watermark.findViewById(R.id.dialog_watermark_edittext)).setText("DRAFT");
        watermark.findViewById(R.id.dialog_watermark_ok).performClick();
        // The watermark set in the dialog must be stored in the activity's pdfOptions.
        assertTrue(itp.pdfOptions.hasWatermark());

        itp.findViewById(R.id.reArrangePdf_button).performClick();
        answerLatestDialog("locked");
        waitFor(() -> shadowOf(itp).peekNextStartedActivity() != null);
        // Opening without the password must throw BadPasswordException; if the constructor
        // returns, the next line fails the test.
        try {
            new PdfReader(out + "locked.pdf");
            throw new AssertionError("opened without the password");
        } catch (BadPasswordException expected) {
        }
        // The user password "abc" opens the file, and the watermark text must be extractable from
        // page 1.
        PdfReader reader = new PdfReader(out + "locked.pdf", "abc".getBytes());
        assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).contains("DRAFT"));
        com.jaltanix.customadstimer.AdManager.rewardIdFirst = "";
    }

    @Test
    public void compressionRefusesOutOfRangeAndRemembersItsDefault() throws Exception {
        ImageToPDFActivity itp = startImageToPdf(png("a.png", Color.RED));
        // In this screen watermark_btn opens the compression dialog; the value 150 is refused with
        // the invalid_value toast.
        itp.findViewById(R.id.watermark_btn).performClick();
        answerLatestDialog("150");
        assertEquals(itp.getString(R.string.invalid_value), ShadowToast.getTextOfLatestToast());
        itp.findViewById(R.id.watermark_btn).performClick();
        dialogs.DialogBuilder dialog = (dialogs.DialogBuilder) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.cb_remember_default)).setChecked(true);
        // The value 40 with remember checked is accepted and saved as an int under the preference
        // key dPehmYnywSLKM.PwzhqnuVZdLmMA.
        answerLatestDialog("40");
        assertEquals(itp.getString(R.string.toast_compression), ShadowToast.getTextOfLatestToast());
        assertEquals(40, PreferenceManager.getDefaultSharedPreferences(itp).getInt(dPehmYnywSLKM.PwzhqnuVZdLmMA, 0));
        // A fresh activity reads the saved default, so its compression comes back as "40".
        assertEquals("40", startImageToPdf(png("b.png", Color.RED)).pdfOptions.getCompression());
    }

    @Test
    public void grayscalePdfIsMadeFromGrayCopies() throws Exception {
        String out = outputTo("gray");
        ImageToPDFActivity itp = startImageToPdf(png("a.png", Color.RED), png("b.png", Color.BLUE));
        // In this screen button_page_number makes the grayscale PDF, through the same name dialog.
        itp.findViewById(R.id.button_page_number).performClick();
        answerLatestDialog("gray");
        waitFor(() -> shadowOf(itp).peekNextStartedActivity() != null);
        assertEquals(2, new PdfReader(out + "gray.pdf").getNumberOfPages());
        // Each gray copy lies under a PDFfilter folder; equal red, green and blue at a sample
        // pixel shows it really is gray.
        for (String path : ImageToPDFActivity.grayscalePaths) {
            assertTrue(path.contains("/PDFfilter/"));
            int pixel = BitmapFactory.decodeFile(path).getPixel(5, 5);
            assertEquals(Color.red(pixel), Color.green(pixel));
            assertEquals(Color.green(pixel), Color.blue(pixel));
        }
    }

    @Test
    public void grayscalePdfLeavesOutAnImageRemovedByRearrange() throws Exception {
        String out = outputTo("grayleft");
        String a = png("a.png", Color.RED), b = png("b.png", Color.BLUE);
        ImageToPDFActivity itp = startImageToPdf(a, b);
        itp.findViewById(R.id.button_arrange_images).performClick();
        Intent intent = shadowOf(itp).getNextStartedActivity();
        // The rearrange result keeps only b, so a must be left out of the gray PDF as well.
        shadowOf(itp).receiveResult(intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(b))));
        itp.findViewById(R.id.button_page_number).performClick();
        answerLatestDialog("grayleft");
        waitFor(() -> shadowOf(itp).peekNextStartedActivity() != null);
        assertEquals(1, new PdfReader(out + "grayleft.pdf").getNumberOfPages());
    }

    @Test
    public void previewStepsThroughTheImagesAndHandsTheListBack() throws Exception {
        ImageToPDFActivity itp = startImageToPdf(png("a.png", Color.RED), png("b.png", Color.GREEN));
        itp.findViewById(R.id.button_preview).performClick();
        Intent intent = shadowOf(itp).getNextStartedActivity();
        // The preview intent carries both paths under preview_images.
        assertEquals(2, intent.getStringArrayListExtra("preview_images").size());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        // Next moves from 1 / 2 to 2 / 2, and pressing it again wraps back to 1 / 2.
        preview.findViewById(R.id.previewNext).performClick();
        assertEquals("2 / 2", ((TextView) preview.findViewById(R.id.previewCounter)).getText().toString());
        preview.findViewById(R.id.previewNext).performClick();
        assertEquals("1 / 2", ((TextView) preview.findViewById(R.id.previewCounter)).getText().toString());
        preview.findViewById(R.id.previewDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        shadowOf(itp).receiveResult(intent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        // The image count is still two after the preview hands its list back.
        assertEquals(itp.getString(R.string.image_count_multiple, 2), ((TextView) itp.findViewById(R.id.image_count_text)).getText().toString());
    }

    @Test
    public void rearrangeMovesRemovesAndGivesThePdfItsNewOrder() throws Exception {
        String a = png("a.png", Color.RED), b = png("b.png", Color.GREEN), c = png("c.png", Color.BLUE);
        ImageToPDFActivity itp = startImageToPdf(a, b, c);
        itp.findViewById(R.id.button_arrange_images).performClick();
        Intent intent = shadowOf(itp).getNextStartedActivity();
        RearrangeImages ri = Robolectric.buildActivity(RearrangeImages.class, intent).setup().get();
        RecyclerView rv = ri.findViewById(R.id.recyclerView);
        // Moving row 0 down gives b, a, c; removing row 2 then drops c, leaving b, a.
        row(rv, 0, R.id.itemMoveDown).performClick();
        row(rv, 2, R.id.itemRemove).performClick();
        dialogs.DialogBuilder ask = (dialogs.DialogBuilder) ShadowDialog.getLatestDialog();
        // Checking the box in the remove confirmation and confirming must store
        // CHOICE_REMOVE_IMAGE as true.
        find(ask.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        ask.getActionButton(dialogs.DialogAction.POSITIVE).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(ri).getBoolean("CHOICE_REMOVE_IMAGE", false));
        ri.findViewById(R.id.btn_done).performClick();
        // Done finishes the screen only after its work completes, hence the wait.
        waitFor(ri::isFinishing);
        shadowOf(itp).receiveResult(intent, Activity.RESULT_OK, shadowOf(ri).getResultIntent());
        assertEquals(Arrays.asList(b, a), ImageToPDFActivity.selectedImagePaths);
        assertEquals(itp.getString(R.string.toast_images_reordered), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cropSavesTheCroppedImageInPlaceOfTheOriginal() throws Exception {
        ImageToPDFActivity itp = startImageToPdf(png("a.png", Color.RED));
        itp.findViewById(R.id.crop_button).performClick();
        Intent intent = shadowOf(itp).getNextStartedActivity();
        CropImageActivity ci = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        CropImageView crop = ci.findViewById(R.id.cropImageView);
        // Waits until the crop view has loaded the image, so that a crop exists.
        waitFor(() -> crop.getCroppedImage() != null);
        ci.findViewById(R.id.rotateButton).performClick();
        // Tapping previous here shows the img_to_pdf_process toast.
        ci.findViewById(R.id.previousButton).performClick();
        assertEquals(ci.getString(R.string.img_to_pdf_process), ShadowToast.getTextOfLatestToast());
        ci.findViewById(R.id.saveButton).performClick();
        waitFor(ci::isFinishing);
        // The result maps each image index to its saved Uri, and index 0 is the only image.
        HashMap<Integer, Uri> map = (HashMap<Integer, Uri>) shadowOf(ci).getResultIntent().getSerializableExtra("CROP_IMAGE_EXTRA_RESULT");
        assertTrue(new File(map.get(0).getPath()).getName().startsWith("cropped_"));
        assertTrue(new File(map.get(0).getPath()).length() > 0);
        shadowOf(itp).receiveResult(intent, Activity.RESULT_OK, shadowOf(ci).getResultIntent());
        // The cropped file takes the place of the first selected path.
        assertEquals(map.get(0).getPath(), ImageToPDFActivity.selectedImagePaths.get(0));
        assertEquals(itp.getString(R.string.img_cropped), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cropThatCannotBeWrittenStaysOnTheScreenAndSaysSo() throws Exception {
        // Creates a plain file where the DCIM "PDFCompressor Images" folder would go, so the crop
        // cannot be saved there.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "PDFCompressor Images");
        folder.getParentFile().mkdirs();
        new FileOutputStream(folder).close();
        ImageToPDFActivity itp = startImageToPdf(png("a.png", Color.RED));
        itp.findViewById(R.id.crop_button).performClick();
        CropImageActivity ci = Robolectric.buildActivity(CropImageActivity.class, shadowOf(itp).getNextStartedActivity()).setup().get();
        CropImageView crop = ci.findViewById(R.id.cropImageView);
        waitFor(() -> crop.getCroppedImage() != null);
        ci.findViewById(R.id.saveButton).performClick();
        // Waits for either outcome, the progress bar hidden or the screen finishing, so that a
        // wrong outcome fails on the assertions, not on a timeout.
        waitFor(() -> ci.findViewById(R.id.progressBar).getVisibility() == View.GONE || ci.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ci.getString(R.string.edit_failed), ShadowToast.getTextOfLatestToast());
        // A failed save must keep the screen open and show the edit_failed toast.
        assertFalse(ci.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editorShowsALargeFileThatCannotBeDecodedWithoutCrashing() throws Exception {
        File bad = new File(dir, "big.jpg");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            // Writes 3 MiB plus one byte that do not form a decodable image.
            out.write(new byte[3 * 1024 * 1024 + 1]);
        }
        Intent intent = ImageEditorActivity.createIntent(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(bad.getPath())));
        ImageEditorActivity ie = Robolectric.buildActivity(ImageEditorActivity.class, intent).setup().get();
        // The test passes once the counter text is filled, meaning the screen finished loading
        // without crashing.
        waitFor(() -> ((TextView) ie.findViewById(R.id.tv_no_of_photos_edited)).length() > 0);
    }

    @Test
    public void editorSavesABrushEditInPlaceOfTheImage() throws Exception {
        // Makes sure the public Documents folder exists before the editor saves anything.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).mkdirs();
        ImageToPDFActivity itp = startImageToPdf(png("a.png", Color.RED), png("b.png", Color.GREEN));
        itp.findViewById(R.id.image_edit_button).performClick();
        Intent intent = shadowOf(itp).getNextStartedActivity();
        ImageEditorActivity ie = Robolectric.buildActivity(ImageEditorActivity.class, intent).setup().get();
        waitFor(() -> ((TextView) ie.findViewById(R.id.tv_no_of_photos_edited)).length() > 0);
        // Row 1 of the filter list picks a tool that shows the colour list.
        clickRow(ie.findViewById(R.id.rv_filter), 1);
        assertEquals(View.VISIBLE, ie.findViewById(R.id.rv_color).getVisibility());
        // Moving to the next photo after an edit must show the frag_filter_btn_adapplied toast.
        ie.findViewById(R.id.iv_next_photo_arrow).performClick();
        assertEquals(ie.getString(R.string.frag_filter_btn_adapplied), ShadowToast.getTextOfLatestToast());
        ie.findViewById(R.id.cl_save_button).performClick();
        // Saving is asynchronous, so the test waits for the edit_saved toast.
        waitFor(() -> ie.getString(R.string.edit_saved).equals(ShadowToast.getTextOfLatestToast()));
        ie.findViewById(R.id.iv_done_button).performClick();
        String edited = shadowOf(ie).getResultIntent().getStringArrayListExtra("result").get(0);
        // The edited copy is saved under a "PDFCompressor Images" folder and must exist.
        assertTrue(edited.contains("/PDFCompressor Images/") && new File(edited).exists());
        shadowOf(itp).receiveResult(intent, Activity.RESULT_OK, shadowOf(ie).getResultIntent());
        // The edited file takes the place of the first selected path.
        assertEquals(edited, ImageToPDFActivity.selectedImagePaths.get(0));
    }

    @Test
    public void premiumHidesTheAdsAndBackLeavesAfterTheInterstitial() throws Exception {
        ImageToPDFActivity itp = startImageToPdf(png("a.png", Color.RED));
        assertEquals(View.VISIBLE, itp.findViewById(R.id.adLayout).getVisibility());
        // Premium is global state, so the finally block turns it off again for the other tests.
        PremiumManager.setPremium(true);
        try {
            // Idling lets the premium change reach the screen before the visibility checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, itp.findViewById(R.id.adLayout).getVisibility());
            assertEquals(View.GONE, itp.findViewById(R.id.animation_ad).getVisibility());
        } finally {
            PremiumManager.setPremium(false);
        }
        itp.findViewById(R.id.back_button).performClick();
        // Back finishes the screen only after the interstitial step, hence the wait.
        waitFor(itp::isFinishing);
    }

    @Test
    public void borderMarginsScaleAndPageColourReachTheOptionsAndThePage() throws Exception {
        String out = outputTo("page");
        ImageToPDFActivity itp = startImageToPdf(png("a.png", Color.GREEN));
        // In this screen button_add_images opens the border-width dialog; 10 with remember checked
        // is saved under Image_border_text.
        itp.findViewById(R.id.button_add_images).performClick();
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cb_remember_default)).setChecked(true);
        answerLatestDialog("10");
        assertEquals(10, PreferenceManager.getDefaultSharedPreferences(itp).getInt("Image_border_text", 0));

        // In this screen button_greyscale opens the margins dialog, filled with 10, 20, 30 and 40
        // for left, top, right and bottom.
        itp.findViewById(R.id.button_greyscale).performClick();
        dialogs.DialogBuilder margins = (dialogs.DialogBuilder) ShadowDialog.getLatestDialog();
        int[] ids = {R.id.dialog_margin_left_edittext, R.id.dialog_margin_top_edittext, R.id.dialog_margin_right_edittext, R.id.dialog_margin_bottom_edittext};
        for (int i = 0; i < 4; i++) ((EditText) margins.findViewById(ids[i])).setText(String.valueOf(10 * (i + 1)));
        margins.getActionButton(dialogs.DialogAction.POSITIVE).performClick();
        assertEquals(Arrays.asList(10, 20, 30, 40), Arrays.asList(itp.pdfOptions.getMarginLeft(), itp.pdfOptions.getMarginTop(),
                itp.pdfOptions.getMarginRight(), itp.pdfOptions.getMarginBottom()));

        itp.findViewById(R.id.button_scale_type).performClick();
        // Item 1 of the scale list sets the shared ImageProcessor's scaleType to stretch_image;
        // the test puts maintain_aspect_ratio back at its end.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("stretch_image", app.common.ImageProcessor.getInstance().scaleType);

        itp.findViewById(R.id.button_create).performClick();
        dialogs.DialogBuilder colour = (dialogs.DialogBuilder) ShadowDialog.getLatestDialog();
        View picker = colour.findViewById(R.id.color_picker_view);
        // Lays out the picker at 200 by 200 and touches its top-right corner at (200, 0), which
        // must pick Color.RED, saved as DefaultPageColorITP.
        picker.layout(0, 0, 200, 200);
        picker.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 200, 0, 0));
        ((CheckBox) colour.findViewById(R.id.remember_page_color)).setChecked(true);
        colour.getActionButton(dialogs.DialogAction.POSITIVE).performClick();
        assertEquals(Color.RED, PreferenceManager.getDefaultSharedPreferences(itp).getInt("DefaultPageColorITP", 0));

        itp.findViewById(R.id.reArrangePdf_button).performClick();
        answerLatestDialog("page");
        waitFor(() -> shadowOf(itp).peekNextStartedActivity() != null);
        // PDFBox renders page 1 at its default scale, so a pixel stands for one point; (3, 3),
        // inside the 10-point left and 20-point top margins, must be the red page colour, and (10,
        // 300) must be opaque black.
        try (org.apache.pdfbox.pdmodel.PDDocument pdf = org.apache.pdfbox.Loader.loadPDF(new File(out + "page.pdf"))) {
            java.awt.image.BufferedImage page = new org.apache.pdfbox.rendering.PDFRenderer(pdf).renderImage(0);
            assertEquals(0xFFFF0000, page.getRGB(3, 3));
            assertEquals(0xFF000000, page.getRGB(10, 300));
        }
        // Puts the shared scaleType back so later tests start from maintain_aspect_ratio.
        app.common.ImageProcessor.getInstance().scaleType = "maintain_aspect_ratio";
    }
}
