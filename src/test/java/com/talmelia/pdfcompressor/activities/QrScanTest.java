/*
 * Drives the QR and barcode scan screen under Robolectric. scanWithCamera grants the camera
 * permission, builds the activity and taps the camera option. answerScan checks that a scanner
 * capture request was started and feeds a result back to the activity. The tests then check the
 * toast shown for a success or a cancel, the name dialog that leads to a PDF holding the scanned
 * text, and the settings dialog shown when the camera permission is refused.
 */
package com.talmelia.pdfcompressor.activities;

import static testing.Views.answerLatestDialog;
import static com.talmelia.pdfcompressor.activities.ScreenHost.pdfText;
import static com.talmelia.pdfcompressor.activities.ScreenHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.talmelia.pdfcompressor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    private QrAndBarcodeScanActivity scanWithCamera() {
        // Granting before the build means the camera tap starts the capture request at once; the
        // denied-camera test leaves this out, so its tap asks for the permission instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QrAndBarcodeScanActivity a = Robolectric.buildActivity(QrAndBarcodeScanActivity.class).setup().get();
        a.findViewById(R.id.cameraOption).performClick();
        return a;
    }

    /** Answers the capture screen the way the camera would, through the activity's result path. */
    private static void answerScan(QrAndBarcodeScanActivity a, int resultCode, Intent data) {
        // Pops the pending for-result request so the result is delivered against that same intent,
        // the way the activity expects it.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", request.intent.getComponent().getClassName());
        assertEquals("com.google.zxing.client.android.SCAN", request.intent.getAction());
        shadowOf(a).receiveResult(request.intent, resultCode, data);
        // Idling the main looper runs work the result handler posted, such as the toast and the
        // name dialog, before the caller asserts on them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scannedTextBecomesAPdf() throws Exception {
        QrAndBarcodeScanActivity a = scanWithCamera();
        answerScan(a, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "hello from a code"));
        assertEquals("Scanning Successful!", ShadowToast.getTextOfLatestToast());
        // A count of one shows the success path raises a single toast and nothing more.
        assertEquals(1, ShadowToast.shownToastCount());

        // Answers the file-name dialog with scan1, so the written file must end in /scan1.pdf.
        answerLatestDialog("scan1");
        String path = started(a, EditedPDFShowActivity.class).getStringExtra("pdf_path");
        assertTrue(path.endsWith("/scan1.pdf"));
        assertTrue(pdfText(path, 1).contains("hello from a code"));
    }

    @Test
    public void cancelledScanIsToldOnce() {
        QrAndBarcodeScanActivity a = scanWithCamera();
        // A cancel with no data intent must produce exactly one toast, the no_barcode_found
        // message.
        answerScan(a, Activity.RESULT_CANCELED, null);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(a.getString(R.string.no_barcode_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedCameraShowsTheSettingsDialog() {
        // Nothing is granted here, so the tap asks for CAMERA instead of starting the scanner.
        QrAndBarcodeScanActivity a = Robolectric.buildActivity(QrAndBarcodeScanActivity.class).setup().get();
        a.findViewById(R.id.cameraOption).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Delivers a refusal, since -1 is PackageManager.PERMISSION_DENIED.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{-1});

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(a.getString(R.string.camera_permission_needed), ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
        // The settings button must open the app-details settings screen and close the dialog.
        dialog.findViewById(R.id.goToSettingsButton).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }
}
