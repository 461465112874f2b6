package com.talmelia.pdfcompressor.activities;

import static com.talmelia.pdfcompressor.activities.ScreenHost.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult;
import com.google.mlkit.vision.documentscanner.ScannerStandInActivity;
import com.talmelia.pdfcompressor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import files.FileSaveHelper;

@RunWith(RobolectricTestRunner.class)
public class DocScanTest {

    /**
     * Blank 50x70 PNG written by mainScreen; scanAndCheck gives its file URI to the scanner as the
     * user's pick, so it must exist before scanning.
     */
    private File png;

    private MainActivity mainScreen() throws Exception {
        // Registers an external storage folder so getExternalStorageDirectory resolves to a
        // writable place before the image is written into it.
        ShadowEnvironment.addExternalDir("scan-host");
        png = new File(Environment.getExternalStorageDirectory(), "page.png");
        ImageIO.write(new BufferedImage(50, 70, BufferedImage.TYPE_INT_RGB), "png", png);
        // setup() takes the screen through create, start and resume, so the scan views exist and
        // accept clicks.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the scanner the app asked for (the device stand-in), the user picking the image, and checks the copy. */
    private void scanAndCheck(MainActivity a) throws Exception {
        // Runs queued main-looper work so the scanner launch that follows the click has been
        // requested before it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentSenderRequest request = shadowOf(a).getLastIntentSenderRequest();
        // Firing the intent sender records the scanner as started from the main screen, which is
        // where the next line finds its intent.
        request.intentSender.sendIntent(a, 0, null, null, null);
        ScannerStandInActivity s = Robolectric.buildActivity(ScannerStandInActivity.class, started(a, ScannerStandInActivity.class)).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(s).getNextStartedActivityForResult();
        shadowOf(s).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent scanned = shadowOf(s).getResultIntent();
        // Dispatching the scanner's result code and intent under the original request code runs
        // the app's launcher callback as the platform would on return.
        a.getActivityResultRegistry().dispatchResult(request.requestCode, shadowOf(s).getResultCode(), scanned);

        String path = started(a, EditedPDFShowActivity.class).getStringExtra("pdf_path");
        // The expected file name carries the current day formatted as dd_MM_yyyy between the fixed
        // "New PDF_" prefix and "_Scanned.pdf" suffix.
        String today = new SimpleDateFormat("dd_MM_yyyy", Locale.getDefault()).format(new Date());
        File expected = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "PDFfiles/New PDF_" + today + "_Scanned.pdf");
        assertEquals(expected.getAbsolutePath(), path);
        String scannedPdf = GmsDocumentScanningResult.fromActivityResultIntent(scanned).getPdf().getUri().getPath();
        // Byte-for-byte equality with the scanner's own PDF shows the app copied that file rather
        // than producing a new one.
        assertArrayEquals(Files.readAllBytes(new File(scannedPdf).toPath()), Files.readAllBytes(expected.toPath()));
        // ISO-8859-1 maps each byte to one character, so the prefix check sees the raw %PDF header
        // bytes.
        assertTrue(new String(Files.readAllBytes(expected.toPath()), "ISO-8859-1").startsWith("%PDF"));
        // Index 0 is used because the scan is the only save this test performs.
        FileSaveHelper.Record record = new FileSaveHelper(a).getRecords().get(0);
        assertEquals(path, record.path);
        assertEquals(a.getString(R.string.generated_pdf_directory), record.label);
        // The main screen finishes once it has handed the copy to the viewer.
        assertTrue(a.isFinishing());
    }

    /**
     * The two tests differ only in which view starts the scan; both must end with the same copy,
     * record and viewer launch.
     */
    @Test
    public void scanFromTheBottomBarIsCopiedRecordedAndShown() throws Exception {
        MainActivity a = mainScreen();
        a.findViewById(R.id.scan).performClick();
        scanAndCheck(a);
    }

    @Test
    public void scanFromTheToolCardIsCopiedRecordedAndShown() throws Exception {
        MainActivity a = mainScreen();
        a.findViewById(R.id.tool_scan).performClick();
        scanAndCheck(a);
    }
}
