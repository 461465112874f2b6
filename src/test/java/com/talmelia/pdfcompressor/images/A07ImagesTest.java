package com.talmelia.pdfcompressor.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class A07ImagesTest {

    private File dir;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        SystemClock.setCurrentTimeMillis(10_000);
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "imgs");
        dir.mkdirs();
        ImageToPDFActivity.selectedImagePaths = new ArrayList<>();
        ImageToPDFActivity.imagePaths = new ArrayList<>();
        ImageToPDFActivity.lastSelectedImages.clear();
    }

    /** A real PNG of one colour. */
    private String png(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types into the latest dialog's first text field and presses its positive button. */
    private static void answerLatestDialog(String text) {
        dialogs.DialogBuilder dialog = (dialogs.DialogBuilder) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        dialog.getActionButton(dialogs.DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ImageToPDFActivity startImageToPdf(String... paths) {
        ArrayList<Image> images = new ArrayList<>();
        for (String p : paths) images.add(new Image(p.hashCode(), new File(p).getName(), p));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageToPDFActivity.class).putExtra("list", images);
        return Robolectric.buildActivity(ImageToPDFActivity.class, intent).setup().get();
    }

    @Test
    public void imageListShowsAndIndexesThePaths() throws Exception {
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(png("a.png", Color.RED), png("b.png", Color.BLUE)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageListActivity.class).putStringArrayListExtra("imageList", paths);
        ImageListActivity a = Robolectric.buildActivity(ImageListActivity.class, intent).setup().get();
        assertEquals(a.getString(R.string.delete_image_list) + " 2 " + a.getString(R.string.no_of_photos_selected),
                ((TextView) a.findViewById(R.id.tv_no_of_photos_edited)).getText().toString());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.imageRecycler)).getAdapter().getItemCount());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().containsAll(paths));
        a.findViewById(R.id.iv_done_button).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void createPdfWritesOnePagePerImageAndOpensTheResult() throws Exception {
        String out = new File(dir, "out").getPath() + "/";
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("storage_location", out).commit();
        ImageToPDFActivity itp = startImageToPdf(png("a.png", Color.RED), png("b.png", Color.GREEN));
        assertEquals(itp.getString(R.string.image_count_multiple, 2), ((TextView) itp.findViewById(R.id.image_count_text)).getText().toString());
        itp.findViewById(R.id.reArrangePdf_button).performClick();
        answerLatestDialog("made");
        waitFor(() -> shadowOf(itp).peekNextStartedActivity() != null);
        Intent started = shadowOf(itp).getNextStartedActivity();
        assertEquals(out + "made.pdf", started.getStringExtra("pdf_path"));
        assertEquals("imageToPDF", started.getStringExtra("value"));
        PdfReader reader = new PdfReader(out + "made.pdf");
        assertEquals(2, reader.getNumberOfPages());
    }
}
